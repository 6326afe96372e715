/*
 * Mutable 2D float vector for geometry math. Most operations come as a method returning a new
 * vector, one writing into a caller-supplied out vector, or an InPlace form that changes this
 * vector and allocates nothing. Exact normalization uses Math.sqrt with a zero-length check. The
 * Fast variants use an inverse-square-root estimate instead and do not check for zero length.
 */
package com.classic.Pool;

public class Vector2f
{
	public float x, y;

	public Vector2f()
	{
		this.x = this.y = 0;
	}

	public Vector2f(final Vector2f src)
	{
		this.x = src.x;
		this.y = src.y;
	}

	public Vector2f(final float x, final float y)
	{
		this.x = x;
		this.y = y;
	}

	public void Clear()
	{
		this.x = this.y = 0;
	}

	public Vector2f Clone()
	{
		return new Vector2f(x, y);
	}

	public void CopyOf(final Vector2f src)
	{
		this.x = src.x;
		this.y = src.y;
	}

	public float Dot(final Vector2f v)
	{
		return x * v.x + y * v.y;
	}

	/**
	 * Sign convention: (1,0).Cross((0,1)) gives 0*0 - 1*1 = -1, the negation of the common x*v.y -
	 * y*v.x.
	 */
	public float Cross(final Vector2f v)
	{
		return y * v.x - x * v.y;
	}

	public Vector2f sub(final Vector2f src)
	{
		return new Vector2f(x - src.x, y - src.y);
	}

	public Vector2f sub(final Vector2f src, final Vector2f out)
	{
		out.x = x - src.x;
		out.y = y - src.y;
		return out;
	}

	public Vector2f add(final Vector2f src)
	{
		return new Vector2f(x + src.x, y + src.y);
	}

	public Vector2f add(final Vector2f src, final Vector2f out)
	{
		out.x = x + src.x;
		out.y = y + src.y;
		return out;
	}

	public Vector2f mul(final float f)
	{
		return new Vector2f(x * f, y * f);
	}

	public Vector2f mul(final float f, final Vector2f out)
	{
		out.x = x * f;
		out.y = y * f;
		return out;
	}

	public Vector2f div(final float f)
	{
		return new Vector2f(x / f, y / f);
	}

	public Vector2f div(final float f, final Vector2f out)
	{
		out.x = x / f;
		out.y = y / f;
		return out;
	}

	public Vector2f subInPlace(final Vector2f src)
	{
		x -= src.x;
		y -= src.y;
		return this;
	}

	public void addInPlace(final Vector2f src)
	{
		x += src.x;
		y += src.y;
	}

	public void mulInPlace(final float f)
	{
		x *= f;
		y *= f;
	}

	public void divInPlace(final float f)
	{
		x /= f;
		y /= f;
	}

	/**
	 * Exact float comparison with no tolerance, so values that differ only by rounding compare
	 * unequal.
	 */
	public boolean Equals(final Vector2f src)
	{
		return x == src.x && y == src.y;
	}

	public Vector2f Normalize()
	{
		float f = x * x + y * y;

		// A zero vector is left unchanged instead of dividing by zero.
		if (f > 0.0f)
		{
			f = 1.0f / Utils.sqrtf(f);
			x *= f;
			y *= f;
		}

		return this;
	}

	public void FastNormalize()
	{
		float f = InvSqrt(x * x + y * y);
		x *= f;
		y *= f;
	}

	public float Length2()
	{
		return x * x + y * y;
	}

	public float Length()
	{
		return Utils.sqrtf(Length2());
	}

	public boolean IsZeroVector()
	{
		return (Length2() == 0.0f);
	}

	/**
	 * Turns the direction a quarter turn counterclockwise: (3,4) has length 5 and gives
	 * (-0.8,0.6); a zero vector gives (0,0).
	 */
	public Vector2f UnitNormal()
	{
		float f = Utils.sqrtf((x * x + y * y));

		return (f > 0 ? new Vector2f(-y / f, x / f) : new Vector2f());
	}

	public void UnitNormal(final Vector2f outVec)
	{
		float f = Utils.sqrtf((x * x + y * y));

		// On zero length outVec is left untouched, whereas UnitVector(outVec) zeroes it.
		if (f > 0)
		{
			outVec.x = -y / f;
			outVec.y = x / f;
		}
	}

	public Vector2f FastUnitNormal()
	{
		float f = InvSqrt(x * x + y * y);
		return new Vector2f(-y * f, x * f);
	}

	public Vector2f UnitVector()
	{
		float f = Utils.sqrtf((x * x + y * y));

		return (f > 0 ? new Vector2f(x / f, y / f) : new Vector2f());
	}

	public Vector2f UnitVector(final Vector2f outVec)
	{
		float f = Utils.sqrtf((x * x + y * y));

		if (f > 0)
		{
			outVec.x = x / f;
			outVec.y = y / f;
		}
		else
			outVec.SetZeroVector();

		return outVec;
	}

	public Vector2f FastUnitVector()
	{
		float f = InvSqrt(x * x + y * y);
		return new Vector2f(x * f, y * f);
	}

	public void SetZeroVector()
	{
		x = y = 0;
	}

	/**
	 * Counterclockwise rotation by ang radians; (1,0) rotated by PI/2 gives about (0,1).
	 */
	public Vector2f Rotate2D(final float ang)
	{
		final float sa = Utils.sinf(ang);
		final float ca = Utils.cosf(ang);

		float xrot = x * ca - y * sa;
		float yrot = x * sa + y * ca;

		return new Vector2f(xrot, yrot);
	}

	public Vector2f Rotate2DInPlace(final float ang)
	{
		final float sa = Utils.sinf(ang);
		final float ca = Utils.cosf(ang);

		// Temporaries are needed because yrot must use the old x.
		float xrot = x * ca - y * sa;
		float yrot = x * sa + y * ca;

		x = xrot;
		y = yrot;

		return this;
	}

	public Vector2f Translate2DInPlace(final float x, final float y)
	{
		this.x += x;
		this.y += y;
		return this;
	}

	/**
	 * Shortens the vector by factor units of length: (3,4) with factor 1 gives f = 0.2 and the
	 * result (2.4,3.2), which has length 4.
	 */
	public void Shrink(final float factor)
	{
		final float f = factor / Utils.sqrtf((x * x + y * y));
		x -= x * f;
		y -= y * f;
	}

	/**
	 * The caller passes the current length to save the sqrt; any other len changes how far it
	 * shrinks.
	 */
	public void Shrink(final float factor, final float len)
	{
		final float f = factor / len;
		x -= x * f;
		y -= y * f;
	}

	public void FastShrink(final float factor)
	{
		final float f = InvSqrt(x * x + y * y);
		x -= x * factor * f;
		y -= y * factor * f;
	}

	/**
	 * Returns the estimate of 1/sqrt(x) directly; for x = 4 this is about 0.5.
	 */
	private float InvSqrt(final float x)
	{
		final float xhalf = 0.5f * x;
		// fast inverse square root approximation with one Newton step
		float approx = Float.intBitsToFloat(0x5f3759df - (Float.floatToIntBits(x) >> 1));
		approx *= (1.5f - xhalf * approx * approx);
		return approx;
	}
}
