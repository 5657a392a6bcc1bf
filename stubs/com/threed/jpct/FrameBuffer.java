// Stand-in for jPCT-AE's FrameBuffer (the engine is served by no registry): instead of drawing
// with OpenGL it keeps a picture of width x height pixels in memory, into which blit copies
// textures. The GL10 handed in is not used.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private final int width;
	private final int height;
	private final int[] pixels;

	public FrameBuffer(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
		clear();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Fills the picture with black. */
	public void clear() {
		java.util.Arrays.fill(pixels, 0xff000000);
	}

	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int sourceWidth, int sourceHeight,
			int destWidth, int destHeight, int transValue, boolean additive) {
		blit(src, srcX, srcY, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transValue, additive,
				RGBColor.WHITE);
	}

	/**
	 * Draws the region of the texture scaled into the destination rectangle, each pixel multiplied
	 * by the colour. transValue -1 is opaque; from 0 the picture's opacity rises with the value and
	 * is full from 30 up. A texture made with alpha adds its own alpha.
	 */
	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int sourceWidth, int sourceHeight,
			int destWidth, int destHeight, int transValue, boolean additive, RGBColor color) {
		if (src == null || destWidth <= 0 || destHeight <= 0 || sourceWidth <= 0 || sourceHeight <= 0)
			return;
		float opacity = transValue < 0 ? 1f : Math.min(1f, 0.1f + transValue * 0.03f);
		int x0 = Math.max(0, destX), x1 = Math.min(width, destX + destWidth);
		int y0 = Math.max(0, destY), y1 = Math.min(height, destY + destHeight);
		for (int y = y0; y < y1; y++) {
			int sy = Math.min(src.getHeight() - 1, Math.max(0, srcY + (int) ((long) (y - destY) * sourceHeight / destHeight)));
			for (int x = x0; x < x1; x++) {
				int sx = Math.min(src.getWidth() - 1, Math.max(0, srcX + (int) ((long) (x - destX) * sourceWidth / destWidth)));
				int p = src.pixels[sy * src.getWidth() + sx];
				float a = opacity * (src.useAlpha ? (p >>> 24) / 255f : 1f);
				if (a <= 0f)
					continue;
				int d = pixels[y * width + x];
				int r = mix((p >> 16) & 0xff, color.getRed(), (d >> 16) & 0xff, a, additive);
				int g = mix((p >> 8) & 0xff, color.getGreen(), (d >> 8) & 0xff, a, additive);
				int b = mix(p & 0xff, color.getBlue(), d & 0xff, a, additive);
				pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
	}

	private static int mix(int source, int tint, int dest, float alpha, boolean additive) {
		float s = source * tint / 255f * alpha;
		return Math.min(255, (int) (additive ? dest + s : dest * (1f - alpha) + s));
	}

	/** Ends the frame: the picture stays readable until the next frame draws over it. */
	public void display() {
	}

	/** The picture as ARGB values, row by row. */
	public int[] getPixels() {
		return pixels;
	}

	public void dispose() {
	}
}
