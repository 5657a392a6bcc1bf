package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

/**
 * Orbits a target body: the camera stands distanceFromTarget away at the two angles and looks at
 * the target shifted by cameraOffset.
 */
public class SpaceCamera {
	public CelestialBody target = null;
	public double distanceFromTarget = 1;
	public double angle_alt = 0;
	public double angle_az = 0;
	public SimpleVector cameraOffset = new SimpleVector();
	public boolean moving = false;
	public Camera camera = null;
	public double MAX_DISTANCE = 1;

	public SpaceCamera(Camera camera, double maxDistance) {
		this.camera = camera;
		MAX_DISTANCE = maxDistance;
	}

	/** Places the camera for this frame. */
	public void update() {
	}

	public void newCameraTarget(CelestialBody newTarget, double newDistance) {
	}

	public void rotateCamera(double up, double turn) {
	}

	public void zoom(double factor) {
	}
}
