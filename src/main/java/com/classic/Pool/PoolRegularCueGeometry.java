package com.classic.Pool;

/**
 * Placeholder cue: a 12-sided taper along -x, tip at the origin (r 1.2), butt at x -208 (r 2.8).
 * u runs 0.994 at the tip to 0.012 at the butt, v round the cue, as in GeneralCueGeometry.
 */
final class PoolRegularCueGeometry extends Geometry {

	public static Mesh CreateMesh() {
		final int n = 12;
		SolidGeometry s = new SolidGeometry();
		// k runs to n, so the seam repeats the first ring pair with v 1 instead of 0.
		for (int k = 0; k <= n; k++)
		{
			float a = Utils.DegToRad(360.0f * k / n);
			float cy = Utils.cosf(a), cz = Utils.sinf(a);
			s.Vert(0, 1.2f * cy, 1.2f * cz, 0.994f, (float)k / n);
			s.Vert(-208.0f, 2.8f * cy, 2.8f * cz, 0.012f, (float)k / n);
		}
		for (int k = 0; k < n; k++)
			s.Quad(k * 2, k * 2 + 1, k * 2 + 3, k * 2 + 2);
		// End caps: fans over the tip ring (even indices) and the butt ring (odd ones).
		for (int k = 1; k < n - 1; k++)
		{
			// Fans from vertices 0 and 1; the repeated seam pair at k = n is left out.
			s.Tri(0, k * 2, k * 2 + 2);
			s.Tri(1, k * 2 + 3, k * 2 + 1);
		}
		s.Store(null);
		return Geometry.CreateMesh();
	}
}
