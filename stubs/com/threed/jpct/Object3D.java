// Stand-in for jPCT-AE's Object3D (the engine is served by no registry): it keeps its translation,
// scale and culling flag, and renders nothing.
package com.threed.jpct;

public class Object3D {
	public static final int COLLISION_CHECK_NONE = 0;
	public static final int LIGHTING_ALL_ENABLED = 0;
	public static final int LIGHTING_NO_LIGHTS = 1;

	private final SimpleVector translation = new SimpleVector();
	private float scale = 1f;
	private boolean culling = true;
	World world = null;

	public Object3D() {
	}

	/** A copy that shares the mesh of the given object. */
	public Object3D(Object3D mesh) {
		scale = mesh.scale;
	}

	public static Object3D createDummyObj() {
		return new Object3D();
	}

	public void translate(SimpleVector v) {
		translation.add(v);
	}

	public void clearTranslation() {
		translation.set(0f, 0f, 0f);
	}

	/** The centre in world space: the mesh is centred on its origin. */
	public SimpleVector getTransformedCenter() {
		return new SimpleVector(translation);
	}

	public void scale(float factor) {
		scale *= factor;
	}

	public void setScale(float newScale) {
		scale = newScale;
	}

	public void rotateX(float angle) {
	}

	public void rotateAxis(SimpleVector axis, float angle) {
	}

	public void setTexture(String name) {
	}

	public void setAdditionalColor(RGBColor color) {
	}

	public void setLighting(int mode) {
	}

	public void setTransparency(int value) {
	}

	public void setCulling(boolean on) {
		culling = on;
	}

	public void setCollisionMode(int mode) {
	}

	public void strip() {
	}

	public void build() {
	}
}
