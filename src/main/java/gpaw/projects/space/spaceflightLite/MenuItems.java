/*
 * Builds and draws the on-screen controls for the menus and the spaceship planner, using jPCT
 * FrameBuffer drawing. init must run first. It creates each InterfaceItem and sizes it as a
 * fraction of the frame buffer, so the layout scales with the screen. Several items are placed
 * from the getY and getHeight of items created just before them. The draw methods then render
 * groups of these items: drawMenuItems and drawTutorialButtons fade button groups by a
 * transparency level, while drawSpaceshipScreen and drawSpaceshipInfoScreen paint the planner
 * background and text read from the shared static ProgramManager.spaceship state. The draw methods
 * dereference fields that only init assigns, so calling one before init throws a
 * NullPointerException.
 */
package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;

/**
 * Holds one InterfaceItem per control, plus two static textures shared by all instances.
 */
public class MenuItems {

	public static Texture textureScreenshot = null;
	public static Texture textureInfo = null;
	
	/**
	 * Menu buttons
	 */
	public InterfaceItem startButton = null;
	/**
	 * The four start-screen buttons share one width and right-aligned x and differ only in y.
	 */
	public InterfaceItem tutorialButton = null;
	public InterfaceItem creditsButton = null;
	public InterfaceItem exitButton = null;

	/**
	 * Tutorial Buttons
	 */
	public InterfaceItem tutorialStarmapButton = null;
	/**
	 * The tutorial buttons reuse the same column and y steps as the start-screen buttons,
	 * occupying the same screen slots.
	 */
	public InterfaceItem tutorialSolarSystemButton = null;
	public InterfaceItem tutorialSpaceshipButton = null;
	public InterfaceItem tutorialFreeFlightButton = null;
	
	public InterfaceItem announcementButton = null;
	public InterfaceItem selectStarButton = null;
	public InterfaceItem galaxyButton = null;
	public InterfaceItem spaceshipButton = null;
	public InterfaceItem timeSlider = null;
	public InterfaceItem playButton = null;
	public InterfaceItem reverseButton = null;
	public InterfaceItem infoButton = null;
	/**
	 * Occupies the same rectangle as infoButton.
	 */
	public InterfaceItem infoButtonStar = null;
	/**
	 * Occupies the same rectangle as galaxyButton.
	 */
	public InterfaceItem lockButtonPlanet = null;
	public InterfaceItem hideTextButton = null;
	public InterfaceItem buttonEngineOn = null;
	/**
	 * Shares its rectangle with buttonEngineOn.
	 */
	public InterfaceItem buttonEngineOff = null;
	public InterfaceItem buttonFreeFlight = null;
	public InterfaceItem launchButton = null;
	public InterfaceItem cancelButton = null;
	
	public InterfaceItem spaceshipBackground = null;
	public InterfaceItem originPlanetButton = null;
	public InterfaceItem destinationStarButton = null;
	public InterfaceItem destinationPlanetButton = null;
	public InterfaceItem destinationMoonButton = null;
	public InterfaceItem payloadSlider = null;
	public InterfaceItem deltavSlider = null;
	public InterfaceItem spacecraftPropulsionMethodButton = null;
	public InterfaceItem spacecraftPropulsionFuelButton = null;
	
	public InterfaceItem spaceshipInfoButton = null;
	
	public InterfaceItem buttonMusic = null;
	/**
	 * Shares its rectangle with buttonMusic; drawMenuItems draws exactly one of the two depending
	 * on ProgramManager.music_on.
	 */
	public InterfaceItem buttonNoMusic = null;
	
	/* Launcher Propulsion */
	public InterfaceItem launcherPropulsionMethodButton = null;
	public InterfaceItem launcherPropulsionFuelButton = null;
	
	/**
	 * Must be given a frame buffer whose width and height are already final, because every
	 * position and size is computed once here from fb.getWidth() and fb.getHeight().
	 */
	public void init(Context context, FrameBuffer fb) {
		
		int splitter = 1;
		// Start-screen sizes for an 800x480 buffer: buttonWidth 320, buttonHeight 480*2/15 = 64,
		// pictureHeight 96.
		int buttonWidth = fb.getWidth() * 2 / 5;
		int buttonHeight = fb.getHeight() * 2 / 15;
		int pictureHeight = fb.getHeight() * 20 / 100;

		/* Start screen buttons */
		
		splitter = 3;
		startButton = new InterfaceItem();
		// The x of width minus buttonWidth right-aligns the button. The y is height*splitter/15,
		// so splitter values 3, 6, 9 and 12 give y = 96, 192, 288 and 384 on a 480-pixel screen,
		// spaced three buttonHeights apart.
		startButton.initButton("Start", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);
		
		splitter = 6;
		tutorialButton = new InterfaceItem();
		tutorialButton.initButton("Tutorial", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);
		
		splitter = 9;
		creditsButton = new InterfaceItem();
		creditsButton.initButton("Credits", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);

		splitter = 12;
		exitButton = new InterfaceItem();
		exitButton.initButton("Exit", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);
		
		/* Important announcement */
		
		announcementButton = new InterfaceItem();
		// Spans the bottom row at full buttonHeight from the left edge, 11/20 of the width wide
		// (440 of 800 pixels), at y = 480 - 64 = 416.
		announcementButton.initButton("Important Announcement!",
									  0,
									  fb.getHeight() - buttonHeight,
									  fb.getWidth() * 11 / 20,
									  buttonHeight);
		/* Tutorial buttons */
		
		splitter = 3;
		tutorialStarmapButton = new InterfaceItem();
		tutorialStarmapButton.initButton("Starmap", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);
		
		splitter = 6;
		tutorialSolarSystemButton = new InterfaceItem();
		tutorialSolarSystemButton.initButton("Solar System", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);
		
		splitter = 9;
		tutorialSpaceshipButton = new InterfaceItem();
		tutorialSpaceshipButton.initButton("Spaceship", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);
	
		splitter = 12;
		tutorialFreeFlightButton = new InterfaceItem();
		tutorialFreeFlightButton.initButton("Free Flight", fb.getWidth() - buttonWidth, fb.getHeight() * splitter / 15, buttonWidth, buttonHeight);
		
		/* Galaxy/Spaceship switch button */
		
		galaxyButton = new InterfaceItem();
		// Square picture in the bottom-left corner, with side pictureHeight; spaceshipButton below
		// mirrors it in the bottom-right corner.
		galaxyButton.initPicture(context, "button_galaxy", 0, fb.getHeight() - pictureHeight, pictureHeight, pictureHeight);
		
		spaceshipButton = new InterfaceItem();
		spaceshipButton.initPicture(context, "button_spaceship", fb.getWidth() - pictureHeight, fb.getHeight() - pictureHeight, pictureHeight, pictureHeight);

		/* Planet camera lock */
		
		lockButtonPlanet = new InterfaceItem();
		lockButtonPlanet.initPicture(context, "button_planet_lock", 0, fb.getHeight() - pictureHeight, pictureHeight, pictureHeight);
		
		/* Hide text button */
		
		hideTextButton = new InterfaceItem();
		// Centered horizontally, because x is half the width minus half of its pictureHeight/2
		// width. Its height is a quarter of pictureHeight and it touches the bottom edge.
		hideTextButton.initButton(" ",
				  fb.getWidth() / 2 - pictureHeight / 4,
				  fb.getHeight() - pictureHeight / 4,
				  pictureHeight / 2,
				  pictureHeight / 4);
				
		/* Info buttons */
		
		infoButton = new InterfaceItem();
		// Sits at the right edge, one pictureHeight plus half a font size down from the top.
		infoButton.initPicture(context, "button_info",
							   fb.getWidth() - pictureHeight,
							   pictureHeight + ProgramManager.FONT_SIZE / 2,
							   pictureHeight,
							   pictureHeight);
		
		infoButtonStar = new InterfaceItem();
		infoButtonStar.initPicture(context, "button_info_star", 
								   fb.getWidth() - pictureHeight,
								   pictureHeight + ProgramManager.FONT_SIZE / 2,
								   pictureHeight,
								   pictureHeight);
		
		/* Engine on/off */
		/* Free flight button */
		
		buttonEngineOn = new InterfaceItem();
		// Twice as tall as wide and vertically centered: y = height/2 - pictureHeight, so on 480
		// pixels it spans 144 to 336.
		buttonEngineOn.initPicture(context, "button_engine_on",
					   			   fb.getWidth() - pictureHeight,
					   			   fb.getHeight() / 2 - pictureHeight,
					   			   pictureHeight,
					   			   pictureHeight * 2);
		
		buttonEngineOff = new InterfaceItem();
		buttonEngineOff.initPicture(context, "button_engine_off",
	  				   				fb.getWidth() - pictureHeight,
	  				   				fb.getHeight() / 2 - pictureHeight,
	  				   				pictureHeight,
	  				   				pictureHeight * 2);
		
		buttonFreeFlight = new InterfaceItem();
		// Placed directly above spaceshipButton, which starts at height - pictureHeight, with a
		// 2-pixel gap.
		buttonFreeFlight.initPicture(context, "button_free_flight",
								   fb.getWidth() - pictureHeight,
								   fb.getHeight() - pictureHeight * 2 - 2,
								   pictureHeight,
								   pictureHeight);
		
		/* Music button - on and off */
		buttonMusic = new InterfaceItem();
		// The y leaves room for the announcement row: height - pictureHeight - buttonHeight*9/8 =
		// 480 - 96 - 72 = 312, so the icon ends at 408, 8 pixels (buttonHeight/8) above the
		// announcement at 416.
		buttonMusic.initPicture(context, "icon_music",
				   			   0,
				   			   fb.getHeight() - pictureHeight - buttonHeight * 9 / 8,
				   			   pictureHeight,
				   			   pictureHeight);
		
		buttonNoMusic = new InterfaceItem();
		buttonNoMusic.initPicture(context, "icon_no_music",
				   			   0,
				   			   fb.getHeight() - pictureHeight - buttonHeight * 9 / 8,
				   			   pictureHeight,
				   			   pictureHeight);
		
		/* Select star button */
		
		buttonWidth  = (int)(1.5 * fb.getWidth() / 5.0);
		buttonHeight = (int)(1.5 * fb.getHeight() / 15.0);
		
		selectStarButton = new InterfaceItem();
		selectStarButton.initButton("Select", 0, fb.getHeight() - buttonHeight, buttonWidth, buttonHeight);
		
		/* Time controls */
		timeSlider = new InterfaceItem();
		// Full-width strip along the top edge, height/15 tall, with a value range of 1.0 to 1E08.
		timeSlider.initSlider(context, 0, 0, fb.getWidth(), fb.getHeight() / 15, 1.0, 1E08, true);
		
		playButton = new InterfaceItem();
		// Square of side height/10 placed just below the time slider; reverseButton below takes
		// the identical rectangle.
		playButton.initPicture(context, "button_play", 0, fb.getHeight() / 15 + 1, fb.getHeight() / 10, fb.getHeight() / 10);
		
		reverseButton = new InterfaceItem();
		reverseButton.initPicture(context, "button_reverse", 0, fb.getHeight() / 15 + 1, fb.getHeight() / 10, fb.getHeight() / 10);
		
		/* Spaceship launch and cancel buttons */
		launchButton = new InterfaceItem();
		// Launch sits bottom-left and Cancel bottom-right, both in the final row of height
		// buttonHeight.
		launchButton.initButton("Launch", 0, fb.getHeight() - buttonHeight, buttonWidth, buttonHeight);
		cancelButton = new InterfaceItem();
		cancelButton.initButton("Cancel", fb.getWidth() - buttonWidth, fb.getHeight() - buttonHeight, buttonWidth, buttonHeight);
		
		/**
		 * Spaceship screen items
		 */
		
		spaceshipBackground = new InterfaceItem();
		// The low-memory path loads a different picture resource with identical placement.
		if (ProgramManager.lowMemory) {
			// Height is height minus the still-unshrunk buttonHeight, so the background ends
			// exactly where the Launch/Cancel row begins (480 - 48 = 432).
			spaceshipBackground.initPicture(context, "spaceship_background_ld", 0, 0, fb.getWidth(), fb.getHeight() - buttonHeight);
		} else {
			spaceshipBackground.initPicture(context, "spaceship_background", 0, 0, fb.getWidth(), fb.getHeight() - buttonHeight);
		}
		
		// Must come after the background and the launch/cancel row, which need the full height. 48
		// * 0.7 truncates to 33.
		buttonHeight = (int) (buttonHeight * 0.7);		// Adjust button height
		int divider = fb.getWidth() / 10;
		
		originPlanetButton = new InterfaceItem();
		// The left margin is width/10 (80 on 800), and the width is three quarters of buttonWidth
		// (180).
		originPlanetButton.initButton("Earth", divider, 0, buttonWidth * 3 / 4, buttonHeight);
		
		destinationStarButton = new InterfaceItem();
		// The three destination buttons tile the right edge: each is buttonWidth/2 (120) wide, at
		// x = 800-360 = 440, 800-240 = 560 and 800-120 = 680, ending at 800.
		destinationStarButton.initButton("Sol", fb.getWidth() - buttonWidth * 3 / 2, 0, buttonWidth / 2, buttonHeight);
		
		destinationPlanetButton = new InterfaceItem();
		destinationPlanetButton.initButton("Mars", fb.getWidth() - buttonWidth * 2 / 2, 0, buttonWidth / 2, buttonHeight);
		
		destinationMoonButton = new InterfaceItem();
		destinationMoonButton.initButton("+", fb.getWidth() - buttonWidth / 2, 0, buttonWidth / 2, buttonHeight);
		
		/* compute divider here */
		divider = (((fb.getHeight() - buttonHeight) * 5) / 12) - buttonWidth / 4;
		payloadSlider = new InterfaceItem();
		// Positioned below the origin/destination row by the button height plus 1.5 font sizes.
		// Range 1.0 to 1E06, two font sizes tall, nearly full width.
		payloadSlider.initSlider(context, 0,
								 originPlanetButton.getHeight() + ProgramManager.FONT_SIZE * 3 / 2,
								 fb.getWidth() - ProgramManager.FONT_SIZE / 2, ProgramManager.FONT_SIZE * 2, 1.0, 1E06, false);
		// Initial value for the payload slider.
		payloadSlider.setSliderValue(1000.0);
		
		// Restores divider to ((h - buttonHeight)*5)/12, 186 in the example, so both method
		// buttons start at that x.
		divider += buttonWidth / 4;
		spacecraftPropulsionMethodButton = new InterfaceItem();
		// The y depends on payloadSlider's getY and getHeight, so the slider must be created
		// first. Each later item chains off the one before in the same way.
		spacecraftPropulsionMethodButton.initButton("Solid-fuel rocket",
													divider, payloadSlider.getY() + payloadSlider.getHeight() + ProgramManager.FONT_SIZE * 2,
													buttonWidth, buttonHeight);
		
		spacecraftPropulsionFuelButton = new InterfaceItem();
		// Placed half a buttonWidth to the right of the method button: 186 + 240 + 120 = 546 in
		// the example.
		spacecraftPropulsionFuelButton.initButton("Ammonium perclorate",
												  divider + spacecraftPropulsionMethodButton.getWidth() + buttonWidth / 2,
												  payloadSlider.getY() + payloadSlider.getHeight() + ProgramManager.FONT_SIZE * 2,
												  buttonWidth, buttonHeight);
		
		// This subtraction and the addition below cancel, leaving divider at 186 for the launcher
		// buttons.
		divider -= buttonWidth / 4;
		deltavSlider = new InterfaceItem();
		// Range 1.0 to 299792.458, placed 3.5 font sizes below the spacecraft fuel button.
		deltavSlider.initSlider(context, 0,
								spacecraftPropulsionFuelButton.getY() + spacecraftPropulsionFuelButton.getHeight() + ProgramManager.FONT_SIZE * 7 / 2,
								fb.getWidth() - ProgramManager.FONT_SIZE / 2,
								ProgramManager.FONT_SIZE * 2, 1.0, 299792.458, false);
		
		divider += buttonWidth / 4;
		launcherPropulsionMethodButton = new InterfaceItem();
		launcherPropulsionMethodButton.initButton("Solid-fuel rocket",
												divider, deltavSlider.getY() + deltavSlider.getHeight() + ProgramManager.FONT_SIZE * 11 / 2,
												buttonWidth, buttonHeight);
		
		launcherPropulsionFuelButton = new InterfaceItem();
		// Reuses the method button's y so the two launcher buttons form one row, offset
		// horizontally like the spacecraft pair.
		launcherPropulsionFuelButton.initButton("Ammonium perclorate",
												divider + launcherPropulsionMethodButton.getWidth() + buttonWidth / 2,
												launcherPropulsionMethodButton.getY(),
												buttonWidth, buttonHeight);
		
		spaceshipInfoButton = new InterfaceItem();
		// Square of side buttonHeight, centered on divider/3: 186/3 - 33/2 = 62 - 16 = 46 in the
		// example.
		spaceshipInfoButton.initPicture(context, "info", 
										divider / 3 - buttonHeight / 2,
										deltavSlider.getY() + deltavSlider.getHeight() + ProgramManager.FONT_SIZE,
										buttonHeight, buttonHeight);
	}
	
	/**
	 * Draw spaceship screen
	 * @param fb - Frame buffer
	 */
	public void drawSpaceshipScreen(FrameBuffer fb) {
		
		int offsetX = 0;
		Rectangle size = null;
		String string = null;
		double fuelRequired = 0.0;
		double travelTime = 0.0;
		String fuelRequiredStr = null;
		String travelTimeStr = null;
		RGBColor stringColor = null;
		
		spaceshipBackground.drawPicture(fb, RGBColor.WHITE);
		
		cancelButton.drawButton(fb, RGBColor.WHITE);

		originPlanetButton.drawButton(fb, RGBColor.WHITE);
		destinationStarButton.drawButton(fb, RGBColor.WHITE);
		destinationPlanetButton.drawButton(fb, RGBColor.WHITE);
		destinationMoonButton.drawButton(fb, RGBColor.WHITE);
		// getStringBounds is given the previous Rectangle to fill, so one instance is reused for
		// each label measured.
		size = ProgramManager.font.getStringBounds("Home:", size);
		// offsetX is the left margin of the labels: half the x of the
		// propulsion method button. Example: 279 / 2 = 139.
		offsetX = spacecraftPropulsionMethodButton.getX() / 2;
		// Right-aligns each label against its button by subtracting the measured text width from
		// the button's x.
		ProgramManager.font.blitString(fb, "Home:", originPlanetButton.getX() - size.width, size.height + 1, 100, RGBColor.WHITE);
		size = ProgramManager.font.getStringBounds("Destination:", size);
		ProgramManager.font.blitString(fb, "Destination:", destinationStarButton.getX() - size.width, size.height + 1, 100, RGBColor.WHITE);
		
		string = String.format("Payload: %.0f kg", ProgramManager.spaceship.payload);
		// The vertical offset uses the height of the last measured string, "Destination:", still
		// held in size.
		ProgramManager.font.blitString(fb, string, offsetX, originPlanetButton.getY() + originPlanetButton.getHeight() + size.height, 100, RGBColor.WHITE);
		payloadSlider.drawSlider(fb);
		
		ProgramManager.font.blitString(fb, "Spacecraft propulsion:", offsetX * 4 / 5, spacecraftPropulsionMethodButton.getY() - ProgramManager.FONT_SIZE / 2, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, "Method:", offsetX, spacecraftPropulsionMethodButton.getY() + ProgramManager.FONT_SIZE * 3 / 2, 100, RGBColor.WHITE);
		spacecraftPropulsionMethodButton.drawButton(fb, RGBColor.WHITE);
		size = ProgramManager.font.getStringBounds("Fuel:", size);
		ProgramManager.font.blitString(fb, "Fuel:", spacecraftPropulsionFuelButton.getX() - size.width, spacecraftPropulsionMethodButton.getY() + ProgramManager.FONT_SIZE * 3 / 2, 100, RGBColor.WHITE);
		spacecraftPropulsionFuelButton.drawButton(fb, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, String.format("Specific impulse: %.0f s", ProgramManager.spaceship.spacecraftSpecificImpulse), offsetX, spacecraftPropulsionFuelButton.getY() + spacecraftPropulsionFuelButton.getHeight() + ProgramManager.FONT_SIZE * 3 / 2, 100, RGBColor.WHITE);

		/* The demo only allows a few trajectories inside the home star system */
		if (ProgramManager.spaceship.spacecraftSpecificImpulse < 1.e6f && (
				(ProgramManager.spaceship.destinationStarIndex == 0 && ProgramManager.spaceship.originStarIndex == 0 &&
				ProgramManager.spaceship.originPlanetIndex == 2 && (ProgramManager.spaceship.destinationPlanetIndex == 2 ||
				ProgramManager.spaceship.destinationPlanetIndex == 3 && ProgramManager.spaceship.destinationSatelliteIndex < 0)))) { 

			// When origin and destination stars differ, the line is labelled Vmax. Below 100000 it
			// is shown in km/s; otherwise it is shown as deltaV*1000 divided by Constants.c with
			// six decimals.
			if (ProgramManager.spaceship.destinationStarIndex != ProgramManager.spaceship.originStarIndex) {
				if (ProgramManager.spaceship.deltaV < 100000.0f) {
					ProgramManager.font.blitString(fb, String.format("Vmax: %.2f km/s", ProgramManager.spaceship.deltaV), offsetX, spacecraftPropulsionFuelButton.getY() + spacecraftPropulsionFuelButton.getHeight() + ProgramManager.FONT_SIZE * 6 / 2, 100, RGBColor.WHITE);
				} else {
					ProgramManager.font.blitString(fb, String.format("Vmax: %.6f c", (ProgramManager.spaceship.deltaV * 1000.0) / Constants.c), offsetX, spacecraftPropulsionFuelButton.getY() + spacecraftPropulsionFuelButton.getHeight() + ProgramManager.FONT_SIZE * 6 / 2, 100, RGBColor.WHITE);
				}
			} else {
				ProgramManager.font.blitString(fb, String.format("Delta-v: %.2f km/s", ProgramManager.spaceship.deltaV), offsetX, spacecraftPropulsionFuelButton.getY() + spacecraftPropulsionFuelButton.getHeight() + ProgramManager.FONT_SIZE * 6 / 2, 100, RGBColor.WHITE);
			}
			
			deltavSlider.drawSlider(fb);
			
			fuelRequired = ProgramManager.spaceship.spaceshipFuelMass;
			travelTime = ProgramManager.spaceship.totalTravelTime;
			fuelRequiredStr = Utils.massToString(fuelRequired);
			// Picks the color from spacecraft fuel mass: below 1E06 green, e.g. 5E05 gives green
			// and 3E09 gives yellow. From 1E12 up, the threshold below decides between yellow and
			// red.
			if (fuelRequired < 1E06) {
				stringColor = RGBColor.GREEN;
			} else if (fuelRequired < 1E12) {
				stringColor = Constants.YELLOW;
			} else {
				if (ProgramManager.spaceship.spaceshipFuelMass < 1.0000009999999999E18) {
					stringColor = Constants.YELLOW;
				} else {
					stringColor = RGBColor.RED;
				}
			}
			// Travel time is truncated to a whole long before formatting.
			travelTimeStr = Utils.timeToString((long)travelTime);
			ProgramManager.font.blitString(fb, "Travel time: " + travelTimeStr + ", Fuel required: " + fuelRequiredStr,
					offsetX,
					deltavSlider.getY() + deltavSlider.getHeight() + ProgramManager.FONT_SIZE * 4 / 2,
					100,
					stringColor);
			
			// A positive timeToLaunch shows a countdown after the date; zero or negative shows
			// "(NOW)".
			if (ProgramManager.spaceship.timeToLaunch > 0.0f) {
				ProgramManager.font.blitString(fb, "Launch date: " + ProgramManager.spaceship.launchDate.toString() + " (in " + Utils.timeToString((long)ProgramManager.spaceship.timeToLaunch) + ")",
						offsetX,
						deltavSlider.getY() + deltavSlider.getHeight() + ProgramManager.FONT_SIZE * 7 / 2,
						100,
						RGBColor.WHITE);
			} else {
				ProgramManager.font.blitString(fb, "Launch date: " + ProgramManager.spaceship.launchDate.toString() + " (NOW)",
						offsetX,
						deltavSlider.getY() + deltavSlider.getHeight() + ProgramManager.FONT_SIZE * 7 / 2,
						100,
						RGBColor.WHITE);
			}
	
			ProgramManager.font.blitString(fb, "Launch vehicle propulsion:", offsetX * 4 / 5, deltavSlider.getY() + deltavSlider.getHeight() + ProgramManager.FONT_SIZE * 10 / 2, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "Method:", offsetX, launcherPropulsionMethodButton.getY() + ProgramManager.FONT_SIZE * 3 / 2, 100, RGBColor.WHITE);
			launcherPropulsionMethodButton.drawButton(fb, RGBColor.WHITE);
			size = ProgramManager.font.getStringBounds("Fuel:", size);
			ProgramManager.font.blitString(fb, "Fuel:", launcherPropulsionFuelButton.getX() - size.width, launcherPropulsionMethodButton.getY() + ProgramManager.FONT_SIZE * 3 / 2, 100, RGBColor.WHITE);
			launcherPropulsionFuelButton.drawButton(fb, RGBColor.WHITE);
			fuelRequiredStr = Utils.massToString(ProgramManager.spaceship.launcherFuelMass);
			// minLaunchDeltaV is divided by 1000 to fit the km/s label, whereas the info screen
			// prints it unscaled with m/s.
			ProgramManager.font.blitString(fb,
										   String.format("Delta-v required: %.2f km/s", ProgramManager.spaceship.minLaunchDeltaV / 1000.0f) +
										   ", Fuel required: " + fuelRequiredStr,
										   offsetX,
										   launcherPropulsionMethodButton.getY() + launcherPropulsionMethodButton.getHeight() + ProgramManager.FONT_SIZE * 3 / 2,
										   100,
										   stringColor);
	
			ProgramManager.font.blitString(fb, "Total Mass: " + Utils.massToString(ProgramManager.spaceship.totalMass),
										   offsetX,
										   launcherPropulsionMethodButton.getY() + launcherPropulsionMethodButton.getHeight() + ProgramManager.FONT_SIZE * 6 / 2,
										   100,
										   stringColor);
			
			launchButton.drawButton(fb, stringColor);
			
			spaceshipInfoButton.drawPicture(fb, RGBColor.WHITE);
		} else {
			// The notice lines are spaced FONT_SIZE+2 apart starting at mid-screen. Multiplier 1
			// is skipped, leaving a blank line after the heading.
			int lineSize = ProgramManager.FONT_SIZE + 2;
			
			ProgramManager.font.blitString(fb, "Only available in the full version!", offsetX, fb.getHeight() / 2, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "Trajectories available in the demo:", offsetX, fb.getHeight() / 2 + lineSize * 2, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "        Earth - Moon", offsetX, fb.getHeight() / 2 + lineSize * 3, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "        Moon - Earth", offsetX, fb.getHeight() / 2 + lineSize * 4, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "        Earth - Mars", offsetX, fb.getHeight() / 2 + lineSize * 5, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "Allowed spacecraft propulsion:", offsetX, fb.getHeight() / 2 + lineSize * 6, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "        Solid-fuel rocket", offsetX, fb.getHeight() / 2 + lineSize * 7, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, "        Liquid-fuel rocket", offsetX, fb.getHeight() / 2 + lineSize * 8, 100, RGBColor.WHITE);
		}
	}
	
	/**
	 * Spaceship info screen
	 * @param fb - Frame buffer
	 */
	public void drawSpaceshipInfoScreen(FrameBuffer fb) {
		
		// Row k is drawn at y = TEXT_HEIGHT*k; starting at 2 leaves two empty rows at the top.
		int line = 2;
		final int TEXT_HEIGHT = ProgramManager.FONT_SIZE + 2;
		int offset;

		// The left margin is half the origin button's x (80/2 = 40 in the 800-wide layout), and
		// the header is indented half of that (20).
		offset = originPlanetButton.getX() / 2;
		
		spaceshipBackground.drawPicture(fb, RGBColor.WHITE);

		ProgramManager.font.blitString(fb, "********** Travel Plan **********", offset / 2, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);

		// The launch, transit, capture and landing stages each take three rows: title, Delta-v and
		// time. With the header this fills rows 2 to 14.
		ProgramManager.font.blitString(fb, "Launch to Low " + ProgramManager.spaceship.waypoint1 + " Orbit:", offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, String.format("    Delta-v: %.2f m/s", ProgramManager.spaceship.minLaunchDeltaV), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, "    Time: " + Utils.timeToString((long) ProgramManager.spaceship.launchTime), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		
		ProgramManager.font.blitString(fb, "Transit to " + ProgramManager.spaceship.waypoint2 + ":", offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, String.format("    Delta-v: %.2f m/s", ProgramManager.spaceship.finalTransitDeltaV), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, "    Time: " + Utils.timeToString((long) ProgramManager.spaceship.transitTime), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);

		// If the destination is another planet in the same star system, the capture stage is named
		// after waypoint2; otherwise waypoint3 is used.
		if ((ProgramManager.spaceship.destinationPlanetIndex != ProgramManager.spaceship.originPlanetIndex) &&
				(ProgramManager.spaceship.destinationStarIndex == ProgramManager.spaceship.originStarIndex)) {
			ProgramManager.font.blitString(fb, ProgramManager.spaceship.waypoint2 + " Capture Orbit:", offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		} else {
			ProgramManager.font.blitString(fb, ProgramManager.spaceship.waypoint3 + " Capture Orbit:", offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		}
		
		ProgramManager.font.blitString(fb, String.format("    Delta-v: %.2f m/s", ProgramManager.spaceship.finalCaptureDeltaV), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, "    Time: " + Utils.timeToString((long) ProgramManager.spaceship.captureTime), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		
		ProgramManager.font.blitString(fb, "Landing at " + ProgramManager.spaceship.waypoint3 + ":", offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, String.format("    Delta-v: %.2f m/s", ProgramManager.spaceship.finalLandingDeltaV), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		ProgramManager.font.blitString(fb, "    Time: " + Utils.timeToString((long) ProgramManager.spaceship.landingTime), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);

		// Totals appear only within one star system. They occupy rows 15 to 17, pushing Total Time
		// to row 18; otherwise Total Time lands on row 15.
		if (ProgramManager.spaceship.destinationStarIndex == ProgramManager.spaceship.originStarIndex) {
			ProgramManager.font.blitString(fb, "Total:", offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
			// Spacecraft total is the sum of the transit, landing and capture Delta-v values;
			// launcher Delta-v is listed on the next row.
			ProgramManager.font.blitString(fb, String.format("    Spacecraft Delta-v: %.2f m/s", ProgramManager.spaceship.finalTransitDeltaV + ProgramManager.spaceship.finalLandingDeltaV + ProgramManager.spaceship.finalCaptureDeltaV), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
			ProgramManager.font.blitString(fb, String.format("    Launcher Delta-v: %.2f m/s", ProgramManager.spaceship.minLaunchDeltaV), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
		}
		
		ProgramManager.font.blitString(fb, "    Total Time: " + Utils.timeToString((long) ProgramManager.spaceship.totalTravelTime), offset, TEXT_HEIGHT * line++, 100, RGBColor.WHITE);
	}
	
	/**
	 * Draw menu items
	 * @param fb - Frame buffer
	 * @param transparency - Transparency level
	 */
	public void drawMenuItems(FrameBuffer fb, int transparency) {
		// The same transparency value is passed to every item, so the whole menu fades together.
		startButton.drawButton(fb, RGBColor.WHITE, transparency);
		tutorialButton.drawButton(fb, RGBColor.WHITE, transparency);
		creditsButton.drawButton(fb, RGBColor.WHITE, transparency);
		exitButton.drawButton(fb, RGBColor.WHITE, transparency);
		// The only item here drawn with a second color (red) as well as white.
		announcementButton.drawButton(fb, RGBColor.WHITE, RGBColor.RED, transparency);
		
		// The music toggle is read here on each call, so a change to ProgramManager.music_on shows
		// on the next draw.
		if (ProgramManager.music_on) {
			buttonMusic.drawPicture(fb, RGBColor.WHITE, transparency);
		} else {
			buttonNoMusic.drawPicture(fb, RGBColor.WHITE, transparency);
		}
	}
	
	/**
	 * Draw tutorial buttons
	 * @param fb - Frame buffer
	 * @param transparency - Transparency level
	 */
	public void drawTutorialButtons(FrameBuffer fb, int transparency) {
		// Draws the four tutorial entries, which share the start-screen slots, with one shared
		// transparency.
		tutorialStarmapButton.drawButton(fb, RGBColor.WHITE, transparency);
		tutorialSolarSystemButton.drawButton(fb, RGBColor.WHITE, transparency);
		tutorialSpaceshipButton.drawButton(fb, RGBColor.WHITE, transparency);
		tutorialFreeFlightButton.drawButton(fb, RGBColor.WHITE, transparency);
	}
}
