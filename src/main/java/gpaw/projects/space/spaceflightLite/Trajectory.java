package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.Polyline;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * The closed orbit line of a body about its parent, in scene units.
 */
public class Trajectory {
	private SimpleVector centeredPoints[] = null;
	private SimpleVector points[] = null;
	private CelestialBody parent = null;
	Polyline line = null;

	/** numberAngles even steps of true anomaly on the conic of the body's elements. */
	public void init(CelestialBody body, CelestialBody parent, RGBColor color, int numberAngles) {
		this.parent = parent;
		centeredPoints = new SimpleVector[numberAngles + 1];
		points = new SimpleVector[numberAngles + 1];
		for (int i = 0; i <= numberAngles; i++) {
			double angle = i * 2 * Math.PI / numberAngles;
			double R = body.semimajorAxis * (1 - body.eccentricity * body.eccentricity) / (1 + body.eccentricity * Math.cos(angle));
			double a = Math.sin(angle + body.argPeriapsis);
			double b = Math.cos(angle + body.argPeriapsis);
			centeredPoints[i] = new SimpleVector((body.cosAscendingNode * b - body.sinAscendingNode * a * body.cosInclination) * R,
					body.sinInclination * a * R,
					(body.sinAscendingNode * b + body.cosAscendingNode * a * body.cosInclination) * R);
			points[i] = new SimpleVector();
		}
		line = new Polyline(points, color);
		line.setWidth(1f);
		update();
	}

	/** Moves the line to where the parent stands now. */
	public void update() {
		for (int i = 0; i < points.length; i++) {
			points[i].set(centeredPoints[i]);
			points[i].add(parent.referencedPosition);
		}
		line.update(points);
	}

	public void loadToWorld(World world) {
		world.addPolyline(line);
	}
}
