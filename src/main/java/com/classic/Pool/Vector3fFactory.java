/*
 * Same pooling scheme for Vector3f: Fetch extends the list by incr vectors once idx reaches cnt
 * and returns the next one uncleared. FetchInit overwrites all three coordinates.
 */
package com.classic.Pool;

import java.util.ArrayList;

class Vector3fFactory extends ObjectFactory
{
	private ArrayList<Vector3f> al = new ArrayList<Vector3f>();

	public Vector3fFactory()
	{
	}

	public Vector3f Fetch()
	{
		if (idx >= cnt)
		{
			for (int ii = 0; ii < incr; ii++)
				al.add(new Vector3f());

			cnt = al.size();
		}

		return al.get(idx++);
	}

	public Vector3f FetchInit(final float x, final float y, final float z)
	{
		Vector3f v = Fetch();
		v.x = x;
		v.y = y;
		v.z = z;
		return v;
	}
}
