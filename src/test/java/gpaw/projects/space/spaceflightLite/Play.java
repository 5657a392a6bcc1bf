package gpaw.projects.space.spaceflightLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the program with the commands of the file named by -Dplay.script, one a line:
 * frames N, tap X Y, drag X1 Y1 X2 Y2, pinch X Y D1 D2, hold X Y N, sleep MS, back, pause, resume,
 * shot NAME. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Device device = new Device();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
			line = line.replaceAll("#.*", "").trim();
			if (line.isEmpty())
				continue;
			String[] word = line.split("\\s+");
			float[] n = new float[word.length];
			for (int i = 1; i < word.length && !word[0].equals("shot"); i++)
				n[i] = Float.parseFloat(word[i]);
			switch (word[0]) {
				case "frames": device.frames((int) n[1]); break;
				case "tap": device.tap(n[1], n[2]); break;
				case "drag": device.drag(n[1], n[2], n[3], n[4]); break;
				case "pinch": device.pinch(n[1], n[2], n[3], n[4]); break;
				case "hold": device.hold(n[1], n[2], (int) n[3]); break;
				case "sleep": Device.sleep((long) n[1]); break;
				case "back": device.back(); break;
				case "pause": device.controller.pause(); break;
				case "resume": device.controller.resume(); break;
				case "shot": device.shot(word[1]); break;
				default: throw new IllegalArgumentException("Unknown command: " + line);
			}
			System.out.println(line + " -> screen " + device.screen());
			if (device.activity.isFinishing()) {
				System.out.println("finished");
				break;
			}
		}
	}
}
