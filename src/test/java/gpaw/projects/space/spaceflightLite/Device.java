/*
 * Stands in for the phone in Robolectric tests. The constructor resets the program's static state,
 * starts MainActivity and sizes its renderer to a 1280 by 720 surface. Later calls turn test steps
 * into frames, touch events and back-key presses sent to that activity. lastFrame paces the frames
 * and downTime ties each gesture's events together; shot saves what the frame buffer holds.
 */
package gpaw.projects.space.spaceflightLite;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.threed.jpct.TextureManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Does what the device does for the program under Robolectric: starts MainActivity, calls its
 * renderer (which Robolectric never calls) and hands it touches and keys.
 */
class Device {
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	private long downTime = 0;
	private long lastFrame = 0;

	Device() {
		// Statics survive from one test to the next in the same JVM, so both classes get their
		// initial values before the activity is built on them.
		resetStatics(ProgramManager.class);
		resetStatics(MenuItems.class);
		TextureManager.getInstance().flush();
		// Gives every media source the program opens a 1000 ms length and no preparation delay, so
		// the media player can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Robolectric creates no GL surface, so the size is set by hand; tests give their touch
		// coordinates in this 1280 by 720 space.
		activity.renderer.onSurfaceChanged(null, 1280, 720);
		lastFrame = System.currentTimeMillis();
	}

	/** Gives the class's static fields the values that a newly started program has. */
	static void resetStatics(Class<?> type) {
		try (InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
			byte[] bytes = in.readAllBytes();
			// The class's own bytes are defined again in a child loader, whose copy runs its
			// static initializers afresh. The child delegates to the program's loader, so the
			// other classes the copy touches are the ones already loaded, and the values it makes
			// fit the original's fields.
			Class<?> fresh = new ClassLoader(type.getClassLoader()) {
				Class<?> define() {
					return defineClass(type.getName(), bytes, 0, bytes.length);
				}
			}.define();
			for (Field field : type.getDeclaredFields()) {
				// Static finals are skipped: reflection cannot set them, and they keep their
				// initial values anyway.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					Field initial = fresh.getDeclaredField(field.getName());
					field.setAccessible(true);
					initial.setAccessible(true);
					field.set(null, initial.get(null));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	int screen() {
		return ProgramManager.currentScreen;
	}

	/** Draws n frames, at most one each 5 ms as a display would pace them. */
	void frames(int n) {
		for (int i = 0; i < n && !activity.isFinishing(); i++) {
			// Sleeps only what is left of 5 ms since the last frame: with the last frame at t and
			// now t + 2, it sleeps 3 ms.
			sleep(Math.max(0, lastFrame + 5 - System.currentTimeMillis()));
			lastFrame = System.currentTimeMillis();
			activity.renderer.onDrawFrame(null);
		}
	}

	/** Frames until the screen is shown and its fade has ended (at most 200). */
	void settle() {
		// Keeps drawing while the shown screen is not yet the requested one, or while the
		// black-screen fade runs on any screen but 0, 5 and 8, whose fade is not waited for.
		for (int i = 0; i < 200 && !activity.isFinishing() && (screen() != ProgramManager.nextScreen
				|| ProgramManager.blackScreenTransparency > 0 && screen() != 0 && screen() != 5 && screen() != 8); i++)
			frames(1);
		frames(2);
	}

	private void touch(int action, float[] xs, float[] ys) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
		}
		long now = System.currentTimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, xs.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	private void touch(int action, float x, float y) {
		touch(action, new float[] {x}, new float[] {y});
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A press held past MouseHandler.TIME_DRAG, then moved in steps with a frame after each. */
	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Waiting past TIME_DRAG makes the press count as a drag; each of the ten moves then goes
		// a tenth of the way, e.g. 640 to 740 in 10 px steps.
		sleep(MouseHandler.TIME_DRAG + 50);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Two fingers about (x, y) moving from distance d1 apart to d2. */
	void pinch(float x, float y, float d1, float d2) {
		// Pointer index 1 in the action's index bits makes POINTER_DOWN and POINTER_UP refer to
		// the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, x - d1 / 2, y);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, new float[] {x - d1 / 2, x + d1 / 2}, new float[] {y, y});
		// The loop starts at i = 0, so it sends 11 moves, the first at d1; d ends at d2, where
		// both fingers lift.
		float d = d1;
		for (int i = 0; i <= 10; i++) {
			d = d1 + (d2 - d1) * i / 10;
			touch(MotionEvent.ACTION_MOVE, new float[] {x - d / 2, x + d / 2}, new float[] {y, y});
			frames(1);
		}
		touch(MotionEvent.ACTION_POINTER_UP | second, new float[] {x - d / 2, x + d / 2}, new float[] {y, y});
		touch(MotionEvent.ACTION_UP, x - d / 2, y);
	}

	void hold(float x, float y, int n) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(n);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Writes the frame buffer's picture to target/play/name.png. */
	void shot(String name) throws Exception {
		int w = ProgramManager.fb.getWidth(), h = ProgramManager.fb.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(ProgramManager.fb.getPixels(), w, h, Bitmap.Config.ARGB_8888);
		new File("target/play").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/play/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
