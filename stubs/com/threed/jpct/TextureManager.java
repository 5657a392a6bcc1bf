// Stand-in for jPCT-AE's TextureManager (the engine is served by no registry): textures by name.
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	private final Map<String, Texture> textures = new HashMap<String, Texture>();

	public static TextureManager getInstance() {
		return instance;
	}

	public void addTexture(String name, Texture texture) {
		textures.put(name, texture);
	}

	public void removeTexture(String name) {
		textures.remove(name);
	}

	public boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	/** Uploading to the GPU has no counterpart here. */
	public void preWarm(FrameBuffer buffer) {
	}

	public void flush() {
		textures.clear();
	}
}
