// Stand-in for jPCT-AE's MemoryHelper (the engine is served by no registry).
package com.threed.jpct.util;

public class MemoryHelper {
	/** The real one runs the garbage collector; the stand-in leaves that to the VM. */
	public static void compact() {
	}
}
