/*
 * Models a coin whose mesh, radius, friction and derived sizes live in static fields shared by
 * every instance. InitStatics must run first: it picks sphere or flat-cylinder geometry and a mesh
 * detail level, and InitVBOs then builds buffers from that chosen mesh. Each instance only picks
 * offsets, material and colour, and the overridden getters return the shared statics.
 */
package com.classic.Pool;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL11;

public class CrokCoin extends Coin {

	public static VBOInfo vboInfo = null;

	public static Mesh mesh;
	public static float radius;
	/**
	 * Squared diameter, (2r)², recomputed by InitStatics; for the flat radius 5.4 it is 116.64.
	 */
	public static float dee2;
	public static float friction;
	/**
	 * Degrees of rotation per unit of distance rolled, 360 over the circumference; InitStatics
	 * sets it to about 11.46 for radius 5 and to 0 for the flat coin.
	 */
	public static float _360byCir = 360f / (6.2831855f * radius); 
	
	public boolean bTouchedBaseLine;
	
	public CrokCoin( Type type, boolean bUseSphericalCoins ) {
		pocketBaseY = 0;
		this.type = type;
		
		if ( bUseSphericalCoins ) {
			verticalOffset = 5;
			shadowOffset = verticalOffset;
			centerOffset = verticalOffset;
			pMatProp = sphericalCoin;
			meshColor = new float[] { 1,1,1,1 };
			textureIdx = 0;
		}
		else {
			verticalOffset = 0;
			shadowOffset = 3;
			centerOffset = 1.5f;
			textureIdx = 0;
			switch( type ) {
				case CrokWhite:
					pMatProp = crokWhiteCoin;
					meshColor = new float[] { .95f, .95f, .95f, 1 };
					break;
				default:
					pMatProp = crokBlackCoin;
					meshColor = new float[] { .3f, .3f, .3f, 1 };
					break;
			}
		}
	}
	
	@Override
	public float GetRadius() {
		return radius;
	}
	
	@Override
	public float GetDee2() {
		return dee2;
	}
	
	@Override
	public float GetFriction() {
		// Friction rises by half while the coin is ActiveInWell, so 0.12 becomes 0.18.
		return ( eActive == Status.ActiveInWell )? 1.5f * friction : friction;
	}
	
	static void InitStatics( boolean bUseDefaults, 
			boolean bUseSphericalCoins ) {
		if ( bUseSphericalCoins ) { //Use Spherical version.
			switch( Settings.eMeshComplexity ) {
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
			radius = 5;
			friction = bUseDefaults? 0.015f : Settings.rollingFric;
			_360byCir = 360f / (6.2831855f * radius); 
		}
		else {
			switch( Settings.eMeshComplexity ) {
				case 低:
					mesh = crokCoinCylinderMeshLow;
					break;
				case 高:
					mesh = crokCoinCylinderMeshHigh;
					break;
				case 超高:
					mesh = crokCoinCylinderMeshVeryHigh;
					break;
				default:
					mesh = crokCoinCylinderMeshMed;
			}
			radius = 5.4f;
			friction = bUseDefaults? 0.12f : Settings.crokFric;
			_360byCir = 0;
		}
		// Computed after either branch so it always matches the radius just chosen.
		dee2 = 4 * radius * radius;
	}

	static void InitVBOs( GL11 gl ) {
		vboInfo = VBOInfo.CreateVBOInfo( gl, mesh );
	}

	static void UninitVBOs( GL11 gl ) {
		if ( vboInfo != null )
			vboInfo.UninitVBOs(gl);
		vboInfo = null;
	}


	@Override
	public VBOInfo getVBOInfo() {
		return vboInfo;
	}

	@Override
	public Mesh getMesh() {
		return mesh;
	}
	
}
