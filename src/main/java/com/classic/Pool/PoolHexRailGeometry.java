package com.classic.Pool;

// Placeholder: the pocketless hex rail, without pocket holes.
final class PoolHexRailGeometry extends Geometry {

	public static Mesh CreateMesh(float dx, float dy) {
		// Returns the pocketless rail mesh, built with the same dx, dy.
		return PoolHexPocketlessRailGeometry.CreateMesh(dx, dy);
	}
}
