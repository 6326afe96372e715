/*
 * Float math helpers: pi constants, degree and radian conversion by precomputed factors, float
 * wrappers over java.lang.Math trig and sqrt, and a fast approximate square root. For example,
 * DegToRad(180) = 180 * PIBy180 ≈ 3.14159, and RadToDeg turns it back into 180.
 */
package com.classic.Pool;

public class Utils
{
	public static final float PI = 3.1415926535897932384626433832795f;
	public static final float PIBy180 = PI / 180;
	public static final float PI_2 = PI * 2;
	public static final float _180ByPI = 180 / PI;
	/**
	 * Sines and cosines of 30 and 60 degrees are computed once when the class loads.
	 */
	public static final float cos30 = cosf(DegToRad(30));
	public static final float sin30 = sinf(DegToRad(30));
	public static final float cos60 = cosf(DegToRad(60));
	public static final float sin60 = sinf(DegToRad(60));
	public static boolean useFixedPointSqrt = false;

	public static float DegToRad(float deg)
	{
		return deg * PIBy180;
	}

	public static float RadToDeg(float rad)
	{
		return rad * _180ByPI;
	}

	public static float cosf(float d)
	{
		return (float)Math.cos(d);
	}

	public static float acosf(float d)
	{
		return (float)Math.acos(d);
	}

	public static float sinf(float d)
	{
		return (float)Math.sin(d);
	}

	public static float asinf(float d)
	{
		return (float)Math.asin(d);
	}

	public static float tanf(float d)
	{
		return (float)Math.tan(d);
	}

	public static float atanf(float d)
	{
		return (float)Math.atan(d);
	}

	/**
	 * The result is only approximate, since one Newton step follows the bit-level estimate; sqrtf
	 * below gives the Math.sqrt result instead.
	 */
	public static float FastSqrt2(float x)
	{
		float xhalf = 0.5f * x;
		// fast inverse square root approximation with one Newton step; sqrt is its reciprocal
		float approx = Float.intBitsToFloat(0x5f3759df - (Float.floatToIntBits(x) >> 1));
		approx *= (1.5f - xhalf * approx * approx);

		return 1 / approx;
	}

	public static float sqrtf(final float f)
	{
		return (float)Math.sqrt(f);
	}
}
