// Stand-in for jPCT-AE's Object3D (the engine is served by no registry): it keeps its translation,
// scale, texture name and the flags the game sets, and renders nothing.
package com.threed.jpct;

public class Object3D {
	public static final int COLLISION_CHECK_NONE = 0;
	public static final int LIGHTING_ALL_ENABLED = 0;
	public static final int LIGHTING_NO_LIGHTS = 1;

	private final SimpleVector translation = new SimpleVector();
	private float scale = 1f;
	private String textureName = null;
	private RGBColor additionalColor = RGBColor.BLACK;
	private int lighting = LIGHTING_ALL_ENABLED;
	private int transparency = -1;
	private boolean culling = true;
	private boolean visible = true;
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

	public SimpleVector getTranslation() {
		return new SimpleVector(translation);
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

	public float getScale() {
		return scale;
	}

	public void rotateX(float angle) {
	}

	public void rotateAxis(SimpleVector axis, float angle) {
	}

	public void setTexture(String name) {
		textureName = name;
	}

	public String getTextureName() {
		return textureName;
	}

	public void setAdditionalColor(RGBColor color) {
		additionalColor = color;
	}

	public RGBColor getAdditionalColor() {
		return additionalColor;
	}

	public void setLighting(int mode) {
		lighting = mode;
	}

	public int getLighting() {
		return lighting;
	}

	public void setTransparency(int value) {
		transparency = value;
	}

	public int getTransparency() {
		return transparency;
	}

	public void setCulling(boolean on) {
		culling = on;
	}

	public void setVisibility(boolean on) {
		visible = on;
	}

	public boolean getVisibility() {
		return visible;
	}

	public void setCollisionMode(int mode) {
	}

	public void strip() {
	}

	public void build() {
	}
}
