package com.classic.Pool;

// Placeholder: a flat hexagon at the board height, corners at (±141.902, 0).
final class CarromHexBoardGeometry extends Geometry {

	public static Mesh CreateMesh() {
		SolidGeometry s = new SolidGeometry();
		// Top face at y 4, facing up; u spans 0..1 across the corner-to-corner width.
		s.Cap(SolidGeometry.Polygon(6, 141.902f, 0.0f), 4.0f, true, 1.0f);
		s.Store(null);
		return Geometry.CreateMesh();
	}
}
