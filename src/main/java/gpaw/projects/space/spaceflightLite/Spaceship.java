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
	public double deltaV;
	public double minSpaceshipDeltaV;
	public double maxSpaceshipDeltaV;
	public double spacecraftSpecificImpulse;
	public String spacecraftPropulsionMethodName = "";
	public String spacecraftPropulsionFuelName = "";
	public String launcherPropulsionMethodName = "";
	public String launcherPropulsionFuelName = "";
	public double spaceshipFuelMass;
	public double launcherFuelMass;
	public double totalMass;
	public double minLaunchDeltaV;
	public double finalTransitDeltaV;
	public double finalCaptureDeltaV;
	public double finalLandingDeltaV;
	public double launchTime;
	public double transitTime;
	public double captureTime;
	public double landingTime;
	public double totalTravelTime;
	public double timeToLaunch;
	public Date launchDate = new Date();
	public String waypoint1 = "";
	public String waypoint2 = "";
	public String waypoint3 = "";
	public int originStarIndex = -1;
	public int originPlanetIndex = -1;
	public int originSatelliteIndex = -1;
	public String originPlaceName = "";
	public int destinationStarIndex = -1;
	public int destinationPlanetIndex = -1;
	public int destinationSatelliteIndex = -1;
	public String destinationStarName = "";
	public String destinationPlanetName = "";
	public String destinationSatelliteName = "+";
	public CelestialBody spaceshipObject = null;
	public BasicTrajectory freeFlightTrajectory = null;
	public StarmapTrajectory starmapTrajectory = new StarmapTrajectory();

	// Rocket propulsion: methods, their fuels and vacuum specific impulses [s]
	private static final String[] METHODS = {"Solid-fuel rocket", "Liquid-fuel rocket"};
	private static final String[][] FUELS = {{"Ammonium perclorate", "KNO3/sucrose"}, {"LOX/LH2", "LOX/RP-1", "N2O4/UDMH"}};
	private static final double[][] ISP = {{268, 130}, {451, 348, 316}};
	private int spacecraftMethod;
	private int spacecraftFuel;
	private int launcherMethod;
	private int launcherFuel;
	private double launcherSpecificImpulse;

	// another star's system, read without 3D objects for its names and figures
	private SolarSystem otherSystem = null;
	private int otherStarIndex = -1;

	// the plan: the body the transit goes about, its gravitational parameter and the transit's
	// end radii [m]
	private CelestialBody hub;
	private double hubGravitationalParameter;
	private double hubDepartureRadius;
	private double hubArrivalRadius;
	// the transfer: its conic (semimajor axis [m], eccentricity), mean and true anomaly at
	// departure, angle swept, speeds [m/s] relative to circular orbits at both ends
	private double transferSemimajorAxis;
	private double transferEccentricity;
	private double transferDepartureMeanAnomaly;
	private double transferDepartureTrueAnomaly;
	private double sweep;
	private double departureExcessSpeed;
	private double arrivalExcessSpeed;

	// the flight (1 mission, 2 free flight); the mission's bodies, launch date, start and end of
	// the transit [ms], capture and landing times [s], legs' delta-v [m/s], transfer's conic
	private int mode = 0;
	private SolarSystem shipSystem;
	private int shipStarIndex;
	private CelestialBody origin;
	private CelestialBody destination;
	private CelestialBody flightHub;
	private CelestialBody flightPlane;
	private long flightLaunchTime;
	private long transitStartTime;
	private long transitEndTime;
	private double flightCaptureTime;
	private double flightLandingTime;
	private double flightTransitDeltaV;
	private double flightCaptureDeltaV;
	private double flightLandingDeltaV;
	private double flightSemimajorAxis;
	private double flightEccentricity;
	private double flightArgPeriapsis;
	private double[] departureOffset;
	private double[] arrivalOffset;
	// the ship's conic: the gravitational parameter it moves in and its mean anomaly at the time
	// conicEpoch [ms]
	private double conicGravitationalParameter;
	private double conicMeanAnomaly;
	private long conicEpoch;
	// for the spaceship HUD: speed relative to the parent [m/s], delta-v used [m/s]
	double hudSpeed;
	double hudDeltaV;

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
		CelestialBody originBody = body(originStarIndex, originPlanetIndex, originSatelliteIndex);
		CelestialBody destinationBody = body(destinationStarIndex, destinationPlanetIndex, destinationSatelliteIndex);
		long now = ProgramManager.time;

		// launch: from the surface to the launch orbit, then a Hohmann transfer to low orbit
		double surfaceRadius = radius(originBody);
		double launchRadius = launchOrbitRadius * surfaceRadius;
		double lowRadius = lowOrbitRadius * surfaceRadius;
		double climbSemimajorAxis = (surfaceRadius + launchRadius) / 2;
		double raiseSemimajorAxis = (launchRadius + lowRadius) / 2;
		minLaunchDeltaV = visViva(originBody, surfaceRadius, climbSemimajorAxis) - visViva(originBody, launchRadius, climbSemimajorAxis)
				+ visViva(originBody, launchRadius, raiseSemimajorAxis) - visViva(originBody, lowRadius, raiseSemimajorAxis)
				+ visViva(originBody, lowRadius, lowRadius);
		launchTime = halfPeriod(originBody, climbSemimajorAxis) + halfPeriod(originBody, raiseSemimajorAxis);

		// landing: from low orbit down to the landing orbit's height, where an atmosphere brakes
		// the rest; without one the engine does
		surfaceRadius = radius(destinationBody);
		lowRadius = lowOrbitRadius * surfaceRadius;
		double descentSemimajorAxis = (lowRadius + landingOrbitRadius * surfaceRadius) / 2;
		finalLandingDeltaV = visViva(destinationBody, lowRadius, lowRadius) - visViva(destinationBody, lowRadius, descentSemimajorAxis)
				+ (destinationBody.atmosphericPressure > 0 ? 0 : visViva(destinationBody, landingOrbitRadius * surfaceRadius, descentSemimajorAxis));
		landingTime = defaultLandingTime;
		captureTime = 2 * halfPeriod(destinationBody, lowRadius);

		double reachableDeltaV = Math.min(c, spacecraftSpecificImpulse * g0 * Math.log((payload + MaxFuelMass) / payload));
		maxSpaceshipDeltaV = reachableDeltaV / 1000;
		hub = common(originBody, destinationBody);
		long departure = now + (long) (launchTime * 1000);
		waypoint1 = originBody.name;
		waypoint3 = destinationBody.name;
		if (originBody == destinationBody) {
			// no transit: launch and land again
			finalTransitDeltaV = finalCaptureDeltaV = transitTime = captureTime = 0;
			waypoint2 = destinationBody.name;
			minSpaceshipDeltaV = finalLandingDeltaV / 1000;
			deltaV = Math.max(Math.min(deltaV, maxSpaceshipDeltaV), minSpaceshipDeltaV);
		} else if (hub == null) {
			// to another star: leave the system faster than its escape speed, cruise, brake; the
			// delta-v beyond the minimum is shared by the two burns and raises the cruise speed
			CelestialBody originStar = star(originBody);
			CelestialBody destinationStar = star(destinationBody);
			double escapeSpeed = Math.sqrt(2 * mu(originStar) / (child(originBody, originStar).semimajorAxis / Scale));
			double departureDeltaV = leave(originBody, originStar, escapeSpeed);
			double captureDeltaV = leave(destinationBody, destinationStar, escapeSpeed);
			minSpaceshipDeltaV = (departureDeltaV + captureDeltaV + finalLandingDeltaV) / 1000;
			deltaV = Math.max(Math.min(deltaV, maxSpaceshipDeltaV), minSpaceshipDeltaV);
			double extra = (deltaV - minSpaceshipDeltaV) * 1000 / 2;
			finalTransitDeltaV = departureDeltaV + extra;
			finalCaptureDeltaV = captureDeltaV + extra;
			transitTime = ProgramManager.universe.stars[originStarIndex].position.distance(ProgramManager.universe.stars[destinationStarIndex].position) * ly / (escapeSpeed + extra);
			waypoint2 = destinationStarName;
		} else {
			// transfer about the hub between low orbit (of the hub) or the orbits of the hub's
			// bodies that carry origin and destination
			hubGravitationalParameter = mu(hub);
			if (originBody == hub)
				hubDepartureRadius = lowOrbitRadius * radius(hub);
			else
				hubDepartureRadius = child(originBody, hub).semimajorAxis / Scale;
			if (destinationBody == hub)
				hubArrivalRadius = lowOrbitRadius * radius(hub);
			else
				hubArrivalRadius = child(destinationBody, hub).semimajorAxis / Scale;
			double minimumDeltaV = legs(originBody, destinationBody, 0) + finalLandingDeltaV;
			minSpaceshipDeltaV = minimumDeltaV / 1000;
			deltaV = Math.max(Math.min(deltaV, maxSpaceshipDeltaV), minSpaceshipDeltaV);
			// a faster transfer spending the delta-v beyond the minimum
			double low = 0;
			double high = c;
			for (int i = 0; i < 100 && deltaV * 1000 > minimumDeltaV; i++) {
				double extraSpeed = (low + high) / 2;
				if (legs(originBody, destinationBody, extraSpeed) + finalLandingDeltaV < deltaV * 1000)
					low = extraSpeed;
				else
					high = extraSpeed;
			}
			legs(originBody, destinationBody, low);
			waypoint2 = destinationBody == hub ? destinationBody.name : child(destinationBody, hub).name;
			if (originBody != hub && destinationBody != hub)
				departure = window(child(originBody, hub), child(destinationBody, hub), departure);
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
		flightLaunchTime = launchDate.getTime();
		transitStartTime = flightLaunchTime + (long) (launchTime * 1000);
		transitEndTime = transitStartTime + (long) (transitTime * 1000);
		flightCaptureTime = captureTime;
		flightLandingTime = landingTime;
		flightTransitDeltaV = finalTransitDeltaV;
		flightCaptureDeltaV = finalCaptureDeltaV;
		flightLandingDeltaV = finalLandingDeltaV;
		newShip(origin);
		if (origin != destination) {
			// the transfer's conic in the plane of the hub's body it leaves (or reaches), turned
			// so that it leaves the origin or reaches the destination where they are then
			double departureAngle;
			if (origin != hub) {
				flightPlane = child(origin, hub);
				departureAngle = angleInPlane(flightPlane, hubPosition(origin, transitStartTime));
			} else {
				flightPlane = child(destination, hub);
				departureAngle = angleInPlane(flightPlane, hubPosition(destination, transitEndTime)) - sweep;
			}
			flightSemimajorAxis = transferSemimajorAxis;
			flightEccentricity = transferEccentricity;
			flightArgPeriapsis = departureAngle - transferDepartureTrueAnomaly;
			conicGravitationalParameter = hubGravitationalParameter;
			conicMeanAnomaly = transferDepartureMeanAnomaly;
			conicEpoch = transitStartTime;
			if (origin == hub)
				departureOffset = new double[3];
			else
				departureOffset = sub(hubPosition(origin, transitStartTime), transit(transitStartTime));
			if (destination == hub)
				arrivalOffset = new double[3];
			else
				arrivalOffset = sub(hubPosition(destination, transitEndTime), transit(transitEndTime));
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
		double lowRadius = lowOrbitRadius * radius(earth);
		setConic(new double[] {lowRadius, 0, 0}, new double[] {0, 0, Math.sqrt(mu(earth) / lowRadius)}, mu(earth), ProgramManager.time);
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
		double speedChange = Math.min(g0 * seconds, MaxDeltaV - deltaV);
		CelestialBody ship = spaceshipObject;
		double semilatusRectum = ship.semimajorAxis * (1 - ship.eccentricity * ship.eccentricity);
		double angle = ship.trueAnomaly + ship.argPeriapsis;
		double radialSpeed = Math.sqrt(conicGravitationalParameter / semilatusRectum) * ship.eccentricity * Math.sin(ship.trueAnomaly);
		double transverseSpeed = Math.sqrt(conicGravitationalParameter / semilatusRectum) * (1 + ship.eccentricity * Math.cos(ship.trueAnomaly));
		double[] position = place(ship, semilatusRectum / (1 + ship.eccentricity * Math.cos(ship.trueAnomaly)), angle);
		double[] velocity = place(ship, radialSpeed, angle);
		double[] transverse = place(ship, transverseSpeed, angle + Math.PI / 2);
		double speed = Math.sqrt(radialSpeed * radialSpeed + transverseSpeed * transverseSpeed);
		for (int i = 0; i < 3; i++)
			velocity[i] = (velocity[i] + transverse[i]) * (1 + speedChange / speed);
		setConic(position, velocity, conicGravitationalParameter, ProgramManager.time);
		deltaV += speedChange;
		hudDeltaV = deltaV;
	}

	/** Sets the ship's conic from its position [m] and velocity [m/s] relative to its parent. */
	void setConic(double[] position, double[] velocity, double mu, long time) {
		CelestialBody ship = spaceshipObject;
		// the angular momentum in axes with the reference plane's normal last: (x, z, y)
		double momentumX = position[2] * velocity[1] - position[1] * velocity[2];
		double momentumY = position[1] * velocity[0] - position[0] * velocity[1];
		double momentumZ = position[0] * velocity[2] - position[2] * velocity[0];
		double angularMomentum = Math.sqrt(momentumX * momentumX + momentumY * momentumY + momentumZ * momentumZ);
		double distance = length(position);
		double radialProduct = position[0] * velocity[0] + position[1] * velocity[1] + position[2] * velocity[2];
		ship.semimajorAxis = -mu / (2 * (length(velocity) * length(velocity) / 2 - mu / distance));
		double eCos = angularMomentum * angularMomentum / (mu * distance) - 1;
		double eSin = angularMomentum * radialProduct / (mu * distance);
		double e = Math.hypot(eCos, eSin);
		double trueAnomaly = Math.atan2(eSin, eCos);
		ship.eccentricity = e;
		ship.inclination = Math.acos(momentumZ / angularMomentum);
		ship.longAscendingNode = momentumX == 0 && momentumY == 0 ? 0 : Math.atan2(momentumX, -momentumY);
		copyPlane(ship, ship);
		ship.argPeriapsis = angleInPlane(ship, position) - trueAnomaly;
		ship.trueAnomaly = (trueAnomaly + 2 * Math.PI) % (2 * Math.PI);
		if (ship.semimajorAxis > 0) {
			double E = 2 * Math.atan2(Math.sqrt(Math.max(0, 1 - e)) * Math.sin(trueAnomaly / 2), Math.sqrt(1 + e) * Math.cos(trueAnomaly / 2));
			conicMeanAnomaly = E - e * Math.sin(E);
		} else {
			double halfTanh = Math.sqrt((e - 1) / (e + 1)) * Math.tan(trueAnomaly / 2);
			double H = Math.log((1 + halfTanh) / (1 - halfTanh));
			conicMeanAnomaly = e * Math.sinh(H) - H;
		}
		conicGravitationalParameter = mu;
		conicEpoch = time;
	}

	/** Moves the ship along its conic to the time [ms]; its position [m] relative to the focus. */
	private double[] coast(long time) {
		CelestialBody ship = spaceshipObject;
		double semimajorAxis = ship.semimajorAxis;
		double e = ship.eccentricity;
		double anomaly;
		double distance;
		double M = conicMeanAnomaly + Math.sqrt(conicGravitationalParameter / Math.abs(semimajorAxis * semimajorAxis * semimajorAxis)) * (time - conicEpoch) / 1000.0;
		if (semimajorAxis > 0) {
			anomaly = CelestialBody.kepler(e, M);
			distance = semimajorAxis * (1 - e * Math.cos(anomaly));
		} else {
			anomaly = keplerHyperbolic(e, M);
			distance = semimajorAxis * (1 - e * Math.cosh(anomaly));
		}
		double trueAnomaly = trueAnomaly(e, anomaly, semimajorAxis > 0);
		ship.trueAnomaly = (trueAnomaly + 4 * Math.PI) % (2 * Math.PI);
		hudSpeed = Math.sqrt(conicGravitationalParameter * Math.max(0, 2 / distance - 1 / semimajorAxis));
		return place(ship, distance, trueAnomaly + ship.argPeriapsis);
	}

	/** The ship on the mission's transfer at the time [ms], its position [m] about the hub. */
	private double[] transit(long time) {
		CelestialBody ship = spaceshipObject;
		ship.parentObject = flightHub;
		ship.semimajorAxis = flightSemimajorAxis;
		ship.eccentricity = flightEccentricity;
		ship.argPeriapsis = flightArgPeriapsis;
		copyPlane(flightPlane, ship);
		return coast(time);
	}

	/** Where the mission puts the ship at the time [ms]; its position [m] relative to its parent. */
	private double[] fly(long time) {
		CelestialBody ship = spaceshipObject;
		if (time >= transitStartTime && time < transitEndTime) {
			// on the transfer; the offsets at both ends fade so that it leaves and meets the bodies
			double share = (time - transitStartTime) / (double) (transitEndTime - transitStartTime);
			double[] position = transit(time);
			for (int i = 0; i < 3; i++)
				position[i] += (1 - share) * departureOffset[i] + share * arrivalOffset[i];
			hudDeltaV = flightTransitDeltaV;
			return position;
		}
		// in the reference plane about the origin (landed until the launch date, then climbing
		// to low orbit) or the destination (captured in low orbit, then landing)
		CelestialBody body;
		double seconds;
		// the share of the way from the surface up to low orbit
		double height;
		if (time < transitStartTime) {
			body = origin;
			seconds = Math.max(0, time - flightLaunchTime) / 1000.0;
			height = seconds * 1000 / (transitStartTime - flightLaunchTime);
			hudDeltaV = 0;
		} else {
			body = destination;
			seconds = Math.max(0, time - transitEndTime) / 1000.0;
			height = 1 - Math.min(1, Math.max(0, (seconds - flightCaptureTime) / flightLandingTime));
			seconds = Math.min(seconds, flightCaptureTime + flightLandingTime);
			hudDeltaV = 0;
			if (transitEndTime > transitStartTime)
				hudDeltaV += flightTransitDeltaV;
			if (seconds > 0)
				hudDeltaV += flightCaptureDeltaV;
			if (height < 1)
				hudDeltaV += flightLandingDeltaV;
		}
		double distance = radius(body);
		double lowRadius = lowOrbitRadius * distance;
		distance += (lowRadius - distance) * height;
		ship.parentObject = body;
		ship.semimajorAxis = height > 0 ? distance : 0;
		ship.eccentricity = ship.inclination = ship.longAscendingNode = ship.argPeriapsis = 0;
		copyPlane(ship, ship);
		double angle = seconds * Math.sqrt(mu(body) / (lowRadius * lowRadius * lowRadius));
		ship.trueAnomaly = angle % (2 * Math.PI);
		hudSpeed = height > 0 ? Math.sqrt(mu(body) / distance) : 0;
		return place(ship, distance, angle);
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
					double[] shipPosition;
					if (mode == 2)
						shipPosition = coast(time);
					else
						shipPosition = fly(time);
					position.set((float) (shipPosition[0] * Scale), (float) (shipPosition[1] * Scale), (float) (shipPosition[2] * Scale));
					referencedPosition.set(parentObject.referencedPosition);
					referencedPosition.add(position);
					freeFlightTrajectory.refresh(Spaceship.this);
					SpaceCamera camera = ProgramManager.solarSystem.spaceCamera;
					ProgramManager.spaceshipMode = camera.target == this && camera.distanceFromTarget < distanceSpaceshipMode;
				}
			};
			spaceshipObject.objectType = OBJ_SPACESHIP;
			spaceshipObject.name = "Spaceship";
			spaceshipObject.radius = 0.01;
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

	/** The body at the indexes of this one in the system loaded now: a star, a planet, its moon or the barycentre. */
	private CelestialBody again(CelestialBody body) {
		SolarSystem system = ProgramManager.solarSystem;
		if (body == null)
			return null;
		else if (body instanceof Star)
			return system.stars[body.objectIndex];
		else if (body instanceof Planet)
			return system.planets[body.objectIndex];
		else if (body.parentObject instanceof Planet)
			return system.planets[body.parentObject.objectIndex].satellites[body.objectIndex];
		return system.barycenter;
	}

	/**
	 * Departure time [ms] of the first launch window from the time: the arrival body reaches the
	 * transfer's end with the ship.
	 */
	private long window(CelestialBody departureBody, CelestialBody arrivalBody, long time) {
		double relativeRate = arrivalBody.translation_w - departureBody.translation_w;
		if (relativeRate == 0)
			return time;
		double phase = phase(departureBody, arrivalBody, time);
		double wait = (-phase * Math.signum(relativeRate) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI) / Math.abs(relativeRate);
		long window = time + (long) wait;
		// the orbits are not circles: correct by the phase left
		for (int i = 0; i < 4; i++)
			window -= (long) (Math.IEEEremainder(phase(departureBody, arrivalBody, window), 2 * Math.PI) / relativeRate);
		if (window < time)
			window += (long) (2 * Math.PI / Math.abs(relativeRate));
		return window;
	}

	/** How far the arrival body at the arrival is past the transfer's end when leaving at the time [rad]. */
	private double phase(CelestialBody departureBody, CelestialBody arrivalBody, long time) {
		return angleInPlane(departureBody, hubPosition(arrivalBody, time + (long) (transitTime * 1000)))
				- angleInPlane(departureBody, hubPosition(departureBody, time)) - sweep;
	}

	/** The spacecraft's transit and capture delta-v [m/s] on the transfer that spends the extra speed more. */
	private double legs(CelestialBody originBody, CelestialBody destinationBody, double extraSpeed) {
		transfer(hubGravitationalParameter, hubDepartureRadius, hubArrivalRadius, extraSpeed);
		if (originBody == hub)
			finalTransitDeltaV = departureExcessSpeed;
		else
			finalTransitDeltaV = leave(originBody, child(originBody, hub), departureExcessSpeed);
		if (destinationBody == hub)
			finalCaptureDeltaV = arrivalExcessSpeed;
		else
			finalCaptureDeltaV = leave(destinationBody, child(destinationBody, hub), arrivalExcessSpeed);
		return finalTransitDeltaV + finalCaptureDeltaV;
	}

	/**
	 * The transfer about a body of gravitational parameter mu between the radii [m]. It leaves
	 * tangentially, extraSpeed m/s faster (outward) or slower (inward) than the Hohmann transfer;
	 * inward past a straight fall, the extra speed points towards the body.
	 */
	private void transfer(double mu, double departureRadius, double arrivalRadius, double extraSpeed) {
		boolean inward = arrivalRadius < departureRadius;
		double hohmannSpeed = Math.sqrt(2 * mu * arrivalRadius / (departureRadius * (departureRadius + arrivalRadius)));
		double transverseSpeed;
		double radialSpeed;
		if (inward) {
			transverseSpeed = Math.max(hohmannSpeed - extraSpeed, 0);
			radialSpeed = Math.min(hohmannSpeed - extraSpeed, 0);
		} else {
			transverseSpeed = hohmannSpeed + extraSpeed;
			radialSpeed = 0;
		}
		double angularMomentum = departureRadius * transverseSpeed;
		double energy = (transverseSpeed * transverseSpeed + radialSpeed * radialSpeed) / 2 - mu / departureRadius;
		double arrivalTransverseSpeed = angularMomentum / arrivalRadius;
		transferSemimajorAxis = -mu / (2 * energy);
		transferEccentricity = Math.sqrt(Math.max(0, 1 + 2 * energy * angularMomentum * angularMomentum / (mu * mu)));
		departureExcessSpeed = Math.hypot(transverseSpeed - Math.sqrt(mu / departureRadius), radialSpeed);
		arrivalExcessSpeed = Math.hypot(arrivalTransverseSpeed - Math.sqrt(mu / arrivalRadius),
				Math.sqrt(Math.max(0, 2 * (energy + mu / arrivalRadius) - arrivalTransverseSpeed * arrivalTransverseSpeed)));
		// anomalies on the outgoing half; inward the ship is on the incoming half
		boolean ellipse = transferSemimajorAxis > 0;
		double departureAnomaly = anomaly(departureRadius);
		double arrivalAnomaly = anomaly(arrivalRadius);
		double departureMeanAnomaly = ellipse ? departureAnomaly - transferEccentricity * Math.sin(departureAnomaly)
				: transferEccentricity * Math.sinh(departureAnomaly) - departureAnomaly;
		double arrivalMeanAnomaly = ellipse ? arrivalAnomaly - transferEccentricity * Math.sin(arrivalAnomaly)
				: transferEccentricity * Math.sinh(arrivalAnomaly) - arrivalAnomaly;
		double departureTrueAnomaly = trueAnomaly(transferEccentricity, departureAnomaly, ellipse);
		if (inward) {
			transferDepartureMeanAnomaly = -departureMeanAnomaly;
			transferDepartureTrueAnomaly = -departureTrueAnomaly;
		} else {
			transferDepartureMeanAnomaly = departureMeanAnomaly;
			transferDepartureTrueAnomaly = departureTrueAnomaly;
		}
		sweep = Math.abs(trueAnomaly(transferEccentricity, arrivalAnomaly, ellipse) - departureTrueAnomaly);
		transitTime = Math.abs(arrivalMeanAnomaly - departureMeanAnomaly) / Math.sqrt(mu / Math.abs(transferSemimajorAxis * transferSemimajorAxis * transferSemimajorAxis));
	}

	/** The eccentric (or hyperbolic) anomaly at the distance [m] on the transfer's outgoing half. */
	private double anomaly(double distance) {
		double cosine = (1 - distance / transferSemimajorAxis) / transferEccentricity;
		if (transferSemimajorAxis > 0)
			return Math.acos(Math.max(-1, Math.min(1, cosine)));
		return Math.log(Math.max(1, cosine) + Math.sqrt(Math.max(1, cosine) * Math.max(1, cosine) - 1));
	}

	/** The burn [m/s] from low orbit about the body that leaves top (the body or one it goes about) at the speed. */
	private static double leave(CelestialBody body, CelestialBody top, double speed) {
		for (; top != body; top = child(body, top)) {
			// at the orbit of the body about top, relative to that body
			double mu = mu(top);
			double semimajorAxis = child(body, top).semimajorAxis / Scale;
			speed = Math.abs(Math.sqrt(speed * speed + 2 * mu / semimajorAxis) - Math.sqrt(mu / semimajorAxis));
		}
		double lowRadius = lowOrbitRadius * radius(body);
		return Math.sqrt(speed * speed + 2 * mu(body) / lowRadius) - Math.sqrt(mu(body) / lowRadius);
	}

	/** Kepler's equation e sinh H - H = M for a hyperbola. */
	private static double keplerHyperbolic(double e, double M) {
		double H = Math.signum(M) * Math.log(2 * Math.abs(M) / e + 1.8);
		for (int i = 0; i < 100 && M != 0; i++) {
			double step = (e * Math.sinh(H) - H - M) / (e * Math.cosh(H) - 1);
			H -= step;
			if (Math.abs(step) < 1e-13)
				break;
		}
		return H;
	}

	/** The true anomaly from the eccentric (ellipse) or hyperbolic anomaly. */
	private static double trueAnomaly(double e, double anomaly, boolean ellipse) {
		if (ellipse)
			return 2 * Math.atan2(Math.sqrt(1 + e) * Math.sin(anomaly / 2), Math.sqrt(Math.max(0, 1 - e)) * Math.cos(anomaly / 2));
		return 2 * Math.atan(Math.sqrt((e + 1) / Math.max(1e-12, e - 1)) * Math.tanh(anomaly / 2));
	}

	/** The point at the distance and angle from the node in the orbit plane of the body, as orbits are drawn. */
	private static double[] place(CelestialBody plane, double distance, double angle) {
		double sine = Math.sin(angle);
		double cosine = Math.cos(angle);
		return new double[] {(plane.cosAscendingNode * cosine - plane.sinAscendingNode * sine * plane.cosInclination) * distance,
				plane.sinInclination * sine * distance,
				(plane.sinAscendingNode * cosine + plane.cosAscendingNode * sine * plane.cosInclination) * distance};
	}

	/** The angle of the point from the node in the orbit plane of the body. */
	private static double angleInPlane(CelestialBody plane, double[] point) {
		double alongNode = point[0] * plane.cosAscendingNode + point[2] * plane.sinAscendingNode;
		double acrossNode = (point[2] * plane.cosAscendingNode - point[0] * plane.sinAscendingNode) * plane.cosInclination + point[1] * plane.sinInclination;
		return Math.atan2(acrossNode, alongNode);
	}

	private static void copyPlane(CelestialBody source, CelestialBody copy) {
		copy.inclination = source.inclination;
		copy.longAscendingNode = source.longAscendingNode;
		copy.setPlaneTerms();
	}

	/** Position [m] of the body relative to the hub at the time [ms], from the orbits of the body and its parents. */
	private double[] hubPosition(CelestialBody body, long time) {
		double[] position = new double[3];
		for (; body != hub; body = body.parentObject) {
			double E = CelestialBody.kepler(body.eccentricity, body.meanAnomaly1970 + body.translation_w * time);
			double[] orbitPosition = place(body, body.semimajorAxis / Scale * (1 - body.eccentricity * Math.cos(E)),
					trueAnomaly(body.eccentricity, E, true) + body.argPeriapsis);
			for (int i = 0; i < 3; i++)
				position[i] += orbitPosition[i];
		}
		return position;
	}

	/** The body at these indexes: a planet, or its moon. */
	private CelestialBody body(int star, int planet, int satellite) {
		Planet planetBody = system(star).planets[planet];
		return satellite < 0 ? planetBody : planetBody.satellites[satellite];
	}

	private SolarSystem system(int star) {
		if (star == ProgramManager.selectedStarSystem)
			return ProgramManager.solarSystem;
		if (star != otherStarIndex) {
			otherSystem = new SolarSystem();
			otherSystem.loadData(ProgramManager.context, "system_" + ProgramManager.universe.stars[star].name.toLowerCase().replace(" ", "_").replace("-", "_").replace("'", ""));
			otherStarIndex = star;
		}
		return otherSystem;
	}

	/** The nearest body that both go about (or are), null in different systems. */
	private static CelestialBody common(CelestialBody first, CelestialBody second) {
		for (CelestialBody firstParent = first; firstParent != null; firstParent = firstParent.parentObject)
			for (CelestialBody secondParent = second; secondParent != null; secondParent = secondParent.parentObject)
				if (firstParent == secondParent)
					return firstParent;
		return null;
	}

	/** The body that the body is or goes about which goes about top. */
	private static CelestialBody child(CelestialBody body, CelestialBody top) {
		while (body.parentObject != top)
			body = body.parentObject;
		return body;
	}

	/** The star (or barycentre) that the planet goes about, or the moon's planet does. */
	private static CelestialBody star(CelestialBody body) {
		return body instanceof Planet ? body.parentObject : body.parentObject.parentObject;
	}

	private static double mu(CelestialBody body) {
		return G * body.mass;
	}

	private static double radius(CelestialBody body) {
		return body.radius / Scale;
	}

	/** Speed [m/s] at the distance on an orbit about the body of that semimajor axis. */
	private static double visViva(CelestialBody body, double distance, double semimajorAxis) {
		return Math.sqrt(mu(body) * (2 / distance - 1 / semimajorAxis));
	}

	private static double halfPeriod(CelestialBody body, double semimajorAxis) {
		return Math.PI * Math.sqrt(semimajorAxis * semimajorAxis * semimajorAxis / mu(body));
	}

	private static double length(double[] vector) {
		return Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]);
	}

	private static double[] sub(double[] minuend, double[] subtrahend) {
		return new double[] {minuend[0] - subtrahend[0], minuend[1] - subtrahend[1], minuend[2] - subtrahend[2]};
	}
}
