package com.classic.Pool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.classic.Pool.Settings.Settings;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Abstraction around a texture
 */
public class Texture2D {

	/**
	 * Empty Constructor
	 */
	Texture2D() {
	}
	
	/**
	 * Always returns false and ignores the context.
	 */
	public static boolean DUMMY(GL10 gl) {
		return false;
	}
	
	/**
	 * Create a Texture for Drawing
	 * 
	 * @param gl The GL context
	 * @param context The Android context
	 * @param Resource The resource ID of the image data
	 * @param TexID Index in the pool where the texture name is stored
	 * @param pTextureIDs Pool of textures
	 * @return True - If texture was created
	 */
	public static boolean CreateTexture( GL10 gl, Context context, int Resource, int pTextureIDs[], int TexID )
	{
		// Chooses the GLES2 or GL10 path from the global setting; mipmaps off, wrap and filter on.
		return ( Settings.usingGLES2 ? CreateTextureES2( context, Resource, pTextureIDs, TexID, 0, true, true ) : CreateTexture( gl, context, Resource, pTextureIDs, TexID, 0, true, true ) );
	}
	
	/**
	 * Create a Texture for Drawing
	 * 
	 * @param gl The GL context
	 * @param context The Android context
	 * @param Resource The resource ID of the image data
	 * @param TexID Index in the pool where the texture name is stored
	 * @param pTextureIDs Pool of textures
	 * @return True - If texture was created
	 */
	public static boolean CreateTexture( GL10 gl, Context context, int Resource, int pTextureIDs[], int TexID, int createMips)
	{
		return ( Settings.usingGLES2 ? CreateTextureES2( context, Resource, pTextureIDs, TexID, createMips, true, true ) : CreateTexture( gl, context, Resource, pTextureIDs, TexID, createMips, true, true ) );
	}
	
	/**
	 * Create a Texture for Drawing
	 * 
	 * @param context The Android context
	 * @param Resource The resource ID of the image data
	 * @param TexID Index in the pool where the texture name is stored
	 * @param pTextureIDs Pool of textures
	 * @return True - If texture was created
	 */
	public static boolean CreateTextureES2( Context context, int Resource, int pTextureIDs[], int TexID, int createMips, boolean wrap, boolean filter )
	{
		// Create a Single Texture
		int[] texture = new int[1];
		GLES20.glGenTextures( 1, texture, 0 );
		// The texture name goes into the pool before decoding, so a failed load still leaves a
		// generated name in pTextureIDs.
		pTextureIDs[TexID] = texture[0];

		// Select current texture
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, texture[0] );
	
		// Set texture parameters
		if(createMips > 0)
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, 
				(filter==true)?GLES20.GL_LINEAR_MIPMAP_NEAREST:GLES20.GL_NEAREST_MIPMAP_LINEAR );
		else
			GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, 
				(filter==true)?GLES20.GL_LINEAR:GLES20.GL_NEAREST );
		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, 
				(filter==true)?GLES20.GL_LINEAR:GLES20.GL_NEAREST );
		// A true wrap flag selects CLAMP_TO_EDGE and false selects REPEAT.
		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, 
				(wrap==true)?GLES20.GL_CLAMP_TO_EDGE:GLES20.GL_REPEAT );
		GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, 
				(wrap==true)?GLES20.GL_CLAMP_TO_EDGE:GLES20.GL_REPEAT );
	
		// Open the RAW data
		InputStream is = context.getResources().openRawResource( Resource );
	
		Bitmap bitmap = null;
		boolean ret = true;
		try {

			bitmap = BitmapFactory.decodeStream( is );
	
		} catch ( Exception e ) {
	
			// A decoder failure that throws ends up here; a null result without an exception is
			// not caught by this check.
			ret = false;
	
		} finally {
			try {
				is.close();
			} catch ( IOException e ) {
				// ignored
			}
		}
	
		// Bail out if decoding failed
		if ( !ret ) {
	
			// clean up
			if ( bitmap != null ) 
			{
				try { bitmap.recycle(); } catch(Exception e){ }
			}
	
			return false;
		}
	
		// Generate that texture
		if(createMips <= 0)
		{
			GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
			bitmap.recycle();
		}
		else if(createMips == 1)
		{
			GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
			// Each level halves both sides until both reach 1; a 256x64 image gives levels of
			// 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1 and 1x1.
			int level = 1;
			int width = 0, height = 0;
			height = bitmap.getHeight();
			width = bitmap.getWidth();
			while(height > 1 || width > 1)
			{
				if(height > 1)
					height = height/2;
				if(width > 1)
					width = width/2;
				Bitmap tempBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
				if(tempBmp == null)
					break;
				GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, level, tempBmp, 0 );
				tempBmp.recycle();
				if((height == 1) && (width == 1))
					break;
				level++;
			}
			bitmap.recycle();
		}
		else
		{
			// Image holds the base level in its left two thirds and the smaller levels stacked on the right
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			// The packed layout needs a width divisible by 3; any other width returns false with
			// the texture name already stored.
			if(width/3*3 == width)
			{
				// For a 384x256 image the base level is the left 256x256, and the smaller levels
				// start at x = 256.
				width = width*2/3;
				Bitmap tempBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
				GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, tempBmp, 0 );
				tempBmp.recycle();
				int level = 1;
				int x = width;
				int y = 0;
				while(height > 1 || width > 1)
				{
					if(height > 1)
						height = height/2;
					if(width > 1)
						width = width/2;
					// Levels are stacked down the right-hand column: 128x128 at y = 0, 64x64 at y
					// = 128, 32x32 at y = 192, and so on.
					tempBmp = Bitmap.createBitmap(bitmap, x, y, width, height);
					// y stops advancing once height reaches 1, so the remaining 1-pixel-high
					// levels are read from the same row.
					if(height > 1)
						y += height;
					if(tempBmp == null)
						break;
					GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, level, tempBmp, 0 );
					tempBmp.recycle();
					level++;
				}
				bitmap.recycle();
			}
			else
			{
				return false;
			}
		}
	
		return true;
	}
	
	/**
	 * Create a Texture for Drawing
	 * 
	 * @param gl The GL context
	 * @param context The Android context
	 * @param Resource The resource ID of the image data
	 * @param TexID Index in the pool where the texture name is stored
	 * @param pTextureIDs Pool of textures
	 * @return True - If texture was created
	 */
	public static boolean CreateTexture( GL10 gl, Context context, int Resource, int pTextureIDs[], int TexID, int createMips, boolean wrap, boolean filter )
	{
		// Create a Single Texture
		int[] texture = new int[1];
		gl.glGenTextures( 1, texture, 0 );
		// Same sequence as the GLES2 version, but through the GL10 interface.
		pTextureIDs[TexID] = texture[0];

		// Select current texture
		gl.glBindTexture( GL10.GL_TEXTURE_2D, texture[0] );
	
		// Set texture parameters
		if(createMips > 0)
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 
				(filter==true)?GL10.GL_LINEAR_MIPMAP_NEAREST:GL10.GL_NEAREST_MIPMAP_LINEAR );
		else
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 
				(filter==true)?GL10.GL_LINEAR:GL10.GL_NEAREST );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, 
				(filter==true)?GL10.GL_LINEAR:GL10.GL_NEAREST );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, 
				(wrap==true)?GL10.GL_CLAMP_TO_EDGE:GL10.GL_REPEAT );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, 
				(wrap==true)?GL10.GL_CLAMP_TO_EDGE:GL10.GL_REPEAT );
	
		// Open the RAW data
		InputStream is = context.getResources().openRawResource( Resource );
	
		Bitmap bitmap = null;
		boolean ret = true;
		try {

			bitmap = BitmapFactory.decodeStream( is );
	
		} catch ( Exception e ) {
	
			ret = false;
	
		} finally {
			try {
				is.close();
			} catch ( IOException e ) {
				// ignored
			}
		}
	
		// Bail out if decoding failed
		if ( !ret ) {
	
			// clean up
			if ( bitmap != null ) 
			{
				try { bitmap.recycle(); } catch(Exception e){ }
			}
	
			return false;
		}
	
		// Generate that texture
		if(createMips <= 0)
		{
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );
			bitmap.recycle();
		}
		else if(createMips == 1)
		{
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );
			int level = 1;
			int	width = 0, height = 0;
			height = bitmap.getHeight();
			width = bitmap.getWidth();
			while(height > 1 || width > 1)
			{
				if(height > 1)
					height = height/2;
				if(width > 1)
					width = width/2;
				Bitmap tempBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
				if(tempBmp == null)
					break;
				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, level, tempBmp, 0 );
				tempBmp.recycle();
				if((height == 1) && (width == 1))
					break;
				level++;
			}
			bitmap.recycle();
		}
		else
		{
			// Image holds the base level in its left two thirds and the smaller levels stacked on the right
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			if(width/3*3 == width)
			{
				width = width*2/3;
				Bitmap tempBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, tempBmp, 0 );
				tempBmp.recycle();
				int level = 1;
				int x = width;
				int y = 0;
				while(height > 1 || width > 1)
				{
					if(height > 1)
						height = height/2;
					if(width > 1)
						width = width/2;
					tempBmp = Bitmap.createBitmap(bitmap, x, y, width, height);
					if(height > 1)
						y += height;
					if(tempBmp == null)
						break;
					GLUtils.texImage2D( GL10.GL_TEXTURE_2D, level, tempBmp, 0 );
					tempBmp.recycle();
					level++;
				}
				bitmap.recycle();
			}
			else
			{
				return false;
			}
		}
	
		return true;
	}

	/**
     * Generates a cube map from six image resources
     */
    public static int generateCubeMapES2(Context context, int[] resourceIds) {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        int cubeTextureId = textureHandle[0];

        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureHandle[0]);
       
        GLES20.glTexParameterf( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameterf( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        
        for (int i = 0; i < 6; i++)
        {
	            // Open the raw data
	            InputStream is = context.getResources().openRawResource( resourceIds[i] );
	         
	            Bitmap bitmap = null;
	            try 
	            {
	                bitmap = BitmapFactory.decodeStream(is);
	            } finally 
	            {
	                try 
	                {
	                    is.close();
	                } 
	                catch(IOException e) 
	                {
	                	Log.e("CubeMap", "Could not decode texture for face " + Integer.toString(i));
	                }
	            }
	            
	            // Face i goes to POSITIVE_X + i, so the resources must follow GL face order: +X,
	            // -X, +Y, -Y, +Z, -Z.
	            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, bitmap, 0);        	
	            bitmap.recycle();
        }
	
        return cubeTextureId;
    }

	/**
     * Generates a cube map from six image resources
     */
    public static int generateCubeMap(GL10 gl, Context context, int[] resourceIds) {
    	int cubeTextureId;
    	
    	if(Settings.usingGLES2)
    	{
    		cubeTextureId = generateCubeMapES2(context, resourceIds);
    	}
    	else
    	{
	        final int[] textureHandle = new int[1];
	        gl.glGenTextures(1, textureHandle, 0);
	        cubeTextureId = textureHandle[0];
	
	        // The GL10 path uses the GLES20 cube map constant, because GL10 has no constant of its
	        // own for it.
	        gl.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureHandle[0]);
	        gl.glTexParameterf( GLES20.GL_TEXTURE_CUBE_MAP, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
	        gl.glTexParameterf( GLES20.GL_TEXTURE_CUBE_MAP, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
	        
	        for (int i = 0; i < 6; i++)
	        {
		            // Open the raw data
		            InputStream is = context.getResources().openRawResource( resourceIds[i] );
		         
		            Bitmap bitmap = null;
		            try 
		            {
		                bitmap = BitmapFactory.decodeStream(is);
		            } finally 
		            {
		                try 
		                {
		                    is.close();
		                } 
		                catch(IOException e) 
		                {
		                	Log.e("CubeMap", "Could not decode texture for face " + Integer.toString(i));
		                }
		            }
		            
		            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, bitmap, 0);        	
		            bitmap.recycle();
	        }
    	}
	
        return cubeTextureId;
    }
}
