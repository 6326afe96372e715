/*
 * Runs a carrom-style board on top of GameBoard: it lays out one striker, one Queen, nine 白色 and
 * nine 黑色 coins, positions cameras, turns touch input into striker placement and shots, searches
 * for computer-player shots, and draws coins, board, border and cue under both GLES1 and GLES2.
 * Initialize builds the CoinNet, runs the base setup, sets team rack positions and collision
 * coefficients, then calls ResetGame, which arranges the opening shot. During play,
 * AssignNextPlayer puts the striker on the player's line and picks a view. Touches then go through
 * PickCoin, MoveCoin and DropCoin, which move the game from ePositionStriker to eShootStriker.
 * Both drawing and the shot search depend on the fixed slot order of aCoins that CreateCoins sets
 * up.
 */
package com.classic.Pool;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

abstract public class CarromBoard extends GameBoard {

	/**
	 * Static materials shared by every board instance, each built from three RGBA colour arrays
	 * and a scalar; the scalar works out to 0.08 here and 0.12 for the border.
	 */
	static MaterialProperties boardMaterial = new MaterialProperties(new float[] { 0.227451f, 0.160784f, 0.129412f,
			1.0f }, new float[] { 0.494118f, 0.345098f, 0.2f, 1.0f }, new float[] { 0.941177f, 0.941177f,
			0.941177f, 1.0f }, 8.0f / 100.0f);
	static MaterialProperties borderMaterial = new MaterialProperties(new float[] { 0.3f, 0.2f, 0.1f, 1.0f }, new float[] {
			0.55f, 0.4f, 0.2f, 1.0f }, new float[] { 1.0f, 1.0f, 1.0f, 1.0f }, 12.0f / 100.0f);

	CoinNet coinNet = null;
	/**
	 * Six slots are allocated, but NumPockets returns 4, so the pocket search and GetReboundPoints
	 * read only entries 0 to 3 of pockets and walls.
	 */
	Vector2f[] pockets = new Vector2f[6];
	Wall[] walls = new Wall[6];
	float fallOffPocketDist = 0.0f;

	/**
	 * Creates all six Wall objects up front so GetReboundPoints can read walls[i].Pt1, Pt2 and
	 * uNormal without a null check. MAXCOINS of 20 matches the slots CreateCoins fills (1 striker
	 * + 1 Queen + 9 + 9). maxCuePower scales how far strokePt lies from the striker in
	 * RenderBorder.
	 */
	public CarromBoard() {
		for(int i=0; i<6; i++)
			walls[i] = new Wall();
		// init textures to zero
		textureIDs[0] = textureIDs[2] = textureIDs[1] = 0;
		MAXCOINS = 20;
		maxCuePower = 1.4f;
	}

	@Override
	public boolean Initialize(int nPlayers) {
		// The CoinNet is created before the base initialization runs, and it is recreated on every
		// call to Initialize.
		coinNet = new CoinNet();

		boolean ret = super.Initialize(nPlayers);
		if(ret) {
			// d is one coin diameter. Team 0's rack starts at x = 5d, y = -170 and steps by -d, so
			// its k-th coin sits at x = 5d - k·d. Team 1 mirrors this from x = -5d, y = 170 and
			// steps by +d.
			float d = 2 * CarromCoin.radius;

			arrTeams[0].CoinRackPos = new Vector2f(5.0f*d, -170.0f);
			arrTeams[0].CoinRackIncr = new Vector2f(-d, 0.0f);
			arrTeams[1].CoinRackPos = new Vector2f(-5.0f*d, 170.0f);
			arrTeams[1].CoinRackIncr = new Vector2f(d, 0.0f);

			// STRIKERCIRCLERADIUS is used later by ComputeAutoplayerStroke to keep the chosen
			// striker spot either on a baseline end or at least this radius plus the striker
			// radius away from it.
			STRIKERCIRCLERADIUS = 8.0f;

			CalculateCollisionCoefs();

			// The game is reset only when the base initialization succeeds; its result becomes the
			// return value, with points cleared and players switched.
			ret = ResetGame(true, true);
		}
		return ret;
	}

	@Override
	protected void setCueTipImpactOffset(int offsetX, int offsetY, boolean aMajor) {
		// With spherical coins the base routine turns the touch offset into spin, using the
		// striker radius. Flat coins ignore the offsets: A and B are zeroed and C is set to the
		// radius, so every shot hits dead centre with no spin.
		if(useSphericalCoins)
			setCueTipImpactOffset(offsetX, offsetY, aMajor, StrikerCoin.radius);
		else {
			cueTipAB = 0;
			cueTipB = cueTipA = 0.0f;
			cueTipC = StrikerCoin.radius;
		}
	}

	@Override
	protected boolean CreateBoardTextures() {
		// Each texture is created only when its resource id is non-zero. Because &&
		// short-circuits, a failed board texture stops the border textures from being created and
		// makes the method return false. The board goes into slot 0, the border into slot 1 and
		// the second border into slot 5.
		return ((boardTexResID == 0) || Texture2D.CreateTexture(gl, context, boardTexResID, textureIDs, 0, 2))
			&& ((borderTexResID == 0) || Texture2D.CreateTexture(gl, context, borderTexResID, textureIDs, 1))
			&& ((borderTexResID2 == 0) || Texture2D.CreateTexture(gl, context, borderTexResID2, textureIDs, 5));
	}

	@Override
	public boolean CreateCoinTextures() {
		// Old coin textures are cleaned up before the new one is made. Both branches load a single
		// atlas into slot 0; the draw routines pick out striker, Queen, 白色 and 黑色 faces as
		// quarter-height strips of it.
		CleanupCoinTextures();
		if(useSphericalCoins) {
			Texture2D.CreateTexture(gl, context, R.drawable.crm_ball, Coin.coinTexIDs, 0);
			Coin.coinTexCount = 1;
	
		}
		else {
			Texture2D.CreateTexture(gl, context, R.drawable.carromcoins_flat, Coin.coinTexIDs, 0);
			Coin.coinTexCount = 1;
		}
		return true;
	}

	/**
	 * VBOs are built only when the renderer supports them and the setting is on. Under GLES2 the
	 * gl11 handle is not needed, but the GLES1 path needs gl11 to be non-null.
	 */
	void InitVBOs(Mesh meshBoard, Mesh meshBorder) {
			// Generate VBO Ids and load the VBOs with data
		if(renderer.supportsVBOs && Settings.useVBOs) {
			if(Settings.usingGLES2 || gl11 != null) {
				InitBoardVBOs(meshBoard, meshBorder);
			
				CarromCoin.InitVBOs(gl11);
				StrikerCoin.InitVBOs(gl11);
			}
		}
	}

	@Override
	void UninitVBOs() {
		// Coin buffers are released before the base class releases its own.
		if(Settings.usingGLES2 || gl11 != null) {
			CarromCoin.UninitVBOs(gl11);
			StrikerCoin.UninitVBOs(gl11);
		}
		super.UninitVBOs();
	}

	@Override
	void ReinitCoinVBOs() {
		// Existing coin buffers are always released first, and new ones are built only if VBOs are
		// still supported and enabled. Turning the setting off therefore leaves the coins without
		// VBOs, and the draw code falls back to client-side mesh buffers because vboInfo is then
		// checked.
		if(Settings.usingGLES2 || gl11 != null) {
			CarromCoin.UninitVBOs(gl11);
			StrikerCoin.UninitVBOs(gl11);
	
			if(renderer.supportsVBOs && Settings.useVBOs) {
				CarromCoin.InitVBOs(gl11);
				StrikerCoin.InitVBOs(gl11);
			}
		}
	}

	/**
	 * Returns the rotation, in degrees, of the opening arrangement for the current player,
	 * starting from 15. Player 0 gets 15. Player 1 gets 195 in a two-player game, or 105
	 * otherwise. Player 2 gets 195 and player 3 gets 285. Any other index keeps 15.
	 */
	protected float GetOpeningShotArrangementAngle() {
		float ang = 15.0f;
		switch(nCurPlayer) {
		case 1:
			ang += (nNumPlayers == 2 ? 180.0f : 90.0f);
			break;
		case 2:
			ang += 180.0f;
			break;
		case 3:
			ang += 270.0f;
			break;
		}
		return ang;
	}

	@Override
	boolean ResetGame(boolean bClearPoints, boolean switchPlayers) {
		// These break-shot and Queen counters are set before the base reset runs.
		nNumBreakShots = 3;
		eQueenStatus = QueenStatus.QUEEN_ACTIVE;
		nReposCnt = 0;
		nReposIdx = -1;
		boolean ret = super.ResetGame(bClearPoints, switchPlayers);
		// The angle is computed after the base reset so it uses the current player as that reset
		// leaves it, since switchPlayers may have changed nCurPlayer. ArrangeForOpeningShot then
		// lays the coins out at that angle.
		initOpeningShotAngle = GetOpeningShotArrangementAngle();
		ArrangeForOpeningShot();
		return ret;
	}

	@Override
	void AssignNextPlayer(boolean bContinuePlayer) {
		// The state is changed first, and the next player is picked only when the turn does not
		// continue.
		SetState(GameState.eAssignNextPlayer);

		if(! bContinuePlayer)
			nCurPlayer = GetNextPlayer();

		selfPlayer = isSelfPlayer();
		// The striker is marked for repositioning and placed at the midpoint of the player's two
		// striker points. GetBaseLinePosition returns its argument unchanged on this board, so the
		// midpoint stands as is.
		aCoins[0].eActive = Coin.Status.RePosition;
		aCoins[0].pos.x = arrPlayers[nCurPlayer].StrikerPt1.x + (arrPlayers[nCurPlayer].StrikerPt2.x - arrPlayers[nCurPlayer].StrikerPt1.x)/2.0f;
		aCoins[0].pos.y = arrPlayers[nCurPlayer].StrikerPt1.y + (arrPlayers[nCurPlayer].StrikerPt2.y - arrPlayers[nCurPlayer].StrikerPt1.y)/2.0f;
		aCoins[0].pos = GetBaseLinePosition(aCoins[0].pos);

		// The cue aim, pull-back and pick flag are cleared, and tilt and impact offset return to
		// their starting values so nothing carries over from the previous shot.
		cueTarget.y = cueTarget.x = 0.0f;
		cueTipOffset = 0.0f;
		cuePicked = false;
		setCueTiltF(9.0f, true);
		setCueTipImpactOffset(128, 128, true);

		// The optimum view is set only when the selected opponent is 自己.
		if(GameSelection.opponent == GameSelection.Opponent.自己)
			initOptimumView(nCurPlayer);

		// nNumBreakShots is not decremented here. While it is above zero the break message is
		// shown, with an extra suffix when exactly one attempt remains. Once it reaches zero the
		// opening shot is dropped and the message cleared.
		if(bOpeningShot) {
			if(nNumBreakShots > 0) {
				String s = String.format("%s 将开球%s", GetPlayerName(nCurPlayer), ((nNumBreakShots == 1) ? " (上次尝试)" : ""));
				SetStatusMsg(s, 0);
			}
			else {
				// opening shot fails
				bOpeningShot = false;
				ClearStatusMsg();
			}
		}
		ResumeNextPlayer();

		ChooseDisplayView();
		UpdateScorePanel();
	}

	@Override
	void ChooseDisplayView() {
		// In landscape the camera uses a 25° tilt at distance 440; in portrait it uses 40° at 360.
		// The player's own view looks from the striker toward cueTarget at height camY1. Otherwise
		// it shows an overview centred on the board at camY2, 50 units farther back.
		selfPlayer = isSelfPlayer();

		if(birdsEyeView)
			ToBirdsEyeViewCam();
		else {
			float tilt = isLandscape ? 25.0f : 40.0f;
			float dist2Src = isLandscape ? 440.0f : 360.0f;
			if(selfPlayer)
				renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
					aCoins[0].pos.x, camY1, aCoins[0].pos.y,
					dist2Src, tilt, 0.0f);
			else {
				// In network play where this client is player ID 1, the overview eye sits at z -20
				// instead of 20, so the board is seen from the other side.
				renderer.AnimateCameraTo(0.0f, camY2, (networkPlay && gsvrClient != null
					&& gsvrClient.virtualBoard != null && gsvrClient.myPlayerID == 1 ? -20.0f : 20.0f),
					0.0f, camY2, 0.0f,
					dist2Src + 50.0f, tilt, 0.0f);
			}
		}
	}

	@Override
	void ToBirdsEyeViewCam() {
		float tilt = isLandscape ? 25.0f : 40.0f;
		float viewDist = isLandscape ? 440.0f : 360.0f;
		// Uses the same tilt and distance choices as ChooseDisplayView, with the overview eye
		// fixed at z 25 and 50 units farther away.
		renderer.AnimateCameraTo(0.0f, camY2, 25.0f,
			0.0f, camY2, 0.0f,
			viewDist+50.0f, tilt, 0.0f);
	}

	@Override
	void FromBirdsEyeViewCam() {
		float tilt = isLandscape ? 25.0f : 40.0f;
		float viewDist = isLandscape ? 440.0f : 360.0f;
		// Returns to the striker-centred view while keeping the current camera yaw, so the
		// player's heading is preserved.
		renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
			aCoins[0].pos.x, camY1, aCoins[0].pos.y,
			viewDist, tilt, renderer.fCameraRotY);
	}

	@Override
	void RevertCueToReposition() {
		super.RevertCueToReposition();
		SetStatusMsg("恢复射手重新定位", 0, false);
	}

	@Override
	boolean PickCoin(Vector3f rayOrigin, Vector3f rayDirection, float eyeZ) {
		boolean ret = false;
		// Picking is possible only while the striker is being placed or shot. cuePicked is cleared
		// first so a failed pick cannot leave an old cue grab active. In the shoot state the ray
		// is tested against the cue stick around the striker; otherwise it is tested against the
		// game pieces.
		if(State == GameState.ePositionStriker || State == GameState.eShootStriker) {
			cuePicked = false;
			if(State == GameState.eShootStriker)
				ret = TryPickCueStick(0, StrikerCoin.radius, eyeZ, rayOrigin, rayDirection);
			else
				ret = TryPickGamePiece(rayOrigin, rayDirection, eyeZ);
		}
		return ret;
	}

	@Override
	void MoveCoin(MotionEvent event, Vector3f rayOrigin, Vector3f rayDirection, float dx, float dy, Vector2fFactory factoryV2F) {
		// Only ACTION_MOVE events in the two striker states are handled. The touch ray is
		// intersected with a horizontal plane (normal +Y, D = -4) to get the board point P.
		if((State == GameState.ePositionStriker || State == GameState.eShootStriker)
				&& event.getAction() == MotionEvent.ACTION_MOVE) {
			boolean valid = false;
			Vector3f planeNormal = renderer.vector3fFactoryUI.FetchInit(0.0f, 1.0f, 0.0f);
			float D = -4.0f;
			Vector3f P = renderer.vector3fFactoryUI.Fetch();
			// During the opening shot, dragging a coin other than the striker rotates the whole
			// arrangement by twice the x movement. For example, moving 5 units right adds 10° to
			// initOpeningShotAngle. angleStartX is then updated so the next move counts only from
			// this point.
			if(bOpeningShot && nPickedCoin > 0) {
				if(GetRayPlaneIntersection(rayOrigin, rayDirection, planeNormal, D, P)) {
					initOpeningShotAngle += (P.x - angleStartX) * 2.0f;
					if(networkPlay && gsvrClient != null)
						gsvrClient.ArrangeForOpeningShot(initOpeningShotAngle);
					ArrangeForOpeningShot();
					angleStartX = P.x;
					bStroke = false;
				}
			}
			else if(nPickedCoin == 0 && State == GameState.ePositionStriker) {
				// move the Striker
				if(GetRayPlaneIntersection(rayOrigin, rayDirection, planeNormal, D, P)) {
					PositionStriker(P);
					valid = true;
				}
			}
			else if(cuePicked && State == GameState.eShootStriker) {
				valid = PrepareShootStriker(aCoins[0], StrikerCoin.radius, dx, dy,
					rayOrigin, rayDirection);
			}
			// Releases the two vectors fetched above, whichever branch ran.
			renderer.vector3fFactoryUI.Release(2);
			// A successful move is sent to the game server only when the client allows a new
			// request. The stroke is sent as the offset from the picked coin to strokePt.
			if(valid && networkPlay && gsvrClient != null && gsvrClient.okToSendRequest())
				gsvrClient.PositionAndShootStriker(aCoins[nPickedCoin].pos.x,
					aCoins[nPickedCoin].pos.y,
					strokePt.x - aCoins[nPickedCoin].pos.x,
					strokePt.y - aCoins[nPickedCoin].pos.y,
					initOpeningShotAngle,
					(bStroke ? 1.0f : 0.0f),
					getCueSpinAndTilt(),
					GetCalledObjects(),
					false);
		}
	}

	@Override
	void DropCoin(boolean isTap, float x, float y) {
		if(State == GameState.ePositionStriker || State == GameState.eShootStriker) {
			// The final opening angle is sent on every drop, so the peer ends up with the last
			// rotation even if some move updates were skipped.
			if(bOpeningShot && networkPlay && gsvrClient != null)
				gsvrClient.ArrangeForOpeningShot(initOpeningShotAngle);
			cuePicked = false;
			if(nPickedCoin == 0) {
				// A striker dropped on a valid spot is locked in: its position is sent in network
				// play, the game moves to the shoot state with a matching D-pad mode, and the
				// striker becomes Active. When the drop spot is not valid, a stroke already in
				// progress starts the elastic stroke animation if that setting is on.
				if(State == GameState.ePositionStriker && IsStrikerPosValid()) {
					if(networkPlay && gsvrClient != null)
						gsvrClient.PositionAndShootStriker(aCoins[nPickedCoin].pos.x,
								aCoins[nPickedCoin].pos.y,
								strokePt.x - aCoins[nPickedCoin].pos.x,
								strokePt.y - aCoins[nPickedCoin].pos.y,
								initOpeningShotAngle,
								(bStroke ? 1.0f : 0.0f),
								getCueSpinAndTilt(),
								GetCalledObjects(),
								false);
					SetState(GameState.eShootStriker);
					dpadState = DPADState.eShootStriker;
					aCoins[0].eActive = Coin.Status.Active;
					if(selfPlayer)
						ballRepositioned = true;
				}
				else {
					if(bStroke && Settings.elasticShots)
						SetState(GameState.eBeginStroke);
				}
			}
			else {
				// stop Coin selection/positioning
				nStrokeCollCoin = -1;
				nPickedCoin = -1;
				bStroke = false;
			}
		}
	}

	@Override
	int GetReboundPoints(Vector2f P, Vector2f C, Vector2f[] pReboundPoints, Vector2f[] pReboundNormals, int coinIdx) {
		int cnt = 0;
		for(int i=0; i<NumPockets(); i++) {
			Vector2f P1 = walls[i].Pt1.add(walls[i].uNormal.mul(aCoins[coinIdx].GetRadius()));
			Vector2f P2 = walls[i].Pt2.add(walls[i].uNormal.mul(aCoins[coinIdx].GetRadius()));
			Vector2f S = P2.sub(P1).UnitVector();
			float D = P.sub(C).Dot(S);
			float E = P.sub(P1).Cross(S);
			float F = P1.sub(C).Cross(S);
			if(E*F >= 0.0f)
				continue;
			// K folds the restitution e into the reflection, so the bounce point moves along the
			// wall as e changes instead of sitting at the mirror point.
			float K = (e*F - E)/(e*D);
			float G = P1.y * S.x - P1.x * S.y;
			pReboundPoints[cnt] = new Vector2f();
			pReboundNormals[cnt] = new Vector2f();
			pReboundPoints[cnt].x = (S.x*(G - C.y*S.x + C.x*S.y + (C.x*S.x + C.y*S.y)*K) - K*G*S.y)/K;
			pReboundPoints[cnt].y = (pReboundPoints[cnt].x*S.y + G)/S.x;
			// The wall's unit normal is returned with each point; callers use it to split the
			// velocity into the component the bounce acts on.
			pReboundNormals[cnt].x = walls[i].uNormal.x;
			pReboundNormals[cnt].y = walls[i].uNormal.y;
			float L = pReboundPoints[cnt].sub(P1).Dot(S);
			if(L > 0.0f && L*L < P2.sub(P1).Length2())
				cnt++;
		}
		return cnt;
	}

	@Override
	void CreateCoins() {
		// The slot layout is fixed: index 0 is the striker, 1 is the Queen, 2 to 10 are 白色 and 11
		// to 19 are 黑色. The live, historical and copy arrays each get their own instances in the
		// same slots. The draw routines and the shot search index coins by these ranges.
		nPickedCoin = -1;
		// Coin statics are set before the VBOs are rebuilt, so the buffers are made with the
		// current network and spherical settings.
		CarromCoin.InitStatics(networkPlay, useSphericalCoins);
		StrikerCoin.InitStatics(networkPlay, useSphericalCoins);

		// Generate VBO Ids and load the VBOs with data
		if(Settings.useVBOs)
			ReinitCoinVBOs();

		// create relevant coins
		aCoins[0] = new StrikerCoin(useSphericalCoins);
		aCoinsHistorical[0] = new StrikerCoin(useSphericalCoins);
		aCoinsCopy[0] = new StrikerCoin(useSphericalCoins);
		aCoins[1] = new CarromCoin(Coin.Type.Queen, useSphericalCoins);
		aCoinsHistorical[1] = new CarromCoin(Coin.Type.Queen, useSphericalCoins);
		aCoinsCopy[1] = new CarromCoin(Coin.Type.Queen, useSphericalCoins);
		int j = 2;
		for(int i=0; i<9; i++, j++) {
			aCoins[j] = new CarromCoin(Coin.Type.白色, useSphericalCoins);
			aCoinsHistorical[j] = new CarromCoin(Coin.Type.白色, useSphericalCoins);
			aCoinsCopy[j] = new CarromCoin(Coin.Type.白色, useSphericalCoins);
		}
		for(int i=0; i<9; i++, j++) {
			aCoins[j] = new CarromCoin(Coin.Type.黑色, useSphericalCoins);
			aCoinsHistorical[j] = new CarromCoin(Coin.Type.黑色, useSphericalCoins);
			aCoinsCopy[j] = new CarromCoin(Coin.Type.黑色, useSphericalCoins);
		}
	}

	@Override
	public void ApplyModifiedSettings() {
		// The shape is toggled first so the statics below are computed for the new coin type.
		// Network games ignore the local restitution setting and use 0.9.
		if(useSphericalCoins != Settings.useSphericalCoins)
			ToggleSphericalCoins();
		e = (networkPlay ? 0.9f : Settings.restitution);
		CarromCoin.InitStatics(networkPlay, useSphericalCoins);
		StrikerCoin.InitStatics(networkPlay, useSphericalCoins);
		super.ApplyModifiedSettings();
	}

	@Override
	Vector2f GetBaseLinePosition(Vector2f p) {
		return p;
	}

	/**
	 * Tests whether a coin of coinIdx's radius can slide from P1 to P2 without touching another
	 * coin; it is treated as a capsule of radius rC + rO around the segment. When a blind stroke
	 * is flagged the check is skipped and the path counts as clear. Index 0 is never tested as an
	 * obstacle, and coinIdx itself is skipped.
	 */
	boolean IsCoinPathObstacleFree(Vector2f P1, Vector2f P2, int coinIdx) {
		boolean clear = true;
		if(! autoPlayerBlindStroke) {
			float rC = aCoins[coinIdx].GetRadius();
			float rO = CarromCoin.radius;
			Vector2f u = vector2fFactory.Fetch();
			Vector2f P1O = vector2fFactory.Fetch();
			Vector2f P2O = vector2fFactory.Fetch();
			P2.sub(P1, u);
			float lenP1P2 = u.Length();
			u.x /= lenP1P2; u.y /= lenP1P2;
			float rcro = rC + rO;
			// At the end points, the clearance is shrunk by 0.05, so coins just touching P1 or P2
			// do not count as blocking.
			float rcro1 = rcro - 0.05f;
			float rcro2 = rcro1*rcro1;
			for(int i=1; i<MAXCOINS; i++)
				if(i != coinIdx) {
					aCoins[i].pos.sub(P1, P1O);
					aCoins[i].pos.sub(P2, P2O);
					if(P1O.Length2() < rcro2 || P2O.Length2() < rcro2) {
						clear = false;
						break;
					}
					else {
						float p1odotu = P1O.Dot(u);
						// A coin whose projection on the path falls before P1 or past P2 is
						// ignored by the middle test; near the ends it was already covered by the
						// end-point distance check above.
						if(p1odotu < 0.0f || p1odotu > lenP1P2)
							continue;
						// A coin blocks the path only when its perpendicular distance from the
						// line is within the combined radius.
						if(Math.abs(P1O.Cross(u)) > rcro)
							continue;
						clear = false;
						break;
					}
				}
			// Releases the three vectors fetched above; this must stay inside the if block, where
			// they were fetched.
			vector2fFactory.Release(3);
		}
		return clear;
	}

	@Override
	boolean ComputeAutoplayerStroke(Vector2f[] positionAndStroke) {
		Vector2f S1 = arrPlayers[nCurPlayer].StrikerPt1.Clone();
		Vector2f S2 = arrPlayers[nCurPlayer].StrikerPt2.Clone();
		Vector2f P = null, P_R = null, P_I = null;
		Vector2f S;
		Vector2f B = null;
		Vector2f C = null, C_I = null;
		Vector2f[] reboundPoints = new Vector2f[6],
			reboundNormals = new Vector2f[6],
			strikerReboundPoints = new Vector2f[6],
			strikerReboundNormals = new Vector2f[6];
		Vector2f CP, S1C, S2C;
		Vector2f BC, RC;
		float curSCDist2, minSCDist;
		// Each team owns nine coins in consecutive slots.
		int nCoins = 9;
		int nCurPoint;
		int maxSteps, curStep;
		Vector2f baselinePos = null;
		Vector2f strokeVector = null;
		int targetCoin = 0, targetCoin_I = 0;
		float finalTargetVel = 0.0f, finalTargetVel_R = 0.0f, finalTargetVel_I = 0.0f;
		int i, k, j;
		int coinStartIdx;
		boolean useStrikerWallRebound, useCoinWallRebound, useIntermediateCoin, bSecondHalfOfBaseline;
		float minInitVel, initStrikerVel;
		float preCollStrikeVelAlongCollAxis;
		float preCollIncidentVel;
		int idxNearest, pocketNearest;
		float distNearest2, d2, OCdotCP, mostAcuteVal, minCosineAng, rndOff;
		float angOfIncidence, angOfIncidenceMin, angOfIncidenceMax;
		short pocketBits;
		long coinBits;

		autoPlayPointCount = 0;
		autoPlayerBlindStroke = false;

		// no stroke is computed when the team's coin count equals the full set
		if(nCoins == arrTeams[arrPlayers[nCurPlayer].nTeamIdx].nCoinCnt)
			return false;

		// dee2 is the squared sum of striker and coin radii. A baseline spot closer than this to
		// any active coin would overlap it.
		float dee2 = StrikerCoin.radius + CarromCoin.radius;
		dee2 *= dee2;

// The outer loop ends only through a labelled break, which happens once a shot is found or the
// fallback stroke is built.
tryAgain:
		while(true) {
			// Team 0 starts at slot 2 and team 1 at slot 11. When teams are swapped the mapping
			// flips: team 0 starts at 11 and team 1 at 2.
			coinStartIdx = 2;
			if(teamsSwapped)
				coinStartIdx += (nCoins - arrPlayers[nCurPlayer].nTeamIdx*nCoins);
			else
				coinStartIdx += arrPlayers[nCurPlayer].nTeamIdx*nCoins;

			// When at most two of the team's coins remain (for example nCoinCnt 7 gives 9 - 7 = 2)
			// and the Queen is still active, the search targets only slot 1.
			if((nCoins - arrTeams[arrPlayers[nCurPlayer].nTeamIdx].nCoinCnt) <= 2 && aCoins[1].eActive == Coin.Status.Active) {
				// queen needs to be potted
				nCoins = 1;
				coinStartIdx = 1;
			}

			useIntermediateCoin = useCoinWallRebound = useStrikerWallRebound = false;
			angOfIncidence = angOfIncidenceMin = 20.0f;
			angOfIncidenceMax = 40.0f;

			// The fallback aims from the first-quarter point of the baseline at the nearest active
			// team coin. If none is active it uses slot 2. The stroke is the vector to that coin
			// scaled by a random 1.2 to 2.2.
			if(bOpeningShot || autoPlayerBlindStroke) {
				// strike the nearest coin from the first quarter of the base-line
				baselinePos = GetBaseLinePosition(S1.add(S2.sub(S1).mul(0.25f)));
				idxNearest = 2;
				distNearest2 = 1000000.0f;
				for(k = 0, j=coinStartIdx; k<nCoins; k++, j++) {
					if(aCoins[j].eActive == Coin.Status.Active) {
						d2 = aCoins[j].pos.sub(baselinePos).Length2();
						if(d2 < distNearest2) {
							idxNearest = j;
							distNearest2 = d2;
						}
					}
				}

				// use random impact speed
				strokeVector = (aCoins[idxNearest].pos.sub(baselinePos)).mul(1.2f + (float)Math.random());
				autoPlayPoints[autoPlayPointCount++] = aCoins[idxNearest].pos;
				autoPlayPoints[autoPlayPointCount++] = baselinePos;
				break;
			}

			// try out all angles of incidence from minimum through maximum, in steps of 20 degrees
			// try directly from striker to hole; from striker to coin to hole; from striker to coin
			// hitting cushion then to hole
			while(true) {
				// minCosineAng is the smallest allowed cosine between the approach and the
				// required push direction. At 20° it is about 0.94, at 40° about 0.77 and at 60°
				// 0.5, so larger angles accept wider cuts.
				minCosineAng = Utils.cosf(Utils.DegToRad(angOfIncidence));
				for(i = 0, j=coinStartIdx; i<nCoins; i++, j++) {
					if(aCoins[j].eActive == Coin.Status.Active) {
						pocketBits = 0;
tryTargetNextClosestPocket:
						while(true) {
							// find nearest pocket to coin
							autoPlayPointCount = 0;
							pocketNearest = -1;
							distNearest2 = 1.0e20f;
							// pocketBits marks pockets already tried for this coin, so each pocket
							// is tried at most once. Pockets are taken nearest first. The
							// direct-path check is skipped in coin-rebound mode because that path
							// runs through a wall.
							for(k = 0; k<NumPockets(); k++) {
								if((1<<k & pocketBits) != 0)
									continue;
								d2 = pockets[k].sub(aCoins[j].pos).Length2();
								if(d2 < distNearest2 && (useCoinWallRebound || IsCoinPathObstacleFree(aCoins[j].pos, pockets[k], j))) {
									distNearest2 = d2;
									pocketNearest = k;
								}
							}
							if(pocketNearest == -1)
								break;
							pocketBits = (short)(1<<pocketNearest | pocketBits);
							P = pockets[pocketNearest].Clone();
							// use random target velocity
							finalTargetVel = 4.0f + 3.0f * (float)Math.random();
							targetCoin = j;
							if(Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS) {
								// compute inaccuracy
								float sk = Settings.eAPSkillLevel.getSkillF();
								// Below flawless skill, the target pocket point is moved by 1 to 1
								// + 10·skill units. The parity of int(100·rndOff) picks whether x
								// or y is moved. The speed is then scaled by 1 + k/5 for a random
								// integer k from -4 to 5, which gives a factor from 0.2 to 2.0.
								rndOff = (1.0f + 10.0f*sk*(float)Math.random());
								// randomly introduce an inaccuracy in the x-y direction
								if((((int)(100.0f*rndOff)) & 1) == 0)
									P.x += rndOff;
								else
									P.y += rndOff;
								// include random initial velocity
								finalTargetVel += (5 - (int)(Math.random() * 10)) * finalTargetVel/5.0f;
							}
							autoPlayPoints[autoPlayPointCount] = P;
							// check if rebound from wall
							// check if rebound is possible
							nCurPoint = -1;
							P_R = P;
							finalTargetVel_R = finalTargetVel;
							int numPoints = GetReboundPoints(P_R, aCoins[targetCoin].pos, reboundPoints, reboundNormals, targetCoin);
							// with coin rebounds, each rebound point is tried in turn
							while(true) {
								// In coin-rebound mode each rebound point is tried in turn. Points
								// closer than eight coin radii to the coin are skipped (d2 <
								// r²·64), and so are points without clear paths on both legs.
								if(! useStrikerWallRebound && useCoinWallRebound) {
									autoPlayPointCount = 1;
									while(++nCurPoint < numPoints) {
										// skip rebound points too close to the coin
										d2 = aCoins[targetCoin].pos.sub(reboundPoints[nCurPoint]).Length2();
										// ensure straight path from striking coin to rebound
										if(d2 < CarromCoin.radius*CarromCoin.radius*64.0f
											|| ! IsCoinPathObstacleFree(aCoins[targetCoin].pos, reboundPoints[nCurPoint], targetCoin)
											|| ! IsCoinPathObstacleFree(reboundPoints[nCurPoint], P_R, targetCoin))
											continue;
										// check if shot is possible after rebound from the wall
										float vpost = MinRequiredInitVel(P_R, reboundPoints[nCurPoint],
											finalTargetVel_R, aCoins[targetCoin].GetFriction());
										Vector2f vpostVec = P_R.sub(reboundPoints[nCurPoint]).UnitVector().mul(vpost);
										Vector2f vpostVecCollAxis = reboundNormals[nCurPoint].mul(vpostVec.Dot(
												reboundNormals[nCurPoint]));
										// Turns the speed needed after the bounce into the speed
										// needed before it. The normal component is divided by -e,
										// which undoes restitution and flips its sign. With e =
										// 0.9, a post-bounce normal component of 0.9 becomes -1.0
										// before the bounce.
										Vector2f vpreVec = vpostVec.sub(vpostVecCollAxis).add(
											vpostVecCollAxis.div(-e));
										P = reboundPoints[nCurPoint];
										autoPlayPoints[autoPlayPointCount] = P;
										finalTargetVel = vpreVec.Length();
										break;
									}
									// Once all rebound points are used, this break leaves the
									// rebound loop and the next-closest pocket is tried.
									if(nCurPoint >= numPoints)
										break;
								}
								C_I = null;
								P_I = null;
								finalTargetVel_I = finalTargetVel;
								targetCoin_I = targetCoin;
								coinBits = 0;
								// In intermediate-coin mode, C_I is where a striking coin's centre
								// must be to push the target toward P. P_I keeps the original
								// pocket point for the speed chain.
								if(! useCoinWallRebound && useIntermediateCoin) {
									// consider all possible striking vectors & directions
									C_I = StrikingCoinPreCollContactPos(CarromCoin.radius, CarromCoin.radius, P,
										aCoins[targetCoin].pos);
									P_I = P;
								}
								while(true) {
									if(! useCoinWallRebound && useIntermediateCoin) {
										// pick the active coin with the most acute approach to the contact point
										autoPlayPointCount = 1;
										CP = P_I.sub(C_I).UnitVector();
										int mostAcuteCoin = -1;
										mostAcuteVal = -1.0f;
										// Looks for the active coin, other than the target and any
										// coin already tried, whose approach to C_I lines up best
										// with the push direction, within the minimum angle.
										// coinBits marks the coins already tried.
										for(k = 1; k < MAXCOINS; k++) {
											if(k == targetCoin_I || ((1<<k) & coinBits) != 0)
												continue;
											if(aCoins[k].eActive != Coin.Status.Active)
												continue;
											OCdotCP = C_I.sub(aCoins[k].pos).UnitVector().Dot(CP);
											// check for minimum angle of incidence
											if(OCdotCP >= minCosineAng && OCdotCP > mostAcuteVal) {
												mostAcuteCoin = k;
												mostAcuteVal = OCdotCP;
											}
										}
										if(mostAcuteCoin == -1)
											// exhausted options for striking coin
											continue tryTargetNextClosestPocket;
										coinBits |= (1<<mostAcuteCoin);
										// ensure straight path from striking coin to its contact point
										if(! IsCoinPathObstacleFree(aCoins[mostAcuteCoin].pos, C_I, mostAcuteCoin))
											continue;
										// The speed chain runs backwards: the target's needed
										// start speed becomes the intermediate coin's needed speed
										// along the impact axis, then along its approach, then at
										// its resting place. That coin then becomes the striker's
										// target.
										minInitVel = MinRequiredInitVel(P_I, aCoins[targetCoin_I].pos,
											finalTargetVel_I, aCoins[targetCoin_I].GetFriction());
										preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, mostAcuteCoin, targetCoin_I);
										preCollIncidentVel =
											CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis,
												CP, C_I.sub(aCoins[mostAcuteCoin].pos).UnitVector());
										initStrikerVel = MinRequiredInitVel(C_I, aCoins[mostAcuteCoin].pos,
											preCollIncidentVel, aCoins[mostAcuteCoin].GetFriction());
										P = C_I;
										autoPlayPoints[autoPlayPointCount] = P;
										targetCoin = mostAcuteCoin;
										finalTargetVel = initStrikerVel;
									}
									// compute C, the striker coin's contact point when it strikes
									C = StrikingCoinPreCollContactPos(CarromCoin.radius, StrikerCoin.radius, P,
										aCoins[targetCoin].pos);
									autoPlayPointCount++;
									autoPlayPoints[autoPlayPointCount] = C;
									// In striker-rebound mode, B is stepped through 21 points from
									// S1 to S2. At each, the striker's rebound points toward C are
									// tested for approach angle and clear paths. The first one
									// that passes sets the shot.
									if(useStrikerWallRebound) {
										// step along the baseline until a usable rebound towards C is found
										autoPlayPointCount++;
										B = S1;
										maxSteps = 20;
										curStep = 0;
										while(curStep <= maxSteps) {
											nCurPoint = -1;
											numPoints = GetReboundPoints(C, B, strikerReboundPoints, strikerReboundNormals, 0);
											while(++nCurPoint < numPoints) {
												RC = C.sub(strikerReboundPoints[nCurPoint]).UnitVector();
												// ensure that path taken is close to P --> aCoins[targetCoin].pos
												CP = P.sub(C).UnitVector();
												if(RC.Dot(CP) < minCosineAng	// check for minimum angle of incidence
													|| ! IsCoinPathObstacleFree(B, strikerReboundPoints[nCurPoint], 0)
													|| ! IsCoinPathObstacleFree(strikerReboundPoints[nCurPoint], C, 0))
													// ensure straight path from striker to rebound and rebound to striking point
													continue;
												minInitVel = MinRequiredInitVel(P, aCoins[targetCoin].pos,
													finalTargetVel, aCoins[targetCoin].GetFriction());
												preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, 0, targetCoin);
												preCollIncidentVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis,
													CP, RC);
												float vpostR = MinRequiredInitVel(C, strikerReboundPoints[nCurPoint],
													preCollIncidentVel, aCoins[0].GetFriction());
												// check if shot is possible after rebound from the wall
												Vector2f vpostRVec = RC.UnitVector().mul(vpostR);
												Vector2f vpostRVecCollAxis = strikerReboundNormals[nCurPoint].mul(vpostRVec.Dot(
														strikerReboundNormals[nCurPoint]));
												Vector2f vpreRVec = vpostRVec.sub(vpostRVecCollAxis).add(
													vpostRVecCollAxis.div(-e));
												autoPlayPoints[autoPlayPointCount++] = strikerReboundPoints[nCurPoint];
												initStrikerVel = MinRequiredInitVel(strikerReboundPoints[nCurPoint], B,
													vpreRVec.Length(), aCoins[0].GetFriction());
												baselinePos = B;
												// The stroke vector is the unit direction from B to
												// the rebound point, scaled by the needed start
												// speed divided by 0.16.
												strokeVector = (strikerReboundPoints[nCurPoint].sub(B)).UnitVector().mul(initStrikerVel / 0.16f);
												autoPlayPoints[autoPlayPointCount++] = B;
												break tryAgain;

											}
											B = S1.add(S2.sub(S1).mul((float)++curStep/maxSteps));
											B = GetBaseLinePosition(B);
										}
									}
									else {
										// striker may be placed on the base-line; points B on S1 --> S2, such that
										// CB.CP > minangle-for-OC complies
										S1C = C.sub(S1).UnitVector();
										S2C = C.sub(S2).UnitVector();
										CP = P.sub(C).UnitVector();
										float S1CdotCP = S1C.Dot(CP);
										float S2CdotCP = S2C.Dot(CP);
										if(S1CdotCP >= 0.0f || S2CdotCP >= 0.0f) {
											if(S1CdotCP >= S2CdotCP)
												S = S1;
											else
												S = S2;
											bSecondHalfOfBaseline = false;
											while(true) {
												// ensure C, S, and all coins are clear of B
												B = aCoins[0].pos;
												maxSteps = 20;
												curStep = 0;
												while(curStep <= maxSteps) {
													BC = C.sub(B).UnitVector();
													if(BC.Dot(CP) >= minCosineAng) {
														// check if B is same as S or at least beyond a STRIKERCIRCLERADIUS distance
														minSCDist = STRIKERCIRCLERADIUS + aCoins[0].GetRadius();
														curSCDist2 = S.sub(B).Length2();
														// B is accepted only if it is within 0.05 of S
														// (squared distance up to 0.0025), or at least
														// STRIKERCIRCLERADIUS plus the striker radius away
														// from it. B must also overlap no active coin and
														// have a clear path to C.
														if(! (curSCDist2 > 0.0025f && curSCDist2 < minSCDist*minSCDist)) {
															// check if path is blocked (by coins) or any coin near B?
															for(k=1; k<MAXCOINS; k++)
																if(aCoins[k].eActive == Coin.Status.Active) {
																	d2 = B.sub(aCoins[k].pos).Length2();
																	if(d2 < dee2)
																		break;
																}
															// k reaches MAXCOINS only when the loop above found
															// no active coin within dee2 of B.
															if(k == MAXCOINS && IsCoinPathObstacleFree(B, C, 0)) {
																minInitVel = MinRequiredInitVel(P, aCoins[targetCoin].pos,
																	finalTargetVel, aCoins[targetCoin].GetFriction());
																preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, 0, targetCoin);
																preCollIncidentVel = CalcIncidentVelFromProjection(
																	preCollStrikeVelAlongCollAxis, CP, BC);
																initStrikerVel = MinRequiredInitVel(C, B, preCollIncidentVel,
																	aCoins[0].GetFriction());
																baselinePos = B;
																// A blind-flagged search uses a divisor of 0.1
																// instead of 0.16, which gives a stronger stroke for
																// the same needed speed.
																strokeVector = (BC).mul(initStrikerVel / (autoPlayerBlindStroke ? 0.1f : 0.16f));
																autoPlayPointCount++;
																autoPlayPoints[autoPlayPointCount++] = B;
																break tryAgain;
															}
														}
													}
													B = aCoins[0].pos.add(S.sub(aCoins[0].pos).mul((float)++curStep/maxSteps));
													B = GetBaseLinePosition(B);
												}
												if(! bSecondHalfOfBaseline) {
													bSecondHalfOfBaseline = true;
													if(S1CdotCP < S2CdotCP)
														S = S1;
													else
														S = S2;
												}
												else
													break;
											}
										}
									}
									// In coin-rebound mode, control returns to the rebound loop
									// for its next point. Direct shots go on to the next pocket.
									// Intermediate-coin mode loops again to pick the next most
									// acute coin.
									if(useCoinWallRebound)
										break;
									if(! useIntermediateCoin)
										continue tryTargetNextClosestPocket;
								}
							}
						}
					}
				}

				// move to next angle of current set-up
				if(angOfIncidence < angOfIncidenceMax) {
					angOfIncidence += 20.0f;
					continue;
				}

				// set up for next sequence of trials
				if(! (useStrikerWallRebound || useCoinWallRebound || useIntermediateCoin)) {
					// set up for single interim coin plus hole
					useIntermediateCoin = true;
					angOfIncidence = angOfIncidenceMin;
				}
				else if(! (useStrikerWallRebound || useCoinWallRebound)) {
					// set up for coin-rebound plus hole
					useStrikerWallRebound = useIntermediateCoin = false;
					useCoinWallRebound = true;
					angOfIncidence = angOfIncidenceMin;
				}
				else if(! useStrikerWallRebound) {
					// set up for striker-rebound plus hole
					useCoinWallRebound = useIntermediateCoin = false;
					useStrikerWallRebound = true;
					angOfIncidence = angOfIncidenceMin;
				}
				else if(angOfIncidence < 60.0f) {
					// final attempt with a wider angle of incidence
					angOfIncidenceMin = angOfIncidenceMax = angOfIncidence = 60.0f;
					useStrikerWallRebound = useCoinWallRebound = useIntermediateCoin = false;
				}
				else if(! autoPlayerBlindStroke) {
					// if that also fails, try a blind stroke
					angOfIncidence = angOfIncidenceMin = 20.0f;
					useStrikerWallRebound = useCoinWallRebound = useIntermediateCoin = false;
					autoPlayerBlindStroke = true;
				}
				else {
					// fall back to the blind stroke from the base-line
					continue tryAgain;
				}
			}
		}
		
		// limit the stroke speed
		if(strokeVector.Length2() > 40000.0f) {
			float len2 = 40000.0f;
			strokeVector = strokeVector.UnitVector().mul(Utils.sqrtf(len2));
		}
		positionAndStroke[0] = baselinePos;
		positionAndStroke[1] = strokeVector;

		return true;
	}

	int NumPockets() {
		// Only four pockets and four walls take part in pocket searches and rebound tests.
		return 4;
	}

	void DrawCoinsES2(boolean collTargetOnly) {
		// Each coin class uses its VBO only when the setting is on and its buffers exist;
		// otherwise the client-side mesh buffers are used.
		boolean useVBOs = (Settings.useVBOs && StrikerCoin.vboInfo != null);
		boolean useVBOs2 = (Settings.useVBOs && CarromCoin.vboInfo != null);

		// Flat coins are drawn in groups, with one colour uniform per group: the Queen, then slots
		// 11 to 19 in slot 11's colour, then slots 2 to 10 in slot 2's colour. Every coin in a
		// group therefore shows its first coin's colour. The element buffer is bound to the same
		// buffer id as the vertex data.
		if(! useSphericalCoins) {
			// draw all the flat carrom coins
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0.0f, 0.0f);
			if(useVBOs2) {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, CarromCoin.vboInfo.VBOs[0]);
				GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,
					0, CarromCoin.vboInfo.offV());
				GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false,
					0, CarromCoin.vboInfo.offT());
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, CarromCoin.vboInfo.VBOs[0]);
			}
			else {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,
					0, CarromCoin.mesh.verticesBuf);
				GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 
					0, CarromCoin.mesh.texCoordsBuf);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			}
	
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Coin.coinTexIDs[0]);
			float[] meshColor = aCoins[1].meshColor;
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
			aCoins[1].Render(gl, true, false);
			meshColor = aCoins[11].meshColor;
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
			for(int i=11; i<MAXCOINS; i++)
				aCoins[i].Render(gl, true, false);
			meshColor = aCoins[2].meshColor;
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
			for(int i=2; i<11; i++)
				aCoins[i].Render(gl, true, false);

			// draw the striker coin
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
			if(useVBOs) {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
				GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,
					0, StrikerCoin.vboInfo.offV());
				GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false,
					0, StrikerCoin.vboInfo.offT());
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
			}
			else {
				GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,
					0, StrikerCoin.mesh.verticesBuf);
				GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 
					0, StrikerCoin.mesh.texCoordsBuf);
			}
			aCoins[0].Render(gl, true, false);
		}
		else {
			// render spherical coins
			GLES20.glDisableVertexAttribArray(Shaders.sceneShader.vertexPositionAttribute);
			GLES20.glDisableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
			GLES20.glUseProgram(Shaders.gamePieceShader.program);
			renderer.SetInverseCameraMatrix();
			GLES20.glEnableVertexAttribArray(Shaders.gamePieceShader.vertexPositionAttribute);
			GLES20.glEnableVertexAttribArray(Shaders.gamePieceShader.vertexNormalAttribute);
			GLES20.glEnableVertexAttribArray(Shaders.gamePieceShader.textureCoordAttribute);
			GLES20.glUniform1i(Shaders.gamePieceShader.samplerCubeMapUniform, 1);	// texture unit 1
			GLES20.glUniform1i(Shaders.gamePieceShader.samplerUniform, 0);	// texture unit 0
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			// Reflections are bound on unit 1 only when reflections are on and this is not a
			// collision-target pass; otherwise texture 0 is bound there.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, (collTargetOnly ? 0 : (Settings.ballReflections ? SkyBox.cubeMapTextureID : 0)));

			if(useVBOs) {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
				GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,
					0, StrikerCoin.vboInfo.offV());
				GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexNormalAttribute, 3, GLES20.GL_FLOAT, false,
					0, StrikerCoin.vboInfo.offN());
				GLES20.glVertexAttribPointer(Shaders.gamePieceShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false,
					0, StrikerCoin.vboInfo.offT());
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
			}
			else {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false,
					0, StrikerCoin.mesh.verticesBuf);
				GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexNormalAttribute, 3, GLES20.GL_FLOAT, false,
					0, StrikerCoin.mesh.normalsBuf);
				GLES20.glVertexAttribPointer(Shaders.gamePieceShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 
					0, StrikerCoin.mesh.texCoordsBuf);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			}

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Coin.coinTexIDs[0]);
			GLES20.glUniform3f(Shaders.gamePieceShader.ambientColorUniform, 0.38f, 0.38f, 0.38f);
			Shaders.computeEyeSpaceLightDir(Settings.lightPosDefault);
			GLES20.glUniform3fv(Shaders.gamePieceShader.lightingDirectionUniform, 1, Shaders.adjustedLightDir, 0);
			DrawBallsES2();

			GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.vertexPositionAttribute);
			GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.vertexNormalAttribute);
			GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.textureCoordAttribute);

			// for subsequent rendering
			GLES20.glUseProgram(Shaders.sceneShader.program);
			GLES20.glEnableVertexAttribArray(Shaders.sceneShader.vertexPositionAttribute);
			GLES20.glEnableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
		}
	}

	@Override
	void DrawCoins(boolean collTargetOnly) {
		// GLES2 has its own routine. The code below uses the fixed-function pipeline with texture
		// matrices instead of texture-transform uniforms.
		if(Settings.usingGLES2)
			DrawCoinsES2(collTargetOnly);
		else {
			boolean useVBOs = (Settings.useVBOs && StrikerCoin.vboInfo != null);
			boolean useVBOs2 = (Settings.useVBOs && CarromCoin.vboInfo != null);

			if(! useSphericalCoins) {
				// draw all the flat carrom coins
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.0f, 0.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				if(useVBOs2) {
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, CarromCoin.vboInfo.VBOs[0]);
					gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, CarromCoin.vboInfo.offV());
				}
				else
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, CarromCoin.mesh.verticesBuf);
				// When no coin texture exists, 2D texturing is turned off while coins are drawn,
				// and turned back on below.
				if(Coin.coinTexIDs[0] != 0) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, Coin.coinTexIDs[0]);
					if(useVBOs2)
						gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CarromCoin.vboInfo.offT());
					else
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CarromCoin.mesh.texCoordsBuf);
				}
				else
					gl.glDisable(GL10.GL_TEXTURE_2D);
				if(useVBOs2)
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, CarromCoin.vboInfo.VBOs[0]);
				float[] meshColor = aCoins[1].meshColor;
				gl.glColor4f(meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
				aCoins[1].Render(gl, false, false);
				meshColor = aCoins[11].meshColor;
				gl.glColor4f(meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
				for(int i=11; i<MAXCOINS; i++)
					aCoins[i].Render(gl, false, false);
				meshColor = aCoins[2].meshColor;
				gl.glColor4f(meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
				for(int i=2; i<11; i++)
					aCoins[i].Render(gl, false, false);
				// Buffer bindings are reset to 0 after each group so later client-side pointers
				// are not read as buffer offsets.
				if(useVBOs2) {
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				}
	
				// draw the striker coin
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				if(useVBOs) {
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
					gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, StrikerCoin.vboInfo.offV());
					gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StrikerCoin.vboInfo.offT());
				}
				else {
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StrikerCoin.mesh.verticesBuf);
					gl.glNormalPointer(GL11.GL_FLOAT, 0, StrikerCoin.mesh.normalsBuf);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StrikerCoin.mesh.texCoordsBuf);
				}
				if(useVBOs)
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
				aCoins[0].Render(gl, false, false);
				if(useVBOs) {
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				}
				if(Coin.coinTexIDs[0] == 0)
					gl.glEnable(GL10.GL_TEXTURE_2D);
			}
			else {
				// render spherical coins
				gl.glEnable(GL10.GL_LIGHTING);
				gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
				if(useVBOs) {
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
					gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, StrikerCoin.vboInfo.offV());
					gl11.glNormalPointer(GL11.GL_FLOAT, 0, StrikerCoin.vboInfo.offN());
				}
				else {
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StrikerCoin.mesh.verticesBuf);
					gl.glNormalPointer(GL11.GL_FLOAT, 0, StrikerCoin.mesh.normalsBuf);
				}
				if(Coin.coinTexIDs[0] != 0) {
					if(useVBOs)
						gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StrikerCoin.vboInfo.offT());
					else
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StrikerCoin.mesh.texCoordsBuf);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, Coin.coinTexIDs[0]);
				}
				else
					gl.glDisable(GL10.GL_TEXTURE_2D);
				if(Settings.ballReflections && renderer.supportsCubeMap && renderer.maxTexUnits > 1) {
					if(renderer.supportsReflectionMapGen)
						DrawBallsCubeMap();
					else
						DrawBallsCubeMapSimul();
				}
				else {
					if(useVBOs)
						gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
					DrawBalls();
				}
				if(useVBOs) {
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				}
				// The texture matrix is reset so the strip transforms used for the balls do not
				// carry over to later drawing.
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.0f, 0.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				if(Coin.coinTexIDs[0] == 0)
					gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
				gl.glDisable(GL10.GL_LIGHTING);
			}
		}
	}

	/**
	 * Adds cube-map reflections without texture generation. Unit 1 reads each vertex normal as a
	 * 3D cube coordinate. Its texture matrix is loaded with each coin's curRotMatrix so the
	 * reflection turns with the coin. Unit 0's texture matrix selects the atlas strip, and GL_ADD
	 * adds the two.
	 */
	protected void DrawBallsCubeMapSimul() {
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnable(GLES20.GL_TEXTURE_CUBE_MAP);
		gl.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);

		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		if(Settings.useVBOs && StrikerCoin.vboInfo != null) {
			gl11.glTexCoordPointer(3, GL10.GL_FLOAT, 0, StrikerCoin.vboInfo.offN());
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);
		}
		else
			gl.glTexCoordPointer(3, GL10.GL_FLOAT, 0, StrikerCoin.mesh.normalsBuf);

		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glLoadMatrixf(aCoins[0].curRotMatrix, 0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.0f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		aCoins[0].Render(gl, false, true);

		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glLoadMatrixf(aCoins[1].curRotMatrix, 0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.25f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		aCoins[1].Render(gl, false, true);

		// Unit 0's strip matrix is set once per group, before the loop. Inside the loop only unit
		// 1's matrix changes, because glMatrixMode(GL_TEXTURE) acts on whichever texture unit is
		// active.
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.5f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		for(int i=2; i<11; i++) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glActiveTexture(GL10.GL_TEXTURE1);
			gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			aCoins[i].Render(gl, false, true);
		}

		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.75f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		for(int i=11; i<MAXCOINS; i++) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glActiveTexture(GL10.GL_TEXTURE1);
			gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			aCoins[i].Render(gl, false, true);
		}

		// Unit 1 is switched off and both the active and client-active units are set back to 0, as
		// the rest of the drawing code expects.
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GLES20.GL_TEXTURE_CUBE_MAP);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
	}

	/**
	 * Uses hardware reflection-map texture generation on unit 1. Unit 1's texture matrix is
	 * rotated by the negated camera pitch and the negated yaw plus lookAtAng, so the reflections
	 * follow the camera. DrawBalls then sets unit 0's strip matrices.
	 */
	protected void DrawBallsCubeMap() {
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnable(GLES20.GL_TEXTURE_CUBE_MAP);
		gl.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);

		((GL11ExtensionPack)gl).glTexGeni(GLES11Ext.GL_TEXTURE_GEN_STR_OES, GLES11Ext.GL_TEXTURE_GEN_MODE_OES, GLES11Ext.GL_REFLECTION_MAP_OES);
		gl.glEnable(GLES11Ext.GL_TEXTURE_GEN_STR_OES);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);

		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glRotatef(-renderer.fCameraRotX, renderer.cubeMapPitchAxis[0], renderer.cubeMapPitchAxis[1],
			renderer.cubeMapPitchAxis[2]);
		gl.glRotatef(-renderer.fCameraRotY - renderer.lookAtAng, 0f, 1f, 0f);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		if(Settings.useVBOs && StrikerCoin.vboInfo != null)
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, StrikerCoin.vboInfo.VBOs[0]);

		DrawBalls();

		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisable(GLES20.GL_TEXTURE_CUBE_MAP);
		gl.glDisable(GLES11Ext.GL_TEXTURE_GEN_STR_OES);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
	}

	/**
	 * Each group maps texture v into its quarter of the atlas: v' = 0.25·v + offset. The striker
	 * uses 0 to 0.25, the Queen 0.25 to 0.5, slots 2 to 10 use 0.5 to 0.75 and slots 11 to 19 use
	 * 0.75 to 1.
	 */
	protected void DrawBalls() {
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.0f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		aCoins[0].Render(gl, false, true);

		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.25f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		aCoins[1].Render(gl, false, true);

		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.5f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		for(int i=2; i<11; i++)
			aCoins[i].Render(gl, false, true);

		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.75f, 0.0f);
		gl.glScalef(1.0f, 0.25f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		for(int i=11; i<MAXCOINS; i++)
			aCoins[i].Render(gl, false, true);
	}

	void DrawBallsES2() {
		// The uniform holds scale (x, y) then offset (x, y), giving the same quarter strips as
		// DrawBalls.
		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, 1.0f, 0.25f, 0.0f, 0.0f);
		aCoins[0].Render(gl, false, true);

		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, 1.0f, 0.25f, 0.00f, 0.25f);
		aCoins[1].Render(gl, false, true);

		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, 1.0f, 0.25f, 0.00f, 0.5f);
		for(int i=2; i<11; i++)
			aCoins[i].Render(gl, false, true);

		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, 1.0f, 0.25f, 0.0f, 0.75f);
		for(int i=11; i<MAXCOINS; i++)
			aCoins[i].Render(gl, false, true);
	}

	protected void RenderBoard(Mesh mesh) {
		if(Settings.usingGLES2) {
			// The board is drawn as component 0 with its own texture, untinted, and with an
			// identity texture transform.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[0]);
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0.0f, 0.0f);
			RenderComponentES2(mesh, 0, true, false);
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
			gl.glMatrixMode(GL10.GL_TEXTURE);		
			gl.glLoadIdentity();
			gl.glTranslatef(0.0f, 0.0f, 0.0f);
			RenderComponent(mesh, 0, true, false);
		}
	}

	protected void RenderBorder(Mesh mesh) {
		if(Settings.usingGLES2) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[1]);
			// Shadows use a small corner of the border texture: scale 0.24, offset (0.755, 0.005).
			if(Settings.showShadows) {
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.24f, 0.24f, 0.755f, 0.005f);
				RenderShadowsES2();
			}
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[1]);
			if(Settings.showShadows) {
				gl.glMatrixMode(GL10.GL_TEXTURE);		
				gl.glLoadIdentity();	
				gl.glTranslatef(0.755f, 0.005f, 0.0f);
				gl.glScalef(0.24f, 0.24f, 1.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);

				RenderShadows();
			}
		}

		// The cue is drawn while the player shoots, or while a network or auto-play stroke is
		// animated, but only when the striker is Active.
		if((State == GameState.eShootStriker || ((State == GameState.eNetworkPlayerActive
				|| State == GameState.eAutoPlayAnimateStroke) && bStroke)) && aCoins[0].eActive == Coin.Status.Active) {
			// draw the cue stick behind the striker
			Coin stkrCoin = aCoins[0];
			Vector2f xAxis = vector2fFactory.FetchInit(1.0f, 0.0f);
			Vector2f strikeDir = vector2fFactory.Fetch();
			// For other players the direction and pull-back come from strokePt. cueTipOffset is
			// half the distance: a strokePt 10 units away gives 5. The division is skipped at zero
			// length.
			if(! selfPlayer) {
				strokePt.sub(stkrCoin.pos, strikeDir);
				cueTipOffset = strikeDir.Length();
				if(cueTipOffset > 0.0f)
					strikeDir.mulInPlace(1.0f/cueTipOffset);
				cueTipOffset /= 2.0f;
			}
			else {
				cueTarget.sub(stkrCoin.pos, strikeDir);
				strikeDir.Normalize();
			}
			// angle between strike direction and positive x-axis
			float ang = Utils.RadToDeg(Utils.acosf(Math.max(-1.0f, Math.min(1.0f, xAxis.Dot(strikeDir)))));
			if(xAxis.Cross(strikeDir) < 0.0f)
				ang = -ang;
			// The player's own aim is measured relative to the view, so the view rotation is
			// subtracted here. The same rotation is applied back to strikeDir before strokePt is
			// computed.
			if(selfPlayer)
				ang -= (birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY);

			if(Settings.usingGLES2) {
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.745f, 0.35f, 0.0f, 0.45f);
				Shaders.pushModelView();
				// The cue is placed at the striker centre, turned about Y to the aim, tilted about
				// Z by the cue tilt, and then pulled back along its local -X. Its tip sits the
				// striker radius plus cueTipOffset behind the centre.
				MatrixF.translateM(Shaders.mvMatrix.f, stkrCoin.pos.x, stkrCoin.boardBaseY + stkrCoin.centerOffset, stkrCoin.pos.y);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, ang, 0.0f, 1.0f, 0.0f);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, -fCueTilt, 0.0f, 0.0f, 1.0f);
				// move the cue back from the striker by its radius plus the tip offset
				MatrixF.translateM(Shaders.mvMatrix.f, -(StrikerCoin.radius + cueTipOffset), 0.0f, 0.0f);
				Shaders.SetSceneMatrixUniforms();
				RenderComponentES2(cueMesh, 2, true, false);
				Shaders.popModelView();
			}
			else {
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.45f, 0.0f);
				gl.glScalef(0.745f, 0.35f, 1.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glPushMatrix();
				gl.glTranslatef(stkrCoin.pos.x, stkrCoin.boardBaseY + stkrCoin.centerOffset, stkrCoin.pos.y);
				gl.glRotatef(ang, 0.0f, 1.0f, 0.0f);
				gl.glRotatef(-fCueTilt, 0.0f, 0.0f, 1.0f);
				// move the cue back from the striker by its radius plus the tip offset
				gl.glTranslatef(-(StrikerCoin.radius + cueTipOffset), 0.0f, 0.0f);
				RenderComponent(cueMesh, 2, true, false);
				gl.glPopMatrix();
			}

			if(selfPlayer) {
				// The camera is re-aimed once after a reposition; ballRepositioned is cleared
				// below after the cue is drawn.
				if(ballRepositioned && ! birdsEyeView)
					renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
						stkrCoin.pos.x, camY1, stkrCoin.pos.y,
						-1.0f, -1.0f, renderer.fCameraRotY);
				if(bStroke) {
					// compute the stroke target point
					// use the stroked vector from Center of the Striker
					strikeDir.Rotate2DInPlace(Utils.DegToRad(birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY));
					try {
						// strokePt lies maxCuePower times the pull-back from the striker centre.
						// With 1.4 and an offset of 10 it is 14 units away, along the rotated aim.
						strokePt.x = stkrCoin.pos.x + maxCuePower*cueTipOffset*strikeDir.x;
						strokePt.y = stkrCoin.pos.y + maxCuePower*cueTipOffset*strikeDir.y;
					}
					catch(Exception e) {
						nStrokeCollCoin = -1;
					}
					if(networkPlay && gsvrClient != null && gsvrClient.okToSendRequest()) {
						gsvrClient.PositionAndShootStriker(stkrCoin.pos.x,
								stkrCoin.pos.y,
								strokePt.x - stkrCoin.pos.x,
								strokePt.y - stkrCoin.pos.y,
								initOpeningShotAngle,
								(bStroke ? 1.0f : 0.0f),
								getCueSpinAndTilt(),
								GetCalledObjects(),
								false);
					}
				}
			}
			// Releases the two vectors fetched for the cue direction.
			vector2fFactory.Release(2);
			ballRepositioned = false;
		}

		// The border is drawn last, as component 1, using the left 0.745 of its texture width.
		if(Settings.usingGLES2) {
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.745f, 1.0f, 0.0f, 0.0f);
			Shaders.SetSceneMatrixUniforms();
			RenderComponentES2(mesh, 1, true, false);
		}
		else {
			gl.glMatrixMode(GL10.GL_TEXTURE);		
			gl.glLoadIdentity();	
			gl.glTranslatef(0.0f, 0.0f, 0.0f);
			gl.glScalef(0.745f, 1.0f, 1.0f);
			RenderComponent(mesh, 1, true, false);
			gl.glLoadIdentity();	
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
	}
}
