package com.classic.Pool;

// Placeholder: the pocketless rail, without pocket cut-outs.
final class PoolRegularRailGeometry extends Geometry {

	public static Mesh CreateMesh(float dx, float dy) {
		// Returns the pocketless rail mesh, built with the same dx, dy.
		return PoolRegularPocketlessRailGeometry.CreateMesh(dx, dy);
	}
}
