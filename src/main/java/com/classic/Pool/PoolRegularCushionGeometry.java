package com.classic.Pool;

// Placeholder: a rectangular ring, nose ±200 x ±100, back ±208 x ±108; pockets not cut.
final class PoolRegularCushionGeometry extends Geometry {

	public static Mesh CreateMesh(float dx, float dy) {
		// Ring 8 wide on each side, from y 4 up to 10.4.
		SolidGeometry.Ring(SolidGeometry.Rect(200.0f, 100.0f), SolidGeometry.Rect(208.0f, 108.0f), 4.0f, 10.4f);
		TranslateVertsForScalingRegular(meshVertices, dx, dy);
		return Geometry.CreateMesh();
	}
}
