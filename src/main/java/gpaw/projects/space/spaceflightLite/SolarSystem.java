package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * One star system read from raw/system_*: its stars, planets with their moons, asteroids and the
 * world that shows them.
 */
public class SolarSystem implements Constants {
	public SpaceCamera spaceCamera = null;
	public World world = null;
	public int nstars = 0;
	public Star stars[] = null;
	public CelestialBody barycenter = null;
	public int nplanets = 0;
	public Planet planets[] = null;
	public int nasteroids = 0;
	public Asteroid asteroids[] = null;

	/** Reads the records of raw/name without building any 3D object. */
	public void loadData(Context context, String name) {
	}

	public void init(Context context, String name) {
		loadData(context, name);
	}

	public void draw(FrameBuffer fb) {
	}

	public void drawNames(FrameBuffer fb) {
	}

	public void draw_info(FrameBuffer fb) {
	}

	public void drawDetailedInfo(FrameBuffer fb) {
	}

	public void selectClosestObject(float x, float y, FrameBuffer fb) {
	}

	public void unload(FrameBuffer fb) {
	}

	public void updateSpaceshipSpeed(double seconds) {
	}

	public void draw_spaceshipHUD(FrameBuffer fb) {
	}
}
