package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.World;

import java.io.BufferedReader;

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

	/** Radians per millisecond from a rotation period in days. */
	public void setRotationW(double periodDays) {
	}

	/** Radians per millisecond from an orbital period in days. */
	public void setTranslationW(double periodDays) {
	}

	public void initPosition(long time) {
	}

	public void updatePosition(long time, CelestialBody reference) {
	}

	public void loadSatelliteData(BufferedReader buffreader, CelestialBody parent) {
	}

	public void loadSatelliteObject(Context context, World world) {
	}
}
