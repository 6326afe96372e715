package com.classic.Pool;

// Placeholder: a round rail from the board edge out to r 140.
final class CrokinoleBorderGeometry extends Geometry {

	public static Mesh CreateMesh() {
		// 48-sided ring, inner r 113 to outer 140, y -8 up to 10.
		SolidGeometry.Ring(SolidGeometry.Polygon(48, 113.0f, 0.0f), SolidGeometry.Polygon(48, 140.0f, 0.0f), -8.0f, 10.0f);
		return Geometry.CreateMesh();
	}
}
