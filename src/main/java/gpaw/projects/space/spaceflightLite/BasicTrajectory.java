/*
 * Draws an orbit as a closed polyline of evenly spaced true-anomaly samples on the conic r = a(1 -
 * e²)/(1 + e cos ν), rotated by argument of periapsis, ascending node and inclination. init sizes
 * the point arrays and sine and cosine tables and must run before either refresh, which rewrites
 * the points in place and pushes them to the Polyline. loadToWorld and removeFromWorld add or
 * remove the line in a World, with trajectoryLoaded preventing a double add or removal.
 */
package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.Polyline;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class BasicTrajectory{
	SimpleVector[] centeredPoints3D; // 3D-points centered at (0,0,0)
	Polyline fullTrajectory;
	SimpleVector lastTrajectoryPosition;
	private SimpleVector[] points3D; // 3D-points centered at the parent object
	private double[] sinA;
	private double[] cosA;
	RGBColor baseColor = null;
	/**
	 * Sample count; both point arrays hold one extra slot that closes the loop.
	 */
	private int NUMBER_ANGLES = 60;
	CelestialBody parentObject = null;
	public boolean isVisible = true;
	public boolean trajectoryLoaded = false;
	
	BasicTrajectory(){
	}
	
	public void init(CelestialBody spaceObject, RGBColor lineColor, int numberAngles) {
		// compute and draw orbital trajectory
		baseColor = new RGBColor(lineColor.getRed() / 2,
				lineColor.getGreen() / 2,
				lineColor.getBlue() / 2);
		baseColor = lineColor;
		NUMBER_ANGLES = numberAngles;
		points3D = new SimpleVector[NUMBER_ANGLES+1];
		centeredPoints3D = new SimpleVector[NUMBER_ANGLES+1];
		for (int i = 0; i < NUMBER_ANGLES+1; i++){
			points3D[i] = new SimpleVector();
			centeredPoints3D[i] = new SimpleVector();
		}
		fullTrajectory = new Polyline(points3D, baseColor);
		fullTrajectory.setWidth(1.f);
		sinA = new double[NUMBER_ANGLES];
		cosA = new double[NUMBER_ANGLES];
		for (int i = 0; i < NUMBER_ANGLES; i++){
			// Angles step evenly from 0; with 60 samples each step is 6 degrees.
			double angle = i*2*Math.PI/NUMBER_ANGLES;
			sinA[i] = Math.sin(angle);
			cosA[i] = Math.cos(angle);
		}
		refresh(spaceObject);
	}
	
	public void refresh(CelestialBody spaceObject){
		// Offsets use the passed body itself, so points are shifted by its own referencedPosition.
		parentObject = spaceObject;
		// At eccentricity 0.99 or above the previous points are kept unchanged.
		if (Math.abs((float)spaceObject.eccentricity) < 0.99f){
			// a and b below are sin and cos of (sample angle + argPeriapsis) by the angle-addition
			// formulas; with eccentricity 0, R is simply Scale times the semimajor axis.
			double sinB = Math.sin(spaceObject.argPeriapsis);
			double cosB = Math.cos(spaceObject.argPeriapsis);
			for(int i = 0; i < NUMBER_ANGLES; i++){
		    	double R = Constants.Scale * spaceObject.semimajorAxis * 
		    			(1f - spaceObject.eccentricity*spaceObject.eccentricity)/
		 		   		(1f + spaceObject.eccentricity * cosA[i]); // no distance correction applied
				double a = sinA[i]*cosB + cosA[i]*sinB;
				double b = cosA[i]*cosB - sinA[i]*sinB;
				centeredPoints3D[i].x = (float)((spaceObject.cosAscendingNode*b - spaceObject.sinAscendingNode*a*spaceObject.cosInclination)*R);
				centeredPoints3D[i].y = (float)(spaceObject.sinInclination*a*R);
				centeredPoints3D[i].z = (float)((spaceObject.sinAscendingNode*b + spaceObject.cosAscendingNode*a*spaceObject.cosInclination)*R);
 				points3D[i].x = centeredPoints3D[i].x + parentObject.referencedPosition.x;
 				points3D[i].y = centeredPoints3D[i].y + parentObject.referencedPosition.y; 
 				points3D[i].z = centeredPoints3D[i].z + parentObject.referencedPosition.z;
			}
			// Stores the same vector object in the last slot, so the line ends where it starts and
			// any later change to element 0 also moves the closing point.
			points3D[NUMBER_ANGLES] = points3D[0];
		    fullTrajectory.update(points3D);
		}
	}

	public void refresh(Spaceship spaceship){
		CelestialBody spaceObject = spaceship.spaceshipObject;
		parentObject = spaceObject.parentObject;
		if (Math.abs(spaceObject.eccentricity) < Constants.MaxEccentricity){
			// Maps the ship's true anomaly to a sample index, e.g. π with 60 samples gives 30; a
			// negative or too large index matches no sample, so no point is replaced.
			int index_trueAnomaly = (int)(spaceObject.trueAnomaly*NUMBER_ANGLES/(2*Math.PI));
			double sinB = Math.sin(spaceObject.argPeriapsis);
			double cosB = Math.cos(spaceObject.argPeriapsis);
			for(int i = 0; i < NUMBER_ANGLES; i++){
				// That sample is skipped because it is overwritten below with the ship's actual
				// position, making the line pass through the ship.
				if (i != index_trueAnomaly){
			    	double R = Constants.Scale * spaceObject.semimajorAxis * 
			    			(1f - spaceObject.eccentricity*spaceObject.eccentricity)/
			 		   		(1f + spaceObject.eccentricity * cosA[i]); // no distance correction applied
					double a = sinA[i]*cosB + cosA[i]*sinB;
					double b = cosA[i]*cosB - sinA[i]*sinB;
					centeredPoints3D[i].x = (float)((spaceObject.cosAscendingNode*b - spaceObject.sinAscendingNode*a*spaceObject.cosInclination)*R);
					centeredPoints3D[i].y = (float)(spaceObject.sinInclination*a*R);
					centeredPoints3D[i].z = (float)((spaceObject.sinAscendingNode*b + spaceObject.cosAscendingNode*a*spaceObject.cosInclination)*R);
	 				points3D[i].x = centeredPoints3D[i].x + parentObject.referencedPosition.x;
	 				points3D[i].y = centeredPoints3D[i].y + parentObject.referencedPosition.y;
	 				points3D[i].z = centeredPoints3D[i].z + parentObject.referencedPosition.z;
				}
			}
			points3D[NUMBER_ANGLES] = points3D[0];
			if (index_trueAnomaly >= 0 && index_trueAnomaly < NUMBER_ANGLES+1) 
				points3D[index_trueAnomaly].set(spaceship.spaceshipObject.referencedPosition);
		    fullTrajectory.update(points3D);
		    setTransparency(1f);
		} else {
		    // Orbits at or above MaxEccentricity are hidden without updating the points.
		    setTransparency(0);
		}
	}

	void loadToWorld(World worldFar){
		if (!trajectoryLoaded){
			worldFar.addPolyline(fullTrajectory);
			trajectoryLoaded = true;
		}
	}

	void removeFromWorld(World worldFar){
		if (trajectoryLoaded){
			worldFar.removePolyline(fullTrajectory);
			trajectoryLoaded = false;
		}
	}

	/**
	 * Passes the value to Polyline.setPercentage; refresh uses 1 to show the line and 0 to hide
	 * it.
	 */
	void setTransparency(float percentage){
		fullTrajectory.setPercentage(percentage);
	}
	
}
