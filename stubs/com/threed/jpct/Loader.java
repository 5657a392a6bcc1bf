// Stand-in for jPCT-AE's Loader (the engine is served by no registry): a 3DS file gives one plain
// object, its mesh is not read.
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
	/** Checks the 3DS main chunk and returns one object scaled by the factor. */
	public static Object3D[] load3DS(InputStream stream, float scale) {
		try {
			int id = stream.read() | (stream.read() << 8);
			stream.close();
			if (id != 0x4D4D)
				throw new RuntimeException("Not a 3DS file");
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
