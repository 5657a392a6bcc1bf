package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The star map: the catalogue of raw/stars, positions in light years.
 */
public class Universe implements Constants {
	public Star stars[] = null;
	public int targetStarIndex = 0;
	public SpaceCamera spaceCamera = null;

	// distances of the star map's camera [light years]
	private static final double MAX_CAMERA_DISTANCE = 60;
	private static final double START_CAMERA_DISTANCE = 32;
	// a star's radius on the map: the camera comes no closer than about this [light years]
	private static final double STAR_RADIUS = 0.5;

	private World world = null;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	public void init(Context context) {
		loadStars(context);

		world = new World();
		spaceCamera = new SpaceCamera(world.getCamera(), MAX_CAMERA_DISTANCE);
		spaceCamera.target = stars[targetStarIndex];
		spaceCamera.distanceFromTarget = START_CAMERA_DISTANCE;
		// a view from celestial north that holds every star of the catalogue
		spaceCamera.angle_alt = 35 * Math.PI / 180;
		spaceCamera.angle_az = 330 * Math.PI / 180;
		ProgramManager.newSelectedStarsystem = targetStarIndex;
	}

	/**
	 * raw/stars: the number of stars, then per star its name, x, y, z [light years], absolute
	 * magnitude, colour (r + 256 g + 65536 b) and number of planets, one value a line.
	 */
	private void loadStars(Context context) {
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:raw/stars", null, null);
		InputStream inputFile = context.getResources().openRawResource(rID);
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputFile));
		try {
			stars = new Star[Integer.valueOf(buffreader.readLine())];
			for (int i = 0; i < stars.length; i++) {
				stars[i] = new Star();
				stars[i].objectIndex = i;
				stars[i].name = buffreader.readLine();
				stars[i].position = new SimpleVector(Double.valueOf(buffreader.readLine()),
						Double.valueOf(buffreader.readLine()), Double.valueOf(buffreader.readLine()));
				stars[i].referencedPosition.set(stars[i].position);
				stars[i].absoluteMagnitude = Double.valueOf(buffreader.readLine());
				int colorTmp = Integer.valueOf(buffreader.readLine());
				stars[i].color.setTo(colorTmp % 256, (colorTmp / 256) % 256, colorTmp / 65536, 255);
				stars[i].nplanets = Integer.valueOf(buffreader.readLine());
				stars[i].radius = STAR_RADIUS;
			}
			buffreader.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	public void draw(FrameBuffer fb) {
		spaceCamera.update();
		fb.clear();
		world.renderScene(fb);
		world.draw(fb);

		Camera camera = world.getCamera();
		SimpleVector cameraPosition = camera.getPosition();
		AGLFont font = ProgramManager.font;
		for (int i = 0; i < stars.length; i++) {
			SimpleVector position2D = Interact2D.project3D2D(camera, fb, stars[i].position);
			if (position2D == null)
				continue;
			int x = (int) (position2D.x + 0.5), y = (int) (position2D.y + 0.5);

			// apparent magnitude seen from the camera, m = M + 5 log10(d / 10 pc)
			double distance = stars[i].position.distance(cameraPosition) * ly / parsec;
			double magnitude = stars[i].absoluteMagnitude + 5 * Math.log10(Math.max(distance, 1e-3) / 10);
			// brighter than MaxApparentMagnitude: a larger sprite; fainter: dimmer down to
			// ThresholdApparentMagnitude, past which it stays at its faintest
			int spriteRadius = (int) Math.min(MaxSpriteRadius * (1 + Math.max(0, MaxApparentMagnitude - magnitude) / 2),
					fb.getHeight() / 8);
			double brightness = (ThresholdApparentMagnitude - magnitude) / (ThresholdApparentMagnitude - MaxApparentMagnitude);
			int transparency = (int) (30 * Math.min(1, Math.max(0.5, brightness)));
			fb.blit(ProgramManager.textureFlare, 0, 0, x - spriteRadius, y - spriteRadius,
					ProgramManager.textureFlare.getWidth(), ProgramManager.textureFlare.getHeight(),
					2 * spriteRadius, 2 * spriteRadius, transparency, true, stars[i].color);

			if (i == targetStarIndex) {
				int markerRadius = spriteRadius + MaxSpriteRadius;
				fb.blit(ProgramManager.textureMarker, 0, 0, x - markerRadius, y - markerRadius,
						ProgramManager.textureMarker.getWidth(), ProgramManager.textureMarker.getHeight(),
						2 * markerRadius, 2 * markerRadius, 100, true, RGBColor.WHITE);
			}
			font.blitString(fb, stars[i].name, x + spriteRadius + 2, y + font.fontHeight / 3, 100, RGBColor.WHITE);
		}

		// the target, its distance from Sol and the date there as seen from Sol
		int textX = fb.getHeight() / 10 + ProgramManager.FONT_SIZE;
		int textY = fb.getHeight() / 15 + font.fontHeight * 3 / 2;
		Star target = stars[targetStarIndex];
		font.blitString(fb, String.format(Locale.US, "%s  %.2f ly", target.name, target.position.length()), textX, textY, 100, RGBColor.WHITE);
		font.blitString(fb, dateFormat.format(ProgramManager.localDate), textX, textY + font.fontHeight, 100, RGBColor.WHITE);
	}

	/** The star that appears nearest the tap becomes the target, and the camera flies to it. */
	public void selectClosestObject(float x, float y, FrameBuffer fb) {
		int closest = -1;
		double closestDistance = 0;
		for (int i = 0; i < stars.length; i++) {
			SimpleVector position2D = Interact2D.project3D2D(spaceCamera.camera, fb, stars[i].position);
			if (position2D == null)
				continue;
			double distance = Math.hypot(position2D.x - x, position2D.y - y);
			if (closest < 0 || distance < closestDistance) {
				closest = i;
				closestDistance = distance;
			}
		}
		if (closest < 0)
			return;
		if (closest != targetStarIndex)
			spaceCamera.newCameraTarget(stars[closest], spaceCamera.distanceFromTarget);
		targetStarIndex = closest;
		ProgramManager.newSelectedStarsystem = closest;
	}
}
