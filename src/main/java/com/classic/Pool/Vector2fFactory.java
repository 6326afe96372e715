/*
 * Hands out Vector2f objects from a list that grows by incr new vectors whenever idx reaches cnt.
 * Fetched vectors are not cleared; FetchInit sets both coordinates.
 */
package com.classic.Pool;

import java.util.ArrayList;

class Vector2fFactory extends ObjectFactory
{
	private ArrayList<Vector2f> al = new ArrayList<Vector2f>();

	public Vector2fFactory()
	{
	}

	public Vector2f Fetch()
	{
		if (idx >= cnt)
		{
			for (int ii = 0; ii < incr; ii++)
				al.add(new Vector2f());

			cnt = al.size();
		}

		return al.get(idx++);
	}

	public Vector2f FetchInit(final float x, final float y)
	{
		Vector2f v = Fetch();
		v.x = x;
		v.y = y;
		return v;
	}
}
