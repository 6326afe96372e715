package com.classic.Pool;
import android.opengl.GLES20;
import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

public class PoolRegular8Ball extends GameBoard
{
	float[] curClothColor = {0.2f, 0.9f, 0.1f, 1.0f};

	static Mesh tableMesh = null;
	static Mesh cushionMesh = null;
	static Mesh railMesh = null;

	static Mesh cueMesh = null;
	static Mesh dMarker = DMarker.CreateMesh();
	static Mesh pocketPointer = PoolPocketPointer.CreateMesh();


	Vector2f[] pockets = new Vector2f[6];
	Wall[] walls = new Wall[24];
	Vector2f cornerCollPt = new Vector2f();

	Vector2f headSpot = new Vector2f(0.0f, 0.0f);
	float dMrkrScale = 40.0f;
	boolean showDMark = false;
	boolean showBaulk = false;
	protected int calledPocket = -1;
	protected int calledBall = -1;
	protected int cueBallIdx = 0;

	protected void RenderPocketPointer()
	{
		if (Settings.usingGLES2)
		{
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.245f, 0.120f, 0.0025f, 0.7525f);
			Shaders.pushModelView();
			MatrixF.translateM(Shaders.mvMatrix.f, pockets[calledPocket].x, 0, pockets[calledPocket].y);
			Shaders.SetSceneMatrixUniforms();
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, pocketPointer.numFaces * 3, GLES20.GL_UNSIGNED_SHORT,
					pocketPointer.facesBuf);
			Shaders.popModelView();
		}
		else
		{
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glTranslatef(0.0025f, 0.7525f, 0);
			gl.glScalef(0.245f, 0.120f, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			gl.glPushMatrix();
			gl.glTranslatef(pockets[calledPocket].x, 0, pockets[calledPocket].y);
			gl.glDrawElements(GL10.GL_TRIANGLES, pocketPointer.numFaces * 3, GL10.GL_UNSIGNED_SHORT,
					pocketPointer.facesBuf);
			gl.glPopMatrix();
		}

	}

	void RenderBoardES2()
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[0]);
		GLES20.glUniform4f(Shaders.sceneShader.colorUniform, curClothColor[0],
				curClothColor[1], curClothColor[2], curClothColor[3]);
		RenderComponentES2(tableMesh, 0, true, false);

		// The baulk area is drawn when baulk display is on, or while the cue ball is in hand and
		// waiting to be repositioned.
		boolean showBall = (showBaulk || ballInHand == 1 && aCoins[cueBallIdx].eActive == Coin.Status.RePosition);
		if (showDMark || showBall)
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[5]);
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthMask(false);
			GLES20.glEnable(GLES20.GL_BLEND);
			// Additive blend weighted by the inverse of destination alpha, so the marker brightens
			// the cloth and adds nothing to depth.
			GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE);

			Shaders.pushModelView();
			MatrixF.translateM(Shaders.mvMatrix.f, headSpot.x, 4.0f, 0.0f);
			MatrixF.scaleM(Shaders.mvMatrix.f, dMrkrScale, 1.0f, dMrkrScale);
			Shaders.SetSceneMatrixUniforms();

			// Render from client-side arrays
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3,
					GLES20.GL_FLOAT, false, 0, dMarker.verticesBuf);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2,
					GLES20.GL_FLOAT, false, 0, dMarker.texCoordsBuf);
			if (showDMark)
			{
				// The marker mesh holds two fans: vertices 0 to 5 are the D, and 6 to 9 are the
				// ball-in-hand area.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
				if(tableShape == GameSelection.PoolTableShapes.六角形)
				{
					// On the hexagonal table the ball area after the D is stretched 1.25 times in
					// z. The uniforms must be sent again for the scale to take effect.
					MatrixF.scaleM(Shaders.mvMatrix.f, 1.0f, 1.0f, 1.25f);
					Shaders.SetSceneMatrixUniforms();
				}

			}
			if (showBall)
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 6, 4);

			Shaders.popModelView();

			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDepthMask(true);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[0]);
		}


		if (Settings.showShadows)
		{
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.480f, 0.240f, 0, 0.255f);
			RenderShadowsES2();
		}

		//Render other board components using the same texture
		Shaders.SetSceneMatrixUniforms();
		{
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, curClothColor[0],
					curClothColor[1], curClothColor[2], curClothColor[3]);
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.400f, 0.240f, 0.55f, 0.255f);
			RenderComponentES2(cushionMesh, 1, true, false);
			//Normal colored
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f,
					1.0f, 1.0f, 1.0f);
		}

		//Render called pocket indicator
		if (calledPocket >= 0 || calledBall >= 0)
		{
			// Culling is off while the pointer is drawn, so both sides of it show, then turned
			// back on.
			GLES20.glDisable(GLES20.GL_CULL_FACE);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3,
					GLES20.GL_FLOAT, false, 0, pocketPointer.verticesBuf);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2,
					GLES20.GL_FLOAT, false, 0, pocketPointer.texCoordsBuf);

			if (calledPocket >= 0)
				RenderPocketPointer();

			if (calledBall >= 0)
			{
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.245f, 0.120f, 0.0025f, 0.8775f);
				Shaders.pushModelView();
				// The called-ball marker hovers 15 units above the ball and is squashed to 0.6
				// height. It uses the texture row just below the pocket pointer's.
				MatrixF.translateM(Shaders.mvMatrix.f, aCoins[calledBall].pos.x, 15.0f, aCoins[calledBall].pos.y);
				MatrixF.scaleM(Shaders.mvMatrix.f, 1.0f, 0.6f, 1.0f);
				Shaders.SetSceneMatrixUniforms();
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, pocketPointer.numFaces * 3, GLES20.GL_UNSIGNED_SHORT,
						pocketPointer.facesBuf);
				Shaders.popModelView();
			}

			GLES20.glEnable(GLES20.GL_CULL_FACE);
		}

		RenderCueStick();
	}

	@Override
	public void RenderBoard()
	{
		if (Settings.usingGLES2)
		{
			RenderBoardES2();
			return;
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
		gl.glColor4f(curClothColor[0], curClothColor[1], curClothColor[2], curClothColor[3]);
		RenderComponent(tableMesh, 0, true, false);

		boolean showBall = (showBaulk || ballInHand == 1 && aCoins[cueBallIdx].eActive == Coin.Status.RePosition);
		if (showDMark || showBall)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[5]);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDepthMask(false);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_ALPHA, GL10.GL_ONE);
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glTranslatef(0.0f, 0.0f, 0.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			gl.glPushMatrix();
			gl.glTranslatef(headSpot.x, 4.0f, 0.0f);
			gl.glScalef(dMrkrScale, 1.0f, dMrkrScale);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, dMarker.verticesBuf);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, dMarker.texCoordsBuf);
			if (showDMark)
			{
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 6);
				if(tableShape == GameSelection.PoolTableShapes.六角形) gl.glScalef(1.0f, 1.0f, 1.25f);
			}
			if (showBall)
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 6, 4);
			gl.glPopMatrix();


			gl.glDisable(GL10.GL_BLEND);
			gl.glDepthMask(true);
			gl.glEnable(GL10.GL_DEPTH_TEST);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
		}

		//Shadows
		if (Settings.showShadows)
		{
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glTranslatef(0.010f, 0.255f, 0);
			gl.glScalef(0.480f, 0.240f, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			RenderShadows();
		}


		//Other board components
		{
			gl.glColor4f(curClothColor[0], curClothColor[1], curClothColor[2], curClothColor[3]);

			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glTranslatef(0.550f, 0.255f, 0);
			gl.glScalef(0.400f, 0.240f, 1);

			RenderComponent(cushionMesh, 1, true, false);

			//Normal colored
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}

		//Render called pocket indicator
		if (calledPocket >= 0 || calledBall >= 0)
		{
			gl.glDisable(GL10.GL_CULL_FACE);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pocketPointer.verticesBuf);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pocketPointer.texCoordsBuf);

			if (calledPocket >= 0)
				RenderPocketPointer();

			if (calledBall >= 0)
			{
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0025f, 0.8775f, 0);
				gl.glScalef(0.245f, 0.120f, 1);
				gl.glMatrixMode(GL10.GL_MODELVIEW);

				gl.glPushMatrix();
				gl.glTranslatef(aCoins[calledBall].pos.x, 15.0f, aCoins[calledBall].pos.y);
				gl.glScalef(1.0f, 0.6f, 1.0f);
				gl.glDrawElements(GL10.GL_TRIANGLES, pocketPointer.numFaces * 3, GL10.GL_UNSIGNED_SHORT,
						pocketPointer.facesBuf);
				gl.glPopMatrix();
			}

			gl.glEnable(GL10.GL_CULL_FACE);
		}

		RenderCueStick();
	}

	protected void RenderCueStick()
	{
		if ((State == GameState.eShootStriker
				|| State == GameState.eNetworkPlayerActive && bStroke
				|| State == GameState.eAutoPlayAnimateStroke && bStroke)
				&& aCoins[cueBallIdx].eActive == Coin.Status.Active)
		{
			Vector2f xAxis = vector2fFactory.FetchInit(1, 0);
			Vector2f strikeDir = vector2fFactory.Fetch();
			Vector2f tmp2 = vector2fFactory.Fetch();

			if (!selfPlayer)
			{
				strokePt.sub(aCoins[cueBallIdx].pos, strikeDir);
				cueTipOffset = strikeDir.Length();
				// Guards against dividing by zero when the stroke point is on the ball centre. The
				// offset then stays 0 and no impact indicator is drawn.
				if (cueTipOffset > 0) strikeDir.mulInPlace(1 / cueTipOffset);
				// Scales the offset into a fraction of maxCuePower, so that the later maxCuePower
				// * cueTipOffset gives back the distance.
				cueTipOffset /= maxCuePower;
			}
			else
			{
				cueTarget.sub(aCoins[cueBallIdx].pos, strikeDir);
				strikeDir.Normalize();
			}
			tmp2.CopyOf(strikeDir);
			if (selfPlayer) tmp2.Rotate2DInPlace(Utils.DegToRad(birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY));
			Vector3f rd = vector3fFactory.FetchInit(tmp2.x, 0, tmp2.y);
			Vector3f tipPos = vector3fFactory.Fetch();

			GetRelativeCueTipImpactPoint(tipPos, rd,
					aCoins[cueBallIdx].pos, (aCoins[cueBallIdx].boardBaseY + PoolBall.radius));
			// The dot product is clamped to [-1, 1] so rounding error cannot send acos out of
			// range. The sign of the cross product then picks the side.
			float ang = Utils.RadToDeg(Utils.acosf(Math.max(-1, Math.min(1, xAxis.Dot(strikeDir)))));
			if (xAxis.Cross(strikeDir) < 0) ang = -ang;
			// The local player's aim is relative to the camera, so the camera rotation is removed
			// to get the table-space angle.
			if (selfPlayer) ang -= birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY;

			if (cueTipOffset > 0)
				RenderCueImpactIndicator(tipPos, ang);

			if (Settings.usingGLES2)
			{
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 0.240f, 0, 0.505f);
				Shaders.pushModelView();
				MatrixF.translateM(Shaders.mvMatrix.f, tipPos.x, tipPos.y, tipPos.z);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, ang, 0.0f, 1.0f, 0.0f);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, -fCueTilt, 0.0f, 0.0f, 1.0f);
				MatrixF.translateM(Shaders.mvMatrix.f, -cueTipOffset, 0.0f, 0.0f);
				Shaders.SetSceneMatrixUniforms();
				RenderComponentES2(cueMesh, 3, true, false);
				Shaders.popModelView();
			}
			else
			{
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.505f, 0);
				gl.glScalef(1.0f, 0.240f, 1);
				gl.glMatrixMode(GL10.GL_MODELVIEW);

				gl.glPushMatrix();
				gl.glTranslatef(tipPos.x, tipPos.y, tipPos.z);
				gl.glRotatef(ang, 0.0f, 1.0f, 0.0f);
				gl.glRotatef(-fCueTilt, 0.0f, 0.0f, 1.0f);
				gl.glTranslatef(-cueTipOffset, 0.0f, 0.0f);
				RenderComponent(cueMesh, 3, true, false);
				gl.glPopMatrix();
			}

			// Gives back the two 3D vectors fetched above. Fetch and Release must stay paired, or
			// the pool leaks.
			vector3fFactory.Release(2);

			//For the self player, bring the camera behind the cue ball after it was repositioned
			if (selfPlayer)
			{
				if (ballRepositioned && !birdsEyeView)
				{
					renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
							aCoins[cueBallIdx].pos.x, camY1, aCoins[cueBallIdx].pos.y,
							isLandscape ? 440 : 390, -1, GetCameraTargetRotationAngle());
				}

				if (bStroke)
				{
					strikeDir.Rotate2DInPlace(Utils.DegToRad(birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY));
					try
					{
						strokePt.x = (aCoins[cueBallIdx].pos.x)
								+ maxCuePower * cueTipOffset * strikeDir.x;
						strokePt.y = (aCoins[cueBallIdx].pos.y)
								+ maxCuePower * cueTipOffset * strikeDir.y;
					}
					catch (Exception ex)
					{
						nStrokeCollCoin = -1;
					}

					if (networkPlay && gsvrClient != null && gsvrClient.okToSendRequest())
						gsvrClient.PositionAndShootStriker(
								aCoins[nPickedCoin].pos.x, aCoins[nPickedCoin].pos.y,
								strokePt.x - aCoins[nPickedCoin].pos.x,
								strokePt.y - aCoins[nPickedCoin].pos.y,
								initOpeningShotAngle, bStroke ? 1 : 0,
								getCueSpinAndTilt(), GetCalledObjects(), false);
				}
			}

			// The reposition flag is used once, so the camera swings behind the cue ball only on
			// the first frame after a move.
			ballRepositioned = false;

			// Gives back the three 2D vectors fetched at the top of this block.
			vector2fFactory.Release(3);
		}

		// The texture transform is reset to identity so the next draw does not inherit the cue's
		// atlas region.
		if (Settings.usingGLES2)
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0, 0);
		else
		{
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glTranslatef(0.0f, 0.0f, 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
	}

	@Override
	public void RenderBorder(boolean renderShadow)
	{
		if (Settings.usingGLES2)
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[1]);
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0, 0);
			Shaders.SetSceneMatrixUniforms();
			RenderComponentES2(railMesh, 2, true, false);
		}
		else
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[1]);
			RenderComponent(railMesh, 2, true, false);
		}
	}

	@Override
	public boolean InitializePlayers()
	{
		//Assign players to teams
		int iCurTeam = 0;

		// Players are spread over the teams in turn. Example: 4 players and 2 teams give teams 0,
		// 1, 0, 1.
		for (int p = 0; p < nNumPlayers; p++)
		{
			arrPlayers[p].nTeamIdx = iCurTeam;
			iCurTeam++;
			if (iCurTeam >= nNumTeams)
				iCurTeam = 0;
		}

		AssignNextPlayer();
		return true;
	}

	@Override
	public void CheckCoinWallCollision(int nCoinNo)
	{
		int iStrt, iEnd;
		Vector2f vTmp = vector2fFactory.Fetch(), vTmp2 = vector2fFactory.Fetch(), unitV = vector2fFactory.Fetch();
		boolean unitVcalculated;

		// A negative nCoinNo means every ball is checked; otherwise only that one.
		if (nCoinNo < 0)
		{
			iStrt = 0;
			iEnd = MAXCOINS;
		}
		else
		{
			iStrt = nCoinNo;
			iEnd = nCoinNo + 1;
		}

		for (int i = iStrt; i < iEnd; i++)
		{
			if (aCoins[i].eActive != Coin.Status.Active
					|| !aCoins[i].isMoving)
				continue;

			int collPattern = (aCoins[i].vel.x >= 0 ? 1 : 0) + (aCoins[i].vel.y >= 0 ? 2 : 0)
					+ (aCoins[i].pos.x >= 0 ? 4 : 0) + (aCoins[i].pos.y >= 0 ? 8 : 0);
			// Each bit stands for one of 16 cases: velocity sign in x and y, and which quadrant
			// the ball is in. A wall is tested only if its collisionPattern has that bit set.
			// Example: vel (-3, 2) at pos (10, -5) gives 0+2+4+0 = 6, so the mask is 1<<6 = 64.
			collPattern = 1 << collPattern;

			unitVcalculated = false;

			int numWalls = walls.length;

			for (int j = 0; j < numWalls; j++)
			{
				//Check for wall-coin collision
				if ((walls[j].collisionPattern & collPattern) != 0)
				{
					float vnorm = aCoins[i].vel.Dot(walls[j].uNormal);
					if (vnorm < 0) //Coin is moving towards the wall
					{
						walls[j].Pt1.sub(aCoins[i].pos, vTmp);
						float pnorm = vTmp.Dot(walls[j].uNormal) + PoolBall.radius; // shortest distance between wall and coin center
						float t1 = pnorm / vnorm; // if > 0, time taken to reach the wall under
						// direct projection, irrespective of limited length
						t1 = (int) (1000 * t1);
						t1 *= 0.001f;

						// now check if coin hits the wall within its actual length, taking into
						// consideration also its radius
						if (t1 >= 0 && t1 < tc0)
						{
							// Contact point on the wall line: the ball centre at time t1, moved
							// one radius against the wall normal.
							vTmp.x = aCoins[i].pos.x + aCoins[i].vel.x * t1
									- 1 * walls[j].uNormal.x * PoolBall.radius;
							vTmp.y = aCoins[i].pos.y + aCoins[i].vel.y * t1
									- 1 * walls[j].uNormal.y * PoolBall.radius;

							walls[j].Pt2.sub(walls[j].Pt1, vTmp2);
							vTmp.subInPlace(walls[j].Pt1);
							float dt = vTmp2.Dot(vTmp);

							// The contact lies on the segment only if it is ahead of Pt1 along the
							// wall (dt > 0) and closer to Pt1 than Pt2 is.
							if (dt > 0 && vTmp2.Length2() > vTmp.Length2())
							{
								// point of collision with the wall lies within the x,y ranges of the
								// wall
								tc0 = t1;
								o1 = i;
								// Wall hits are coded past the ball indices: o2 = MAXCOINS + wall
								// index.
								o2 = MAXCOINS + j; //Wall collision
							}
						}
					}
				}

				//Check for collision with corners
				if (j < 6)
				{
					if ((walls[j].collisionPatternPt1 & collPattern) != 0)
					{
						// The unit velocity is worked out once per ball, and only when a corner
						// test needs it.
						if (!unitVcalculated)
						{
							aCoins[i].vel.UnitVector(unitV);
							unitVcalculated = true;
						}

						CheckWallCornerCollision(i, unitV, walls[j].Pt1, j * 2, vTmp, vTmp2);
					}

					if ((walls[j].collisionPatternPt2 & collPattern) != 0)
					{
						if (!unitVcalculated)
						{
							aCoins[i].vel.UnitVector(unitV);
							unitVcalculated = true;
						}

						CheckWallCornerCollision(i, unitV, walls[j].Pt2, j * 2 + 1, vTmp, vTmp2);
					}
				}
			}
		}

		vector2fFactory.Release(3);
	}

	/**
	 * Ray and circle test. Finds when a ball moving along unitV first comes within PoolBall.radius
	 * of the corner point. tmp2 and tmp are scratch vectors and are overwritten.
	 */
	protected void CheckWallCornerCollision(int i, Vector2f unitV, Vector2f corner, int wIdx,
											Vector2f tmp2, Vector2f tmp)
	{
		corner.sub(aCoins[i].pos, tmp2);
		float cq = tmp2.Cross(unitV);
		// Squared half-chord. Zero or below means the path passes at least one radius from the
		// corner, so there is no hit.
		float _T = PoolBall.radius * PoolBall.radius - cq * cq;
		if (_T <= 0) return;

		unitV.mul(tmp2.Dot(unitV), tmp);
		unitV.mul(Utils.sqrtf(_T), tmp2);
		// tmp becomes the vector from the ball to its position at first contact: the projection of
		// the corner along the path, less the half-chord.
		tmp.subInPlace(tmp2);

		// Dividing by the speed along the path turns the distance into a time in the same units as
		// tc0.
		float t1 = tmp.Dot(unitV) / aCoins[i].vel.Dot(unitV);
		t1 = (int) (1000 * t1);
		t1 *= 0.001f;

		if (t1 >= 0 && t1 < tc0)
		{
			tc0 = t1;
			o1 = i;
			// Corner hits are coded after all walls: MAXCOINS + walls.length + corner index.
			o2 = MAXCOINS + walls.length + wIdx;
			// Records the ball centre at the moment it touches the corner.
			aCoins[i].pos.add(tmp, cornerCollPt);
		}
	}

}
