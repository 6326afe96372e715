package com.classic.Pool;

import java.util.Arrays;

/**
 * Builds the plain placeholder solids: vertices with texture coordinates and triangles wound
 * counter-clockwise seen from outside. Outlines are x,z pairs, counter-clockwise seen from above.
 * Store hands the result to Geometry's static arrays.
 */
final class SolidGeometry extends Geometry
{
	/**
	 * Room for 64 vertices and 64 triangles at first; the arrays grow by doubling.
	 */
	private float[] verts = new float[192];
	private float[] uvs = new float[128];
	private short[] idx = new short[192];
	private int nv = 0, ni = 0;

	int Vert(float x, float y, float z, float u, float v)
	{
		// verts and uvs double together, so uvs always has room for the same vertex count.
		if (nv * 3 + 3 > verts.length)
		{
			verts = Arrays.copyOf(verts, verts.length * 2);
			uvs = Arrays.copyOf(uvs, uvs.length * 2);
		}
		verts[nv * 3] = x;
		verts[nv * 3 + 1] = y;
		verts[nv * 3 + 2] = z;
		uvs[nv * 2] = u;
		uvs[nv * 2 + 1] = v;
		return nv++;
	}

	void Tri(int a, int b, int c)
	{
		if (ni + 3 > idx.length)
			idx = Arrays.copyOf(idx, idx.length * 2);
		// Cast to short; Store reads them back unsigned, so indices up to 65535 survive.
		idx[ni++] = (short)a;
		idx[ni++] = (short)b;
		idx[ni++] = (short)c;
	}

	void Quad(int a, int b, int c, int d)
	{
		// a-b-c then a-c-d keeps the quad's winding in both triangles.
		Tri(a, b, c);
		Tri(a, c, d);
	}

	/**
	 * Regular polygon; the first corner at startDeg, measured from +x towards -z.
	 */
	static float[] Polygon(int n, float r, float startDeg)
	{
		float[] xz = new float[n * 2];
		for (int k = 0; k < n; k++)
		{
			// E.g. n 6, r 180, start 90: first corner (0, -180), next (-155.885, -90).
			float a = Utils.DegToRad(startDeg + 360.0f * k / n);
			xz[k * 2] = r * Utils.cosf(a);
			xz[k * 2 + 1] = -r * Utils.sinf(a);
		}
		return xz;
	}

	static float[] Rect(float hx, float hz)
	{
		// Corners go round in the same sense as Polygon, starting at (hx, -hz).
		return new float[] { hx, -hz, -hx, -hz, -hx, hz, hx, hz };
	}

	/**
	 * Flat fan over a convex outline at height y. Texture is planar on the square that holds the
	 * outline: u = (x+M)/2M, v = vMax (M-z)/2M.
	 */
	void Cap(float[] xz, float y, boolean up, float vMax)
	{
		// M is the largest |x| or |z|; e.g. Rect(208, 108) gives M 208, so v spans 0.24..0.76
		// times vMax.
		float m = HalfSize(xz);
		int n = xz.length / 2;
		int first = nv;
		for (int k = 0; k < n; k++)
			Vert(xz[k * 2], y, xz[k * 2 + 1], (xz[k * 2] + m) / (2 * m), vMax * (m - xz[k * 2 + 1]) / (2 * m));
		// Fan from the first corner: needs a convex outline with at least 3 corners; up picks the
		// winding.
		for (int k = 1; k < n - 1; k++)
			if (up)
				Tri(first, first + k, first + k + 1);
			else
				Tri(first, first + k + 1, first + k);
	}

	/**
	 * Flat band between two outlines with the same number of corners, inner first.
	 */
	void Band(float[] in, float[] out, float y, boolean up)
	{
		// Both rows are mapped by the outer outline, so they share one planar texture.
		float m = HalfSize(out);
		int n = in.length / 2;
		int first = nv;
		// Interleaved: inner corners at even offsets, outer at odd.
		for (int k = 0; k < n; k++)
		{
			Vert(in[k * 2], y, in[k * 2 + 1], (in[k * 2] + m) / (2 * m), (m - in[k * 2 + 1]) / (2 * m));
			Vert(out[k * 2], y, out[k * 2 + 1], (out[k * 2] + m) / (2 * m), (m - out[k * 2 + 1]) / (2 * m));
		}
		for (int k = 0; k < n; k++)
		{
			// Wraps to corner 0 so the band closes.
			int i0 = first + k * 2, i1 = first + ((k + 1) % n) * 2;
			if (up)
				Quad(i0 + 1, i1 + 1, i1, i0);
			else
				Quad(i0 + 1, i0, i1, i1 + 1);
		}
	}

	/**
	 * Vertical wall along a closed outline, facing out or in; u runs round it, v from 0 at the top
	 * to vMax at the bottom.
	 */
	void Wall(float[] xz, float yBot, float yTop, boolean out, float vMax)
	{
		int n = xz.length / 2;
		int first = nv;
		// k runs to n: the first corner repeats with u 1, giving the seam its own vertices.
		for (int k = 0; k <= n; k++)
		{
			float x = xz[(k % n) * 2], z = xz[(k % n) * 2 + 1];
			Vert(x, yBot, z, (float)k / n, vMax);
			Vert(x, yTop, z, (float)k / n, 0);
		}
		for (int k = 0; k < n; k++)
		{
			// b0 is corner k at the bottom, b0 + 1 its top; b1 the same for corner k + 1.
			int b0 = first + k * 2, b1 = b0 + 2;
			if (out)
				Quad(b0, b1, b1 + 1, b0 + 1);
			else
				Quad(b1, b0, b0 + 1, b1 + 1);
		}
	}

	/**
	 * Closed vertical prism over a convex outline.
	 */
	static void Prism(float[] xz, float yBot, float yTop, float vMax)
	{
		SolidGeometry s = new SolidGeometry();
		// One builder for all three parts, so indices carry on from one part to the next.
		s.Cap(xz, yTop, true, vMax);
		s.Wall(xz, yBot, yTop, true, vMax);
		s.Cap(xz, yBot, false, vMax);
		s.Store(null);
	}

	/**
	 * Closed ring between two outlines with the same number of corners.
	 */
	static void Ring(float[] in, float[] out, float yBot, float yTop)
	{
		SolidGeometry s = new SolidGeometry();
		s.Band(in, out, yTop, true);
		s.Wall(out, yBot, yTop, true, 1);
		s.Wall(in, yBot, yTop, false, 1);
		s.Band(in, out, yBot, false);
		s.Store(null);
	}

	/**
	 * Sets all four of Geometry's mesh arrays; faces are packed two indices per int, low half
	 * first, padded with index 0.
	 */
	void Store(float[] normals)
	{
		// Only the first nv vertices and ni indices are kept; spare capacity is dropped.
		meshVertices = Bits(verts, nv * 3);
		meshTexCoords = Bits(uvs, nv * 2);
		meshNormals = normals != null ? Bits(normals, nv * 3) : null;
		// Rounded up: 5 indices give 3 ints, the last high half 0.
		meshFaces = new int[(ni + 1) / 2];
		for (int i = 0; i < ni; i++)
			meshFaces[i / 2] |= (idx[i] & 0xFFFF) << ((i % 2) * 16);
	}

	private static int[] Bits(float[] f, int count)
	{
		int[] bits = new int[count];
		for (int i = 0; i < count; i++)
			bits[i] = Float.floatToIntBits(f[i]);
		return bits;
	}

	private static float HalfSize(float[] xz)
	{
		float m = 0;
		for (float f : xz)
			m = Math.max(m, Math.abs(f));
		return m;
	}
}
