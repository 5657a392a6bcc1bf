// Stand-in for jPCT-AE's BitmapHelper (the engine is served by no registry).
package com.threed.jpct.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapHelper {
	/** The drawable's picture as a bitmap. */
	public static Bitmap convert(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
