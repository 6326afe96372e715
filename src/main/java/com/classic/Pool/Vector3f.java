/*
 * Mutable 3D vector with three kinds of operation: some allocate and return a new Vector3f, some
 * write into a caller-supplied out and return it, and the InPlace forms change this vector and
 * return it for chaining.
 */
package com.classic.Pool;

/**
 * Two-argument forms take the output first (out, v), the opposite of Vector2f.
 */
public class Vector3f
{
	public float x, y, z;

	public Vector3f()
	{
		this.x = this.y = this.z = 0;
	}

	public Vector3f(final float x, final float y, final float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(final float x, final float y, final float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void clear()
	{
		this.x = this.y = this.z = 0;
	}

	public void CopyOf(final Vector3f v)
	{
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}

	public float Dot(final Vector3f v)
	{
		return x * v.x + y * v.y + z * v.z;
	}

	/**
	 * Squared length without the square root: (3,4,0) gives 25 where Length gives 5.
	 */
	public float Length2()
	{
		return x * x + y * y + z * z;
	}

	public float Length()
	{
		return Utils.sqrtf(x * x + y * y + z * z);
	}

	/**
	 * Static form for loose components, so no Vector3f has to be built.
	 */
	public static float Length(final float x, final float y, final float z)
	{
		return Utils.sqrtf(x * x + y * y + z * z);
	}

	/**
	 * In place; a zero vector is left unchanged.
	 */
	public Vector3f Normalize()
	{
		float f = x * x + y * y + z * z;

		if (f > 0.0f)
		{
			// One reciprocal square root, then three multiplies: (3,0,4) has f 25 and scale 0.2,
			// giving (0.6,0,0.8).
			f = 1.0f / Utils.sqrtf(f);
			x *= f;
			y *= f;
			z *= f;
		}

		return this;
	}

	/**
	 * Same as Normalize; both change this vector.
	 */
	public Vector3f NormalizeInPlace()
	{
		return Normalize();
	}

	/**
	 * Right-handed: (0,0,-1) x (0,1,0) = (1,0,0).
	 */
	public Vector3f Cross(final Vector3f v)
	{
		// Allocates the result, so this and v are left unchanged.
		return Cross(new Vector3f(), v);
	}

	public Vector3f Cross(final Vector3f out, final Vector3f v)
	{
		// Temporaries allow out to be this or v.
		float cx = y * v.z - z * v.y;
		float cy = z * v.x - x * v.z;
		float cz = x * v.y - y * v.x;
		out.x = cx;
		out.y = cy;
		out.z = cz;
		return out;
	}

	public Vector3f sub(final Vector3f v)
	{
		return new Vector3f(x - v.x, y - v.y, z - v.z);
	}

	/**
	 * out may be this or v, since each component is read before it is written.
	 */
	public Vector3f sub(final Vector3f out, final Vector3f v)
	{
		out.x = x - v.x;
		out.y = y - v.y;
		out.z = z - v.z;
		return out;
	}

	public Vector3f add(final Vector3f out, final Vector3f v)
	{
		out.x = x + v.x;
		out.y = y + v.y;
		out.z = z + v.z;
		return out;
	}

	/**
	 * Writes the scaled copy into out, so this keeps its value unless out is this.
	 */
	public Vector3f mul(final Vector3f out, final float f)
	{
		out.x = x * f;
		out.y = y * f;
		out.z = z * f;
		return out;
	}

	public Vector3f mulInPlace(final float f)
	{
		x *= f;
		y *= f;
		z *= f;
		return this;
	}

	public Vector3f addInPlace(final Vector3f v)
	{
		x += v.x;
		y += v.y;
		z += v.z;
		return this;
	}

	public Vector3f subInPlace(final Vector3f v)
	{
		x -= v.x;
		y -= v.y;
		z -= v.z;
		return this;
	}
}
