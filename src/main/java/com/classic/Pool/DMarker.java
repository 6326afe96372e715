package com.classic.Pool;

/**
 * Exactly 10 vertices, drawn as two fans: 0-5 the "D", a half disc of radius 1 opening towards
 * -x, and 6-9 the ball-in-hand rectangle x -2.4..0, z -2.5..2.5. The caller scales by 40.
 */
final class DMarker extends Geometry {

	public static Mesh CreateMesh() {
		SolidGeometry s = new SolidGeometry();
		s.Vert(0, 0, 0, 0.5f, 0.5f);
		for (int k = 0; k < 5; k++)
		{
			// Angles 90 to 270 degrees: from (0,0,-1) through (-1,0,0) to (0,0,1), the straight
			// side on x 0.
			float a = Utils.DegToRad(90.0f + 45.0f * k);
			float x = Utils.cosf(a), z = -Utils.sinf(a);
			// u and v map the unit disc onto 0..1.
			s.Vert(x, 0, z, 0.5f + x / 2, 0.5f - z / 2);
		}
		// Rectangle corners 6 to 9 go round in order, as a fan needs.
		s.Vert(0, 0, -2.5f, 1, 1);
		s.Vert(-2.4f, 0, -2.5f, 0, 1);
		s.Vert(-2.4f, 0, 2.5f, 0, 0);
		s.Vert(0, 0, 2.5f, 1, 0);
		// Faces are not drawn (glDrawArrays), but Mesh needs them.
		for (int k = 1; k < 5; k++)
			s.Tri(0, k, k + 1);
		s.Quad(6, 7, 8, 9);
		s.Store(null);
		return Geometry.CreateMesh();
	}
}
