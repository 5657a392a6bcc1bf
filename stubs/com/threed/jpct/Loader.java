// Stand-in for jPCT-AE's Loader (the engine is served by no registry): a 3DS file gives one plain
// object; the file is not read, only closed.
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
	/** Closes the stream and returns one object scaled by the factor. */
	public static Object3D[] load3DS(InputStream stream, float scale) {
		try {
			stream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Object3D object = new Object3D();
		object.setScale(scale);
		return new Object3D[] {object};
	}

	public static void clearCache() {
	}
}
