/*
 * Saves and restores matrix values by copying all 16 floats. Slots are reused after pops, and the
 * list grows by incr when full but never shrinks.
 */
package com.classic.Pool;

import android.util.Log;

import java.util.ArrayList;

/**
 *  A growable stack holding copies of MatrixF values.
 */
class MatrixFStack
{
    protected ArrayList<MatrixF> al = new ArrayList<>();
    protected int idx = 0;
    protected int cnt = 0;
    protected int incr = 5;

    public MatrixFStack(){}

    public void push(MatrixF src)
    {
    	if (idx >= cnt)
    	{
            for(int i=0; i<incr; i++)
                al.add(new MatrixF());
    		cnt = al.size();
    	}
    	MatrixF m = al.get(idx++);
    	System.arraycopy(src.f, 0, m.f, 0, 16);
    }
    
    public void pop(MatrixF dst)
    {
    	// Popping an empty stack only logs, and dst keeps its old values.
    	if (idx <= 0)
    	{
    		Log.v("MatrixFStack", "Attempt to pop from an empty stack");
    		return;
    	}
    	MatrixF m = al.get(--idx);
    	System.arraycopy(m.f, 0, dst.f, 0, 16);
    }
}
