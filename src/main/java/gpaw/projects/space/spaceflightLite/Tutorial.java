package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.FrameBuffer;

/**
 * A slideshow (a tutorial or the announcement) read from raw/<name>.
 */
public class Tutorial {
	public void select(String name) {
	}

	public void load(Context context, FrameBuffer fb) {
	}

	public void loadSlide() {
	}

	public void draw(FrameBuffer fb) {
	}
}
