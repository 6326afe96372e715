package com.classic.Pool;

// Placeholder: a flat disc at the board height, u = (x+R)/2R, v = (R-z)/2R.
final class CarromRoundBoardGeometry extends Geometry {

	public static Mesh CreateMesh() {
		SolidGeometry s = new SolidGeometry();
		// 48 sides approximate the disc; top face at y 4, facing up.
		s.Cap(SolidGeometry.Polygon(48, 139.32f, 0.0f), 4.0f, true, 1.0f);
		s.Store(null);
		return Geometry.CreateMesh();
	}
}
