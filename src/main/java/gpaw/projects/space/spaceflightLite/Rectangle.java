package gpaw.projects.space.spaceflightLite;

/**
 * The size of a text in pixels, as AGLFont.getStringBounds measures it.
 */
public class Rectangle {
	public int width = 0;
	public int height = 0;
}
