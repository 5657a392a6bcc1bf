/*
 * Robolectric tests of the star map (screen 1), reached by the first tap from the main menu. They
 * check the ten stars in ProgramManager.universe, targeting a star by tapping near its projected
 * pixel, turning and zooming the camera, the time controls, and when Select loads a solar system.
 * onScreen projects a star through the universe camera, tapStar taps at that pixel plus an offset
 * and waits 60 frames, and select taps Select and settles.
 */
package gpaw.projects.space.spaceflightLite;

import static org.junit.Assert.*;

import com.threed.jpct.Interact2D;
import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarmapTest {
	Device device = new Device();

	/** Start on the main menu leads to the star map. */
	Universe openStarmap() {
		device.settle();
		device.tap(1000, 190);
		device.settle();
		return ProgramManager.universe;
	}

	SimpleVector onScreen(int star) {
		Universe universe = ProgramManager.universe;
		return Interact2D.project3D2D(universe.spaceCamera.camera, ProgramManager.fb, universe.stars[star].position);
	}

	void tapStar(int star, float dx, float dy) {
		SimpleVector p = onScreen(star);
		// The offsets test that a tap a few pixels beside a star still picks it.
		device.tap(p.x + dx, p.y + dy);
		device.frames(60);
	}

	void select() {
		device.tap(100, 690);
		device.settle();
	}

	@Test
	public void startShowsTheStarsAroundSol() {
		Universe universe = openStarmap();
		assertEquals(1, device.screen());
		assertEquals(10, universe.stars.length);
		assertEquals("Sol", universe.stars[0].name);
		assertEquals("Ross 248", universe.stars[9].name);
		assertSame(universe.stars[0], universe.spaceCamera.target);
		for (int i = 1; i < 10; i++) {
			SimpleVector p = onScreen(i);
			// Every star except Sol, the camera target, must project inside the 1280 x 720 screen.
			assertTrue(universe.stars[i].name, p.x > 0 && p.x < 1280 && p.y > 0 && p.y < 720);
		}
		// each open star has the planets of its system file
		for (int i = 0; i < 6; i++) {
			SolarSystem system = new SolarSystem();
			// The system file name is the star name lower-cased, with spaces turned into
			// underscores and apostrophes dropped; for example "Barnard's Star" becomes
			// system_barnards_star.
			system.loadData(device.activity, "system_" + universe.stars[i].name.toLowerCase().replace(" ", "_").replace("'", ""));
			assertEquals(universe.stars[i].name, system.nplanets, universe.stars[i].nplanets);
		}
	}

	@Test
	public void tapNearAStarTargetsItAndSelectOpensItsSystem() {
		Universe universe = openStarmap();
		tapStar(3, 8, -6);
		assertEquals(3, universe.targetStarIndex);
		assertSame(universe.stars[3], universe.spaceCamera.target);
		select();
		assertEquals(2, device.screen());
		assertEquals(3, ProgramManager.selectedStarSystem);
		assertEquals(universe.stars[3].nplanets, ProgramManager.solarSystem.nplanets);
	}

	@Test
	public void starsPastTheSixthDoNotOpen() {
		Universe universe = openStarmap();
		// Star 6 can be targeted, but Select keeps the map and loads no system.
		tapStar(6, 0, 0);
		assertEquals("Sirius", universe.stars[universe.targetStarIndex].name);
		select();
		assertEquals(1, device.screen());
		assertFalse(ProgramManager.solarSystemLoaded);
	}

	@Test
	public void dragTurnsAndPinchZooms() {
		Universe universe = openStarmap();
		double azimuth = universe.spaceCamera.angle_az, distance = universe.spaceCamera.distanceFromTarget;
		device.drag(640, 360, 840, 360);
		assertNotEquals(azimuth, universe.spaceCamera.angle_az, 1e-3);
		// Fingers spreading from 100 to 300 bring the camera closer to its target.
		device.pinch(640, 360, 100, 300);
		assertTrue(universe.spaceCamera.distanceFromTarget < distance);
	}

	@Test
	public void timeSliderAndPlayReverse() {
		openStarmap();
		device.tap(1000, 20);
		assertTrue(ProgramManager.timeSpeed > 1000);
		long time = ProgramManager.time;
		Device.sleep(20);
		device.frames(2);
		// At more than 1000 times real time, a 20 ms sleep moves the clock by more than 20000 ms,
		// well past the 1000 ms the check needs.
		assertTrue(ProgramManager.time > time + 1000);
		device.tap(36, 85);
		assertEquals(-1, ProgramManager.timeDirection);
		time = ProgramManager.time;
		Device.sleep(20);
		device.frames(2);
		assertTrue(ProgramManager.time < time - 1000);
	}

	@Test
	public void theSameStarKeepsTheLoadedSystemAnotherReloads() {
		Universe universe = openStarmap();
		select();
		SolarSystem sol = ProgramManager.solarSystem;
		assertEquals(0, ProgramManager.selectedStarSystem);
		assertEquals(12, sol.nplanets);
		// This tap goes back to the map. Selecting the same star keeps the same SolarSystem
		// object, while star 5 builds a new one.
		device.tap(70, 650);
		device.settle();
		select();
		assertSame(sol, ProgramManager.solarSystem);
		device.tap(70, 650);
		device.settle();
		tapStar(5, 0, 0);
		select();
		assertNotSame(sol, ProgramManager.solarSystem);
		assertEquals(5, ProgramManager.selectedStarSystem);
	}
}
