package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

/**
 * Orbits a target body: the camera stands distanceFromTarget away at the two angles and looks at
 * the target shifted by cameraOffset.
 */
public class SpaceCamera {
	/** Frames a flight to a new target takes. */
	static final int FLIGHT_FRAMES = 30;
	/** The altitude stays this far short of the poles [radians]. */
	static final double POLE_MARGIN = 1 * Math.PI / 180;

	public CelestialBody target = null;
	public double distanceFromTarget = 1;
	public double angle_alt = 0;
	public double angle_az = 0;
	public SimpleVector cameraOffset = new SimpleVector();
	public boolean moving = false;
	public Camera camera = null;
	public double MAX_DISTANCE = 1;

	// the flight: from the point and distance the camera had to the new target
	private SimpleVector flightStart = new SimpleVector();
	private double startDistance, endDistance;
	private int flightFrame = 0;
	/** The point looked at (before the offset) in the last frame; null before the first. */
	private SimpleVector lastCenter = null;

	public SpaceCamera(Camera camera, double maxDistance) {
		this.camera = camera;
		MAX_DISTANCE = maxDistance;
	}

	/** Places the camera for this frame. */
	public void update() {
		SimpleVector center = new SimpleVector(target.referencedPosition);
		if (moving) {
			flightFrame++;
			double f = (double)flightFrame / FLIGHT_FRAMES;
			f = f * f * (3 - 2 * f);
			center.set(flightStart.x + (float)((center.x - flightStart.x) * f),
					flightStart.y + (float)((center.y - flightStart.y) * f),
					flightStart.z + (float)((center.z - flightStart.z) * f));
			// the distance changes by the same factor each frame
			distanceFromTarget = startDistance * Math.pow(endDistance / startDistance, f);
			if (flightFrame >= FLIGHT_FRAMES)
				moving = false;
		}
		lastCenter = center;
		double horizontal = distanceFromTarget * Math.cos(angle_alt);
		camera.setPosition(new SimpleVector(center.x - horizontal * Math.sin(angle_az),
				center.y + distanceFromTarget * Math.sin(angle_alt),
				center.z - horizontal * Math.cos(angle_az)));
		camera.lookAt(center.calcAdd(cameraOffset));
	}

	/** Flies over FLIGHT_FRAMES frames from where the camera looks now to the new target. */
	public void newCameraTarget(CelestialBody newTarget, double newDistance) {
		flightStart.set(lastCenter != null ? lastCenter : newTarget.referencedPosition);
		startDistance = distanceFromTarget;
		endDistance = newDistance;
		target = newTarget;
		flightFrame = 0;
		moving = true;
	}

	public void rotateCamera(double up, double turn) {
		angle_az += turn;
		angle_alt = Math.max(-Math.PI / 2 + POLE_MARGIN, Math.min(Math.PI / 2 - POLE_MARGIN, angle_alt - up));
	}

	/** Divides the distance by the factor, kept between MinDistance radii and MAX_DISTANCE. */
	public void zoom(double factor) {
		if (moving)
			endDistance = limit(endDistance / factor);
		else
			distanceFromTarget = limit(distanceFromTarget / factor);
	}

	private double limit(double distance) {
		return Math.max(Constants.MinDistance * target.radius, Math.min(MAX_DISTANCE, distance));
	}
}
