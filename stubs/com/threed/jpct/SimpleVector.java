// Stand-in for jPCT-AE's SimpleVector (the engine is served by no registry): a 3D vector with the
// arithmetic the game calls.
package com.threed.jpct;

public class SimpleVector {
	public float x;
	public float y;
	public float z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		set(x, y, z);
	}

	public SimpleVector(double x, double y, double z) {
		set((float) x, (float) y, (float) z);
	}

	public SimpleVector(SimpleVector v) {
		set(v);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	public void add(SimpleVector v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	public void sub(SimpleVector v) {
		set(x - v.x, y - v.y, z - v.z);
	}

	public void scalarMul(float f) {
		set(x * f, y * f, z * f);
	}

	public SimpleVector calcAdd(SimpleVector v) {
		return new SimpleVector(x + v.x, y + v.y, z + v.z);
	}

	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	public float calcDot(SimpleVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public SimpleVector calcCross(SimpleVector v) {
		return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public float length() {
		return (float) Math.sqrt((double) x * x + (double) y * y + (double) z * z);
	}

	public float distance(SimpleVector v) {
		return calcSub(v).length();
	}

	/** A new vector of length one in this direction (the zero vector stays zero). */
	public SimpleVector normalize() {
		float l = length();
		return l == 0 ? new SimpleVector() : new SimpleVector(x / l, y / l, z / l);
	}

	/** Rotates about the y axis by the angle in radians. */
	public void rotateY(float a) {
		double c = Math.cos(a), s = Math.sin(a);
		set((float) (c * x + s * z), y, (float) (-s * x + c * z));
	}
}
