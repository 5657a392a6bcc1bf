package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One star system read from raw/system_*: its stars, planets with their moons, asteroids and the
 * world that shows them.
 */
public class SolarSystem implements Constants {
	/** A moon's name and sprite show when it appears this many pixels from its planet. */
	static final int MinMoonSeparation = 20;

	public SpaceCamera spaceCamera = null;
	public World world = null;
	public int nstars = 0;
	public Star stars[] = null;
	public CelestialBody barycenter = null;
	public int nplanets = 0;
	public Planet planets[] = null;
	public int nasteroids = 0;
	public Asteroid asteroids[] = null;

	/** The names of the textures init registered, removed again by unload. */
	private ArrayList<String> textureNames = new ArrayList<String>();

	/** Reads the records of raw/name without building any 3D object. */
	public void loadData(Context context, String name) {
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:raw/" + name, null, null);
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rID)));
		try {
			barycenter = new CelestialBody();
			barycenter.objectType = OBJ_BARYCENTER;
			barycenter.name = "Barycenter";
			nstars = Integer.valueOf(buffreader.readLine());
			stars = new Star[nstars];
			for (int i = 0; i < nstars; i++) {
				stars[i] = new Star();
				stars[i].objectIndex = i;
				stars[i].loadStarData(buffreader, barycenter, nstars > 1);
				barycenter.mass += stars[i].mass;
			}
			// Planets orbit the star, or the barycentre of several.
			CelestialBody centre = nstars == 1 ? stars[0] : barycenter;
			nplanets = Integer.valueOf(buffreader.readLine());
			planets = new Planet[nplanets];
			for (int i = 0; i < nplanets; i++) {
				planets[i] = new Planet();
				planets[i].objectIndex = i;
				planets[i].loadPlanetData(buffreader, centre);
			}
			nasteroids = Integer.valueOf(buffreader.readLine());
			asteroids = new Asteroid[nasteroids];
			for (int i = 0; i < nasteroids; i++) {
				asteroids[i] = new Asteroid();
				asteroids[i].objectIndex = i;
				asteroids[i].loadAsteroidData(buffreader, centre);
			}
			buffreader.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/** loadData, then the world: stars, planets with their moons and orbits, asteroids, camera. */
	public void init(Context context, String name) {
		loadData(context, name);
		world = new World();
		double maxDistance = 0;
		for (int i = 0; i < nstars; i++) {
			stars[i].loadStarObject(world);
			maxDistance = Math.max(maxDistance, stars[i].semimajorAxis * (1 + stars[i].eccentricity));
		}
		for (int i = 0; i < nplanets; i++) {
			planets[i].loadPlanetObject(context, world);
			textureNames.add("texture" + planets[i].nameWithReplacedCharacters);
			if (planets[i].hasRings)
				textureNames.add("texture" + planets[i].nameWithReplacedCharacters + "Rings");
			for (int m = 0; m < planets[i].nsatellites; m++)
				textureNames.add("texture" + planets[i].satellites[m].nameWithReplacedCharacters);
			maxDistance = Math.max(maxDistance, planets[i].semimajorAxis * (1 + planets[i].eccentricity));
		}
		for (int i = 0; i < nasteroids; i++)
			asteroids[i].loadAsteroidObject(context, world);

		// The whole system fits in the view from MAX_DISTANCE; it starts out showing the inner orbits.
		spaceCamera = new SpaceCamera(world.getCamera(), 4 * maxDistance);
		spaceCamera.target = nstars == 1 ? stars[0] : barycenter;
		spaceCamera.distanceFromTarget = Math.min(spaceCamera.MAX_DISTANCE,
				2.5 * (nplanets > 0 ? planets[Math.min(3, nplanets - 1)].semimajorAxis : maxDistance));
		spaceCamera.angle_alt = 30 * Math.PI / 180;
	}

	/** Moves every body to ProgramManager.time, places the camera, renders, blits the sprites. */
	public void draw(FrameBuffer fb) {
		long time = ProgramManager.time;
		for (int i = 0; i < nstars; i++)
			stars[i].updatePosition(time, null);
		for (int i = 0; i < nplanets; i++) {
			planets[i].updatePosition(time, null);
			planets[i].trajectory.update();
			for (int m = 0; m < planets[i].nsatellites; m++) {
				planets[i].satellites[m].updatePosition(time, null);
				planets[i].satellites[m].trajectory.update();
			}
		}
		for (int i = 0; i < nasteroids; i++)
			asteroids[i].updatePosition(time, null);
		CelestialBody ship = spaceshipObject();
		if (ship != null)
			ship.updatePosition(time, null);

		spaceCamera.update();
		world.renderScene(fb);
		world.draw(fb);

		Camera camera = world.getCamera();
		for (int i = 0; i < nstars; i++) {
			SimpleVector p = project(fb, stars[i]);
			if (p != null) {
				int size = (int)Math.min(fb.getHeight(), 32 + 6 * apparentRadius(stars[i], p));
				fb.blit(ProgramManager.textureFlare, 0, 0, (int)p.x - size / 2, (int)p.y - size / 2,
						ProgramManager.textureFlare.getWidth(), ProgramManager.textureFlare.getHeight(), size, size, 100, true, stars[i].color);
			}
		}
		for (int i = 0; i < nplanets; i++) {
			SimpleVector planet2D = project(fb, planets[i]);
			drawSprite(fb, planets[i], planet2D);
			for (int m = 0; m < planets[i].nsatellites; m++) {
				SimpleVector p = project(fb, planets[i].satellites[m]);
				if (separated(p, planet2D))
					drawSprite(fb, planets[i].satellites[m], p);
			}
		}
		if (!ProgramManager.hideAsteroids)
			for (int i = 0; i < nasteroids; i++)
				asteroids[i].drawSprite(fb, camera);
		if (ship != null) {
			SimpleVector p = Interact2D.project3D2D(camera, fb, ship.referencedPosition);
			if (p != null) {
				int w = ProgramManager.textureSpacecraft.getWidth(), h = ProgramManager.textureSpacecraft.getHeight();
				fb.blit(ProgramManager.textureSpacecraft, 0, 0, (int)p.x - w / 2, (int)p.y - h / 2, w, h, w, h, 100, false);
			}
		}
	}

	/** The spaceship's object when this is the simulation's system and the ship is there. */
	private CelestialBody spaceshipObject() {
		if (this == ProgramManager.solarSystem && ProgramManager.spaceship != null)
			return ProgramManager.spaceship.spaceshipObject;
		return null;
	}

	private SimpleVector project(FrameBuffer fb, CelestialBody body) {
		return Interact2D.project3D2D(world.getCamera(), fb, body.referencedPosition);
	}

	/** The body's radius in pixels where it appears (its depth is in p.z). */
	private double apparentRadius(CelestialBody body, SimpleVector p) {
		return body.radius * ProgramManager.DIST_FOV / p.z;
	}

	/** True when the moon appears far enough from its planet to be told apart. */
	private boolean separated(SimpleVector moon2D, SimpleVector planet2D) {
		return moon2D != null && (planet2D == null
				|| Math.hypot(moon2D.x - planet2D.x, moon2D.y - planet2D.y) >= MinMoonSeparation);
	}

	/** A dot in the body's colour when the body is too small to show as a disc. */
	private void drawSprite(FrameBuffer fb, CelestialBody body, SimpleVector p) {
		if (p != null && apparentRadius(body, p) < MaxSpriteRadius) {
			int size = 2 * MaxSpriteRadius;
			fb.blit(ProgramManager.textureDistantPlanet, 0, 0, (int)p.x - MaxSpriteRadius, (int)p.y - MaxSpriteRadius,
					ProgramManager.textureDistantPlanet.getWidth(), ProgramManager.textureDistantPlanet.getHeight(),
					size, size, 100, false, body.color);
		}
	}

	public void drawNames(FrameBuffer fb) {
	}

	public void draw_info(FrameBuffer fb) {
	}

	public void drawDetailedInfo(FrameBuffer fb) {
	}

	public void selectClosestObject(float x, float y, FrameBuffer fb) {
	}

	/** Removes what init added: objects, orbit lines and the bodies' textures. */
	public void unload(FrameBuffer fb) {
		world.removeAll();
		for (String name : textureNames)
			TextureManager.getInstance().removeTexture(name);
		textureNames.clear();
	}

	public void updateSpaceshipSpeed(double seconds) {
	}

	public void draw_spaceshipHUD(FrameBuffer fb) {
	}
}
