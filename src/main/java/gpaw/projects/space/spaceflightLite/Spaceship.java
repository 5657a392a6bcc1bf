package gpaw.projects.space.spaceflightLite;

import java.util.Date;

/**
 * The one spaceship: flight planning, launch, flight and free flight.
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

	public void init() {
	}

	public void calculateTravelParameters() {
	}

	public void changeDestinationPlanet() {
	}

	public void changeDestinationSatellite() {
	}

	public void changeSpacecraftPropulsionMethod() {
	}

	public void changeSpacecraftPropulsionFuel() {
	}

	public void changeLauncherPropulsionMethod() {
	}

	public void changeLauncherPropulsionFuel() {
	}

	public String getPlanetName(int star, int planet) {
		return "";
	}

	public String getSatelliteName(int star, int planet, int satellite) {
		return "+";
	}

	public void launchSpaceship() {
	}

	public void initFreeFlightMode() {
	}
}
