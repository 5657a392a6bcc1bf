package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.BitmapHelper;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A star, planet, moon, asteroid, barycentre or the spaceship. Lengths are in scene units (metres
 * times Scale), angles in radians, periods in days, time in milliseconds since 1970.
 */
public class CelestialBody implements Constants {
	public int objectType = OBJ_SATELLITE;
	public int objectIndex = 0;
	public String name = null;
	public String nameWithReplacedCharacters = null;
	public RGBColor color = new RGBColor(255, 255, 255);

	// orbit
	public double inclination, longAscendingNode, argPeriapsis, meanAnomaly, semimajorAxis, eccentricity;
	public double cosAscendingNode, sinAscendingNode, cosInclination, sinInclination;
	public double meanAnomaly1970, trueAnomaly;
	public double translationPeriod, translation_w;
	public long translationPeriodMilliseconds;

	// body
	public double mass, radius, ringRadius, albedo, absoluteMagnitude;
	public double axialTilt, axialTiltOrientation, rotationPeriod, rotation_w;
	public double surfaceGravity, surfaceTemperature, atmosphericPressure;
	public SimpleVector rotationAxis = new SimpleVector(0f, 1f, 0f);
	public boolean hasRings = false, hasCityLights = false, hasAtmosphere = false;
	public double hillSphereRadius;

	public CelestialBody parentObject = null;
	public SimpleVector position = new SimpleVector();
	public SimpleVector referencedPosition = new SimpleVector();

	public Object3D object = null, rings = null, cityLights = null, atmosphere = null;
	public Texture texture = null, textureRings = null;
	public Trajectory trajectory = null;

	/** The time the objects were last turned to. */
	private long rotationTime = 0;

	/** Radians per millisecond from a rotation period in days. */
	public void setRotationW(double periodDays) {
		rotation_w = 2 * Math.PI / (periodDays * 24 * 3600 * 1000);
	}

	/** Radians per millisecond from an orbital period in days. */
	public void setTranslationW(double periodDays) {
		translation_w = 2 * Math.PI / (periodDays * 24 * 3600 * 1000);
	}

	/** The cos and sin of the inclination and the ascending node, from the angles. */
	void setPlaneTerms() {
		cosAscendingNode = Math.cos(longAscendingNode);
		sinAscendingNode = Math.sin(longAscendingNode);
		cosInclination = Math.cos(inclination);
		sinInclination = Math.sin(inclination);
	}

	/** Kepler's equation E - e sin E = M for an ellipse, by Newton's method. */
	static double kepler(double e, double M) {
		M = Math.IEEEremainder(M, 2 * Math.PI);
		double E = e < 0.8 ? M : Math.PI * Math.signum(M);
		for (int i = 0; i < 60 && M != 0; i++) {
			double d = (E - e * Math.sin(E) - M) / (1 - e * Math.cos(E));
			E -= d;
			if (Math.abs(d) < 1e-13)
				break;
		}
		return E;
	}

	/** A name usable as a resource name: as Planet.loadPlanetData makes it. */
	static String replaceCharacters(String name) {
		String replaced = name.replace(" ", "_").replace("-", "_").replace("'", "");
		if (replaced.length() > 0 && replaced.charAt(0) >= '1' && replaced.charAt(0) <= '9')
			replaced = "n" + replaced;
		return replaced;
	}

	/**
	 * Position on the orbit at that time, relative to the parent: mean anomaly, Kepler's equation
	 * E - e sin E = M, true anomaly in 0..2pi, conic radius, then the axes of
	 * Asteroid and BasicTrajectory (x-z reference plane, y up).
	 */
	void orbitPosition(long time, SimpleVector result) {
		meanAnomaly = meanAnomaly1970 + translation_w * (time % translationPeriodMilliseconds);
		double E = kepler(eccentricity, meanAnomaly);
		trueAnomaly = 2 * Math.atan2(Math.sqrt(1 + eccentricity) * Math.sin(E / 2), Math.sqrt(1 - eccentricity) * Math.cos(E / 2));
		if (trueAnomaly < 0)
			trueAnomaly += 2 * Math.PI;
		double R = semimajorAxis * (1 - eccentricity * eccentricity) / (1 + eccentricity * Math.cos(trueAnomaly));
		double a = Math.sin(trueAnomaly + argPeriapsis);
		double b = Math.cos(trueAnomaly + argPeriapsis);
		result.x = (float)((cosAscendingNode * b - sinAscendingNode * a * cosInclination) * R);
		result.y = (float)(sinInclination * a * R);
		result.z = (float)((sinAscendingNode * b + cosAscendingNode * a * cosInclination) * R);
	}

	public void initPosition(long time) {
		translationPeriodMilliseconds = (long)(translationPeriod * 24 * 3600 * 1000);
		rotationTime = time;
		// The ring plane is turned once from the x-z plane to the equator.
		if (rings != null) {
			SimpleVector axis = new SimpleVector(0f, 1f, 0f).calcCross(rotationAxis);
			if (axis.length() > 0)
				rings.rotateAxis(axis.normalize(), (float)axialTilt);
		}
		updatePosition(time, null);
	}

	/** The reference is unused by the bodies: they stand where their orbit puts them. */
	public void updatePosition(long time, CelestialBody reference) {
		orbitPosition(time, position);
		position.add(parentObject.position);
		referencedPosition.set(position);
		if (object != null) {
			float angle = (float)(rotation_w * (time - rotationTime));
			rotationTime = time;
			Object3D parts[] = {object, rings, cityLights, atmosphere};
			for (Object3D part : parts) {
				if (part != null) {
					part.clearTranslation();
					part.translate(referencedPosition);
				}
			}
			// The body and its city lights turn about its axis.
			object.rotateAxis(rotationAxis, angle);
			if (cityLights != null)
				cityLights.rotateAxis(rotationAxis, angle);
		}
	}

	/** A moon's record: a planet's lines without the rings and moon-count lines. */
	public void loadSatelliteData(BufferedReader buffreader, CelestialBody parent) {
		try {
			objectType = OBJ_SATELLITE;
			name = buffreader.readLine();
			nameWithReplacedCharacters = replaceCharacters(name);
			int colorTmp = Integer.valueOf(buffreader.readLine());
			color.setTo(colorTmp % 256, (colorTmp / 256) % 256, colorTmp / 65536, 255);
			inclination = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
			axialTilt = Double.valueOf(buffreader.readLine()) * Math.PI / 180 - inclination;
			axialTiltOrientation = Double.valueOf(buffreader.readLine()) * Math.PI / 180 + Math.PI / 2;
			meanAnomaly = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
			longAscendingNode = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
			argPeriapsis = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
			rotationPeriod = Double.valueOf(buffreader.readLine());
			translationPeriod = Double.valueOf(buffreader.readLine());
			semimajorAxis = Double.valueOf(buffreader.readLine()) * Scale;
			eccentricity = Double.valueOf(buffreader.readLine());
			mass = Double.valueOf(buffreader.readLine());
			radius = Double.valueOf(buffreader.readLine());
			albedo = Double.valueOf(buffreader.readLine());
			surfaceGravity = G * mass / Math.pow(radius, 2);
			radius *= Scale;
			surfaceTemperature = Double.valueOf(buffreader.readLine());
			atmosphericPressure = Double.valueOf(buffreader.readLine());
			hasRings = false;

			rotationAxis = new SimpleVector(Math.sin(axialTilt), Math.cos(axialTilt), 0);
			rotationAxis.rotateY((float)-axialTiltOrientation);

			parentObject = parent;
			hillSphereRadius = Utils.calculateRealHillSphere(parentObject, this);
			setRotationW(rotationPeriod);
			setTranslationW(translationPeriod);
			setPlaneTerms();
			meanAnomaly1970 = meanAnomaly - translation_w * 30 * Earth_Year * 24 * 3600 * 1000;
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/** The moon's sphere, texture, position and orbit, as Planet.loadPlanetObject does. */
	public void loadSatelliteObject(Context context, World world) {
		object = new Object3D(ProgramManager.objectSphere);
		object.scale((float)radius);
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/"
				+ nameWithReplacedCharacters.toLowerCase(), null, null);
		texture = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
		TextureManager.getInstance().addTexture("texture" + nameWithReplacedCharacters, texture);
		object.setTexture("texture" + nameWithReplacedCharacters);
		object.strip();
		object.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
		object.build();
		initPosition(ProgramManager.time);
		world.addObject(object);

		trajectory = new Trajectory();
		trajectory.init(this, parentObject, new RGBColor(100, 150, 150), 90);
		trajectory.loadToWorld(world);
	}
}
