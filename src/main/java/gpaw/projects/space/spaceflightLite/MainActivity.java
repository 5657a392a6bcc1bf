/*
 * Hosts one ProgramManager on a GLSurfaceView: on every surface size change the renderer hands the
 * new size to init_FrameBuffer, then calls init while ProgramManager.initialized is false. Each
 * frame draws the manager and finishes the activity once ProgramManager.exit is set; touches go to
 * processEvent, and pausing stops the manager after pausing the view.
 */
package gpaw.projects.space.spaceflightLite;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The program's start: one ProgramManager drawn by an OpenGL ES 1 surface, fed with the touches.
 */
public class MainActivity extends Activity {
	ProgramManager programManager = null;
	GLSurfaceView view = null;
	final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			programManager.init_FrameBuffer(gl, width, height);
			if (!ProgramManager.initialized)
				programManager.init(MainActivity.this);
		}

		public void onDrawFrame(GL10 gl) {
			programManager.draw();
			// Checked after draw, so the frame that set exit is still drawn before the activity
			// finishes.
			if (ProgramManager.exit)
				finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		programManager = new ProgramManager();
		view = new GLSurfaceView(this);
		view.setRenderer(renderer);
		setContentView(view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		programManager.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		programManager.processEvent(me);
		// Returning true consumes every touch, so later events of the same gesture keep arriving
		// here.
		return true;
	}

	/** Back leads to the main menu from every other screen. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && ProgramManager.currentScreen != Constants.SCR_MAIN_MENU) {
			ProgramManager.nextScreen = Constants.SCR_MAIN_MENU;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
