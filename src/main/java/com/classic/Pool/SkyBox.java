package com.classic.Pool;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Scenery: an open-topped box seen from inside, floor at groundZ, textured by Settings.eScenery;
 * plus the cube map used for ball reflections and the shadow projection the boards read.
 */
class SkyBox
{
	/**
	 * 0 means no cube map: either not supported or not loaded.
	 */
	static int cubeMapTextureID = 0;
	/**
	 * Floor height for the box; Pedestal derives its height from it.
	 */
	static float groundZ = -100.0f;
	static MatrixF squishMat0 = new MatrixF();
	static float squishScaleX = 1.0f, squishScaleZ = 1.0f;

	static
	{
		// Shadows fall straight down: round shadows under the pieces.
		MatrixF.setIdentityM(squishMat0.f);
	}

	/**
	 * Box 4800 wide, walls 1600 tall above the floor.
	 */
	private static final float HALF_SIZE = 2400.0f, HEIGHT = 1600.0f;
	/**
	 * GL face order +X, -X, +Y, -Y, +Z, -Z: up and down at 2 and 3, the four sides share one
	 * image.
	 */
	private static final int[] CUBE_FACES = { R.raw.cubemap_side, R.raw.cubemap_side, R.raw.cubemap_up,
			R.raw.cubemap_dn, R.raw.cubemap_side, R.raw.cubemap_side };

	private static int[] textureIDs = new int[1];
	private static Mesh mesh = CreateMesh();

	/**
	 * Four walls facing inward (u across, v 0 at the top), then the floor (planar).
	 */
	private static Mesh CreateMesh()
	{
		final float s = HALF_SIZE;
		final int[] cos = { 1, 0, -1, 0 }, sin = { 0, 1, 0, -1 };
		SolidGeometry b = new SolidGeometry();
		// Each wall is the -z wall turned by k quarter turns about y.
		for (int k = 0; k < 4; k++)
		{
			int first = -1;
			for (int c = 0; c < 4; c++)
			{
				// Corners c 0 to 3: bottom left, bottom right, top right, top left, seen from
				// inside.
				float x = (c == 1 || c == 2) ? s : -s, z = -s;
				int i = b.Vert(x * cos[k] + z * sin[k], c >= 2 ? HEIGHT : 0, -x * sin[k] + z * cos[k],
						(c == 1 || c == 2) ? 1 : 0, c >= 2 ? 0 : 1);
				if (first < 0)
					first = i;
			}
			b.Quad(first, first + 1, first + 2, first + 3);
		}
		// Floor at y 0; the mesh is raised to groundZ when drawn.
		b.Cap(SolidGeometry.Rect(s, s), 0, true, 1.0f);
		b.Store(null);
		return Geometry.CreateMesh();
	}

	private static int SceneryResource()
	{
		// Values not listed fall back to scene1_512.
		switch (Settings.eScenery)
		{
			case 室外:
				return R.drawable.outdoor4;
			case 花式:
				return R.drawable.scenery_fancy2;
			case 办公室:
				return R.drawable.scene_office;
			default:
				return R.drawable.scene1_512;
		}
	}

	/**
	 * Also called without Cleanup when settings change, so it frees its own old textures first. A
	 * missing image leaves the scenery untextured rather than failing GL setup.
	 */
	static void CreateTexture(GL10 gl, Context context, boolean supportsCubeMap, boolean supportsVBOs)
	{
		Cleanup(gl);
		try
		{
			Texture2D.CreateTexture(gl, context, SceneryResource(), textureIDs, 0);
			// Without cube map support cubeMapTextureID stays 0, as Cleanup left it.
			if (supportsCubeMap)
				cubeMapTextureID = Texture2D.generateCubeMap(gl, context, CUBE_FACES);
		}
		catch (Exception e)
		{
			// A failure on the scenery image skips the cube map as well.
			Log.w("SkyBox", "scenery textures not loaded", e);
		}
	}

	static void Render(GL10 gl)
	{
		// Full-size box, turned by Settings.sceneryRotn degrees.
		DrawMesh(gl, mesh, textureIDs[0], Settings.sceneryRotn, groundZ, 1.0f, 1.0f);
	}

	static void Cleanup(GL10 gl)
	{
		DeleteTexture(gl, textureIDs, 0);
		// DeleteTexture zeroes only this copy, so the field is cleared separately below.
		int[] cube = { cubeMapTextureID };
		DeleteTexture(gl, cube, 0);
		cubeMapTextureID = 0;
	}

	/**
	 * Draws mesh from client-side arrays with the scene state set up by the renderer: rotated
	 * about y by rotY, raised by y, scaled by (sxz, sy, sxz).
	 */
	static void DrawMesh(GL10 gl, Mesh mesh, int texID, float rotY, float y, float sxz, float sy)
	{
		if (Settings.usingGLES2)
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texID);
			// White colour and identity texture transform, so the texture shows unmodified.
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0.0f, 0.0f);

			Shaders.pushModelView();
			Matrix.rotateM(Shaders.mvMatrix.f, 0, rotY, 0, 1, 0);
			MatrixF.translateM(Shaders.mvMatrix.f, 0, y, 0);
			MatrixF.scaleM(Shaders.mvMatrix.f, sxz, sy, sxz);
			Shaders.SetSceneMatrixUniforms();

			// Unbinds buffer objects so the pointers below are read from client memory.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, mesh.verticesBuf);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, mesh.texCoordsBuf);
			// numFaces counts triangles: three 16-bit indices each.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.numFaces * 3, GLES20.GL_UNSIGNED_SHORT, mesh.facesBuf);

			Shaders.popModelView();
			// Set again after the pop so later draws use the restored matrix.
			Shaders.SetSceneMatrixUniforms();
		}
		else
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);
			// Resets the texture matrix, leaving GL_MODELVIEW current for the transforms below.
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			// Vertices get these in reverse order: scale first, then raise by y, then turn by
			// rotY.
			gl.glPushMatrix();
			gl.glRotatef(rotY, 0, 1, 0);
			gl.glTranslatef(0, y, 0);
			gl.glScalef(sxz, sy, sxz);

			// Only GL11 has buffer objects that could still be bound.
			if (gl instanceof GL11)
			{
				((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
				((GL11)gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			}
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.verticesBuf);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoordsBuf);
			gl.glDrawElements(GL10.GL_TRIANGLES, mesh.numFaces * 3, GL10.GL_UNSIGNED_SHORT, mesh.facesBuf);

			gl.glPopMatrix();
		}
	}

	static void DeleteTexture(GL10 gl, int[] ids, int slot)
	{
		// 0 means no texture, so there is nothing to free and repeat calls do nothing.
		if (ids[slot] == 0)
			return;
		if (Settings.usingGLES2)
			GLES20.glDeleteTextures(1, ids, slot);
		else
			gl.glDeleteTextures(1, ids, slot);
		ids[slot] = 0;
	}
}
