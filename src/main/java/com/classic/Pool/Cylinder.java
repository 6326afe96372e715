/*
 * Builds a unit-radius mesh around the Y axis from y=0 to y=1, with a top cap fan and a side wall
 * but no bottom cap. Normals point up on the cap and outward on the wall, and texture coordinates
 * are made only when both boxes are given.
 */
package com.classic.Pool;

class Cylinder {

    private Cylinder(){}

	public static Mesh CreateCylinderMesh( int sides, float[] faceTextureBox, float[] sideTextureBox ) {
		// One cap centre, sides+1 rim vertices (the first angle repeated to close the seam) and
		// two wall vertices per angle; sides=4 gives 16 vertices and 36 face indices.
		int numVerts = (sides+1)*3+1;
		float[] verts = new float[numVerts*3];
		float[] normals = new float[numVerts*3];
		float[] texCoords = null;

		short[] faces = new short[sides*3*3];
		
		int i;
		float pi_2_bysides;
		pi_2_bysides = 6.2831855f / sides;

		verts[0] = 0;
		normals[0] = 0;
		verts[1] = 1;
		normals[1] = 1;
		verts[2] = 0;
		normals[2] = 0;
		int j;
		int k;
		j = 3;
		k = (sides+1)*3+3;
		for ( i = 0; i <= sides; i++ ) {
			float cosang = Utils.cosf( i * pi_2_bysides );
			float sinang = -Utils.sinf( i * pi_2_bysides );
			verts[k+3] = verts[k] = verts[j] = cosang;
			normals[j++] = 0;
			normals[k+3] = normals[k] = cosang;
			k++;
			
			normals[j] = 1;
			verts[k] = verts[j] = 1;
			normals[k+3] = normals[k] = 0;
			verts[k+3] = 0;
			j++;
			k++;

			verts[k+3] = verts[k] = verts[j] = sinang;
			normals[j++] = 0;
			normals[k+3] = normals[k] = sinang;
			
			// Each pass writes a top and a bottom wall vertex, so k moves six floats in total.
			k += 3 + 1;
		}
		
		if ( faceTextureBox != null && sideTextureBox != null) {
			texCoords = new float[numVerts*2];
			float ftx, fty, ftw, fth;
			float stx, sty, stw, sth;
			ftx = faceTextureBox[0]; fty = faceTextureBox[1];
			ftw = faceTextureBox[2]; fth = faceTextureBox[3];
			
			stx = sideTextureBox[0]; sty = sideTextureBox[1];
			stw = sideTextureBox[2]; sth = sideTextureBox[3];
			texCoords[0] = 0.5f * ftw + ftx;
			texCoords[1] = 0.5f * fth + fty;
			j = 2;
			k = (sides+1)*2+2;
			for ( i = 0; i <= sides; i++ ) {
				float cosang = Utils.cosf( i * pi_2_bysides );
				float sinang = -Utils.sinf( i * pi_2_bysides );
				texCoords[j++] = ftx + (0.5f + cosang/2f) * ftw;
				texCoords[j++] = fty + (0.5f + sinang/2f) * fth;
				// Wall u runs from stx to stx+stw across the angles; top vertices take v=sty and
				// bottom ones sty+sth.
				texCoords[k+2] = texCoords[k++] = stx + i*stw/sides;
				texCoords[k] = sty;
				texCoords[k + 2] = sty + sth;
				k += 1 + 2;
			}
		}

		j = 0;
		k = sides * 3;
		int sideStart = sides + 2;
		for ( i=0; i<sides; i++ ) {
			faces[j++] = (short)0;
			faces[j++] = (short)(i+1);
			faces[j++] = (short)(i+2);
			
			// Wall pair i starts at vertex sideStart+2i, and two triangles join it to the next
			// pair.
			faces[k] = (short)((i*2+sideStart)+0);//bl
			faces[k+1] = (short)(faces[k]+1); //br
			faces[k+2] = (short)(faces[k]+2); //tl

			faces[k+3] = (short)(faces[k]+3); //tr
			faces[k+4] = (short)(faces[k]+2);//tl
			faces[k+5] = (short)(faces[k]+1); //br
			k += 6;
		}

	    Mesh mesh =  Mesh.Construct( verts, normals, texCoords, null, faces );
	    
		return mesh;
	}
	
}
