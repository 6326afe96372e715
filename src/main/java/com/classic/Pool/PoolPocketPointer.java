package com.classic.Pool;

// Placeholder: a cone pointing down, tip at the origin, 20 tall, radius 5, closed on top.
final class PoolPocketPointer extends Geometry {

	public static Mesh CreateMesh() {
		final int n = 8;
		SolidGeometry s = new SolidGeometry();
		float[] rim = SolidGeometry.Polygon(n, 5.0f, 0.0f);
		for (int k = 0; k < n; k++)
		{
			// Three fresh vertices per side, the tip's u at the side's middle, so no vertex is
			// shared across sides.
			int tip = s.Vert(0, 0, 0, (k + 0.5f) / n, 1);
			int a = s.Vert(rim[k * 2], 20.0f, rim[k * 2 + 1], (float)k / n, 0);
			s.Vert(rim[((k + 1) % n) * 2], 20.0f, rim[((k + 1) % n) * 2 + 1], (float)(k + 1) / n, 0);
			s.Tri(tip, a + 1, a);
		}
		// Top cap at y 20, facing up, closes the cone.
		s.Cap(rim, 20.0f, true, 1.0f);
		s.Store(null);
		return Geometry.CreateMesh();
	}
}
