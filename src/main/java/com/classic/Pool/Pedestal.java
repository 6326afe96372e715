package com.classic.Pool;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand under the carrom and crokinole boards: a cylinder from the floor (SkyBox.groundZ) up to
 * just under the board's border.
 */
class Pedestal
{
	private static final float RADIUS = 100.0f, TOP = -8.0f;

	private static int[] textureIDs = new int[1];
	// Unit cylinder, y 0..1, top face only.
	private static Mesh mesh = Cylinder.CreateCylinderMesh(24, new float[] { 0, 0, 1, 1 }, new float[] { 0, 0, 1, 1 });

	static void CreateTexture(GL10 gl, Context context)
	{
		// Frees the previous texture first so repeated calls do not pile up ids.
		SkyBox.DeleteTexture(gl, textureIDs, 0);
		try
		{
			Texture2D.CreateTexture(gl, context, R.drawable.pedestal, textureIDs, 0);
		}
		catch (Exception e)
		{
			Log.w("Pedestal", "pedestal texture not loaded", e);
		}
	}

	static void Render(GL10 gl)
	{
		// Unit cylinder stretched to radius 100, from groundZ up to y -8; with groundZ -100 it is
		// 92 tall.
		SkyBox.DrawMesh(gl, mesh, textureIDs[0], 0, SkyBox.groundZ, RADIUS, TOP - SkyBox.groundZ);
	}

	static void Cleanup(GL10 gl)
	{
		SkyBox.DeleteTexture(gl, textureIDs, 0);
	}
}
