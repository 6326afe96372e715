/*
 * Defines the pool ball as a Coin whose mesh, size, friction and buffer info are statics shared by
 * all balls. InitStatics picks the mesh and physics values, and InitVBOs uploads whichever mesh
 * was picked, so it must run afterwards.
 */
package com.classic.Pool;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL11;

public class PoolBall extends Coin
{
	public static Mesh mesh;
	public static VBOInfo vboInfo = null;
	public static float radius = 5.0f;
	/**
	 * Degrees of roll per unit travelled: 360/(2π·5) ≈ 11.46.
	 */
	public static float _360byCir = 360.0f/(6.283185307179586f*radius);
	/**
	 * (2·radius)², 100 for radius 5, compared with the squared distance between centres so no
	 * square root is needed.
	 */
	public static float dee2 = radius*radius*4.0f; // used for collision detection

	public static float mass = 1.0f;
	public static float cuemass = 1.8f;
	public static float friction = 0.01f; // rolling friction
	public static float spinFric = 0.2f;
	public static float slipFric = 0.2f;

	public PoolBall(Type eType)
	{
		super();
		type = eType;
		verticalOffset = 5.0f;
		shadowOffset = radius;
		centerOffset = radius;
		pMatProp = sphericalCoin;
		meshColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
		textureIdx = 0;
		pocketBaseY = -16.0f;
	}

	@Override
	public Mesh getMesh() { return mesh; }

	@Override
	public float GetRadius() { return radius; }

	@Override
	public float GetDee2() { return dee2; }

	@Override
	public float GetFriction() { return friction; }

	@Override
	public VBOInfo getVBOInfo() { return vboInfo; }

	static void InitStatics(boolean bUseDefault)
	{
		switch (Settings.eMeshComplexity)
		{
		case 低:
			mesh = sphereMeshLow;
			break;
		case 高:
			mesh = sphereMeshHigh;
			break;
		case 超高:
			mesh = sphereMeshVeryHigh;
			break;
		default:
			mesh = sphereMeshMed;
		}

		radius					= 5.0f;
		friction = bUseDefault ? 0.015f : Settings.rollingFric;
		slipFric = spinFric = bUseDefault ? 0.2f : Settings.poolSlidingFric;
		// Recomputed here because both derive from radius.
		dee2 = radius*radius*4.0f;
		cuemass = bUseDefault ? 1.0f : Settings.poolCueMassRatio;
		_360byCir = 360.0f/(6.283185307179586f*radius);
	}
	
	static void InitVBOs(GL11 g)
	{
		vboInfo = VBOInfo.CreateVBOInfo(g, mesh);
	}
	
	static void UninitVBOs(GL11 g)
	{
		if (vboInfo != null)
			vboInfo.UninitVBOs(g);
		// Cleared so getVBOInfo returns null until InitVBOs runs again.
		vboInfo = null;
	}
}
