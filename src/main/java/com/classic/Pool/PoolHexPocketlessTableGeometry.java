package com.classic.Pool;

// Placeholder: a hexagonal slab, pointy along z, circumradius 190 (reaching under the rail),
// skirt down to -21.6.
final class PoolHexPocketlessTableGeometry extends Geometry {

	public static Mesh CreateMesh(float dx, float dy) {
		// Top at y 4, bottom -21.6; vMax 0.245 limits the cloth texture's v range.
		SolidGeometry.Prism(SolidGeometry.Polygon(6, 190.0f, 90.0f), -21.6f, 4.0f, 0.245f);
		TranslateVertsForScalingHex(meshVertices, dx, dy);
		return Geometry.CreateMesh();
	}
}
