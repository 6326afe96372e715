package com.classic.Pool;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.view.View;
import com.classic.Pool.Settings.Settings;
import java.nio.FloatBuffer;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class PoolRegular8Ball extends GameBoard
{
	float tableScale = 1.0f;

	protected int cueBallIdx = 0;			// index of the cue ball in aCoins

	void ApplyBallTextureTransformES2(int idx) {
		// Ball textures are stacked as 16 rows (tIncr = 1/16); row idx is selected and the s axis
		// is mirrored.
		float sIncr = 1.0f, tIncr = 0.0625f;
		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, tIncr, sIncr, idx * tIncr);
	}

	/** Draw the target ball (in the corner of the screen) - ES2 version. */
	void DrawTargetBallES2(int idx) {
		int size = Math.max(renderer.clientHeight, renderer.clientWidth);
		// The inset is scaled so that it measures 80 px on an 854 px long side. For example, a
		// long side of 1708 gives 160.
		size = 80 * size / 854;
		int	nEffClientWidth = size, nEffClientHeight = size;
		if (renderer.clientHeight > renderer.clientWidth) {
			// The viewport is widened along the longer axis so that the square inset keeps the
			// screen aspect ratio. The negative x offset then centers the size-by-size region on
			// the left edge.
			nEffClientHeight = nEffClientHeight * renderer.clientHeight / renderer.clientWidth;
		} else {
			nEffClientWidth = nEffClientWidth * renderer.clientWidth / renderer.clientHeight;
		}
		// The inset is placed below the left score panel when it is shown, with a 5 dp margin.
		int yOff = (int) (renderer.clientHeight - (ScorePanelLeft != null && ScorePanelLeft.getVisibility() == View.VISIBLE ? ScorePanelLeft.getHeight() : 0) - 5.0f * renderer.fContentScaleFactor);
		GLES20.glViewport(-(nEffClientWidth - size)/2, yOff - (nEffClientHeight + size)/2, nEffClientWidth, nEffClientHeight);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		Shaders.pushModelView();
		MatrixF.setIdentityM(Shaders.mvMatrix.f);
		float fAlpha = 10, fStart = 20;
		// The camera is pulled back in proportion to the wider viewport so that the ball keeps the
		// same on-screen size.
		if (nEffClientWidth > nEffClientHeight) {
			fAlpha = fAlpha * nEffClientWidth / nEffClientHeight;
			fStart = fStart * nEffClientWidth / nEffClientHeight;
		}
		Shaders.gluLookAt(0, fAlpha, fStart, 0, 0, 0, 0, 1, 0);
		float lightPos[] = float4Factory.FetchInit(0, 1000.0f, -1000.0f, 0);
		Shaders.computeEyeSpaceLightDir(lightPos);
		GLES20.glUniform3fv(Shaders.gamePieceShader.lightingDirectionUniform, 1, Shaders.adjustedLightDir, 0);
		ApplyBallTextureTransformES2(idx);
		// The y axis is flipped here, and the GLES1 path below flips it the same way, so the inset
		// ball matches the ball drawn on the table.
		MatrixF.scaleM(Shaders.mvMatrix.f, 1.0f, -1.0f, 1.0f);
		Shaders.SetGamePieceMatrixUniforms();
		aCoins[idx].Render(gl);
		Shaders.popModelView();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glViewport(0, 0, renderer.clientWidth, renderer.clientHeight);
	}

	/** Draw the target ball (in the corner of the screen) - GLES1 version. */
	void DrawTargetBall(int idx) {
		int size = Math.max(renderer.clientHeight, renderer.clientWidth);
		size = 80 * size / 854;
		int	nEffClientWidth = size, nEffClientHeight = size;
		if (renderer.clientHeight > renderer.clientWidth) {
			nEffClientHeight = nEffClientHeight * renderer.clientHeight / renderer.clientWidth;
		} else {
			nEffClientWidth = nEffClientWidth * renderer.clientWidth / renderer.clientHeight;
		}
		int yOff = (int) (renderer.clientHeight - (ScorePanelLeft != null && ScorePanelLeft.getVisibility() == View.VISIBLE ? ScorePanelLeft.getHeight() : 0) - 5.0f * renderer.fContentScaleFactor);
		gl.glViewport(-(nEffClientWidth - size)/2, yOff - (nEffClientHeight + size)/2, nEffClientWidth, nEffClientHeight);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		float fAlpha = 10, fStart = 20;
		if (nEffClientWidth > nEffClientHeight) {
			fAlpha = fAlpha * nEffClientWidth / nEffClientHeight;
			fStart = fStart * nEffClientWidth / nEffClientHeight;
		}
		GLU.gluLookAt(gl, 0, fAlpha, fStart, 0, 0, 0, 0, 1, 0);
		float lightPos[] = float4Factory.FetchInit(0, 1.0f, -1.0f, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);
		// This returns the light position vector taken from the pool just above; the ES2 variant
		// does not release its vector.
		float4Factory.Release(1);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		ApplyBallTextureTransform(idx);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glScalef(1.0f, -1.0f, 1.0f);
		aCoins[idx].Render(gl);
		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glViewport(0, 0, renderer.clientWidth, renderer.clientHeight);
	}

	/** Draw the coins on the table (balls for pool) - ES2 version */
	void DrawCoinsES2(boolean collTargetOnly) {
		GLES20.glDisableVertexAttribArray(Shaders.sceneShader.vertexPositionAttribute);
		GLES20.glDisableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);

		GLES20.glUseProgram(Shaders.gamePieceShader.program);
		renderer.SetInverseCameraMatrix();

		GLES20.glEnableVertexAttribArray(Shaders.gamePieceShader.vertexPositionAttribute);
		GLES20.glEnableVertexAttribArray(Shaders.gamePieceShader.vertexNormalAttribute);
		GLES20.glEnableVertexAttribArray(Shaders.gamePieceShader.textureCoordAttribute);

		GLES20.glUniform1i(Shaders.gamePieceShader.samplerCubeMapUniform, 1);
		GLES20.glUniform1i(Shaders.gamePieceShader.samplerUniform, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		if (collTargetOnly) {
			// Binding cube map 0 turns off reflections for the inset target ball.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0); // no reflections on the target ball
		} else {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, Settings.ballReflections ? SkyBox.cubeMapTextureID : 0);
		}

		final boolean bVBO = (Settings.useVBOs && PoolBall.vboInfo != null);
		if (bVBO) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
			GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,	0, PoolBall.vboInfo.offV());
			GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexNormalAttribute, 3, GLES20.GL_FLOAT, false,	0, PoolBall.vboInfo.offN());
			GLES20.glVertexAttribPointer(Shaders.gamePieceShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, PoolBall.vboInfo.offT());
		} else {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,	0, PoolBall.mesh.verticesBuf);
			GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexNormalAttribute,  3, GLES20.GL_FLOAT, false,	0, PoolBall.mesh.normalsBuf);
			GLES20.glVertexAttribPointer(Shaders.gamePieceShader.textureCoordAttribute,  2, GLES20.GL_FLOAT, false,	0, PoolBall.mesh.texCoordsBuf);
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// A single atlas texture holds every ball, so it is bound once, using the cue ball's
		// texture index.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Coin.coinTexIDs[aCoins[cueBallIdx].textureIdx]); // ball textures

		if (collTargetOnly) {
			GLES20.glUniform3f(Shaders.gamePieceShader.ambientColorUniform, 0.52f, 0.52f, 0.52f);

			// The inset shows only when the stroke hit a ball other than the cue ball.
			if (nStrokeCollCoin != cueBallIdx) {
				DrawTargetBallES2(nStrokeCollCoin); // target ball
			}
		} else {
			GLES20.glUniform3f(Shaders.gamePieceShader.ambientColorUniform, 0.38f, 0.38f, 0.38f);
			Shaders.computeEyeSpaceLightDir(Settings.lightPosDefault);
			GLES20.glUniform3fv(Shaders.gamePieceShader.lightingDirectionUniform, 1, Shaders.adjustedLightDir, 0);
			if (bVBO) {
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
			}
			DrawBallsES2();
		}

		GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.vertexPositionAttribute);
		GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.vertexNormalAttribute);
		GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.textureCoordAttribute);

		// switch back to the scene shader and its vertex arrays
		GLES20.glUseProgram(Shaders.sceneShader.program);
		GLES20.glEnableVertexAttribArray(Shaders.sceneShader.vertexPositionAttribute);
		GLES20.glEnableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
	}

	/** Draw the coins on the table (balls for pool) */
	@Override
	void DrawCoins(boolean collTargetOnly) {
		if (Settings.usingGLES2) {
			DrawCoinsES2(collTargetOnly);
			return;
		}

		boolean bVBO = (Settings.useVBOs && PoolBall.vboInfo != null);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		if (bVBO) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
			gl11.glVertexPointer(3, GL11.GL_FLOAT, 0, PoolBall.vboInfo.offV());
			gl11.glNormalPointer(GL11.GL_FLOAT, 0, PoolBall.vboInfo.offN());
		} else {
			gl.glVertexPointer(3, GL11.GL_FLOAT, 0, PoolBall.mesh.verticesBuf);
			gl.glNormalPointer(GL11.GL_FLOAT, 0, PoolBall.mesh.normalsBuf);
		}
		// A texture ID of 0 means the ball textures are not loaded, so the balls are drawn
		// untextured. Texturing is enabled again at the end of the method.
		if (Coin.coinTexIDs[0] != 0) {
			if (bVBO) {
				gl11.glTexCoordPointer(2, GLES20.GL_FLOAT, 0, PoolBall.vboInfo.offT());
			} else {
				gl.glTexCoordPointer(2, GLES20.GL_FLOAT, 0, PoolBall.mesh.texCoordsBuf);
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Coin.coinTexIDs[aCoins[cueBallIdx].textureIdx]); // ball textures
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}

		if (collTargetOnly) {
			if (nStrokeCollCoin != cueBallIdx) {
				DrawTargetBall(nStrokeCollCoin); // target ball
			}
		} else {
			// Reflections need cube map support and a second texture unit. Reflection-map texgen
			// is used when it is available; otherwise the normals are fed to the cube map as
			// coordinates.
			if (Settings.ballReflections && renderer.supportsCubeMap && renderer.maxTexUnits > 1) {
				if (renderer.supportsReflectionMapGen) {
					DrawBallsCubeMap();
				} else {
					DrawBallsCubeMapSimul();
				}
			} else {
				if (bVBO) {
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
				}
				DrawBalls();
			}
		}

		if (bVBO) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}

		// The texture matrix is reset so that ball atlas offsets do not leak into the scene
		// drawing that follows.
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		if (Coin.coinTexIDs[0] == 0) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_LIGHTING);
	}

	protected void DrawBallsES2() {
		float sIncr = 1.0f, tIncr = 0.0625f;
		// The cue ball covers 4 atlas rows normally, or 1 row in training mode, and always starts
		// at row 0.
		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, Settings.trainingCueBall ? tIncr : tIncr / 4, sIncr, 0.0f);
		aCoins[cueBallIdx].Render(gl, false, true);
		// The loop starts at 1 on the assumption that the cue ball is index 0; other balls i use
		// atlas row i.
		for (int i = 1; i < MAXCOINS; i++) {
			GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, tIncr, sIncr, i * tIncr);
			aCoins[i].Render(gl, false, true);
		}
	}

	protected void DrawBalls() {
		float sIncr = 1.0f, tIncr = 0.0625f;
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(sIncr, 0.0f, 0.0f);
		gl.glScalef(-sIncr, Settings.trainingCueBall ? tIncr : tIncr / 4, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		aCoins[ cueBallIdx].Render(gl, false, true);
		for (int i = 1; i < MAXCOINS; ++i) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glTranslatef(sIncr, tIncr*i, 0.0f);
			gl.glScalef(-sIncr, tIncr, 1.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			aCoins[i].Render(gl, false, true);
		}
	}

	protected void DrawBallsCubeMap() {
		// First apply Cubemap to texture unit 1 (Reflection)
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);									// Enable Texture Mapping
		gl.glBindTexture(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);	// Bind the Cube Map
		((GL11ExtensionPack)gl).glTexGeni(GL11ExtensionPack.GL_TEXTURE_GEN_STR_OES, GL11ExtensionPack.GL_TEXTURE_GEN_MODE, GL11ExtensionPack.GL_REFLECTION_MAP_OES);	// Reflect those Coordinates
		gl.glEnable(GL11ExtensionPack.GL_TEXTURE_GEN_STR_OES);					// Enable Auto Tex Coords For Texture Unit 1
		gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);	// Hook In The Texture
		gl.glMatrixMode(GLES20.GL_TEXTURE);										// Goto texture matrix
		gl.glLoadIdentity();													// Reset before adding
		// The cube map is counter-rotated by the camera angles so that reflections stay fixed to
		// the world.
		gl.glRotatef(-renderer.fCameraRotX, renderer.cubeMapPitchAxis[0], renderer.cubeMapPitchAxis[1], renderer.cubeMapPitchAxis[2]);	// Rotate the Tex Coords
		gl.glRotatef(-renderer.fCameraRotY - renderer.lookAtAng, 0.0f, 1.0f, 0.0f);
		// Now apply texture unit 0
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		if (Settings.useVBOs && PoolBall.vboInfo != null) {
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
		}
		DrawBalls();
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
		gl.glDisable(GL11ExtensionPack.GL_TEXTURE_GEN_STR_OES);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
	}

	protected void DrawBallsCubeMapSimul() {
		// First apply Cubemap to texture unit 1 (Reflection)
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
		gl.glBindTexture(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);
		gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if (Settings.useVBOs && PoolBall.vboInfo != null) {
			gl11.glTexCoordPointer(3, GL11.GL_FLOAT, 0, PoolBall.vboInfo.offN());				// Normals serve as cube map coordinates
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
		} else {
			gl.glTexCoordPointer(3, GL10.GL_FLOAT, 0, PoolBall.mesh.normalsBuf);
		}
		float sIncr = 1.0f, tIncr = 0.0625f;
		gl.glMatrixMode(GLES20.GL_TEXTURE);

		gl.glActiveTexture(GL10.GL_TEXTURE1);	    // Apply cube map spectral rotation on texture unit 1 - cube map
		// Each ball's rotation matrix is loaded into texture unit 1 so that its reflection turns
		// with the ball.
		gl.glLoadMatrixf(aCoins[cueBallIdx].curRotMatrix, 0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);	    // Apply balls translation + scale on texture unit 0 - ball 2d texture
		gl.glLoadIdentity();
		gl.glTranslatef(sIncr, 0.0f, 0.0f);
		gl.glScalef(-sIncr, Settings.trainingCueBall ? tIncr : tIncr / 4, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		aCoins[cueBallIdx].Render(gl, false, true);
		for (int i = 1; i < MAXCOINS; ++i) {
			gl.glMatrixMode(GLES20.GL_TEXTURE);
			gl.glActiveTexture(GL10.GL_TEXTURE1);    // Apply cube map spectral rotation on texture unit 1 - cube map
			gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);    // Apply balls translation + scale on texture unit 0 - ball 2d texture
			gl.glLoadIdentity();
			gl.glTranslatef(sIncr, tIncr*i, 0.0f);
			gl.glScalef(-sIncr, tIncr, 1.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			aCoins[i].Render(gl, false, true);
		}

		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
	}

	/** Render the cue impact indicator in the 3D scene
	 *  @param origPt Origin of cue stick line
	 *  @param rotAng Angle of the line from the origin, in degrees */
	protected void RenderCueImpactIndicator(Vector3f origPt, float rotAng) {
		final FloatBuffer fbV = Mesh.meshGPQA.verticesBuf;
		// The line runs from the contact point back along -x by cueTipOffset; it writes into the
		// shared GPQA mesh buffer.
		fbV.put(0, 0.0f); fbV.put(1, 0.0f); fbV.put(2, 0.0f); fbV.put(3, -cueTipOffset); fbV.put(4, 0.0f); fbV.put(5, 0.0f); // Line vertices

		if (Settings.usingGLES2) {
			GLES20.glLineWidth(1.0f);
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 0.0f, 0.0f, 0.0f, 0.0f);
			GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0.3f, 0.6f, 0.9f, 1.0f);
			Shaders.pushModelView();
			MatrixF.translateM(Shaders.mvMatrix.f, origPt.x, origPt.y, origPt.z);
			Matrix.rotateM(Shaders.mvMatrix.f, 0, rotAng, 0.0f, 1.0f, 0.0f);
			Matrix.rotateM(Shaders.mvMatrix.f, 0, -fCueTilt, 0.0f, 0.0f, 1.0f);
			Shaders.SetSceneMatrixUniforms();
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, fbV);
			// The texture coordinate array is turned off for this untextured line and re-enabled
			// afterwards for the scene shader.
			GLES20.glDisableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
			GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);
			GLES20.glEnableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
			Shaders.popModelView();
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1, 1, 1, 1);
			GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0, 0, 0, 0);
		} else {
			gl.glLineWidth(1.0f);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glColor4f(0.8f, 0.5f, 0.1f, 1f); //orange
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbV);
			gl.glTranslatef(origPt.x, origPt.y, origPt.z);
			gl.glRotatef(rotAng, 0, 1, 0); // rotate with the cue axis
			gl.glRotatef(-fCueTilt, 0.0f, 0.0f, 1.0f); // Rotate up/down (tilt)
			gl.glDrawArrays(GL10.GL_LINES, 0, 2);
			gl.glPopMatrix();
			gl.glColor4f(1, 1, 1, 1); // reset colour
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}

	/** Raise cue height if it is horizontally impinging on the rail 
	 * @param cuePt Cue ball contact point
	 */
	protected void PositionCueStickAboveRail(Vector3f cuePt, float nOrigCueRotX, float nOrigCueRotY) {
		float x = 0.0f, z = 0.0f, maxX = 200.0f * tableScale, minZ = 100.0f * tableScale;
		
		// The far cue end lies beyond the long rail line at |x| = 200 * tableScale; the cue line
		// is intersected with that rail to find where it crosses.
		if (cueP2.x <= -maxX || cueP2.x >= maxX) {
			x = (cueP2.x <= 0 ? -maxX : maxX);
			z = (cuePt.z + (cueP2.z - cuePt.z) * (x - cuePt.x) / (cueP2.x - cuePt.x));
		}
		// The short rail is used when the far end is past |z| = 100 * tableScale and the x-rail
		// crossing is unset or falls outside the short rail's span. A z of exactly 0 is read as
		// "not set".
		if ((cueP2.z <= -minZ || cueP2.z >= minZ) && (z == 0f || z < -minZ || z > minZ)) {
			z = (cueP2.z <= 0 ? -minZ : minZ);
			x = (cuePt.x + (cueP2.x - cuePt.x) * (z - cuePt.z) / (cueP2.z - cuePt.z));
		}
		// x stays 0 when neither rail is crossed, so no lift is applied. A rail hit exactly at x =
		// 0 is treated the same way.
		if (x != 0) {
			x -= cuePt.x;
			z -= cuePt.z;
			// The stick must clear 8 units above the ball's board base; the tilt only ever
			// increases here and never lowers a steeper tilt already set.
			float overRail = aCoins[cueBallIdx].boardBaseY + 8.0f - cuePt.y;
			float tiltFloat = Utils.RadToDeg(Utils.atanf(overRail / Utils.sqrtf(x*x + z*z)));
			if (tiltFloat > fCueTilt) {
				setCueTiltF(tiltFloat, false);
				CalculateCueEndPoints(nOrigCueRotX, nOrigCueRotY, cuePt);
			}
		}
	}

	/** Tilt the cue to ensure it is above any other ball impinging on its shot direction
	 * @param idx Cue striker index
	 * @param ptC Cue ball contact point */
	protected void PositionCueStickObstacleFree(int idx, Vector3f ptC, float nOrigCueRotX, float nOrigCueRotY) {
		Vector3f		Pu = vector3fFactory.Fetch(), axis = vector3fFactory.Fetch(), v = vector3fFactory.Fetch();
		float 			fCueLen = cueTipOffset + cueLength, dPu, dCu2;
		// Determine unit vector for cue = Cu
		cueP2.sub(Pu, ptC).NormalizeInPlace();
		// Clearance radius is the ball radius plus 3 units, kept squared so it compares directly
		// with the squared distance dCu2 and needs no sqrt.
		float r_dash2 = 3 + PoolBall.radius;
		r_dash2 = r_dash2 * r_dash2;
		v.y = aCoins[cueBallIdx].boardBaseY + aCoins[cueBallIdx].centerOffset - ptC.y;
		for (int i = 0; i < MAXCOINS; ++i) {
			final Coin coin = aCoins[i];
			if (idx == i || (coin.eActive != Coin.Status.Active && coin.eActive != Coin.Status.ActiveInWell))
				continue;
			v.x = coin.pos.x - ptC.x;
			// Coin positions are 2D with y as the table depth axis, so coin.pos.y is matched
			// against the 3D z coordinate.
			v.z = coin.pos.y - ptC.z;
			// See if its projection on the cue lies along the cue stick
			float Pu_Cu = v.Dot(Pu);	// Positive projection means pointing in direction of cue
			// Only balls whose projection falls between just behind the contact point and the far
			// end of the cue (tip offset plus length) can touch the stick.
			if (Pu_Cu <= -PoolBall.radius || Pu_Cu >= fCueLen)
				continue;
			// Get closest point on axis to coin
			Pu.mul(axis, Pu_Cu).subInPlace(v);
			// If it is within the turning radius tilt the stick; otherwise don't
			dCu2 = axis.Length2();
			if (dCu2 >= r_dash2)
				continue;
			// The vertical part of the offset is added back so that only the horizontal miss
			// counts toward the lift needed; a negative result means even raising the stick cannot
			// clear, so the ball is skipped.
			float r_dash = r_dash2 - dCu2 + axis.y*axis.y;
			if (r_dash < 0)
				continue;
			dPu = v.Length();
			// The tilt is the angle that clears the ball minus the angle the cue tip contributes
			// at this distance; each later obstacle overwrites the tilt, so the last ball found in
			// index order wins.
			float newCueElevAng = Utils.RadToDeg(Utils.asinf(Utils.sqrtf(r_dash)/dPu) - Utils.asinf(cueTipB/dPu));
			setCueTiltF(newCueElevAng, false);
			CalculateCueEndPoints(nOrigCueRotX, nOrigCueRotY, ptC);
			// The stick direction is recomputed after each tilt so that later balls are tested
			// against the raised cue, not the original one.
			cueP2.sub(Pu, ptC).NormalizeInPlace();
		}
		vector3fFactory.Release(3);

		// See if the stick impinges on the rail and raise height if it does
		PositionCueStickAboveRail(ptC, nOrigCueRotX, nOrigCueRotY);
	}
}
