package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.FrameBuffer;

/**
 * The star map: the catalogue of raw/stars, positions in light years.
 */
public class Universe implements Constants {
	public Star stars[] = null;
	public int targetStarIndex = 0;
	public SpaceCamera spaceCamera = null;

	public void init(Context context) {
	}

	public void draw(FrameBuffer fb) {
	}

	public void selectClosestObject(float x, float y, FrameBuffer fb) {
	}
}
