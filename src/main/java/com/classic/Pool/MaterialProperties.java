package com.classic.Pool;

/**
 * Lighting material: ambient, diffuse and specular as RGBA, plus shininess.
 */
public class MaterialProperties
{
	final float[] ambient;
	final float[] diffuse;
	final float[] specular;
	final float shininess;

	/**
	 * Arrays are kept as given, not copied; changing one later changes the material.
	 */
	public MaterialProperties(final float[] amb, final float[] diff, final float[] spec, final float shininess)
	{
		this.ambient = amb;
		this.diffuse = diff;
		this.specular = spec;
		this.shininess = shininess;
	}
}
