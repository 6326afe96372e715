package com.classic.Pool;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class GameBoard {
	enum GameState{
		eInitializeBoard,			//0
		eAssignNextPlayer,
		eArrangeForOpeningShot,
		ePositionStriker,
		eShootStriker,				//4
		eBeginStroke,
		eStrokeStarted,
		eStrokeFinished,
		eContinueBoard,
		eBoardOver,					//9
		eNextBoard,
		eGameOver,
		eNextGame,
		eReplayMode,
		ePositionCoin,				//14
		eMarshalCoin,
		eAwaitingUserInput,
		eUpdateScores,
		eNetworkPlayerActive,
		eAutoPlayQuery,				//19
		eAutoPlayDisplayPoints,
		eAutoPlayBegin,
		eAutoPlayDoneComputing,
		eAutoPlayDoneMarshaling,
		eAutoPlayAnimateStroke,		//24
		eAutoPlayFailed,
		eBoardOverResumed
	}
	protected GameState ReplayExitState;
	public GameState State = GameState.eInitializeBoard;
	
	public static Handler alertHandler = null;
	public Player arrPlayers[]=new Player[6];	//array of players
	public Team arrTeams[] = new Team[3];
	
	enum DPADState{
		eUnknown,
		ePositionStriker,
		ePositionCoin,
		eShootStriker,
		eBeginStroke	
	}
	public DPADState dpadState = DPADState.eUnknown;
	public int nNumPlayers = 0;
	protected int nCurPlayer = -1;	//index into arrPlayers
	protected int nOpeningPlayer = -1;
	
	static protected GameServerClient gsvrClient = null;
	
	//For auto replay 
	long dwLastTick = 0;
	boolean bSMReplay = false; 
	int		dwSlowMotionFPS = 10;
	int		dwNormalFPS = 45;	
	int		dwCurrentFPS = dwNormalFPS;		

	public int MAXCOINS = 0;
	public Coin[] 	aCoins = new Coin[24];	//array of coins for the current board
	public Coin[] 	aCoinsHistorical = new Coin[24];	//array of coins in the starting setup for current stroke
	public Coin[]	aCoinsCopy = new Coin[24];
	public int		nCoinsPocketed = 0;
	public int aReposCoins[] = new int[24];	//index into aCoins for coins that are to be re-positioned
	public int nReposCnt = 0;

	public int autoPlayPointCount = 0;
	public boolean slowMotion = false;
	
	public Vector2f 	strokePt = new Vector2f(-1.0f,-1.0f);		//point on striker where stroke was applied
	public Vector2f 	strokePtHistorical = new Vector2f(-1.0f,-1.0f);
	public boolean 	bStroke = false;
	protected boolean teamsSwapped = false;
	public boolean bOpeningShot;
	public int nPickedCoin,nPickedCoinHistorical;	//temporary index into aCoins - will typically be used for striker
	public int nMarshalCnt = 0;

	public String sStatusMsg;	//user displayed message
	public String sActionMsg;	//user displayed message
	public int crStatusMsg;	//colour in which message is to be drawn
	
	//type of screen displayed - as in, which button(s) are displayed
	enum DisplayMode{
		SHOOTONLY,
		NORMAL,
		CUESPIN,
		CUETILT,
		NONE
	}
	DisplayMode displayMode;
	
	boolean birdsEyeView;
	boolean showBirdsEyeViewBtn;
	boolean onlineToastDisplayed;
	boolean onlineIconDisplayed;
	
	public Carrom3DRenderer renderer;		
	
	// HUD area stuff
	HUDObject onlineIconBtn,aimingBar;
	HUDObject zoomInBtn, zoomInBtnSel;
	HUDObject menuBtn;
	HUDObject brightnessBtn;
	HUDObject birdsEyeViewBtn, birdsEyeViewBtnSel;
	HUDObject cueSpinBtn,cueSpinBtnSel;
	HUDObject cueTiltBtn,cueTiltBtnSel;
	HUDObject shootBtn;
	HUDObject slowMotionBtn, slowMotionBtnSel;
	HUDObject panModeImage;
	HUDObject touchedHUD;
	HUDObject highlightedHUD;
	FloatBuffer vertsHUDBuf;
	FloatBuffer texCoordsHUDBuf;
	ShortBuffer facesHUDBuf;	
	
	void InitHUDs(){
		float scaleFactor = renderer.fContentScaleFactor;
		float defBtnScale = 32.0f * scaleFactor;
		if (Settings.showZoomButton){
			zoomInBtn.SetPosBottomUp(0,0,defBtnScale,defBtnScale);
			zoomInBtnSel.SetPosBottomUp(0,0,defBtnScale,defBtnScale);
			brightnessBtn.SetPosBottomUp(37 * scaleFactor,0,defBtnScale,defBtnScale);
			birdsEyeViewBtn.SetPosBottomUp(37 * 2 * scaleFactor,0,defBtnScale,defBtnScale);
			birdsEyeViewBtnSel.SetPosBottomUp(37 * 2 * scaleFactor,0,defBtnScale,defBtnScale);
		} else {
			brightnessBtn.SetPosBottomUp(0,0,defBtnScale,defBtnScale);
			birdsEyeViewBtn.SetPosBottomUp(37 * scaleFactor,0,defBtnScale,defBtnScale);
			birdsEyeViewBtnSel.SetPosBottomUp(37 * scaleFactor,0,defBtnScale,defBtnScale);
		}
		shootBtn.SetPosBottomUp(renderer.clientWidth - 40 * scaleFactor,0,(40 * scaleFactor),(60 * scaleFactor));
		cueSpinBtn.SetPosBottomUp(shootBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		cueSpinBtnSel.SetPosBottomUp(shootBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		cueTiltBtn.SetPosBottomUp(cueSpinBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		cueTiltBtnSel.SetPosBottomUp(cueSpinBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		onlineIconBtn.SetPosBottomUp(0,48 * scaleFactor,defBtnScale,defBtnScale);
		aimingBar.SetPosBottomUp((renderer.clientWidth - 128 * scaleFactor) / 2,renderer.clientWidth > renderer.clientHeight ? 0 : 64 * scaleFactor,128 * scaleFactor,32 * scaleFactor);
		slowMotionBtn.SetPosBottomUp(renderer.clientWidth - defBtnScale,renderer.clientHeight - defBtnScale,defBtnScale,defBtnScale);
		slowMotionBtnSel.SetPosBottomUp(renderer.clientWidth - defBtnScale,renderer.clientHeight - defBtnScale,defBtnScale,defBtnScale);
		panModeImage.SetPosBottomUp(0,renderer.clientHeight / 2.0f,defBtnScale,defBtnScale);	

		//Set buttons' UVs
		zoomInBtn.SetTexCoordsTopDown(0.0f,128.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		zoomInBtnSel.SetTexCoordsTopDown(256.0f/1024.0f,128.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		menuBtn.SetTexCoordsTopDown(256.0f/1024.0f,512.0f/1024.0f,320.0f/1024.0f,128.0f/1024.0f);
		brightnessBtn.SetTexCoordsTopDown(512.0f/1024.0f,0.75f,256.0f/1024.0f,128.0f/1024.0f);
		birdsEyeViewBtn.SetTexCoordsTopDown(0.0f,640.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		birdsEyeViewBtnSel.SetTexCoordsTopDown(256.0f/1024.0f,640.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		shootBtn.SetTexCoordsTopDown(584.0f/1024.0f,0.5f,320.0f/1024.0f,240.0f/1024.0f);
		cueSpinBtn.SetTexCoordsTopDown(256.0f/1024.0f,0.75f,256.0f/1024.0f,128.0f/1024.0f);
		cueSpinBtnSel.SetTexCoordsTopDown(256.0f/1024.0f,896.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		cueTiltBtn.SetTexCoordsTopDown(0.0f,0.75f,256.0f/1024.0f,128.0f/1024.0f);
		cueTiltBtnSel.SetTexCoordsTopDown(0.0f,896.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		onlineIconBtn.SetTexCoordsTopDown(768.0f/1024.0f,0.75f,256.0f/1024.0f,128.0f/1024.0f);
		aimingBar.SetTexCoordsTopDown(0.0f,0.38f,1.0f,0.115f);
		slowMotionBtn.SetTexCoordsTopDown(768.0f/1024.0f,256.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		slowMotionBtnSel.SetTexCoordsTopDown(512.0f/1024.0f,256.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);		
		panModeImage.SetTexCoordsTopDown(256.0f/1024.0f,0.0f,256.0f/1024.0f,0.124f);
		highlightedHUD.SetTexCoordsTopDown(24.0f/1024.0f,268.0f/1024.0f,208.0f/1024.0f,104.0f/1024.0f);
		
		
		//Hook up buffers for HUD
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(160 * 4);	//160 floats
		byteBuf.order(ByteOrder.nativeOrder());
		vertsHUDBuf = byteBuf.asFloatBuffer();

		byteBuf = ByteBuffer.allocateDirect(160 * 4);	//160 floats
		byteBuf.order(ByteOrder.nativeOrder());
		texCoordsHUDBuf = byteBuf.asFloatBuffer();

		byteBuf = ByteBuffer.allocateDirect(160 * 2);	//160 shorts
		byteBuf.order(ByteOrder.nativeOrder());
		facesHUDBuf = byteBuf.asShortBuffer();		
	}
	boolean ShootButtonWasTouched(){
		return touchedHUD == shootBtn;		
	}
	boolean AimingBarWasTouched(){
		return touchedHUD == aimingBar;
	}
	boolean HandleKeyPadPositioning(int keyCode,KeyEvent event){
		boolean bStatus = false;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
		{
			bStatus = true;
			bStroke = false;
			// Moves the picked coin along the current player's baseline, the segment between
			// StrikerPt1 and StrikerPt2; throws if nCurPlayer or nPickedCoin is -1.
			Vector2f dir = arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2);
			dir.Normalize();
			// Step grows with key auto-repeat: 2 units on the first press, then 5, 8, 11 as the
			// key is held (2 + 3 per repeat).
			float fMoveVal = 2.0f + event.getRepeatCount() * 3.0f;
			dir.mulInPlace(fMoveVal);
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				aCoins[nPickedCoin].pos.subInPlace(dir);
				// Clamps at StrikerPt2: once the coin is farther from StrikerPt1 than the baseline
				// is long, it is snapped onto the endpoint, so a long hold never pushes the
				// striker past the line's end.
				if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2() > arrPlayers[nCurPlayer].StrikerPt2.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2())
				{
					aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt2);
				}			
			}
			else
			{
				aCoins[nPickedCoin].pos.addInPlace(dir);
				// Mirror of the left-key clamp, snapping onto StrikerPt1 when the coin overshoots
				// that end.
				if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2() > arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2())
				{
					aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt1);
				}
			}
			aCoins[nPickedCoin].pos = GetBaseLinePosition(aCoins[nPickedCoin].pos);
			// A position that fails the validity check is marked for repositioning, not rejected,
			// so the player can keep moving from there.
			aCoins[nPickedCoin].eActive = IsStrikerPosValid() ? Coin.Status.Active : Coin.Status.RePosition; 
		}
		return bStatus;
	}
	void RevertCueToReposition(){
		bStroke = false;
		// Does nothing if no coin is picked, so a second revert leaves the state alone.
		if (nPickedCoin >= 0)
		{
			aCoins[nPickedCoin].eActive = Coin.Status.RePosition; 
			nPickedCoin = -1;
			dpadState = DPADState.ePositionStriker;
			SetState(GameState.ePositionStriker);
		}		
	}
	boolean HandleBackKey(){
		boolean bReturn = false;
		if (State == GameState.eShootStriker)
		{
			//Default to reposition the cue stick
			renderer.AddUserCommand(UserCommandType.RevertToReposition);
			bReturn = true;
		}
		return bReturn;
	}
	boolean HandleCommand(int nControlID){
		boolean bRet = true;
		switch(nControlID)
		{
		case 2000:	//put the striker back into positioning
			SetState(GameState.ePositionStriker);
			// Assumes the striker sits at index 0 of aCoins.
			aCoins[0].eActive = Coin.Status.RePosition;
			break;
		case 2001:	//replay the last stroke
			// Ignored while a replay is running, so the saved positions in aCoinsCopy are not
			// overwritten by the replay's own positions.
			if (!bSMReplay)
			{
				bSMReplay = true;
				ReplayExitState = State;
				//Save current coin positions
				CopyCoinArray(aCoins, aCoinsCopy, MAXCOINS);  
				//Restore to playing state
				CopyCoinArray(aCoinsHistorical, aCoins, MAXCOINS);  
				// Shares the historical vector, not a copy, so changing strokePt in place during
				// the replay also changes strokePtHistorical.
				strokePt = strokePtHistorical; 
				nPickedCoin = nPickedCoinHistorical;
				bStroke = true;
				SetState(GameState.eReplayMode);
				// Start time for frame pacing during the replay.
				dwLastTick = SystemClock.elapsedRealtime();
			}
			break;
		default:
			bRet = false;
			break;
		}
		return bRet;
	}
	void SetState(GameState eNewState){
		// State is set before the switch so the prompt checks and ShowHideShootBtn see the new
		// state.
		State = eNewState;
		switch (eNewState)
		{
			case ePositionStriker:
				// Prompts are shown only to human players, and throw if nCurPlayer is -1.
				if (!Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer)
					SetStatusMsg("玩家位置",0,true);
				break;
			case eShootStriker:
				if (!Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer)
					SetStatusMsg("游戏玩家\n\n精确瞄准,触摸和拖动球杆或使用键盘",0,true);
				break;
			case eReplayMode:
					break;
			case ePositionCoin:
					// Uses the cue-ball text only when the one coin to return is index 1.
					if (nReposCnt == 1 && aReposCoins[0] == 1)
						SetActionMsg("母球返回至球台上", 0);
					else
						SetActionMsg("返回印度台球球台上", 0);
					break;
			default:
					ClearActionMsg();
					break;			
		}
		// Every state change re-evaluates the shoot button, display mode and bird's-eye button.
		ShowHideShootBtn();
	}
	
	void SetStatusMsg(String strMsg, int cr){
		SetStatusMsg(strMsg,cr,false);
	}
	
	/**
	 * The veryBrief flag picks message 3 rather than 2 for the alert handler; exceptions from
	 * sending, such as a missing handler, are swallowed, while the status fields are still
	 * updated.
	 */
	void SetStatusMsg(String strMsg, int cr,boolean veryBrief){
		sStatusMsg = strMsg;	
		crStatusMsg = cr;
		// Message.obtain takes from Android's message pool; the null check is defensive.
		Message msg = Message.obtain();
		if (msg != null){
			try{
				msg.what = veryBrief ? 3 : 2;	//brief alert or user alert
				msg.obj = strMsg; 
				msg.arg1 = cr;
				msg.setTarget(alertHandler);
				msg.sendToTarget();
			}
			catch(Exception e){			
			}
		}
	}
	/**
	 * The colour argument is not stored.
	 */
	void SetActionMsg(String strMsg, int cr){
		sActionMsg = strMsg;
	}
	
	void ClearStatusMsg(){
		sStatusMsg = "";		
	}
	
	void ClearActionMsg(){
		sActionMsg = "";		
	}
	
	
	boolean ResetGame(boolean bClearPoints, boolean bSwitchOpeningPlayer)
	{
		// With bClearPoints the opening player becomes -1 and is chosen later; otherwise it
		// rotates, wrapping to 0 at nNumPlayers, and teams count as swapped when the index is even
		// (e.g. 0 or 2).
		if (bSwitchOpeningPlayer)
		{
			if (bClearPoints){
				nOpeningPlayer = -1;		
				teamsSwapped = false;
			}
			else{
				if (++nOpeningPlayer >= nNumPlayers) nOpeningPlayer = 0;
				teamsSwapped = (nOpeningPlayer & 0x01) == 0;
			}
		}
		// The current player starts as the opening player, possibly -1 until InitializePlayers
		// runs.
		nCurPlayer  = nOpeningPlayer;
		bOpeningShot = true;
		bSMReplay = false;
		bStroke = false;
		nMarshalCnt = 0;
		nPickedCoin = nPickedCoinHistorical = -1;
		nCoinsPocketed = 0;
		// These replace the 10 and 45 frame values set on the fields.
		dwSlowMotionFPS = 2;
		dwNormalFPS = 60;
		dwCurrentFPS = dwNormalFPS;
		slowMotion = false;
		autoPlayPointCount = 0;

		//Reset to default
		setCueTiltF(9.0f,true);
		// 128,128 is passed as the neutral tip offset.
		setCueTipImpactOffset(128,128,true);

		//Hide shot clock
		UpdateShotClock(-1,false);
		
		ShowBirdsEyeViewBtn(false);
		// Assumes all three teams are set up; a null entry would throw.
		for (int i = 0; i  < 3; i++) arrTeams[i].Reset(bClearPoints);
		return InitializePlayers();	
	}
	
	void DisplayPlayingInstructions(){
		// Throws if alertHandler has not been set, since there is no null check here.
		alertHandler.sendEmptyMessage(Settings.elasticShots ? 7 : 8);	//elastic or rigid shot instructions
	}	
	
	void ShowOnlineIcon(int chatIconCount){
		// Sends only when visibility flips: shown when chat count goes from 0 to positive, hidden
		// when it returns to 0.
		if ((onlineIconDisplayed && chatIconCount == 0) || (!onlineIconDisplayed && chatIconCount > 0)){
			onlineIconDisplayed = !onlineIconDisplayed;
			Message msg = Message.obtain();
			if (msg != null){
				try{
					// The sound and toast flag (arg1 = 1) happen once per board object, on the
					// first appearance only.
					if (chatIconCount > 0 && !onlineToastDisplayed){
						onlineToastDisplayed = true;
						PlaySound(100,100);
						msg.arg1 = 1;
					}
					msg.what = 9;
					msg.obj = chatIconCount; 
					msg.setTarget(alertHandler);
					msg.sendToTarget();
				}
				catch(Exception e){			
				}
			}			
		}
	}

	/**
	 * Base returns null, which subclasses override; null means no spin or tilt text is sent.
	 */
	protected String GetCueSpinAndTiltText(){ return null; }
	void DisplayCueSpinTilt(){
		if (State == GameState.eShootStriker)
		{
			String text = GetCueSpinAndTiltText();
			if (text != null)
			{
				Message msg = Message.obtain();
				if (msg != null){
					try{
						msg.what = 14;
						msg.obj = text;
						msg.setTarget(alertHandler);
						msg.sendToTarget();
					}
					catch(Exception e){			
					}
				}			
			}
		}
	}
	
	void ShowMenu(){
	}
	
	void ShowJoinNetworkAlert(){
		Message msg = Message.obtain();
		if (msg != null){
			try{
				msg.what = 20;
				msg.setTarget(alertHandler);
				msg.sendToTarget();
			}
			catch(Exception e){			
			}
		}		
	}
	
	void ToggleToolsPnl(){
		Message msg = Message.obtain();
		if (msg != null){
			try{
				msg.what = 13;
				msg.setTarget(alertHandler);
				msg.sendToTarget();
			}
			catch(Exception e){			
			}
		}		
	}
	
	void OpenChatWindow(){
		if (gsvrClient != null)
		{
			// Marks all current chat messages as seen before the chat window opens.
			gsvrClient.chatIconFlashCnt = gsvrClient.chatMsgCount;
		}
		Message msg = Message.obtain();
		if (msg != null){
			try{
				msg.what = 17;
				msg.setTarget(alertHandler);
				msg.sendToTarget();
			}
			catch(Exception e){			
			}
		}		
	}	
	
	void ShowChatMessage(GameServerClient.ChatMsg chatMsg){
		Message msg = Message.obtain();
		if (msg != null){
			try{
				msg.what = 18;
				msg.obj = chatMsg; 
				msg.setTarget(alertHandler);
				msg.sendToTarget();
			}
			catch(Exception e){			
			}
		}		
	}
	
	void ShowBirdsEyeViewBtn(boolean bShow){
		showBirdsEyeViewBtn = bShow;
		// Hiding the button also leaves bird's-eye view, so the view never stays on without its
		// toggle.
		if (!bShow) birdsEyeView = false;
		Message msg = Message.obtain();
		if (msg != null){
			try{
				msg.what = 16;
				msg.arg1 = bShow ? 1 : 0;
				msg.setTarget(alertHandler);
				msg.sendToTarget();
			}
			catch(Exception e){			
			}
		}		
	}
	
	void ShowHideShootBtn(){
		// The shoot button is only for non-elastic shots in the aiming state.
		boolean bVisible = State == GameState.eShootStriker && !Settings.elasticShots;
		if (!bVisible) displayMode = DisplayMode.NONE;
		else SetNormalDisplayMode();
		boolean isSelf = isSelfPlayer();
		// Display mode is set before this check, so it follows the state even when the local
		// player is not the one shooting.
		if (!isSelf) bVisible = false;
		
		Message msg = Message.obtain();
		if (msg != null){
			try{
				msg.what = 11;
				msg.arg1 = bVisible ? 1 : 0;
				String cueSpinCueTiltText = GetCueSpinAndTiltText();
				if (cueSpinCueTiltText != null) msg.obj = cueSpinCueTiltText;
				msg.setTarget(alertHandler);
				msg.sendToTarget();
			}
			catch(Exception e){			
			}
		}
		// The bird's-eye button follows whether the local player is active, not the state.
		ShowBirdsEyeViewBtn(isSelf);
	}
	
	/**
	 * Empty hooks; subclasses add their own saved fields to the buffer.
	 */
	protected void SaveGameExtra(ByteBuffer bb){	
	}
	
	protected void LoadGameExtra(ByteBuffer bb) throws Exception{	
	}		
}
