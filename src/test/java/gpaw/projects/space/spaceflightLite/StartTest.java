/*
 * Robolectric tests of the main menu (screen 0). Each test builds its own Device, runs a few
 * frames, then presses menu items through tapItem, which taps the centre of an InterfaceItem's
 * box. They cover the music toggle, the scrolling credits (screen 5), exit, the back key returning
 * to a menu whose Start reads Resume, pausing and resuming the activity with its music and
 * textures, and the low-memory start.
 */
package gpaw.projects.space.spaceflightLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static void tapItem(Device device, InterfaceItem item) {
		// The centre is x + width / 2 and y + height / 2, using integer division.
		device.tap(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
	}

	@Test
	public void startShowsTheMainMenuWithMusic() {
		Device device = new Device();
		device.frames(5);
		assertEquals(0, device.screen());
		assertTrue(ProgramManager.mainMenuLoaded);
		assertEquals("Start", ProgramManager.menuItems.startButton.getText());
		assertTrue(device.activity.programManager.mediaPlayer.isPlaying());
		double angle = ProgramManager.mainMenuSystem.spaceCamera.angle_az;
		device.frames(3);
		// The menu camera turns by itself from frame to frame.
		assertTrue(ProgramManager.mainMenuSystem.spaceCamera.angle_az > angle);
	}

	@Test
	public void musicIconPausesAndResumesTheMusic() {
		Device device = new Device();
		device.frames(5);
		tapItem(device, ProgramManager.menuItems.buttonMusic);
		device.frames(2);
		assertFalse(ProgramManager.music_on);
		assertFalse(device.activity.programManager.mediaPlayer.isPlaying());
		tapItem(device, ProgramManager.menuItems.buttonMusic);
		assertTrue(device.activity.programManager.mediaPlayer.isPlaying());
	}

	@Test
	public void creditsScrollStartOverAndATapReturns() {
		Device device = new Device();
		device.frames(5);
		tapItem(device, ProgramManager.menuItems.creditsButton);
		device.settle();
		assertEquals(5, device.screen());
		Credits credits = ProgramManager.credits;
		int y = credits.lines[0].getY();
		device.frames(3);
		// The credits move up one pixel per frame, so three frames lower y by 3.
		assertEquals(y - 3, credits.lines[0].getY());
		// Past the last line the scroll starts over below the screen.
		int frames = 0;
		// draw is called directly, each call one scroll step, until the first line is back at or
		// below its start; the cap of 100000 calls keeps a broken scroll from looping forever.
		while (credits.lines[0].getY() < y && frames++ < 100000)
			credits.draw(ProgramManager.fb);
		assertTrue(credits.lines[0].getY() >= ProgramManager.fb.getHeight());
		device.tap(640, 360);
		device.settle();
		assertEquals(0, device.screen());
	}

	@Test
	public void exitEndsTheProgram() {
		Device device = new Device();
		device.frames(5);
		tapItem(device, ProgramManager.menuItems.exitButton);
		device.settle();
		// Exit both raises ProgramManager.exit and finishes the activity.
		assertTrue(ProgramManager.exit);
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void backLeadsToTheMenuWhoseStartResumes() {
		Device device = new Device();
		device.frames(5);
		tapItem(device, ProgramManager.menuItems.startButton);
		device.settle();
		assertEquals(1, device.screen());
		device.back();
		device.settle();
		assertEquals(0, device.screen());
		assertFalse(device.activity.isFinishing());
		// After the back key the menu keeps the started state, so its Start button reads Resume
		// and leads back to screen 1.
		assertEquals("Resume", ProgramManager.menuItems.startButton.getText());
		tapItem(device, ProgramManager.menuItems.startButton);
		device.settle();
		assertEquals(1, device.screen());
	}

	@Test
	public void pauseStopsMusicAndFlushesTexturesTheMenuLoadsAgain() {
		Device device = new Device();
		device.frames(5);
		device.controller.pause();
		assertFalse(device.activity.programManager.mediaPlayer.isPlaying());
		// The pause flushes milky_way from the TextureManager, and two frames after resume the
		// menu has loaded it again.
		assertFalse(TextureManager.getInstance().containsTexture("milky_way"));
		device.controller.resume();
		device.frames(2);
		assertTrue(TextureManager.getInstance().containsTexture("milky_way"));
		assertTrue(device.activity.programManager.mediaPlayer.isPlaying());
	}

	@Test
	public void pauseAndResumeOffTheMenuPlayTheMusicAgainAndTheSystemFindsItsTextures() {
		Device device = new Device();
		device.frames(5);
		tapItem(device, ProgramManager.menuItems.startButton);
		device.settle();
		device.controller.pause();
		device.controller.resume();
		device.frames(2);
		assertTrue(device.activity.programManager.mediaPlayer.isPlaying());
		tapItem(device, ProgramManager.menuItems.selectStarButton);
		device.settle();
		assertEquals(2, device.screen());
		// The system screen opened after the pause must find its star_surface texture loaded
		// again.
		assertTrue(TextureManager.getInstance().containsTexture("star_surface"));
	}

	@Test
	public void tooLittleMemoryShowsOnlyTheNoticeAndATouchEnds() throws Exception {
		Device device = new Device();
		// Reflection sets the private static insufficientMemory before any frame runs, so the
		// first frames load no menu, and a touch then finishes the activity.
		Field insufficient = ProgramManager.class.getDeclaredField("insufficientMemory");
		insufficient.setAccessible(true);
		insufficient.set(null, true);
		device.frames(3);
		assertFalse(ProgramManager.mainMenuLoaded);
		device.tap(640, 360);
		device.frames(1);
		assertTrue(device.activity.isFinishing());
	}
}
