/*
 * Describes the striker piece, which plays either as a sphere (dice mode) or as a cylinder.
 * Radius, friction, mass, mesh and GPU buffers are static, so every striker shares them and the
 * getters just return them. InitStatics picks the shape's mesh for the current mesh-complexity
 * setting and recomputes the derived size values. InitVBOs then builds buffers from that mesh, so
 * it must run after InitStatics, and UninitVBOs releases them.
 */
package com.classic.Pool;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL11;

public class StrikerCoin extends Coin {

	public static Mesh mesh;
	public static VBOInfo vboInfo = null;
	public static float radius = 5f;
	/**
	 * Degrees turned per unit of distance rolled, 360 over the circumference; radius 5 gives about
	 * 11.46.
	 */
	public static float _360byCir = 360.0f/(6.283185308f*radius);
	/**
	 * Square of the diameter, 4r²; radius 5 gives 100.
	 */
	public static float dee2 = radius*radius*4f;
	public static float mass = 1.8f;
	public static float friction = 0.01f;
	
	public StrikerCoin(boolean isDice) {
		super();
		type = Coin.Type.Striker;
		if(isDice) {
			verticalOffset = 5f;//rest on bottom surface of table
			shadowOffset = 5f;//shadow on bottom surface of table
			centerOffset = 5f;
			pMatProp = sphericalCoin;
			textureIdx = 0;
			meshColor = new float[] {1, 1, 1, 1};
		} else {
			verticalOffset = 0;//rest on bottom surface of table
			shadowOffset = 3f;//shadow on bottom surface of table
			centerOffset = 1.5f;
			textureIdx = 0;
			pMatProp = cylindricalCoin;
			meshColor = new float[] {1, 1, 1, 1};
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
		return friction;
	}
	public static void InitStatics(boolean useDefaultFrictionVal, boolean isDice) {
		if(isDice) {
			switch(Settings.eMeshComplexity) {
			case 低:
				mesh = sphereMeshLow;
				break;
			case 中:
			default:
				mesh = sphereMeshMed;
				break;
			case 高:
				mesh = sphereMeshHigh;
				break;
			case 超高:
				mesh = sphereMeshVeryHigh;
				break;
			}
			radius = 5f;
			friction = useDefaultFrictionVal?0.015f:Settings.rollingFric;
		} else {
			switch(Settings.eMeshComplexity) {
			case 低:
				mesh = strikerCylinderMeshLow;
				break;
			case 中:
			default:
				mesh = strikerCylinderMeshMed;
				break;
			case 高:
				mesh = strikerCylinderMeshHigh;
				break;
			case 超高:
				mesh = strikerCylinderMeshVeryHigh;
				break;
			}
			radius = 6.4f;
			friction = useDefaultFrictionVal?0.08f:Settings.strikerFric;
		}
		// Derived values must follow the new radius; for the cylinder, 6.4 gives a dee2 of 163.84.
		_360byCir = 360.0f/(6.283185308f*radius);
		dee2 = radius*radius*4f;
		mass = useDefaultFrictionVal?1.8f:Settings.strikerCoinMassRatio;
	}
	@Override
	public Mesh getMesh() {
		return mesh;
	}
	static void InitVBOs(GL11 gl11) {
		vboInfo = VBOInfo.CreateVBOInfo(gl11, mesh);
	}
	static void UninitVBOs(GL11 gl11) {
		if(vboInfo != null)
			vboInfo.UninitVBOs(gl11);
		vboInfo = null;
	}
	@Override
	public VBOInfo getVBOInfo() {
		return vboInfo;
	}
}
