package com.classic.Pool;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class GameBoard
{
	enum GameState
	{
		eInitializeBoard,
		eAssignNextPlayer,
		eArrangeForOpeningShot,
		ePositionStriker,
		eShootStriker,
		eBeginStroke,
		eStrokeStarted,
		eStrokeFinished,
		eContinueBoard,
		eBoardOver,
		eNextBoard,
		eGameOver,
		eNextGame,
		eReplayMode,
		ePositionCoin,
		eMarshalCoin,
		eAwaitingUserInput,
		eUpdateScores,
		eNetworkPlayerActive,
		eAutoPlayQuery,
		eAutoPlayDisplayPoints,
		eAutoPlayBegin,
		eAutoPlayDoneComputing,
		eAutoPlayDoneMarshaling,
		eAutoPlayAnimateStroke,
		eAutoPlayFailed,
		eBoardOverResumed
	};
	enum QUEEN_STATUS // Queen Pocketed status
	{
		NOTPOCKETED,
		POCKETED,
		NEEDSCOVER
	}
    
    public static Handler alertHandler = null;

	protected GL10 gl = null; // graphics context
	protected GL11 gl11 = null; // cast

	protected GameState ReplayExitState; // state to return to

	boolean bSMReplay = false;
	protected boolean teamsSwapped;

    public Player[] arrPlayers = new Player[6];
    public Team[] arrTeams = new Team[3];
    public int nNumTeams = 0;
    protected int nCurPlayer = -1;
    protected VBOInfo[] vboInfoArr = new VBOInfo[4];
    
    public int MAXCOINS = 0;

    public Coin[] aCoins = new Coin[24];
    public Coin[] aCoinsCopy = new Coin[24]; // for replays etc..

    public int[] aReposCoins = new int[24]; // indices of added / repositioned coins to the board
    public int nReposCnt = 0;
    
    public QueenStatus eQueenStatus = QueenStatus.QUEEN_ACTIVE; // queen status
    public int nNumBreakShots = 3; // number of break shots remaining
    public boolean bOpeningShot;
    boolean shotTimedOut;

	public enum QueenStatus // queen status
	{
		QUEEN_ACTIVE,
		QUEEN_NEEDSCOVER,
		QUEEN_COVERED,
		QUEEN_TAKEN
	}

	// Determines the outcome of a stroke: credits pocketed coins, returns coins to the board, updates queen status and decides the next turn
	void AnalyzeStrokeOutcome() {
		if (bSMReplay == true) {
			bSMReplay = false;
			// A replay ends by restoring the coin layout saved before it, then returning to the
			// state the replay was entered from, with no scoring.
			CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS); // restore
			SetState(ReplayExitState);
		} else {
			if (shotTimedOut == false) {
				if (bOpeningShot == true && nNumBreakShots > 0)
					--nNumBreakShots;

				int crCashDelta = 0; // cash change from this stroke
				int nNumCoinsPerTeam = 9;
				int nOwnTeamID = arrPlayers[nCurPlayer].nTeamIdx;
				boolean bStrikerSunk = ( (aCoins[0].eActive == Coin.Status.InPocket) ? true : false ); // striker = Coin[0]
				// A sunk striker never earns an extra turn. Otherwise a break shot earns one while
				// nNumBreakShots is still above zero after the decrement above, so with 3 break
				// shots only the first two strokes qualify here.
				boolean bExtraTurnAwarded = bStrikerSunk ? false : (bOpeningShot  && nNumBreakShots > 0);
				boolean bMsgUserRetOutstandingDue = false; // whether coins were returned to pay outstanding dues
				// Team coins occupy indices 2..19 in blocks of nNumCoinsPerTeam (index 0 is the
				// striker, 1 the queen). When teams are swapped the walk starts at the second
				// block (11) and steps back by 9, so team 0 still scans its own colour.
				int nStart = 2 + (teamsSwapped ? nNumCoinsPerTeam : 0);
				int nIncr = teamsSwapped ? -nNumCoinsPerTeam : nNumCoinsPerTeam;
	
				// First step. Finds coins pocketed in stroke
				for (int n0 = 0, n1 = nStart; n0 < nNumTeams; n0++, n1 += nIncr) {
					for (int nCoin = 0; nCoin < nNumCoinsPerTeam; nCoin++) {
						if (aCoins[n1 + nCoin].eActive == Coin.Status.InPocket) {
						/*
							If the striker is sunk, the current team's pocketed coins return to the board.
							Otherwise the coin is credited to its team; if the team still owes dues,
							the coin pays the due and returns to the board.
						*/
						if (bStrikerSunk == true && nOwnTeamID == n0) {
							aReposCoins[nReposCnt++] = n1 + nCoin;
							aCoins[n1 + nCoin].eActive = Coin.Status.PlaceOnBoard;
						} else {
							// nCoinCnt is negative while a team owes dues. Each pocketed coin
							// first raises it by one; only when the result is above zero is the
							// coin kept in nCoinsArray, otherwise it pays a due and goes back to
							// the board.
							arrTeams[n0].nCoinCnt++;
							// With a count of -1, pocketing one coin gives 0, so that coin pays
							// the due and is returned, not stored.
							if (arrTeams[n0].nCoinCnt > 0) {
								arrTeams[n0].nCoinsArray[arrTeams[n0].nCoinCnt - 1] = n1 + nCoin;
							} else {
								aReposCoins[nReposCnt++] = n1 + nCoin;
								aCoins[n1 + nCoin].eActive = Coin.Status.PlaceOnBoard;
								bMsgUserRetOutstandingDue = true;
							}
							if (nOwnTeamID == n0)
								crCashDelta += 1;
						}
						if (bExtraTurnAwarded == false)
							bExtraTurnAwarded = (nOwnTeamID == n0)? true : false;
						arrTeams[n0].bOwnCoinPocketed = true;
					  }
					}
	
				}
	
				// Second step. Handles striker foul, otherwise queen status
				if (bStrikerSunk == true) {
					// A foul overrides any cash earned on this stroke rather than adding to it.
					crCashDelta = -1;
			
					// Queen returns to board if pocketed now, or if it is still waiting to be covered
					if (aCoins[1].eActive == Coin.Status.InPocket
					|| ( aCoins[1].eActive == Coin.Status.Inactive && arrTeams[nOwnTeamID].eQueenPocketed == QUEEN_STATUS.NEEDSCOVER)
					){
						AddToReposArray(1);	
						aCoins[1].eActive = Coin.Status.PlaceOnBoard;
						arrTeams[nOwnTeamID].eQueenPocketed = QUEEN_STATUS.NOTPOCKETED;
						eQueenStatus = QueenStatus.QUEEN_ACTIVE;
					}
	
					bOpeningShot = false;
					// The striker foul costs one coin. If the team still has coins, its last
					// stored coin (nCoinsArray[nCoinCnt] after the decrement) returns to the
					// board; if the count drops below zero, the foul becomes an outstanding due.
					arrTeams[nOwnTeamID].nCoinCnt--;
					if (arrTeams[nOwnTeamID].nCoinCnt >= 0) {
						aReposCoins[nReposCnt++] = arrTeams[nOwnTeamID].nCoinsArray[arrTeams[nOwnTeamID].nCoinCnt];
						aCoins[arrTeams[nOwnTeamID].nCoinsArray[arrTeams[nOwnTeamID].nCoinCnt]].eActive = Coin.Status.PlaceOnBoard;
					}
	
					SetStatusMsg( (arrTeams[nOwnTeamID].nCoinCnt < 0)? 
							"犯规: 击球手下沉 (应付会费)"
							: "犯规: 击球手下沉\n\nR返回会费球局",
							1);
				} else {
					// Queen waiting for cover: covered if the turn continues, otherwise returned to board
					if ( aCoins[1].eActive == Coin.Status.Inactive && arrTeams[nOwnTeamID].eQueenPocketed == QUEEN_STATUS.NEEDSCOVER) {
						// A queen left waiting for cover is covered only if this stroke keeps the
						// turn. That happens when a break shot or one of the team's own coins
						// earns the extra turn.
						if (bExtraTurnAwarded == false) {
							AddToReposArray(1);
							aCoins[1].eActive = Coin.Status.PlaceOnBoard;
							arrTeams[nOwnTeamID].eQueenPocketed = QUEEN_STATUS.NOTPOCKETED;
							eQueenStatus = QueenStatus.QUEEN_ACTIVE;
							SetStatusMsg("Queen was not covered !!\n\nReturning queen to board", 1);
							--crCashDelta;
						} else {
							arrTeams[nOwnTeamID].eQueenPocketed = QUEEN_STATUS.POCKETED;
							eQueenStatus = QueenStatus.QUEEN_COVERED;
							SetStatusMsg("Queen taken !!", 0);
						}
					}
	
					// Third step. Determines special actions based on queen and turn changes
					if (aCoins[1].eActive == Coin.Status.InPocket) // queen pocketed
					{       
						// The nCoinCnt >= 0 test is made after this stroke's coins were credited,
						// so an own coin pocketed on the same stroke can clear a due and allow the
						// queen.
						if (arrTeams[nOwnTeamID].bOwnCoinPocketed == true && arrTeams[nOwnTeamID].nCoinCnt >= 0) { // requires an own coin pocketed and no outstanding dues
							arrTeams[nOwnTeamID].eQueenPocketed = (bExtraTurnAwarded == true ? QUEEN_STATUS.POCKETED : QUEEN_STATUS.NEEDSCOVER);
							eQueenStatus = (bExtraTurnAwarded == true ? QueenStatus.QUEEN_COVERED : QueenStatus.QUEEN_NEEDSCOVER);
							SetStatusMsg( (bExtraTurnAwarded == true ? "Queen taken !!" : "Queen needs cover"), 0);
							crCashDelta++;
							// Pocketing the queen validly always keeps the turn, so a queen that
							// needs cover gets its covering shot next.
							bExtraTurnAwarded = true;
						} else {
							AddToReposArray(1);
							aCoins[1].eActive = Coin.Status.PlaceOnBoard;
							arrTeams[nOwnTeamID].eQueenPocketed = QUEEN_STATUS.NOTPOCKETED;
							eQueenStatus = QueenStatus.QUEEN_ACTIVE;
							SetStatusMsg( (arrTeams[nOwnTeamID].nCoinCnt < 0 ?
									"Queen was sunk during an outstanding due and must return to board"
									: "Foul: Queen was sunk before any carrommen and must return to board"), 1);
							bExtraTurnAwarded = false;
							--crCashDelta;
						}
					}
	
					if (bMsgUserRetOutstandingDue == true) // coins pocketed while dues were outstanding went back to the board
					{
						SetStatusMsg("Returning outstanding due(s) to board", 0);
					}
				}
	
				// Must run after all the checks above, which read InPocket states that this call
				// clears.
				ClearPocketedCoins();
				UpdateCashValue(crCashDelta);
				// The next player is assigned and coins are repositioned only while the board
				// continues. Returning straight after ePositionCoin skips any later state handling
				// on this path.
				if (UpdateScores() == GameState.eContinueBoard)
				{
					AssignNextPlayer(bExtraTurnAwarded);
					if (nReposCnt > 0) {
						SetState(GameState.ePositionCoin);
						return;
					}
				}
			} else // shot timed out
			{
				StringBuilder s0 = new StringBuilder("未能在规定的时间内执行击球.\n");
				String s1 = GetPlayerName(nCurPlayer);
				// This compares the reference, not the text, so it matches only if GetPlayerName
				// returns that same literal instance.
				if (s1 == "你") {
					s0.append("你已放弃轮到你击球权.");
				} else {
					s0.append(s1).append(" forfeits turn.");
				}        
				SetStatusMsg(s0.toString(), 1); 
				// The stroke was never played, so no scoring is done; the striker is reset and the
				// turn always passes.
				aCoins[0].SetActive(Coin.Status.RePosition); // striker must be repositioned
	
				AssignNextPlayer(false);
			}
		}
	}
	
	protected void AppendCashValueToScore(StringBuilder sb, int nPlayer)
	{
		//Append cash value of team to string if feature on
		if (GameSelection.opponent != GameSelection.Opponent.自己) {
			sb.append("\n");
			// Team 1's text is right-aligned: the value comes first, then the label. The other
			// teams put the label first.
			if (nPlayer == 1) {
				sb.append(arrTeams[nPlayer].inGameCash).append("  奖金");
			} else {
				sb.append("奖金  ").append(arrTeams[nPlayer].inGameCash);
			}
		}
	}
	protected String GetPlayerScore(int n) {
		StringBuilder sb = new StringBuilder();
		String s = GetPlayerName(n);
		int l = s.length();
		// Names are cut to 12 characters to fit the score panel.
		if (l > 12) {
			sb.append(s.substring(0, 12));
		} else {
			sb.append(s);
		}

		sb.append("\n");
		int cc = arrTeams[n].nCoinCnt;
		if (n == 1) {
			// A negative count is shown as a positive number of dues owed.
			sb.append(cc < 0 ? -cc : cc)
				.append(cc < 0 ? "  会费" : "  袋")
				.append("\n");
			sb.append(arrTeams[n].nTotalPoints).append("  积分");
		} else {
			sb.append(cc < 0 ? "会费  " : "袋  ")
			.append((cc < 0 ? -cc : cc))
			.append("\n");
			sb.append("积分  ").append(arrTeams[n].nTotalPoints);
		}
		// Append cash value of team to string if feature on
		AppendCashValueToScore(sb, n);
		return sb.toString();
	}

	protected void UpdateScorePanel() {
		// Only the panel of the current player shows a coin image; -1 means no image. The colours
		// are exchanged when the teams are swapped.
		int imgT = (nCurPlayer == 0 ?
				(teamsSwapped ? R.drawable.carr_b : R.drawable.carr_w)
				: -1);
		
		int imgB = (nCurPlayer == 1 ?
				(teamsSwapped ? R.drawable.carr_w : R.drawable.carr_b)
				: -1);
		
		SetScorePanelText(GetPlayerScore(0), GetPlayerScore(1), imgT, imgB);
	}

	protected void SetScorePanelText(String strT, String strB, int imgT, int imgB) {
		// The panel is updated through alertHandler with what = 5, the two texts in obj and the
		// image ids in arg1/arg2. If there is no handler, the update is dropped.
		Message msg = Message.obtain();
		if (msg != null) {
			if (alertHandler != null) {
				try
				{
					msg.what = 5;
					msg.obj = new String[]{strT, strB};
					msg.arg1 = imgT; msg.arg2 = imgB;
					msg.setTarget(alertHandler);
					msg.sendToTarget();
				}
				catch (Exception e) { }
			}
		}
	}

	
	// Find position of coin C when coin P is in collision.
	protected Vector2f StrikingCoinPreCollContactPos(float fPrecollStrTransRad, float fStrRad, Vector2f C, Vector2f P) {
		// Result is C pushed farther along the line from P to C by fPrecollStrTransRad + fStrRad
		// beyond the length of CP.
		Vector2f CP = P.sub(C);
		Vector2f uCP = CP.UnitVector();
		return C.add(uCP.mul(CP.Length() + fPrecollStrTransRad + fStrRad));

	}
	// Computes required minimum initial velocity to displace coin C from initial position A to desired final position B, with final velocity fFinalVel and friction acceleration fAccel
	protected float MinRequiredInitVel(Vector2f A, Vector2f B, float fFinalVel, float fAccel) {
		// From v² = u² + 2as solved for u, with fAccel given as a positive deceleration. For
		// example, a final velocity of 0, fAccel 2 and a distance of 4 give sqrt(16) = 4.
		return Utils.sqrtf(fFinalVel * fFinalVel + 2 * fAccel * B.sub(A).Length());
	}
	// Given post collision velocity of striker, find pre collision velocity
	protected float PreCollStrikingVel(float fStrPostCollVel, int nStr, int nCoin) {
		return GetRevCollisionCoefArray(nStr, nCoin)[1] * fStrPostCollVel;
	}
	// Given u + u1, find u
	protected float CalcIncidentVelFromProjection(float fUp1, Vector2f pn1, Vector2f pn2) {
		// A dot product of zero (perpendicular directions) divides by zero and gives an infinite
		// result.
		return fUp1 / (pn2.Dot(pn1));
	}
	protected Vector2f GetReflectionAboutLine(Vector2f ptApproachPos, Vector2f LP, Vector2f UV) { // UV is a unit vec
		Vector2f T = ptApproachPos.sub(LP);
		// Mirrors the point across the line through LP: the perpendicular part of T is subtracted
		// twice. This holds only if UV has unit length.
		return ptApproachPos.add( ( UV.mul(T.Dot(UV)).sub(T) ).mul(2) );
	}

	// argument: (P1,P2 : start and endpoints of line1) (P3,P4: start and endpoints of line2) (out variable to receive resultant intersection point if there is one) return value: 
	//	-1 == parallel or collinear lines, 
	//	0 == intersects at segments, 
	//	1 == intersects only on line1 segment, 
	//	2 == intersects only on line2 segment, 
	//	3 == intersection lies outside both segments
	// Writes the intersection point of the two lines into pIntersection	
	int LinesIntersect(Vector2f P1, Vector2f P2, Vector2f P3, Vector2f P4, Vector2f pIntersection)
	{		
		Vector2f P1P2, P3P4, P1P3;
		float denom;

		P1P2 = P2.sub(P1);
		P3P4 = P4.sub(P3); // compute segment vectors
		P1P3 = P3.sub(P1);
		denom = P3P4.Cross(P1P2); // denominator will be zero if the lines are parallel
		if (denom == 0)
		{
			return -1; // indicate parallel
		}
		// t0 is the parameter along P1P2 and t1 along P3P4. pIntersection is always taken from t0,
		// even when the segments do not meet.
		float t0 = P3P4.Cross(P1P3) / denom;
		float t1 = P1P2.Cross(P1P3) / denom;
		boolean is_line1 = (t0 >= 0 && t0 <= 1) ? true : false; // check if the intersection point occurs within segments
		boolean is_line2 = (t1 >= 0 && t1 <= 1) ? true : false;

		// Only written when the lines are not parallel; on -1 pIntersection is left unchanged.
		P1.add((P1P2.mul(t0)), pIntersection);

		if (is_line1 && is_line2)
			return 0; // intersects !		
		else if (is_line1)
			return 1; // intersects at parametric point t0
		else if (is_line2)
			return 2; // intersects at parametric point t1
		else
			return 3;// does not intersect.		
	}

	// Returns the shortest distance between the ray (origin O, direction V) and the segment P1P2.
	// L receives the point found near the segment's line. Uses four temporaries from v3fFactory.
	float GetRaySegmentShortestDist(Vector3f O, Vector3f V, Vector3f P1, Vector3f P2, Vector3f L, Vector3fFactory v3fFactory)
	{		
		// Exactly four temporaries are fetched and released together at the end, so any early
		// return must also call Release(4).
		Vector3f tmp3f0 = v3fFactory.Fetch(), tmp3f1 = v3fFactory.Fetch(), tmp3f2 = v3fFactory.Fetch(), tmp3f3 = v3fFactory.Fetch();
		P2.sub(tmp3f0, P1).NormalizeInPlace(); // segment direction
		tmp3f0.Cross(tmp3f1, V); // normal to segment and ray

		P1.sub(tmp3f2, O); // ray origin to P1

		// Despite its name, lenSq holds the length, not the squared length. The same is true of
		// distSq, which is a plain distance.
		float lenSq = tmp3f1.Length();
		float distSq;
		if (lenSq == 0) // ray is parallel to segment P1P2
		{
			distSq = tmp3f2.Cross(tmp3f3, V).Length();
			L.CopyOf(P1);
		}	
		else
		{        
			tmp3f1.mulInPlace(1 / lenSq); // normalized common normal
			float distRayToLinePerpDist = tmp3f2.Dot(tmp3f1); // signed distance along the common normal

			O.add(tmp3f3, tmp3f1.mulInPlace(distRayToLinePerpDist)); // ray origin shifted onto the segment's plane

			// move along the ray until the point lies on the segment's line (xy components)
			float a = tmp3f0.y * P1.x - tmp3f0.x * P1.y;
			float b = tmp3f0.y * tmp3f3.x - tmp3f0.x * tmp3f3.y;
			float c = tmp3f0.y * V.x - tmp3f0.x * V.y;
			float parametricDist_Il = (a - b) / c;
			tmp3f3.addInPlace(V.mul(tmp3f2, parametricDist_Il));

			L.CopyOf(tmp3f3);

			if (distRayToLinePerpDist < 0)
				distRayToLinePerpDist = -distRayToLinePerpDist;
			tmp3f3.sub(tmp3f2, P1);
			a = tmp3f2.Dot(tmp3f0); // position of the point along the segment direction
			// Past either end of the segment, the distance combines the overshoot along the
			// segment with the perpendicular distance, as in Pythagoras.
			if (a < 0) // before P1
				distSq = Utils.sqrtf(a * a + distRayToLinePerpDist * distRayToLinePerpDist);
			else
			{
				P2.sub(tmp3f2, P1);
				a -= tmp3f2.Dot(tmp3f0);
				if (a > 0) // beyond P2
					distSq = Utils.sqrtf(a * a + distRayToLinePerpDist * distRayToLinePerpDist);
				else
					// within segment
					distSq = distRayToLinePerpDist;
			}
		}
		v3fFactory.Release(4);
		return distSq;        
	}
	
	void RenderShadows()
	{
		// Shadows are drawn flat and without depth so they never hide the coins. Multiplying by
		// destination colour darkens the table under each quad.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDepthMask(false);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Coin.coinShadowQuadMesh.verticesBuf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Coin.coinShadowQuadMesh.texCoordsBuf);		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ZERO);

		gl.glPushMatrix(); // + squish mat
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glMultMatrixf(SkyBox.squishMat0.f, 0);            

		for (int i = 0; i < MAXCOINS; ++i)
			if (aCoins[i].eActive == Coin.Status.Active || aCoins[i].eActive == Coin.Status.RePosition) {
				gl.glPushMatrix(); // + squish mat
				gl.glTranslatef(aCoins[i].pos.x, 4.0f + aCoins[i].shadowOffset, aCoins[i].pos.y);
				// A Y scale of 0 flattens the quad onto the plane; the squish factors stretch it
				// to match the squish matrix.
				gl.glScalef(aCoins[i].GetRadius() * SkyBox.squishScaleX, 0, aCoins[i].GetRadius() * SkyBox.squishScaleZ);      
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				gl.glPopMatrix();
			}
		
		gl.glPopMatrix(); // - squish mat
		gl.glDisable(GL10.GL_BLEND);
		gl.glDepthMask(true);
		gl.glEnable(GL10.GL_DEPTH_TEST);        
	}
	
	void RenderShadowsES2()
	{
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthMask(false);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);

		GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1f, 1f, 1f, 1f); // colour
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

		GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, Coin.coinShadowQuadMesh.verticesBuf);
		GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, Coin.coinShadowQuadMesh.texCoordsBuf);

		Shaders.pushModelView(); // + squish mat
		MatrixF.multiplyMM(Shaders.mvMatrix.f, Shaders.mvMatrix.f, SkyBox.squishMat0.f);

		for (int i = 0; i < MAXCOINS; ++i)
			if (aCoins[i].eActive == Coin.Status.Active || aCoins[i].eActive == Coin.Status.RePosition) {
				Shaders.pushModelView();
				MatrixF.translateM(Shaders.mvMatrix.f,
						aCoins[i].pos.x, 4.0f + aCoins[i].shadowOffset, aCoins[i].pos.y);
				MatrixF.scaleM(Shaders.mvMatrix.f,
						aCoins[i].GetRadius() * SkyBox.squishScaleX, 0, aCoins[i].GetRadius() * SkyBox.squishScaleZ);
				Shaders.SetSceneMatrixUniforms();
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				Shaders.popModelView();
			}
		Shaders.popModelView(); // - squish mat

		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
	
	void RenderComponent(Mesh mesh, int VBOstartIdx, boolean hasTex, boolean useNormals)
	{
		VBOInfo vboInfo = null; //pick out from catalog 
		// The VBO path is used only when an index is given, VBOs are enabled and that slot is
		// filled. Otherwise the client-side buffers are used.
		boolean useVBOs = (VBOstartIdx != -1 && Settings.useVBOs && (vboInfo = vboInfoArr[VBOstartIdx]) != null);
		if (useVBOs) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboInfo.VBOs[0]);
			gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, vboInfo.offV());
			if (useNormals)
				gl11.glNormalPointer(GL10.GL_FLOAT, 0, vboInfo.offN());
			if (hasTex) 
				gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vboInfo.offT());

            // The faces sit in the same buffer object as the vertex data, found through offF().
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vboInfo.VBOs[0]);
    		gl11.glDrawElements(GL10.GL_TRIANGLES, mesh.numFaces * 3, GL11.GL_UNSIGNED_SHORT, vboInfo.offF());
    		
            // Unbinding afterwards keeps later client-array draws from reading the buffer objects.
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);	
		} else {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.verticesBuf);
			if (useNormals)
				gl.glNormalPointer(GL10.GL_FLOAT, 0, mesh.normalsBuf);
			if (hasTex)
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoordsBuf);

			gl.glDrawElements(GL10.GL_TRIANGLES, mesh.numFaces * 3, GL11.GL_UNSIGNED_SHORT, mesh.facesBuf);
		}
	} 
	
	void RenderComponentES2(Mesh mesh, int VBOstartIdx, boolean hasTex, boolean useNormals)
	{
		VBOInfo vboInfo = null; //pick out from catalog 
		boolean useVBOs = (VBOstartIdx != -1 && Settings.useVBOs && (vboInfo = vboInfoArr[VBOstartIdx]) != null);
		if (useVBOs) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboInfo.VBOs[0]);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, vboInfo.offV());
			// The ES2 path always sets texture coordinates and never normals; hasTex and
			// useNormals are not consulted.
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, vboInfo.offT());

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vboInfo.VBOs[0]);
    		GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.numFaces * 3, GLES20.GL_UNSIGNED_SHORT, vboInfo.offF());
		} else {
			// ensure VBO's not bound when using array buffers
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, mesh.verticesBuf);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, mesh.texCoordsBuf);

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.numFaces * 3, GLES20.GL_UNSIGNED_SHORT, mesh.facesBuf);
		}
	}
}
