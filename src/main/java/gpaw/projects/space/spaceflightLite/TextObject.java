/*
 * Draws one fixed line of text with an AGLFont, its bounding box centred on a stored point: the
 * bounds are measured once in the constructor, and draw moves left and up by half of them, then
 * down by the font's baseline.
 */
package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

/**
 * A line of white text centred on a point.
 */
public class TextObject {
	private final String text;
	private final AGLFont font;
	private final Rectangle bounds;
	private int x;
	private int y;

	public TextObject(String text, AGLFont font, int x, int y) {
		this.text = text;
		this.font = font;
		bounds = font.getStringBounds(text, null);
		setPositionCentered(x, y);
	}

	public void setPositionCentered(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getHeight() {
		return bounds.height;
	}

	public void draw(FrameBuffer fb) {
		draw(fb, 255);
	}

	public void draw(FrameBuffer fb, int transparency) {
		font.blitString(fb, text, x - bounds.width / 2, y - bounds.height / 2 + font.baseline, transparency,
				RGBColor.WHITE);
	}
}
