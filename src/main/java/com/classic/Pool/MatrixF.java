/*
 * Column-major 4x4 float matrix helpers in the OpenGL layout, with translation in elements 12 to
 * 14. A MatrixF only wraps the 16-float array f, and the static methods work on raw arrays, so
 * callers pass M.f. The projection builders frustum and ortho clear a MatrixF from zeroMatrix and
 * then set its non-zero entries. perspective only works out frustum bounds and delegates to
 * frustum.
 */
package com.classic.Pool;

/**
 * Mostly static methods used to deal with matrices.
 */
public class MatrixF
{
    /**
     * Element (row r, column c) sits at c*4+r, which is why translateM, ortho and multiplyVec3 use
     * 12, 13 and 14 for translation.
     */
    public float f[] = new float[16];

    /**
     * Shared mutable instances, so a write through one caller is seen by every other user.
     */
    public static MatrixF orthoMatrix = new MatrixF();
    public static MatrixF perspectiveMatrix = new MatrixF();

    public static void setIdentityM(float[] m)
    {
        m[0] = m[5] = m[10] = m[15] = 1.0f;
        m[1] = m[2] = m[3] = m[4] = 0.0f;
        m[6] = m[7] = m[8] = m[9] = 0.0f;
        m[11] = m[12] = m[13] = m[14] = 0.0f;
    }

    /**
     * Transforms inLV as a point with w of 1 and ignores row 3, so no perspective divide happens.
     * x, y and z are read before any write, so rv may be inLV itself. Example: identity with
     * m[12]=5 maps (1,2,3) to (6,2,3).
     */
    public static void multiplyVec3(float []rv, float []m, float []inLV)
    {
        float x = inLV[0];
        float y = inLV[1];
        float z = inLV[2];
        rv[0] = x*m[0]+y*m[4]+z*m[8] + m[12];
        rv[1] = x*m[1]+y*m[5]+z*m[9] + m[13];
        rv[2] = x*m[2]+y*m[6]+z*m[10] + m[14];
    }

    /**
     * Inverts only the upper-left 3x3 of src (elements 0-2, 4-6, 8-10), so translation is ignored.
     * b01, b11 and b21 are the first-row cofactors, reused for the determinant and for the first
     * column of the result. Example: diagonal 2, 4, 8 gives b01=32 and det=64, so dst gets the
     * diagonal 0.5, 0.25, 0.125.
     */
    public static void toInverseMat3(MatrixF src, Matrix3F dst)
    {
        float[] lf = src.f;
        float[] lr = dst.f;

        // the inverse is calculated using the algorithm:
        //    inv(M) = adj(M) / det(M)

        float a00 = lf[0], a01 = lf[1], a02 = lf[2];
        float a10 = lf[4], a11 = lf[5], a12 = lf[6];
        float a20 = lf[8], a21 = lf[9], a22 = lf[10];

        float b01 = +a22*a11 - a12*a21;
        float b11 = -a22*a10 + a12*a20;
        float b21 = +a21*a10 - a11*a20;

        float det = a00*b01 + a01*b11 + a02*b21;

        // Only an exact zero is caught; a tiny non-zero determinant still divides.
        if (det == 0.0f)
        	return;  //	no inverse exists; dst is left unchanged

        det = 1.0f / det;

        lr[0] = b01 * det;
        lr[1] = (-a22*a01 + a02*a21) * det;
        lr[2] = (+a12*a01 - a02*a11) * det;
        lr[3] = b11 * det;
        lr[4] = (+a22*a00 - a02*a20) * det;
        lr[5] = (-a12*a00 + a02*a10) * det;
        lr[6] = b21 * det;
        lr[7] = (-a21*a00 + a01*a20) * det;
        lr[8] = (+a11*a00 - a01*a10) * det;
        return;
    }

    /**
     * Computes rm = lf × rt: rm[c*4+r] is row r of lf dotted with column c of rt. Every input is
     * copied into locals first, so rm may be lf or rt itself.
     */
    public static void multiplyMM(float[] rm, float[] lf, float[] rt)
    {
        float lf00 = lf[0], lf01 = lf[1], lf02 = lf[2], lf03 = lf[3];
        float lf10 = lf[4], lf11 = lf[5], lf12 = lf[6], lf13 = lf[7];
        float lf20 = lf[8], lf21 = lf[9], lf22 = lf[10], lf23 = lf[11];
        float lf30 = lf[12], lf31 = lf[13], lf32 = lf[14], lf33 = lf[15];

        float rt00 = rt[0], rt01 = rt[1], rt02 = rt[2], rt03 = rt[3];
        float rt10 = rt[4], rt11 = rt[5], rt12 = rt[6], rt13 = rt[7];
        float rt20 = rt[8], rt21 = rt[9], rt22 = rt[10], rt23 = rt[11];
        float rt30 = rt[12], rt31 = rt[13], rt32 = rt[14], rt33 = rt[15];

        rm[0] = rt00*lf00 + rt01*lf10 + rt02*lf20 + rt03*lf30;
        rm[1] = rt00*lf01 + rt01*lf11 + rt02*lf21 + rt03*lf31;
        rm[2] = rt00*lf02 + rt01*lf12 + rt02*lf22 + rt03*lf32;
        rm[3] = rt00*lf03 + rt01*lf13 + rt02*lf23 + rt03*lf33;
        rm[4] = rt10*lf00 + rt11*lf10 + rt12*lf20 + rt13*lf30;
        rm[5] = rt10*lf01 + rt11*lf11 + rt12*lf21 + rt13*lf31;
        rm[6] = rt10*lf02 + rt11*lf12 + rt12*lf22 + rt13*lf32;
        rm[7] = rt10*lf03 + rt11*lf13 + rt12*lf23 + rt13*lf33;
        rm[8] = rt20*lf00 + rt21*lf10 + rt22*lf20 + rt23*lf30;
        rm[9] = rt20*lf01 + rt21*lf11 + rt22*lf21 + rt23*lf31;
        rm[10] = rt20*lf02 + rt21*lf12 + rt22*lf22 + rt23*lf32;
        rm[11] = rt20*lf03 + rt21*lf13 + rt22*lf23 + rt23*lf33;
        rm[12] = rt30*lf00 + rt31*lf10 + rt32*lf20 + rt33*lf30;
        rm[13] = rt30*lf01 + rt31*lf11 + rt32*lf21 + rt33*lf31;
        rm[14] = rt30*lf02 + rt31*lf12 + rt32*lf22 + rt33*lf32;
        rm[15] = rt30*lf03 + rt31*lf13 + rt32*lf23 + rt33*lf33;
    }
    
    /**
     * Post-multiplies by a scale in place: column 0 is scaled by x, column 1 by y and column 2 by
     * z. The translation column is untouched. Example: identity with x=2 gives m[0]=2.
     */
    public static void scaleM(float[] m,
            float x, float y, float z) {
            m[0] *= x;
            m[1] *= x;
            m[2] *= x;
            m[3] *= x;
            m[4] *= y;
            m[5] *= y;
            m[6] *= y;
            m[7] *= y;
            m[8] *= z;
            m[9] *= z;
            m[10] *= z;
            m[11] *= z;
    }

    /**
     * Same result as scaleM but written into sm, with column 3 copied as is. Each index reads only
     * its own element, so sm may be m.
     */
    public static void scaleMM(float[] sm, float[] m,
            float x, float y, float z) {
            sm[0]  = m[0] * x;
            sm[1]  = m[1] * x;
            sm[2]  = m[2] * x;
            sm[3]  = m[3] * x;
            
            sm[4]  = m[4] * y;
            sm[5]  = m[5] * y;

            sm[6]  = m[6] * y;
            sm[7]  = m[7] * y;

            sm[8]  = m[8] * z;
            sm[9]  = m[9] * z;
            sm[10] = m[10] * z;
            sm[11] = m[11] * z;

            sm[12] = m[12];
            sm[13] = m[13];
            sm[14] = m[14];
            sm[15] = m[15];
    }
    
    /**
     * Post-multiplies by a translation: column 3 gains x, y and z times columns 0, 1 and 2, so the
     * offset is applied along m's own axes. Example: identity with (1,2,3) gives m[12..14] = 1, 2,
     * 3.
     */
    public static void translateM(float[] m,
	        float x, float y, float z) {
        m[12] += m[0] * x + m[4] * y + m[8] * z;
        m[13] += m[1] * x + m[5] * y + m[9] * z;
        m[14] += m[2] * x + m[6] * y + m[10] * z;
        m[15] += m[3] * x + m[7] * y + m[11] * z;
	}
	
    /**
     * Laplace expansion into 24 signed products, each using one element from every row and every
     * column. For the identity only m00*m11*m22*m33 is non-zero, so the result is 1.
     */
    public static float determinantM(float[] A) {	
        float m00 = A[0];
		float m01 = A[1];
		float m02 = A[2];
		float m03 = A[3];
		float m10 = A[4];
		float m11 = A[5];
		float m12 = A[6];
		float m13 = A[7];
		float m20 = A[8];
		float m21 = A[9];
		float m22 = A[10];
		float m23 = A[11];
		float m30 = A[12];
		float m31 = A[13];
		float m32 = A[14];
		float m33 = A[15];
		float det =
                m30 * m21 * m12 * m03 - m20 * m31 * m12 * m03 -
                m30 * m11 * m22 * m03 + m10 * m31 * m22 * m03 +
                m20 * m11 * m32 * m03 - m10 * m21 * m32 * m03 -
                m30 * m21 * m02 * m13 + m20 * m31 * m02 * m13 +
                m30 * m01 * m22 * m13 - m00 * m31 * m22 * m13 -
                m20 * m01 * m32 * m13 + m00 * m21 * m32 * m13 +
                m30 * m11 * m02 * m23 - m10 * m31 * m02 * m23 -
                m30 * m01 * m12 * m23 + m00 * m31 * m12 * m23 +
                m10 * m01 * m32 * m23 - m00 * m11 * m32 * m23 -
                m20 * m11 * m02 * m33 + m10 * m21 * m02 * m33 +
                m20 * m01 * m12 * m33 - m00 * m21 * m12 * m33 -
                m10 * m01 * m22 * m33 + m00 * m11 * m22 * m33;
	 
        return det;
    }
	
	/**
	 * mTrans and m must be different arrays. With one array, mTrans[1]=m[4] overwrites m[1] before
	 * mTrans[4] reads it.
	 */
	public static void transposeM(float[] mTrans, float[] m) {
        mTrans[0] = m[0];
        mTrans[1] = m[4];
        mTrans[2] = m[8];
        mTrans[3] = m[12];
        mTrans[4] = m[1];
        mTrans[5] = m[5];
        mTrans[6] = m[9];
        mTrans[7] = m[13];
        mTrans[8] = m[2];
        mTrans[9] = m[6];
        mTrans[10] = m[10];
        mTrans[11] = m[14];
        mTrans[12] = m[3];
        mTrans[13] = m[7];
        mTrans[14] = m[11];
        mTrans[15] = m[15];
	}

    /**
     * Clears a matrix with one arraycopy. It is only read, so it stays all zeros.
     */
    private static final float[] zeroMatrix = new float[16];
	
    /**
     * Equal bounds divide by zero, which gives infinities, not an exception. f[11] = -1 puts -z
     * into w, and f[15] stays 0. Example: -1, 1, -1, 1, 1, 3 gives f[0]=f[5]=1, f[10]=-2,
     * f[14]=-3.
     */
    public static void frustum(float left, float right, float bottom, float top, float nearVal, float farVal, MatrixF M) {
        float invWidth = 1.0f / (right - left);
        float invHeight = 1.0f / (top - bottom);
        float invDepth = 1.0f / (farVal - nearVal);
	
        float f[] = M.f;
        System.arraycopy(zeroMatrix, 0, f, 0, 16);
        f[0] = 2.0f * nearVal * invWidth;
        f[5] = 2.0f * nearVal * invHeight;
        f[8] = (right + left) * invWidth;
        f[9] = (top + bottom) * invHeight;
        f[10] = -(farVal + nearVal) * invDepth;
        f[11] = -1.0f;
        f[14] = -(2.0f * farVal * nearVal) * invDepth;
	}
	
	/**
	 * size becomes the horizontal half-extent at zNear and size/ratio the vertical one, so a ratio
	 * of 2 halves the vertical extent.
	 */
	public static void perspective( float fovy, float ratio, float zNear, float zFar, MatrixF M ) 
	{
		// degrees to radians
		float size = zNear * Utils.tanf(0.017453292f * fovy);
		float size_by_ratio = size / ratio;
		frustum( -size, size, -size_by_ratio, size_by_ratio, zNear, zFar, M );
	}

    /**
     * Maps l..r, b..t and depths -n..-f onto -1..1. Example: l=0, r=4 gives m[0]=0.5 and m[12]=-1,
     * so x=0 lands on -1 and x=4 on 1.
     */
    public static void ortho(float l, float r, float b, float t, float n, float f, MatrixF M) {
        float invWidth = 1.0f / (r - l);
        float invHeight = 1.0f / (t - b);
        float invDepth = 1.0f / (f - n);
	
        float m[] = M.f;
        System.arraycopy(zeroMatrix, 0, m, 0, 16);
        m[0] = 2.0f * invWidth;
        m[5] = 2.0f * invHeight;
        m[10] = -2.0f * invDepth;
        m[12] = -(r + l) * invWidth;
        m[13] = -(t + b) * invHeight;
        m[14] = -(f + n) * invDepth;
        m[15] = 1.0f;
    }
}
