package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.util.BitmapHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A slideshow (a tutorial or the announcement) read from raw/<name>, one value a line: the number
 * of slides, then per slide its picture's drawable name, the number of its text lines and the
 * lines. Only the shown slide's picture is kept, in MenuItems.textureScreenshot.
 */
public class Tutorial {
	private String name = null;
	/** The screen the slideshow was chosen on, shown again after its last slide. */
	private int returnScreen = Constants.SCR_MAIN_MENU;
	private Context context = null;
	private String pictures[] = null;
	private String text[][] = null;
	private int slide = -1;

	/** Called on the screen that starts the slideshow: the main menu or the tutorial menu. */
	public void select(String name) {
		this.name = name;
		returnScreen = ProgramManager.currentScreen;
	}

	public void load(Context context, FrameBuffer fb) {
		this.context = context;
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:raw/" + name, null, null);
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rID)));
		try {
			int nslides = Integer.parseInt(buffreader.readLine());
			pictures = new String[nslides];
			text = new String[nslides][];
			for (int i = 0; i < nslides; i++) {
				pictures[i] = buffreader.readLine();
				text[i] = new String[Integer.parseInt(buffreader.readLine())];
				for (int j = 0; j < text[i].length; j++)
					text[i][j] = buffreader.readLine();
			}
			buffreader.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		slide = -1;
		loadSlide();
	}

	/**
	 * Shows the next slide. After the last one the screen goes back where the slideshow was
	 * chosen, and the last slide stays on screen while it fades out.
	 */
	public void loadSlide() {
		if (slide + 1 >= pictures.length) {
			ProgramManager.nextScreen = returnScreen;
			return;
		}
		slide++;
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/" + pictures[slide], null, null);
		MenuItems.textureScreenshot = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
	}

	/** The picture fills the screen; the lines are centred on a dimmed band across its middle. */
	public void draw(FrameBuffer fb) {
		Texture picture = MenuItems.textureScreenshot;
		AGLFont font = ProgramManager.font;
		String lines[] = text[slide];
		// Half a line of margin above and below the text.
		int bandHeight = (lines.length + 1) * font.fontHeight;
		int bandY = (fb.getHeight() - bandHeight) / 2;
		Rectangle bounds = null;

		fb.blit(picture, 0, 0, 0, 0, picture.getWidth(), picture.getHeight(), fb.getWidth(), fb.getHeight(), -1, false);
		fb.blit(ProgramManager.textureBlack, 0, 0, 0, bandY, ProgramManager.textureBlack.getWidth(), ProgramManager.textureBlack.getHeight(),
				fb.getWidth(), bandHeight, 15, false);
		for (int i = 0; i < lines.length; i++) {
			bounds = font.getStringBounds(lines[i], bounds);
			font.blitString(fb, lines[i], (fb.getWidth() - bounds.width) / 2,
					bandY + font.fontHeight / 2 + font.fontHeight * i + font.baseline, 100, RGBColor.WHITE);
		}
	}
}
