// Stand-in for jPCT-AE's Camera (the engine is served by no registry): a position and an
// orientation (y is up), with a horizontal field of view of 60 degrees.
package com.threed.jpct;

public class Camera {
	private final SimpleVector position = new SimpleVector();
	private SimpleVector direction = new SimpleVector(0f, 0f, 1f);
	private SimpleVector up = new SimpleVector(0f, 1f, 0f);
	private SimpleVector side = new SimpleVector(-1f, 0f, 0f);
	private final float fovAngle = (float) Math.toRadians(60.0);

	public void setPosition(SimpleVector p) {
		position.set(p);
	}

	public SimpleVector getPosition() {
		return new SimpleVector(position);
	}

	/** Turns the camera toward the point, keeping the world's y axis up. */
	public void lookAt(SimpleVector target) {
		SimpleVector d = target.calcSub(position).normalize();
		if (d.length() == 0)
			return;
		SimpleVector s = d.calcCross(new SimpleVector(0f, 1f, 0f));
		if (s.length() < 1e-6f)
			s = d.calcCross(new SimpleVector(0f, 0f, 1f));
		direction = d;
		side = s.normalize();
		up = side.calcCross(direction).normalize();
	}

	public SimpleVector getUpVector() {
		return new SimpleVector(up);
	}

	/**
	 * The pixel where the point appears on a screen of that size, its distance along the view in z;
	 * null when the point is behind the camera.
	 */
	SimpleVector project(int width, int height, SimpleVector point) {
		SimpleVector d = point.calcSub(position);
		double depth = d.calcDot(direction);
		if (depth <= 0)
			return null;
		double f = (width / 2.0) / Math.tan(fovAngle / 2.0);
		return new SimpleVector(width / 2.0 + f * d.calcDot(side) / depth,
				height / 2.0 - f * d.calcDot(up) / depth, depth);
	}
}
