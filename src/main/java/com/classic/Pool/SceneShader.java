/*
 * Holds a program handle and its attribute and uniform locations as plain public fields.
 */
package com.classic.Pool;

class SceneShader {
	public int program = 0;
	/**
	 * Each location starts at -1, unlike the program field, which starts at 0.
	 */
	public int vertexPositionAttribute = -1;
	public int textureCoordAttribute = -1;
	public int mvpMatrixUniform = -1;
	public int texTransformUniform = -1;
	public int samplerUniform = -1;
	public int alphaUniform = -1;
	public int colorUniform = -1;
	public int color2Uniform = -1;
}
