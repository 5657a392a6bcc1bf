package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.RGBColor;
import com.threed.jpct.World;

/**
 * The closed orbit line of a body about its parent, in scene units.
 */
public class Trajectory {
	public void init(CelestialBody body, CelestialBody parent, RGBColor color, int numberAngles) {
	}

	public void loadToWorld(World world) {
	}
}
