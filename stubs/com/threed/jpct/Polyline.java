// Stand-in for jPCT-AE's Polyline (the engine is served by no registry): it keeps its points and
// width, and renders nothing.
package com.threed.jpct;

public class Polyline {
	private SimpleVector[] points;
	private float width = 1f;

	public Polyline(SimpleVector[] points, RGBColor color) {
		update(points);
	}

	/** Copies the points, so later changes to the array show only after the next update. */
	public void update(SimpleVector[] newPoints) {
		points = new SimpleVector[newPoints.length];
		for (int i = 0; i < newPoints.length; i++)
			points[i] = new SimpleVector(newPoints[i]);
	}

	public SimpleVector[] getPoints() {
		return points;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	/** The share of the line that is drawn, from 0 (none) to 1 (all). */
	public void setPercentage(float percentage) {
	}
}
