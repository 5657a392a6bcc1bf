// Stand-in for jPCT-AE's Interact2D (the engine is served by no registry): projection of points
// and object centres to screen pixels.
package com.threed.jpct;

public class Interact2D {
	/** The pixel where the point appears, or null when it is behind the camera. */
	public static SimpleVector project3D2D(Camera camera, FrameBuffer buffer, SimpleVector point) {
		return camera.project(buffer.getWidth(), buffer.getHeight(), point);
	}

	public static SimpleVector projectCenter3D2D(Camera camera, FrameBuffer buffer, Object3D object) {
		return project3D2D(camera, buffer, object.getTransformedCenter());
	}

	/** Uses the camera of the world that holds the object; null when it is in none. */
	public static SimpleVector projectCenter3D2D(FrameBuffer buffer, Object3D object) {
		if (object.world == null)
			return null;
		return projectCenter3D2D(object.world.getCamera(), buffer, object);
	}
}
