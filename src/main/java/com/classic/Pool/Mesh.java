/*
 * Copies plain arrays into native-order direct buffers, which OpenGL can read, and can rotate,
 * translate or scale them in place. It then uploads vertices, normals, texcoords and face indices
 * into sections of one GL buffer object. Settings.usingGLES2 selects either the GLES20 calls or
 * the GL11 calls. The VBOInfo or MultiVBOInfo entry records each section's byte size for later
 * drawing.
 */
package com.classic.Pool;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.classic.Pool.Settings.Settings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Utility class used to help create meshes and upload them to GL buffers.
 * */
public class Mesh
{
    public int numVertices = 0;
    public int numFaces = 0;
    public FloatBuffer verticesBuf = null;
    public FloatBuffer normalsBuf = null;
    public FloatBuffer texCoordsBuf = null;
    public IntBuffer colorsBuf = null;
    public ShortBuffer facesBuf = null;

    /**
     * numGPQs is declared first, so Java's textual static order sets it before meshGPQA reads it.
     * A later change to it does not resize meshGPQA.
     */
    public static int numGPQs = 10;
    /**
     * Per unit: 12 floats make 4 xyz vertices, 8 floats make 4 uv pairs and 6 shorts make 2
     * triangles. With 10 units that gives 40 vertices and 20 faces, all zero until filled in.
     */
    public static Mesh meshGPQA = Construct(new float[Mesh.numGPQs*12], new float[Mesh.numGPQs*12], new float[Mesh.numGPQs*8], null, new short[Mesh.numGPQs*6]);

    private Mesh(){}

    /**
     * numFaces counts triangles as three indices each, and is 0 when f is null. A mesh without
     * faces leaves facesBuf null, but MoveMeshToVBO reads facesBuf, so meshes to upload need f.
     */
    public static Mesh Construct(float v[], float n[], float t[], int c[], short f[])
    {
        Mesh m = new Mesh();

        // counts
        m.numVertices = v.length/3;
        m.numFaces = f != null ? f.length/3 : 0;

        // vertices
        ByteBuffer vbb = ByteBuffer.allocateDirect(v.length * 4);
        // Native byte order keeps the floats readable when GL copies the raw bytes.
        vbb.order(ByteOrder.nativeOrder());
        m.verticesBuf = vbb.asFloatBuffer();
        if (n != null)
        {
            // The normals buffer is sized by v.length and filled in the vertex loop, so n must
            // hold at least as many floats as v.
            ByteBuffer nbb = ByteBuffer.allocateDirect(v.length * 4);
            nbb.order(ByteOrder.nativeOrder());
            m.normalsBuf = nbb.asFloatBuffer();
        }
        for(int i=0; i<v.length; i++)
        {
            float tmp = v[i];
            m.verticesBuf.put(tmp);
            if (n != null)
            {
                tmp = n[i];
                m.normalsBuf.put(tmp);
            }
        }
        // Rewinds after the relative puts so later readers and glBufferSubData start at element 0.
        m.verticesBuf.position(0);
        if (n != null)
            m.normalsBuf.position(0);

        // texcoords
        if (t != null)
        {
            ByteBuffer tbb = ByteBuffer.allocateDirect(t.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            m.texCoordsBuf = tbb.asFloatBuffer();
            for(int i=0; i<t.length; i++)
            {
                float tmp = t[i];
                m.texCoordsBuf.put(tmp);
            }
            m.texCoordsBuf.position(0);
        }

        // colors
        if (c != null)
        {
            ByteBuffer cbb = ByteBuffer.allocateDirect(c.length * 4);
            cbb.order(ByteOrder.nativeOrder());
            m.colorsBuf = cbb.asIntBuffer();
            for(int i=0; i<c.length; i++)
                m.colorsBuf.put(c[i]);
            m.colorsBuf.position(0);
        }

        // faces
        if (f != null)
        {
            ByteBuffer fbb = ByteBuffer.allocateDirect(f.length * 2);
            fbb.order(ByteOrder.nativeOrder());
            m.facesBuf = fbb.asShortBuffer();
            for(int i=0; i<f.length; i++)
                m.facesBuf.put(f[i]);
            m.facesBuf.position(0);
        }

        return(m);
    }

    /**
     * Same result as the float overload, but v, n and t carry raw float bit patterns that
     * Float.intBitsToFloat restores. f is required here because its length is read without a null
     * check.
     */
    public static Mesh Construct(int v[], int n[], int t[], int c[], int f[])
    {
        Mesh m = new Mesh();

        // counts
        m.numVertices = v.length/3;
        // Each int packs two indices, so f.length ints hold 2*f.length indices. Example: 3 ints
        // give 6 indices, which make 2 faces.
        m.numFaces = f.length*2/3;

        // vertices
        ByteBuffer vbb = ByteBuffer.allocateDirect(v.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        m.verticesBuf = vbb.asFloatBuffer();
        if (n != null)
        {
            ByteBuffer nbb = ByteBuffer.allocateDirect(v.length * 4);
            nbb.order(ByteOrder.nativeOrder());
            m.normalsBuf = nbb.asFloatBuffer();
        }
        for(int i=0; i<v.length; i++)
        {
            float tmp = Float.intBitsToFloat(v[i]);
            m.verticesBuf.put(tmp);
            if (n != null)
            {
                tmp = Float.intBitsToFloat(n[i]);
                m.normalsBuf.put(tmp);
            }
        }
        m.verticesBuf.position(0);
        if (n != null)
            m.normalsBuf.position(0);

        // texcoords
        if (t != null)
        {
            ByteBuffer tbb = ByteBuffer.allocateDirect(t.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            m.texCoordsBuf = tbb.asFloatBuffer();
            for(int i=0; i<t.length; i++)
            {
                float tmp = Float.intBitsToFloat(t[i]);
                m.texCoordsBuf.put(tmp);
            }
            m.texCoordsBuf.position(0);
        }

        // colors
        if (c != null)
        {
            ByteBuffer cbb = ByteBuffer.allocateDirect(c.length * 4);
            cbb.order(ByteOrder.nativeOrder());
            m.colorsBuf = cbb.asIntBuffer();
            for(int i=0; i<c.length; i++)
                m.colorsBuf.put(c[i]);
            m.colorsBuf.position(0);
        }

        // faces: each int packs two 16-bit indices
        {
            // Four bytes per int give room for the two shorts written per element.
            ByteBuffer fbb = ByteBuffer.allocateDirect(f.length * 4);
            fbb.order(ByteOrder.nativeOrder());
            m.facesBuf = fbb.asShortBuffer();
            for(int i=0; i<f.length; i++)
            {
            	// The low half goes first, then the high half. Example: 0x00020001 yields index 1,
            	// then index 2.
            	m.facesBuf.put((short)(f[i] & 0xFFFF));
            	m.facesBuf.put((short)(f[i] >> 16));
            }
            m.facesBuf.position(0);
        }

        return(m);
    }

    /**
     * Applies the same rotation to positions and normals about the origin. axisA is normalized in
     * place, so the caller's vector changes. The angle is in degrees, as
     * android.opengl.Matrix.rotateM expects.
     */
    public void RotateMesh(float ang, Vector3f axisA)
    {
    	RotateMeshBuffers(verticesBuf, numVertices, ang, axisA);
    	RotateMeshBuffers(normalsBuf, numVertices, ang, axisA);    	
    }
    
    private void RotateMeshBuffers(FloatBuffer buf, int numElements, float ang, Vector3f axisA)
    {
        // this is a super inefficient way to transform an already existing mesh. create a vbo seperately,
        // or build the mesh programatically.
    	
    	if (buf != null)
    	{
    		float []matA = new float[16];
    		Matrix.setIdentityM(matA, 0);
    		axisA.NormalizeInPlace();
    		Matrix.rotateM(matA,  0, ang, axisA.x, axisA.y, axisA.z);
    		buf.position(0);
    		float []tvA = new float[4];
    		float []vA = new float[4];
    		// w is 1 so the point goes through multiplyMV. A pure rotation has no translation
    		// column, so normals come out the same.
    		vA[3] = 1;
    		for(int i=0; i<numElements; i++)
    		{
    			// Absolute get and put by index work regardless of the buffer position, and each
    			// xyz triple is overwritten in place.
    			vA[0] = buf.get(i*3);
    			vA[1] = buf.get(i*3+1);
    			vA[2] = buf.get(i*3+2);
                Matrix.multiplyMV(tvA, 0, matA, 0, vA, 0);
                buf.put(i*3, tvA[0]);
                buf.put(i*3+1, tvA[1]);
                buf.put(i*3+2, tvA[2]);
    		}
    	}
    }

    public void TranslateMesh(float x, float y, float z)
    {
        if (verticesBuf != null)
        {
        	verticesBuf.position(0);
            // Each pass handles one vertex: the two ++i plus the loop's i++ advance by 3. Java
            // evaluates the ++i argument before verticesBuf.get(i), so both use the same index.
            // Normals are not changed.
            for(int i=0; i<(numVertices*3); i++)
            {
            	verticesBuf.put(i, verticesBuf.get(i)+x);
            	verticesBuf.put(++i, verticesBuf.get(i)+y);
            	verticesBuf.put(++i, verticesBuf.get(i)+z);
            }
        }        
    }
    
    public void ScaleMesh(float x, float y, float z)
    {
        if (verticesBuf != null)
        {
        	verticesBuf.position(0);
            for(int i=0; i<(numVertices*3); i++)
            {
            	verticesBuf.put(i, verticesBuf.get(i)*x);
            	verticesBuf.put(++i, verticesBuf.get(i)*y);
            	verticesBuf.put(++i, verticesBuf.get(i)*z);
            }
        }        
    }

    void MoveMeshToVBO(GL11 gl, VBOInfo info)
    {
    	// The GLES20 branch does not touch gl, and both branches store the same sizes and use the
    	// same layout.
    	if (Settings.usingGLES2)
		{
	        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, info.VBOs[0]);

	        // Sizes are in bytes: 4 per float and 2 per short. They use capacity, so each whole
	        // buffer is counted whatever its position.
	        info.sizeV = verticesBuf.capacity()*4;
	        info.sizeN = normalsBuf != null ? normalsBuf.capacity()*4 : 0;
	        info.sizeT = texCoordsBuf != null ? texCoordsBuf.capacity()*4 : 0;
	        info.sizeF = facesBuf.capacity()*2;

	        // Allocates the full combined size once without data. The sub-data calls then fill
	        // each section at its own offset.
	        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, info.sizeV+info.sizeN+info.sizeT+info.sizeF, null,  GLES20.GL_STATIC_DRAW);

	        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, info.offV(), info.sizeV, verticesBuf);

	        if (normalsBuf != null)
	            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, info.offN(), info.sizeN, normalsBuf);

	        if (texCoordsBuf != null)
	            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, info.offT(), info.sizeT, texCoordsBuf);

	        // The element target is bound to the same buffer object, so the indices are written
	        // into the tail section of the buffer that holds the vertex data.
	        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, info.VBOs[0]);
	        
	        GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, info.offF(), info.sizeF, facesBuf);
		}
    	else
    	{
	        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, info.VBOs[0]);

	        info.sizeV = verticesBuf.capacity()*4;
	        info.sizeN = normalsBuf != null ? normalsBuf.capacity()*4 : 0;
	        info.sizeT = texCoordsBuf != null ? texCoordsBuf.capacity()*4 : 0;
	        info.sizeF = facesBuf.capacity()*2;

	        gl.glBufferData(GL11.GL_ARRAY_BUFFER, info.sizeV+info.sizeN+info.sizeT+info.sizeF, null,  GL11.GL_STATIC_DRAW);

	        gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, info.offV(), info.sizeV, verticesBuf);

	        if (normalsBuf != null)
	            gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, info.offN(), info.sizeN, normalsBuf);

	        if (texCoordsBuf != null)
	            gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, info.offT(), info.sizeT, texCoordsBuf);

	        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, info.VBOs[0]);
	        
	        gl.glBufferSubData(GL11.GL_ELEMENT_ARRAY_BUFFER, info.offF(), info.sizeF, facesBuf);
    	}
    }

    /**
     * Same layout as the single-info overload, with the sizes recorded in entry vboIdx. The
     * shared buffer is allocated once for all meshes by MultiVBOInfo.InitVBOs, so this only fills
     * the mesh's own section and leaves the others as they are.
     */
    void MoveMeshToVBO(GL11 gl, MultiVBOInfo multiInfo, int vboIdx)
    {
    	if (Settings.usingGLES2)
		{
	        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, multiInfo.VBOs[0]);

	        // Only this entry's sizes are overwritten, so vboIdx must be a valid index into
	        // infoArr.
	        MultiVBOInfo.VBOInfo info = multiInfo.infoArr[vboIdx];
	        info.sizeV = verticesBuf.capacity()*4;
	        info.sizeN = normalsBuf != null ? normalsBuf.capacity()*4 : 0;
	        info.sizeT = texCoordsBuf != null ? texCoordsBuf.capacity()*4 : 0;
	        info.sizeF = facesBuf.capacity()*2;

	        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, info.offV(), info.sizeV, verticesBuf);

	        if (normalsBuf != null)
	            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, info.offN(), info.sizeN, normalsBuf);

	        if (texCoordsBuf != null)
	            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, info.offT(), info.sizeT, texCoordsBuf);

	        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, multiInfo.VBOs[0]);
	        
	        GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, info.offF(), info.sizeF, facesBuf);
		}
    	else
    	{
	        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, multiInfo.VBOs[0]);

	        MultiVBOInfo.VBOInfo info = multiInfo.infoArr[vboIdx];
	        info.sizeV = verticesBuf.capacity()*4;
	        info.sizeN = normalsBuf != null ? normalsBuf.capacity()*4 : 0;
	        info.sizeT = texCoordsBuf != null ? texCoordsBuf.capacity()*4 : 0;
	        info.sizeF = facesBuf.capacity()*2;

	        gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, info.offV(), info.sizeV, verticesBuf);

	        if (normalsBuf != null)
	            gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, info.offN(), info.sizeN, normalsBuf);

	        if (texCoordsBuf != null)
	            gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, info.offT(), info.sizeT, texCoordsBuf);

	        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, multiInfo.VBOs[0]);
	        
	        gl.glBufferSubData(GL11.GL_ELEMENT_ARRAY_BUFFER, info.offF(), info.sizeF, facesBuf);
    	}
    }

}
