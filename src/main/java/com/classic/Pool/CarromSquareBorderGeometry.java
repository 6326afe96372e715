package com.classic.Pool;

// Placeholder: a square frame round the 222 x 222 board.
final class CarromSquareBorderGeometry extends Geometry {

	public static Mesh CreateMesh() {
		// Frame from the board edge at ±111 out to ±133, y -8.25 to 11.75.
		SolidGeometry.Ring(SolidGeometry.Rect(111.0f, 111.0f), SolidGeometry.Rect(133.0f, 133.0f), -8.25f, 11.75f);
		return Geometry.CreateMesh();
	}
}
