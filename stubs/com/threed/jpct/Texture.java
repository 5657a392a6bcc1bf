// Stand-in for jPCT-AE's Texture (the engine is served by no registry): it holds the picture's
// pixels so that FrameBuffer can blit them.
package com.threed.jpct;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.threed.jpct.util.BitmapHelper;

public class Texture {
	private final int width;
	private final int height;
	final int[] pixels;
	final boolean useAlpha;

	public Texture(Bitmap image) {
		this(image, false);
	}

	public Texture(Bitmap image, boolean useAlpha) {
		width = image.getWidth();
		height = image.getHeight();
		pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		this.useAlpha = useAlpha;
	}

	public Texture(Drawable image, boolean useAlpha) {
		this(BitmapHelper.convert(image), useAlpha);
	}

	/** The stand-in keeps every texture's pixels, since it blits from them. */
	public static void defaultToKeepPixels(boolean keep) {
	}

	public void compress() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
