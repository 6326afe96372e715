/*
 * Stores a 3x3 matrix as nine floats; transposeM swaps the three off-diagonal pairs in place.
 */
package com.classic.Pool;

/**
 * 3x3 matrix, column-major like MatrixF.
 */
public class Matrix3F
{
	public float f[] = new float[9];

	public static void transposeM(float[] m)
	{
		float t;
		t = m[1]; m[1] = m[3]; m[3] = t;
		t = m[2]; m[2] = m[6]; m[6] = t;
		t = m[5]; m[5] = m[7]; m[7] = t;
	}
}
