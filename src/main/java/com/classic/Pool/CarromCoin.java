/*
 * Describes a carrom coin that is either flat or spherical. Class-wide statics hold the mesh,
 * radius, friction and contact distance shared by every coin, while each instance keeps only its
 * type, offsets, texture and colour. InitStatics sets the statics from the settings and must run
 * before InitVBOs, which builds the buffer for whichever mesh was chosen.
 */
package com.classic.Pool;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL11;

public class CarromCoin extends Coin {
    public static Mesh mesh;
    public static VBOInfo vboInfo = null;

    public static float radius = 5.0f;
    /**
     * Degrees turned per unit of travel for a circle of this radius: with radius 5 this is 360 /
     * 31.42, about 11.46.
     */
    public static float _360byCir = (360.0f / (2 * (float) Math.PI * radius));
    /**
     * The square of twice the radius, which is the squared centre distance at which two coins
     * touch: 100 for radius 5.
     */
    public static float dee2 = (radius * radius * 4);
    public static float mass = 1.0f;
    public static float friction = 0.01f;

    public CarromCoin(Type type, boolean useSphericalCoins) {
        // Set the type
        this.type = type;

        // Spherical coins share one white colour and one material, and tell types apart only by
        // texture index. Flat coins instead use texture 0 and a per-type material and colour.
        if (useSphericalCoins) {
            verticalOffset = 5.0f;
            shadowOffset = 5.0f;
            centerOffset = 5.0f;
            pMatProp = sphericalCoin;
            meshColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

            switch (type) {
                case 黑色:
                    textureIdx = 2;
                    break;
                case Queen:
                    textureIdx = 3;
                    break;
                default:
                    textureIdx = 1;
                    break;
            }
        } else {
            verticalOffset = 0;
            shadowOffset = 3.0f;
            centerOffset = 1.5f;
            textureIdx = 0;

            switch (type) {
                case 黑色:
                    pMatProp = blackCoin;
                    meshColor = new float[]{0.4f, 0.4f, 0.4f, 1.0f};
                    break;
                case Queen:
                    pMatProp = redCoin;
                    meshColor = new float[]{0.8f, 0.2f, 0.4f, 1.0f};
                    break;
                default:
                    pMatProp = whiteCoin;
                    meshColor = new float[]{0.95f, 0.95f, 0.95f, 1.0f};
                    break;
            }
        }
    }

    @Override
    public Mesh getMesh() {
        return mesh;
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

    static void InitStatics(boolean useDefaults, boolean useSphericalCoins) {
        if (useSphericalCoins) {
            // Load the appropriate mesh based on settings
            switch (Settings.eMeshComplexity) {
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
            }

            // Spherical coins use a radius of 5
            radius = 5.0f;
            // The useDefaults flag chooses fixed friction values over the ones stored in Settings.
            friction = useDefaults ? 0.015f : Settings.rollingFric;
            _360byCir = (360.0f / (2 * (float) Math.PI * radius));
        } else {
            // Load the appropriate mesh based on settings
            switch (Settings.eMeshComplexity) {
                case 低:
                    mesh = coinCylinderMeshLow;
                    break;
                case 中:
                default:
                    mesh = coinCylinderMeshMed;
                    break;
                case 高:
                    mesh = coinCylinderMeshHigh;
                    break;
                case 超高:
                    mesh = coinCylinderMeshVeryHigh;
            }

            radius = 5.40f;
            friction = useDefaults ? 0.12f : Settings.coinFric;
            // Flat coins get 0 here, so no rolling angle is derived for them.
            _360byCir = 0;
        }
        // Recomputed after radius changes: a flat coin with radius 5.4 gives 116.64.
        dee2 = (radius * radius * 4);
    }

    static void InitVBOs(GL11 gl) {
        // Builds the buffer from the current mesh, so InitStatics must have chosen it first.
        vboInfo = VBOInfo.CreateVBOInfo(gl, mesh);
    }

    static void UninitVBOs(GL11 gl) {
        if (vboInfo != null) {
            vboInfo.UninitVBOs(gl);
        }
        // Cleared even when already null, so a repeated call does nothing.
        vboInfo = null;
    }

    @Override
    public VBOInfo getVBOInfo() {
        return vboInfo;
    }
}
