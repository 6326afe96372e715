/*
 * Wraps one OpenGL buffer object that holds a whole mesh. CreateVBOInfo makes the buffer through
 * GLES20 or the GL11 interface, chosen by the static settings, and has the mesh fill it. If no
 * buffer can be made it returns null. The offset methods derive each section's start from the
 * stored sizes, and UninitVBOs deletes the buffer through whichever API is in use.
 */
package com.classic.Pool;

import android.opengl.GLES20;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

// A single VBO holds all the mesh data: vertices, normals, texture coordinates and faces, back to back.
final class VBOInfo
{
	/**
	 * A one-element array because glGenBuffers writes ids into an int array; an id of 0 means no
	 * buffer.
	 */
	int VBOs[] = new int[1];

	/**
	 * Section sizes in storage order; the offsets below are running sums of them.
	 */
	int sizeV;
	int sizeN;
	int sizeT;
	int sizeF;

	static VBOInfo CreateVBOInfo(final GL10 gl, final Mesh mesh)
	{
		VBOInfo vboinfo = new VBOInfo();
		// A null result tells the caller that no buffer exists for this mesh.
		if (!vboinfo.InitVBOs(gl, mesh))
		{
			vboinfo = null;
		}
		return vboinfo;
	}

	boolean InitVBOs(GL10 gl, final Mesh mesh)
	{
		boolean ret = false;
		GL11 gl11 = null;

		if (gl instanceof GL11)
			gl11 = (GL11)gl;

		// The GLES2 path wins when both apply; gl11 may be null here and is still passed to the
		// mesh.
		if (Settings.useVBOs && Settings.usingGLES2)
		{
			try
			{
				GLES20.glGenBuffers(1, VBOs, 0);
				// A zero id means generation failed; throwing sends control to the catch, which
				// deletes and zeroes the id.
				if (VBOs[0] == 0)
					throw new Exception();

				mesh.MoveMeshToVBO(gl11, this);

				// Binding 0 afterwards leaves no buffer bound for later drawing.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

				ret = true;
			}
			catch (Exception e)
			{
				// Failed, release the buffer
				try
				{
					GLES20.glDeleteBuffers(1, VBOs, 0);
				}
				catch (Exception e2)
				{
				}
				VBOs[0] = 0;
			}
		}
		else if (Settings.useVBOs && gl11 != null)
		{
			try
			{
				gl11.glGenBuffers(1, VBOs, 0);
				if (VBOs[0] == 0)
					throw new Exception();

				mesh.MoveMeshToVBO(gl11, this);

				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

				ret = true;
			}
			catch (Exception e)
			{
				// Failed, release the buffer
				try
				{
					gl11.glDeleteBuffers(1, VBOs, 0);
				}
				catch (Exception e2)
				{
				}
				VBOs[0] = 0;
			}
		}

		return ret;
	}

	void UninitVBOs(GL10 gl)
	{
		GL11 gl11 = null;
		if (gl instanceof GL11)
			gl11 = (GL11)gl;

		// Deletion only happens for a nonzero id, so calling this after a failed init does
		// nothing.
		if (VBOs[0] != 0)
		{
			if (Settings.usingGLES2)
			{
				try
				{
					GLES20.glDeleteBuffers(1, VBOs, 0);
				}
				catch (Exception e)
				{
				}
			}
			else if (gl11 != null)
			{
				try
				{
					gl11.glDeleteBuffers(1, VBOs, 0);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	int offV()
	{
		return 0;
	}

	int offN()
	{
		return sizeV;
	}

	int offT()
	{
		return sizeV + sizeN;
	}

	/**
	 * Example: sizes 120, 120 and 80 give offN 120, offT 240 and offF 320.
	 */
	int offF()
	{
		return sizeV + sizeN + sizeT;
	}
}
