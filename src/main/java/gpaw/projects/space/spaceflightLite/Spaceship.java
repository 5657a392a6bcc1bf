package gpaw.projects.space.spaceflightLite;

import java.util.Date;

/**
 * The one spaceship: flight planning, launch, flight and free flight. Planning works in SI units
 * (metres, m/s, seconds); the ship's conic keeps its semimajor axis in metres, its position is in
 * scene units relative to its parent.
 */
public class Spaceship implements Constants {
	/** The ship's path on the star map; R is the light years travelled. */
	static class StarmapTrajectory {
		double R = 0;
	}

	public double payload = 1000;
	public double deltaV, minSpaceshipDeltaV, maxSpaceshipDeltaV;
	public double spacecraftSpecificImpulse;
	public String spacecraftPropulsionMethodName = "", spacecraftPropulsionFuelName = "";
	public String launcherPropulsionMethodName = "", launcherPropulsionFuelName = "";
	public double spaceshipFuelMass, launcherFuelMass, totalMass;
	public double minLaunchDeltaV, finalTransitDeltaV, finalCaptureDeltaV, finalLandingDeltaV;
	public double launchTime, transitTime, captureTime, landingTime, totalTravelTime, timeToLaunch;
	public Date launchDate = new Date();
	public String waypoint1 = "", waypoint2 = "", waypoint3 = "";
	public int originStarIndex = -1, originPlanetIndex = -1, originSatelliteIndex = -1;
	public String originPlaceName = "";
	public int destinationStarIndex = -1, destinationPlanetIndex = -1, destinationSatelliteIndex = -1;
	public String destinationStarName = "", destinationPlanetName = "", destinationSatelliteName = "+";
	public CelestialBody spaceshipObject = null;
	public BasicTrajectory freeFlightTrajectory = null;
	public StarmapTrajectory starmapTrajectory = new StarmapTrajectory();

	// Rocket propulsion: methods, their fuels and vacuum specific impulses [s]
	private static final String[] METHODS = {"Solid-fuel rocket", "Liquid-fuel rocket"};
	private static final String[][] FUELS = {{"Ammonium perclorate", "KNO3/sucrose"}, {"LOX/LH2", "LOX/RP-1", "N2O4/UDMH"}};
	private static final double[][] ISP = {{268, 130}, {451, 348, 316}};
	private int spacecraftMethod, spacecraftFuel, launcherMethod, launcherFuel;
	private double launcherSpecificImpulse;

	// another star's system, read without 3D objects for its names and figures
	private SolarSystem otherSystem = null;
	private int otherStar = -1;

	// the plan: the body the transit goes about, its gravity and the transit's end radii [m]
	private CelestialBody hub;
	private double hubMu, hubR1, hubR2;
	// the transfer: conic (a [m], e), mean and true anomaly at departure, angle swept, speeds
	// [m/s] relative to circular orbits at both ends
	private double tA, tE, tM1, tNu1, sweep, vDep, vArr;

	// the flight (1 mission, 2 free flight); the mission's bodies, launch date, start and end of
	// the transit [ms], capture and landing times [s], legs' delta-v [m/s], transfer's conic
	private int mode = 0;
	private SolarSystem shipSystem;
	private int shipStarIndex;
	private CelestialBody origin, destination, flightHub, flightPlane;
	private long tLaunch, t1, t2;
	private double fCapture, fLanding, fTransitDeltaV, fCaptureDeltaV, fLandingDeltaV, fA, fE, fW;
	private double[] delta1, delta2;
	// the ship's conic: the gravity it moves in and its mean anomaly at time conicT0 [ms]
	private double conicMu, conicM0;
	private long conicT0;
	// for the spaceship HUD: speed relative to the parent [m/s], delta-v used [m/s]
	double hudSpeed, hudDeltaV;

	public void init() {
		originStarIndex = destinationStarIndex = ProgramManager.selectedStarSystem;
		originPlanetIndex = destinationPlanetIndex = ProgramManager.selectedPlanet;
		originSatelliteIndex = ProgramManager.selectedSatellite;
		originPlaceName = body(originStarIndex, originPlanetIndex, originSatelliteIndex).name;
		destinationStarName = ProgramManager.universe.stars[destinationStarIndex].name;
		changeDestinationPlanet();
		spacecraftMethod = launcherMethod = -1;
		changeSpacecraftPropulsionMethod();
		changeLauncherPropulsionMethod();
		deltaV = 0;
		calculateTravelParameters();
	}

	public void calculateTravelParameters() {
		CelestialBody o = body(originStarIndex, originPlanetIndex, originSatelliteIndex);
		CelestialBody d = body(destinationStarIndex, destinationPlanetIndex, destinationSatelliteIndex);
		long now = ProgramManager.time;

		// launch: from the surface to the launch orbit, then a Hohmann transfer to low orbit
		double r = radius(o), rLaunch = launchOrbitRadius * r, rLow = lowOrbitRadius * r;
		double a1 = (r + rLaunch) / 2, a2 = (rLaunch + rLow) / 2;
		minLaunchDeltaV = visViva(o, r, a1) - visViva(o, rLaunch, a1) + visViva(o, rLaunch, a2) - visViva(o, rLow, a2) + visViva(o, rLow, rLow);
		launchTime = halfPeriod(o, a1) + halfPeriod(o, a2);

		// landing: from low orbit down to the landing orbit's height, where an atmosphere brakes
		// the rest; without one the engine does
		r = radius(d);
		rLow = lowOrbitRadius * r;
		a1 = (rLow + landingOrbitRadius * r) / 2;
		finalLandingDeltaV = visViva(d, rLow, rLow) - visViva(d, rLow, a1) + (d.atmosphericPressure > 0 ? 0 : visViva(d, landingOrbitRadius * r, a1));
		landingTime = defaultLandingTime;
		captureTime = 2 * halfPeriod(d, rLow);

		double maxV = Math.min(c, spacecraftSpecificImpulse * g0 * Math.log((payload + MaxFuelMass) / payload));
		maxSpaceshipDeltaV = maxV / 1000;
		hub = common(o, d);
		long departure = now + (long) (launchTime * 1000);
		waypoint1 = o.name;
		waypoint3 = d.name;
		if (o == d) {
			// no transit: launch and land again
			finalTransitDeltaV = finalCaptureDeltaV = transitTime = captureTime = 0;
			waypoint2 = d.name;
			minSpaceshipDeltaV = finalLandingDeltaV / 1000;
			deltaV = Math.max(Math.min(deltaV, maxSpaceshipDeltaV), minSpaceshipDeltaV);
		} else if (hub == null) {
			// to another star: leave the system faster than its escape speed, cruise, brake; the
			// delta-v beyond the minimum is shared by the two burns and raises the cruise speed
			CelestialBody os = star(o), ds = star(d);
			double vEsc = Math.sqrt(2 * mu(os) / (child(o, os).semimajorAxis / Scale));
			double dep = leave(o, os, vEsc), cap = leave(d, ds, vEsc);
			minSpaceshipDeltaV = (dep + cap + finalLandingDeltaV) / 1000;
			deltaV = Math.max(Math.min(deltaV, maxSpaceshipDeltaV), minSpaceshipDeltaV);
			double extra = (deltaV - minSpaceshipDeltaV) * 1000 / 2;
			finalTransitDeltaV = dep + extra;
			finalCaptureDeltaV = cap + extra;
			transitTime = ProgramManager.universe.stars[originStarIndex].position.distance(ProgramManager.universe.stars[destinationStarIndex].position) * ly / (vEsc + extra);
			waypoint2 = destinationStarName;
		} else {
			// transfer about the hub between low orbit (of the hub) or the orbits of the hub's
			// bodies that carry origin and destination
			hubMu = mu(hub);
			hubR1 = o == hub ? lowOrbitRadius * radius(hub) : child(o, hub).semimajorAxis / Scale;
			hubR2 = d == hub ? lowOrbitRadius * radius(hub) : child(d, hub).semimajorAxis / Scale;
			double min = legs(o, d, 0) + finalLandingDeltaV;
			minSpaceshipDeltaV = min / 1000;
			deltaV = Math.max(Math.min(deltaV, maxSpaceshipDeltaV), minSpaceshipDeltaV);
			// a faster transfer spending the delta-v beyond the minimum
			double lo = 0, hi = c;
			for (int i = 0; i < 100 && deltaV * 1000 > min; i++) {
				double s = (lo + hi) / 2;
				if (legs(o, d, s) + finalLandingDeltaV < deltaV * 1000)
					lo = s;
				else
					hi = s;
			}
			legs(o, d, lo);
			waypoint2 = d == hub ? d.name : child(d, hub).name;
			if (o != hub && d != hub)
				departure = window(child(o, hub), child(d, hub), departure);
		}
		launchDate.setTime(departure - (long) (launchTime * 1000));
		timeToLaunch = (launchDate.getTime() - now) / 1000.0;
		totalTravelTime = launchTime + transitTime + captureTime + landingTime;

		// rocket equation: the payload is the spacecraft's dry mass; the launcher lifts the
		// spacecraft with its fuel
		spaceshipFuelMass = payload * (Math.exp(deltaV * 1000 / (spacecraftSpecificImpulse * g0)) - 1);
		launcherFuelMass = (payload + spaceshipFuelMass) * (Math.exp(minLaunchDeltaV / (launcherSpecificImpulse * g0)) - 1);
		totalMass = payload + spaceshipFuelMass + launcherFuelMass;
	}

	public void changeDestinationPlanet() {
		destinationPlanetIndex = (destinationPlanetIndex + 1) % system(destinationStarIndex).nplanets;
		destinationSatelliteIndex = -1;
		destinationPlanetName = getPlanetName(destinationStarIndex, destinationPlanetIndex);
		destinationSatelliteName = getSatelliteName(destinationStarIndex, destinationPlanetIndex, destinationSatelliteIndex);
	}

	public void changeDestinationSatellite() {
		destinationSatelliteIndex++;
		if (destinationSatelliteIndex >= system(destinationStarIndex).planets[destinationPlanetIndex].nsatellites)
			destinationSatelliteIndex = -1;
		destinationSatelliteName = getSatelliteName(destinationStarIndex, destinationPlanetIndex, destinationSatelliteIndex);
	}

	public void changeSpacecraftPropulsionMethod() {
		spacecraftMethod = (spacecraftMethod + 1) % METHODS.length;
		spacecraftFuel = -1;
		changeSpacecraftPropulsionFuel();
	}

	public void changeSpacecraftPropulsionFuel() {
		spacecraftFuel = (spacecraftFuel + 1) % FUELS[spacecraftMethod].length;
		spacecraftPropulsionMethodName = METHODS[spacecraftMethod];
		spacecraftPropulsionFuelName = FUELS[spacecraftMethod][spacecraftFuel];
		spacecraftSpecificImpulse = ISP[spacecraftMethod][spacecraftFuel];
	}

	public void changeLauncherPropulsionMethod() {
		launcherMethod = (launcherMethod + 1) % METHODS.length;
		launcherFuel = -1;
		changeLauncherPropulsionFuel();
	}

	public void changeLauncherPropulsionFuel() {
		launcherFuel = (launcherFuel + 1) % FUELS[launcherMethod].length;
		launcherPropulsionMethodName = METHODS[launcherMethod];
		launcherPropulsionFuelName = FUELS[launcherMethod][launcherFuel];
		launcherSpecificImpulse = ISP[launcherMethod][launcherFuel];
	}

	public String getPlanetName(int star, int planet) {
		return system(star).planets[planet].name;
	}

	public String getSatelliteName(int star, int planet, int satellite) {
		return satellite < 0 ? "+" : system(star).planets[planet].satellites[satellite].name;
	}

	public void launchSpaceship() {
		calculateTravelParameters();
		origin = body(originStarIndex, originPlanetIndex, originSatelliteIndex);
		destination = body(destinationStarIndex, destinationPlanetIndex, destinationSatelliteIndex);
		flightHub = hub;
		tLaunch = launchDate.getTime();
		t1 = tLaunch + (long) (launchTime * 1000);
		t2 = t1 + (long) (transitTime * 1000);
		fCapture = captureTime;
		fLanding = landingTime;
		fTransitDeltaV = finalTransitDeltaV;
		fCaptureDeltaV = finalCaptureDeltaV;
		fLandingDeltaV = finalLandingDeltaV;
		newShip(origin);
		if (origin != destination) {
			// the transfer's conic in the plane of the hub's body it leaves (or reaches), turned
			// so that it leaves the origin or reaches the destination where they are then
			flightPlane = child(origin == hub ? destination : origin, hub);
			double u1 = origin != hub ? angleInPlane(flightPlane, hubPosition(origin, t1)) : angleInPlane(flightPlane, hubPosition(destination, t2)) - sweep;
			fA = tA;
			fE = tE;
			fW = u1 - tNu1;
			conicMu = hubMu;
			conicM0 = tM1;
			conicT0 = t1;
			delta1 = origin == hub ? new double[3] : sub(hubPosition(origin, t1), transit(t1));
			delta2 = destination == hub ? new double[3] : sub(hubPosition(destination, t2), transit(t2));
		}
		mode = 1;
		ProgramManager.freeFlightMode = false;
		ProgramManager.engineOn = false;
		showShip(origin);
	}

	public void initFreeFlightMode() {
		CelestialBody earth = ProgramManager.solarSystem.spaceCamera.target;
		newShip(earth);
		// a circular low orbit, prograde in the reference plane
		double r = lowOrbitRadius * radius(earth);
		setConic(new double[] {r, 0, 0}, new double[] {0, 0, Math.sqrt(mu(earth) / r)}, mu(earth), ProgramManager.time);
		mode = 2;
		deltaV = hudDeltaV = 0;
		ProgramManager.freeFlightMode = true;
		ProgramManager.engineOn = false;
		showShip(earth);
	}

	/** The engine in free flight: a prograde thrust of one g0 for the simulated seconds. */
	void accelerate(double seconds) {
		if (mode != 2 || !ProgramManager.engineOn || seconds <= 0)
			return;
		double dv = Math.min(g0 * seconds, MaxDeltaV - deltaV);
		CelestialBody s = spaceshipObject;
		double p = s.semimajorAxis * (1 - s.eccentricity * s.eccentricity), u = s.trueAnomaly + s.argPeriapsis;
		double vr = Math.sqrt(conicMu / p) * s.eccentricity * Math.sin(s.trueAnomaly);
		double vt = Math.sqrt(conicMu / p) * (1 + s.eccentricity * Math.cos(s.trueAnomaly));
		double[] r = place(s, p / (1 + s.eccentricity * Math.cos(s.trueAnomaly)), u);
		double[] v = place(s, vr, u), t = place(s, vt, u + Math.PI / 2);
		double speed = Math.sqrt(vr * vr + vt * vt);
		for (int i = 0; i < 3; i++)
			v[i] = (v[i] + t[i]) * (1 + dv / speed);
		setConic(r, v, conicMu, ProgramManager.time);
		deltaV += dv;
		hudDeltaV = deltaV;
	}

	/** Sets the ship's conic from its position [m] and velocity [m/s] relative to its parent. */
	void setConic(double[] r, double[] v, double mu, long time) {
		CelestialBody s = spaceshipObject;
		// in axes with the reference plane's normal last: (x, z, y)
		double hx = r[2] * v[1] - r[1] * v[2], hy = r[1] * v[0] - r[0] * v[1], hz = r[0] * v[2] - r[2] * v[0];
		double h = Math.sqrt(hx * hx + hy * hy + hz * hz), rl = length(r), rv = r[0] * v[0] + r[1] * v[1] + r[2] * v[2];
		s.semimajorAxis = -mu / (2 * (length(v) * length(v) / 2 - mu / rl));
		double eCos = h * h / (mu * rl) - 1, eSin = h * rv / (mu * rl), e = Math.hypot(eCos, eSin);
		double nu = Math.atan2(eSin, eCos);
		s.eccentricity = e;
		s.inclination = Math.acos(hz / h);
		s.longAscendingNode = hx == 0 && hy == 0 ? 0 : Math.atan2(hx, -hy);
		copyPlane(s, s);
		s.argPeriapsis = angleInPlane(s, r) - nu;
		s.trueAnomaly = (nu + 2 * Math.PI) % (2 * Math.PI);
		if (s.semimajorAxis > 0) {
			double E = 2 * Math.atan2(Math.sqrt(Math.max(0, 1 - e)) * Math.sin(nu / 2), Math.sqrt(1 + e) * Math.cos(nu / 2));
			conicM0 = E - e * Math.sin(E);
		} else {
			double x = Math.sqrt((e - 1) / (e + 1)) * Math.tan(nu / 2), H = Math.log((1 + x) / (1 - x));
			conicM0 = e * Math.sinh(H) - H;
		}
		conicMu = mu;
		conicT0 = time;
	}

	/** Moves the ship along its conic to the time [ms]; its position [m] relative to the focus. */
	private double[] coast(long time) {
		CelestialBody s = spaceshipObject;
		double a = s.semimajorAxis, e = s.eccentricity, x, r;
		double M = conicM0 + Math.sqrt(conicMu / Math.abs(a * a * a)) * (time - conicT0) / 1000.0;
		if (a > 0) {
			x = CelestialBody.kepler(e, M);
			r = a * (1 - e * Math.cos(x));
		} else {
			x = keplerHyperbolic(e, M);
			r = a * (1 - e * Math.cosh(x));
		}
		double nu = trueAnomaly(e, x, a > 0);
		s.trueAnomaly = (nu + 4 * Math.PI) % (2 * Math.PI);
		hudSpeed = Math.sqrt(conicMu * Math.max(0, 2 / r - 1 / a));
		return place(s, r, nu + s.argPeriapsis);
	}

	/** The ship on the mission's transfer at the time [ms], its position [m] about the hub. */
	private double[] transit(long time) {
		CelestialBody s = spaceshipObject;
		s.parentObject = flightHub;
		s.semimajorAxis = fA;
		s.eccentricity = fE;
		s.argPeriapsis = fW;
		copyPlane(flightPlane, s);
		return coast(time);
	}

	/** Where the mission puts the ship at the time [ms]; its position [m] relative to its parent. */
	private double[] fly(long time) {
		CelestialBody s = spaceshipObject;
		if (time >= t1 && time < t2) {
			// on the transfer; the offsets at both ends fade so that it leaves and meets the bodies
			double f = (time - t1) / (double) (t2 - t1);
			double[] p = transit(time);
			for (int i = 0; i < 3; i++)
				p[i] += (1 - f) * delta1[i] + f * delta2[i];
			hudDeltaV = fTransitDeltaV;
			return p;
		}
		// in the reference plane about the origin (landed until the launch date, then climbing
		// to low orbit) or the destination (captured in low orbit, then landing)
		CelestialBody b = time < t1 ? origin : destination;
		double r = radius(b), rLow = lowOrbitRadius * r, f;
		double seconds = Math.max(0, time - (time < t1 ? tLaunch : t2)) / 1000.0;
		if (time < t1) {
			f = seconds * 1000 / (t1 - tLaunch);
			hudDeltaV = 0;
		} else {
			f = 1 - Math.min(1, Math.max(0, (seconds - fCapture) / fLanding));
			seconds = Math.min(seconds, fCapture + fLanding);
			hudDeltaV = (t2 > t1 ? fTransitDeltaV : 0) + (seconds > 0 ? fCaptureDeltaV : 0) + (f < 1 ? fLandingDeltaV : 0);
		}
		r += (rLow - r) * f;
		s.parentObject = b;
		s.semimajorAxis = f > 0 ? r : 0;
		s.eccentricity = s.inclination = s.longAscendingNode = s.argPeriapsis = 0;
		copyPlane(s, s);
		double u = seconds * Math.sqrt(mu(b) / (rLow * rLow * rLow));
		s.trueAnomaly = u % (2 * Math.PI);
		hudSpeed = f > 0 ? Math.sqrt(mu(b) / r) : 0;
		return place(s, r, u);
	}

	/** Makes the ship's body if there is none, about this parent. */
	private void newShip(CelestialBody parent) {
		if (spaceshipObject == null) {
			spaceshipObject = new CelestialBody() {
				@Override
				public void updatePosition(long time, CelestialBody reference) {
					if (ProgramManager.solarSystem != shipSystem) {
						if (ProgramManager.selectedStarSystem != shipStarIndex) {
							// another star's system was loaded: the ship stays behind in the one it left
							spaceshipObject = null;
							mode = 0;
							ProgramManager.freeFlightMode = ProgramManager.spaceshipMode = false;
							return;
						}
						// the same star's system loaded again (after a pause): the flight goes on in it
						resumeFlight();
					}
					double[] p = mode == 2 ? coast(time) : fly(time);
					position.set((float) (p[0] * Scale), (float) (p[1] * Scale), (float) (p[2] * Scale));
					referencedPosition.set(parentObject.referencedPosition);
					referencedPosition.add(position);
					freeFlightTrajectory.refresh(Spaceship.this);
					SpaceCamera camera = ProgramManager.solarSystem.spaceCamera;
					ProgramManager.spaceshipMode = camera.target == this && camera.distanceFromTarget < distanceSpaceshipMode;
				}
			};
			spaceshipObject.objectType = OBJ_SPACESHIP;
			spaceshipObject.name = "Spaceship";
			spaceshipObject.nameWithReplacedCharacters = "spaceship";
			spaceshipObject.radius = 0.01;
			spaceshipObject.mass = 1000;
		}
		spaceshipObject.parentObject = parent;
	}

	/** Places the ship, draws its path and flies the camera to it. */
	private void showShip(CelestialBody near) {
		SolarSystem system = ProgramManager.solarSystem;
		if (freeFlightTrajectory != null)
			freeFlightTrajectory.removeFromWorld(system.world);
		shipSystem = system;
		shipStarIndex = ProgramManager.selectedStarSystem;
		freeFlightTrajectory = new BasicTrajectory();
		freeFlightTrajectory.init(spaceshipObject, YELLOW, 90);
		freeFlightTrajectory.loadToWorld(system.world);
		spaceshipObject.updatePosition(ProgramManager.time, null);
		system.spaceCamera.newCameraTarget(spaceshipObject, 4 * near.radius);
	}

	/** Takes the flight's bodies again in the newly loaded system and shows the ship there. */
	private void resumeFlight() {
		spaceshipObject.parentObject = again(spaceshipObject.parentObject);
		if (mode == 1) {
			origin = again(origin);
			destination = again(destination);
			flightHub = again(flightHub);
			flightPlane = again(flightPlane);
		}
		showShip(mode == 2 ? spaceshipObject.parentObject : origin);
	}

	/** The body at the indexes of b in the system loaded now: a star, a planet, its moon or the barycentre. */
	private CelestialBody again(CelestialBody b) {
		SolarSystem system = ProgramManager.solarSystem;
		if (b == null)
			return null;
		else if (b instanceof Star)
			return system.stars[b.objectIndex];
		else if (b instanceof Planet)
			return system.planets[b.objectIndex];
		else if (b.parentObject instanceof Planet)
			return system.planets[b.parentObject.objectIndex].satellites[b.objectIndex];
		return system.barycenter;
	}

	/** Departure time [ms] of the first launch window from the time t: b arrives at the transfer's end with the ship. */
	private long window(CelestialBody a, CelestialBody b, long t) {
		double w = b.translation_w - a.translation_w;
		if (w == 0)
			return t;
		double phase = phase(a, b, t);
		double wait = (-phase * Math.signum(w) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI) / Math.abs(w);
		long window = t + (long) wait;
		// the orbits are not circles: correct by the phase left
		for (int i = 0; i < 4; i++)
			window -= (long) (Math.IEEEremainder(phase(a, b, window), 2 * Math.PI) / w);
		return window < t ? window + (long) (2 * Math.PI / Math.abs(w)) : window;
	}

	/** How far b at the arrival is past the transfer's end when leaving a at the time t [rad]. */
	private double phase(CelestialBody a, CelestialBody b, long t) {
		return angleInPlane(a, hubPosition(b, t + (long) (transitTime * 1000))) - angleInPlane(a, hubPosition(a, t)) - sweep;
	}

	/** The spacecraft's transit and capture delta-v [m/s] on the transfer that spends s more. */
	private double legs(CelestialBody o, CelestialBody d, double s) {
		transfer(hubMu, hubR1, hubR2, s);
		finalTransitDeltaV = o == hub ? vDep : leave(o, child(o, hub), vDep);
		finalCaptureDeltaV = d == hub ? vArr : leave(d, child(d, hub), vArr);
		return finalTransitDeltaV + finalCaptureDeltaV;
	}

	/**
	 * The transfer about a body of gravity mu from radius r1 to r2 [m]. It leaves tangentially,
	 * s m/s faster (outward) or slower (inward) than the Hohmann transfer; inward past a straight
	 * fall, s adds speed towards the body.
	 */
	private void transfer(double mu, double r1, double r2, double s) {
		boolean in = r2 < r1;
		double vh = Math.sqrt(2 * mu * r2 / (r1 * (r1 + r2)));
		double vt = in ? Math.max(vh - s, 0) : vh + s, vr = in ? Math.min(vh - s, 0) : 0;
		double h = r1 * vt, energy = (vt * vt + vr * vr) / 2 - mu / r1, vt2 = h / r2;
		tA = -mu / (2 * energy);
		tE = Math.sqrt(Math.max(0, 1 + 2 * energy * h * h / (mu * mu)));
		vDep = Math.hypot(vt - Math.sqrt(mu / r1), vr);
		vArr = Math.hypot(vt2 - Math.sqrt(mu / r2), Math.sqrt(Math.max(0, 2 * (energy + mu / r2) - vt2 * vt2)));
		// anomalies on the outgoing half; inward the ship is on the incoming half
		double x1 = anomaly(r1), x2 = anomaly(r2);
		double m1 = tA > 0 ? x1 - tE * Math.sin(x1) : tE * Math.sinh(x1) - x1;
		double m2 = tA > 0 ? x2 - tE * Math.sin(x2) : tE * Math.sinh(x2) - x2;
		tM1 = in ? -m1 : m1;
		tNu1 = in ? -trueAnomaly(tE, x1, tA > 0) : trueAnomaly(tE, x1, tA > 0);
		sweep = Math.abs(trueAnomaly(tE, x2, tA > 0) - trueAnomaly(tE, x1, tA > 0));
		transitTime = Math.abs(m2 - m1) / Math.sqrt(mu / Math.abs(tA * tA * tA));
	}

	/** The eccentric (or hyperbolic) anomaly at the radius r [m] on the transfer's outgoing half. */
	private double anomaly(double r) {
		double x = (1 - r / tA) / tE;
		return tA > 0 ? Math.acos(Math.max(-1, Math.min(1, x))) : Math.log(Math.max(1, x) + Math.sqrt(Math.max(1, x) * Math.max(1, x) - 1));
	}

	/** The burn [m/s] from low orbit about b that leaves top (b or a body b goes about) at the speed v. */
	private static double leave(CelestialBody b, CelestialBody top, double v) {
		for (; top != b; top = child(b, top)) {
			// at the orbit of the body about top, relative to that body
			double mu = mu(top), a = child(b, top).semimajorAxis / Scale;
			v = Math.abs(Math.sqrt(v * v + 2 * mu / a) - Math.sqrt(mu / a));
		}
		double r = lowOrbitRadius * radius(b);
		return Math.sqrt(v * v + 2 * mu(b) / r) - Math.sqrt(mu(b) / r);
	}

	/** Kepler's equation e sinh H - H = M for a hyperbola. */
	private static double keplerHyperbolic(double e, double M) {
		double H = Math.signum(M) * Math.log(2 * Math.abs(M) / e + 1.8);
		for (int i = 0; i < 100 && M != 0; i++) {
			double d = (e * Math.sinh(H) - H - M) / (e * Math.cosh(H) - 1);
			H -= d;
			if (Math.abs(d) < 1e-13)
				break;
		}
		return H;
	}

	/** The true anomaly from the eccentric (ellipse) or hyperbolic anomaly x. */
	private static double trueAnomaly(double e, double x, boolean ellipse) {
		if (ellipse)
			return 2 * Math.atan2(Math.sqrt(1 + e) * Math.sin(x / 2), Math.sqrt(Math.max(0, 1 - e)) * Math.cos(x / 2));
		return 2 * Math.atan(Math.sqrt((e + 1) / Math.max(1e-12, e - 1)) * Math.tanh(x / 2));
	}

	/** The point at the distance r and angle u from the node in the orbit plane of p, as orbits are drawn. */
	private static double[] place(CelestialBody p, double r, double u) {
		double a = Math.sin(u), b = Math.cos(u);
		return new double[] {(p.cosAscendingNode * b - p.sinAscendingNode * a * p.cosInclination) * r, p.sinInclination * a * r,
				(p.sinAscendingNode * b + p.cosAscendingNode * a * p.cosInclination) * r};
	}

	/** The angle of the point v from the node in the orbit plane of p. */
	private static double angleInPlane(CelestialBody p, double[] v) {
		double x = v[0] * p.cosAscendingNode + v[2] * p.sinAscendingNode;
		double y = (v[2] * p.cosAscendingNode - v[0] * p.sinAscendingNode) * p.cosInclination + v[1] * p.sinInclination;
		return Math.atan2(y, x);
	}

	private static void copyPlane(CelestialBody from, CelestialBody to) {
		to.inclination = from.inclination;
		to.longAscendingNode = from.longAscendingNode;
		to.setPlaneTerms();
	}

	/** Position [m] of b relative to the hub at the time [ms], from the orbits of b and its parents. */
	private double[] hubPosition(CelestialBody b, long time) {
		double[] p = new double[3];
		for (; b != hub; b = b.parentObject) {
			double E = CelestialBody.kepler(b.eccentricity, b.meanAnomaly1970 + b.translation_w * time);
			double[] q = place(b, b.semimajorAxis / Scale * (1 - b.eccentricity * Math.cos(E)), trueAnomaly(b.eccentricity, E, true) + b.argPeriapsis);
			for (int i = 0; i < 3; i++)
				p[i] += q[i];
		}
		return p;
	}

	/** The body at these indexes: a planet, or its moon. */
	private CelestialBody body(int star, int planet, int satellite) {
		Planet p = system(star).planets[planet];
		return satellite < 0 ? p : p.satellites[satellite];
	}

	private SolarSystem system(int star) {
		if (star == ProgramManager.selectedStarSystem)
			return ProgramManager.solarSystem;
		if (star != otherStar) {
			otherSystem = new SolarSystem();
			otherSystem.loadData(ProgramManager.context, "system_" + ProgramManager.universe.stars[star].name.toLowerCase().replace(" ", "_").replace("-", "_").replace("'", ""));
			otherStar = star;
		}
		return otherSystem;
	}

	/** The nearest body that both go about (or are), null in different systems. */
	private static CelestialBody common(CelestialBody a, CelestialBody b) {
		for (CelestialBody x = a; x != null; x = x.parentObject)
			for (CelestialBody y = b; y != null; y = y.parentObject)
				if (x == y)
					return x;
		return null;
	}

	/** The body that b is or goes about which goes about top. */
	private static CelestialBody child(CelestialBody b, CelestialBody top) {
		while (b.parentObject != top)
			b = b.parentObject;
		return b;
	}

	/** The star (or barycentre) that the planet goes about, or the moon's planet does. */
	private static CelestialBody star(CelestialBody b) {
		return b instanceof Planet ? b.parentObject : b.parentObject.parentObject;
	}

	private static double mu(CelestialBody b) {
		return G * b.mass;
	}

	private static double radius(CelestialBody b) {
		return b.radius / Scale;
	}

	/** Speed [m/s] at the radius r on an orbit about b of semimajor axis a. */
	private static double visViva(CelestialBody b, double r, double a) {
		return Math.sqrt(mu(b) * (2 / r - 1 / a));
	}

	private static double halfPeriod(CelestialBody b, double a) {
		return Math.PI * Math.sqrt(a * a * a / mu(b));
	}

	private static double length(double[] v) {
		return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
	}

	private static double[] sub(double[] a, double[] b) {
		return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
	}
}
