package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A star of a system file, or of the star map's catalogue (position in light years).
 */
public class Star extends CelestialBody {
	public int nplanets = 0;
	public Object3D corona = null;

	public Star() {
		objectType = OBJ_STAR;
	}

	/**
	 * Name, colour (r + 256 g + 65536 b), mass [kg], radius [m], surface temperature [K], rotation
	 * period [days], absolute magnitude; with an orbit about the barycentre also its inclination,
	 * mean anomaly, ascending node, argument of periapsis [degrees], period [days], semimajor axis
	 * [m] and eccentricity.
	 */
	public void loadStarData(BufferedReader buffreader, CelestialBody barycenter, boolean hasOrbit) {
		try {
			name = buffreader.readLine();
			nameWithReplacedCharacters = replaceCharacters(name);
			int colorTmp = Integer.valueOf(buffreader.readLine());
			color.setTo(colorTmp % 256, (colorTmp / 256) % 256, colorTmp / 65536, 255);
			mass = Double.valueOf(buffreader.readLine());
			radius = Double.valueOf(buffreader.readLine());
			surfaceGravity = G * mass / Math.pow(radius, 2);
			radius *= Scale;
			surfaceTemperature = Double.valueOf(buffreader.readLine());
			rotationPeriod = Double.valueOf(buffreader.readLine());
			absoluteMagnitude = Double.valueOf(buffreader.readLine());
			setRotationW(rotationPeriod);
			parentObject = barycenter;
			if (hasOrbit) {
				inclination = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
				meanAnomaly = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
				longAscendingNode = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
				argPeriapsis = Double.valueOf(buffreader.readLine()) * Math.PI / 180;
				translationPeriod = Double.valueOf(buffreader.readLine());
				semimajorAxis = Double.valueOf(buffreader.readLine()) * Scale;
				eccentricity = Double.valueOf(buffreader.readLine());
				setTranslationW(translationPeriod);
				setPlaneTerms();
				meanAnomaly1970 = meanAnomaly - translation_w * 30 * Earth_Year * 24 * 3600 * 1000;
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/** The shared sphere with the star_surface texture tinted by its colour, unlit, and its corona. */
	public void loadStarObject(World world) {
		object = new Object3D(ProgramManager.objectSphere);
		object.scale((float)radius);
		object.setTexture("star_surface");
		object.setAdditionalColor(color);
		object.setLighting(Object3D.LIGHTING_NO_LIGHTS);
		object.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
		object.strip();
		object.build();
		corona = new Object3D(ProgramManager.objectPlane);
		corona.setScale((float)(radius * 3));
		corona.setTexture("star_corona");
		corona.setTransparency(255);
		corona.setAdditionalColor(color);
		corona.setLighting(Object3D.LIGHTING_NO_LIGHTS);
		corona.setCulling(false);
		corona.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
		corona.strip();
		corona.build();
		world.addObject(object);
		world.addObject(corona);
		initPosition(ProgramManager.time);
	}

	/** A lone star stays on the barycentre. */
	public void updatePosition(long time, CelestialBody reference) {
		if (translationPeriod > 0) {
			super.updatePosition(time, reference);
		} else {
			position.set(parentObject.position);
			referencedPosition.set(position);
			if (object != null) {
				object.clearTranslation();
				object.translate(referencedPosition);
			}
		}
		if (corona != null) {
			corona.clearTranslation();
			corona.translate(referencedPosition);
		}
	}
}
