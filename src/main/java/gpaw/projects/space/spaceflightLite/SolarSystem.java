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
import java.util.Locale;

/**
 * One star system read from raw/system_*: its stars, planets with their moons, asteroids and the
 * world that shows them.
 */
public class SolarSystem implements Constants {
	/** A moon's name and sprite show when it appears this many pixels from its planet. */
	static final int MinMoonSeparation = 20;
	/** The camera comes to a new target at this many of its radii. */
	static final double TargetRadii = 8;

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
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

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
		// a lone star without planets is still seen from a hundred of its radii
		maxDistance = Math.max(maxDistance, 100 * stars[0].radius);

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
		fb.clear();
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

	/** Each star's, planet's and (when apart from its planet) moon's name; the target marked. */
	public void drawNames(FrameBuffer fb) {
		for (int i = 0; i < nstars; i++)
			drawName(fb, stars[i], project(fb, stars[i]), YELLOW);
		for (int i = 0; i < nplanets; i++) {
			SimpleVector planet2D = project(fb, planets[i]);
			drawName(fb, planets[i], planet2D, CYAN);
			for (int m = 0; m < planets[i].nsatellites; m++) {
				SimpleVector p = project(fb, planets[i].satellites[m]);
				if (separated(p, planet2D))
					drawName(fb, planets[i].satellites[m], p, RGBColor.WHITE);
			}
		}
		SimpleVector p = project(fb, spaceCamera.target);
		if (p != null) {
			int r = (int)Math.min(fb.getHeight() / 2, Math.max(apparentRadius(spaceCamera.target, p), MaxSpriteRadius)) + MaxSpriteRadius;
			fb.blit(ProgramManager.textureMarker, 0, 0, (int)p.x - r, (int)p.y - r, ProgramManager.textureMarker.getWidth(),
					ProgramManager.textureMarker.getHeight(), 2 * r, 2 * r, 100, true, RGBColor.WHITE);
		}
	}

	private void drawName(FrameBuffer fb, CelestialBody body, SimpleVector p, RGBColor color) {
		if (p != null)
			ProgramManager.font.blitString(fb, body.name, (int)p.x + MaxSpriteRadius + 2, (int)p.y + ProgramManager.font.fontHeight / 3, 100, color);
	}

	/** The local date, the time speed, the target's name and distance, below the time slider. */
	public void draw_info(FrameBuffer fb) {
		if (!ProgramManager.showHUD)
			return;
		AGLFont font = ProgramManager.font;
		InterfaceItem play = ProgramManager.menuItems.playButton;
		int x = play.getX() + play.getWidth() + ProgramManager.FONT_SIZE;
		int y = play.getY() + font.fontHeight;
		String lines[] = {dateFormat.format(ProgramManager.localDate),
				String.format(Locale.US, "Time: %dx", ProgramManager.timeDirection * ProgramManager.timeSpeed),
				spaceCamera.target.name,
				"Distance: " + lengthToString(spaceCamera.distanceFromTarget / Scale)};
		for (String line : lines) {
			font.blitString(fb, line, x, y, 100, RGBColor.WHITE);
			y += font.fontHeight;
		}
	}

	/** Kilometres below a tenth of an AU, astronomical units from there. */
	static String lengthToString(double metres) {
		if (metres < 0.1 * AU)
			return String.format(Locale.US, "%,.0f km", metres / 1000);
		return String.format(Locale.US, "%.3f AU", metres / AU);
	}

	/** Screen 7: the target's name, its data and the description, right of the picture. */
	public void drawDetailedInfo(FrameBuffer fb) {
		CelestialBody t = spaceCamera.target;
		AGLFont font = ProgramManager.font;
		int x = Math.min(fb.getHeight() - 2 * ProgramManager.FONT_SIZE, fb.getWidth() / 2) + ProgramManager.FONT_SIZE;
		int y = ProgramManager.fontLargeBold.fontHeight;
		ProgramManager.fontLargeBold.blitString(fb, t.name, x, y, 100, RGBColor.WHITE);
		y += font.fontHeight / 2;
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(String.format(Locale.US, "Mass: %.4g kg", t.mass));
		lines.add(String.format(Locale.US, "Radius: %,.0f km", t.radius / Scale / 1000));
		lines.add(String.format(Locale.US, "Surface gravity: %.2f m/s^2", t.surfaceGravity));
		if (t.surfaceTemperature > 0)
			lines.add(String.format(Locale.US, "Temperature: %.0f K", t.surfaceTemperature));
		if (t.atmosphericPressure > 0)
			lines.add(String.format(Locale.US, "Pressure: %.3g bar", t.atmosphericPressure));
		lines.add(String.format(Locale.US, "Rotation period: %.2f days", t.rotationPeriod));
		if (t.translationPeriod > 0) {
			lines.add(String.format(Locale.US, "Orbital period: %.2f days", t.translationPeriod));
			lines.add("Semimajor axis: " + lengthToString(t.semimajorAxis / Scale));
			lines.add(String.format(Locale.US, "Eccentricity: %.4f", t.eccentricity));
		}
		lines.add(" ");
		for (String line : ProgramManager.description)
			if (line != null)
				lines.add(line);
		for (String line : lines) {
			y += font.fontHeight;
			font.blitString(fb, line, x, y, 100, RGBColor.WHITE);
		}
	}

	/**
	 * The star, planet, moon or spaceship that appears nearest the tap becomes the target, the
	 * camera flying to it; moons count only when they appear apart from their planet. Asteroids
	 * are not picked.
	 */
	public void selectClosestObject(float x, float y, FrameBuffer fb) {
		CelestialBody closest = null;
		double closestDistance = Double.MAX_VALUE;
		int planet = -1, satellite = -1;
		for (int i = 0; i < nstars; i++) {
			double distance = distance(project(fb, stars[i]), x, y);
			if (distance < closestDistance) {
				closest = stars[i];
				closestDistance = distance;
			}
		}
		for (int i = 0; i < nplanets; i++) {
			SimpleVector planet2D = project(fb, planets[i]);
			double distance = distance(planet2D, x, y);
			if (distance < closestDistance) {
				closest = planets[i];
				closestDistance = distance;
				planet = i;
				satellite = -1;
			}
			for (int m = 0; m < planets[i].nsatellites; m++) {
				SimpleVector p = project(fb, planets[i].satellites[m]);
				distance = distance(p, x, y);
				if (separated(p, planet2D) && distance < closestDistance) {
					closest = planets[i].satellites[m];
					closestDistance = distance;
					planet = i;
					satellite = m;
				}
			}
		}
		CelestialBody ship = spaceshipObject();
		if (ship != null && distance(project(fb, ship), x, y) < closestDistance) {
			closest = ship;
			planet = -1;
			satellite = -1;
		}
		if (closest == null)
			return;
		ProgramManager.selectedPlanet = planet;
		ProgramManager.selectedSatellite = satellite;
		spaceCamera.newCameraTarget(closest, TargetRadii * closest.radius);
	}

	/** Pixels from where the body appears to the point; the largest value when it is not seen. */
	private static double distance(SimpleVector p, float x, float y) {
		return p == null ? Double.MAX_VALUE : Math.hypot(p.x - x, p.y - y);
	}

	/** Removes what init added: objects, orbit lines and the bodies' textures. */
	public void unload(FrameBuffer fb) {
		world.removeAll();
		for (String name : textureNames)
			TextureManager.getInstance().removeTexture(name);
		textureNames.clear();
	}

	public void updateSpaceshipSpeed(double seconds) {
		ProgramManager.spaceship.accelerate(seconds);
	}

	/** Close to the ship: its speed, altitude, delta-v used, the engine and the camera lock. */
	public void draw_spaceshipHUD(FrameBuffer fb) {
		Spaceship spaceship = ProgramManager.spaceship;
		CelestialBody ship = spaceship.spaceshipObject;
		AGLFont font = ProgramManager.font;
		int y = fb.getHeight() / 15 + font.fontHeight;
		String lines[] = {ship.name + " - " + ship.parentObject.name,
				String.format(Locale.US, "Speed: %.3f km/s", spaceship.hudSpeed / 1000),
				"Altitude: " + lengthToString((ship.position.length() - ship.parentObject.radius) / Scale),
				String.format(Locale.US, "Delta-v used: %.1f m/s", spaceship.hudDeltaV),
				"Engine: " + (ProgramManager.engineOn ? "on" : "off")};
		for (String line : lines) {
			font.blitString(fb, line, ProgramManager.FONT_SIZE, y, 100, RGBColor.WHITE);
			y += font.fontHeight;
		}
		ProgramManager.menuItems.lockButtonPlanet.drawPicture(fb, ProgramManager.cameraLock ? RGBColor.RED : RGBColor.WHITE);
	}
}
