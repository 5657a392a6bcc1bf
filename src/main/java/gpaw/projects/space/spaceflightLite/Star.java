package gpaw.projects.space.spaceflightLite;

/**
 * A star of a system file, or of the star map's catalogue (position in light years).
 */
public class Star extends CelestialBody {
	public int nplanets = 0;

	public Star() {
		objectType = OBJ_STAR;
	}
}
