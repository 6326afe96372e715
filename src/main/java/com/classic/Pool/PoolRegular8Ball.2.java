package com.classic.Pool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

public class PoolRegular8Ball extends GameBoard {

	/**
	 * Float.MIN_VALUE marks that no close-up view is active; any other value is the pitch to
	 * restore when leaving it.
	 */
	protected float oldCameraPitch = Float.MIN_VALUE;
	
	//Pocket and Wall parameters
 	Vector2f[] pockets = new Vector2f[6];				// Pocket centers
	Wall[]     walls   = new Wall[24];					// Wall segments	
	Vector2f   headSpot= new Vector2f(0.0f, 0.0f);		// Striker's position when in hands
	Vector2f   footSpot= new Vector2f(0.0f, 0.0f);		// Footspot is where the BIG triangle starts.
	float tableScale = 1.0f;							// Scale of table relative to standard
	int tableOpen = 0;
	protected String gameName = "游戏";
	protected int tryCalledPocket = -1;
	protected int cueBallIdx = 0;

	// Position of the ball the camera turns toward for the current player
	protected Vector2f nextCameraTarget = new Vector2f();
	
	@Override
	boolean ResetGame(boolean bClearPoints, boolean switchPlayers){
		nNumBreakShots = 1;
		nReposCnt = 0;
		nReposIdx = -1;
		ballInHand = 1;
		tableOpen = 0;

		// The rack config is read before ArrangeForOpeningShot so the value synced to the network
		// is the one in use before the balls are rebuilt.
		String tmpRack = rackConfig;
		ArrangeForOpeningShot();					// Create balls and place them in opening positions
		if ( networkPlay && gsvrClient!=null && gsvrClient.virtualBoard != null )
			SyncRackConfig(tmpRack);

		// Reset the players
		GameBoard.Team team1 = arrTeams[0];
		GameBoard.Team team2 = arrTeams[1];
	    team1.nTotalPoints = 0;
	    team2.nTotalPoints = 0;

		// Everything else
		return super.ResetGame(bClearPoints, switchPlayers);	// Do base class tasks
	}
	
	@Override
	void AssignNextPlayer(boolean bContinuePlayer){

		SetState(GameState.eAssignNextPlayer);

		if (!bContinuePlayer)
			nCurPlayer = GetNextPlayer();

		selfPlayer = isSelfPlayer();
		
		// Notify who gets the opening shot permission
		if ( bOpeningShot ){
			if (nNumBreakShots > 0){
				String s = String.format("%s 将先开球", GetPlayerName(nCurPlayer));
				SetStatusMsg(s, 0);
			}else{
				bOpeningShot = false;
				ClearStatusMsg();
			}
		}

		// Reset camera view offsets
		cueTarget.x = cueTarget.y = 0;				// Set to the default view
		// The target is set before the camera is animated so GetCameraTargetRotationAngle uses the
		// current player's group.
		SetNextCameraTarget();
		cueTipOffset = 0.0f;
		cuePicked = false;
		setCueTiltF( 2.0f, true );
		setCueTipImpactOffset( 128, 128, true );
		ResumeNextPlayer();
		ChooseDisplayView();
		UpdateScorePanel();
	}

	// The camera mode depends on whether it is player's or opponent's turn.
	@Override
	void ChooseDisplayView(){
		final float SHORT_CAMDIST = 440.0f;				// Landscape orientation
		final float SHORT_CAMDIST2 = SHORT_CAMDIST - 50.0f;	// Portrait orientation
		final float MIN_CAMTILT = 40.0f;				// Portrait orientation
		final float MAX_CAMTILT = 15.0f;				// Landscape orientation

		selfPlayer = isSelfPlayer();
		
		if ( birdsEyeView ) {
			ToBirdsEyeViewCam();
		}else{
			float tilt = (isLandscape ? MAX_CAMTILT : MIN_CAMTILT);
			float dist2Src = (isLandscape ? SHORT_CAMDIST : SHORT_CAMDIST2);
			
			if (selfPlayer)
				renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y, aCoins[cueBallIdx].pos.x, camY1, aCoins[cueBallIdx].pos.y,
					tableScale * dist2Src, tilt, GetCameraTargetRotationAngle());
			else{
				// Proportionately increase the viewing distance where the table shape is a hexagon
				float f = (tableShape == GameSelection.PoolTableShapes.六角形 ? 250.0f : 200.0f);
				renderer.AnimateCameraTo(footSpot.x, camY2, footSpot.y, 0, camY2, 0, tableScale * (dist2Src + f),  tilt, 0.0f);
			}
		}
	}
	
	protected float GetCameraTargetRotationAngle(){
		Vector2f v1 = vector2fFactory.FetchInit(0.0f, 0.0f);
		Vector2f v2 = vector2fFactory.FetchInit(nextCameraTarget.x, nextCameraTarget.y);
		v1.subInPlace(aCoins[cueBallIdx].pos);
		v1.Normalize();
		v2.subInPlace(aCoins[cueBallIdx].pos);
		v2.Normalize();
		// The dot product is clamped to [-1, 1] because rounding after Normalize can push it just
		// outside, where acos would give NaN.
		float ang = Utils.RadToDeg( Utils.acosf( Math.max(-1.0f, Math.min(1.0f, v1.Dot(v2))) ) );
		// The sign of the cross product picks the turning direction, so the camera turns the
		// shorter way toward the target.
		if ( v1.Cross(v2) > 0.0f )
			ang = -ang;
		// Both vectors taken above go back to the factory here; the count must match the number of
		// FetchInit calls.
		vector2fFactory.Release(2);

		// NaN can still come from normalizing a zero vector, as when the cue ball sits on the
		// table origin or on the target ball; the camera then does not turn.
		if ( Float.isNaN(ang) )
			ang = 0.0f;

		return ang;
	}
	
	// Specifies the camera focus target that will be rotated when instructed.
	@Override
	protected void SetNextCameraTarget(){
		
		int nBallID = 1;
		int nLookUpRange = 7;

		// tableOpen 1 gives player 0 balls 1-7 and player 1 balls 9-15; tableOpen 2 swaps them.
		// With tableOpen 0 all fifteen object balls are searched from 1.
		if (( tableOpen == 1 && nCurPlayer == 0) ||
			( tableOpen == 2 && nCurPlayer == 1)){
			nBallID = 1;
			nLookUpRange = 7;
		}else if (( tableOpen == 1 && nCurPlayer == 1 ) || 
			( tableOpen == 2 && nCurPlayer == 0 )){
			nBallID = 9;
			nLookUpRange = 7;
		}else if ( tableOpen == 0 ){
			nBallID = 1;
			nLookUpRange = 15;
		}
		
		int i=0;
		// Scans forward from nBallID for the first active ball; with tableOpen 0 this passes ball
		// 8 on the way, so the 8 can be chosen while lower balls are gone.
		while ( i<nLookUpRange ){
			if ( aCoins[nBallID].eActive == Coin.Status.Active )
				break;
			++nBallID;
			++i;
		}

		// When no ball in the group is active the camera turns toward ball 8.
		if ( i>=nLookUpRange )
			nBallID = 8;

		nextCameraTarget.CopyOf(aCoins[nBallID].pos);
	}

	// Sets the camera motion to lift to top-down view
	@Override
	void ToBirdsEyeViewCam(){
		final float SHORT_CAMDIST = 440.0f;				// Landscape orientation
		final float SHORT_CAMDIST2 = SHORT_CAMDIST - 50.0f;	// Portrait orientation
		final float MIN_CAMTILT = 40.0f;				// Portrait orientation
		final float MAX_CAMTILT = 15.0f;				// Landscape orientation

		float tilt = (isLandscape ? MAX_CAMTILT : MIN_CAMTILT);
		float dist2Src = (isLandscape ? SHORT_CAMDIST : SHORT_CAMDIST2);
			// Proportionately increase the viewing distance where the table shape is a hexagon
		float f = (tableShape == GameSelection.PoolTableShapes.六角形 ? 250.0f : 200.0f);
		renderer.AnimateCameraTo(footSpot.x, camY2, footSpot.y, 0, camY2, 0, tableScale * (dist2Src + f), tilt, 0.0f);
	}

	// Sets the camera motion back to normal view
	@Override
	void FromBirdsEyeViewCam(){
		final float SHORT_CAMDIST = 440.0f;				// Landscape orientation
		final float SHORT_CAMDIST2 = SHORT_CAMDIST - 50.0f;	// Portrait orientation
		final float MIN_CAMTILT = 40.0f;				// Portrait orientation
		final float MAX_CAMTILT = 15.0f;				// Landscape orientation

		float tilt = (isLandscape ? MAX_CAMTILT : MIN_CAMTILT);
		float dist2Src = (isLandscape ? SHORT_CAMDIST : SHORT_CAMDIST2);
		renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y, aCoins[cueBallIdx].pos.x, camY1, aCoins[cueBallIdx].pos.y,
			tableScale * dist2Src, tilt, renderer.fCameraRotY);
	}

	// Do game-specific tasks when this method is called.
	@Override
	void ResumeNextPlayer(){

		shotTimedOut = false;
		// Called once first so a network or computer turn still starts from the default striker
		// state and shot timer; the state set after overrides it.
		SetDefaultNextPlayerState();
		if ( networkPlay )
			SetState(GameState.eNetworkPlayerActive);
		else if ( arrPlayers[nCurPlayer].bComputer )
			SetState(GameState.eAutoPlayBegin);
		else
			SetDefaultNextPlayerState();

		firstCollIdx = -1;
	}
	
	// Sets the initial state for the current player's turn.
	@Override
	void SetDefaultNextPlayerState(){
		if ( bOpeningShot ){
			SetState(GameState.ePositionStriker);
			dpadState = DPADState.ePositionStriker;
		}else{
			SetState(GameState.eShootStriker);
			dpadState = DPADState.eShootStriker;
		}

		// A cue ball already marked for repositioning is moved to the head spot and forces
		// placement, even outside the opening shot.
		if ( aCoins[cueBallIdx].eActive == Coin.Status.RePosition ){
			SpotCueBall();
			SetState(GameState.ePositionStriker);
			dpadState = DPADState.ePositionStriker;
		}else{
			// Have we got to reposition the striker?
			aCoins[cueBallIdx].eActive = (State == GameState.eShootStriker ? Coin.Status.Active: Coin.Status.RePosition);
		}
		// Only during shooting is the cue ball preselected; -1 means nothing is picked.
		nPickedCoin = (State == GameState.eShootStriker ? cueBallIdx : -1);
		shotBeginTick = SystemClock.elapsedRealtime();
		shotTimedOut = false;
	}

	// Places ball in starting position
	void SpotCueBall(){
		aCoins[cueBallIdx].pos.x = headSpot.x;
		aCoins[cueBallIdx].pos.y = headSpot.y;
		aCoins[cueBallIdx].curBaseY = aCoins[cueBallIdx].boardBaseY;
	}
	
	// ----------------------
	// 3. Text message handling
	// ----------------------
	@Override
	protected String GetCueSpinAndTiltText(){
		return String.format("%.1f   [%.2f, %.2f]", fCueTilt, cueTipA/PoolBall.radius, cueTipB/PoolBall.radius);
	}

	// Player's name, points, frames won and cash value, mirrored for the second player.
	@Override
	protected String GetPlayerScore(int n){
		StringBuilder sb = new StringBuilder();
		String name = GetPlayerName(n);
		// Names longer than 12 characters are cut to 12 so the score panel keeps its layout.
		final int maxChars = 12;					// Maximum characters in player's name
		int l = name.length();
		if ( l > maxChars )
			sb.append(name.substring(0, maxChars));
		else
			sb.append(name);
		sb.append("\n");
		// Player 1's lines put the value before the label so the two panels read as mirror images.
		if ( n==1 )
			sb.append(arrTeams[n].nTotalPoints).append("  积分");
		else
			sb.append("积分  ").append(arrTeams[n].nTotalPoints);
		sb.append("\n");
		if ( n==1 )
			sb.append(arrTeams[n].framesWon).append("  ").append(gameName);
		else
			sb.append(gameName).append("  ").append(arrTeams[n].framesWon);

		AppendCashValueToScore( sb, n );
		if ( AIThinking==n )
			sb.append("\n正在计算...");
		return sb.toString();
	}

	@Override
	void NotifyAIThinking(){
		AIThinking = nCurPlayer;
		UpdateScorePanel();
	}

	@Override
	void NotifyAIDoneThinking(){
		AIThinking = -1;
		UpdateScorePanel();
	}
	
	// Last auto-play failed to carry out what it was supposed to do. Revert to manual mode
	@Override
	void OnAutoPlayFailed(){
		if ( aCoins[cueBallIdx].eActive == Coin.Status.Active )
			SetState(GameState.eShootStriker);
		else
			SetState(GameState.ePositionStriker);
	}


	// ----------------------
	// 4. Sound handling
	// ----------------------

	@Override
	int GetCoinCoinSound(){
		// Return the sound for collision between coins
		return 8;
	}

	@Override
	int GetCoinWallSound(){
		// Return the sound for coin/wall collision
		return 7;
	}

	@Override
	int GetStrikerWallSound(){
		return 7;
	}

	@Override
	int GetCueSound(){
		return 6;
	}
	

	// ---------------------------
	// 5. Touch/mouse placement handling
	// ---------------------------

	@Override
	boolean HandleTrackBallPositioning(MotionEvent event, int nCurCoin ){

		float nDeltaX = event.getRawX();
		float nDeltaY = event.getRawY();
		Vector2f v1 = renderer.vector2fFactoryUI.FetchInit(renderer.lookAt.x, renderer.lookAt.z);
		Vector2f v2 = renderer.vector2fFactoryUI.FetchInit(renderer.pitchAxis.x, renderer.pitchAxis.z);
		// Screen-space raw coordinates are scaled by 5 and mapped onto the camera's forward and
		// side axes, then rotated by the camera yaw into table space.
		v1.mulInPlace(-nDeltaY * 5.0f);
		v2.mulInPlace(nDeltaX * 5.0f);
		v1.addInPlace( v2 );
		v1.Rotate2DInPlace( Utils.DegToRad(renderer.fCameraRotY) );
		aCoins[cueBallIdx].pos.addInPlace(v1);
		// The moved position is passed through GetBaseLinePosition so the cue ball stays in the
		// area it may be placed in.
		aCoins[cueBallIdx].pos = GetBaseLinePosition( aCoins[cueBallIdx].pos );

		// Mark the ball for repositioning while it overlaps another ball
		aCoins[cueBallIdx].eActive = (IsStrikerPosValid() ? Coin.Status.Active : Coin.Status.RePosition);
		renderer.vector2fFactoryUI.Release(2);
		return true;
	}
	
	// Moves the Striker with arrow keys on keypad
	@Override
	boolean HandleKeyPadPositioning(int keyCode, KeyEvent event){

		boolean bRet=false;
		if ( keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
			keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ){

			bStroke = false;
			Vector2f v;
			// The step grows with key repeats: 2 units on the first press, 5 on the first repeat,
			// 14 on the third.
			float fDist = 2.0f + 3.0f * event.getRepeatCount();
			if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT || keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
				v = renderer.vector2fFactoryUI.FetchInit(renderer.pitchAxis.x, renderer.pitchAxis.z);
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
					fDist = -fDist;
				v.mulInPlace(fDist);
			}else{
				v = renderer.vector2fFactoryUI.FetchInit(renderer.lookAt.x, renderer.lookAt.z);
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					fDist = -fDist;
				v.mulInPlace(fDist);
			}
			v.Rotate2DInPlace( Utils.DegToRad(renderer.fCameraRotY) );
			aCoins[cueBallIdx].pos.addInPlace(v);
			aCoins[cueBallIdx].pos = GetBaseLinePosition(aCoins[cueBallIdx].pos);

			aCoins[cueBallIdx].eActive = (IsStrikerPosValid() ? Coin.Status.Active : Coin.Status.RePosition);
			renderer.vector2fFactoryUI.Release(1);
			bRet = true;
		}
		return bRet;
	}

	// Picks the cue ball if the touch ray passes close enough to it.
	@Override
	protected boolean TryPickGamePiece(Vector3f lineP, Vector3f u, float eyeDist){
		boolean bRet = false;
		float nConvertedY = aCoins[cueBallIdx].boardBaseY + aCoins[cueBallIdx].centerOffset;
		Vector3f q = renderer.vector3fFactoryUI.Fetch();
		Vector3f w = renderer.vector3fFactoryUI.Fetch();
		// The pick radius grows with eye distance, so at 300 units away a ball is picked within
		// twice its radius of the touch ray.
		float fPickRadiusFactor = eyeDist/150.0f;

		int i = cueBallIdx;
		w.x = aCoins[i].pos.x - lineP.x;
		w.y = nConvertedY - lineP.y;
		w.z = aCoins[i].pos.y - lineP.z;

		// With u a unit direction, the squared length of w × u is the squared distance from the
		// ball centre to the touch ray.
		float d2 = w.Cross(q, u).Length2();
		float fPickRadius = fPickRadiusFactor*aCoins[i].GetRadius();
		if ( d2 < fPickRadius*fPickRadius ){
			nPickedCoin = i;
			aCoins[i].curBaseY = aCoins[i].boardBaseY;
			bRet = true;
		}

		renderer.vector3fFactoryUI.Release(2);
		return bRet;
	}

	protected boolean TryPickCalledPocket(Vector3f lineP, Vector3f u, float eyeDist){
		boolean bRet = false;
		float nConvertedY = aCoins[cueBallIdx].boardBaseY + aCoins[cueBallIdx].centerOffset;
		Vector3f q = renderer.vector3fFactoryUI.Fetch();
		Vector3f w = renderer.vector3fFactoryUI.Fetch();
		float fPickRadiusFactor = eyeDist/150.0f;
		final int pocketRadius = 18;

		int nPocketFound = -1;						// Holds index of nearest pocket to where you picked
		float nShortestDist = Float.MAX_VALUE;
		for (int i=0; i<pockets.length; ++i){
			w.x = pockets[i].x - lineP.x;
			w.y = nConvertedY - lineP.y;
			w.z = pockets[i].y - lineP.z;

			float d2 = w.Cross(q, u).Length2();
			float fPocketPickRadius = pocketRadius*fPickRadiusFactor;
			// Among pockets within reach of the ray, the nearest one wins; tryCalledPocket is kept
			// unchanged when none is hit.
			if ( d2 < fPocketPickRadius*fPocketPickRadius && d2<nShortestDist ){
				nShortestDist = d2;
				nPocketFound = i;
				bRet = true;
			}
		}
		if ( nPocketFound >= 0 )
			tryCalledPocket = nPocketFound;

		renderer.vector3fFactoryUI.Release(2);
		return bRet;
	}
	
	// Called when user touches the screen
	@Override
	boolean PickCoin(Vector3f lineP, Vector3f u, float eyeDist){
		boolean bRet = false;
		if ( State == GameState.ePositionStriker || State == GameState.eShootStriker ){
			cuePicked = false;
			bRet = (State == GameState.eShootStriker ? 
				TryPickCueStick(cueBallIdx, PoolBall.radius, eyeDist, lineP, u) : TryPickGamePiece(lineP, u, eyeDist));
		}
		return bRet;
	}

	// Move the object picked up while dragging.
	@Override
	void MoveCoin(MotionEvent event, Vector3f lineP, Vector3f u, float nDeltaX, float nDeltaY, Vector2fFactory vector2fFactory){
		// Move the striker to where you dragged if the game state allows it
		boolean valid = false;
		if ( (State == GameState.ePositionStriker || State == GameState.eShootStriker) && event.getAction()==MotionEvent.ACTION_MOVE ){
			Vector3f t = null;
			Vector3f planeNormal = null;
			float dV = -4.0f;
			boolean result = false;
			if ( nPickedCoin == cueBallIdx && State == GameState.ePositionStriker ){
				planeNormal = renderer.vector3fFactoryUI.FetchInit(0.0f, 1.0f, 0.0f);
				t = renderer.vector3fFactoryUI.Fetch();
				// The touch ray is intersected with the horizontal plane at height -4 to get the
				// table point under the finger.
				result = GetRayPlaneIntersection(lineP, u, planeNormal, dV, t);
				if ( result ){
					bStroke = false;
					aCoins[cueBallIdx].pos.x = t.x;
					aCoins[cueBallIdx].pos.y = t.z;
					aCoins[cueBallIdx].pos = GetBaseLinePosition(aCoins[cueBallIdx].pos);
					valid = true;
				}
				// Releases the normal and the intersection point fetched above.
				renderer.vector3fFactoryUI.Release(2);
			}else if (cuePicked && State == GameState.eShootStriker){
				valid = PrepareShootStriker(aCoins[cueBallIdx], PoolBall.radius, nDeltaX, nDeltaY, lineP, u );
			}

			// Drag updates go out only while the client accepts a request, so intermediate
			// positions can be dropped.
			if ( valid && networkPlay && gsvrClient != null && gsvrClient.okToSendRequest()  ){
				gsvrClient.PositionAndShootStriker(aCoins[nPickedCoin].pos.x, aCoins[nPickedCoin].pos.y,
					strokePt.x-aCoins[nPickedCoin].pos.x, strokePt.y-aCoins[nPickedCoin].pos.y, initOpeningShotAngle,
					(bStroke ? 1.0f : 0.0f), getCueSpinAndTilt(), GetCalledObjects(), false );
			}
		}
	}

	// Drops the striker here, or toggles the close-up cue spin view on a tap.
	@Override
	void DropCoin(boolean isTap, float mouseX, float mouseY){

		if ( State == GameState.ePositionStriker || State == GameState.eShootStriker ){
			if (bOpeningShot && networkPlay && gsvrClient!=null )
				gsvrClient.ArrangeForOpeningShot( initOpeningShotAngle);
			cuePicked = false;
			int nCurCoin = nPickedCoin;

			if ( nCurCoin == cueBallIdx ){
				// The ball is dropped only where it overlaps no active ball; otherwise it stays in
				// placement state.
				if ( State == GameState.ePositionStriker && IsStrikerPosValid() ){

					if ( networkPlay && gsvrClient!=null )
						gsvrClient.PositionAndShootStriker(aCoins[nCurCoin].pos.x, aCoins[nCurCoin].pos.y,
							strokePt.x-aCoins[nCurCoin].pos.x, strokePt.y-aCoins[nCurCoin].pos.y, initOpeningShotAngle,
							(bStroke ? 1.0f : 0.0f), getCueSpinAndTilt(), GetCalledObjects(), false );
					SetState(GameState.eShootStriker);
					dpadState = DPADState.eShootStriker;
					aCoins[cueBallIdx].eActive=Coin.Status.Active;
					if(selfPlayer)
						ballRepositioned = true;
				}else if ( State == GameState.eShootStriker && displayMode == DisplayMode.CUESPIN && isTap && !birdsEyeView ){
					// The first tap zooms in close to the cue ball and remembers the pitch; the
					// second tap restores that pitch and the normal distance.
					if (oldCameraPitch == Float.MIN_VALUE){
						oldCameraPitch = renderer.fCameraRotX;
						renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y, 
							trajStartPos.x, camY1, trajStartPos.y, 
							(isLandscape ? 120.0f:90.0f) * tableScale, 10.0f, renderer.fCameraRotY);
					}else{
						renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y, 
							trajStartPos.x, camY1, trajStartPos.y, 
							(isLandscape ? 440.0f:390.0f) * tableScale, oldCameraPitch, renderer.fCameraRotY);
						oldCameraPitch = Float.MIN_VALUE;
					}
				}else if (bStroke && Settings.elasticShots){
					SetState(GameState.eBeginStroke);
				}
			}else{
				nStrokeCollCoin=-1;
				nPickedCoin = -1;
				bStroke = false;
			}
		}
	}
	
	// --------------------------------------------
	// Collision detection while positioning striker
	// --------------------------------------------
	
	// The cue ball overlaps an active ball.
	@Override
	protected boolean IsStrikerPosValid(){
		boolean bRet = true;

		for (int i=0; i<MAXCOINS; ++i){
			// Only active balls block placement; pocketed or repositioning balls are ignored.
			if ( i==cueBallIdx || aCoins[i].eActive != Coin.Status.Active )
				continue;
			float d = aCoins[cueBallIdx].GetRadius() + aCoins[i].GetRadius(); 
			Vector2f s = aCoins[i].pos.sub( aCoins[cueBallIdx].pos );
			// Squared distances are compared to avoid a square root; touching exactly at d is
			// allowed.
			if( s.Length2() < d*d ){
				bRet = false;
				break;
			}
		}
		return bRet;
	}
	
	// ---------------------------
	// Shooting striker calculations
	// ---------------------------
	
	// Finds the points on the first six cushions where a ball can rebound from c towards d.
	@Override
	int GetReboundPoints(Vector2f c, Vector2f d, Vector2f[] arrPointsFound,	Vector2f[] arrNormals, int ballIdx){

		int nRebounds = 0;
		Vector2f P1, P2, S;
		float D, G;
		float E, F;								// E = Cross(P-P1, S), F = Cross(P1-C, S)
		
		// Only the first six wall segments are tested, so any rebound off walls[6..23] is never
		// offered.
		for (int j=0; j<6; ++j){
			P1 = walls[j].Pt1.add( walls[j].uNormal.mul(PoolBall.radius) );		// Offset the wall inwards by coin radius
			P2 = walls[j].Pt2.add( walls[j].uNormal.mul(PoolBall.radius) );
			S = P2.sub(P1).UnitVector();							// Cushion direction
			D = c.sub(d).Dot(S);
			E = c.sub(P1).Cross(S);
			F = P1.sub(d).Cross(S);
			// A product of zero or more means both points are on the same side of the shifted
			// cushion line or one lies on it, so no rebound through that cushion is possible.
			if ( E*F >= 0 ){				// The two points lie on opposite sides of the cushion line
				continue;
			}
			// K is undefined when D is zero, which happens when c-d is perpendicular to the
			// cushion, and when eCush is zero.
			float K = (eCush*F - E)/(eCush*D);		// eCush is the cushion's coefficient of restitution
			G = P1.y*S.x - P1.x*S.y;
			// Slots are allocated before the segment test, so a rejected cushion leaves a fresh
			// vector that the next accepted cushion overwrites; callers must read only the first
			// nRebounds entries.
			arrPointsFound[nRebounds] = new Vector2f();
			arrNormals    [nRebounds] = new Vector2f();

			arrPointsFound[nRebounds].x = (S.x * (G - d.y*S.x + d.x*S.y + (d.x*S.x + d.y*S.y)*K)  - K*G*S.y)/K;
			// This divides by S.x, so a cushion parallel to the y axis gives an infinite or NaN y.
			arrPointsFound[nRebounds].y = (arrPointsFound[nRebounds].x*S.y + G) / S.x;
			arrNormals    [nRebounds].x =  walls[j].uNormal.x;
			arrNormals    [nRebounds].y =  walls[j].uNormal.y;
			
			// is P'c within cushion line segment?
			float L = (arrPointsFound[nRebounds].sub(P1)).Dot(S);

			// There isn't a perpendicular from P'c onto PQ?
			if ( !(L > 0 && L*L < P2.sub(P1).Length2()) )
				continue;
			nRebounds++;
		}
		return nRebounds;
	}
	
	// ---------------
	// Game Parameters
	// ---------------
	int NumPockets(){ return 6; }

	// ----------------
	// coin processing
	// ----------------

	// Initializes/re-initializes the coins. Call if you need to change the number of coins. Total length = MAXCOINS.
	@Override
	void CreateCoins(){
		nPickedCoin = -1;
		PoolBall.InitStatics(networkPlay);

		// Reinitialize the ball VBOs when they are in use.
		if ( renderer.supportsVBOs && Settings.useVBOs && (Settings.usingGLES2 || gl11!=null) ){
			ReinitCoinVBOs();
		}
		// Ball types are taken in enum order starting at PoolCue, so the enum must hold MAXCOINS
		// consecutive ball types from there.
		final int idxFirstCoin = Coin.Type.PoolCue.ordinal();
		for (int i=0; i<MAXCOINS; ++i){
			Coin.Type type = Coin.Type.values()[idxFirstCoin + i];
			aCoins[i] = new PoolBall(type);
			aCoinsHistorical[i] = new PoolBall(type);
			aCoinsCopy[i] = new PoolBall(type);
		}
	}

	@Override
	  public void ApplyModifiedSettings(){
		// Network games use fixed restitution values so both sides simulate the same physics
		// regardless of local settings.
		e = (networkPlay ? 0.9f : Settings.restitution);
		eCush = (networkPlay ? 0.7f : Settings.poolCushRest);
		PoolBall.InitStatics(networkPlay);
		super.ApplyModifiedSettings();
	  }
}
