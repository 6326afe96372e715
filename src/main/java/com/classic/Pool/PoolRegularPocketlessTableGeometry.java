package com.classic.Pool;

// Placeholder: a slab, bed ±208 x ±108 at y 4, skirt down to -21.6; cloth texture v 0..0.245.
final class PoolRegularPocketlessTableGeometry extends Geometry {

	public static Mesh CreateMesh(float dx, float dy) {
		// Same outline as the cushion back, so the slab reaches under it.
		SolidGeometry.Prism(SolidGeometry.Rect(208.0f, 108.0f), -21.6f, 4.0f, 0.245f);
		TranslateVertsForScalingRegular(meshVertices, dx, dy);
		return Geometry.CreateMesh();
	}
}
