/*
 * Robolectric tests drive the app through a Device helper with taps, drags, pinches, holds and
 * frame steps, then check the static state on ProgramManager and the Spaceship it holds. openSol
 * walks from the start screen into the Sol system and targets a body. plan adds the tap that opens
 * the planner on screen 3, and launch moves on to screen 2 and lets frames run. runUntil then
 * advances simulated time to a given moment. The ship field is filled only by openSol, so tests
 * call openSol or plan before reading it.
 */
package gpaw.projects.space.spaceflightLite;

import static gpaw.projects.space.spaceflightLite.Constants.*;
import static org.junit.Assert.*;

import com.threed.jpct.Interact2D;
import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceshipTest {
	Device device = new Device();
	/**
	 * Set from ProgramManager.spaceship at the end of openSol, after the body is targeted; null
	 * before that.
	 */
	Spaceship ship;

	/** Start, Select on Sol, tap the planet (and its moon). */
	SolarSystem openSol(int planet, int satellite) {
		// settle runs between taps so that each tap lands on the screen reached by the one before.
		device.settle();
		device.tap(1000, 190);
		device.settle();
		device.tap(100, 690);
		device.settle();
		SolarSystem sol = ProgramManager.solarSystem;
		target(sol.planets[planet]);
		// A negative satellite index skips the moon and leaves the planet as the camera target.
		if (satellite >= 0) {
			// Two pinches in the direction opposite to StarmapTest's zoom-in pinch come before the
			// moon is tapped; target then asserts that the moon became the camera target.
			device.pinch(640, 360, 600, 60);
			device.pinch(640, 360, 600, 60);
			target(sol.planets[planet].satellites[satellite]);
		}
		ship = ProgramManager.spaceship;
		return sol;
	}

	/** Then the spaceship button: screen 3. */
	void plan(int planet, int satellite) {
		openSol(planet, satellite);
		device.tap(1200, 650);
		device.settle();
		// Checking screen 3 here makes a test fail at setup if the spaceship button did not open
		// the planner.
		assertEquals(3, device.screen());
	}

	void target(CelestialBody body) {
		// The body's referencedPosition is projected through the solar-system camera onto the
		// frame buffer, so the tap follows the body wherever the camera has put it.
		SimpleVector p = Interact2D.project3D2D(ProgramManager.solarSystem.world.getCamera(), ProgramManager.fb, body.referencedPosition);
		device.tap(p.x, p.y);
		// Forty frames pass before the check that the tapped body is now the camera target.
		device.frames(40);
		assertSame(body, ProgramManager.solarSystem.spaceCamera.target);
	}

	void launch() {
		// On screen 3 the same position that openSol uses for Select launches the ship, and screen
		// 2 follows.
		device.tap(100, 690);
		device.settle();
		assertEquals(2, device.screen());
		device.frames(40);
	}

	/** Time at 10^speed times real time until the moment [ms]. */
	void runUntil(long moment, int speed) {
		// The speed buttons start at x 16 and are 156 pixels apart: speed 8 taps 16 + 156 * 8 =
		// 1264, and speed 0 taps 16.
		device.tap(16 + 156 * speed, 20);
		// The loop stops at the moment or after 3000 steps of one frame plus a 20 ms sleep, about
		// a minute of wall time, so a run that never reaches the moment fails the asserts instead
		// of hanging.
		for (int i = 0; i < 3000 && ProgramManager.time < moment; i++) {
			device.frames(1);
			Device.sleep(20);
		}
		// One frame more after the loop runs the scene at a time at or past the moment, unless the
		// 3000-step cap ended the loop.
		device.frames(1);
	}

	double distance(CelestialBody a, CelestialBody b) {
		// Scene distance between the two referenced positions divided by Scale, the same factor
		// the tests apply to radius, so both sides of a comparison share units.
		return a.referencedPosition.distance(b.referencedPosition) / Scale;
	}

	@Test
	public void spaceshipButtonPlansTheTripAndTheButtonsAndSlidersChangeIt() {
		plan(2, -1);
		assertEquals("Earth", ProgramManager.menuItems.originPlanetButton.getText());
		assertEquals("Sol", ProgramManager.menuItems.destinationStarButton.getText());
		assertEquals("Mars", ProgramManager.menuItems.destinationPlanetButton.getText());
		assertEquals("+", ProgramManager.menuItems.destinationMoonButton.getText());
		assertEquals(ship.minSpaceshipDeltaV, ship.deltaV, 0);
		assertTrue(ship.spaceshipFuelMass > 0 && ship.launcherFuelMass > ship.spaceshipFuelMass && ship.timeToLaunch >= 0);

		// the destination planet steps out to Jupiter and round again
		device.tap(990, 25);
		assertEquals("Jupiter", ProgramManager.menuItems.destinationPlanetButton.getText());
		// These taps plus the one to Jupiter make nplanets taps, a full cycle that comes back to
		// Mars.
		for (int i = 1; i < ProgramManager.solarSystem.nplanets; i++)
			device.tap(990, 25);
		assertEquals("Mars", ship.destinationPlanetName);
		// Another nplanets - 1 taps stop one step before Mars, on Earth, so the origin planet is
		// itself in the cycle.
		for (int i = 0; i < ProgramManager.solarSystem.nplanets - 1; i++)
			device.tap(990, 25);
		assertEquals("Earth", ship.destinationPlanetName);
		// This button toggles the destination moon: Earth's first moon, then back to "+" for none.
		device.tap(1180, 25);
		assertEquals("Moon", ProgramManager.menuItems.destinationMoonButton.getText());
		device.tap(1180, 25);
		assertEquals("+", ship.destinationSatelliteName);
		// One tap on from Earth leads to Mars again, so the slider checks run on the Earth–Mars
		// plan.
		device.tap(990, 25);
		device.frames(2);

		// payload and delta-v sliders
		double fuel = ship.spaceshipFuelMass, launcher = ship.launcherFuelMass, time = ship.totalTravelTime;
		// A larger payload needs more fuel in both stages, since fuel is proportional to the mass
		// carried (see the rocket-equation test).
		device.drag(640, 110, 900, 110);
		assertTrue(ship.payload > 1000 && ship.spaceshipFuelMass > fuel && ship.launcherFuelMass > launcher);
		// Fuel is rebased so that the next check sees only the effect of the delta-v slider.
		fuel = ship.spaceshipFuelMass;
		device.drag(300, 340, 400, 340);
		assertTrue(ship.deltaV > ship.minSpaceshipDeltaV && ship.deltaV <= ship.maxSpaceshipDeltaV);
		// More delta-v than the minimum costs fuel and shortens the trip.
		assertTrue(ship.spaceshipFuelMass > fuel && ship.totalTravelTime < time);

		// propulsion buttons cycle
		device.tap(470, 205);
		assertEquals("Liquid-fuel rocket", ProgramManager.menuItems.spacecraftPropulsionMethodButton.getText());
		assertEquals("LOX/LH2", ship.spacecraftPropulsionFuelName);
		assertEquals(451, ship.spacecraftSpecificImpulse, 0);
		// The fuel button on the same row cycles within the chosen method.
		device.tap(1040, 205);
		assertEquals("LOX/RP-1", ProgramManager.menuItems.spacecraftPropulsionFuelButton.getText());
		// Row 520 holds the same pair of buttons for the launcher stage.
		device.tap(470, 520);
		device.tap(1040, 520);
		assertEquals("Liquid-fuel rocket", ship.launcherPropulsionMethodName);
		assertEquals("LOX/RP-1", ProgramManager.menuItems.launcherPropulsionFuelButton.getText());
		// A further tap moves the method to the solid rocket, and its fuel changes with it.
		device.tap(470, 205);
		assertEquals("Solid-fuel rocket", ship.spacecraftPropulsionMethodName);
		assertEquals("Ammonium perclorate", ship.spacecraftPropulsionFuelName);
	}

	@Test
	public void anotherSystemOpensWithNoPlanetSelectedSoTheShipButtonDoesNothing() {
		// After Sol, the tap at 70,650 goes back to the star map, and star 4 is targeted and
		// selected. Its system opens with no planet targeted, so the ship button leaves the screen
		// at 2.
		openSol(2, -1);
		device.tap(70, 650);
		device.settle();
		SimpleVector p = Interact2D.project3D2D(ProgramManager.universe.spaceCamera.camera, ProgramManager.fb, ProgramManager.universe.stars[4].position);
		device.tap(p.x, p.y);
		device.frames(40);
		device.tap(100, 690);
		device.settle();
		assertEquals("Wolf 359", ProgramManager.solarSystem.stars[0].name);
		device.tap(1200, 650);
		device.settle();
		assertEquals(2, device.screen());
	}

	@Test
	public void infoPictureShowsTheTravelPlanAndCancelReturns() {
		plan(2, -1);
		// This tap opens the info picture (screen 4); a centre tap returns to the planner.
		device.tap(90, 410);
		device.settle();
		assertEquals(4, device.screen());
		assertEquals("Earth", ship.waypoint1);
		assertEquals("Mars", ship.waypoint2);
		assertEquals("Mars", ship.waypoint3);
		assertEquals(ship.launchTime + ship.transitTime + ship.captureTime + ship.landingTime, ship.totalTravelTime, 1e-6);
		device.tap(640, 360);
		device.settle();
		assertEquals(3, device.screen());
		// Cancel leaves the planner for screen 2 and sets originStarIndex back to -1.
		device.tap(1100, 690);
		device.settle();
		assertEquals(2, device.screen());
		assertEquals(-1, ship.originStarIndex);
	}

	@Test
	public void aTapBesideTheInfoPictureKeepsThePlan() {
		plan(2, -1);
		// This tap lies outside the info picture's tap area, so the planner stays on screen 3.
		device.tap(640, 470);
		device.settle();
		assertEquals(3, device.screen());
	}

	@Test
	public void launchToMarsFliesTheShipWithItsPathAndTheHudShowsCloseToIt() {
		plan(2, -1);
		launch();
		SolarSystem sol = ProgramManager.solarSystem;
		// Index 2 is Earth and index 3 is Mars, as the planner buttons in the first test show.
		CelestialBody s = ship.spaceshipObject, earth = sol.planets[2], mars = sol.planets[3];
		assertEquals(OBJ_SPACESHIP, s.objectType);
		assertSame(s, sol.spaceCamera.target);
		assertTrue(sol.world.getPolylines().contains(ship.freeFlightTrajectory.fullTrajectory));
		assertSame(earth, s.parentObject);
		// Right after launch the ship is about one Earth radius from Earth's centre, that is, on
		// the surface, within 1e4 distance units.
		assertEquals(earth.radius / Scale, distance(s, earth), 1e4);

		// close to the ship: the HUD and the lock
		device.pinch(640, 360, 60, 600);
		device.pinch(640, 360, 60, 600);
		device.frames(2);
		assertTrue(ProgramManager.spaceshipMode);
		// This tap toggles the camera lock; with the lock on, neither a pinch nor a drag changes
		// the distance from the ship.
		device.tap(70, 650);
		assertTrue(ProgramManager.cameraLock);
		double d = sol.spaceCamera.distanceFromTarget;
		device.pinch(640, 360, 600, 60);
		device.drag(640, 360, 900, 360);
		assertEquals(d, sol.spaceCamera.distanceFromTarget, 0);
		device.tap(70, 650);
		device.pinch(640, 360, 600, 60);
		device.pinch(640, 360, 600, 60);
		device.frames(2);
		assertFalse(ProgramManager.spaceshipMode);

		// on the transfer about the Sun, its path drawn through it; then landed on Mars
		runUntil(ship.launchDate.getTime() + (long) ((ship.launchTime + ship.transitTime / 2) * 1000), 8);
		assertSame(sol.stars[0], s.parentObject);
		SimpleVector[] path = ship.freeFlightTrajectory.fullTrajectory.getPoints();
		assertEquals(1.5 * AU * Scale, path[30].distance(sol.stars[0].referencedPosition), 0.5 * AU * Scale);
		runUntil(ship.launchDate.getTime() + (long) (ship.totalTravelTime * 1000), 8);
		assertSame(mars, s.parentObject);
		assertEquals(mars.radius / Scale, distance(s, mars), 1e4);
	}

	@Test
	public void afterAPauseTheFlightGoesOnInTheSystemLoadedAgain() {
		plan(2, -1);
		launch();
		runUntil(ship.launchDate.getTime() + (long) ((ship.launchTime + ship.transitTime / 2) * 1000), 8);
		// Speed 0, real time, is set before the pause. After resume a new SolarSystem is loaded,
		// and the ship must be re-parented, re-targeted and its path drawn in the new world.
		device.tap(16, 20);
		SolarSystem before = ProgramManager.solarSystem;
		device.controller.pause();
		device.controller.resume();
		device.frames(40);
		SolarSystem sol = ProgramManager.solarSystem;
		CelestialBody s = ship.spaceshipObject;
		assertNotSame(before, sol);
		assertSame(sol.stars[0], s.parentObject);
		assertSame(s, sol.spaceCamera.target);
		assertTrue(sol.world.getPolylines().contains(ship.freeFlightTrajectory.fullTrajectory));
		runUntil(ship.launchDate.getTime() + (long) (ship.totalTravelTime * 1000), 8);
		assertSame(sol.planets[3], s.parentObject);
		assertEquals(sol.planets[3].radius / Scale, distance(s, sol.planets[3]), 1e4);
	}

	@Test
	public void fromTheMoonMoonEarthLaunchesAndLandsOnEarth() {
		// The origin is Earth's first moon. The destination cycles until Earth, which needs no
		// wait for a launch window. At 10^5 speed the parent at mid-transit is Earth, not the Sun.
		plan(2, 0);
		assertEquals("Moon", ship.originPlaceName);
		while (ship.destinationPlanetIndex != 2)
			device.tap(990, 25);
		assertEquals(0, ship.timeToLaunch, 1e-3);
		launch();
		SolarSystem sol = ProgramManager.solarSystem;
		CelestialBody s = ship.spaceshipObject;
		assertSame(sol.planets[2].satellites[0], s.parentObject);
		runUntil(ship.launchDate.getTime() + (long) ((ship.launchTime + ship.transitTime / 2) * 1000), 5);
		assertSame(sol.planets[2], s.parentObject);
		runUntil(ship.launchDate.getTime() + (long) (ship.totalTravelTime * 1000), 5);
		assertEquals(sol.planets[2].radius / Scale, distance(s, sol.planets[2]), 1e4);
	}

	@Test
	public void destinationStarButtonOpensTheStarMapAndSelectBringsTheStarBack() {
		plan(2, -1);
		// The destination star button opens the star map (screen 1) in destination-selection mode,
		// where Select returns to the planner instead of loading a system.
		device.tap(800, 25);
		device.settle();
		assertEquals(1, device.screen());
		assertTrue(ProgramManager.destinationStarSelection);
		SimpleVector p = Interact2D.project3D2D(ProgramManager.universe.spaceCamera.camera, ProgramManager.fb, ProgramManager.universe.stars[3].position);
		device.tap(p.x, p.y);
		device.frames(60);
		device.tap(100, 690);
		device.settle();
		assertEquals(3, device.screen());
		assertEquals("Barnard's Star", ProgramManager.menuItems.destinationStarButton.getText());
		assertEquals(ship.getPlanetName(3, 0), ship.destinationPlanetName);
		// a cruise over the catalogue's distance, without a launch window
		// at the least delta-v the cruise goes at the Sun's escape speed at Earth
		double metres = ProgramManager.universe.stars[3].position.length() * ly;
		// Multiplying position.length() by ly gives metres. sqrt(2 G Msun / AU) is about 42 km/s,
		// so the transit time is the distance over that speed, within 1%.
		assertEquals(metres / Math.sqrt(2 * G * Msun / AU), ship.transitTime, 0.01 * ship.transitTime);
		assertEquals(0, ship.timeToLaunch, 1e-3);
		// A NaN in any of the three figures makes the sum NaN, so one check covers all three.
		assertFalse(Double.isNaN(ship.totalMass + ship.finalCaptureDeltaV + ship.totalTravelTime));
	}

	@Test
	public void freeFlightOrbitsEarthAndTheEngineRaisesTheOrbit() {
		SolarSystem sol = openSol(2, -1);
		// This tap on screen 2 starts free flight in a circular orbit of radius lowOrbitRadius
		// times Earth's radius.
		device.tap(1200, 500);
		device.frames(40);
		CelestialBody s = ship.spaceshipObject, earth = sol.planets[2];
		assertTrue(ProgramManager.freeFlightMode);
		assertSame(s, sol.spaceCamera.target);
		assertEquals(lowOrbitRadius * earth.radius / Scale, s.semimajorAxis, 1);
		assertEquals(0, s.eccentricity, 1e-6);
		assertTrue(sol.world.getPolylines().contains(ship.freeFlightTrajectory.fullTrajectory));

		// a burn at a hundred times real time
		device.tap(328, 20);
		device.frames(2);
		// Holding the engine button runs the burn; it raises the semimajor axis from the circular
		// value, makes the orbit eccentric, and the engine is off after release.
		device.hold(1200, 360, 40);
		assertTrue(ship.deltaV > 0 && s.semimajorAxis > lowOrbitRadius * earth.radius / Scale && s.eccentricity > 0);
		assertFalse(ProgramManager.engineOn);
		// at top speed delta-v stops at 15 km/s, on a hyperbola the ship keeps following
		device.tap(1265, 20);
		// At top speed a short hold reaches the MaxDeltaV cap. Eccentricity above 1 is an escape
		// orbit, so the distance to Earth grows over the next five frames.
		device.hold(1200, 360, 10);
		assertEquals(MaxDeltaV, ship.deltaV, 1e-6);
		assertTrue(s.eccentricity > 1);
		double r = distance(s, earth);
		device.frames(5);
		assertTrue(distance(s, earth) > r);
	}

	@Test
	public void theShipIsPickedAgainAfterAnotherBody() {
		SolarSystem sol = openSol(2, -1);
		device.tap(1200, 500);
		device.frames(40);
		// Picking Earth and then the ship leaves selectedPlanet at -1, so selecting the ship
		// clears the planet selection.
		target(sol.planets[2]);
		target(ship.spaceshipObject);
		assertEquals(-1, ProgramManager.selectedPlanet);
	}

	@Test
	public void rocketEquationAndHohmannFiguresForEarthMars() {
		plan(2, -1);
		// Exhaust speed for a 268 s specific impulse, 268 * 9.80665 ≈ 2628 m/s.
		double ve = 268 * g0;
		// Rocket equation for a 1000 kg payload, with deltaV in km/s. For example, 5679 m/s gives
		// e^(5679/2628) - 1 ≈ 7.7, so about 7700 kg of fuel.
		assertEquals(1000 * (Math.exp(ship.deltaV * 1000 / ve) - 1), ship.spaceshipFuelMass, 1e-6);
		// The launcher lifts the payload plus the spaceship fuel; minLaunchDeltaV is already in
		// m/s, so it takes no factor of 1000.
		assertEquals((1000 + ship.spaceshipFuelMass) * (Math.exp(ship.minLaunchDeltaV / ve) - 1), ship.launcherFuelMass, 1e-6);
		// Inverting the equation at MaxFuelMass gives the largest delta-v, converted back to km/s.
		assertEquals(ve * Math.log((1000 + MaxFuelMass) / 1000) / 1000, ship.maxSpaceshipDeltaV, 1e-9);
		// from low Earth orbit to low Mars orbit, landing through the air
		assertEquals(3520, ship.finalTransitDeltaV, 20);
		// About 259 days is the known Hohmann transfer time from Earth to Mars.
		assertEquals(258.9, ship.transitTime / 86400, 0.5);
		assertEquals(2088, ship.finalCaptureDeltaV, 20);
		assertEquals(71, ship.finalLandingDeltaV, 2);
		assertEquals(8274, ship.minLaunchDeltaV, 20);
		// 3520 + 2088 + 71 = 5679 m/s, so minSpaceshipDeltaV is about 5.68 km/s.
		assertEquals(ship.finalTransitDeltaV + ship.finalCaptureDeltaV + ship.finalLandingDeltaV, ship.minSpaceshipDeltaV * 1000, 1e-6);
	}

	@Test
	public void launchWindowPutsMarsWhereTheTransferEnds() {
		plan(2, -1);
		CelestialBody earth = ProgramManager.solarSystem.planets[2], mars = ProgramManager.solarSystem.planets[3];
		long departure = ship.launchDate.getTime() + (long) (ship.launchTime * 1000);
		// Departure must equal now plus the wait plus the launch leg, within 1 ms.
		assertEquals(ProgramManager.time + (long) ((ship.timeToLaunch + ship.launchTime) * 1000), departure, 1);
		// The wait stays below 780 days, about one Earth–Mars synodic period.
		assertTrue(ship.timeToLaunch < 780 * 86400);
		SimpleVector e = new SimpleVector(), m = new SimpleVector();
		earth.orbitPosition(departure, e);
		mars.orbitPosition(departure + (long) (ship.transitTime * 1000), m);
		// IEEEremainder wraps the difference in orbit angles, taken in the x–z plane, into [-pi,
		// pi]. A Hohmann transfer spans half an orbit, so Earth at departure and Mars at arrival
		// are about pi apart.
		double apart = Math.IEEEremainder(Math.atan2(m.z, m.x) - Math.atan2(e.z, e.x), 2 * Math.PI);
		assertEquals(Math.PI, Math.abs(apart), 0.02);
	}

	@Test
	public void orbitalElementsFromAStateVectorAndKeplersEquation() {
		openSol(2, -1);
		device.tap(1200, 500);
		device.frames(40);
		CelestialBody s = ProgramManager.spaceship.spaceshipObject;
		double mu = G * Mearth;
		long t = ProgramManager.time;
		// at perigee, 7000 km out on the x axis, moving up (y) and along z
		ship.setConic(new double[] {7e6, 0, 0}, new double[] {0, 1000, 8000}, mu, t);
		// Vis-viva with v^2 = 1000^2 + 8000^2 = 6.5e7 gives a. The value 3.185e21 is h^2 = (7e6)^2
		// * 6.5e7, and at periapsis e = h^2 / (mu r) - 1.
		double a = mu / (2 * mu / 7e6 - 6.5e7), e = 3.185e21 / (mu * 7e6) - 1;
		assertEquals(a, s.semimajorAxis, 1);
		assertEquals(e, s.eccentricity, 1e-4);
		// The velocity's tilt out of the x–z plane, atan2(1000, 8000), is the inclination. The
		// node lies on the x axis, so the node longitude, the argument of periapsis and the true
		// anomaly are all 0.
		assertEquals(Math.atan2(1000, 8000), s.inclination, 1e-9);
		assertEquals(0, s.longAscendingNode, 1e-9);
		assertEquals(0, Math.IEEEremainder(s.argPeriapsis, 2 * Math.PI), 1e-9);
		assertEquals(0, s.trueAnomaly, 1e-9);
		// half a period later at apogee
		s.updatePosition(t + (long) (Math.PI * Math.sqrt(a * a * a / mu) * 1000), null);
		assertEquals(a * (1 + e), s.position.length() / Scale, 1e3);
		assertEquals(Math.PI, s.trueAnomaly, 1e-3);

		// a hyperbola: true anomaly 90 degrees after the time from e sinh H - H
		ship.setConic(new double[] {7e6, 0, 0}, new double[] {0, 0, 12000}, mu, t);
		// A speed of 12000 m/s gives e = v^2 r / mu - 1 > 1 and a negative a; 72e6 is v^2 / 2.
		e = 12000 * 12000 * 7e6 / mu - 1;
		a = -mu / (2 * (72e6 - mu / 7e6));
		assertEquals(e, s.eccentricity, 1e-9);
		assertEquals(a, s.semimajorAxis, 1);
		// At a true anomaly of 90 degrees, cosh H = e, so H = ln(e + sqrt(e^2 - 1)). The time is
		// (e sinh H - H) divided by the mean motion sqrt(mu / -a^3).
		double H = Math.log(e + Math.sqrt(e * e - 1));
		s.updatePosition(t + (long) ((e * Math.sinh(H) - H) / Math.sqrt(mu / -(a * a * a)) * 1000), null);
		assertEquals(Math.PI / 2, s.trueAnomaly, 1e-3);
		// At 90 degrees the radius is the semi-latus rectum a(1 - e^2), which is positive because
		// a < 0 and e > 1.
		assertEquals(a * (1 - e * e), s.position.length() / Scale, 1e3);
	}
}
