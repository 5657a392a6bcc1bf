// Stand-in for jPCT-AE's Config (the engine is served by no registry): the settings the game sets.
package com.threed.jpct;

public class Config {
	public static float farPlane = 1000f;
}
