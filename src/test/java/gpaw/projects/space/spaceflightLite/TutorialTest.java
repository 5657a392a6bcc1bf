package gpaw.projects.space.spaceflightLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.res.Resources;

import com.threed.jpct.Texture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The Tutorial button, the tutorial menu (screen 8), the slideshows (screen 9), the announcement. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	// 1280 x 720: the right column of buttons; the tutorial buttons are centred at y 192 + 144 i.
	static final int COLUMN_X = 1000, TUTORIAL_Y = 330;
	Device device;

	@Before
	public void start() {
		device = new Device();
		device.settle();
	}

	/** Frames until the screen shows (settle would wait 200 frames on 8, which keeps the overlay). */
	void reach(int screen) {
		for (int i = 0; i < 100 && device.screen() != screen; i++)
			device.frames(1);
		assertEquals(screen, device.screen());
	}

	void openTutorials() {
		device.tap(COLUMN_X, TUTORIAL_Y);
		reach(8);
	}

	/** Each tap but the last shows a new picture; the last one leaves the slideshow. */
	void playSlides(String name) throws Exception {
		device.settle();
		assertEquals(9, device.screen());
		for (int i = 1; i < slides(name); i++) {
			Texture shown = MenuItems.textureScreenshot;
			device.tap(640, 360);
			device.frames(1);
			assertNotSame(shown, MenuItems.textureScreenshot);
			assertEquals(9, ProgramManager.nextScreen);
		}
		device.tap(640, 360);
	}

	int slides(String name) throws Exception {
		Resources resources = device.activity.getResources();
		int rID = resources.getIdentifier(name, "raw", device.activity.getPackageName());
		try (BufferedReader in = new BufferedReader(new InputStreamReader(resources.openRawResource(rID)))) {
			return Integer.parseInt(in.readLine());
		}
	}

	@Test
	public void starmapPlaysOneSlidePerTapThenReturnsToTheTutorialMenu() throws Exception {
		openTutorials();
		device.tap(COLUMN_X, 192);
		playSlides("tutorial_starmap");
		reach(8);
	}

	@Test
	public void tapOffTheButtonsReturnsToTheMainMenu() {
		openTutorials();
		device.tap(200, 300);
		device.settle();
		assertEquals(0, device.screen());
	}

	@Test
	public void announcementPlaysAndReturnsToTheMainMenu() throws Exception {
		device.tap(300, 670);
		playSlides("announcement");
		device.settle();
		assertEquals(0, device.screen());
	}
}
