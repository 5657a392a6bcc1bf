// Stand-in for jPCT-AE's RGBColor (the engine is served by no registry): a colour; the alpha it is
// given is not kept.
package com.threed.jpct;

public class RGBColor {
	public static final RGBColor WHITE = new RGBColor(255, 255, 255);
	public static final RGBColor RED = new RGBColor(255, 0, 0);
	public static final RGBColor GREEN = new RGBColor(0, 255, 0);

	private int r, g, b;

	public RGBColor(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public RGBColor(int r, int g, int b, int a) {
		setTo(r, g, b, a);
	}

	public void setTo(int r, int g, int b, int a) {
		this.r = clamp(r);
		this.g = clamp(g);
		this.b = clamp(b);
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}

	public int getRed() {
		return r;
	}

	public int getGreen() {
		return g;
	}

	public int getBlue() {
		return b;
	}
}
