/*
 * Models an asteroid as a point on an inclined circular orbit around its parent body. It is drawn
 * as a short thick line segment and a tinted sprite. loadAsteroidData reads the orbital elements
 * and precomputes trigonometric terms. loadAsteroidObject then creates an invisible anchor object
 * and the polyline and places them via initPosition, which updatePosition and drawSprite depend
 * on. The mean anomaly is used as the true anomaly, so eccentricity is read but does not shape the
 * position.
 */
package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.Polyline;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.io.BufferedReader;
import java.io.IOException;

public class Asteroid extends CelestialBody{
	/**
	 * Endpoints of the drawn segment: index 1 is the asteroid's position and index 0 is offset
	 * from it by ProgramManager.vectorDiff.
	 */
	public SimpleVector positionVector[];
	public Polyline asteroidObject = null;
	
	public Asteroid(){
		objectType = OBJ_ASTEROID;
	}
	
	/**
	 * Reads one line per value in a fixed order: name, semimajor axis in AU, eccentricity, then
	 * inclination, ascending node and mean anomaly in degrees, then period in years and absolute
	 * magnitude; on IOException the fields not yet read keep their previous values.
	 */
	public void loadAsteroidData(BufferedReader buffreader, CelestialBody parent){
		try {
			nameWithReplacedCharacters = null;
			name = buffreader.readLine();
			//---------- orbital parameters --------------
			semimajorAxis = Double.valueOf(buffreader.readLine()) * AU * Scale; // in astronomical units
			eccentricity = Double.valueOf(buffreader.readLine());
			inclination = Double.valueOf(buffreader.readLine()) * Math.PI/180.0; // in degrees
			longAscendingNode = Double.valueOf(buffreader.readLine()) * Math.PI/180.0;
			meanAnomaly = Double.valueOf(buffreader.readLine()) * Math.PI/180.0;
			translationPeriod = Double.valueOf(buffreader.readLine()) * 365.25; // in Julian years
			
			//---------- general parameters --------------
			absoluteMagnitude = Double.valueOf(buffreader.readLine());
			// Smaller magnitudes give a lighter grey; for example magnitude 15 gives 255 - 75 =
			// 180 in every channel.
			int redComp = 255 - (int)(5.0*absoluteMagnitude); 
			int greenComp = 255 - (int)(5.0*absoluteMagnitude); 
			int blueComp = 255 - (int)(5.0*absoluteMagnitude); 
			color.setTo(redComp, greenComp, blueComp, 255);
			radius = 1.0;
			axialTilt = 0.0;
			axialTiltOrientation = 0.0;
			rotationPeriod = 1.0;
			surfaceGravity = 0.0;
			surfaceTemperature = 0.0;
			atmosphericPressure = 0.0;
			hasRings = false;
			rotationAxis = new SimpleVector(0.f,1.f,0.f);
			parentObject = parent;

			hillSphereRadius = 0.0;

			// now the computed parameters
		    setRotationW(rotationPeriod);
		    setTranslationW(translationPeriod);
		    cosAscendingNode = Math.cos(longAscendingNode);
		    sinAscendingNode = Math.sin(longAscendingNode);
		    cosInclination = Math.cos(inclination);
		    sinInclination = Math.sin(inclination);
	    	// Subtracts the angle translation_w covers over 30 Earth years in milliseconds, giving
	    	// the base that later positions add elapsed time to.
	    	meanAnomaly1970 = meanAnomaly - translation_w*30*Earth_Year*24.0*3600.0*1000;
		}
		catch(IOException err) {
			System.out.println(err.getMessage());
			return;
		}
	}
	
	public void loadAsteroidObject(Context context, World world){
		System.out.println("Loading asteroid " + name);
		texture = null;
		hasCityLights=false;
		hasAtmosphere=false;

		// A dummy object has no geometry; it only carries the translation that drawSprite
		// projects.
		object = Object3D.createDummyObj();
		// Needs the fields and parentObject from loadAsteroidData, and must follow createDummyObj
		// because it translates object.
		initPosition(ProgramManager.time);

		positionVector = new SimpleVector[2]; 
		positionVector[0] = new SimpleVector(position);
		positionVector[1] = new SimpleVector(position);
		asteroidObject = new Polyline(positionVector, color);
		asteroidObject.setWidth(3f);
		
		world.addObject(object);
		world.addPolyline(asteroidObject);
		trajectory = null;
	}
	
	public void updatePosition(long newTime, CelestialBody reference){
		if (!ProgramManager.hideAsteroids){
			// compute position in orbit
			meanAnomaly = meanAnomaly1970 + translation_w*(newTime % translationPeriodMilliseconds);
		    // The time modulo the period keeps the added angle within one orbit, and taking mean
		    // anomaly as true anomaly yields a circle of radius R.
		    trueAnomaly = meanAnomaly;
		    double R = semimajorAxis;
			double a = Math.cos(trueAnomaly);
			double b = Math.sin(trueAnomaly);
		    // The correction vector is the negated parent position, so subtracting it adds the
		    // parent's position.
		    SimpleVector correctionVector = new SimpleVector(0,0,0);
		    correctionVector.sub(parentObject.position);
		    position.x = (float)((cosAscendingNode*a - sinAscendingNode*b*cosInclination)*R - correctionVector.x);
		    position.y = (float)(sinInclination*R*b - correctionVector.y);
		    position.z = (float)((sinAscendingNode*a + cosAscendingNode*b*cosInclination)*R - correctionVector.z);
		    referencedPosition.set(position);
		}
		
		// Runs even while asteroids are hidden, keeping the segment at the last computed position.
		positionVector[1].set(referencedPosition);
		positionVector[0].set(positionVector[1].calcAdd(ProgramManager.vectorDiff));

		asteroidObject.update(positionVector);
		
		// Clearing first makes the translation absolute instead of accumulating.
		object.clearTranslation();
	    object.translate(referencedPosition);
	}
	
	public void initPosition(long currentTime){
		
		// A one-year period, 365.25 days, gives 31,557,600,000 ms; it must be at least 1 ms or the
		// modulo throws ArithmeticException.
		translationPeriodMilliseconds = (long) (translationPeriod * 24.0 * 3600.0 * 1000.0);
		
		// compute position in orbit
		meanAnomaly = meanAnomaly1970 + translation_w*(currentTime % translationPeriodMilliseconds);
	    trueAnomaly = meanAnomaly;
	    double R = semimajorAxis;
		double a = Math.cos(trueAnomaly);
		double b = Math.sin(trueAnomaly);
		position.x = (float)((cosAscendingNode*a - sinAscendingNode*b*cosInclination)*R);
		position.y = (float)(sinInclination*R*b);
		position.z = (float)((sinAscendingNode*a + cosAscendingNode*b*cosInclination)*R);
	   
	    position.add(parentObject.position);
	    referencedPosition.set(position);
	    object.translate(position);
	}
	
	public void drawSprite(FrameBuffer frameBuffer, Camera camera){
			SimpleVector position2D = Interact2D.projectCenter3D2D(frameBuffer, object);
			if (position2D != null){
				// The texture is blitted at 8 by 8 pixels shifted by 4, centring it on the
				// projected point; adding 0.5 before the cast rounds.
				int spriteRadius = MaxSpriteRadius - 1;
				frameBuffer.blit(ProgramManager.textureDistantPlanet, 0, 0,
						(int)(position2D.x + 0.5 - spriteRadius), 
						(int)(position2D.y + 0.5 - spriteRadius), 
						ProgramManager.textureDistantPlanet.getWidth(), 
						ProgramManager.textureDistantPlanet.getHeight(), 
						8, 
						8,
						100, false, color);
			}			
	}
}
