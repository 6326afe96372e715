/*
 * Builds a mesh from static arrays that store floats as raw int bits. The helpers widen a mesh in
 * place by pushing outer vertices further outward.
 */
package com.classic.Pool;

public class Geometry {

	public static int[] meshFaces = null;
	public static int[] meshVertices = null;
	public static int[] meshNormals = null;
	public static int[] meshTexCoords = null;
	public static int[] meshColors = null;

	public static Mesh CreateMesh() {
		return Mesh.Construct(meshVertices, meshNormals, meshTexCoords,
				meshColors, meshFaces);
	}

	protected static void TranslateVertsForScalingHex(int[] meshVerts, float x, float z) {
		// The stride is 3 (x, y, z) and y is untouched. Only x beyond ±100 moves, so with x = 10,
		// 150 becomes 160.
		for (int i = 0; i < meshVerts.length; i += 3) {
			float f = Float.intBitsToFloat(meshVerts[i]);
			if (f < -100.0f)
				f -= x;
			else if (f > 100.0f)
				f += x;
			meshVerts[i] = Float.floatToIntBits(f);

			f = Float.intBitsToFloat(meshVerts[i + 2]);
			// With z = 5, a vertex at 140 goes to 150, one at 50 goes to 55, one at -50 goes to
			// -55, and 0 moves up.
			if (f < -130.0f)
				f -= 2.0f * z;
			else if (f < 0.0f)
				f -= z;
			else if (f > 130.0f)
				f += 2.0f * z;
			else
				f += z;

			meshVerts[i + 2] = Float.floatToIntBits(f);
		}
	}
	
	protected static void TranslateVertsForScalingRegular(int[] meshVerts, float x, float z) {
		for (int i = 0; i < meshVerts.length; i += 3) {
			float f = Float.intBitsToFloat(meshVerts[i]);
			if (f < -100.0f)
				f -= x;
			else if (f > 100.0f)
				f += x;
			meshVerts[i] = Float.floatToIntBits(f);

			f = Float.intBitsToFloat(meshVerts[i + 2]);
			// Every z shifts outward by the same amount, and zero counts as positive.
			if (f < 0.0f)
				f -= z;
			else
				f += z;

			meshVerts[i + 2] = Float.floatToIntBits(f);
		}
	}
}
