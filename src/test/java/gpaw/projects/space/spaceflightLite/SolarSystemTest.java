/*
 * Drives the whole program through Device taps, drags and pinches and checks the solar-system
 * view. It covers the bodies loaded for Sol, camera turns and zoom, the time slider, the HUD
 * button, the info screen, the star map round trip and picking by tap. Two tests skip the activity
 * and check CelestialBody's Kepler positions and SpaceCamera's limits on hand-built objects.
 */
package gpaw.projects.space.spaceflightLite;

import static org.junit.Assert.*;

import com.threed.jpct.Camera;
import com.threed.jpct.Interact2D;
import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolarSystemTest {
	/**
	 * JUnit makes a new instance for each test method, so each test starts its own program.
	 */
	Device device = new Device();

	void tap(InterfaceItem item) {
		device.tap(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
	}

	/** Start, then Select on Sol, the star map's first target. */
	SolarSystem openSol() {
		device.settle();
		tap(ProgramManager.menuItems.startButton);
		device.settle();
		tap(ProgramManager.menuItems.selectStarButton);
		device.settle();
		return ProgramManager.solarSystem;
	}

	SimpleVector onScreen(CelestialBody body) {
		// Projects referencedPosition, where the body's object is drawn, with the system view's
		// camera.
		return Interact2D.project3D2D(ProgramManager.solarSystem.spaceCamera.camera, ProgramManager.fb, body.referencedPosition);
	}

	void tapBody(CelestialBody body) {
		SimpleVector p = onScreen(body);
		device.tap(p.x, p.y);
		// Forty frames give the selection and the camera's move to the body time to run before
		// anything is checked.
		device.frames(40);
	}

	/** Each pinch takes the camera 8 times farther. */
	void zoomOut(int pinches) {
		for (int i = 0; i < pinches; i++)
			device.pinch(640, 400, 400, 50);
	}

	@Test
	public void selectOnSolShowsItsBodies() {
		SolarSystem sol = openSol();
		assertEquals(2, device.screen());
		assertEquals("Sun", sol.stars[0].name);
		assertEquals(12, sol.nplanets);
		assertEquals("Earth", sol.planets[2].name);
		assertEquals(5.9736E24, sol.planets[2].mass, 0);
		assertEquals("Mars", sol.planets[3].name);
		assertEquals("Moon", sol.planets[2].satellites[0].name);
		assertTrue(sol.planets[5].hasRings);
		assertEquals(4, sol.nasteroids);
		for (int i = 0; i < 8; i++)
			assertNotNull(sol.planets[i].name, onScreen(sol.planets[i]));
		assertTrue(sol.world.getPolylines().size() >= 12 + 12 + 4);
	}

	@Test
	public void dragTurnsAndPinchZooms() {
		SpaceCamera camera = openSol().spaceCamera;
		double az = camera.angle_az, alt = camera.angle_alt, distance = camera.distanceFromTarget;
		device.drag(640, 400, 740, 450);
		assertNotEquals(az, camera.angle_az, 1e-3);
		assertNotEquals(alt, camera.angle_alt, 1e-3);
		device.pinch(640, 400, 100, 200);
		// Spreading the fingers from 100 to 200 px halves the distance, the inverse of the ratio;
		// the tolerance is 0.1% of the old distance.
		assertEquals(distance / 2, camera.distanceFromTarget, distance * 1e-3);
	}

	@Test
	public void timeSliderSpeedsUpAndReverseRunsBack() {
		openSol();
		InterfaceItem slider = ProgramManager.menuItems.timeSlider;
		device.drag(2, slider.getHeight() / 2, 1000, slider.getHeight() / 2);
		assertTrue(ProgramManager.timeSpeed > 1e5);
		long time = ProgramManager.time;
		// At more than 1e5 times real speed, the 20 ms sleep alone moves the clock by over 2e6 ms,
		// clear of the 1e6 checked.
		Device.sleep(20);
		device.frames(2);
		assertTrue(ProgramManager.time > time + 1e6);
		assertEquals(ProgramManager.time, ProgramManager.date.getTime());
		// The play button now sets the direction to -1, so the same wait moves the clock back by
		// over 1e6 ms.
		tap(ProgramManager.menuItems.playButton);
		assertEquals(-1, ProgramManager.timeDirection);
		time = ProgramManager.time;
		Device.sleep(20);
		device.frames(2);
		assertTrue(ProgramManager.time < time - 1e6);
	}

	@Test
	public void hudStripHidesAndShowsTheNames() {
		openSol();
		tap(ProgramManager.menuItems.hideTextButton);
		assertFalse(ProgramManager.showHUD);
		tap(ProgramManager.menuItems.hideTextButton);
		assertTrue(ProgramManager.showHUD);
	}

	@Test
	public void infoShowsEarthsFactsAndTheNoticeForJupiter() {
		SolarSystem sol = openSol();
		tapBody(sol.planets[2]);
		tap(ProgramManager.menuItems.infoButton);
		device.settle();
		assertEquals(7, device.screen());
		assertTrue(ProgramManager.description[0].startsWith("Earth is"));
		assertNotNull(ProgramManager.textureInfo);
		device.tap(600, 400);
		device.settle();
		assertEquals(2, device.screen());
		// Six pinches take the camera 8^6 = 262144 times farther before planets[4] is tapped.
		zoomOut(6);
		tapBody(sol.planets[4]);
		assertSame(sol.planets[4], sol.spaceCamera.target);
		tap(ProgramManager.menuItems.infoButton);
		device.settle();
		assertEquals("in the full version!", ProgramManager.description[2]);
	}

	@Test
	public void galaxyButtonReturnsToTheStarMapAndEachSystemOpens() {
		openSol();
		Universe universe = ProgramManager.universe;
		for (int i = 1; i < 6; i++) {
			tap(ProgramManager.menuItems.galaxyButton);
			device.settle();
			assertEquals(1, device.screen());
			// The star map's camera and the catalogue position in light years give the point to
			// tap.
			SimpleVector p = Interact2D.project3D2D(universe.spaceCamera.camera, ProgramManager.fb, universe.stars[i].position);
			device.tap(p.x, p.y);
			device.frames(40);
			tap(ProgramManager.menuItems.selectStarButton);
			device.settle();
			assertEquals(2, device.screen());
			SolarSystem system = ProgramManager.solarSystem;
			assertTrue(system.stars[0].name.startsWith(universe.stars[i].name));
			assertEquals(universe.stars[i].nplanets, system.nplanets);
			// A lone star is the camera's target; with more stars the barycentre is.
			assertSame(system.nstars == 1 ? system.stars[0] : system.barycenter, system.spaceCamera.target);
			assertTrue(system.spaceCamera.distanceFromTarget > system.spaceCamera.target.radius);
		}
	}

	@Test
	public void keplerPositionsOnAKnownOrbit() {
		// Parent at x = 10, a = 2, e = 0.5, one period per day of 86400000 ms; with the node and
		// inclination cosines at 1 and sines left 0, the orbit lies in the x-z plane.
		CelestialBody parent = new CelestialBody();
		parent.position.set(10, 0, 0);
		CelestialBody body = new CelestialBody();
		body.parentObject = parent;
		body.semimajorAxis = 2;
		body.eccentricity = 0.5;
		body.translationPeriod = 1;
		body.setTranslationW(1);
		body.cosAscendingNode = body.cosInclination = 1;
		// at a quarter period M = pi/2 - e, so E = pi/2: r = a, true anomaly 2 pi / 3
		body.meanAnomaly1970 = -0.5;
		body.initPosition(86400000 / 4);
		assertEquals(2 * Math.PI / 3, body.trueAnomaly, 1e-9);
		// At r = 2 and true anomaly 120 degrees, x = 10 + 2 cos 120° = 9 and z = 2 sin 120° = √3.
		assertEquals(10 - 1, body.referencedPosition.x, 1e-5);
		assertEquals(Math.sqrt(3), body.referencedPosition.z, 1e-5);
		// periapsis a (1 - e) along x; apoapsis a (1 + e), half a period on
		body.meanAnomaly1970 = 0;
		body.updatePosition(0, null);
		// a(1 - e) = 1 puts periapsis at x = 11; a(1 + e) = 3 puts apoapsis at x = 7.
		assertEquals(11, body.position.x, 1e-5);
		body.updatePosition(86400000 / 2, null);
		assertEquals(Math.PI, body.trueAnomaly, 1e-9);
		assertEquals(10 - 3, body.position.x, 1e-5);
		// before 1970 the true anomaly stays in 0..2 pi; inclined 90 degrees the orbit rises in y
		body.cosInclination = 0;
		body.sinInclination = 1;
		// A quarter period before 1970 the mean anomaly is negative, yet the true anomaly is
		// expected in (π, 2π); with the orbit turned 90 degrees, that half lies below y = 0 with z
		// at 0.
		body.updatePosition(-86400000 / 4, null);
		assertTrue(body.trueAnomaly > Math.PI && body.trueAnomaly < 2 * Math.PI);
		assertTrue(body.position.y < 0);
		assertEquals(0, body.position.z, 1e-5);
	}

	@Test
	public void tapPicksTheNearestBody() {
		SolarSystem sol = openSol();
		// between the Sun and Mercury, a little nearer Mercury
		SimpleVector sun = onScreen(sol.stars[0]), mercury = onScreen(sol.planets[0]);
		// The tap falls 55% of the way from the Sun's point to Mercury's.
		device.tap(0.45f * sun.x + 0.55f * mercury.x, 0.45f * sun.y + 0.55f * mercury.y);
		device.frames(40);
		assertSame(sol.planets[0], sol.spaceCamera.target);
		assertEquals(0, ProgramManager.selectedPlanet);
		// the Moon, seen apart from Earth, is picked as Earth's satellite 0
		zoomOut(6);
		tapBody(sol.planets[2]);
		zoomOut(2);
		tapBody(sol.planets[2].satellites[0]);
		assertSame(sol.planets[2].satellites[0], sol.spaceCamera.target);
		assertEquals(2, ProgramManager.selectedPlanet);
		assertEquals(0, ProgramManager.selectedSatellite);
		// a star gives no planet and no satellite
		zoomOut(6);
		tapBody(sol.stars[0]);
		assertSame(sol.stars[0], sol.spaceCamera.target);
		assertEquals(-1, ProgramManager.selectedPlanet);
		assertEquals(-1, ProgramManager.selectedSatellite);
	}

	@Test
	public void cameraLimits() {
		CelestialBody body = new CelestialBody();
		body.radius = 2;
		SpaceCamera camera = new SpaceCamera(new Camera(), 1000);
		camera.target = body;
		camera.distanceFromTarget = 100;
		// A huge zoom factor stops at MinDistance times the target radius, 2 here; a tiny one
		// stops at the 1000 given to the constructor.
		camera.zoom(1e6);
		assertEquals(Constants.MinDistance * 2, camera.distanceFromTarget, 1e-9);
		camera.zoom(1e-6);
		assertEquals(1000, camera.distanceFromTarget, 1e-9);
		// Turns far past either pole leave the altitude strictly inside -π/2..π/2.
		camera.rotateCamera(-10, 0);
		assertTrue(camera.angle_alt < Math.PI / 2);
		camera.rotateCamera(20, 0);
		assertTrue(camera.angle_alt > -Math.PI / 2);
		// a new target: flown to over some frames, moving meanwhile
		CelestialBody other = new CelestialBody();
		other.referencedPosition.set(500, 0, 0);
		// The first update places the camera about the old target, the start of the flight to
		// other.
		camera.update();
		camera.newCameraTarget(other, 10);
		camera.update();
		assertTrue(camera.moving);
		// FLIGHT_FRAMES more updates end the flight with the camera at the 10 units asked for.
		for (int i = 0; i < SpaceCamera.FLIGHT_FRAMES; i++)
			camera.update();
		assertFalse(camera.moving);
		assertEquals(10, camera.camera.getPosition().distance(other.referencedPosition), 1e-3);
	}
}
