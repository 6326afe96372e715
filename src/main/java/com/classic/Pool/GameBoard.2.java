package com.classic.Pool;

import android.content.Context;
import android.view.MotionEvent;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.Opponent;
import com.classic.Pool.Settings.Settings;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Holds one table's game state and drives setup, GL resources, network sync and trackball input;
 * most fields are shared with subclasses, so changing a default changes every game type.
 */
public abstract class GameBoard {

/**
 * Static, so the wait state is shared by every board instance; the constructor, CleanUp and
 * EndNetworkPlay all reset it to UNKNOWN.
 */
protected static NetWaitState netWaitState = NetWaitState.UNKNOWN;


	// Player's
	public Player[] arrPlayers = new Player[6];
	public Team[] arrTeams = new Team[3];

	protected boolean lastNetworkPlayer = false;

	final float maxpower = 20.0f;
	float power = 0.0f;


	// flag indicating previous state of team swapping
	protected boolean teamsSwapped = false;	

	///////////////////////////////////////////////////////////////////
	// Ball in hand when opening shot	//
	public boolean bOpeningShot = true;	// flag that indicates whether this is the opening shot
	public float initOpeningShotAngle = 0.0f;	// initial reference angle...
	public float angleStartX = 0.0f;			// initial starting point...
	public int nPickedCoin = -1;				// which coin striker got picked up...

	public int nPickedCoinHistorical = -1;
	
	///////////////////////////////////////////////////////////////////
	// Gameplay values
	public float tc = 1.0f;			// time coefficient which controls game progression
	public float e = 0.90f;			// coeff of restitution...
	public float eCush = 0.70f;		// coeff of restitution of the cushions

	float coinGap = 0.0f;

	long shotBeginTick = 0;
	long shotLastTick = 0;
	int shotWaitMax = 80;
	boolean shotTimedOut = false;

	
	// aiming lines...
	protected Settings.CollisionVector lastShotAimingLine = Settings.CollisionVector.无;

	
	protected float tc0 = 0.0f;
	protected int o1 = -1, o2 = -1;					// other coin objects which involve in collision...
	protected int firstCollIdx = -1;
	protected int ballInHand = 0;			// Is Ball in hand...
	
	
	///////////////////////////////////////
	
	protected int wallCollBits = 0;
	
	protected int[] collisions = new int[16 + 5];
	protected int collisionCount = 0;

	protected int trajFrames = 0;

	
	
	protected int maxTrajFrames = 50;
	protected int maxTrajCoinColls = 1;
	protected int maxTrajWallColls = 2;
	
	
	protected boolean collectTrajPts = true; 

	protected FloatBuffer trajPts1 = null;
	protected FloatBuffer trajPts2 = null;
	protected Vector2f trajStartPos = new Vector2f();

	
	protected boolean checkSpecificTrajPos = false;
	protected boolean specificTrajPosReached = false;
	protected Vector2f specificTrajPos = new Vector2f();
	

	///////////////////////////////////////////////////////////////////
	///  Player and reposition indicators
	
	protected Quad playerIndicator = null;
	protected Quad reposIndicator = new Quad(1,1,1);
	protected float reposIndRot = 0.0f;
	
	protected Quad2D quad2D = new Quad2D();

	

	/////////////////////////////////////////////////////////////////
	// marshaled states

	public MarshalInfo[] arrMI = new MarshalInfo[24];
	public int nMarshalCnt = 0;
	
	
	public GameState exitState = GameState.eAssignNextPlayer;
	
	public float[] sccoll = new float[4];	// striker coin collisions
	public float[] cscoll = new float[4];
	public float[] cccoll = new float[4];

	public float[] revsccoll = new float[2];	// revised striker coin collisions
	public float[] revcscoll = new float[2];
	public float[] revcccoll = new float[2];
	

	public String sStatusMsg = null;
	public String sActionMsg = null;
	public int crStatusMsg = 0;
	public int crActionMsg = 0;	

	
	///////////////////////////////////////////////////////////////////
	// Optimum view of table..
	
	public OptimumView optimumView = new OptimumView();
	public boolean optimumViewInitialized = false;
	public boolean firstOptimumView = true;
	public boolean useDefaultPedestal = true;
	

	///////////////////////////////////////////////////////////////////
	// Vector Factories..
	
	protected Vector2fFactory vector2fFactory = new Vector2fFactory();
	protected Vector3fFactory vector3fFactory = new Vector3fFactory();
	protected MatrixFFactory matrixFFactory = new MatrixFFactory();
	protected Float4Factory float4Factory = new Float4Factory();

	
	///////////////////////////////////////////////////////////////////
	//////////   Network Synchronisation...

	// flag indicating some specific sync message has to be sent...
	protected boolean netSyncOpeningShot = false;
	protected boolean netSyncPositionOrShoot = false;
	

	DisplayMode displayMode = DisplayMode.NORMAL;
	

	///////////////////////////////////////////////////////////////////
	// main circular bird eye view bar related..
	
	boolean birdsEyeView = false;
	boolean showBirdsEyeViewBtn = false;
	boolean isZooming  = false;
	
	
	int birdsEyeViewBarW = 0;
	int birdsEyeViewBarY = 0;
	
	float birdsEyeViewRot = 0;
	float camY1 = 20.0f, camY2 = 8.0f;
	
	
	///////////////////////////////////////////////////////////////////
	// chat related... 
	
	int chatBtnW = 0;
	int chatBtnY = 0;
	
	///////////////////////////////////////////////////////////////////

	boolean onlineToastDisplayed = false;
	boolean onlineIconDisplayed = false;
	
	
	///////////////////////////////////////////////////////////////////
	// Renderer trigger
	
	public Carrom3DRenderer renderer = null;

	
	
	protected boolean getModelViewMatrixSupported = false;
	

	///////////////////////////////////////////////////////////////////
	//  Rack display

	protected String rackConfig = "";
	
	
	
	///////////////////////////////////////////////////////////////////
	// position of cue...
	
	Vector2f cueTarget = new Vector2f(0.0f, 0.0f);
	float cueLength = 146.0f;
	
	protected int targetCueTilt = 0;
	protected int cueTilt = 0;
	protected float fCueTilt = 0.0f;
	protected float cueTiltCos = 0.0f;
	protected float cueTiltSin = 0.0f;

	boolean cueSpinMode = false;
	Vector3f cueP1 = new Vector3f(), cueP2 = new Vector3f();
	boolean cuePicked = false;
	Vector3f cuePickPt = new Vector3f();
	
	float cueTipOffset = 0.0f;
	boolean ballRepositioned = false;
	
	float maxCueTipOffset = 100.0f;	// max offset from center of striker allowed to place the cue tip
	float maxCuePower = 1.2f;

	
	float cueTipA = 0, cueTipB = 0, cueTipC = 0;
	int cueTipAB = 0;	// byte a and byte b
	
	protected final int EnglishLimit = 102;	// max +English or -English allowed (furthest distance from center of sphere)
	

	
	
	///////////////////////////////////////////////////////////////////
	// HUD objects...
	
	// HUD objects, displayed on 2D plane
	
	HUDObject chatIcon = new HUDObject();
	HUDObject onlineIconBtn = new HUDObject();
	HUDObject aimingBar = new HUDObject();	

	HUDObject zoomInBtn = new HUDObject();
	HUDObject zoomInBtnSel = new HUDObject();

	HUDObject zoomOutBtn = new HUDObject();
	HUDObject backBtn = new HUDObject();
	HUDObject menuBtn = new HUDObject();


	HUDObject brightnessBtn = new HUDObject();
	
	HUDObject birdsEyeViewBtn = new HUDObject();
	HUDObject birdsEyeViewBtnSel = new HUDObject();
	
	HUDObject cueSpinBtn = new HUDObject();
	HUDObject cueSpinBtnSel = new HUDObject();
	HUDObject cueTiltBtn = new HUDObject();
	HUDObject cueTiltBtnSel = new HUDObject();
	HUDObject shootBtn = new HUDObject();

	HUDObject slowMotionBtn = new HUDObject();
	HUDObject slowMotionBtnSel = new HUDObject();

	
	HUDObject panModeImage = new HUDObject();

	HUDObject touchedHUD = null;	// remember touched HUD object
	HUDObject highlightedHUD = new HUDObject();	// indicate that user has touched & highlight this particular object...
	boolean isHUDHighlighted = false;			// flag that indicates, whether something has been highlighted...
	
	
	boolean displayShowMotionButton = false;

	
	final int MAX_HUD_QUADS = 20;
	HUDObject[] hudArray = new HUDObject[MAX_HUD_QUADS];

	float[] vertsHUD = new float[2 * 4 * MAX_HUD_QUADS];	// 2 coords, 4 verts per quad...
	float[] texCoordsHUD = new float[2 * 4 * MAX_HUD_QUADS];
	short[] facesHUD = new short[6 * MAX_HUD_QUADS];	// 6 indices per quad...	

	FloatBuffer vertsHUDBuf = null;
	FloatBuffer texCoordsHUDBuf = null;
	ShortBuffer facesHUDBuf = null;
	

	

	///////////////////////////////////////////////////////////////////
	// Buffers ....
	public boolean enableCoinRotations = true;	// allow coins to rotate around their axes..


	public boolean useSphericalCoins = false;	// default is to use discs..

	

	// constraints to display objects...
	public boolean drawCoins = true;
	public boolean drawBoard = true;
	public boolean drawBorder = true;
	
	final Vector3f upVec = new Vector3f(0.0f, 1.0f, 0.0f);
	
	
	
	/**
	 * Allocates every array slot up front so later code can index players, teams and marshal
	 * entries without null checks; the trajectory limits set here replace the field defaults.
	 */
	public GameBoard() {

		ClearStatusMsg();
		ClearActionMsg();

		for (int i = 0; i < 6; i++)
			arrPlayers[i] = new Player();

		for (int i = 0; i < 3; i++)
			arrTeams[i] = new Team();

		for (int i = 0; i < 24; i++)
			arrMI[i] = new MarshalInfo();

		SkyBox.groundZ = -100.0f;

		lastNetworkPlayer = false;
		netWaitState = NetWaitState.UNKNOWN;

		SetTrajectoryConfig(50, 2, 1);
	}

	///////////////////////////////////////////////////////////////////
	
	public void InitGL(GL10 gl, Context context) {

		getModelViewMatrixSupported = false;	// re-initially..
		
		this.gl = gl;
		
		if (Settings.usingGLES2) {
			
			// important ensure, gl instance is of GL11 type...
			this.context = context;
			
			// On the GLES2 path gl11 is only set when the instance supports it, and the model-view
			// readback test is skipped, so getModelViewMatrixSupported stays false.
			if (gl instanceof GL11) {
				gl11 = (GL11) gl;
			} 
			
			UninitVBOs();
			InitVBOs();
			
			return;
		}

		
		
		// ensure, GL11 supports gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mv, 0);
		if (gl instanceof GL11) {
			gl11 = (GL11) gl;

			// load a known matrix and check whether it can be read back
			
			float[] tmp0 = { 2.63f, 2.0f, 2.0f, 2.0f,
					3.0f, 3.0f, 3.0f, 3.0f,
					4.0f, 4.0f, 4.0f, 4.0f,
					5.0f, 5.0f, 5.0f, 5.0f, 
			};
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			
			// The probe matrix is pushed and popped so the real model-view stack is left as it
			// was, even if the readback throws.
			gl.glPushMatrix();
			
			gl.glLoadMatrixf(tmp0, 0);
			
			try {
				float[] tmp1 = new float[16];
			
				gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, tmp1, 0);

				// test input and output matrix, equality
				int lastErr = gl.glGetError(); 
				if (lastErr == GL10.GL_NO_ERROR) {
					// Only the first element is compared; 2.63 is chosen so a readback of identity
					// or zeros cannot match by chance.
					if (tmp1[0] == tmp0[0])
						getModelViewMatrixSupported = true;
				}
			} catch (Exception e) {
			}
			
			gl.glPopMatrix();
			
		}



		// The fixed-function path recreates the VBOs after the probe, then sets default material
		// values that the GLES2 path never sets.
		this.context = context;
		UninitVBOs();
		InitVBOs();


		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, Settings.defaultAmb, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, Settings.defaultDiff, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, Settings.defaultSpec, 0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, Settings.defaultShine);
		
	}
	
	
	
	public void ApplyModifiedSettings() {

		ReinitCoinVBOs();

		// Needs renderer to be set before settings are applied, since its capability flags choose
		// how the sky box texture is built.
		SkyBox.CreateTexture(gl, context, renderer.supportsCubeMap, renderer.supportsVBOs);

		CalculateCollisionCoefs();

		UpdateBoardSkin();
		
		ElasticShotsMsg();
		
		// Pan mode is only switched off here, never on, so it follows a disabled setting without
		// overriding a user who turned it on.
		if (!Settings.enablePanMode && renderer.panModeEnabled)
			renderer.TogglePanMode();
		
	}
	
	public void OnResume() {
		
		try {

			// non rendering related...
			if (GameBoard.networkPlay && gsvrClient != null && netWaitState == NetWaitState.WAIT_FOR_OPPONENT)
				SetScorePanelText("\u6b63\u5728\u7b49\u5f85\u7f51\u7edc\u7684\u5bf9\u624b...", "", -1, -1);	
			else 
				UpdateScorePanel();

			ShowHideShootBtn();

			
		} catch (Exception e) {}

	}

	public void JoinNetworkPlayer() {
		
		 // boardsAvailable is cleared at once so that a second call cannot join again while this
		 // join is resetting the game.
		 if (GameSelection.AllowNetworkPlay() && gsvrClient != null && gsvrClient.boardsAvailable > 0) {
			
			 gsvrClient.boardsAvailable = 0;
			 
			// hide online icon
			ShowOnlineIcon(0);
			
			GameSelection.opponent = Opponent.网络;
			GameSelection.yourName = "";
			GameSelection.useSphericalCoins = this.useSphericalCoins;

			
			// Start game
			GameBoard.networkPlay = true;
			////////////////////////////////////////////////////////
			

			slowMotion = false;
			
			tc = 1.0f;
			
			//	Re initialize all variables
			ResetGame(true, true);


			// reinitialize coin statics for network play
			StrikerCoin.InitStatics(GameBoard.networkPlay, this.useSphericalCoins);
			CarromCoin.InitStatics(GameBoard.networkPlay, this.useSphericalCoins);
			CrokCoin.InitStatics(GameBoard.networkPlay, this.useSphericalCoins);

			PoolBall.InitStatics(GameBoard.networkPlay);

			
			// always default restitution for online games...
			e = 0.90f;
			eCush = 0.70f;
			
			CalculateCollisionCoefs();
	 	 }

	}


	public void ElasticShotsMsg() {
		
		// if change detected, display message
		if (useElasticShots != Settings.elasticShots) {
			// Storing the new value first means the message shows once for each change, not on
			// every call.
			useElasticShots = Settings.elasticShots;
			
			SetStatusMsg(Settings.elasticShots ? "\u5f39\u6027\u6746\u5f00\u542f" : "\u5f39\u6027\u6746\u5173\u95ed", 0);
		}
	}

	void InitPlayerNames() {

	 	boolean isDroid = GameSelection.opponent == Opponent.机器;


	 	// self...
		arrPlayers[0].sName = GameSelection.opponent == Opponent.自己 ? "\u73a9\u5bb600" : "\u4f60";

		// rename the other players
		for (int i = 1; i < nNumPlayers; i++) {
	
			arrPlayers[i].bComputer = isDroid;
			// The others get a fixed name for the computer, or a numbered name made from a prefix
			// plus the index, for example index 2 gives "...02".
			arrPlayers[i].sName = isDroid ? "\u673a\u5668" : "\u73a9\u5bb60" + i;
		}
	 	
	}
	

	boolean Initialize(int nPlayers) {

		SetState(GameState.eInitializeBoard);
				  
		
		// make sure, we initialize global variable, before coins are created...
		if (GameSelection.opponent == Opponent.网络) {
			// for network display we refer to the global variable here...
			useSphericalCoins = GameSelection.useSphericalCoins;
		} else {
			// check with settings...
			useSphericalCoins = Settings.useSphericalCoins;
		}
		
		 
		////	create the object lists	////
		nMarshalCnt = 0;
	
		// create the coins
		 CreateCoins();	

		// initialize board measurements
		InitializeBoardDetails();

		// initialize the walls
		InitializeWalls();
		
		 
		 nNumPlayers = nPlayers;

		 initOptimumView(0);
		
		 InitPlayerNames();

		 // two teams, or three when the player count is a multiple of 3
		 nNumTeams = !(nPlayers % 3 == 0) ? 2 : 3;
		 
		 return true;
	
	}


	
	protected boolean CreateBoardTextures() {

		// A resource ID of 0 means there is no such texture and counts as success; the && chain
		// stops at the first failed creation.
		return (boardTexResID == 0 || Texture2D.CreateTexture(gl, context, boardTexResID, textureIDs, 0)) &&
				(borderTexResID == 0 || Texture2D.CreateTexture(gl, context, borderTexResID, textureIDs, 1)) &&
				(borderTexResID2 == 0 || Texture2D.CreateTexture(gl, context, borderTexResID2, textureIDs, 5));
	}

	public boolean CreateTextures() {

		if (!CreateCoinTextures() || !CreateBoardTextures())
			return false;
		
		  
		///////////////////////////////////////////////
		 
		if (!Texture2D.CreateTexture(gl, context, miscTransTexID, textureIDs, 2))
			 return false;
		 
		texturesInitialized = true;
		return true;

	}

	void CleanupCoinTextures() {
		for (int i = 0; i < Coin.coinTexCount; i++)	{
			gl.glDeleteTextures(1, Coin.coinTexIDs, i); 
			Coin.coinTexIDs[i] = 0;
		}

		Coin.coinTexCount = 0;
	}
	
	void CleanupTextures() {

		texturesInitialized = false;

		CleanupCoinTextures();
		
		// textureIDs[0] is used as a marker that textures were created; if slot 0 is zero, the
		// other slots are not freed either.
		if (textureIDs[0] != 0) {
			for (int i = 0; i < textureIDs.length; i++)	{
				gl.glDeleteTextures(1, textureIDs, i); 
				textureIDs[i] = 0;
			}
		}
		
	}

	
	void ApplyBoardSkin()	{

		
		// Only the board, border and second border slots (0, 1, 5) are freed and rebuilt; slot 2
		// for misc textures is kept.
		for (int i = 0; i < 2; i++)
			gl.glDeleteTextures(1, textureIDs, i);

		if (borderTexResID2 != 0)
			gl.glDeleteTextures(1, textureIDs, 5);
		

		CreateBoardTextures();
		
	}

	
	void CleanUp() {
			

		// Exceptions while freeing GL resources are swallowed so that the network shutdown below
		// still runs.
		try {

			CleanupTextures();
			UninitVBOs();
			
		} catch (Exception e) {
			
		}
	
		// alert server, player quit game...
		if (boardExited) {
		
			if (gsvrClient != null)
				gsvrClient.Close();

			gsvrClient = null;
			
			networkPlay = false;			
			netWaitState = NetWaitState.UNKNOWN;
				
		}

	}
	
	public void EndNetworkPlay() {
		
		if (netWaitState == NetWaitState.WAIT_FOR_OPPONENT)
			SetScorePanelText("", "", -1, -1);

		networkPlay = false;
		netWaitState = NetWaitState.UNKNOWN;
		GameSelection.opponent = Opponent.自己;
		UpdateScorePanel();
		
		CloseServerClient();

		// set self player flag
		selfPlayer = isSelfPlayer();
	}

	// closes the connection to the game server
	void CloseServerClient() {
		
		// When polling is on, the polling interval is cleared before the non-default close, which
		// stops the polling loop from going on with a closed client.
		if (Settings.pollOnlinePlayers) {
			
			if (gsvrClient != null) {
				gsvrClient.threadPollingInterval = 0;
				gsvrClient.Close(false);
				gsvrClient = null;
			}
			
		} else {
		
			if (gsvrClient != null)
				gsvrClient.Close();

			gsvrClient = null;
		}
	}
	
	
	
	public boolean HandleTrackballEvent(MotionEvent event, Vector2fFactory factoryV2F) {

		if (State != GameState.ePositionStriker && 
			State != GameState.eShootStriker) {
			
			return false;
		}

		////////////////////////////////////////////////////////////////////////
		
		boolean netSync = false;

		// opening shot, ball in hand...
		int pickedCoin = nPickedCoin;
	
		
		if (displayMode == DisplayMode.CUETILT) {
			float ty = event.getRawY();
			
			// The raw Y delta is scaled by 10 and truncated to a whole number before negating, so
			// a small trackball move below 0.1 makes no tilt change; for example, ty = -0.25 gives
			// -(int)(-2.5) = 2.
			float fct = -(int) (10 * ty);

			float tilt = fCueTilt + fct;
			
			// limit max tilt
			tilt = tilt < 0.0f ? 0.0f : tilt > 80.0f ? 80.0f : tilt;		
			setCueTiltF(tilt, true);

			// update UI
			renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt);

		} else if (displayMode == DisplayMode.CUESPIN) {
		
			// we change cue tip impact offset here

			float ty = event.getRawY();
			float y = -(30*ty);
			
			// The low byte of cueTipAB is the vertical impact offset and the higher bits the
			// horizontal; each step adds a scaled trackball delta to the stored value.
			int offs = (cueTipAB & 0xff) + (int) y;

				
			// clamp change
			offs = offs < 26 ? 26 : offs > 230 ? 230 : offs;
				
			float tx = event.getRawX();
			float x = 30*tx;
				
			int offsh = (cueTipAB >> 8) + (int) x;

				
			// clamp change
			offsh = offsh < 26 ? 26 : offsh > 230 ? 230 : offsh;
				
			// The last argument is true when horizontal motion dominates, which tells
			// setCueTipImpactOffset which axis the user meant.
			setCueTipImpactOffset(offsh, offs, Math.abs(tx) > Math.abs(ty));

			// update UI
			renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt);
			

		} else if (dpadState == DPADState.ePositionStriker) {

			// Repositioning only happens while a ball is picked; with nPickedCoin at -1 the event
			// is consumed and netSync stays false.
			if (pickedCoin != -1) {
				
				bStroke = false;
	
				HandleTrackBallPositioning(event, pickedCoin);
				netSync = true;

			}

		} else if (dpadState == DPADState.eShootStriker) {
			
			float tx = event.getRawX();
			float ty = event.getRawY();
		
			// for both opening shot & normal shots....
			bStroke = true;

		
			float xabs = Math.abs(tx);
			float yabs = Math.abs(ty);
		
			// Larger horizontal moves (over 0.5) rotate faster, and the squared term tx * |tx|
			// keeps the sign while making small flicks finer.
			float p1 = xabs > 0.5f ? 25.0f : 15.0f;
			float p2 = 10.0f;
			
			if (xabs > yabs)
			{
				// here we pan the camera
				renderer.fCameraRotYIncr += p1 * (tx * xabs);

			}
			else
			{
				float ggg = p2 * ty;
				
				// Keeps cueTipOffset within 0..maxCueTipOffset by snapping to the bound instead of
				// adding a step that would cross it.
				if (ggg < 0.0f && cueTipOffset + (ggg) < 0.0f) {
					
					cueTipOffset = 0.0f;
					
				} else if (ggg > 0.0f && cueTipOffset + (ggg) > maxCueTipOffset) {
					
					cueTipOffset = maxCueTipOffset;
					
				} else 
					cueTipOffset += ggg;
			}

			netSync = true;
		} else {
			return false;
		}

		

		// aCoins[pickedCoin] is indexed here for every synced branch, so the shoot branch relies
		// on nPickedCoin being a valid index during network play.
		if (netSync) {
			if (networkPlay && gsvrClient != null) {
				// send info to other client, if we are in network game...
				if (gsvrClient.okToSendRequest())
					gsvrClient.PositionAndShootStriker(aCoins[pickedCoin].pos.x, aCoins[pickedCoin].pos.y, 
							strokePt.x - aCoins[pickedCoin].pos.x, strokePt.y - aCoins[pickedCoin].pos.y,
								initOpeningShotAngle, bStroke ? 1.0f : 0.0f, getCueSpinAndTilt(), GetCalledObjects(), false);
			}
		}
		
		return true;
		
		
	}


}
