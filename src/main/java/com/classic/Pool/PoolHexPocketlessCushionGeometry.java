package com.classic.Pool;

// Placeholder: a hexagonal ring, pointy along z: nose circumradius 180 (sides x ±155.885), back
// 189.3 (sides x ±163.9, where the rail starts).
final class PoolHexPocketlessCushionGeometry extends Geometry {

	public static Mesh CreateMesh(float dx, float dy) {
		// Start angle 90 puts corners on the z axis; the cushion runs y 4 to 10.4.
		SolidGeometry.Ring(SolidGeometry.Polygon(6, 180.0f, 90.0f), SolidGeometry.Polygon(6, 189.3f, 90.0f), 4.0f, 10.4f);
		TranslateVertsForScalingHex(meshVertices, dx, dy);
		return Geometry.CreateMesh();
	}
}
