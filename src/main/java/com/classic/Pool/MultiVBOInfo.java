/*
 * Packs several meshes into one GL buffer object and records where each mesh's vertex, normal,
 * texcoord and face data begin in it. CreateVBOInfo runs InitVBOs, which generates a single buffer
 * and sizes it with TotalSize. It then walks the meshes in order, giving each a VBOInfo at the
 * running offset and letting the mesh copy itself in through MoveMeshToVBO. On any failure the
 * buffer is deleted and null is returned, and UninitVBOs frees it later.
 */
package com.classic.Pool;

import android.opengl.GLES20;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

final class MultiVBOInfo
{
	/**
	 * Byte layout of one mesh inside the shared buffer; e.g. vboOffset 100, sizeV 48, sizeN 48,
	 * sizeT 32 gives offN 148, offT 196, offF 228.
	 */
	final class VBOInfo
	{
		int vboOffset;
		int sizeV; // size = sizeV + sizeN + sizeT + sizeF
		int sizeN;
		int sizeT;
		int sizeF;
		
		int offV() { return vboOffset; }
		int offN() { return vboOffset + sizeV; }
		int offT() { return vboOffset + sizeV + sizeN; }
		int offF() { return vboOffset + sizeV + sizeN + sizeT; }

		int totalSize() { return sizeV + sizeN + sizeT + sizeF; }
	};
	
	/**
	 * Single buffer name, held in an array because glGenBuffers fills an array; 0 means no buffer
	 * is held.
	 */
	int VBOs[] = new int[1];
	/**
	 * One entry per mesh, at the same index as in the array passed to InitVBOs.
	 */
	VBOInfo infoArr[] = null;
	
	static MultiVBOInfo CreateVBOInfo(GL10 g, Mesh[] mArr)
	{
		MultiVBOInfo mInfo = new MultiVBOInfo();

		if (mInfo.InitVBOs(g, mArr) == false)
		{
			mInfo = null;
		}
		return mInfo;
	}
	
	// Bytes of all the meshes together, laid out as MoveMeshToVBO puts them: vertices, normals,
	// texcoords and faces of each.
	static int TotalSize(Mesh[] mArr)
	{
		int size = 0;
		for (Mesh m : mArr)
			size += m.verticesBuf.capacity()*4 + (m.normalsBuf != null ? m.normalsBuf.capacity()*4 : 0)
					+ (m.texCoordsBuf != null ? m.texCoordsBuf.capacity()*4 : 0) + m.facesBuf.capacity()*2;
		return size;
	}
	
	boolean InitVBOs(GL10 g, Mesh[] mArr)
	{
		boolean bRetVal = false;
		GL11 g11 = null;
		
		if (g instanceof GL11)
			g11 = (GL11)g;
		
		// Unless VBO use is enabled, a GLES2 or GL11 context is available and at least one mesh is
		// given, nothing is created and false is returned.
		if (Settings.useVBOs && (Settings.usingGLES2 || g11 != null) && mArr.length > 0)
		{
			if (Settings.usingGLES2)
			{
				try
				{
					GLES20.glGenBuffers(1, VBOs, 0);
					if (VBOs[0] == 0)
						throw new Exception();
					infoArr = new VBOInfo[mArr.length];
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VBOs[0]);
					// Storage for every mesh is reserved here with no data; the meshes fill their
					// ranges in the loop.
					GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, TotalSize(mArr), null, GLES20.GL_STATIC_DRAW);
					int curVBOOffset = 0;
					for (int i = 0; i < mArr.length; ++i)
					{
						infoArr[i] = new VBOInfo();
						infoArr[i].vboOffset = curVBOOffset;
						mArr[i].MoveMeshToVBO(g11, this, i);
						// The next offset uses entry i's sizes as they stand after MoveMeshToVBO
						// returns.
						curVBOOffset += infoArr[i].totalSize();
					}

					// stop using VBO's
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
					GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

					bRetVal = true;
				}
				catch (Exception e)
				{
					try
					{
						GLES20.glDeleteBuffers(1,VBOs, 0);
					}
					catch (Exception e2){}
					// Zero marks that no buffer is held, so UninitVBOs skips the delete.
					VBOs[0] = 0;
				}
			}
			else
			{
				try
				{
					g11.glGenBuffers(1, VBOs, 0);
					if (VBOs[0] == 0)
						throw new Exception();
					infoArr = new VBOInfo[mArr.length];
					g11.glBindBuffer(GL11.GL_ARRAY_BUFFER, VBOs[0]);
					g11.glBufferData(GL11.GL_ARRAY_BUFFER, TotalSize(mArr), null, GL11.GL_STATIC_DRAW);
					int curVBOOffset = 0;
					for (int i = 0; i < mArr.length; ++i)
					{
						infoArr[i] = new VBOInfo();
						infoArr[i].vboOffset = curVBOOffset;
						mArr[i].MoveMeshToVBO(g11, this, i);
						curVBOOffset += infoArr[i].totalSize();
					}

					// stop using VBO's
					g11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					g11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

					bRetVal = true;
				}
				catch (Exception e)
				{
					try
					{
						g11.glDeleteBuffers(1,VBOs, 0);
					}
					catch (Exception e2){}
					VBOs[0] = 0;
				}
			}
		}
		
		return bRetVal;
	}
	
	void UninitVBOs(GL10 g)
	{
		GL11 g11 = null;
		
		if (g instanceof GL11)
			g11 = (GL11)g;
		
		if (VBOs[0] != 0)
		{
			if (Settings.usingGLES2)
			{
				try
				{
					GLES20.glDeleteBuffers(1, VBOs, 0);
				}
				catch(Exception e2){}
			}
			else if (g11 != null)
			{
				try
				{
					g11.glDeleteBuffers(1, VBOs, 0);
				}
				catch(Exception e2){}
			}
		}
		// Cleared even when no delete ran, so a repeated call does nothing.
		VBOs[0] = 0;
	}
}
