/*
 * Hands out reusable four-float arrays from a list that grows by incr arrays whenever the fetch
 * index reaches the count; FetchInit also fills all four values.
 */
package com.classic.Pool;

import java.util.ArrayList;

class Float4Factory extends ObjectFactory {
	
	private ArrayList<float[]> al = new ArrayList<float[]>();

	public Float4Factory() {}

	public float[] Fetch() {
		if ( idx >= cnt ) {
			for ( int i = 0; i < incr; i++ ) 
				al.add( new float[4] );
			cnt = al.size();
		}
	    return al.get(idx++);
	}
	
	public float[] FetchInit( float v1, float v2, float v3, float v4 ) {
		float[] result = Fetch();
		result[0] = v1; result[1] = v2; result[2] = v3; result[3] = v4;
		return result;
	}

}
