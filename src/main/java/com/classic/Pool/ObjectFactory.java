/*
 * Keeps a count idx of items in use that Release lowers, never below zero.
 */
package com.classic.Pool;

public class ObjectFactory
{
	protected int idx, cnt, incr;

	public ObjectFactory()
	{
		idx = cnt = 0;
		incr = 5;
	}
	
	public void Release(int quantity)
	{
		idx -= quantity;
		if (idx < 0)
			idx = 0;
	}

	public int getIdx() { return idx; }
}
