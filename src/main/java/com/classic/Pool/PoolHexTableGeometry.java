package com.classic.Pool;

// Placeholder: a hexagonal slab, corners (0, ±191.5) and (±165.844, ±95.75), skirt down to -21.6.
final class PoolHexTableGeometry extends Geometry {

	public static Mesh CreateMesh(float dx, float dy) {
		// Circumradius 191.5, 1.5 more than the pocketless table; top at y 4.
		SolidGeometry.Prism(SolidGeometry.Polygon(6, 191.5f, 90.0f), -21.6f, 4.0f, 0.245f);
		TranslateVertsForScalingHex(meshVertices, dx, dy);
		return Geometry.CreateMesh();
	}
}
