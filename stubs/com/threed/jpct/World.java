// Stand-in for jPCT-AE's World (the engine is served by no registry): it keeps its objects,
// polylines and camera; rendering draws nothing.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
	private final Camera camera = new Camera();
	private final List<Object3D> objects = new ArrayList<Object3D>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();

	public Camera getCamera() {
		return camera;
	}

	public void addObject(Object3D object) {
		objects.add(object);
		object.world = this;
	}

	public void removeObject(Object3D object) {
		if (objects.remove(object))
			object.world = null;
	}

	public void addPolyline(Polyline line) {
		polylines.add(line);
	}

	public void removePolyline(Polyline line) {
		polylines.remove(line);
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public void removeAll() {
		while (!objects.isEmpty())
			removeObject(objects.get(0));
		polylines.clear();
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void draw(FrameBuffer buffer) {
	}
}
