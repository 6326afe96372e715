package com.classic.Pool;

/**
 * Low-detail ball: an r-5 UV sphere, 8 stacks by 8 slices, with normals. Texture as the other
 * spheres: u = 0.5 - longitude/360 (longitude atan2(z, x)), v = 0.5 + latitude/180.
 */
final class Sphere128Geometry extends Geometry {

	public static Mesh CreateMesh() {
		final int stacks = 8, slices = 8;
		SolidGeometry s = new SolidGeometry();
		// One normal per vertex: 9 x 9 = 81, as the seam column and pole rows repeat.
		float[] normals = new float[(stacks + 1) * (slices + 1) * 3];
		for (int i = 0; i <= stacks; i++)
		{
			float lat = 90.0f - 180.0f * i / stacks;
			for (int j = 0; j <= slices; j++)
			{
				// Longitude falls from 180 to -180 as j rises, so u rises with j.
				float lon = 180.0f - 360.0f * j / slices;
				float nx = Utils.cosf(Utils.DegToRad(lat)) * Utils.cosf(Utils.DegToRad(lon));
				float ny = Utils.sinf(Utils.DegToRad(lat));
				float nz = Utils.cosf(Utils.DegToRad(lat)) * Utils.sinf(Utils.DegToRad(lon));
				// u and v span 0.005..0.995, staying off the texture edges.
				int k = s.Vert(5 * nx, 5 * ny, 5 * nz, 0.005f + 0.99f * j / slices, 0.5f + 0.99f * lat / 180.0f);
				normals[k * 3] = nx;
				normals[k * 3 + 1] = ny;
				normals[k * 3 + 2] = nz;
			}
		}
		for (int i = 0; i < stacks; i++)
			for (int j = 0; j < slices; j++)
			{
				// tl is the cell's top-left vertex, bl the one below it.
				int tl = i * (slices + 1) + j, bl = tl + slices + 1;
				// The pole rows would give degenerate triangles.
				if (i != 0)
					s.Tri(tl, bl, tl + 1);
				if (i != stacks - 1)
					s.Tri(tl + 1, bl, bl + 1);
			}
		s.Store(normals);
		return Geometry.CreateMesh();
	}
}
