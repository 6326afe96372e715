/*
 * Hands out pooled MatrixF objects by the inherited idx. When idx reaches cnt, the pool first
 * grows by incr new matrices.
 */
package com.classic.Pool;

import java.util.ArrayList;

/**
 *  Maintains a growable pool of MatrixF objects.
 */
class MatrixFFactory extends ObjectFactory
{
    private ArrayList<MatrixF> al = new ArrayList<>();

    public MatrixFFactory(){}
    
    public MatrixF Fetch()
    {
        if (idx >= cnt)
        {
            for(int i=0; i<incr; i++)
                al.add(new MatrixF());
            cnt = al.size();
        }
        MatrixF matrix = al.get(idx++);
        return(matrix);
    }
}
