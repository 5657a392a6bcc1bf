package gpaw.projects.space.spaceflightLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;

/**
 * A font for the frame buffer: the printable ASCII characters are drawn once with the Paint into
 * one white glyph texture, which blitString then blits tinted, one character at a time.
 */
public class AGLFont {
	private static final char FIRST = ' ', LAST = '~';
	public int fontHeight = 0;
	/** Pixels from the top of a glyph to its baseline. */
	int baseline = 0;
	private final int[] glyphX = new int[LAST - FIRST + 1];
	private final int[] glyphWidth = new int[LAST - FIRST + 1];
	private final Texture glyphs;

	public AGLFont(Paint paint) {
		Paint glyphPaint = new Paint(paint);
		glyphPaint.setColor(0xffffffff);
		Paint.FontMetricsInt metrics = glyphPaint.getFontMetricsInt();
		fontHeight = metrics.descent - metrics.ascent;
		baseline = -metrics.ascent;
		// Without font metrics the text size stands for the height.
		if (fontHeight <= 0) {
			fontHeight = Math.max(1, (int) Math.ceil(glyphPaint.getTextSize()));
			baseline = fontHeight * 4 / 5;
		}
		int x = 0;
		for (char c = FIRST; c <= LAST; c++) {
			glyphX[c - FIRST] = x;
			glyphWidth[c - FIRST] = Math.max(1, (int) Math.ceil(glyphPaint.measureText(String.valueOf(c))));
			// A gap keeps a glyph's antialiased edge out of its neighbour.
			x += glyphWidth[c - FIRST] + 2;
		}
		Bitmap bitmap = Bitmap.createBitmap(x, fontHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (char c = FIRST; c <= LAST; c++) {
			canvas.drawText(String.valueOf(c), glyphX[c - FIRST], baseline, glyphPaint);
		}
		glyphs = new Texture(bitmap, true);
	}

	private int index(char c) {
		return (c < FIRST || c > LAST) ? '?' - FIRST : c - FIRST;
	}

	/** Fills the given Rectangle, or a new one when it is null, with the text's size. */
	public Rectangle getStringBounds(String text, Rectangle bounds) {
		if (bounds == null)
			bounds = new Rectangle();
		bounds.width = 0;
		for (int i = 0; i < text.length(); i++)
			bounds.width += glyphWidth[index(text.charAt(i))];
		bounds.height = fontHeight;
		return bounds;
	}

	/** Blits the text with its baseline at y, starting at x. */
	public void blitString(FrameBuffer fb, String text, int x, int y, int transparency, RGBColor color) {
		for (int i = 0; i < text.length(); i++) {
			int c = index(text.charAt(i));
			fb.blit(glyphs, glyphX[c], 0, x, y - baseline, glyphWidth[c], fontHeight, glyphWidth[c], fontHeight,
					transparency, false, color);
			x += glyphWidth[c];
		}
	}
}
