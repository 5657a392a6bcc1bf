package gpaw.projects.space.spaceflightLite;

import android.view.MotionEvent;

/**
 * One instance holds the gesture state shared by all screen handlers; screen changes are requested
 * by writing ProgramManager.nextScreen, and reset() must be called between screens so one handler
 * does not act on positions or flags left by another.
 */
public class MouseHandler
{
	/** Timer variables */
	static long TIME_DRAG = 200; // milliseconds

	/** Maximum zoom during a zooming event. */
	static float MAX_ZOOM_FACTOR = 2.0f;

	/** Rotational force during panning. */
	private float touchTurn = 0;

	/** Vertical force during panning. */
	private float touchTurnUp = 0;

	/** X position of the touch event. */
	private float xpos = -1;

	/** Y position of the touch event. */
	private float ypos = -1;

	/** Finger distance at the last step of a two-finger zoom event. */
	private float oldDist = -1;

	/** Holds the action value of the previous mouse event. */
	private int lastAction = -1;

	/** Holds the action value of the current mouse event. */
	private int currentAction = -1;

	/** Registers the intial time of a mouse event. */
	private long timeLastAction = 0;

	/** Used to communicate to the engine button that it is being pressed. */
	private boolean activatingEngine = false;

	/** Handles a user touching and moving the time slider. */
	private boolean movingTimeSlider = false;

	/** Handles a user touching and moving the payload slider. */
	private boolean movingPayloadSlider = false;

	/** Handles a user touching and moving the deltaV slider. */
	private boolean movingDeltavSlider = false;

	/**
	 * Calculates the distance between two fingers during a 2-finger touch
	 * event.
	 */
	private float spacing(MotionEvent me)
	{
		// Uses pointers 0 and 1, so the event must carry at least two pointers; fingers at (0,0)
		// and (30,40) give 50.
		float x = me.getX(0) - me.getX(1);
		float y = me.getY(0) - me.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Resets event variables when switching to another screen. This is
	 * necessary since the buttons and events change drastically between
	 * screens.
	 */
	public void reset()
	{
		touchTurn = 0.0f;
		touchTurnUp = 0.0f;
		xpos = -1.0f;
		ypos = -1.0f;
		oldDist = -1.0f;
		lastAction = -1;
		currentAction = -1;
		timeLastAction = 0;
		movingTimeSlider = false;
		movingPayloadSlider = false;
		movingDeltavSlider = false;
	}

	/**
	 * Handles mouse events on the solar system screen.
	 */
	public void processEventSolarSystem(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		// Masking with ACTION_MASK keeps only the action code and drops the pointer index bits, so a
		// second finger going down or up matches ACTION_POINTER_DOWN or ACTION_POINTER_UP
		// whichever pointer it is.
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{

			// down event
			case MotionEvent.ACTION_DOWN:
			{
				xpos = me.getX();
				ypos = me.getY();

				// activate slider
				movingTimeSlider = ProgramManager.menuItems.timeSlider.checkSlider(xpos, ypos);
				// Cleared on every press so only a press that begins on the engine button can
				// drive the engine during the following moves.
				activatingEngine = false;

				if (movingTimeSlider)
				{
					ProgramManager.menuItems.timeSlider.setSlider(xpos);
					// The cast truncates the slider value, e.g. 12.7 becomes 12.
					ProgramManager.timeSpeed = (int) ProgramManager.menuItems.timeSlider
							.getSliderValue();
					// Stored as a power of ten, e.g. a timeSpeed of 1000 gives 3; a timeSpeed of 0
					// gives negative infinity.
					ProgramManager.selectedTimeSpeed = Math.log10(ProgramManager.timeSpeed);
					// Leaving early skips the timestamp and lastAction updates; the release is
					// still never a tap because movingTimeSlider blocks it.
					break;
				}

				// show or hide text
				else if (ProgramManager.menuItems.hideTextButton.checkButton((int) xpos,
						(int) ypos))
				{
					if (ProgramManager.showHUD)
						ProgramManager.menuItems.hideTextButton.updateButtonText(" HUD ");
					else
						ProgramManager.menuItems.hideTextButton.updateButtonText("");
					ProgramManager.showHUD = !ProgramManager.showHUD;
					// Also leaves early, so lastAction keeps its value from the previous gesture
					// and the release of this press is not handled as a tap.
					break;
				}

				// spaceship mode
				else if (ProgramManager.spaceshipMode
						&& ProgramManager.menuItems.lockButtonPlanet.checkButton((int) xpos,
								(int) ypos))
				{
					// No break here, so the press still records its time and ACTION_DOWN; while
					// the lock is on, moves neither rotate nor zoom.
					ProgramManager.cameraLock = !ProgramManager.cameraLock;
				}

				// engine active
				else if ((ProgramManager.solarSystem.spaceCamera.target.objectType == Constants.OBJ_SPACESHIP)
						&& ProgramManager.freeFlightMode)
				{
					// The engine can only be started while the ship's deltaV is below MaxDeltaV.
					if ((ProgramManager.spaceship.deltaV < Constants.MaxDeltaV)
							&& ProgramManager.menuItems.buttonEngineOn.checkButton((int) xpos,
									(int) ypos))
					{
						activatingEngine = true;
						ProgramManager.engineOn = true;
					}
				}

				timeLastAction = System.currentTimeMillis();

				// A new press never overwrites a two-finger state, so an in-progress pinch stays
				// in zoom mode.
				if (lastAction != MotionEvent.ACTION_POINTER_DOWN)
				{
					lastAction = MotionEvent.ACTION_DOWN;
				}

				break;
			}

			// up event
			case MotionEvent.ACTION_UP:
			{
				// reset force fields
				activatingEngine = false;

				// A release that ends an engine burn only stops the engine; no button tap is
				// handled on that release.
				if (ProgramManager.engineOn) // reset engine
				{
					ProgramManager.engineOn = false;
				}

				else
				{
					// process only short touch events
					if ((System.currentTimeMillis() - timeLastAction < TIME_DRAG)
							&& (lastAction == MotionEvent.ACTION_DOWN) && !movingTimeSlider)
					{
						// process screen change request
						if (!ProgramManager.spaceshipMode)
						{
							// change screen
							if (ProgramManager.menuItems.galaxyButton.checkButton((int) xpos,
									(int) ypos))
							{
								ProgramManager.nextScreen = Constants.SCR_STARMAP;
								if ((ProgramManager.solarSystem.spaceCamera.target.objectType == Constants.OBJ_SPACESHIP)
										&& ProgramManager.freeFlightMode)
								{
									// With a single star the camera retargets that star, otherwise
									// the system barycenter, both at the camera's maximum
									// distance.
									if (ProgramManager.solarSystem.nstars == 1)
										ProgramManager.solarSystem.spaceCamera.newCameraTarget(
												ProgramManager.solarSystem.stars[0],
												ProgramManager.solarSystem.spaceCamera.MAX_DISTANCE);
									else
										ProgramManager.solarSystem.spaceCamera.newCameraTarget(
												ProgramManager.solarSystem.barycenter,
												ProgramManager.solarSystem.spaceCamera.MAX_DISTANCE);
								}
								ProgramManager.freeFlightMode = false;
								// Clears gesture state before the screen changes so the next
								// screen's handler does not read stale positions or flags.
								reset();
							}

							// enter / exit spaceship mode
							else if (ProgramManager.menuItems.spaceshipButton.checkButton(
									(int) xpos, (int) ypos))
							{
								// Spaceship setup needs a selected planet; with none the tap does
								// nothing.
								if (ProgramManager.selectedPlanet >= 0)
								{
									ProgramManager.spaceship.init();
									// The button labels are read from the spaceship after init(),
									// so this must follow the init call.
									ProgramManager.menuItems.originPlanetButton
											.updateButtonText(ProgramManager.spaceship.originPlaceName);
									ProgramManager.menuItems.destinationStarButton
											.updateButtonText(ProgramManager.spaceship.destinationStarName);
									ProgramManager.menuItems.destinationPlanetButton
											.updateButtonText(ProgramManager.spaceship.destinationPlanetName);
									ProgramManager.menuItems.destinationMoonButton
											.updateButtonText(ProgramManager.spaceship.destinationSatelliteName);
									ProgramManager.menuItems.spacecraftPropulsionMethodButton
											.updateButtonText(ProgramManager.spaceship.spacecraftPropulsionMethodName);
									ProgramManager.menuItems.spacecraftPropulsionFuelButton
											.updateButtonText(ProgramManager.spaceship.spacecraftPropulsionFuelName);
									ProgramManager.menuItems.launcherPropulsionMethodButton
											.updateButtonText(ProgramManager.spaceship.launcherPropulsionMethodName);
									ProgramManager.menuItems.launcherPropulsionFuelButton
											.updateButtonText(ProgramManager.spaceship.launcherPropulsionFuelName);
									ProgramManager.menuItems.deltavSlider
											.setSliderValue(ProgramManager.spaceship.minSpaceshipDeltaV);
									ProgramManager.nextScreen = Constants.SCR_SPACESHIP;
									ProgramManager.freeFlightMode = false;
								}
							}

							// show info
							else if (ProgramManager.menuItems.infoButton.checkButton((int) xpos,
									(int) ypos)
									&& (ProgramManager.solarSystem.spaceCamera.target.objectType >= Constants.OBJ_STAR))
							{
								// Info is only shown for targets with a non-negative objectType.
								ProgramManager.nextScreen = Constants.SCR_INFO;
								ProgramManager.loadObjectInfo();
							}

							// launch free flight near the planet with Earth's mass
							else if (ProgramManager.menuItems.buttonFreeFlight.checkButton(
									(int) xpos, (int) ypos)
									&& (ProgramManager.solarSystem.spaceCamera.target.mass == Constants.Mearth)
									&& (ProgramManager.solarSystem.spaceCamera.distanceFromTarget < ProgramManager.solarSystem.spaceCamera.target.hillSphereRadius))
							{
								ProgramManager.spaceship.initFreeFlightMode();
							}

							// reverse time
							else if (ProgramManager.menuItems.reverseButton.checkButton((int) xpos,
									(int) ypos))
							{
								// Flips the sign of the time direction.
								ProgramManager.timeDirection *= -1;
							}

							// otherwise just pick a new planet
							else
							{
								// select the nearest object
								programManager.selectClosestPlanet(xpos, ypos);
							}
						}
					}
				}

				// State is cleared after every release, including one that only stopped the
				// engine, so the next gesture starts fresh.
				xpos = -1;
				ypos = -1;
				oldDist = -1.0f;
				touchTurn = 0.0f;
				touchTurnUp = 0.0f;
				lastAction = MotionEvent.ACTION_UP;
				movingTimeSlider = false;
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				// engine force
				if (activatingEngine)
				{
					// While the press that started the engine continues, the engine follows the
					// finger: sliding off the button turns it off, sliding back on turns it on
					// again.
					if (ProgramManager.menuItems.buttonEngineOn.checkButton((int) me.getX(),
							(int) me.getY()))
					{
						ProgramManager.engineOn = true;
					}
					else
					{
						ProgramManager.engineOn = false;
					}
				}

				// time slider
				else if (movingTimeSlider)
				{
					ProgramManager.menuItems.timeSlider.setSlider(me.getX());
					ProgramManager.timeSpeed = (int) ProgramManager.menuItems.timeSlider
							.getSliderValue();
					ProgramManager.selectedTimeSpeed = Math.log10(ProgramManager.timeSpeed);
				}

				// rotate or zoom the camera unless it is locked
				else if (!ProgramManager.cameraLock)
				{
					// check which action was executed prior to this move action
					// if last action was a single touch event, process it as a rotation
					switch (lastAction)
					{
						case MotionEvent.ACTION_DOWN:
						{
							// The delta is taken from the previous sample, not the original press,
							// because xpos and ypos are moved forward below.
							float dx = me.getX() - xpos;
							float dy = me.getY() - ypos;

							xpos = me.getX();
							ypos = me.getY();

							// scale the drag distance down to a rotation amount
							touchTurn = dx / -200f;
							// Dividing by -200 turns pixels into a turn amount with the opposite
							// sign: a 100 px drag to the right gives touchTurn -0.5.
							touchTurnUp = dy / -200f;

							// The comparison against timeLastAction keeps a drag that starts
							// within TIME_DRAG of the press from turning the camera, so a short
							// tap does not nudge the view.
							if (System.currentTimeMillis() - timeLastAction > TIME_DRAG
									&& (touchTurn != 0 || touchTurnUp != 0))
							{
								ProgramManager.solarSystem.spaceCamera.rotateCamera(touchTurnUp,
										touchTurn);
								// Cleared after use so the same turn is never applied twice.
								touchTurn = 0;
								touchTurnUp = 0;
							}
							break;
						}

						// if last action was a 2-finger event, process it as zooming event
						case MotionEvent.ACTION_POINTER_DOWN:
						{
							float newDist = spacing(me);

							// The first move after a second finger lands only records the baseline
							// distance; zooming starts on the move after that.
							if (oldDist < 0)
							{
								oldDist = newDist;
							}
							else
							{
								// Both distances are floored at 10 px so a pinch with fingers
								// almost touching cannot divide by zero or yield a huge ratio; 4
								// px against 100 px is taken as 10/100.
								if (oldDist < 10)
									oldDist = 10;
								if (newDist < 10)
									newDist = 10;
								float delta = newDist / oldDist;
								// Only ratios strictly between 1/MAX_ZOOM_FACTOR and
								// MAX_ZOOM_FACTOR zoom, i.e. between 0.5 and 2; 100 to 150 zooms
								// by 1.5, but 100 to 250 (2.5) is ignored.
								if (delta < MAX_ZOOM_FACTOR && delta > 1 / MAX_ZOOM_FACTOR)
									ProgramManager.solarSystem.spaceCamera
											.zoom(newDist / oldDist);

								// The baseline moves on even when the step was ignored, so after a
								// skipped jump the next step is measured from the new distance
								// rather than compounding.
								oldDist = newDist;
							}
							break;
						}
					}
				}
				break;
			}

			// second finger down
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				lastAction = MotionEvent.ACTION_POINTER_DOWN;
				break;
			}

			// second finger up
			case MotionEvent.ACTION_POINTER_UP:
			{
				if (lastAction == MotionEvent.ACTION_POINTER_DOWN)
				{
					xpos = me.getX();
					ypos = me.getY();

					// Setting ACTION_UP here means the remaining finger's moves neither rotate nor
					// zoom, and its final release is not taken as a tap because the tap test
					// requires ACTION_DOWN.
					lastAction = MotionEvent.ACTION_UP;
				}
				break;
			}
		}

	}

	/** Handles mouse events on the main menu screen. */
	public void processEventMainMenu(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{
			// trigger on mouse down event
			case MotionEvent.ACTION_DOWN:
			{
				// Every button is tested with its own if, not else-if, so if buttons overlap each
				// matching action runs and the last nextScreen assignment wins.
				int x = (int) me.getX();
				int y = (int) me.getY();

				// return to the screen the menu was opened from
				if (ProgramManager.menuItems.startButton.checkButton(x, y))
				{
					ProgramManager.nextScreen = ProgramManager.previousScreen;
					reset();
				}

				// go to the tutorial menu
				if (ProgramManager.menuItems.tutorialButton.checkButton(x, y))
				{
					ProgramManager.nextScreen = Constants.SCR_TUTORIALS;
					reset();
				}

				// go to the credits screen
				if (ProgramManager.menuItems.creditsButton.checkButton(x, y))
				{
					ProgramManager.nextScreen = Constants.SCR_CREDITS;
					reset();
				}

				// quit the program
				if (ProgramManager.menuItems.exitButton.checkButton(x, y))
				{
					// Unlike the other screen changes this one does not call reset().
					ProgramManager.nextScreen = Constants.SCR_EXIT;
				}

				// show anouncement
				if (ProgramManager.menuItems.announcementButton.checkButton(x, y))
				{
					ProgramManager.tutorial.select("announcement");
					ProgramManager.nextScreen = Constants.SCR_TUTORIAL;
				}

				// turn music on/off
				if (ProgramManager.menuItems.buttonMusic.checkButton(x, y))
				{
					if (ProgramManager.music_on)
					{
						ProgramManager.music_on = false;
						programManager.mediaPlayer.pause();
					}
					else
					{
						ProgramManager.music_on = true;
						programManager.mediaPlayer.start();
					}
					// Resetting after the toggle keeps this press from carrying state into later
					// gestures.
					reset();
				}
				break;
			}
		}
	}

	/** Handles mouse events on three-dimensional starmap screen. */
	public void processEventStarmap(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{

			// trigger event when a finger touches the screen
			case MotionEvent.ACTION_DOWN:
			{
				xpos = me.getX();
				ypos = me.getY();

				// activate slider
				movingTimeSlider = ProgramManager.menuItems.timeSlider.checkSlider(xpos, ypos);
				if (movingTimeSlider)
				{
					ProgramManager.menuItems.timeSlider.setSlider(xpos);
					ProgramManager.timeSpeed = (int) ProgramManager.menuItems.timeSlider
							.getSliderValue();
					ProgramManager.selectedTimeSpeed = Math.log10(ProgramManager.timeSpeed);
					break;
				}

				timeLastAction = System.currentTimeMillis();

				if (lastAction != MotionEvent.ACTION_POINTER_DOWN)
				{
					lastAction = MotionEvent.ACTION_DOWN;
				}
				break;
			}

			// trigger event when a finger is released from the screen
			case MotionEvent.ACTION_UP:
			{
				// process only short touch events
				if ((System.currentTimeMillis() - timeLastAction < TIME_DRAG)
						&& (lastAction == MotionEvent.ACTION_DOWN) && !movingTimeSlider)
				{
					// return to previous screen
					if (ProgramManager.menuItems.selectStarButton.checkButton((int) xpos, (int) ypos))
					{
						// if a star was tabbed
						if (ProgramManager.universe.targetStarIndex >= 0)
						{
							// open the star system if it is one of the first six stars
							if (!ProgramManager.destinationStarSelection
									&& (ProgramManager.universe.targetStarIndex < 6))
							{
								// make sure we load all stars we requested
								if (ProgramManager.newSelectedStarsystem != ProgramManager.lastSelectedStarsystem)
								{
									// Forcing a reload when the requested system differs from the
									// last one loaded, otherwise the previously loaded system
									// would be reused.
									ProgramManager.solarSystemLoaded = false;
								}
								ProgramManager.nextScreen = Constants.SCR_SOLAR_SYSTEM;
								reset();
							}

							// continue with spaceship destination search
							// star has to have planets
							else if (ProgramManager.destinationStarSelection
									&& ProgramManager.universe.stars[ProgramManager.universe.targetStarIndex].nplanets > 0)
							{
								// choose first planet as destination in different system
								ProgramManager.spaceship.destinationStarIndex = ProgramManager.universe.targetStarIndex;
								// A new destination star always starts at its first planet with no
								// satellite (-1); the star is only accepted when it has at least
								// one planet.
								ProgramManager.spaceship.destinationPlanetIndex = 0;
								ProgramManager.spaceship.destinationSatelliteIndex = -1;

								// set place names
								ProgramManager.spaceship.destinationStarName =
										ProgramManager.universe.stars[ProgramManager.spaceship.destinationStarIndex].name;
								// Names are derived from the indexes just set, so they must be
								// assigned after them.
								ProgramManager.spaceship.destinationPlanetName = ProgramManager.spaceship
										.getPlanetName(ProgramManager.spaceship.destinationStarIndex,
												ProgramManager.spaceship.destinationPlanetIndex);
								ProgramManager.spaceship.destinationSatelliteName = ProgramManager.spaceship
										.getSatelliteName(
												ProgramManager.spaceship.destinationStarIndex,
												ProgramManager.spaceship.destinationPlanetIndex,
												ProgramManager.spaceship.destinationSatelliteIndex);

								ProgramManager.menuItems.destinationStarButton
										.updateButtonText(ProgramManager.spaceship.destinationStarName);
								ProgramManager.menuItems.destinationPlanetButton
										.updateButtonText(ProgramManager.spaceship.destinationPlanetName);
								ProgramManager.menuItems.destinationMoonButton
										.updateButtonText(ProgramManager.spaceship.destinationSatelliteName);
								// deltaV is zeroed before recalculating so the slider can then be
								// set to the freshly computed minimum.
								ProgramManager.spaceship.deltaV = 0; // reset deltaV
								ProgramManager.spaceship.calculateTravelParameters();
								ProgramManager.menuItems.deltavSlider
										.setSliderValue(ProgramManager.spaceship.minSpaceshipDeltaV);
								ProgramManager.destinationStarSelection = false;

								// transition to the main spaceship screen
								ProgramManager.nextScreen = Constants.SCR_SPACESHIP;
							}
						}
					}

					// reverse time
					else if (ProgramManager.menuItems.reverseButton.checkButton((int) xpos,
							(int) ypos))
					{
						ProgramManager.timeDirection *= -1;
					}

					// select new star
					else
					{
						// select the nearest object
						programManager.selectClosestStar(xpos, ypos);
					}
				}

				xpos = -1;
				ypos = -1;
				oldDist = -1.0f;
				touchTurn = 0.0f;
				touchTurnUp = 0.0f;
				lastAction = MotionEvent.ACTION_UP;
				movingTimeSlider = false;
				break;
			}

			// trigger event when a finger is moving over the touchscreen
			case MotionEvent.ACTION_MOVE:
			{
				// time slider
				if (movingTimeSlider)
				{
					ProgramManager.menuItems.timeSlider.setSlider(me.getX());
					ProgramManager.timeSpeed = (int) ProgramManager.menuItems.timeSlider
							.getSliderValue();
					ProgramManager.selectedTimeSpeed = Math.log10(ProgramManager.timeSpeed);
				}
				else
				{
					// check which action was executed prior to this move action
					// if last action was a single touch event, process it as a rotation
					switch (lastAction)
					{
						case MotionEvent.ACTION_DOWN:
						{
							float dx = me.getX() - xpos;
							float dy = me.getY() - ypos;

							xpos = me.getX();
							ypos = me.getY();

							// scale the drag distance down to a rotation amount
							touchTurn = dx / -200f;
							touchTurnUp = dy / -200f;

							if (System.currentTimeMillis() - timeLastAction > TIME_DRAG
									&& (touchTurn != 0 || touchTurnUp != 0))
							{
								ProgramManager.universe.spaceCamera.rotateCamera(touchTurnUp,
										touchTurn);
								touchTurn = 0;
								touchTurnUp = 0;
							}
							return;
						}

						// if last action was a 2-finger event, process it as zooming event
						case MotionEvent.ACTION_POINTER_DOWN:
						{
							float newDist = spacing(me);
							if (oldDist < 0)
							{
								oldDist = newDist;
							}
							else
							{
								if (oldDist < 10)
									oldDist = 10;
								if (newDist < 10)
									newDist = 10;
								float delta = newDist / oldDist;
								if (delta < MAX_ZOOM_FACTOR && delta > 1 / MAX_ZOOM_FACTOR)
									ProgramManager.universe.spaceCamera.zoom(newDist / oldDist);
								oldDist = newDist;
							}
							return;
						}
					}
				}
				break;
			}

			// second finger down event
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				lastAction = MotionEvent.ACTION_POINTER_DOWN;
				break;
			}

			// second finger up event
			case MotionEvent.ACTION_POINTER_UP:
			{
				if (lastAction == MotionEvent.ACTION_POINTER_DOWN)
				{
					xpos = me.getX();
					ypos = me.getY();

					lastAction = MotionEvent.ACTION_UP;
				}
				break;
			}
		}
	}

	/** Handles mouse events on the spaceship configuration screen. */
	public void processEventSpaceship(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{

			// trigger event on mouse down
			case MotionEvent.ACTION_DOWN:
			{
				xpos = me.getX();
				ypos = me.getY();

				// activate payload slider
				movingPayloadSlider = ProgramManager.menuItems.payloadSlider.checkSlider(xpos, ypos);
				if (movingPayloadSlider)
				{
					ProgramManager.menuItems.payloadSlider.setSlider(xpos);
					ProgramManager.spaceship.payload = ProgramManager.menuItems.payloadSlider
							.getSliderValue();
					ProgramManager.spaceship.calculateTravelParameters();
				}

				// activate deltav slider
				movingDeltavSlider = ProgramManager.menuItems.deltavSlider.checkSlider(xpos, ypos);
				if (movingDeltavSlider)
				{
					ProgramManager.menuItems.deltavSlider.setSlider(xpos);

					// set limits
					if (ProgramManager.menuItems.deltavSlider.getSliderValue() > ProgramManager.spaceship.maxSpaceshipDeltaV)
					{
						ProgramManager.menuItems.deltavSlider
								.setSliderValue(ProgramManager.spaceship.maxSpaceshipDeltaV);
					}

					if (ProgramManager.menuItems.deltavSlider.getSliderValue() < ProgramManager.spaceship.minSpaceshipDeltaV)
					{
						ProgramManager.menuItems.deltavSlider
								.setSliderValue(ProgramManager.spaceship.minSpaceshipDeltaV);
					}

					// The ship takes the slider value only after clamping, so deltaV stays within
					// the computed limits.
					ProgramManager.spaceship.deltaV = ProgramManager.menuItems.deltavSlider
							.getSliderValue();
					ProgramManager.spaceship.calculateTravelParameters();
				}

				// no sliders activated
				if (!movingPayloadSlider && !movingDeltavSlider)
				{
					// cancel, return to the solar system screen
					if (ProgramManager.menuItems.cancelButton.checkButton((int) xpos, (int) ypos))
					{
						// Cancelling clears the origin and destination star indexes before leaving
						// the screen.
						ProgramManager.spaceship.originStarIndex = -1;
						ProgramManager.spaceship.destinationStarIndex = -1;
						ProgramManager.nextScreen = Constants.SCR_SOLAR_SYSTEM;
					}

					// next destination moon option
					else if (ProgramManager.menuItems.destinationMoonButton.checkButton((int) xpos,
							(int) ypos))
					{
						ProgramManager.spaceship.changeDestinationSatellite();
						ProgramManager.menuItems.destinationMoonButton
								.updateButtonText(ProgramManager.spaceship.destinationSatelliteName);
						ProgramManager.spaceship.deltaV = 0; // reset deltaV
						ProgramManager.spaceship.calculateTravelParameters();
						ProgramManager.menuItems.deltavSlider
								.setSliderValue(ProgramManager.spaceship.minSpaceshipDeltaV);
					}

					// next destination planet option
					else if (ProgramManager.menuItems.destinationPlanetButton.checkButton(
							(int) xpos, (int) ypos))
					{
						ProgramManager.spaceship.changeDestinationPlanet();
						ProgramManager.menuItems.destinationPlanetButton
								.updateButtonText(ProgramManager.spaceship.destinationPlanetName);
						ProgramManager.menuItems.destinationMoonButton
								.updateButtonText(ProgramManager.spaceship.destinationSatelliteName);
						ProgramManager.spaceship.deltaV = 0; // reset deltaV
						ProgramManager.spaceship.calculateTravelParameters();
						ProgramManager.menuItems.deltavSlider
								.setSliderValue(ProgramManager.spaceship.minSpaceshipDeltaV);
					}

					// try out different destination stars
					else if (ProgramManager.menuItems.destinationStarButton.checkButton((int) xpos,
							(int) ypos)
							&& (ProgramManager.spaceship.originSatelliteIndex < 0))
					{
						// Another destination star may only be chosen while the origin is not a
						// satellite (originSatelliteIndex below zero).
						ProgramManager.destinationStarSelection = true;
						ProgramManager.nextScreen = Constants.SCR_STARMAP;
					}

					// next spacecraft engine type
					else if (ProgramManager.menuItems.spacecraftPropulsionMethodButton.checkButton(
							(int) xpos, (int) ypos))
					{
						ProgramManager.spaceship.changeSpacecraftPropulsionMethod();
						ProgramManager.menuItems.spacecraftPropulsionMethodButton
								.updateButtonText(ProgramManager.spaceship.spacecraftPropulsionMethodName);
						ProgramManager.menuItems.spacecraftPropulsionFuelButton
								.updateButtonText(ProgramManager.spaceship.spacecraftPropulsionFuelName);
						ProgramManager.spaceship.calculateTravelParameters();
					}

					// next spacecraft fuel type
					else if (ProgramManager.menuItems.spacecraftPropulsionFuelButton.checkButton(
							(int) xpos, (int) ypos))
					{
						ProgramManager.spaceship.changeSpacecraftPropulsionFuel();
						ProgramManager.menuItems.spacecraftPropulsionFuelButton
								.updateButtonText(ProgramManager.spaceship.spacecraftPropulsionFuelName);
						ProgramManager.spaceship.calculateTravelParameters();
					}
					// next launcher engine type
					else if (ProgramManager.menuItems.launcherPropulsionMethodButton.checkButton(
							(int) xpos, (int) ypos))
					{
						ProgramManager.spaceship.changeLauncherPropulsionMethod();
						ProgramManager.menuItems.launcherPropulsionMethodButton
								.updateButtonText(ProgramManager.spaceship.launcherPropulsionMethodName);
						ProgramManager.menuItems.launcherPropulsionFuelButton
								.updateButtonText(ProgramManager.spaceship.launcherPropulsionFuelName);
						ProgramManager.spaceship.calculateTravelParameters();
					}

					// next launcher fuel type
					else if (ProgramManager.menuItems.launcherPropulsionFuelButton.checkButton(
							(int) xpos, (int) ypos))
					{
						ProgramManager.spaceship.changeLauncherPropulsionFuel();
						ProgramManager.menuItems.launcherPropulsionFuelButton
								.updateButtonText(ProgramManager.spaceship.launcherPropulsionFuelName);
						ProgramManager.spaceship.calculateTravelParameters();
					}

					// launch the spaceship if it can be flown to a supported destination
					else if (ProgramManager.menuItems.launchButton.checkButton((int) xpos,
							(int) ypos)
							&& ProgramManager.spaceship.spaceshipFuelMass < 1.0000009999999999E18
							&& ProgramManager.spaceship.spacecraftSpecificImpulse < 1000 * 1e3
							// only destinations in the solar system that originate from Earth are
							// supported
							&& (ProgramManager.spaceship.destinationStarIndex == 0)
							&& (ProgramManager.spaceship.originStarIndex == 0)
							&& (ProgramManager.spaceship.originPlanetIndex == 2) // Earth
							&& ((ProgramManager.spaceship.destinationPlanetIndex == 2) || // Earth
							(ProgramManager.spaceship.destinationPlanetIndex == 3 && ProgramManager.spaceship.destinationSatelliteIndex < 0))) // Mars
					{
						ProgramManager.spaceship.launchSpaceship();
						ProgramManager.nextScreen = Constants.SCR_SOLAR_SYSTEM;
					}

					else if (ProgramManager.menuItems.spaceshipInfoButton.checkButton((int) xpos,
							(int) ypos)
							&& ProgramManager.spaceship.spaceshipFuelMass < 1.0000009999999999E18
							&& ProgramManager.spaceship.spacecraftSpecificImpulse < 1000 * 1e3
							&& ProgramManager.spaceship.destinationStarIndex == 0
							&& ProgramManager.spaceship.originStarIndex == 0
							&& ProgramManager.spaceship.originPlanetIndex == 2 // Earth
							&& ((ProgramManager.spaceship.destinationPlanetIndex == 2) || // Earth
							(ProgramManager.spaceship.destinationPlanetIndex == 3 && ProgramManager.spaceship.destinationSatelliteIndex < 0))) // Mars
					{
						ProgramManager.nextScreen = Constants.SCR_SPACESHIP_INFO;
					}
				}

				// ensure that deltaV is always commensurate with set spaceship capabilities
				if (ProgramManager.menuItems.deltavSlider.getSliderValue() > ProgramManager.spaceship.maxSpaceshipDeltaV)
				{
					ProgramManager.menuItems.deltavSlider
							.setSliderValue(ProgramManager.spaceship.maxSpaceshipDeltaV);
				}

				break;
			}

			// trigger event on mouse button release
			case MotionEvent.ACTION_UP:
			{
				// The payload and deltaV slider flags are not cleared here; the next press
				// recomputes both.
				lastAction = MotionEvent.ACTION_UP;
				movingTimeSlider = false;
				break;
			}

			// trigger event when finger moves on touchscreen
			case MotionEvent.ACTION_MOVE:
			{
				// payload slider
				if (movingPayloadSlider)
				{
					ProgramManager.menuItems.payloadSlider.setSlider(me.getX());
					ProgramManager.spaceship.payload = ProgramManager.menuItems.payloadSlider
							.getSliderValue();
					// A payload change can lower the achievable deltaV, so the deltaV slider is
					// pulled down to the new maximum.
					ProgramManager.spaceship.calculateTravelParameters();

					// keep the deltaV value below the max that the spaceship can achieve
					if (ProgramManager.menuItems.deltavSlider.getSliderValue() > ProgramManager.spaceship.maxSpaceshipDeltaV)
					{
						ProgramManager.menuItems.deltavSlider
								.setSliderValue(ProgramManager.spaceship.maxSpaceshipDeltaV);
					}
				}

				// deltaV slider
				if (movingDeltavSlider)
				{
					ProgramManager.menuItems.deltavSlider.setSlider(me.getX());

					// set limits
					if (ProgramManager.menuItems.deltavSlider.getSliderValue() > ProgramManager.spaceship.maxSpaceshipDeltaV)
					{
						ProgramManager.menuItems.deltavSlider
								.setSliderValue(ProgramManager.spaceship.maxSpaceshipDeltaV);
					}

					if (ProgramManager.menuItems.deltavSlider.getSliderValue() < ProgramManager.spaceship.minSpaceshipDeltaV)
					{
						ProgramManager.menuItems.deltavSlider
								.setSliderValue(ProgramManager.spaceship.minSpaceshipDeltaV);
					}

					ProgramManager.spaceship.deltaV = ProgramManager.menuItems.deltavSlider
							.getSliderValue();
					ProgramManager.spaceship.calculateTravelParameters();
				}

				break;
			}
		}
	}

	/** Handles mouse events on spaceship info screen. */
	public void processEventSpaceshipInfo(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{
			case MotionEvent.ACTION_DOWN:
			{
				ProgramManager.nextScreen = Constants.SCR_SPACESHIP;
				break;
			}
		}

	}

	/** Handles mouse events on the object info screen. */
	public void processEventInfo(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{
			case MotionEvent.ACTION_DOWN:
			{
				ProgramManager.nextScreen = Constants.SCR_SOLAR_SYSTEM;
				break;
			}
		}
	}

	/** Handles mouse events on credits screen. */
	public void processEventCredits(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{
			case MotionEvent.ACTION_DOWN:
			{
				ProgramManager.nextScreen = Constants.SCR_MAIN_MENU;
				// The credits are reset when leaving so they start over next time.
				ProgramManager.credits.reset();
				break;
			}
		}
	}

	/** Handles mouse events on tutorial selection screen. */
	public void processEventTutorials(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Recording the press lets a release off the buttons leave the screen only when
				// the press also happened here, not when it is the release of the tap that opened
				// this screen.
				lastAction = currentAction;
				break;
			}

			case MotionEvent.ACTION_UP:
			{
				int x = (int) me.getX();
				int y = (int) me.getY();

				if (ProgramManager.menuItems.tutorialStarmapButton.checkButton(x, y))
				{
					ProgramManager.tutorial.select("tutorial_starmap");
					ProgramManager.nextScreen = Constants.SCR_TUTORIAL;
				}
				else if (ProgramManager.menuItems.tutorialSolarSystemButton.checkButton(x, y))
				{
					ProgramManager.tutorial.select("tutorial_solar_system");
					ProgramManager.nextScreen = Constants.SCR_TUTORIAL;
				}
				else if (ProgramManager.menuItems.tutorialSpaceshipButton.checkButton(x, y))
				{
					ProgramManager.tutorial.select("tutorial_spaceship");
					ProgramManager.nextScreen = Constants.SCR_TUTORIAL;
				}
				else if (ProgramManager.menuItems.tutorialFreeFlightButton.checkButton(x, y))
				{
					ProgramManager.tutorial.select("tutorial_free_flight");
					ProgramManager.nextScreen = Constants.SCR_TUTORIAL;
				}
				else
				{
					if (lastAction == MotionEvent.ACTION_DOWN)
						ProgramManager.nextScreen = Constants.SCR_MAIN_MENU;
				}

				lastAction = currentAction;
				break;
			}
		}
	}

	/** Handles mouse events on tutorial slideshow screen. */
	public void processEventTutorial(MotionEvent me, ProgramManager programManager)
	{
		currentAction = me.getAction();
		currentAction = currentAction & MotionEvent.ACTION_MASK;

		switch (currentAction)
		{
			case MotionEvent.ACTION_DOWN:
			{
				lastAction = currentAction;
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// A slide advances only on the release of a press seen on this screen.
				if (lastAction == MotionEvent.ACTION_DOWN)
				{
					ProgramManager.tutorial.loadSlide();
					// Marking the release means a second release without a new press does not
					// advance again.
					lastAction = currentAction;
				}
				break;
			}
		}
	}
}
