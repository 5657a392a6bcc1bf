/*
 * Drives a jPCT-based Android space simulator: one instance renders a frame per draw call, and
 * most of the shared state sits in static fields, such as the screen codes, simulated clock,
 * fonts, 2D textures and the loaded universe and solar systems. draw branches on currentScreen. It
 * loads the main menu, star map or a solar system the first time that screen is drawn, advances
 * simulated time, and fades a black overlay whenever currentScreen differs from nextScreen,
 * switching only once the fade completes. processEvent routes touch events to the MouseHandler
 * method for the current screen. init_FrameBuffer must run before init, which reads the frame
 * buffer width. loadCommonTextures fills the texture manager that stop flushes.
 */
package gpaw.projects.space.spaceflightLite;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.BitmapHelper;
import com.threed.jpct.util.MemoryHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

/**
 * Most state is static; the instance itself holds the music player, the common texture references
 * and the measured heap limit.
 */
public class ProgramManager {
  /**
   * Static but assigned through the instance in init, so the static loadObjectInfo can only use it
   * after init has run.
   */
  static Context context;

  /**
   * Scales the target radius into the main menu camera's horizontal offset; with angle_az = PI the
   * x offset is -r*0.8*cos(-PI) = 0.8r and z is about 0.
   */
  public static final double planetDistanceFactor = 0.8;

  public static Universe universe = null;
  public static SolarSystem solarSystem = null;
  public static SolarSystem mainMenuSystem = null;

  public static MouseHandler mouseHandler = null;

  public static MenuItems menuItems = null;

  public static Object3D objectSphere = null;
  public static Object3D objectHaumea = null;
  public static Object3D objectPlane = null;

  public static Typeface fontTypeface = null;
  /**
   * Default of 16 is replaced in init_FrameBuffer by width/53 with integer division, e.g. 20 for a
   * 1080 px wide buffer; the fonts built in init use the replaced value.
   */
  static int FONT_SIZE = 16;
  public static AGLFont font = null;
  public static AGLFont fontSubindex = null;
  public static AGLFont fontLargeBold = null;
  public static AGLFont fontCreditsLarge = null;
  public static AGLFont fontCreditsSmall = null;
  public static AGLFont fontTitle = null;
  private static Paint paint = null;
  
  private static TextObject title = null;
  private static TextObject titleLite = null;

  /**
   * date follows the simulated clock; localDate follows it minus the light travel delay from
   * calculateLocalTime.
   */
  public static Date date = null;
  public static Date localDate = null;

  /**
   * time and localTime are simulated epoch milliseconds; newTime and oldTime are wall-clock stamps
   * of the current and previous frame.
   */
  public static long time = 0;
  public static long localTime = 0;
  public static long newTime = 0;
  public static long oldTime = 0;

  /**
   * Simulated milliseconds per real millisecond; timeDirection is multiplied in, and only its sign
   * is tested (>= 0 shows the play button).
   */
  public static int timeSpeed = 0;
  public static int timeDirection = 1;
  
  /**
   * log10 of the chosen speed; draw turns it into timeSpeed as round(10^value), e.g. 2.0 gives
   * 100.
   */
  public static double selectedTimeSpeed = 0.0;
  /**
   * Smoothed frame rate, each frame averaged with the newest sample; starts at 100 so the first
   * rotation step of the menu background is defined.
   */
  public static double fps = 100;

  public static FrameBuffer fb = null;

  public static double DIST_FOV = 0.0;

  public static Texture textureButton = null;
  public static Texture textureMarker = null;
  public static Texture textureSpacecraft = null;
  public static Texture textureDistantPlanet = null;
  public static Texture textureBlack = null;
  public static Texture textureFlare = null;
  public static Texture textureInfo = null;

  /**
   * Filled by loadObjectInfo with the lines that follow the picture name in an info resource.
   */
  public static String[] description = new String[15];
  
  public static Credits credits = null;
  public static Tutorial tutorial = null;

  /**
   * Set when the exit screen is reached, or on any touch-down while the heap is too small.
   */
  public static boolean exit = false;
  public static boolean music_on = true;
  public static boolean initialized = false;
  
//  Screen modes:
//  0 - Main menu
//  1 - Starmap
//  2 - Simulation
//  3 - Spaceship selection
//  4 - Spaceship information
//  5 - Credits
//  6 - Exit game
//  7 - Info screen
//  8 - Tutorial menu
//  9 - Tutorial playback
  public static int nextScreen = Constants.SCR_MAIN_MENU;
  /**
   * Setting nextScreen requests a change; draw copies it into currentScreen only after the fade
   * for the current screen has finished.
   */
  public static int currentScreen = Constants.SCR_MAIN_MENU;
  /**
   * Updated each frame by the simulation, star map and spaceship screens to the screen being
   * drawn.
   */
  public static int previousScreen = Constants.SCR_STARMAP;

  /**
   * Lazy-load flags checked by draw and processEvent, so touches are ignored until the screen they
   * belong to has loaded.
   */
  static boolean mainMenuLoaded = false;
  static boolean solarSystemLoaded = false;
  static boolean starmapLoaded = false;
  
  /**
   * Splits the solar system load over two frames: the first shows the loading screen, the next
   * performs the load.
   */
  static boolean loadingSolarSystem = false;

  /**
   * loadSimulation compares these to decide whether the previous system must be unloaded before
   * loading a new one.
   */
  static int lastSelectedStarsystem = -1;
  static int newSelectedStarsystem = -1;
  public static int selectedStarSystem = -1;
  public static int selectedPlanet = -1;
  public static int selectedSatellite = -1;

  static Spaceship spaceship = null;
  public static boolean spaceshipMode = false;
  public static boolean destinationStarSelection = false;

  /**
   * Extra multiple of the star map time step, applied to one frame and then reset to 0; e.g. 9
   * makes that frame advance ten times the normal step.
   */
  public static double timeDilation = 0.0;
  
  //  For fade to black transition
  public static double buttonTransparency = 0.0;
  /**
   * Alpha of the black overlay: 0 shows no overlay and 30 is the level at which transitions switch
   * screen; starting at 30 makes the first screen fade in.
   */
  public static double blackScreenTransparency = 30.0;

  /**
   * Both set in init from the maximum heap: below 30 MiB the app only shows a warning, below 40
   * MiB it loads the lower-detail sky texture.
   */
  public static boolean lowMemory = false;
  private static boolean insufficientMemory = false;

  public static boolean engineOn = false;
  public static boolean freeFlightMode = false;

  /**
   * Recomputed each simulation frame from the camera up vector, scaled to world units per pixel,
   * or zeroed when asteroids are hidden.
   */
  public static SimpleVector vectorDiff = null;
  
  public static boolean hideAsteroids = false;
  public static boolean cameraLock = false;
  
  public static boolean showHUD = true;

  /**
   * Created in loadMainMenu; draw restarts it whenever it is not playing and music_on is set.
   */
  public MediaPlayer mediaPlayer = null;
  
  private Texture textureEarthLights = null;
  private Texture textureSkybox = null;
  private Texture textureLens1 = null, textureLens2 = null, textureLens3 = null;
  private Texture textureStarSurface = null;
  private Texture textureStarCorona = null;
  private Texture textureAtmosphere = null;
  private Texture textureHorizon = null;
  private Texture textureGradient = null;
  
  boolean fadeToBlack = false;
  /**
   * Maximum heap in bytes, kept for the insufficient-memory message.
   */
  private double maxHeapSize = 0;

  public void init(Context context) {
    this.context = context;
    // A far plane of 1e30 keeps objects at astronomical distances inside the clip range.
    Config.farPlane = 1e30f;
    vectorDiff = new SimpleVector(0, 0, 0);

    fontTypeface = Typeface.createFromAsset(context.getAssets(),
                                            "unispace_rg.ttf");

    // Setup font
    paint = new Paint();
    // A single Paint is reused, and each AGLFont is built from its state at that moment, so the
    // order of setTextSize and setTypeface calls decides each font; with FONT_SIZE 20 the sizes
    // are 20, 14, 32, 32 bold, 40 bold and 60 bold.
    paint.setAntiAlias(true);
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "unispace_rg.ttf"));
    paint.setTextSize(FONT_SIZE);
    font = new AGLFont(paint);

    // Setup font for sub-index

    paint.setTextSize((int) (FONT_SIZE * 0.7));
    // Cast after multiplying, e.g. (int)(20 * 0.7) = 14.
    fontSubindex = new AGLFont(paint);

    paint.setTextSize((int) (FONT_SIZE * 1.6));
    fontCreditsSmall = new AGLFont(paint);

    // From here on every font uses the bold face.
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(),
                                               "unispace_bd.ttf"));
    paint.setTextSize((int) (FONT_SIZE * 1.6));
    fontLargeBold = new AGLFont(paint);

//    large font for credits
    paint.setTextSize(FONT_SIZE * 2);
    fontCreditsLarge = new AGLFont(paint);

//    title font
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "unispace_bd.ttf"));
    paint.setTextSize(FONT_SIZE * 3);
    fontTitle = new AGLFont(paint);
    
    // Positions come from the frame buffer and fontTitle, so init_FrameBuffer must already have
    // created fb.
    title = new TextObject("Space Flight Simulator", fontTitle, fb.getWidth() / 2, fontTitle.fontHeight / 2);
    titleLite = new TextObject("LITE", fontLargeBold, fb.getWidth() * 9 / 10, fontTitle.fontHeight * 5  / 4);

//    For simulation
    time = System.currentTimeMillis();
    oldTime = System.currentTimeMillis();
    date = new Date(time);
    localDate = new Date(time);
    timeSpeed = 0;

    spaceship = new Spaceship();
    
    credits = new Credits(context, "credits", fb, fontCreditsLarge, fontCreditsSmall);
    tutorial = new Tutorial();

    // Textures created after this call do not keep their pixel data once uploaded.
    Texture.defaultToKeepPixels(false);
    
    insufficientMemory = false;
    lowMemory = false;
     // Thresholds in bytes; e.g. a 32 MiB heap passes the 30 MiB check but falls below 40 MiB, so
     // only lowMemory is set.
     maxHeapSize = Runtime.getRuntime().maxMemory();
    if (maxHeapSize < 30 * 1048576) {
      insufficientMemory = true;
     } else if (maxHeapSize < 40 * 1048576) {
      lowMemory = true;
     }

    initialized = true;
  }
  
  public void showMemoryUsage(FrameBuffer fb) {
  }

  /**
   * Per-frame entry point: measures frame time, draws the current screen and, once the heap check
   * passed, advances oldTime and keeps the music running.
   */
  public void draw() {
    double deltaT = 0;
    double newFps = 0;

    newTime = System.currentTimeMillis();
    deltaT = newTime - oldTime;
    // deltaT is a double, so the division is floating point; a 20 ms frame gives 50, which
    // averaged with a previous 100 yields 75.
    newFps = 1000 / deltaT;
    fps = (fps + newFps) / 2;

    // When the heap is too small, only the warning text is drawn, and oldTime and the music are
    // left untouched.
    if (!insufficientMemory){
      if (currentScreen == Constants.SCR_MAIN_MENU) { // Main menu
        // Loading takes the whole frame; drawing starts with the next call.
        if (!mainMenuLoaded)
          loadMainMenu();
        else {
          fb.clear();
          
          // Steady state: buttons fade in toward full opacity.
          if (currentScreen == nextScreen) {
            buttonTransparency = Utils.fadeTo(buttonTransparency, 255);
            drawMainMenuBackground(fb);
            title.draw(fb);
            titleLite.draw(fb);
            menuItems.drawMenuItems(fb, (int)buttonTransparency);
          }
        else {
          drawMainMenuBackground(fb);
          
          if (buttonTransparency > 0) {
            // Leaving the menu: the button alpha is capped at 30 and faded to 0 before the black
            // overlay starts to build.
            if (buttonTransparency > 30)
              buttonTransparency = 30;
            buttonTransparency = Utils.fadeTo(buttonTransparency, 0);
            // The tutorials screen shows the same title, so it stays opaque instead of fading.
            if (nextScreen == Constants.SCR_TUTORIALS) {
              title.draw(fb, 255);
              titleLite.draw(fb, 255);
              menuItems.drawMenuItems(fb, 255);
            }else {
              title.draw(fb, (int) buttonTransparency);
              titleLite.draw(fb, (int) buttonTransparency);
              menuItems.drawMenuItems(fb, (int) buttonTransparency);
            }
          }else if ((nextScreen == Constants.SCR_CREDITS || nextScreen == Constants.SCR_TUTORIALS) || blackScreenTransparency >= 30) {
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), 255, false);
            currentScreen = nextScreen;
            // Tutorial playback needs its content loaded at the moment it becomes current.
            if (currentScreen == Constants.SCR_TUTORIAL)
              tutorial.load(context, fb);
          }else if (blackScreenTransparency < 30) {
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 30);
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          }
        }
        showMemoryUsage(fb);
        fb.display();
      }
      } else if (currentScreen == Constants.SCR_SOLAR_SYSTEM) { // Simulation
        // First frame shows "Loading..." and sets the flag; the next frame performs the blocking
        // load.
        if (!solarSystemLoaded) {
          if (!loadingSolarSystem) {
            displayLoadingScreen();
            loadingSolarSystem = true;
          }else {
            loadSimulation();
          }
        }else {
          previousScreen = Constants.SCR_SOLAR_SYSTEM;
          // A moving camera freezes time; once it stops, a zero speed is rebuilt from the slider,
          // e.g. selectedTimeSpeed 3 gives 1000.
          if (solarSystem.spaceCamera.moving)
            timeSpeed = 0;
          else if (timeSpeed == 0)
            timeSpeed = (int) (Math.pow(10, selectedTimeSpeed) + 0.5);
          // E.g. speed 1000 over a 16 ms frame advances 16000 ms, so 16 simulated seconds pass; a
          // negative direction runs the clock backwards.
          long timeIncrement = timeDirection * timeSpeed * (newTime - oldTime);
          time += timeIncrement;
          calculateLocalTime();
          date.setTime(time);
          localDate.setTime(localTime);
          solarSystem.draw(fb);
          if (freeFlightMode)
            solarSystem.updateSpaceshipSpeed((double)timeIncrement / 1000);
          if (!spaceshipMode) {
            if (spaceship.freeFlightTrajectory != null)
              spaceship.freeFlightTrajectory.setTransparency(1);
            // The up vector times distance/height converts it to world units per pixel at the
            // target's distance.
            vectorDiff.set(solarSystem.spaceCamera.camera.getUpVector());
            if (hideAsteroids)
              vectorDiff.set(0, 0, 0);
            else
              vectorDiff.scalarMul((float)(solarSystem.spaceCamera.distanceFromTarget / fb.getHeight()));
            if (showHUD)
              solarSystem.drawNames(fb);
            solarSystem.draw_info(fb);
            menuItems.galaxyButton.drawPicture(fb, RGBColor.WHITE);
            
            // Object types at or above OBJ_PLANET offer the spaceship button; free flight is
            // offered only inside the Hill sphere of a body whose mass equals Constants.Mearth.
            if (solarSystem.spaceCamera.target.objectType >= Constants.OBJ_PLANET) {
              menuItems.spaceshipButton.drawPicture(fb, RGBColor.WHITE);
              if ((solarSystem.spaceCamera.distanceFromTarget < solarSystem.spaceCamera.target.hillSphereRadius) && solarSystem.spaceCamera.target.mass == Constants.Mearth)
                menuItems.buttonFreeFlight.drawPicture(fb, RGBColor.WHITE);
            }

            if (timeDirection >= 0)
              menuItems.playButton.drawPicture(fb, RGBColor.WHITE);
            else
              menuItems.reverseButton.drawPicture(fb, RGBColor.WHITE);
            // Stars get their own info button, later types the general one, and lower types none.
            if (solarSystem.spaceCamera.target.objectType >= Constants.OBJ_STAR) {
              if (solarSystem.spaceCamera.target.objectType == Constants.OBJ_STAR)
                menuItems.infoButtonStar.drawPicture(fb, RGBColor.WHITE);
              else
                menuItems.infoButton.drawPicture(fb, RGBColor.WHITE);
            }
            menuItems.timeSlider.drawSlider(fb);
          }else {
            solarSystem.draw_spaceshipHUD(fb);
            if (spaceship.freeFlightTrajectory != null)
              spaceship.freeFlightTrajectory.setTransparency(0);
          }
          
          if (solarSystem.spaceCamera.target.objectType == Constants.OBJ_SPACESHIP && freeFlightMode && showHUD) {
            if (engineOn)
              menuItems.buttonEngineOn.drawPicture(fb, RGBColor.WHITE);
            else
              menuItems.buttonEngineOff.drawPicture(fb, RGBColor.WHITE);
          }

          // Same screen: the overlay fades out. A pending change raises it by 2 per frame, e.g.
          // from 0 to 30 in 15 frames, and switches once it reaches 30.
          if (currentScreen == nextScreen && blackScreenTransparency > 0) {
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 0);
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          }else if (currentScreen != nextScreen) {
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
            if (blackScreenTransparency < 30)
              blackScreenTransparency += 2;
            else {
              currentScreen = nextScreen;
            }
          }

          showMemoryUsage(fb);
          
          // The hide-text button turns red while the HUD is hidden.
          if (showHUD)
            menuItems.hideTextButton.drawButton(fb, RGBColor.WHITE);
          else
            menuItems.hideTextButton.drawButton(fb, RGBColor.RED);

          fb.display();
        }
      } else if (currentScreen == Constants.SCR_STARMAP) { // Star map
        if (!starmapLoaded) {
          // After the first star map visit the menu's start button reads "Resume".
          menuItems.startButton.updateButtonText("Resume");
          loadStarmap();
        }else {
          previousScreen = Constants.SCR_STARMAP;
          // Unlike the simulation, the star map always rebuilds timeSpeed from the slider, and the
          // time step is scaled by 1 + timeDilation.
          timeSpeed = (int) (Math.pow(10, selectedTimeSpeed) + 0.5);
          time += timeDirection * timeSpeed * (newTime - oldTime) * (1 + timeDilation);
          timeDilation = 0;
          calculateLocalTime();
          date.setTime(time);
          localDate.setTime(localTime);

          universe.draw(fb);

          if (universe.targetStarIndex >= 0) {
            // When picking a destination, any star with planets can be chosen; otherwise only
            // stars with an index below 6 can be selected, and the rest show the full-version
            // notice.
            if (destinationStarSelection) {
              if (universe.stars[universe.targetStarIndex].nplanets > 0)
                menuItems.selectStarButton.drawButton(fb, RGBColor.WHITE);
            }else if (universe.targetStarIndex < 6){
              menuItems.selectStarButton.drawButton(fb, RGBColor.WHITE);
            }else
              font.blitString(fb, "Available in the full version!", 0, fb.getHeight() - font.fontHeight, 100, RGBColor.WHITE);
          }

          menuItems.timeSlider.drawSlider(fb);

          if (timeDirection >= 0)
            menuItems.playButton.drawPicture(fb, RGBColor.WHITE);
          else
            menuItems.reverseButton.drawPicture(fb, RGBColor.WHITE);

          if (blackScreenTransparency > 0 && currentScreen == nextScreen) {
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 0);
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          }else if (currentScreen != nextScreen) {
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
            if (blackScreenTransparency < 30)
              blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 30);
            else {
              currentScreen = nextScreen;
            }
          }

          showMemoryUsage(fb);
          
          fb.display();
        }
      } else if (currentScreen == Constants.SCR_SPACESHIP) { // Spaceship select screen
        // Moving between the spaceship and spaceship info screens switches at once, because those
        // two targets skip the black fade.
        previousScreen = Constants.SCR_SPACESHIP;
        fb.clear();
        menuItems.drawSpaceshipScreen(fb);
        
        if (blackScreenTransparency > 0 && currentScreen == nextScreen) {
          blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 0);
          fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
        }else if (currentScreen != nextScreen) {
          fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          if (blackScreenTransparency < 30 && nextScreen != Constants.SCR_SPACESHIP_INFO)
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 30);
          else {
            currentScreen = nextScreen;
          }
        }

        showMemoryUsage(fb);
        
        fb.display();
      } else if (currentScreen == Constants.SCR_SPACESHIP_INFO) { // Spaceship info screen
        previousScreen = Constants.SCR_SPACESHIP_INFO;
        fb.clear();
        menuItems.drawSpaceshipInfoScreen(fb);

        if (blackScreenTransparency > 0 && currentScreen == nextScreen) {
          blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 0);
          fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
        }else if (currentScreen != nextScreen) {
          fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          if (blackScreenTransparency < 30 && nextScreen != Constants.SCR_SPACESHIP)
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 30);
          else {
            currentScreen = nextScreen;
          }
        }

        showMemoryUsage(fb);
        
        fb.display();
      } else if (currentScreen == Constants.SCR_CREDITS) { // Credits screen
        fb.clear();
        drawMainMenuBackground(fb);
        if (currentScreen == nextScreen) {
          // While credits show, the overlay settles at 6 to dim the rotating background; leaving
          // fades it to 0 before switching.
          blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 6);
          fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          credits.draw(fb);
        }else if (blackScreenTransparency > 0) {
          blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 0);
          fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
        }else
          currentScreen = nextScreen;
        showMemoryUsage(fb);
        fb.display();
      } else if (currentScreen == Constants.SCR_EXIT) { // Exit game
        // Nothing is drawn or displayed for this screen; it only raises the exit flag.
        exit = true;
      } else if (currentScreen == Constants.SCR_INFO) { // Info screen
        fb.clear();
        // The solar system is redrawn only while the overlay is below 20; once it reaches 20 the
        // cleared frame shows only the info picture and text.
        if (currentScreen == nextScreen) {
          if (blackScreenTransparency < 20) {
            solarSystem.draw(fb);
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 20);
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          }
          // E.g. a 1920x1080 buffer with FONT_SIZE 36 gives min(1008, 960) = 960 px for the square
          // picture.
          int pictureSize = Math.min(fb.getHeight() - 2 * FONT_SIZE, fb.getWidth() / 2);
          
          // The picture is drawn with the same alpha as the overlay, so it appears as the
          // background darkens; textureInfo is set by loadObjectInfo before this screen is
          // entered.
          fb.blit(textureInfo, 0, 0, 0, 0, textureInfo.getWidth(), textureInfo.getHeight(), pictureSize, pictureSize, (int)blackScreenTransparency, false);
          solarSystem.drawDetailedInfo(fb);
        }else {
          solarSystem.draw(fb);
          if (blackScreenTransparency > 0) {
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 0);
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          }else {
            currentScreen = nextScreen;
            // The reference is dropped when leaving; the next visit gets a fresh texture from
            // loadObjectInfo.
            textureInfo = null;
          }
        }
        showMemoryUsage(fb);
        fb.display();
      } else if (currentScreen == Constants.SCR_TUTORIALS) { // Tutorial selection screen
        fb.clear();
        drawMainMenuBackground(fb);
        title.draw(fb, 255);
        menuItems.drawTutorialButtons(fb, 255);
        
        if (currentScreen != nextScreen) {
          // Only the tutorial playback target waits for a black fade; any other target switches on
          // the next frame.
          if (nextScreen == Constants.SCR_TUTORIAL && blackScreenTransparency < 30) {
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 30);
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          }
          else {
            currentScreen = nextScreen;
            if (currentScreen == Constants.SCR_TUTORIAL)
              tutorial.load(context, fb);
          }
        }

        showMemoryUsage(fb);

        fb.display();
      } else if (currentScreen == Constants.SCR_TUTORIAL) { // Tutorial playback
        fb.clear();
        tutorial.draw(fb);
        // Leaving playback builds the overlay to 30 before switching; otherwise a remaining
        // overlay fades out over the tutorial.
        if (currentScreen != nextScreen){
          if (blackScreenTransparency < 30) {
            blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 30);
            fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
          }else {
            currentScreen = nextScreen;
          }
        }else if (blackScreenTransparency > 0) {
        blackScreenTransparency = Utils.fadeTo(blackScreenTransparency, 0);
        fb.blit(textureBlack, 0, 0, 0, 0, textureBlack.getWidth(), textureBlack.getHeight(), fb.getWidth(), fb.getHeight(), (int)blackScreenTransparency, false);
      }
        showMemoryUsage(fb);
        fb.display();
      }

      // Must follow all branches so the next frame measures its own interval.
      oldTime = newTime;

      //    Start background music
      if (!mediaPlayer.isPlaying() && music_on)
        mediaPlayer.start();
    } else {
      // Margins of 1/20 width and 1/10 height, with one font height between lines.
      int xMargin = fb.getWidth() / 20;
      int yMargin = fb.getHeight() / 10;
      int fontSize = font.fontHeight;
      
      fb.clear();
      font.blitString(fb, "Detected insufficient heap memory", xMargin, yMargin, 100, RGBColor.WHITE);
      font.blitString(fb, String.format("Heap size detected: %.0fMB", maxHeapSize / 1048576), xMargin, yMargin + fontSize, 100, RGBColor.WHITE);
      font.blitString(fb, "Heap size required: 32MB", xMargin, yMargin + 2 * fontSize, 100, RGBColor.WHITE);
      font.blitString(fb, "Recommended       : 48MB", xMargin, yMargin + 3 * fontSize, 100, RGBColor.WHITE);
      font.blitString(fb, "Please check app description for advice on how", xMargin, yMargin + 4 * fontSize, 100, RGBColor.WHITE);
      font.blitString(fb, "to increase the heap size limit of your device", xMargin, yMargin + 5 * fontSize, 100, RGBColor.WHITE);
      fb.display();
    }
  }
  
  /**
   * Steps the speed one notch down the 1..9 x 10^n ladder and syncs the slider and
   * selectedTimeSpeed; expects timeSpeed of at least 1. E.g. 300 gives 200, 100 gives 90 (mantissa
   * 1 borrows from the exponent), 1 stays 1, and 250 truncates to mantissa 2 and drops to 100.
   */
  public static void reduceTimeScale() {
    int exponent = (int) Math.log10(timeSpeed);
    int mantissa = (int)(timeSpeed / Math.pow(10, exponent));
    
    if (mantissa > 1)
      mantissa--;
    else if (exponent > 0){
      mantissa = 9;
      exponent --;
    }
    
    timeSpeed = (int)(mantissa * Math.pow(10, exponent));
    menuItems.timeSlider.setSliderValue(timeSpeed);
    // Keeps draw's rounding consistent: 10^log10(200) + 0.5 truncates back to 200.
    selectedTimeSpeed = Math.log10(timeSpeed);
  }
	
  public void stop() {
    // Paused, not stopped, so that the next frame's start plays it again on any screen.
    if (mediaPlayer != null)
      mediaPlayer.pause();
    // Clearing the flag makes the main menu load again, with the common textures, when it is next
    // shown, which is needed because the texture manager is flushed below; a system loaded first
    // loads the common textures itself. The solar system is unloaded before that flush.
    mainMenuLoaded = false;
    // Clearing the flag makes the simulation screen run its two-frame load again on the next
    // visit.
    if (solarSystemLoaded) {
      solarSystem.unload(fb);
      solarSystemLoaded = false;
    }
    TextureManager.getInstance().flush();
  }

  /**
   * Handlers are reached only once the screen they serve has loaded; with too little heap, any
   * touch-down ends the app.
   */
  public void processEvent(MotionEvent me) {
    if (!insufficientMemory) {
      if (currentScreen == Constants.SCR_SOLAR_SYSTEM && solarSystemLoaded)
        mouseHandler.processEventSolarSystem(me, this);
      else if (currentScreen == Constants.SCR_MAIN_MENU && mainMenuLoaded)
        mouseHandler.processEventMainMenu(me, this);
      else if (currentScreen == Constants.SCR_STARMAP && starmapLoaded)
        mouseHandler.processEventStarmap(me, this);
      else if (currentScreen == Constants.SCR_SPACESHIP)
        mouseHandler.processEventSpaceship(me, this);
      else if (currentScreen == Constants.SCR_SPACESHIP_INFO)
        mouseHandler.processEventSpaceshipInfo(me, this);
      else if (currentScreen == Constants.SCR_INFO)
        mouseHandler.processEventInfo(me, this);
      else if (currentScreen == Constants.SCR_CREDITS)
        mouseHandler.processEventCredits(me, this);
      else if (currentScreen == Constants.SCR_TUTORIALS)
        mouseHandler.processEventTutorials(me, this);
      else if (currentScreen == Constants.SCR_TUTORIAL)
        mouseHandler.processEventTutorial(me, this);
    }else {
      if (me.getAction() == MotionEvent.ACTION_DOWN)
        exit = true;
    }
  }

  public void init_FrameBuffer(GL10 gl, int w, int h) {
    // A new GL surface replaces the previous buffer, which is disposed first.
    if (fb != null) fb.dispose();
    fb = new FrameBuffer(gl, w, h);
    
    // E.g. a 1080 px width gives 20 with integer division; fonts built later use this value.
    FONT_SIZE = fb.getWidth() / 53;
    // Distance at which one world unit spans one pixel for a 60 degree field of view
    DIST_FOV = fb.getWidth() / (2 * Math.tan(Math.toRadians(Constants.FOV) / 2));
  }

  public void loadCommonTextures(Context context) {
    int rID = 0;
    
    // Loaded once after each flush in stop, by the main menu or by a system loaded before it.
    if (TextureManager.getInstance().containsTexture("milky_way"))
      return;
    System.out.println("Loading Milky Way texture");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    // The low-memory build swaps in the lower-detail sky texture, registered under the same name.
    if (!lowMemory) {
      rID = context.getResources().getIdentifier(
                                                                  "gpaw.projects.space.spaceflightLite:drawable/milky_way",
                                                                  null,
                                                                  null);
    }else {
      rID = context.getResources().getIdentifier(
                                                                    "gpaw.projects.space.spaceflightLite:drawable/milky_way_ld",
                                                                    null,
                                                                    null);
    }
    textureSkybox = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    TextureManager.getInstance().addTexture("milky_way", textureSkybox);
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    // Uploads the textures registered so far now, rather than on first use while rendering.
    TextureManager.getInstance().preWarm(fb);
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));

    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    System.out.println("Loading Earth Lights texture");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    rID = context.getResources().getIdentifier(
                                                                "gpaw.projects.space.spaceflightLite:drawable/earth_lights",
                                                                null,
                                                                null);
    textureEarthLights = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    TextureManager.getInstance().addTexture("earth_lights", textureEarthLights);

    System.out.println("Loading Star Surface texture");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    rID = context.getResources().getIdentifier(
                                                                "gpaw.projects.space.spaceflightLite:drawable/star_surface",
                                                                null,
                                                                null);
    textureStarSurface = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    TextureManager.getInstance().addTexture("star_surface", textureStarSurface);
    TextureManager.getInstance().preWarm(fb);
    
    System.out.println("Loading Star Corona texture");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    rID = context.getResources().getIdentifier(
                                                                "gpaw.projects.space.spaceflightLite:drawable/star_corona",
                                                                null,
                                                                null);
    textureStarCorona = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    TextureManager.getInstance().addTexture("star_corona", textureStarCorona);
    
    System.out.println("Loading Atmosphere texture");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    rID = context.getResources().getIdentifier(
                                               "gpaw.projects.space.spaceflightLite:drawable/atmosphere",
                                               null,
                                               null);
    // The true argument keeps the bitmap's alpha channel for the blended atmosphere.
    textureAtmosphere = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)), true);
    TextureManager.getInstance().addTexture("atmosphere", textureAtmosphere);
    
    System.out.println("Loading Artificial Horizon texture");
    rID = context.getResources().getIdentifier(
                                               "gpaw.projects.space.spaceflightLite:drawable/horizon",
                                               null,
                                               null);
    textureHorizon = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)), true);
    TextureManager.getInstance().addTexture("horizon", textureHorizon);
    
    System.out.println("Loading Arrow Gradient texture");
    rID = context.getResources().getIdentifier(
                                               "gpaw.projects.space.spaceflightLite:drawable/gradient",
                                               null,
                                               null);
    textureGradient = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)), true);
    TextureManager.getInstance().addTexture("gradient", textureGradient);

//    For 3d objects
    System.out.println("Loading 3D objects");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    // Each model file is loaded at scale 1, and only the first object it returns is kept.
    objectSphere = Loader.load3DS(context.getResources().openRawResource(R.raw.geosphere), 1f)[0];
    objectHaumea = Loader.load3DS(context.getResources().openRawResource(R.raw.haumea), 1f)[0];
    objectPlane = Loader.load3DS(context.getResources().openRawResource(R.raw.plane), 1f)[0];

    System.out.println("Loading Lens Flare textures");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/lens1", null, null);
    textureLens1 = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    TextureManager.getInstance().addTexture("lens1", textureLens1);

    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/lens2", null, null);
    textureLens2 = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    TextureManager.getInstance().addTexture("lens2", textureLens2);

    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/lens3", null, null);
    textureLens3 = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    TextureManager.getInstance().addTexture("lens3", textureLens3);

    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/lens4", null, null);
    // The name lens4 is registered with the lens2 texture object.
    TextureManager.getInstance().addTexture("lens4", textureLens2);
    
    System.out.println("Loading 2D textures");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
    // These 2D textures are kept in static fields for blits and are not registered with the
    // texture manager.
    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/button", null, null);
    textureButton = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)), true);

    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/marker", null, null);
    textureMarker = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    
    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/spacecraft", null, null);
    textureSpacecraft = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
    
    textureDistantPlanet = new Texture(context.getResources().getDrawable(R.drawable.planet_far), true);
    
    textureBlack = new Texture(context.getResources().getDrawable(R.drawable.black), true);
    
    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/flare", null, null);
    textureFlare = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)), true);

    TextureManager.getInstance().preWarm(fb);
    // Runs garbage collection after the decode buffers are released.
    MemoryHelper.compact();
    
    System.out.println("Finished loading common textures");
    System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory() / 1048576.0));
  }
  
  /**
   * Forwards screen coordinates with the frame buffer to the loaded system's picking routine.
   */
  public void selectClosestPlanet(float xpos, float ypos) {
    solarSystem.selectClosestObject(xpos, ypos, fb);
  }
  
  public void selectClosestStar(float xpos, float ypos) {
    universe.selectClosestObject(xpos, ypos, fb);
  }
  
  /**
   * Draws text, then the subindex in the smaller font, starting at the text's measured width and 2
   * px lower.
   */
  public static void blitStringSubindex(FrameBuffer fb, String text, String subindex, int x, int y) {
    Rectangle textBounds = null;
    
    font.blitString(fb, text, x, y, 100, RGBColor.WHITE);
    textBounds = font.getStringBounds(text, textBounds);
    fontSubindex.blitString(fb, subindex, x + textBounds.width, y + 2, 100, RGBColor.WHITE);
  }
  
  /**
   * Like the two-part version, but text2 resumes in the normal font after the combined width of
   * text and subindex.
   */
  public static void blitStringSubindex(FrameBuffer fb, String text1, String subindex, String text2, int x, int y) {
    Rectangle textBounds = null;
    Rectangle textBoundsSubindex = null;

    font.blitString(fb, text1, x, y, 100, RGBColor.WHITE);
    textBounds = font.getStringBounds(text1, textBounds);
    fontSubindex.blitString(fb, subindex, x + textBounds.width, y  + 2, 100, RGBColor.WHITE);
    textBoundsSubindex = fontSubindex.getStringBounds(subindex, textBoundsSubindex);
    font.blitString(fb, text2, textBounds.width + x + textBoundsSubindex.width, y, 100, RGBColor.WHITE);
  }

  public static void blitStringSubindex(FrameBuffer fb, String text1, String subindex, String text2, int x, int y, int transparency, RGBColor color) {
    Rectangle textBounds = null;
    Rectangle textBoundsSubindex = null;

    font.blitString(fb, text1, x, y, transparency, color);
    textBounds = font.getStringBounds(text1, textBounds);
    fontSubindex.blitString(fb, subindex, x + textBounds.width, y  + 2, transparency, color);
    textBoundsSubindex = fontSubindex.getStringBounds(subindex, textBoundsSubindex);
    font.blitString(fb, text2, textBounds.width + x + textBoundsSubindex.width, y, transparency, color);
  }
  
  public static void blitStringSuperindex(FrameBuffer fb, String text1, String superIndex, String text2, int x, int y) {
    blitStringSuperindex(fb, text1, superIndex, text2, x, y, 100, RGBColor.WHITE);
  }
  
  /**
   * The superindex is raised by the font height difference, e.g. 20 and 14 put it 6 px above the
   * baseline y; text2 then continues after both widths.
   */
  public static void blitStringSuperindex(FrameBuffer fb, String text1, String superIndex, String text2, int x, int y, int transparency, RGBColor color) {
    Rectangle textBounds = null;
    Rectangle textBoundsSuperindex = null;

    font.blitString(fb, text1, x, y, transparency, color);
    textBounds = font.getStringBounds(text1, textBounds);
    fontSubindex.blitString(fb, superIndex, x + textBounds.width, y - font.fontHeight + fontSubindex.fontHeight, transparency, color);
    textBoundsSuperindex = fontSubindex.getStringBounds(superIndex, textBoundsSuperindex);
    font.blitString(fb, text2, textBounds.width + x + textBoundsSuperindex.width, y, transparency, color);
  }

  /**
   * Order matters: the loading screen is shown first, the common textures are loaded before
   * menuItems.init, and the camera is placed only after the intro system has been initialised.
   */
  public void loadMainMenu() {
    displayLoadingScreen();

    mainMenuSystem = new SolarSystem();
    mouseHandler = new MouseHandler();
    menuItems = new MenuItems();

    loadCommonTextures(context);

    menuItems.init(context, fb);

    mainMenuSystem = new SolarSystem();

    mainMenuSystem.init(context, "system_intro");

    currentScreen = Constants.SCR_MAIN_MENU;

//    Define camera position

    mainMenuSystem.spaceCamera.target = mainMenuSystem.planets[0];
    // The camera orbits planets[0] at 3.5 radii, 8 degrees above the plane, starting at azimuth
    // PI; drawMainMenuBackground then rotates it.
    mainMenuSystem.spaceCamera.distanceFromTarget = 3.5 * mainMenuSystem.spaceCamera.target.radius;
    mainMenuSystem.spaceCamera.angle_alt = 8 * Math.PI / 180;
    mainMenuSystem.spaceCamera.angle_az = Math.PI;
    mainMenuSystem.spaceCamera.cameraOffset = new SimpleVector(0, 0, 0);
    mainMenuSystem.spaceCamera.cameraOffset.x = (float)(-mainMenuSystem.spaceCamera.target.radius * planetDistanceFactor * Math.cos(-mainMenuSystem.spaceCamera.angle_az));
    mainMenuSystem.spaceCamera.cameraOffset.z = (float)(-mainMenuSystem.spaceCamera.target.radius * planetDistanceFactor * Math.sin(-mainMenuSystem.spaceCamera.angle_az));
    // The vertical offset of -0.3 radii is set once; later frames only recompute x and z.
    mainMenuSystem.spaceCamera.cameraOffset.y = (float)(-mainMenuSystem.spaceCamera.target.radius * 0.3);
    
    mainMenuLoaded = true;
    
    // Playback starts before looping is set. Later frames restart it only if it stops while
    // music_on is set. The player of an earlier load is released first.
    if (mediaPlayer != null)
      mediaPlayer.release();
    mediaPlayer = MediaPlayer.create(context, R.raw.frozen_star);
    mediaPlayer.start();
    mediaPlayer.setLooping(true);
  }

  public void loadStarmap() {
    // Draws the loading screen before the blocking universe init.
    displayLoadingScreen();
    
    universe = new Universe();
    universe.init(context);
    
    starmapLoaded = true;
  }

  /**
   * Runs on the frame after the loading screen and replaces the solar system with the one for the
   * star map's target star.
   */
  public void loadSimulation() {
    if (newSelectedStarsystem != lastSelectedStarsystem && solarSystem != null)
      solarSystem.unload(fb);
    lastSelectedStarsystem = universe.targetStarIndex;
    selectedStarSystem = universe.targetStarIndex;
    // a newly loaded system starts with its star as the target and no planet or moon selected
    selectedPlanet = selectedSatellite = -1;
    // The stars and Earth use the common textures, which a resume off the main menu has not loaded.
    loadCommonTextures(context);
    
    solarSystem = new SolarSystem();
    // The resource name is derived from the star name, e.g. "Alpha Centauri" gives
    // "system_alpha_centauri" and "Barnard's Star" gives "system_barnards_star".
    solarSystem.init(context, "system_" + universe.stars[universe.targetStarIndex].name.toLowerCase().replace(" ", "_").replace("-", "_").replace("'", ""));
    
    solarSystemLoaded = true;

    // Cleared last, so draw attempts another load only if solarSystemLoaded is still false.
    loadingSolarSystem = false;
  }
  
  /**
   * Shows "Loading..." centred at once, so it stays visible while a blocking load runs on the same
   * thread.
   */
  public void displayLoadingScreen() {
    Rectangle textBounds = font.getStringBounds("Loading...", null);
    
    fb.clear();
    font.blitString(fb, "Loading...", fb.getWidth() / 2 - textBounds.width / 2, fb.getHeight() / 2 + textBounds.height / 2, 100, RGBColor.WHITE);
    fb.display();
    
  }

  public void drawMainMenuBackground(FrameBuffer fb) {
    // The menu clock runs at real-time speed, regardless of the slider.
    time += newTime - oldTime;
    date.setTime(time);

    // The camera turns 4 degrees per second of rendering: at 50 fps each frame adds 0.08 degrees.
    mainMenuSystem.spaceCamera.angle_az += (Math.PI / 180) * (4 / fps);
    mainMenuSystem.spaceCamera.cameraOffset.x = (float)(-mainMenuSystem.spaceCamera.target.radius * planetDistanceFactor * Math.cos(-mainMenuSystem.spaceCamera.angle_az));
    mainMenuSystem.spaceCamera.cameraOffset.z = (float)(-mainMenuSystem.spaceCamera.target.radius * planetDistanceFactor * Math.sin(-mainMenuSystem.spaceCamera.angle_az));

    mainMenuSystem.draw(fb);
  }
	
  /**
   * Sets localTime to time minus the light travel delay to the viewed object, in seconds before
   * the conversion to milliseconds.
   */
  void calculateLocalTime() {
    double timeCorrection = 0;
    
    if (currentScreen == Constants.SCR_SOLAR_SYSTEM && solarSystemLoaded) {
      // In system 0 the delay is measured from planets[2]; in other systems it is measured from
      // the coordinate origin.
      if (selectedStarSystem == 0) {
        // For the spaceship the target position is relative to its parent, so the parent position
        // is added before measuring the distance to planets[2].
        if (solarSystem.spaceCamera.target.objectType == Constants.OBJ_SPACESHIP)
          timeCorrection = solarSystem.spaceCamera.target.position.calcAdd(solarSystem.spaceCamera.target.parentObject.position).distance(solarSystem.planets[2].position);
        else
          timeCorrection = solarSystem.spaceCamera.target.position.distance(solarSystem.planets[2].position);
        // The quotient is treated as seconds, since it is multiplied by 1000 below.
        timeCorrection /= 149.896229;
      }else {
        timeCorrection = solarSystem.spaceCamera.target.position.length() / 149.896229;
      }
    }
    // On the star map the delay comes from the target star's distance or, with no target, from the
    // spaceship's point along its route, where R is the distance travelled from the origin star.
    if (starmapLoaded) {
      // Light travel time: light years converted to meters, divided by the speed of light
      if (universe.targetStarIndex >= 0)
        timeCorrection += (universe.stars[universe.targetStarIndex].position.length() * Constants.ly) / Constants.c;
      else {
        if (spaceship.originStarIndex == 0)
          timeCorrection += (spaceship.starmapTrajectory.R * Constants.ly) / Constants.c;
        else if (spaceship.destinationStarIndex == 0)
          timeCorrection += ((universe.stars[spaceship.originStarIndex].position.length() - spaceship.starmapTrajectory.R) * Constants.ly) / Constants.c;
        else {
          SimpleVector originPositionVector = universe.stars[spaceship.originStarIndex].position; 
          SimpleVector directionVector = universe.stars[spaceship.destinationStarIndex].position.calcSub(universe.stars[spaceship.originStarIndex].position).normalize();
          
          // Point reached after R light years along the unit vector from the origin star toward
          // the destination.
          double x = originPositionVector.x + directionVector.x * spaceship.starmapTrajectory.R, y = originPositionVector.y + directionVector.y * spaceship.starmapTrajectory.R, z = originPositionVector.z + directionVector.z * spaceship.starmapTrajectory.R; 
          timeCorrection = Math.sqrt(x * x + y * y + z * z) * Constants.ly / Constants.c;
        }
      }
    }
    
    // The cast truncates fractions of a millisecond.
    long longTimeCorrection = (long)(1000 * timeCorrection);
    localTime = time - longTimeCorrection;
  }
  
  public static void loadObjectInfo() {
    // Resource names use the lowercase name with replaced characters, e.g. raw/info_<name>.
    String fileName = "info_" + solarSystem.spaceCamera.target.nameWithReplacedCharacters.toLowerCase();
    int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:raw/" + fileName, null, null);

    String pictureName = null;
    // Resources.getIdentifier returns 0 when no such resource exists, which selects the default
    // text.
    if (rID > 0) {
      InputStream inputFile = context.getResources().openRawResource(rID);

      InputStreamReader inputreader = new InputStreamReader(inputFile);
      BufferedReader buffreader = new BufferedReader(inputreader);

      try {
        pictureName = buffreader.readLine();
        for (int i = 0; i < description.length; i++) {
          description[i] = buffreader.readLine();
        }
        buffreader.close();
        inputreader.close();
      } catch (IOException e) {
        System.out.println(e.getMessage());
      }
    }else {
      // Without an info file, a default picture and the full-version notice are shown, and the
      // remaining lines are cleared.
      pictureName = "picture_default";
      description[0] = " ";
      description[1] = "Get additional information";
      description[2] = "in the full version!";
      for (int i = 3; i < description.length; i++)
        description[i] = null;
    }
    
    textureInfo = null;
    
    rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/" + pictureName, null, null);
    // The picture is looked up by name in the drawables and becomes the texture shown on the info
    // screen.
    textureInfo = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
  }
}
