/*
 * Runs the shared table game for the concrete boards: it handles trackball, key and touch input
 * for placing the striker and aiming the cue, simulates the stroke, scores the result and draws
 * the board, preview line and HUD. Render is the per-frame driver. It either slides a queued coin
 * or advances the GameState machine one step. Physics finds the earliest coin-coin or coin-wall
 * event by time of impact and resolves it with restitution coefficients. Static fields hold the
 * server client, network flags and alertHandler, and they are shared by every board; UI changes go
 * out as Message codes through alertHandler. Expected call order is constructor, InitGL,
 * Initialize, CreateTextures and InitHUDs, then Render every frame.
 */
package com.classic.Pool;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.Opponent;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class GameBoard
{	
	/**
	 * Shared by every board instance, and null means no connection. Render creates it on demand
	 * for polling or network play, and CleanUp and CloseServerClient set it back to null, so every
	 * use checks for null first.
	 */
	protected static GameServerClient gsvrClient = null;	

	/**
	 * Command ids handled by HandleCommand, which matches them as the literals 2000 and 2001, so
	 * the two places must stay in step.
	 */
	static final int CMD_REPOSSTRIKER = 2000;
	static final int CMD_SMREPLAY = CMD_REPOSSTRIKER + 1;
    static final String padder = "                                       ";
    
	/**
	 * SaveGame writes this first and ResumeGame compares it. Any change to the save layout needs a
	 * new value, or older files would be read field by field into the wrong variables.
	 */
	protected short fileSaveVer = 1;
	/**
	 * gl11 is set only when the context also implements GL11. It is needed to read matrices back
	 * and to make VBO calls, so it stays null on a plain GL10 context.
	 */
	protected GL10 gl = null;
	protected GL11 gl11 = null;
	protected Context context = null;
	
	// frame timing
	long dwPrevTick = 0L;
	/**
	 * One-second gate timestamp. It is set when the coins stop, when a replay starts and when the
	 * autoplay search ends, and Render compares the current tick against it before taking the next
	 * step.
	 */
	long dwLastTick = 0L;
	/**
	 * RenderOverlays refreshes this at most once a second, and the chat icon flashes by comparing
	 * the frame tick against it with a 500 ms threshold.
	 */
	long dwLastOverlayTick = 0L;
	/**
	 * True while the last stroke is being replayed. It blocks cash updates and leaves the
	 * opening-shot flag alone, and it makes AnalyzeStrokeOutcome restore the board parked in
	 * aCoinsCopy instead of scoring.
	 */
	boolean bSMReplay = false;
	/**
	 * Frame-rate caps for the physics step: UpdateCoins advances only when 1000/dwCurrentFPS ms
	 * have passed. ResetGame replaces these defaults with 2 and 60, so a replay steps every 500 ms
	 * and normal play about every 16 ms.
	 */
	int dwSlowMotionFPS = 10;
	int dwNormalFPS = 45;
	int dwCurrentFPS = dwNormalFPS;
	
	/**
	 * Aim reference point. The cue direction is taken from cueTarget towards trajStartPos, before
	 * any camera rotation is applied.
	 */
	Vector2f cueTarget = new Vector2f(0.0f, 0.0f);
	/**
	 * Distance from the cue tip to its far end. CalculateCueEndPoints places cueP2 this far behind
	 * cueP1.
	 */
	float cueLength = 146.0f;
	/**
	 * Tilt is held as 16-bit fixed point, where 0xffff is 90 degrees. setCueTilt keeps cueTilt,
	 * the degrees in fCueTilt and their cosine and sine in step. It updates targetCueTilt only
	 * when called with bDefinitely.
	 */
	protected int targetCueTilt = 0;
	protected int cueTilt = 0;
	protected float fCueTilt = 0.0f;
	protected float cueTiltCos = 0.0f, cueTiltSin = 0.0f;
	boolean cueSpinMode = false;

	
	// 3D points for cue rendering
	Vector3f cueP1 = new Vector3f(), cueP2 = new Vector3f();
	// cue picking by user
	boolean cuePicked = false;
	/**
	 * Point on the cue found by the last pick. PrepareShootStriker measures drags from it and
	 * moves it along as the cue follows the finger.
	 */
	Vector3f cuePickPt = new Vector3f();
	// effect of cue tip
	float cueTipOffset = 0.0f;
	// ball repositioned for cue spin?
	boolean ballRepositioned = false;
	/**
	 * maxCueTipOffset caps how far the cue may be drawn back, and maxCuePower scales that draw
	 * into the stroke vector. A full draw of 100 puts strokePt 120 units behind the start point.
	 */
	float maxCueTipOffset = 100.0f, maxCuePower = 1.2f;
	float cueTipA = 0;							// effect of cue tip along strike line
	float cueTipB = 0;							// effect of cue tip normal to strike line
	float cueTipC = 0;							// determines effect on collision point
	/**
	 * Packed spin. The high byte is the horizontal offset A and the low byte the vertical offset
	 * B, each centred on 0x80. setCueTipImpactOffset keeps the pair inside a circle of radius 102
	 * around that centre.
	 */
	int cueTipAB = 0;

	// shot speed constants
	final float maxpower = 20.0f;							// initial power for the shot
	/**
	 * Grows by 0.4 each frame in eAutoPlayAnimateStroke and drops back to 0 after passing 20,
	 * which animates the computer's cue draw-back.
	 */
	float power = 0.0f;								// to be used when a stroke is initially started
	
    // Coins and pieces 
	final Vector3f upVec = new Vector3f(0.0f, 1.0f, 0.0f);
	// number of coins 
	public int MAXCOINS = 0;
	// number of remaining repos coins
	public int nReposCnt = 0, nReposIdx = -1;
	
	// necessary info to marshal a coin on board exit
	public class MarshalInfo
	{
		public int idx;
		/**
		 * Status given to the coin once it reaches posDest. It is null in a slot that was never
		 * used, and SaveGame stores that as -1.
		 */
		public Coin.Status exitCoinStatus;
		public Vector2f posDest;
		
		public MarshalInfo()
		{
			posDest = new Vector2f();
		}
	}
	// coins being marshaled at the end of a board
	public int nMarshalCnt = 0;
	/**
	 * Used as a stack. AddMarshalCoin pushes at nMarshalCnt and MarshalCoin animates and pops the
	 * top entry, so queued coins slide one at a time, last in first out. The constructor fills all
	 * 24 slots, and pushes are not bounds-checked.
	 */
	public MarshalInfo[] arrMI = new MarshalInfo[24];

	// autoplay routines
	protected int AIThinking = -1;
	/**
	 * Filled from the two-element result of ComputeAutoplayerStroke: where the striker goes and
	 * the stroke vector. eAutoPlayAnimateStroke scales that vector by power/20.
	 */
	public Vector2f autoPlayStrikerPos = new Vector2f();
	public Vector2f autoPlayStrokeVec = new Vector2f();
	/**
	 * Polyline drawn by RenderAutoPlayPoints. autoPlayPointCount also serves as the success test
	 * of the autoplay search, and zero means no stroke was found.
	 */
	public Vector2f[] autoPlayPoints = new Vector2f[10];
	public int autoPlayPointCount = 0;
	public boolean autoPlayerBlindStroke = false;
	
	// COINS POINTER
	public Coin[] aCoins = new Coin[24];
	// Historical Coins (for undo)
	public Coin[] aCoinsHistorical = new Coin[24];	
	// coins saved prior to carrom stroke; used to restoring board on foul strike
	public Coin[] aCoinsCopy = new Coin[24];
	// previous player info; this is needed for undos; we can just force the current player index
	protected Player gPrevPlayer;
	/**
	 * BeginStroke captures these together with gPrevPlayer and UndoLastStroke puts them back. They
	 * are references to the array entries, not copies.
	 */
	protected Team gPrevTeam;
	protected int nPrevPlayer;
	// order of pocketing used to determine who has pocketed last non queen coin
	public int[] aPocketedOrder = new int[24];
	/**
	 * ClearPocketedCoins racks captured coins only while this is positive. CalculateTrajectory
	 * resets it after its dry run.
	 */
	public int nCoinsPocketed = 0;

	// reposition order
	public int[] aReposCoins = new int[24];
	
	/**
	 * Texture slots: 0 board, 1 border, 2 the shared atlas used for HUD quads and indicators, 5
	 * the second border. CleanupTextures zeroes all six.
	 */
	protected int[] textureIDs = new int[6];
	protected int boardTexResID = 0;
	protected int borderTexResID = 0;
	protected int borderTexResID2 = 0;
	protected int miscTransTexID = R.drawable.misc_transp;
	public boolean texturesInitialized = false;
	public GameSelection.PoolTableShapes tableShape = GameSelection.PoolTableShapes.方形;
	/**
	 * VBO slots indexed by RenderComponent's VBOstartIdx argument. InitBoardVBOs fills slots 0 to
	 * 2, and a null entry falls back to client-side arrays.
	 */
	protected VBOInfo[] vboInfoArr = new VBOInfo[4];

	/**
	 * While this is on, Render sets tc to 0.2, so each physics step covers a fifth of the normal
	 * simulated time.
	 */
	public boolean slowMotion = false;
	
	/**
	 * Aim point on the table. ApplyCueImpulse turns the vector from the coin to this point into
	 * velocity at a ratio of 0.2.
	 */
	public Vector2f strokePt = new Vector2f(-1.0f, -1.0f);
	/**
	 * Snapshot taken when a stroke begins, together with nPickedCoinHistorical, so HandleCommand
	 * can replay the same stroke.
	 */
	public Vector2f strokePtHistorical = new Vector2f(-1.0f, -1.0f);
	public Vector2f collStrokePt = new Vector2f(-1.0f, -1.0f);
	/**
	 * First coin the trajectory preview hits, or -1. RenderTrajectory draws the second line only
	 * when this is set.
	 */
	public int nStrokeCollCoin = -1;
	
	// simulation checking
	// granularity of position check; if striker position changes by more than this value, only then do we simulate
	public float fPosGranularity2 = 0.001f;

	/**
	 * True once an aim exists. The shoot key starts a stroke only while this is set,
	 * RenderTrajectory draws only then, and moving the striker clears it.
	 */
	public boolean bStroke = false;
	/**
	 * Swaps which run of coin indices each team owns and which coin image each score panel shows.
	 * ResetGame sets it from the parity of the opening seat.
	 */
	protected boolean teamsSwapped = false;

	
	public QueenStatus eQueenStatus = QueenStatus.QUEEN_ACTIVE;
	/**
	 * Opening strokes that still grant another turn. AnalyzeStrokeOutcome decrements it on each
	 * opening stroke; starting from 3, the first break leaves 2 and the player shoots again.
	 */
	public int nNumBreakShots = 3;
	
	/**
	 * Board-wide queen state. SaveGame stores its ordinal, so reordering the constants breaks
	 * existing save files.
	 */
	public enum QueenStatus
	{
		QUEEN_ACTIVE,
		QUEEN_NEEDSCOVER,
		QUEEN_COVERED,
		QUEEN_TAKEN
	};
	
	// Coin arrangements for opening shots
	public boolean bOpeningShot = true;
	/**
	 * Rack rotation in degrees. HandleKeyCodeRearrange steps it by 10, and network play copies it
	 * from the server so both devices lay the rack out the same way.
	 */
	public float initOpeningShotAngle = 0.0f;
	public float angleStartX = 0.0f;
	/**
	 * Coin being moved or shot, or -1 when none. Many paths index aCoins with it, so callers set
	 * it, usually to GetStrikerIndex, before positioning or shooting.
	 */
	public int nPickedCoin = -1;
	public int nPickedCoinHistorical = -1;
	/**
	 * tc is the simulated time covered by one physics frame. e is the restitution used by
	 * CalculateCollisionCoefs. JoinNetworkPlayer resets e and eCush to fixed values.
	 */
	public float tc = 1.0f, e = 0.90f, eCush = 0.70f;
	/**
	 * Extra spacing added to the coin radius when ArrangeForOpeningShot lays out the rack.
	 */
	float coinGap = 0.0f;
	/**
	 * Shot-clock timestamps in ms. shotBeginTick is 0 while the clock is idle, and UpdateShotClock
	 * advances shotLastTick at most once a second.
	 */
	long shotBeginTick = 0, shotLastTick = 0;	
	/**
	 * Seconds allowed per shot. UpdateShotClock shows the countdown from second 20 and forces the
	 * shot at second 80.
	 */
	int shotWaitMax = 80;
	boolean shotTimedOut = false;
	/**
	 * Aiming-line setting in force for the last stroke. UpdateCashValue scales cash by it, and
	 * GetCalledObjects sends it to the server.
	 */
	protected Settings.CollisionVector lastShotAimingLine = Settings.CollisionVector.无;
	
	// Simulation stuff
	protected float tc0 = 0.0f;
	/**
	 * Event picked by the collision search, with tc0 as its time within the frame. o1 is the
	 * moving coin; o2 is another coin index, or MAXCOINS and above for a wall, which the code
	 * treats as a cushion hit.
	 */
	protected int o1 = -1, o2 = -1;
	/**
	 * Index of the first coin touched during the stroke, or -1 before any contact. Together with
	 * wallCollBits it shows whether a cushion was hit first.
	 */
	protected int firstCollIdx = -1;
	protected int ballInHand = 0;
	/**
	 * Bit i is set when coin i hits a wall after contact has started. For example, coin 3 sets
	 * 0x8. The top bit marks a wall hit before any coin contact.
	 */
	protected int wallCollBits = 0;
	protected int[] collisions = new int[16 + 5];
	protected int collisionCount = 0;
	/**
	 * Number of points after the first one stored in trajPts1 by the last preview, so
	 * RenderTrajectory draws trajFrames+1 points.
	 */
	protected int trajFrames = 0;
	/**
	 * Preview limits set by SetTrajectoryConfig. The constructor passes 50 frames, 2 wall hits and
	 * 1 coin hit.
	 */
	protected int maxTrajFrames = 50, maxTrajCoinColls = 1, maxTrajWallColls = 2;
	/**
	 * When false, the preview simulation runs without recording any points.
	 */
	protected boolean collectTrajPts = true;
	/**
	 * Direct float buffers that GL reads from. trajPts1 holds the path as x, height, y triples,
	 * and trajPts2 holds the start and end of the line drawn for the struck coin.
	 */
	protected FloatBuffer trajPts1 = null, trajPts2 = null;
	protected Vector2f trajStartPos = new Vector2f();
	/**
	 * When set, the preview stops as soon as the coin comes within 0.5 units of specificTrajPos
	 * and reports this in specificTrajPosReached.
	 */
	protected boolean checkSpecificTrajPos = false;
	protected boolean specificTrajPosReached = false;
	protected Vector2f specificTrajPos = new Vector2f();
	
	// gsvr client
	protected static NetWaitState netWaitState = NetWaitState.UNKNOWN;
	/**
	 * Static, so every board sees the same value. CleanUp, EndNetworkPlay and the polling branch
	 * of Render read or clear it.
	 */
	public static boolean networkPlay = true; // default to true
	
	/**
	 * Handler that receives every message this class posts. The 'what' codes used here are 1 to 9,
	 * 11 to 14, 16 to 18 and 20.
	 */
	public static Handler alertHandler = null;

	/**
	 * Chooses which HUD buttons appear and what trackball and D-pad input change. CUESPIN edits
	 * spin, CUETILT edits tilt, and the others aim or move the striker. ShowHideShootBtn resets it
	 * on every state change.
	 */
	DisplayMode displayMode = DisplayMode.NORMAL;
	boolean birdsEyeView = false;
	boolean showBirdsEyeViewBtn = false;
	/**
	 * Flipped by the zoom button; while set, RenderOverlays shows the selected zoom image.
	 */
	boolean isZooming = false;
	int birdsEyeViewBarW = 0;
	int birdsEyeViewBarY = 0;
	/**
	 * birdsEyeViewRot is the camera yaw stored on entering the overhead view. The aiming code
	 * rotates by it instead of the live yaw while that view is on.
	 */
	float birdsEyeViewRot = 0, camY1 = 20.0f, camY2 = 8.0f;
	
	/**
	 * Size and top edge of the chat button area tested by IsChatIconTapped, in screen pixels.
	 */
	int chatBtnW = 0;
	int chatBtnY = 0;
	/**
	 * Once onlineToastDisplayed is set, later appearances of the online icon no longer play a
	 * sound or set arg1.
	 */
	boolean onlineToastDisplayed = false;
	boolean onlineIconDisplayed = false;
	
	// pedestal stuff
	public boolean useDefaultPedestal = true;
	/**
	 * Owning renderer. Many methods read its size, scale factor and camera fields and queue user
	 * commands on it, so it must be set before input or drawing reaches this board.
	 */
	public Carrom3DRenderer renderer = null;
	/**
	 * Set by InitGL only when a matrix loaded into GL can be read back. It chooses between
	 * GL-based and software coin rotation.
	 */
	protected boolean getModelViewMatrixSupported = false;
	/**
	 * Sent when joining a server board. SyncRackConfig receives the other side's value.
	 */
	protected String rackConfig = "";
	/**
	 * Copy of Settings.elasticShots taken when the class loads. ElasticShotsMsg compares the two
	 * so a change is announced once.
	 */
	public static boolean useElasticShots = Settings.elasticShots;
	
	// exit stuff
	protected boolean boardExited = false;
	/**
	 * Saved with the game and passed as arg1 of the board-over message.
	 */
	protected int boardOverType = 0;
	
	// options / settings
	public static boolean isLandscape = false;
	
	public static SoundManager spMgr = null;
	
	// constants
	protected final int EnglishLimit = 102;
	// clamp range of the cue tip offset (0x80 +/- EnglishLimit); read by Carrom3DRenderer
	static final int MIN_CUE_TIP_OFFSET = 26, MAX_CUE_TIP_OFFSET = 230;
	protected static float [] identityM = new float[] {
		1.0f, 0.0f, 0.0f, 0.0f,
		0.0f, 1.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 1.0f, 0.0f,
		0.0f, 0.0f, 0.0f, 1.0f };
	/**
	 * Built once for all boards when the class loads, and uploaded into VBO slot 2 by
	 * InitBoardVBOs.
	 */
	static Mesh cueMesh = GeneralCueGeometry.CreateMesh();
	
	/**
	 * Camera rotation and eye distance filled by initOptimumView.
	 */
	public class OptimumView
	{
		public float rotX, rotY;
		public float eyeZ;
	}
	public OptimumView optimumView = new OptimumView();
	/**
	 * Cleared when a server join has not yet succeeded, so the view is recomputed for this
	 * device's player ID once the board is joined.
	 */
	public boolean optimumViewInitialized = false;
	public boolean firstOptimumView = true;
	
	// the board
	public float STRIKERCIRCLERADIUS;
	
	// drawing
	public boolean enableCoinRotations = true;
	/**
	 * Decided in Initialize, from the network choice or from the settings, before any coins are
	 * made. ToggleSphericalCoins flips it and rebuilds the coins.
	 */
	public boolean useSphericalCoins = false;
	/**
	 * RenderMainElements skips the board, the border or the coins when the matching flag is false.
	 */
	public boolean drawCoins = true;
	public boolean drawBoard = true;
	public boolean drawBorder = true;

	/**
	 * Per-board state machine stepped by Render each frame. Its ordinals are saved, so reordering
	 * the constants breaks existing save files.
	 */
	enum GameState
	{
		eInitializeBoard,
		eAssignNextPlayer,			// the player to assign is determined by the gameboard
		eArrangeForOpeningShot,
		ePositionStriker,
		eShootStriker,
		eBeginStroke,
		eStrokeStarted,				// striker in motion
		eStrokeFinished,			// striker move finished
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
	/**
	 * Assign through SetState whenever prompts and HUD buttons must follow the change. ResumeGame
	 * and a few other paths write it directly.
	 */
	public GameState State = GameState.eInitializeBoard;	// state; board level only
	/**
	 * Passed to MarshalCoins when coins are moved at the end of a board.
	 */
	public GameState exitState = GameState.eAssignNextPlayer;	// state to query if board is exited
	/**
	 * State to return to when a replay finishes.
	 */
	protected GameState ReplayExitState;
	
	/**
	 * Progress of keyboard and trackball play. eUnknown waits for the centre key, ePositionStriker
	 * slides the striker and eShootStriker aims; each centre press moves to the next step.
	 */
	enum DPADState
	{
		eUnknown,
		ePositionStriker,
		ePositionCoin,
		eShootStriker,
		eBeginStroke
	};
	public DPADState dpadState = DPADState.eUnknown;
	/**
	 * Per-seat data. StrikerPt1 and StrikerPt2 are the baseline ends that bound where the striker
	 * may sit, and the rack fields say where captured coins are laid out.
	 */
	public class Player
	{
		static final int MAXCOINARRAYCNT = 24; 		// maximum number of possible coins in this array
		String sName;
		int[] nCoinsArray;
		int nCoinCnt, nCoinIdx;
		int nTeamIdx;
		// marshaling information
		Vector2f StrikerPt1;
		Vector2f StrikerPt2;
		Vector2f CoinRackPos;
		Vector2f CoinRackIncr;
		/**
		 * InitPlayerNames sets this for seats 1 and up when the opponent is Opponent.机器, and
		 * ResumeNextPlayer then starts autoplay for those seats.
		 */
		boolean bComputer;
		int nSkillLevel;
		
		/**
		 * Indices start at -1, meaning no coin, no team and no skill level. The vectors are
		 * allocated here so callers can fill them in place.
		 */
		public Player()
		{
			bComputer = false;
			nCoinsArray = new int[MAXCOINARRAYCNT];
			nCoinCnt = 0;
			nCoinIdx = -1;
			nTeamIdx = -1;
			
			StrikerPt1 = new Vector2f();
			StrikerPt2 = new Vector2f();			
			CoinRackPos = new Vector2f();			
			CoinRackIncr = new Vector2f();
			nSkillLevel = -1;
		}
	};
	// array of players participating in game
	public Player[] arrPlayers = new Player[6];
	/**
	 * Fixed at 3 teams and 6 players. nNumTeams and nNumPlayers say how many entries are in use.
	 */
	public Team[] arrTeams = new Team[3];
	// number of players participating; can be a max of 6
	public int nNumPlayers = 0, nNumTeams = 0;
	// current player index;
	protected int nCurPlayer = -1;
	/**
	 * Seat that starts the current board, or -1 after a full reset. ResetGame copies it into
	 * nCurPlayer.
	 */
	protected int nOpeningPlayer = -1;
	/**
	 * lastNetworkPlayer is true after this device took its turn in a network game. It stays true
	 * until the device has told the server who plays next, which happens once the stroke has
	 * finished on every client.
	 */
	protected boolean selfPlayer = false, lastNetworkPlayer = false;
	
	/**
	 * Progress of waiting for a network opponent. It is static like the connection, and Render
	 * moves it from UNKNOWN through WAIT_FOR_OPPONENT to OPPONENT_JOINED.
	 */
	enum NetWaitState
	{
		UNKNOWN,
		WAIT_FOR_OPPONENT,
		OPPONENT_JOINED,
	};
	
	enum DisplayMode
	{
		SHOOTONLY,
		NORMAL,
		CUESPIN,
		CUETILT,
		NONE
	};
	
	/**
	 * Last texts set for the status and action lines. The status text is also posted to the UI
	 * through alertHandler.
	 */
	public String sStatusMsg = null, sActionMsg = null;	
	public int crStatusMsg = 0, crActionMsg = 0;	
	
	// Pan mode stuff
	class HUDObject
	{
		/**
		 * Screen rectangle in pixels with its origin at the bottom left, as GL draws it. Touch
		 * handling flips y using the client height.
		 */
		public float xpos, ypos;
		public float width, height;
		public float[] verts;
		public float[] texCoords;
		
		public HUDObject ()
		{
			verts = new float[8];
			texCoords = new float[8];
		}

		/**
		 * Vertex order is bottom-left, bottom-right, top-left, top-right. This matches
		 * GL_TRIANGLE_STRIP and also the two-triangle index pattern built in RenderOverlays.
		 */
		public void SetPosBottomUp(float fposx, float fposy, float qw, float qh)
		{
			xpos = fposx;
			ypos = fposy;
			width = qw;
			height = qh;
			
			verts[0] = xpos;
			verts[1] = ypos;
			
			verts[2] = xpos + qw;
			verts[3] = ypos;
			
			verts[4] = xpos;
			verts[5] = ypos + qh;
			
			verts[6] = xpos + qw;
			verts[7] = ypos + qh;
		}
		
		/**
		 * Takes an atlas rectangle measured from the top and gives the bottom vertices cpy+ch, so
		 * the image stays upright on a quad from SetPosBottomUp. For example, cpy 0.75 and ch
		 * 0.125 put v 0.875 at the bottom edge and 0.75 at the top.
		 */
		public void SetTexCoordsTopDown(float cpx, float cpy, float cw, float ch)
		{
			texCoords[0] = cpx;
			texCoords[1] = cpy + ch;
			
			texCoords[2] = cpx + cw;
			texCoords[3] = cpy + ch;
			
			texCoords[4] = cpx;
			texCoords[5] = cpy;
			
			texCoords[6] = cpx + cw;
			texCoords[7] = cpy;
		}
	}
	/**
	 * HUD buttons. Each Sel variant shares its partner's rectangle but uses the selected image,
	 * and RenderOverlays swaps it in while that mode is on.
	 */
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
	/**
	 * Button captured on touch down. Only this button is tested on touch up, so a press that
	 * slides off does nothing.
	 */
	HUDObject touchedHUD = null;
	/**
	 * Glow quad drawn with additive blending around the pressed button.
	 */
	HUDObject highlightedHUD = new HUDObject();
	boolean isHUDHighlighted = false;
	boolean displayShowMotionButton = false;
	
	// HUD geometry buffers
	final int MAX_HUD_QUADS = 20;
	/**
	 * Scratch list rebuilt by HUDHitTest on every touch down.
	 */
	HUDObject[] hudArray = new HUDObject[MAX_HUD_QUADS];
	/**
	 * Two floats per vertex and four vertices per quad, plus six indices per quad, sized for at
	 * most 20 quads.
	 */
	float[] vertsHUD = new float[2 * 4 * MAX_HUD_QUADS];
	float[] texCoordsHUD = new float[2 * 4 * MAX_HUD_QUADS];
	short[] facesHUD = new short[6 * MAX_HUD_QUADS];
	/**
	 * Direct buffers allocated by InitHUDs. They stay null until then, so RenderOverlays must not
	 * run before InitHUDs.
	 */
	FloatBuffer vertsHUDBuf = null;
	FloatBuffer texCoordsHUDBuf = null;
	ShortBuffer facesHUDBuf = null;
	
//quad stuff
	public class Quad2D
	{
		public Mesh mesh;
		
		/**
		 * Square from -1 to 1 in the XY plane in triangle-strip order, with v flipped so texture
		 * row 0 is at the top.
		 */
		public Quad2D ()
		{
			mesh = null;
			float[] verts = new float[]{ -1.0f, 1.0f, 0.0f,		-1.0f, -1.0f, 0.0f,	1.0f,  1.0f, 0.0f, 1.0f,  -1.0f, 0.0f };
			float[] texCoords = new float[]{ 0f, 0f,	0f, 1f,		1f, 0f,		1f, 1f };
			mesh = Mesh.Construct(verts, null, texCoords, null, null);
		}
		
		/**
		 * Blends by source alpha for this draw only. A textureID of 0 keeps whatever texture is
		 * currently bound.
		 */
		public void Render(GL10 gl, int textureID)
		{
			gl.glEnable(GL10.GL_BLEND);
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			if (textureID != 0)
	        	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

	        // Point to our buffers
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.verticesBuf);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoordsBuf);

	        final int iterationCount = 4;
	        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, iterationCount);
	        
			gl.glDisable(GL10.GL_BLEND);
		}
	};
	protected Quad2D quad2D = new Quad2D();
    static int LeftBtnsHeight = 0;
    static int BottomBtnRowHeight = 0;
    /**
     * RenderOverlays places the chat icon below ScorePanelRight when it is set.
     */
    static View ScorePanelLeft = null;
    static View ScorePanelRight = null;
	/**
	 * Pools of temporaries. Each Fetch must be matched by a Release of the same count before the
	 * method returns, as the methods below do.
	 */
	protected Vector3fFactory vector3fFactory = new Vector3fFactory();
	protected Vector2fFactory vector2fFactory = new Vector2fFactory();
	protected MatrixFFactory matrixFFactory = new MatrixFFactory();
	protected Float4Factory float4Factory = new Float4Factory();
		
	// USER DPAD INTERACTION INFO
	protected Quad playerIndicator = null;
	/**
	 * Spinning marker drawn at the striker while it waits for placement. reposIndRot advances one
	 * degree per frame and is saved with the game.
	 */
	protected Quad reposIndicator = new Quad(1,1,1);
	protected float reposIndRot = 0.0f;
	
	// network play
	protected boolean netSyncOpeningShot = false;
	protected boolean netSyncPositionOrShoot = false;
	/**
	 * Coefficient sets from CalculateCollisionCoefs for striker-coin, coin-striker and coin-coin
	 * pairs. The rev arrays work a collision backwards; see PreCollStrikingVel.
	 */
	public float[] sccoll = new float[4];
	public float[] cscoll = new float[4];
	public float[] cccoll = new float[4];
	public float[] revsccoll = new float[2];
	public float[] revcscoll = new float[2];
	public float[] revcccoll = new float[2];

	/**
	 * Per-team queen state, kept separate from the board-wide QueenStatus. AnalyzeStrokeOutcome
	 * updates the two together.
	 */
	enum QUEEN_STATUS {
		NOTPOCKETED,
		POCKETED,
		NEEDSCOVER
	};

    /**
     * Scores and coin holdings of one team. A negative nCoinCnt counts coins the team owes back to
     * the board.
     */
    public class Team
    {
		public int nTotalPoints;
		public int nCurPoints;
		/**
		 * Indices of captured coins in the order they were captured. AnalyzeStrokeOutcome returns
		 * the last one after a striker foul.
		 */
		public int nCoinsArray[];
		public int nCoinCnt;		// no. of coins to pocket
		public QUEEN_STATUS eQueenPocketed;
		public boolean bOwnCoinPocketed;
		public Vector2f CoinRackPos;
		public Vector2f CoinRackIncr;

		public int framesWon;
		public int foulCount;
		public int inGameCash;
		public int calledPocket;
		public int penaltyPoints;

        /**
         * The Reset(false) call at the end clears only per-board values. The totals and frames
         * just zeroed here keep those values.
         */
        public Team()
		{
			nTotalPoints = 0;
			nCurPoints = 0;
			nCoinsArray = new int [24];
			nCoinCnt = 0;
			eQueenPocketed = QUEEN_STATUS.NOTPOCKETED;
			bOwnCoinPocketed = false;

			CoinRackPos = new Vector2f();
			CoinRackIncr = new Vector2f();

			framesWon = 0;
			foulCount = 0;
			inGameCash = 0;
			calledPocket = -1;
			penaltyPoints = 0;

			Reset();
        }

		/**
		 * Board-level reset that keeps total points and frames won.
		 */
		public void Reset()
		{
			Reset(false);
		}

		/**
		 * Private, but callable from GameBoard. ResetGame passes bClearPoints so that match totals
		 * are zeroed as well.
		 */
		private void Reset(boolean bClearPoints)
		{
			if (bClearPoints)
			{
				nTotalPoints = 0;
				framesWon = 0;
			}

			nCurPoints = 0;
			nCoinCnt = 0;
			eQueenPocketed = QUEEN_STATUS.NOTPOCKETED;
			bOwnCoinPocketed = false;

			foulCount = 0;
			inGameCash = 0;
			calledPocket = -1;
			penaltyPoints = 0;
		}
	};

	/**
	 * Cushion segment from Pt1 to Pt2, with uNormal as its unit normal.
	 */
	public class Wall
	{
		public Vector2f Pt1;			// start point of wall
		public Vector2f Pt2;			// end point of wall
		public Vector2f uNormal;
		public int collisionPattern;
        public int collisionPatternPt1;
        public int collisionPatternPt2;
    }

    /**
     * Square in the XZ plane at y = 0, spanning -1 to 1 and scaled by the constructor's three
     * factors. It has both an ES 1.x and an ES 2.0 draw path.
     */
    public class Quad
	{

        public Mesh mesh;
		
		public Quad(float dim1, float dim2, float dim3)
		{
            mesh = null;

			CreateMesh(dim1, dim2, dim3);
		}

        /**
         * Relies on the scene shader already being bound with its attribute arrays enabled. It
         * sets only the white tint, the two attribute pointers and blending.
         */
        void RenderES2(int nTexID, boolean mipMap)
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			if (nTexID != 0)
			{
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTexID);
			}

			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);	// this is the texture color not the diffuse

			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, mesh.verticesBuf);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, mesh.texCoordsBuf);

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.numFaces * 3, GLES20.GL_UNSIGNED_SHORT, mesh.facesBuf);

			GLES20.glDisable(GLES20.GL_BLEND);
		}

        /**
         * The normal array is enabled only for this draw when requested and switched off
         * afterwards, so later draws without normals are unaffected.
         */
        public void Render(GL10 gl, int textureID, boolean useVertexNormals)
		{
			gl.glEnable(GL11.GL_BLEND);
			gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);


			if (textureID != 0)
			{
				gl.glBindTexture(GL11.GL_TEXTURE_2D, textureID);
			}

			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            if (useVertexNormals)
            {
                gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
            }

            gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mesh.verticesBuf);

            if (useVertexNormals)
            {
                gl.glNormalPointer(GL11.GL_FLOAT, 0, mesh.normalsBuf);
            }

			gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mesh.texCoordsBuf);

			gl.glDrawElements(GL11.GL_TRIANGLES, mesh.numFaces*3, GL11.GL_UNSIGNED_SHORT, mesh.facesBuf);

			if (useVertexNormals)
			{
				gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
			}

			gl.glDisable(GL11.GL_BLEND);
		}

        /**
         * Faces (0,1,2) and (3,0,2) split the square along one diagonal. Vertices are built from
         * -1 to 1 and then scaled, so a factor of 5 gives a square 10 units wide.
         */
        private void CreateMesh(float dim1, float dim2, float dim3)
		{

			float verts[] = new float[12];
			float uvs[] = new float[ 8];
			float norms[] = new float[ 12];
			short faces[] = { 0, 1, 2, 3, 0, 2 };

			verts[0] = -1.0f; verts[1] =  0.0f; verts[ 2] = -1.0f;
			verts[3] = -1.0f; verts[4] =  0.0f; verts[ 5] =  1.0f;
			verts[6] =  1.0f; verts[7] =  0.0f; verts[ 8] =  1.0f;
			verts[9] =  1.0f; verts[10] = 0.0f; verts[11] = -1.0f;
			norms[0] = 0.0f;  norms[1] = 1.0f;  norms[ 2] =  1.0f;
			norms[3] = 0.0f;  norms[4] = 1.0f;  norms[ 5] =  1.0f;
			norms[6] = 0.0f;  norms[7] = 1.0f;  norms[ 8] =  1.0f;
			norms[9] = 0.0f;  norms[10] = 1.0f; norms[11] =  1.0f;
			uvs[0] = 0.0f; uvs[1] =  1.0f;
			uvs[2] = 1.0f; uvs[3] =  1.0f;
			uvs[4] = 1.0f; uvs[5] =  0.0f;
			uvs[6] = 0.0f; uvs[7] =  0.0f;

			mesh = Mesh.Construct(verts, norms, uvs, null, faces);

			mesh.ScaleMesh(dim1, dim2, dim3);
		}

		public void TranslateMesh(float dim1, float dim2, float dim3)
		{
            if (mesh != null)
            {
                mesh.TranslateMesh(dim1, dim2, dim3);
            }
		}
		
		public void RotateMesh(float dim1, Vector3f vec)
		{
            if (mesh != null)
            {
                mesh.RotateMesh(dim1, vec);
            }
		}
	}

	/**
	 * Allocates players, teams and marshal slots, sets the shared sky-box ground to -100, resets
	 * the static wait state and sizes the trajectory buffers. The coin arrays stay empty until
	 * Initialize calls CreateCoins.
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

		// Called with each new GL context. It stores gl and rebuilds the VBOs. On ES 2.0 it
		// returns early, skipping the matrix read-back probe and the default material set at the
		// end.
		getModelViewMatrixSupported = false;	// re-initially..
		
		this.gl = gl;
		
		if (Settings.usingGLES2) {
			
			// important ensure, gl instance is of GL11 type...
			this.context = context;
			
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
			
			// The probe runs between push and pop so the caller's modelview is left unchanged.
			// Only element 0 is compared: 2.63 against the value read back.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			
			gl.glPushMatrix();
			
			gl.glLoadMatrixf(tmp0, 0);
			
			// If the driver throws or reports a GL error, the flag stays false, and UpdateCoins
			// then uses the software rotation path.
			try {
				float[] tmp1 = new float[16];
			
				gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, tmp1, 0);

				// test input and output matrix, equality
				int lastErr = gl.glGetError(); 
				if (lastErr == GL10.GL_NO_ERROR) {
					if (tmp1[0] == tmp0[0])
						getModelViewMatrixSupported = true;
				}
			} catch (Exception e) {
			}
			
			gl.glPopMatrix();
			
		}



		// The ES 1.x path continues here whether the probe passed or not.
		this.context = context;
		UninitVBOs();
		InitVBOs();


		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, Settings.defaultAmb, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, Settings.defaultDiff, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, Settings.defaultSpec, 0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, Settings.defaultShine);
		
	}

	/**
	 * Runs from Render when Settings.settingsModified is set. It rebuilds the coin VBOs and sky
	 * box, recomputes restitution and reskins the board. It also reports an elastic-shot change
	 * and turns pan mode off if the setting now disables it.
	 */
	public void ApplyModifiedSettings() {

		ReinitCoinVBOs();

		SkyBox.CreateTexture(gl, context, renderer.supportsCubeMap, renderer.supportsVBOs);

		CalculateCollisionCoefs();

		UpdateBoardSkin();
		
		ElasticShotsMsg();
		
		if (!Settings.enablePanMode && renderer.panModeEnabled)
			renderer.TogglePanMode();
		
	}

	/**
	 * Refreshes UI state only. While waiting for a network opponent it restores the waiting text
	 * instead of the scores, and any failure is ignored.
	 */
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

	/**
	 * Starts a network game only when network play is allowed, a client exists and the last poll
	 * found an open board. It consumes that count, switches the selection to Opponent.网络, fully
	 * resets the game and re-initialises coin statics and restitution for network rules.
	 */
	public void JoinNetworkPlayer() {
		
		 if (GameSelection.AllowNetworkPlay() && gsvrClient != null && gsvrClient.boardsAvailable > 0) {
			
			 gsvrClient.boardsAvailable = 0;
			 
			// hide online icon
			ShowOnlineIcon(0);
			
			GameSelection.opponent = Opponent.网络;
			GameSelection.yourName = "";
			GameSelection.joinPvt = false;
			GameSelection.useSphericalCoins = this.useSphericalCoins;

			
			// Start game
			GameBoard.networkPlay = true;
			////////////////////////////////////////////////////////
			

			slowMotion = false;
			
			// Reset because slow motion may have left tc at 0.2.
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
			// Fixed values so both devices simulate alike. CalculateCollisionCoefs also forces e
			// to 0.9 while networkPlay is set.
			eCush = 0.70f;
			
			CalculateCollisionCoefs();
	 	 }

	}

	/**
	 * Shows a status message only when the setting differs from the stored copy, then updates the
	 * copy, so repeated calls announce a change once.
	 */
	public void ElasticShotsMsg() {
		
		// if change detected, display message
		if (useElasticShots != Settings.elasticShots) {
			useElasticShots = Settings.elasticShots;
			
			SetStatusMsg(Settings.elasticShots ? "\u5f39\u6027\u6746\u5f00\u542f" : "\u5f39\u6027\u6746\u5173\u95ed", 0);
		}
	}

	/**
	 * Seat 0's name depends on whether the opponent is Opponent.自己. Seats 1 and up get the
	 * computer flag and computer name when the opponent is Opponent.机器; otherwise each gets a
	 * fixed prefix followed by its seat number.
	 */
	void InitPlayerNames() {

	 	boolean isDroid = GameSelection.opponent == Opponent.机器;


	 	// self...
		arrPlayers[0].sName = GameSelection.opponent == Opponent.自己 ? "\u73a9\u5bb600" : "\u4f60";

		// rename the other players
		for (int i = 1; i < nNumPlayers; i++) {
	
			arrPlayers[i].bComputer = isDroid;
			arrPlayers[i].sName = isDroid ? "\u673a\u5668" : "\u73a9\u5bb60" + i;
		}
	 	
	}

	/**
	 * Order matters here. The coin shape is decided first because CreateCoins depends on it, then
	 * come board details and walls, then the player count, camera view and names. Always returns
	 * true.
	 */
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
		
		 
		 // Assigned only after coins and walls exist; InitPlayerNames below reads it.
		 nNumPlayers = nPlayers;

		 initOptimumView(0);
		
		 InitPlayerNames();

		 // two teams, or three when the player count is a multiple of 3
		 nNumTeams = !(nPlayers % 3 == 0) ? 2 : 3;
		 
		 return true;
	
	}

	/**
	 * A zero resource id skips that slot. The && chain stops at the first failed load and leaves
	 * later slots untouched.
	 */
	protected boolean CreateBoardTextures() {

		return (boardTexResID == 0 || Texture2D.CreateTexture(gl, context, boardTexResID, textureIDs, 0)) &&
				(borderTexResID == 0 || Texture2D.CreateTexture(gl, context, borderTexResID, textureIDs, 1)) &&
				(borderTexResID2 == 0 || Texture2D.CreateTexture(gl, context, borderTexResID2, textureIDs, 5));
	}

	/**
	 * texturesInitialized becomes true only when the coin, board and atlas textures have all
	 * loaded.
	 */
	public boolean CreateTextures() {

		if (!CreateCoinTextures() || !CreateBoardTextures())
			return false;
		
		  
		///////////////////////////////////////////////
		 
		if (!Texture2D.CreateTexture(gl, context, miscTransTexID, textureIDs, 2))
			 return false;
		 
		texturesInitialized = true;
		return true;

	}

	/**
	 * Deletes the shared coin textures one at a time, zeroes their ids, then marks the table
	 * empty.
	 */
	void CleanupCoinTextures() {
		for (int i = 0; i < Coin.coinTexCount; i++)	{
			gl.glDeleteTextures(1, Coin.coinTexIDs, i); 
			Coin.coinTexIDs[i] = 0;
		}

		Coin.coinTexCount = 0;
	}

	/**
	 * Board slots are deleted only when slot 0 holds a texture, and then all six ids are zeroed.
	 */
	void CleanupTextures() {

		texturesInitialized = false;

		CleanupCoinTextures();
		
		if (textureIDs[0] != 0) {
			for (int i = 0; i < textureIDs.length; i++)	{
				gl.glDeleteTextures(1, textureIDs, i); 
				textureIDs[i] = 0;
			}
		}
		
	}

	/**
	 * Frees the board and border textures, plus slot 5 when a second border is used, before
	 * loading the new skin into the same slots.
	 */
	void ApplyBoardSkin()	{

		
		for (int i = 0; i < 2; i++)
			gl.glDeleteTextures(1, textureIDs, i);

		if (borderTexResID2 != 0)
			gl.glDeleteTextures(1, textureIDs, 5);
		

		CreateBoardTextures();
		
	}

	/**
	 * Errors during GL cleanup are ignored. The server connection and the static network flags are
	 * torn down only when the player has left the board.
	 */
	void CleanUp() {
			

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

	/**
	 * Switches the selection back to Opponent.自己, clears the waiting text, closes the connection
	 * and recomputes selfPlayer for local play.
	 */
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
		
		// With polling enabled, the client's polling interval is zeroed and it is closed with
		// Close(false); otherwise Close() is used. Both branches leave the static reference null.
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

	/**
	 * Acts only while positioning or aiming, and the raw values are trackball deltas. Tilt and
	 * spin modes take priority over moving or aiming. Returns false when the event is not used.
	 */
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
			
			// Tilt moves 10 degrees per unit of vertical motion, truncated to whole degrees. ty =
			// -0.35 gives (int)(-3.5) = -3, so tilt rises by 3 and is then clamped to 0..80.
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
			// Vertical motion changes B (the low byte) and horizontal motion changes A (the high
			// byte), both at 30 per unit and clamped to 26..230, which is 0x80 ± 102. ty = 0.2
			// from B = 128 gives 128 - 6 = 122.
			float y = -(30*ty);
			
			int offs = (cueTipAB & 0xff) + (int) y;

				
			// clamp change
			offs = offs < 26 ? 26 : offs > 230 ? 230 : offs;
				
			float tx = event.getRawX();
			float x = 30*tx;
				
			int offsh = (cueTipAB >> 8) + (int) x;

				
			// clamp change
			offsh = offsh < 26 ? 26 : offsh > 230 ? 230 : offsh;
				
			// The last flag tells setCueTipImpactOffset which axis to keep when the pair falls
			// outside the allowed circle: it keeps the one that moved more.
			setCueTipImpactOffset(offsh, offs, Math.abs(tx) > Math.abs(ty));

			// update UI
			renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt);
			

		} else if (dpadState == DPADState.ePositionStriker) {

			// Needs a picked coin. Moving the coin clears any existing aim.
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
		
			// Motion that is mostly horizontal pans the camera with a squared response: tx = 0.6
			// gives 25 * 0.6 * 0.6 = 9, and below 0.5 the factor is 15. Mostly vertical motion
			// changes the draw by 10 per unit, kept within 0..maxCueTipOffset.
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

		

		// Sends the striker position, stroke vector, rack angle and spin to the server when a
		// network game runs and the client accepts a request. Power is 1 when an aim exists and 0
		// when it does not.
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

	/**
	 * Rotates the opening rack 10 degrees per press while the opening shot is pending, wrapping
	 * above 360 so that 355 becomes 5. netSyncOpeningShot flags the new layout for syncing.
	 */
	protected boolean HandleKeyCodeRearrange() 
	{
		boolean ret;
		if (bOpeningShot && (State == GameState.ePositionStriker || State == GameState.eShootStriker))
		{
			ret = true;
			initOpeningShotAngle += 10.0f;
			if (initOpeningShotAngle > 360)
			{
				initOpeningShotAngle = initOpeningShotAngle - 360;
			}
			if (initOpeningShotAngle < 0)
			{
				initOpeningShotAngle = 360 - initOpeningShotAngle;
			}
			netSyncOpeningShot = true;
			ArrangeForOpeningShot();
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Overridable default for the aiming HUD. ShowHideShootBtn calls it whenever the shoot button
	 * becomes visible.
	 */
	protected void SetNormalDisplayMode() 
	{
		displayMode = DisplayMode.SHOOTONLY;
	}

	protected boolean HandleShootKeyCode(int keyCode)
	{
		boolean ret = true;
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_I:
			displayMode = DisplayMode.SHOOTONLY;
			break;
		case KeyEvent.KEYCODE_L:
			displayMode = DisplayMode.SHOOTONLY;
			break;
		case KeyEvent.KEYCODE_PERIOD:
			if (bStroke)
			{
				displayMode = DisplayMode.SHOOTONLY;
				autoPlayPointCount = 0;
				dpadState = DPADState.eUnknown;
				nPickedCoin = GetStrikerIndex();
				SetState(GameState.eBeginStroke);
			}
			else
			{
				ret = false;
			}
			break;
			
		default:
			break;
		}
		return ret;
	}

	/**
	 * Ignored unless positioning or aiming. Returns true when the key was used. When BACK is not
	 * used, the board is marked exited and false lets the caller handle the key.
	 */
	public boolean HandleKeyDown(int keyCode, KeyEvent event, Vector2fFactory vFactory) 
	{
		boolean ret;
		if (!(State == GameState.ePositionStriker || State == GameState.eShootStriker )) 
		{
			ret = false;
		}
		else 
		{
			boolean netSync = false;
			ret = true;
			switch (keyCode) 
			{
			// Centre presses step through the D-pad states. Non-down actions are reported as
			// handled without doing anything.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (event.getAction() != KeyEvent.ACTION_DOWN)
				{
					ret = true;
					break;
				}

				switch (dpadState) 
				{
				case eUnknown:
					if (State == GameState.ePositionStriker)
					{
						nPickedCoin = GetStrikerIndex();
						dpadState = DPADState.ePositionStriker;
					}
					else
					{
						ret = false;
					}
					break;
				// Moves on to aiming only when the striker's placement is valid, which positioning
				// marks by setting it Active.
				case ePositionStriker:
					autoPlayPointCount = 0;
					nPickedCoin = GetStrikerIndex();
					if (aCoins[nPickedCoin].eActive == Coin.Status.Active)
					{
						bStroke = true;
						SetState(GameState.eShootStriker);
						dpadState = DPADState.eShootStriker;
						ballRepositioned = true;
					}
					else
					{
						ret = false;
					}
					break;
				case eShootStriker:
					autoPlayPointCount = 0;
					dpadState = DPADState.eUnknown;
					nPickedCoin = GetStrikerIndex();
					SetState(GameState.eBeginStroke);
					break;
				default:
					ret = false;
					break;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (displayMode == DisplayMode.CUETILT)
				{
					// Tilt changes 2 degrees per step, scaled by key repeat; the event with repeat
					// count 4 moves 2 * 5 = 10 degrees.
					float fRep = 2.0f * (event.getRepeatCount() + 1);
					float newTilt = fCueTilt + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? fRep : -fRep);
					newTilt = Math.max(0.0f, Math.min(80.0f, newTilt));
					setCueTiltF(newTilt, true);

					renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				}
				else if (displayMode == DisplayMode.CUESPIN)
				{
					// Spin moves by 8 times (repeat+1), clamped to 26..230. false keeps B when the
					// pair leaves the circle.
					int fRep = 8 * (event.getRepeatCount() + 1);
					int B = (cueTipAB & 0xff);
					B = B + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? fRep : -fRep);
					B = Math.max(26, Math.min(230, B));
					setCueTipImpactOffset(cueTipAB >> 8, B, false);

					renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				}
				else if (dpadState == DPADState.eShootStriker)
				{
					// Up shortens the draw and down lengthens it, by 5 times (repeat+1), within
					// 0..maxCueTipOffset.
					float fRep = 5.0f * (event.getRepeatCount() + 1);
					fRep = (keyCode == KeyEvent.KEYCODE_DPAD_UP ? -fRep : fRep);
					
					bStroke = true;
					
					if (fRep < 0 && (cueTipOffset + fRep) < 0)
					{
						cueTipOffset = 0;
					}
					else if (fRep > 0 && (cueTipOffset + fRep) > maxCueTipOffset)
					{
						cueTipOffset = maxCueTipOffset;
					}
					else
					{
						cueTipOffset += fRep;
					}
				}
				else if (dpadState == DPADState.ePositionStriker)
				{
					ret = HandleKeyPadPositioning(keyCode, event);
				}
				else
				{
					ret = false;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (displayMode == DisplayMode.CUESPIN)
				{
					// true keeps A, the axis this key changes.
					int fRep = 8 * (event.getRepeatCount() + 1);
					int A = (cueTipAB >> 8);
					A = A + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? fRep : -fRep);
					A = Math.max(26, Math.min(230, A));
					setCueTipImpactOffset(A, cueTipAB & 0xff, true);

					renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				}
				else if (dpadState == DPADState.ePositionStriker)
				{
					ret = HandleKeyPadPositioning(keyCode, event);
					if (ret)
					{
						netSync = true;
					}
				}
				else if (dpadState == DPADState.eShootStriker)
				{
					// Left and right yaw the camera 0.5 degrees per step, times (repeat+1).
					float fRep = 0.5f * (event.getRepeatCount() + 1);
					bStroke = true;
					fRep = fRep * (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 :1);
					renderer.fCameraRotYIncr += fRep;

					netSync = true;
				}
				else
				{
					ret = false;
				}
				// Only left and right input reaches the network sync; the up and down branches
				// change the aim locally.
				if (netSync && networkPlay)
				{
					if (gsvrClient != null && gsvrClient.okToSendRequest())
					{
						gsvrClient.PositionAndShootStriker(
								aCoins[nPickedCoin].pos.x, aCoins[nPickedCoin].pos.y, strokePt.x - aCoins[nPickedCoin].pos.x,
								strokePt.y - aCoins[nPickedCoin].pos.y, initOpeningShotAngle, bStroke ? 1.0f : 0.0f, 
								getCueSpinAndTilt(), GetCalledObjects(), false);
					}
				}
				break;
			// HandleBackKey uses BACK only while aiming, where it queues a return to positioning.
			// Otherwise boardExited is set and false is returned.
			case KeyEvent.KEYCODE_BACK:      /** Back key. */
				if (event.getAction() != KeyEvent.ACTION_DOWN)
				{
					ret = true;
					break;
				}
				if (!HandleBackKey())
				{
					boardExited = true;
					ret = false;
				}
				break;
			case KeyEvent.KEYCODE_I:
			case KeyEvent.KEYCODE_L:
			case KeyEvent.KEYCODE_PERIOD:
				if (event.getAction() != KeyEvent.ACTION_DOWN || State != GameState.eShootStriker)
				{
					ret = false;
				}
				else
				{
					ret = HandleShootKeyCode(keyCode);
				}
				renderer.AddUserCommand(UserCommandType.DisplayCueSpinTilt); // keep on display
				break;
			case KeyEvent.KEYCODE_Y:
				ret = HandleKeyCodeRearrange();
				break;
			case KeyEvent.KEYCODE_AT:
				ret = false;
				break;
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}  

	// Moves the picked coin along the striker baseline following trackball motion
	  boolean HandleTrackBallPositioning(MotionEvent event, int nPickedCoin) 
	  {
		// Positive x slides the coin from StrikerPt2 towards StrikerPt1 with a squared response,
		// using a factor of 15 at or below 0.5 and 25 above. Overshoot snaps to the end point,
		// GetBaseLinePosition adjusts the result, and IsStrikerPosValid decides between Active and
		// RePosition.
		final float xx = event.getRawX();
		Vector2f v = arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2);
		v.Normalize();
		final float xabs = Math.abs(xx);
		if (xabs <= 0.5f)
		{
			v.mulInPlace(xx * xabs * 15.0f);
		}
		else
		{
			v.mulInPlace(xx * xabs * 25.0f);
		}

		aCoins[nPickedCoin].pos.addInPlace(v);
		// Moving towards StrikerPt2, the coin has overshot once it is farther from StrikerPt1 than
		// StrikerPt2 is; the else branch applies the mirror test.
		if (xx < 0)
		{
			if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2() > arrPlayers[nCurPlayer].StrikerPt2.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2())
			{
				aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt2);
			}
		}
		else
		{
			if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2() > arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2())
			{
				aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt1);
			}
		}

		aCoins[nPickedCoin].pos = GetBaseLinePosition(aCoins[nPickedCoin].pos);
		aCoins[nPickedCoin].eActive = IsStrikerPosValid() ? Coin.Status.Active : Coin.Status.RePosition; 
		
		return true;
	  }

	/**
	 * Touch y grows downwards and HUD y grows upwards, so the rectangle is flipped by the client
	 * height. With height 800, a button at ypos 0 and height 32 is hit only for 768 < y < 800;
	 * edges are excluded.
	 */
	boolean HUDHitTest(HUDObject hud, float x, float y) {
		return (x > hud.xpos) && (x < (hud.xpos + hud.width)) &&
			(y < (renderer.clientHeight - hud.ypos)) &&
			(y > ( renderer.clientHeight - hud.ypos - hud.height));
	}

	/**
	 * Touch down clears any capture and captures the first listed button under the finger. Touch
	 * up acts only if it lands back on that button. Returns true while a button is captured, so
	 * the touch is not passed on to aiming.
	 */
	boolean HUDHitTest(float x, float y, boolean actionUp) {
		if (actionUp == false)
		{
			touchedHUD = null;
		}
		else if (touchedHUD == null)
		{
			return false;
		}

		final boolean showChatIcon = networkPlay && gsvrClient != null && gsvrClient.virtualBoard != null &&
   		 (Settings.eOnlineChat == Settings.OnlineChat.所有 || Settings.eOnlineChat == Settings.OnlineChat.私人);

		boolean ret = false;
		// now actually test the hudObjects
		int i = 0;
		// The conditions below choose which buttons can be hit, and the first match in this order
		// wins where buttons overlap.
		int k = 0;
		hudArray[k++] = brightnessBtn;
		hudArray[k++] = birdsEyeViewBtn;
		if (showChatIcon)
		{
			hudArray[k++] = chatIcon; 
		}
		if (onlineIconDisplayed)
		{
			hudArray[k++] = onlineIconBtn;
		}
		if (birdsEyeView && (State == GameState.eShootStriker))
		{
			hudArray[k++] = aimingBar;
		}
		if (Settings.showZoomButton)
		{
			hudArray[k++] = zoomInBtn; 
		}
		if (displayMode != DisplayMode.SHOOTONLY && displayMode != DisplayMode.NONE)
		{
			hudArray[k++] = cueSpinBtn;			
		}
		if (displayMode != DisplayMode.SHOOTONLY && displayMode != DisplayMode.NONE)
		{
			hudArray[k++] = cueTiltBtn;			
		}
		if (displayMode != DisplayMode.NONE)
		{
			hudArray[k++] = shootBtn;			
		}
		if (displayShowMotionButton)
		{
			hudArray[k++] = slowMotionBtn;
		}
		if (renderer.panModeEnabled)
		{
			hudArray[k++] = panModeImage;
		}

		isHUDHighlighted = false;
		if (!actionUp)
		{
			while (i < k) 
			{
			  HUDObject hud = hudArray[i];
			  if (hud != null && HUDHitTest(hud, x, y)) 
			  {
				  touchedHUD = hud;
				  
				  if (touchedHUD != aimingBar)
				  {
					// The highlight is the button grown by 28 pixels times the content scale on
					// each side. The aiming bar is captured but never highlighted.
					float ofst = 28.0f * renderer.fContentScaleFactor;
					highlightedHUD.SetPosBottomUp(hud.xpos - ofst, hud.ypos - ofst, hud.width + 2 * ofst, hud.height + 2 * ofst);
					isHUDHighlighted = true;
				  }

				  return true;
			  }
			  i++;
			}
		}
		else if (touchedHUD != null)
		{
			// Actions run only when the finger lifts inside the captured button. Lifting elsewhere
			// still returns true and does nothing.
			if (HUDHitTest(touchedHUD, x, y)) 
			{
				if (touchedHUD == birdsEyeViewBtn)
				{
					renderer.AddUserCommand(UserCommandType.ToggleBirdsEyeView);
				}
				else if (touchedHUD == brightnessBtn)
				{
					Settings.RotateAmbLight();
				}
				else if (touchedHUD == cueTiltBtn)
				{
					HandleShootKeyCode(KeyEvent.KEYCODE_L);
				}
				else if (touchedHUD == cueSpinBtn)
				{
					HandleShootKeyCode(KeyEvent.KEYCODE_I);
				}
				else if (touchedHUD == shootBtn)
				{
					HandleShootKeyCode(KeyEvent.KEYCODE_PERIOD);
				}
				else if (touchedHUD == onlineIconBtn)
				{
				   // show join network alert
					renderer.AddUserCommand(UserCommandType.ShowJoinNetworkAlert);
				}
				else if (touchedHUD == chatIcon)
				{
					// show chat window
					renderer.AddUserCommand(UserCommandType.OpenChatWindow);
				}
				else if (touchedHUD == zoomInBtn) 
				{
					isZooming = !isZooming;
				}
				else if (touchedHUD == slowMotionBtn)
				{
					renderer.AddUserCommand(UserCommandType.ToggleSlowMotion);
				}
				else if (touchedHUD == panModeImage)
				{
					renderer.TogglePanMode();
				}
			}
			return true;
		}
		return ret;
	}

	/**
	 * Shows the glow only while (x, y) stays over the captured button, and never for the aiming
	 * bar.
	 */
	void TestHUDHighlight(float x, float y)
	{
		isHUDHighlighted = (touchedHUD != null) && (touchedHUD != aimingBar) && HUDHitTest(touchedHUD, x, y);
	}

	/**
	 * Lays out buttons in pixels from the bottom left, using a 32-pixel base scaled by the content
	 * scale factor. It then assigns atlas coordinates as fractions of a 1024-pixel texture and
	 * allocates the direct buffers that RenderOverlays fills.
	 */
	void InitHUDs(){
		float scaleFactor = renderer.fContentScaleFactor;
		float defBtnScale = 32.0f * scaleFactor;
		// With the zoom button shown, the brightness and overhead-view buttons each move right by
		// one 37-pixel step.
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
		// The shoot button is anchored to the right edge, and spin and tilt are placed leftwards
		// from it with 5-pixel gaps. At scale 2, spin sits at clientWidth - 80 - 64 - 10.
		shootBtn.SetPosBottomUp(renderer.clientWidth - 40 * scaleFactor,0,(40 * scaleFactor),(60 * scaleFactor));
		cueSpinBtn.SetPosBottomUp(shootBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		cueSpinBtnSel.SetPosBottomUp(shootBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		cueTiltBtn.SetPosBottomUp(cueSpinBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		cueTiltBtnSel.SetPosBottomUp(cueSpinBtn.xpos - defBtnScale - 5 * scaleFactor,0,defBtnScale,defBtnScale);
		onlineIconBtn.SetPosBottomUp(0,48 * scaleFactor,defBtnScale,defBtnScale);
		// The aiming bar is centred horizontally. When the width is not larger than the height, it
		// sits 64 scaled pixels up from the bottom.
		aimingBar.SetPosBottomUp((renderer.clientWidth - 128 * scaleFactor) / 2,renderer.clientWidth > renderer.clientHeight ? 0 : 64 * scaleFactor,128 * scaleFactor,32 * scaleFactor);
		slowMotionBtn.SetPosBottomUp(renderer.clientWidth - defBtnScale,renderer.clientHeight - defBtnScale,defBtnScale,defBtnScale);
		slowMotionBtnSel.SetPosBottomUp(renderer.clientWidth - defBtnScale,renderer.clientHeight - defBtnScale,defBtnScale,defBtnScale);
		panModeImage.SetPosBottomUp(0,renderer.clientHeight / 2.0f,defBtnScale,defBtnScale);	

		//Set buttons' UVs
		zoomInBtn.SetTexCoordsTopDown(0.0f,128.0f/1024.0f,256.0f/1024.0f,128.0f/1024.0f);
		// Most buttons use regions 256/1024 = 0.25 wide and 128/1024 = 0.125 tall, so the atlas is
		// a grid of four such cells per row.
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
		// GL needs native byte order. 160 floats covers 20 quads of 8 floats each, and the index
		// buffer holds 160 shorts, more than the 120 indices 20 quads need.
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

	/**
	 * Moves the picked coin 2 units on the first press plus 3 per repeat, so repeat count 2 moves
	 * 8. LEFT moves towards StrikerPt2 and RIGHT towards StrikerPt1, with the same end-point snap,
	 * projection and validity marking as the trackball. Other keys return false.
	 */
	boolean HandleKeyPadPositioning(int keyCode,KeyEvent event){
		boolean bStatus = false;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
		{
			bStatus = true;
			bStroke = false;
			Vector2f dir = arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2);
			dir.Normalize();
			float fMoveVal = 2.0f + event.getRepeatCount() * 3.0f;
			dir.mulInPlace(fMoveVal);
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				aCoins[nPickedCoin].pos.subInPlace(dir);
				if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2() > arrPlayers[nCurPlayer].StrikerPt2.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2())
				{
					aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt2);
				}			
			}
			else
			{
				aCoins[nPickedCoin].pos.addInPlace(dir);
				if (aCoins[nPickedCoin].pos.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2() > arrPlayers[nCurPlayer].StrikerPt1.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2())
				{
					aCoins[nPickedCoin].pos.CopyOf(arrPlayers[nCurPlayer].StrikerPt1);
				}
			}
			aCoins[nPickedCoin].pos = GetBaseLinePosition(aCoins[nPickedCoin].pos);
			aCoins[nPickedCoin].eActive = IsStrikerPosValid() ? Coin.Status.Active : Coin.Status.RePosition; 
		}
		return bStatus;
	}

	/**
	 * Drops the aim and sends the picked coin back to placement. When nothing is picked, only
	 * bStroke is cleared.
	 */
	void RevertCueToReposition(){
		bStroke = false;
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

	/**
	 * 2000 returns coin 0 to placement. 2001 starts a replay: the live board is parked in
	 * aCoinsCopy and the pre-stroke snapshot is loaded, then Render waits a second and shoots it
	 * again in slow motion. A second request during a replay is ignored.
	 */
	boolean HandleCommand(int nControlID){
		boolean bRet = true;
		switch(nControlID)
		{
		case 2000:	//put the striker back into positioning
			SetState(GameState.ePositionStriker);
			aCoins[0].eActive = Coin.Status.RePosition;
			break;
		case 2001:	//replay the last stroke
			if (!bSMReplay)
			{
				bSMReplay = true;
				ReplayExitState = State;
				//Save current coin positions
				CopyCoinArray(aCoins, aCoinsCopy, MAXCOINS);  
				//Restore to playing state
				CopyCoinArray(aCoinsHistorical, aCoins, MAXCOINS);  
				// Copies the historical vector, so aiming the next shot in place leaves
				// strokePtHistorical as it was.
				strokePt.CopyOf(strokePtHistorical);
				nPickedCoin = nPickedCoinHistorical;
				bStroke = true;
				SetState(GameState.eReplayMode);
				dwLastTick = SystemClock.elapsedRealtime();
			}
			break;
		default:
			bRet = false;
			break;
		}
		return bRet;
	}

	/**
	 * Always refreshes the shoot button and display mode afterwards. Prompts appear only for human
	 * players with prompts enabled, and every state without its own case clears the action text.
	 */
	void SetState(GameState eNewState){
		State = eNewState;
		switch (eNewState)
		{
			case ePositionStriker:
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
					// The special text is used when the only coin waiting to return is index 1.
					if (nReposCnt == 1 && aReposCoins[0] == 1)
						SetActionMsg("母球返回至球台上", 0);
					else
						SetActionMsg("返回印度台球球台上", 0);
					break;
			default:
					ClearActionMsg();
					break;			
		}
		ShowHideShootBtn();
	}

	void SetStatusMsg(String strMsg, int cr){
		SetStatusMsg(strMsg,cr,false);
	}

	/**
	 * Stores the text and posts message 2, or 3 when veryBrief, carrying the text and the colour.
	 * Any error while posting, such as a null handler, is swallowed.
	 */
	void SetStatusMsg(String strMsg, int cr,boolean veryBrief){
		sStatusMsg = strMsg;	
		crStatusMsg = cr;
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
	 * Stores only the text; cr is not kept.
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

	/**
	 * With bSwitchOpeningPlayer and bClearPoints, the opening seat becomes -1. Without
	 * bClearPoints it advances round-robin and teamsSwapped follows its parity: with 2 players,
	 * seat 1 gives false and seat 0 true. Then stroke, replay, marshal and cue state is reset, and
	 * the method returns what InitializePlayers returns.
	 */
	boolean ResetGame(boolean bClearPoints, boolean bSwitchOpeningPlayer)
	{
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
		nCurPlayer  = nOpeningPlayer;
		bOpeningShot = true;
		bSMReplay = false;
		bStroke = false;
		nMarshalCnt = 0;
		nPickedCoin = nPickedCoinHistorical = -1;
		nCoinsPocketed = 0;
		// Replay steps twice a second and normal play at 60, replacing the field defaults.
		dwSlowMotionFPS = 2;
		dwNormalFPS = 60;
		dwCurrentFPS = dwNormalFPS;
		slowMotion = false;
		autoPlayPointCount = 0;

		//Reset to default
		setCueTiltF(9.0f,true);
		setCueTipImpactOffset(128,128,true);

		//Hide shot clock
		UpdateShotClock(-1,false);
		
		ShowBirdsEyeViewBtn(false);
		for (int i = 0; i  < 3; i++) arrTeams[i].Reset(bClearPoints);
		return InitializePlayers();	
	}

	/**
	 * Posts 7 for elastic shots and 8 otherwise; alertHandler must already be set.
	 */
	void DisplayPlayingInstructions(){
		alertHandler.sendEmptyMessage(Settings.elasticShots ? 7 : 8);	//elastic or rigid shot instructions
	}	

	/**
	 * Acts only when the count changes between zero and non-zero: it flips onlineIconDisplayed and
	 * posts message 9 with the count. The first appearance also plays sound 100 and sets arg1 to
	 * 1.
	 */
	void ShowOnlineIcon(int chatIconCount){
		if ((onlineIconDisplayed && chatIconCount == 0) || (!onlineIconDisplayed && chatIconCount > 0)){
			onlineIconDisplayed = !onlineIconDisplayed;
			Message msg = Message.obtain();
			if (msg != null){
				try{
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
	 * null means there is no spin-and-tilt text, and callers then send nothing.
	 */
	protected String GetCueSpinAndTiltText(){ return null; }

	/**
	 * Posts message 14 with the text, only while aiming and only when a text exists.
	 */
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

	/**
	 * Marks every received chat message as seen, which stops the chat icon flashing in
	 * RenderOverlays, then posts 17.
	 */
	void OpenChatWindow(){
		if (gsvrClient != null)
		{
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

	/**
	 * Hiding the button also leaves the overhead view. Posts 16 with arg1 set to 1 or 0.
	 */
	void ShowBirdsEyeViewBtn(boolean bShow){
		showBirdsEyeViewBtn = bShow;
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

	/**
	 * The shoot button exists only while aiming with elastic shots off; otherwise displayMode
	 * becomes NONE, which also hides the spin, tilt and shoot quads. It is shown only on this
	 * device's turn. Message 11 carries the visibility and the spin-and-tilt text, and the
	 * overhead-view button follows the same turn test.
	 */
	void ShowHideShootBtn(){
		boolean bVisible = State == GameState.eShootStriker && !Settings.elasticShots;
		if (!bVisible) displayMode = DisplayMode.NONE;
		else SetNormalDisplayMode();
		boolean isSelf = isSelfPlayer();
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
		ShowBirdsEyeViewBtn(isSelf);
	}

	/**
	 * Subclass data is written in the middle of the layout, right after nPickedCoin. LoadGameExtra
	 * must read exactly the same bytes in the same order.
	 */
	protected void SaveGameExtra(ByteBuffer bb){	
	}

	protected void LoadGameExtra(ByteBuffer bb) throws Exception{	
	}		

	/**
	 * Writes a fixed binary layout that ResumeGame reads back field by field, so both methods must
	 * change together along with fileSaveVer. Skipped during network play, and any exception
	 * abandons the save silently.
	 */
	void SaveGame()
	{
		if(!networkPlay)
		{
			try
			{			
				// 12000 bytes is a hard ceiling; writing past it throws and the save is dropped.
				// Booleans are stored as ints and enums as ordinals.
				ByteBuffer bb=ByteBuffer.allocate(12000);
				/////////////////////////////////////////////////////
				//unoptimized storage of game vars
				bb.putShort(fileSaveVer);
				bb.putInt(GameSelection.opponent.ordinal());
				bb.putInt(useSphericalCoins?1:0);
				bb.putInt(State.ordinal());
				bb.putInt(bOpeningShot?1:0);
				bb.putInt(teamsSwapped?1:0);
				bb.putFloat(initOpeningShotAngle);
				bb.putFloat(angleStartX);
				bb.putInt(nNumBreakShots);
				bb.putInt(boardOverType);
				bb.putInt(eQueenStatus.ordinal());
				bb.putInt(GetStrikerIndex());
				bb.putInt(nCoinsPocketed);
				bb.putInt(nReposCnt);
				bb.putInt(nReposIdx);
				bb.putInt(selfPlayer?1:0);
				bb.putInt(nPrevPlayer);
				bb.putInt(nOpeningPlayer);
				bb.putInt(nCurPlayer);	
				bb.putInt(nNumTeams);
				bb.putInt(nNumPlayers);
				bb.putInt(dpadState.ordinal());
				bb.putInt(nMarshalCnt);
				bb.putInt(exitState.ordinal());
				bb.putFloat(reposIndRot);
				bb.putInt(ballInHand);
				bb.putInt(wallCollBits);
				bb.putInt(firstCollIdx);
				bb.putInt(nPickedCoin);
				SaveGameExtra(bb);
				// All 24 marshal and order slots are written regardless of counts. Players, teams
				// and coins are written only up to nNumPlayers, nNumTeams and MAXCOINS, so the
				// loader must restore those counts first.
				for(int i=0;i<24;i++)
				{
					bb.putInt(aPocketedOrder[i]);
					bb.putInt(aReposCoins[i]);
					bb.putInt(arrMI[i].idx);
					bb.putFloat(arrMI[i].posDest.x);					
					bb.putFloat(arrMI[i].posDest.y);
					// A marshal slot that was never used has no status, and -1 stands for null.
					if(arrMI[i].exitCoinStatus==null)
					{
						bb.putInt(-1);
					}
					else
					{
						bb.putInt(arrMI[i].exitCoinStatus.ordinal());
					}
				}
				for(int i=0;i<nNumPlayers;i++)
				{					
					bb.putInt(arrPlayers[i].bComputer?1:0);
					bb.putInt(arrPlayers[i].nCoinCnt);
					bb.putInt(arrPlayers[i].nCoinIdx);
					bb.putInt(arrPlayers[i].nTeamIdx);
					bb.putFloat(arrPlayers[i].StrikerPt1.x);
					bb.putFloat(arrPlayers[i].StrikerPt1.y);
					bb.putFloat(arrPlayers[i].StrikerPt2.x);
					bb.putFloat(arrPlayers[i].StrikerPt2.y);
					bb.putFloat(arrPlayers[i].CoinRackIncr.x);
					bb.putFloat(arrPlayers[i].CoinRackIncr.y);
					bb.putFloat(arrPlayers[i].CoinRackPos.x);
					bb.putFloat(arrPlayers[i].CoinRackPos.y);
					bb.putInt(arrPlayers[i].nSkillLevel);
					for(int j=0;j<24;j++)
					{	
						bb.putInt(arrPlayers[i].nCoinsArray[j]);
					}
				}
				//Team struct
				for(int i=0;i<nNumTeams;i++)
				{	
					bb.putInt(arrTeams[i].nTotalPoints);
					bb.putInt(arrTeams[i].nCurPoints);
					bb.putInt(arrTeams[i].foulCount);
					bb.putInt(arrTeams[i].inGameCash);
					bb.putInt(arrTeams[i].nCoinCnt);
					if(arrTeams[i].eQueenPocketed==null)
					{
						bb.putInt(-1);
					}
					else
					{
						bb.putInt(arrTeams[i].eQueenPocketed.ordinal());
					}
					bb.putInt(arrTeams[i].bOwnCoinPocketed?1:0);
					bb.putInt(arrTeams[i].framesWon);
					bb.putFloat(arrTeams[i].CoinRackIncr.x);
					bb.putFloat(arrTeams[i].CoinRackIncr.y);
					bb.putFloat(arrTeams[i].CoinRackPos.x);
					bb.putFloat(arrTeams[i].CoinRackPos.y);
					for(int j=0;j<24;j++)
					{	
						bb.putInt(arrTeams[i].nCoinsArray[j]);
					}
				}
				for(int i=0;i<MAXCOINS;i++)
				{
					bb.putFloat(aCoins[i].pos.x);
					bb.putFloat(aCoins[i].pos.y);
					bb.putFloat(aCoins[i].vel.x);
					bb.putFloat(aCoins[i].vel.y);
					bb.putFloat(aCoins[i].angVel.x);
					bb.putFloat(aCoins[i].angVel.y);
					bb.putFloat(aCoins[i].angVel.z);
					bb.putFloat(aCoins[i].lastContactVel.x);
					bb.putFloat(aCoins[i].lastContactVel.y);
					bb.putFloat(aCoins[i].lastContactVel.z);
					bb.putFloat(aCoins[i].tframeRemain);
					bb.putInt(aCoins[i].isMoving?1:0);
					bb.putInt(aCoins[i].isSlipping?1:0);
					bb.putInt(aCoins[i].impact?1:0);
					bb.putInt(aCoins[i].eActive.ordinal());
					bb.putFloat(aCoins[i].curBaseY);
					for(int j=0;j<16;j++)
					{	
						bb.putFloat(aCoins[i].curRotMatrix[j]);
					}
				}
				// position() gives the number of bytes written. clear() resets position to 0 so
				// get copies them out from the start.
				int nSize=bb.position();
				((Buffer)bb).clear();
				//write byte array to file 
				String fname=String.format("%s_%s_last.sav", getClass().getSimpleName(),GameSelection.opponent.name());
				FileOutputStream fos=context.openFileOutput(fname, Context.MODE_PRIVATE); 
				byte[] byteArr = new byte[nSize];
				bb.get(byteArr, 0, nSize);
				fos.write(byteArr);
				fos.close(); 
			}
			catch(Exception exc)
			{}
		}
	}

	/**
	 * Reads the file named as in SaveGame, in the same field order. Any exception returns false,
	 * including a missing file, a version mismatch, a bad ordinal or a short read, and fields
	 * already assigned keep their new values.
	 */
	protected boolean ResumeGame()
	{
		try
		{
			//read byte array from file
			String fname=String.format("%s_%s_last.sav", getClass().getSimpleName(),GameSelection.opponent.name());
			FileInputStream fis=context.openFileInput(fname);
			// A single read call fills a 12000-byte array; bytes past the end of the file stay
			// zero.
			byte[] byteArr = new byte[12000];
			fis.read(byteArr);
			ByteBuffer bb=ByteBuffer.wrap(byteArr);	
			if(fileSaveVer!=bb.getShort())
			{
				throw new Exception();
				//wrong version or invalid file
			}
			// The opponent is overwritten from the file, normally with the same constant the file
			// name was built from.
			GameSelection.opponent=GameSelection.Opponent.values()[bb.getInt()];
			useSphericalCoins=1==bb.getInt();
			State=GameState.values()[bb.getInt()];
			bOpeningShot=1==bb.getInt();
			teamsSwapped=1==bb.getInt();
			initOpeningShotAngle=bb.getFloat();
			angleStartX=bb.getFloat();
			nNumBreakShots=bb.getInt();
			boardOverType=bb.getInt();
			eQueenStatus=QueenStatus.values()[(int)bb.getInt()];
			SetStrikerIndex(bb.getInt());
			nCoinsPocketed=bb.getInt();
			nReposCnt=bb.getInt();
			nReposIdx=bb.getInt();
			selfPlayer=1==bb.getInt();
			nPrevPlayer=bb.getInt();
			nOpeningPlayer=bb.getInt();
			nCurPlayer=bb.getInt();	
			nNumTeams=bb.getInt();
			// Both counts are read before the loops that depend on them.
			nNumPlayers=bb.getInt();
			dpadState=DPADState.values()[bb.getInt()];
			nMarshalCnt=bb.getInt();
			exitState=GameState.values()[bb.getInt()];
			reposIndRot=bb.getFloat();
			ballInHand=bb.getInt();
			wallCollBits=bb.getInt();
			firstCollIdx=bb.getInt();
			nPickedCoin=bb.getInt();
			LoadGameExtra(bb);
			for(int i=0;i<24;i++)
			{
				aPocketedOrder[i]=bb.getInt();
				aReposCoins[i]=bb.getInt();
				arrMI[i].idx=bb.getInt();
				arrMI[i].posDest.x=bb.getFloat();					
				arrMI[i].posDest.y=bb.getFloat();
				int val=bb.getInt();
				arrMI[i].exitCoinStatus=val<0?null:Coin.Status.values()[val];
			}
			for(int i=0;i<nNumPlayers;i++)
			{					
				arrPlayers[i].bComputer=1==bb.getInt();
				arrPlayers[i].nCoinCnt=bb.getInt();
				arrPlayers[i].nCoinIdx=bb.getInt();
				arrPlayers[i].nTeamIdx=bb.getInt();
				arrPlayers[i].StrikerPt1.x=bb.getFloat();
				arrPlayers[i].StrikerPt1.y=bb.getFloat();
				arrPlayers[i].StrikerPt2.x=bb.getFloat();
				arrPlayers[i].StrikerPt2.y=bb.getFloat();
				arrPlayers[i].CoinRackIncr.x=bb.getFloat();
				arrPlayers[i].CoinRackIncr.y=bb.getFloat();
				arrPlayers[i].CoinRackPos.x=bb.getFloat();
				arrPlayers[i].CoinRackPos.y=bb.getFloat();
				arrPlayers[i].nSkillLevel=bb.getInt();
				for(int j=0;j<24;j++)
				{	
					arrPlayers[i].nCoinsArray[j]=bb.getInt();
				}
			}			
			for(int i=0;i<nNumTeams;i++)
			{	
				arrTeams[i].nTotalPoints=bb.getInt();
				arrTeams[i].nCurPoints=bb.getInt();
				arrTeams[i].foulCount=bb.getInt();
				arrTeams[i].inGameCash=bb.getInt();
				arrTeams[i].nCoinCnt=bb.getInt();
				int val=bb.getInt();
				arrTeams[i].eQueenPocketed=val<0?null:QUEEN_STATUS.values()[val];
				arrTeams[i].bOwnCoinPocketed=1==bb.getInt();
				arrTeams[i].framesWon=bb.getInt();
				arrTeams[i].CoinRackIncr.x=bb.getFloat();
				arrTeams[i].CoinRackIncr.y=bb.getFloat();
				arrTeams[i].CoinRackPos.x=bb.getFloat();
				arrTeams[i].CoinRackPos.y=bb.getFloat();
				for(int j=0;j<24;j++)
				{
					arrTeams[i].nCoinsArray[j]=bb.getInt();	
				}
			}
			for(int i=0;i<MAXCOINS;i++)
			{
				aCoins[i].pos.x=bb.getFloat();
				aCoins[i].pos.y=bb.getFloat();
				aCoins[i].vel.x=bb.getFloat();
				aCoins[i].vel.y=bb.getFloat();
				aCoins[i].angVel.x=bb.getFloat();
				aCoins[i].angVel.y=bb.getFloat();
				aCoins[i].angVel.z=bb.getFloat();
				aCoins[i].lastContactVel.x=bb.getFloat();
				aCoins[i].lastContactVel.y=bb.getFloat();
				aCoins[i].lastContactVel.z=bb.getFloat();
				aCoins[i].tframeRemain=bb.getFloat();
				aCoins[i].isMoving=1==bb.getInt();
				aCoins[i].isSlipping=1==bb.getInt();
				aCoins[i].impact=1==bb.getInt();
				aCoins[i].eActive=Coin.Status.values()[(int)bb.getInt()];
				aCoins[i].curBaseY=bb.getFloat();
				for(int j=0;j<16;j++)
				{
					aCoins[i].curRotMatrix[j]=bb.getFloat();
				}
			}		
			InitPlayerNames();
            UpdateScorePanel();
			// Autoplay states that were interrupted restart from eAutoPlayBegin with no points. A
			// pending board-over prompt becomes eBoardOverResumed, so Render shows it again after
			// a shorter pause.
			if(State==GameState.eAutoPlayDoneComputing||State==GameState.eAutoPlayDoneMarshaling||State==GameState.eAutoPlayAnimateStroke)
			{
				State=GameState.eAutoPlayBegin;
				autoPlayPointCount=0;
			}
			else if(State==GameState.eAwaitingUserInput)
			{
				State=GameState.eBoardOverResumed;
			}
            ShowHideShootBtn();
			SetNextCameraTarget();
			ChooseDisplayView();
			return true;
		}
		catch(Exception exc)
		{
			return false;
		}     
	}

	void AssignNextPlayer()
	{
		AssignNextPlayer(false);
	}

	/**
	 * The hit area is a square chatBtnW wide at the right edge, starting at chatBtnY. It is
	 * enabled when chat is set to 所有, or to 私人 on private boards.
	 */
	boolean IsChatIconTapped(float x, float y)
	{
		return networkPlay
				&&(
						Settings.eOnlineChat==Settings.OnlineChat.所有
						||(GameSelection.joinPvt&&Settings.eOnlineChat==Settings.OnlineChat.私人)
				)
				&&x >= (renderer.clientWidth-chatBtnW) && x < renderer.clientWidth
				&& y >= chatBtnY && y < (chatBtnY + chatBtnW);
	}

	void RenderMainElements()
	{
		if(drawBoard)
		{
			RenderBoard();

		}
		if(drawBorder)
		{
			RenderBorder(false);
		}

		if(drawCoins)
		{
			DrawCoins(false);
		}
	}

	void Render3DOverlays(long lastElapsedTime)
	{

	}

	/**
	 * Collects the visible HUD quads, in a fixed order, into one vertex array and one texture
	 * array. It builds two triangles per quad and draws them all in one call with the atlas in
	 * slot 2, then draws the highlight on top with additive blending.
	 */
	void RenderOverlays(long ticks) {
		float sc = renderer.fContentScaleFactor;
		float defBtnScale = 32.0f * sc;
		
		boolean showChatIcon = networkPlay && (gsvrClient != null) && (gsvrClient.virtualBoard != null) &&
			((Settings.eOnlineChat == Settings.OnlineChat.所有) || (Settings.eOnlineChat == Settings.OnlineChat.私人));
		
		if(showChatIcon) {
			// The chat icon sits at the right edge, below the right score panel and a 5-pixel gap.
			float chatIconTop = sc * 5.0f + (ScorePanelRight != null ? ScorePanelRight.getHeight() : 0);
			chatIcon.SetPosBottomUp(renderer.clientWidth - chatIcon.width, renderer.clientHeight - chatIconTop - defBtnScale, defBtnScale, defBtnScale);

			float texU;

			// Flash the chat icon while there are unread messages
			if((gsvrClient.chatMsgCount > gsvrClient.chatIconFlashCnt) && ((ticks - dwLastOverlayTick) > 500)) {
				// Because dwLastOverlayTick is refreshed about once a second, this image shows
				// during the second half of each second and the 0.5025 one otherwise.
				texU = 0.7525f;
			} else {
				texU = 0.5025f;
			}
			chatIcon.SetTexCoordsTopDown(texU, 0.8775f, 0.245f, 0.12f);
		}
		
		float verts[] = vertsHUD;
		float texCoords[] = texCoordsHUD;
    	// Counts floats written, 8 per quad.
    	int index = 0;
    	
    	if(Settings.showZoomButton) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = isZooming ? zoomInBtnSel.verts[i] : zoomInBtn.verts[i];
				texCoords[index+i] = isZooming ? zoomInBtnSel.texCoords[i] : zoomInBtn.texCoords[i];
			}

	    	index += 8;
    	}
    	
		for (int i = 0; i < 8; i++) {
			verts[index+i] = brightnessBtn.verts[i];
			texCoords[index+i] = brightnessBtn.texCoords[i];
		}

    	index += 8;
    	
    	if(showBirdsEyeViewBtn) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = birdsEyeView ? birdsEyeViewBtnSel.verts[i] : birdsEyeViewBtn.verts[i];
				texCoords[index+i] = birdsEyeView ? birdsEyeViewBtnSel.texCoords[i] : birdsEyeViewBtn.texCoords[i];
			}

	    	index += 8;
    	}

    	if(displayMode != DisplayMode.NONE) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = shootBtn.verts[i];
				texCoords[index+i] = shootBtn.texCoords[i];
			}

			index += 8;
    	}
		
		if((displayMode != DisplayMode.NONE) && (displayMode != DisplayMode.SHOOTONLY)) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = (displayMode == DisplayMode.CUESPIN) ? cueSpinBtnSel.verts[i] : cueSpinBtn.verts[i];
				texCoords[index+i] = (displayMode == DisplayMode.CUESPIN) ? cueSpinBtnSel.texCoords[i] : cueSpinBtn.texCoords[i];
			}

			index += 8;

			for (int i = 0; i < 8; i++) {
				verts[index+i] = (displayMode == DisplayMode.CUETILT) ? cueTiltBtnSel.verts[i] : cueTiltBtn.verts[i];
				texCoords[index+i] = (displayMode == DisplayMode.CUETILT) ? cueTiltBtnSel.texCoords[i] : cueTiltBtn.texCoords[i];
			}

	    	index += 8;
		}

    	if(onlineIconDisplayed) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = onlineIconBtn.verts[i];
				texCoords[index+i] = onlineIconBtn.texCoords[i];
			}

			index += 8;
    	}
    	
    	if(birdsEyeView && (State == GameState.eShootStriker)) {
            for(int i = 0; i < 8; i++) {
            	verts[index+i] = aimingBar.verts[i];
            	texCoords[index+i] = aimingBar.texCoords[i];
            }
         	
        	index += 8;
    	}
    	
    	if(showChatIcon) {
            for(int i = 0; i < 8; i++) {
            	verts[index+i] = chatIcon.verts[i];
            	texCoords[index+i] = chatIcon.texCoords[i];
            }
         	
        	index += 8;
    	}

		if(displayShowMotionButton) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = slowMotion ? slowMotionBtnSel.verts[i] : slowMotionBtn.verts[i];
				texCoords[index+i] = slowMotion ? slowMotionBtnSel.texCoords[i] : slowMotionBtn.texCoords[i];
			}

			index += 8;
		}

	   	if(renderer.panModeEnabled) {
            for(int i = 0; i < 8; i++) {
            	verts[index+i] = panModeImage.verts[i];
            	texCoords[index+i] = panModeImage.texCoords[i];
            }
         	
        	index += 8;
    	}

        int nVerts = index;

        // Two triangles per quad
        int nQuads = nVerts / 8;
        
        short faces[] = facesHUD;
              
        // Quad y uses vertices 4y to 4y+3 as (4y, 4y+1, 4y+2) and (4y+2, 4y+1, 4y+3). For y = 1
        // that gives 4,5,6 and 6,5,7.
        for (int y = 0; y < nQuads; y++) {
        	faces[6*y] = (short)(4*y);
        	faces[6*y+4] = faces[6*y+1] = (short)(4*y+1);
        	faces[6*y+3] = faces[6*y+2] = (short)(4*y+2);
        	faces[6*y+5] = (short)(4*y+3);
        }
        
        // The whole arrays are uploaded each frame, and the draw count nQuads*6 limits what is
        // read.
        vertsHUDBuf.rewind();
		vertsHUDBuf.put(vertsHUD, 0, vertsHUD.length);
		vertsHUDBuf.rewind();
    	
        texCoordsHUDBuf.rewind();
		texCoordsHUDBuf.put(texCoordsHUD, 0, texCoordsHUD.length);
		texCoordsHUDBuf.rewind();

        facesHUDBuf.rewind();
        facesHUDBuf.put(faces, 0, faces.length);
        facesHUDBuf.rewind();
        
        if(Settings.usingGLES2) {
        	GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[2]);

			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
			// Identity texture transform, scale 1 and offset 0, because the indicator draws change
			// this uniform.
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0.0f, 0.0f);

			// Client-side arrays are used here, so any bound buffer object must be unbound first.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertsHUDBuf);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordsHUDBuf);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, nQuads * 6, GLES20.GL_UNSIGNED_SHORT, facesHUDBuf);

			// The highlight reuses the same buffers for a single quad. They are refilled from the
			// arrays on the next frame.
			if(isHUDHighlighted) {
				short hlFaces[] = new short[] { 0, 1, 2, 2, 1, 3 };

				vertsHUDBuf.rewind();
				vertsHUDBuf.put(highlightedHUD.verts, 0, highlightedHUD.verts.length);
				vertsHUDBuf.rewind();

				texCoordsHUDBuf.rewind();
				texCoordsHUDBuf.put(highlightedHUD.texCoords, 0, highlightedHUD.texCoords.length);
				texCoordsHUDBuf.rewind();

				facesHUDBuf.rewind();
				facesHUDBuf.put(hlFaces, 0, hlFaces.length);
				facesHUDBuf.rewind();

	        	GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertsHUDBuf);
	        	GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordsHUDBuf);

				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, facesHUDBuf);
			}
			
	        GLES20.glDisable(GLES20.GL_BLEND);
        } else {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertsHUDBuf);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsHUDBuf);
	        
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[2]);
	        
	        gl.glLoadIdentity();
	        gl.glMatrixMode(GL10.GL_TEXTURE);
	        gl.glLoadIdentity();
	        gl.glTranslatef(0, 0, 0);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);

	        gl.glDrawElements(GL10.GL_TRIANGLES, nQuads * 6, GL10.GL_UNSIGNED_SHORT, facesHUDBuf);
	        
			if(isHUDHighlighted) {
				short hlFaces[] = new short[] { 0, 1, 2, 2, 1, 3 };

				vertsHUDBuf.rewind();
				vertsHUDBuf.put(highlightedHUD.verts, 0, highlightedHUD.verts.length);
				vertsHUDBuf.rewind();

				texCoordsHUDBuf.rewind();
				texCoordsHUDBuf.put(highlightedHUD.texCoords, 0, highlightedHUD.texCoords.length);
				texCoordsHUDBuf.rewind();

				facesHUDBuf.rewind();
				facesHUDBuf.put(hlFaces, 0, hlFaces.length);
				facesHUDBuf.rewind();

				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertsHUDBuf);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsHUDBuf);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
				gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 768);
				gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, facesHUDBuf);
				gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			}

			gl.glDisable(GL10.GL_BLEND);
        }
        
    	// Moves the flash timer on at most once a second.
    	if((ticks - dwLastOverlayTick) > 1000)
    		dwLastOverlayTick = ticks;
    	
		LeftBtnsHeight = (int)(40.0f * renderer.fContentScaleFactor);
	}

	/**
	 * Draws the preview path of the picked coin as a grey line strip of trajFrames+1 points.
	 * Unless the setting is CueOnly, it also draws a yellow two-point line showing where the first
	 * struck coin will head.
	 */
	void RenderTrajectory() {
		int coinIdx = nPickedCoin;
		
		if(bStroke && (coinIdx != -1) && (trajFrames > 0)) {
			if(Settings.usingGLES2) {
				GLES20.glLineWidth(2.0f);

				GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 0.0f, 0.0f, 0.0f, 0.0f);
				GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0.8f, 0.8f, 0.8f, 1.0f);

				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

				GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, trajPts1);

				// Texture coordinates are switched off for the line and switched back on after it.
				GLES20.glDisableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
				GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, trajFrames + 1);

				if ((Settings.eCollisionVector != Settings.CollisionVector.CueOnly) && (nStrokeCollCoin != -1)) {
					GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0.9f, 0.8f, 0.1f, 1.0f);

					GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, trajPts2);
					GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 2);
				}

				GLES20.glEnableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
				GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0.0f, 0.0f, 0.0f, 0.0f);
			} else {
				gl.glLineWidth(2.0f);
				gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_FASTEST);
				gl.glColor4f(0.8f, 0.8f, 0.8f, 1.0f);

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, trajPts1);
				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, trajFrames + 1);
				gl.glEnable(GL10.GL_TEXTURE_2D);

				if ((Settings.eCollisionVector != Settings.CollisionVector.CueOnly) && (nStrokeCollCoin != -1)) {
					gl.glColor4f(0.9f, 0.8f, 0.1f, 1.0f);

					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, trajPts2);
					gl.glDisable(GL10.GL_TEXTURE_2D);
					gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
					gl.glEnable(GL10.GL_TEXTURE_2D);
				}

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}

	/**
	 * True only in network play once the server board is in an active status, that is, not
	 * Waiting, BoardAbandoned or Unknown.
	 */
	boolean IsPlayingNetworkOpponent() {
		return networkPlay && (gsvrClient != null) && (gsvrClient.virtualBoard != null) &&
				(gsvrClient.virtualBoard.status != GameServerClient.BoardStatus.Waiting) &&
				(gsvrClient.virtualBoard.status != GameServerClient.BoardStatus.BoardAbandoned) &&
				(gsvrClient.virtualBoard.status != GameServerClient.BoardStatus.Unknown);
	}	

	/**
	 * With show set, it is called each frame but acts only once a second. The first tick starts
	 * the clock, and from second 20 it posts message 12 with the seconds left (at 35 s, 80 - 35 =
	 * 45). At 80 s it forces the stroke with shotTimedOut set, so the coin gets no velocity. With
	 * show false it posts -1 and resets the start time.
	 */
	void UpdateShotClock(long curTick, boolean show) {
		boolean update = false;
		int val = -1;
		
		if(show) {
			if((curTick - shotLastTick) >= 1000) {
				if(shotBeginTick == 0)
					shotBeginTick = curTick;
				
				shotLastTick = curTick;

				int l = (int)(curTick - shotBeginTick) / 1000;

				if(l >= 20) {
					update = true;
					val = shotWaitMax - l;
					
					if(val <= 0) {
						val = -1;
						shotTimedOut = true;
						
						nPickedCoin = GetStrikerIndex();
						
						SetState(GameState.eBeginStroke);
						PlaySound(101, 100);
					}
				}
			}
		} else {
			update = true;
			shotBeginTick = 0;
		}

		if (update) {
			Message msg = Message.obtain();
	
			if(msg != null) {
				try {
					msg.what = 12;
					msg.arg1 = val;
			
					msg.setTarget(alertHandler);
					msg.sendToTarget();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Tells the server whether chat is on, once this device has a player ID.
	 */
	void NotifyChatAvailability() {
		if(networkPlay && (gsvrClient != null) && (gsvrClient.myPlayerID >= 0)) {
			boolean enable = false;
			
			if((Settings.eOnlineChat == Settings.OnlineChat.所有)
				|| (GameSelection.joinPvt && (Settings.eOnlineChat == Settings.OnlineChat.私人))) {
				enable = true;
			}
			
			gsvrClient.EnableChat(enable);
		}
	}

	/**
	 * Applies pending settings, draws the board, indicators and preview, then either moves a
	 * queued coin or advances the state machine one step, and finally shows any new chat message.
	 * While a coin is being marshalled, no state step runs.
	 */
	void Render(long dwCurrentTick)
	{
		int stkrIdx;
		
		if(Settings.settingsModified) {
			ApplyModifiedSettings();
			InitHUDs();
			Settings.settingsModified = false;
		}
		if(Settings.notifyChatAvailability) {
			NotifyChatAvailability();
			Settings.notifyChatAvailability = false;
		}
		// tc is recomputed every frame, so a slow-motion change applies from the next physics
		// step.
		tc = (slowMotion) ? 0.2f : 1.0f;
		RenderMainElements();
		stkrIdx = GetStrikerIndex();

		if(Settings.usingGLES2) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureIDs[2]);			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			// The spinning placement marker is drawn at the striker only while it awaits
			// repositioning. Its angle advances one degree per frame and wraps at 360.
			if((stkrIdx>=0) && (aCoins[stkrIdx].eActive == Coin.Status.RePosition)) {
				float sc = aCoins[stkrIdx].GetRadius() * 2.0f;			
				Shaders.pushModelView();
				MatrixF.translateM(Shaders.mvMatrix.f, aCoins[stkrIdx].pos.x, 
					aCoins[stkrIdx].boardBaseY + aCoins[stkrIdx].centerOffset, 
					aCoins[stkrIdx].pos.y);
				MatrixF.scaleM(Shaders.mvMatrix.f, sc, sc, sc);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, reposIndRot, 0.0f, 1.0f, 0.0f);
				reposIndRot += 1.0f;
				reposIndRot %= 360.0f;
				// The four values are the atlas scale (0.48, 0.24) and offset (0.51, 0.005), the
				// same ones the ES 1.x path applies through its texture matrix.
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.48f, 0.24f, 0.51f, 0.005f);
				Shaders.SetSceneMatrixUniforms();
				reposIndicator.RenderES2(0, false);
				Shaders.popModelView();
		    }
			if(playerIndicator != null) {
				Shaders.SetSceneMatrixUniforms();				
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.25f, 0.125f, 0.25f, 0.25f);
				playerIndicator.RenderES2(0, false);
			}
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D,textureIDs[2]);
			if((stkrIdx>=0) && (aCoins[stkrIdx].eActive == Coin.Status.RePosition)) {
				float sc = aCoins[stkrIdx].GetRadius() * 2.0f;
				gl.glPushMatrix();
				gl.glTranslatef(aCoins[stkrIdx].pos.x, 
					aCoins[stkrIdx].boardBaseY + aCoins[stkrIdx].centerOffset, 
					aCoins[stkrIdx].pos.y);
				gl.glScalef(sc, sc, sc);		
				gl.glRotatef(reposIndRot,0,1,0);
				reposIndRot += 1.0f;
				reposIndRot %= 360.0f;		
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.51f, 0.005f, 0.0f);
				gl.glScalef(0.48f, 0.24f, 1.0f);
				reposIndicator.Render(gl, 0, false);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.0f, 0.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glPopMatrix();
		    }
			
			if(playerIndicator != null) {
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.25f, 0.25f, 0.0f);
				gl.glScalef(0.25f, 0.125f, 1.0f);
				playerIndicator.Render(gl, 0, false);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.0f, 0.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);				
			}
		}

		if(nMarshalCnt > 0) {
			//draw marshalled coins
			MarshalCoins(exitState);
		}
		else {
			//State specific render routines
			if(Settings.eCollisionVector != Settings.CollisionVector.无) {
				RenderTrajectory();
			}
			UpdateCoins(dwCurrentTick);
			// Outside network play the client is kept only for polling. It is created on demand,
			// polled at Settings.pollInterval, and closed when polling is off or network play is
			// not allowed.
			if(!networkPlay) {
				if(GameSelection.AllowNetworkPlay() && Settings.pollOnlinePlayers) {
					if(gsvrClient == null) gsvrClient = new GameServerClient(0);
					if(gsvrClient.okToPollOnlinePlayers(Settings.pollInterval)) {
						gsvrClient.PeekAvailableBoards(GetGameSvrBoardType());
						ShowOnlineIcon(gsvrClient.boardsAvailable);
					}
				}
				else {
					if(gsvrClient != null) {
						ShowOnlineIcon(0);
						gsvrClient.Close(true);
						gsvrClient = null;
					}
				}
			}
			switch(State) {
				case ePositionStriker:
					if (GameSelection.opponent == GameSelection.Opponent.网络)
						UpdateShotClock(dwCurrentTick,true);
					break;
				case eShootStriker:
					if (GameSelection.opponent == GameSelection.Opponent.网络)
						UpdateShotClock(dwCurrentTick,true);
					CalculateTrajectory();
					break;
								
				case eBeginStroke:
					// ConfirmBeginStroke may hold the stroke back. On success, unless this is a
					// replay, the replay and undo snapshot is taken. The aiming line is fixed and
					// the stroke is sent to the server, with power -1 if the clock ran out.
					if(ConfirmBeginStroke()) {
						netSyncOpeningShot = netSyncPositionOrShoot = false;
						if(State != GameState.eReplayMode) {
							CopyCoinArray(aCoins,aCoinsHistorical,MAXCOINS);
							strokePtHistorical.CopyOf(strokePt);
							nPickedCoinHistorical = nPickedCoin;
						}

						lastShotAimingLine = getCollVec();
						if(networkPlay && gsvrClient != null) {
							gsvrClient.PositionAndShootStriker(
									aCoins[nPickedCoin].pos.x, 
									aCoins[nPickedCoin].pos.y,
									strokePt.x - aCoins[nPickedCoin].pos.x, 
									strokePt.y - aCoins[nPickedCoin].pos.y,
									initOpeningShotAngle, 
									shotTimedOut ? -1.0f : 1.0f,
									getCueSpinAndTilt(), GetCalledObjects(), true);
						}
						BeginStroke();
					}
					break;
				case eStrokeFinished:
					dwCurrentFPS = dwNormalFPS;
					// Scores only once more than a second has passed since the coins stopped;
					// UpdateCoins stamps dwLastTick at that moment.
					if (dwCurrentTick - dwLastTick > 1000)
					{
						AnalyzeStrokeOutcome();
						if(networkPlay && gsvrClient != null) {
							gsvrClient.ResumeThread();
							gsvrClient.StrokeCompleted();
						}
					}
					break;

				case eBoardOver:
				case eGameOver:
				case eBoardOverResumed:
				{
					UpdateScorePanel();
					boolean gameOver = (State == GameState.eGameOver);
					int sleepTime = 2000;
					if(State == GameState.eBoardOverResumed)
						sleepTime = 500;
					// The state changes before the sleep, so the next frame does not post the
					// message again. The sleep blocks the calling thread for 2 s, or 0.5 s after a
					// resume.
					SetState(GameState.eAwaitingUserInput);
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {}
					Message msg = Message.obtain();
					if (msg != null) {
						// Message 6 reports game over and 4 board over, carrying this board and
						// boardOverType.
						int what = gameOver ? 6 : 4;
						try {
							msg.what = what;
							msg.obj = this;
							msg.arg1 = boardOverType;
							msg.setTarget(alertHandler);
							msg.sendToTarget();
						} catch(Exception err) {}
					}
					break;
				}

				case eReplayMode:
					if (dwCurrentTick - dwLastTick > 1000)
					{
						// The whole replayed stroke runs at the slow frame rate; the normal rate
						// comes back in eStrokeFinished.
						dwCurrentFPS = dwSlowMotionFPS;
						BeginStroke();
					}
					break;
				case ePositionCoin:
					// Pauses a second, then returns one owed coin. ReturnDuesToBoard queues a
					// marshal, so the next call waits until that coin has arrived.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
					ReturnDuesToBoard();
					break;
				case eUpdateScores:
					// UpdateScores returns eContinueBoard or a board-over or game-over state.
					SetState(UpdateScores());
					break;
				// Keeps the client polling every 500 ms. It joins a server board if not yet
				// joined, and otherwise follows the server board's status.
				case eNetworkPlayerActive:
						//check for reposition, stroke started etc....
					if(networkPlay) {						
						if(gsvrClient == null) {
							gsvrClient = new GameServerClient(500);
						}
						if(gsvrClient.threadPollingInterval == 0) {
							gsvrClient.threadPollingInterval = 500;
							gsvrClient.NotifyQueue();
						}
						if(gsvrClient.syncState != GameServerClient.SyncState.FailedToJoin && 
								gsvrClient.syncState != GameServerClient.SyncState.NotJoined) {
							//if all is well continue sync'ering....
							if(gsvrClient.virtualBoard != null && gsvrClient.myPlayerID >= 0) {
								String s;
								if(!optimumViewInitialized) {
									initOptimumView(gsvrClient.myPlayerID);
									ChooseDisplayView();
								}
								switch(gsvrClient.virtualBoard.status) {
								case BoardCompleted:
								case BoardAbandoned:								
									// Runs once per game, because EndNetworkPlay sets netWaitState
									// back to UNKNOWN. This device is credited through the
									// opponent-left path of UpdateCashValue before play turns
									// local.
									if(netWaitState != NetWaitState.UNKNOWN) {
										UpdateCashValue(0, false, true);
										boolean notTheFirstGame = arrTeams[0].framesWon > 0 || 
												arrTeams[1].framesWon > 0;
										EndNetworkPlay();
										SetDefaultNextPlayerState();
										// A win is recorded unless the board is between frames
										// (opening shot pending after at least one frame won). In
										// that case message 1 is sent with arg1 = 1 instead.
										if(!bOpeningShot || !notTheFirstGame) {
											GameSelection.UpdateStats(1, 0, 0);
											alertHandler.sendEmptyMessage(1);
										}
										else {
											Message msg = Message.obtain();
											if (msg != null) {
												try {
													msg.what = 1;
													msg.arg1 = 1;
													msg.setTarget(alertHandler);
													msg.sendToTarget();
												} catch(Exception err) {}
											}
										}
									}
									break;
								case Waiting:									
									// First time only: shows this device's player ID, enters
									// WAIT_FOR_OPPONENT and hides the shot clock.
									if(netWaitState == NetWaitState.UNKNOWN) {
										s = String.format("您的玩家ID是 [%s]\n\n正在等待对手加入...", 
												   gsvrClient.virtualBoard.players[gsvrClient.myPlayerID].name);
										SetStatusMsg(s, 0);
										netWaitState = NetWaitState.WAIT_FOR_OPPONENT;
										SetScorePanelText("正在等待网络的对手...", "", -1, -1);
										UpdateShotClock(-1,false);
									}
									break;
										
								case ReadyToPlay:
									// Player ID 1 learns of the match here and takes the host's
									// rack. A device that was waiting is told that the opponent
									// joined.
									if(netWaitState == NetWaitState.UNKNOWN && 
											gsvrClient.myPlayerID == 1) {
										try {
											s = String.format("您的玩家ID是 [%s]\n\n你的网络对手玩家ID [%s]", 
												   gsvrClient.virtualBoard.players[1].name,
												   gsvrClient.virtualBoard.players[0].name);
											SetStatusMsg(s, 0);
										}
										catch(Exception err) {}
										SyncRackConfig(gsvrClient.virtualBoard.rackConfig);
										UpdateScorePanel();
										netWaitState = NetWaitState.OPPONENT_JOINED;
										NotifyChatAvailability();
									}
									else if(netWaitState == NetWaitState.WAIT_FOR_OPPONENT) {
										try {
											netWaitState = NetWaitState.OPPONENT_JOINED;
											s = String.format("%s 已加入您的网络对手球局", 
												   gsvrClient.virtualBoard.players[1].name);
											SetStatusMsg(s, 0);
											PlaySound(100, 100);
											UpdateScorePanel();
											NotifyChatAvailability();
										}
										catch(Exception err) {}
									}
									// Until this device has had a turn, it either starts its turn
									// when it is current or copies the host's opening rack angle.
									// An offset of 36000 is skipped.
									if(!lastNetworkPlayer) {
										if(gsvrClient.myPlayerID == nCurPlayer) {
											SetDefaultNextPlayerState();
											lastNetworkPlayer = true;
										}
										else if(bOpeningShot && gsvrClient.virtualBoard.strokeCount == 0 && 
												initOpeningShotAngle != gsvrClient.virtualBoard.openingAngleOffset &&
												gsvrClient.virtualBoard.openingAngleOffset != 36000.0f) {
											//replay opening arrangement
											initOpeningShotAngle = gsvrClient.virtualBoard.openingAngleOffset;
											ArrangeForOpeningShot();
										}										
									}
									UpdateCalledObjects(gsvrClient.virtualBoard.calledObjects);									
									break;
								case PositioningStriker:
									if(gsvrClient.virtualBoard.strokeCount == 0 && bOpeningShot && 
											initOpeningShotAngle != gsvrClient.virtualBoard.openingAngleOffset) {
										//replay opening arrangement
										initOpeningShotAngle = gsvrClient.virtualBoard.openingAngleOffset;
										ArrangeForOpeningShot();
									}
									// Mirrors the other player's striker and aim while they
									// position. Power above zero means they are aiming, so the
									// preview is rebuilt from the received direction times power.
									if(gsvrClient.virtualBoard.curPlayerID == nCurPlayer && 
											gsvrClient.myPlayerID != nCurPlayer) {
										nPickedCoin = GetStrikerIndex();
										aCoins[nPickedCoin].pos.x = gsvrClient.virtualBoard.strikerPos.x;
										aCoins[nPickedCoin].pos.y = gsvrClient.virtualBoard.strikerPos.y;
										setCueSpinAndTilt(gsvrClient.virtualBoard.cueSpin);
										if(gsvrClient.virtualBoard.strokePower > 0) {
											aCoins[nPickedCoin].eActive = Coin.Status.Active;
											bStroke = true;
											strokePt.x = aCoins[nPickedCoin].pos.x + gsvrClient.virtualBoard.strokeDir.x * gsvrClient.virtualBoard.strokePower;
											strokePt.y = aCoins[nPickedCoin].pos.y + gsvrClient.virtualBoard.strokeDir.y * gsvrClient.virtualBoard.strokePower;
											CalculateTrajectory();
										}
										else
											bStroke = false;
									}
									UpdateCalledObjects(gsvrClient.virtualBoard.calledObjects);
									break;
								case StrokeStarted:
									// Replays the other player's stroke once per new server stroke
									// count. It restores the rack angle if needed, places the
									// striker, applies spin and rebuilds strokePt, where a
									// negative power flags a clock timeout. It then snapshots the
									// board and begins the stroke.
									if(gsvrClient.virtualBoard.curPlayerID == nCurPlayer && 
											gsvrClient.myPlayerID != nCurPlayer &&
											gsvrClient.runningStrokeCount < gsvrClient.virtualBoard.strokeCount) {
										//Stroke data available...so sync stroke
										gsvrClient.runningStrokeCount = gsvrClient.virtualBoard.strokeCount;
										if(gsvrClient.virtualBoard.strokeCount == 0 && bOpeningShot && 
												initOpeningShotAngle != gsvrClient.virtualBoard.openingAngleOffset) {
											//replay opening arrangement
											initOpeningShotAngle = gsvrClient.virtualBoard.openingAngleOffset;
											ArrangeForOpeningShot();
										}
										nPickedCoin = GetStrikerIndex();
										aCoins[nPickedCoin].eActive = Coin.Status.Active;
										aCoins[nPickedCoin].pos.x = gsvrClient.virtualBoard.strikerPos.x;
										aCoins[nPickedCoin].pos.y = gsvrClient.virtualBoard.strikerPos.y;
										setCueSpinAndTilt(gsvrClient.virtualBoard.cueSpin);
										UpdateCalledObjects(gsvrClient.virtualBoard.calledObjects);
										float pow = gsvrClient.virtualBoard.strokePower;
										if(pow < 0) {	//negative value implies clock time-out!!!
											shotTimedOut = true;
											pow = -pow;
										}
										strokePt.x = aCoins[nPickedCoin].pos.x + gsvrClient.virtualBoard.strokeDir.x * 
											pow;
										strokePt.y = aCoins[nPickedCoin].pos.y + gsvrClient.virtualBoard.strokeDir.y *
											pow;
										//synchronize coins before and after stroke
										CopyCoinArray(aCoins, aCoinsHistorical, MAXCOINS);
										strokePtHistorical.CopyOf(strokePt);
										nPickedCoinHistorical = nPickedCoin;
										BeginStroke();
									}

									// The player who shot tells the server who plays next, but
									// only after every client reports the stroke complete and the
									// client accepts a request.
									if(lastNetworkPlayer &&	gsvrClient.virtualBoard.HasStrokeCompletedForAll()) {
										if(gsvrClient.okToSendRequest(1000)) {
											lastNetworkPlayer = false;
											gsvrClient.SetNextPlayer(nCurPlayer);
										}
									}
									break;
								default:
									break;
								}
							}
						}
						else {	//not joined yet or failed to join
							optimumViewInitialized = false;
							gsvrClient.JoinVirtualBoard(GameSelection.joinPvt ? GameSelection.privateBoardId : "", 
								GetGameSvrBoardType(), GameSelection.yourName, rackConfig);
						}
					}
					break;

				case eAutoPlayQuery:
				case eAutoPlayBegin:
					// The search runs only when no points exist. Success is judged afterwards by
					// autoPlayPointCount, not by the returned flag.
					if(autoPlayPointCount == 0) {
						NotifyAIThinking();
						Vector2f[] pts = new Vector2f[2];
						boolean bAutoPlayerStrokeFound = ComputeAutoplayerStroke(pts);
						if(bAutoPlayerStrokeFound) {
							//Initiate currentStroke Coin and Stroke....
							autoPlayStrikerPos = pts[0];
							autoPlayStrokeVec = pts[1];
						}
					}
					if(autoPlayPointCount != 0) {
						// eAutoPlayBegin goes on to shoot after a one-second pause, while
						// eAutoPlayQuery only shows the points.
						if(State == GameState.eAutoPlayBegin) {
							nPickedCoin = GetStrikerIndex();
							SetState(GameState.eAutoPlayDoneComputing);
							dwLastTick = dwCurrentTick;
						}
						else
							SetState(GameState.eAutoPlayDisplayPoints);
					}
					else
						SetState(GameState.eAutoPlayFailed);
					break;

				case eAutoPlayDoneComputing:
					// After a second, the striker is queued to slide to the chosen spot, and
					// Render finishes that slide before the next state step.
					if(dwCurrentTick - dwLastTick > 1000) {
						NotifyAIDoneThinking();
						AddMarshalCoin(nPickedCoin, autoPlayStrikerPos.x, autoPlayStrikerPos.y, 
								Coin.Status.Active);
						SetState(GameState.eAutoPlayAnimateStroke);
					}
					break;

				case eAutoPlayAnimateStroke:
					//Auto-Stroke Proceseed.......
					strokePt = autoPlayStrikerPos.add(autoPlayStrokeVec.mul(power/20));
					bStroke = true;
					CalculateTrajectory();
					float steps = 0.4f;	//50 frames
					power += steps;
					if (power > 20) {
						power = 0;
						CopyCoinArray(aCoins,aCoinsHistorical,MAXCOINS);
						strokePtHistorical.CopyOf(strokePt);
						nPickedCoinHistorical = nPickedCoin;
						BeginStroke();
						autoPlayPointCount = 0;
					}
					break;

				case eAutoPlayFailed:
					OnAutoPlayFailed();
					break;
				default:
					break;
			}
		}
		
		RenderRemainingElements();		//another over-ridable render call
		if(networkPlay && gsvrClient != null) {
			if(gsvrClient.chatMsgCount > gsvrClient.chatToastCnt) {
				//have new chat message
				gsvrClient.chatToastCnt = gsvrClient.chatMsgCount;
				ShowChatMessage(gsvrClient.GetLastChatMsg());
			}
		}
	}

	protected void RenderRemainingElements() {} //over-ridable in sub-class

	/**
	 * Returning false keeps the state at eBeginStroke, so Render asks again on the next frame.
	 */
	protected boolean ConfirmBeginStroke() { return true; } 

	protected void CallSafety() {}

	protected void NominateBall() {}

	void OnAutoPlayFailed() {
		SetState(GameState.ePositionStriker);
	}

	void PlaySound(int sound, int vol) {
		if(Settings.enableSounds && spMgr != null) {
			try {
				spMgr.playSound(sound, vol);
			}
			catch(Exception err) {}
		}
	}

	/**
	 * Projects the touch point (world x and z) onto the segment from StrikerPt1 to StrikerPt2,
	 * clamped to its ends, then lets GetBaseLinePosition adjust it. With ends (0,0) and (10,0), a
	 * touch at (12,3) gives dot 12, clamped to 10, so the coin lands at (10,0).
	 */
	protected void PositionStriker(Vector3f P)
	{
		bStroke = false;

		Vector2f vA = arrPlayers[nCurPlayer].StrikerPt1;
		Vector2f vAB = renderer.vector2fFactoryUI.Fetch();
		Vector2f vABUnit = renderer.vector2fFactoryUI.Fetch();
		Vector2f vAS = renderer.vector2fFactoryUI.Fetch();
		Vector2f vS = renderer.vector2fFactoryUI.Fetch();

		vS.x = P.x;
		vS.y = P.z;

		arrPlayers[nCurPlayer].StrikerPt2.sub(vA, vAB);
		vS.sub(vA, vAS);
		vAB.UnitVector(vABUnit);

		float dot = vAS.Dot(vABUnit);
		float len = vAB.Length();

		if (dot < 0f) dot = 0f;
		else if (dot > len) dot = len;

		vABUnit.mul(dot, vS);

		vA.add(vS, aCoins[nPickedCoin].pos);
		aCoins[nPickedCoin].pos = GetBaseLinePosition(aCoins[nPickedCoin].pos);

		// Four temporaries were fetched above, so four are released.
		renderer.vector2fFactoryUI.Release(4);
	}

	/**
	 * Tests each coin centre, raised to board height, against the pick ray; |OB x dir|² is the
	 * squared distance when dir has unit length. The first coin within snap distance ends the
	 * search even if it may not be picked. Coin 0 is pickable outside coin placement and any coin
	 * during the opening shot; during placement, only coins waiting to return.
	 */
	protected boolean TryPickGamePiece(Vector3f PickRayOrigin, Vector3f PickRayDirection, float eyeZ)
	{
		boolean ret = false;
		float D = (aCoins[0].boardBaseY + aCoins[0].centerOffset);
		Vector3f P = renderer.vector3fFactoryUI.Fetch();
		Vector3f OB = renderer.vector3fFactoryUI.Fetch();

		// eyeZ 300 gives a scale of 2, so the snap radius is twice the coin radius.
		float scale = eyeZ / 150f;

		for (int i = 0; i < MAXCOINS; i++)
		{
			OB.x = aCoins[i].pos.x - PickRayOrigin.x;
			OB.y = D - PickRayOrigin.y;
			OB.z = aCoins[i].pos.y - PickRayOrigin.z;

			float len2 = OB.Cross(P, PickRayDirection).Length2();
			// snap distance grows with the eye distance
			float snapDist = scale * aCoins[i].GetRadius();

			if (len2 < (snapDist * snapDist))
			{
				if (bOpeningShot ||
					(i == 0 && State != GameState.ePositionCoin) ||
					( State == GameState.ePositionCoin && IsCoinBeingRepositioned(i)) )
				{
					angleStartX = P.x;
					nPickedCoin = i;
					aCoins[i].curBaseY = aCoins[i].boardBaseY;

					ret = true;
				}		

				break;
			}
		}

		renderer.vector3fFactoryUI.Release(2);

		return ret;
	}

	/**
	 * Rebuilds the cue's current end points the same way they are computed for drawing. It picks
	 * the cue if the ray passes within 30*eyeZ/fZoomOutLimit units, which is 30 when eyeZ equals
	 * the zoom-out limit. On success the striker becomes the picked coin and cuePickPt holds the
	 * touched point.
	 */
	protected boolean TryPickCueStick(int stkrIdx, float defDepth, float eyeZ, Vector3f PickRayOrigin, Vector3f PickRayDirection)
	{
		boolean ret = false;

		Vector2f tmp1 = renderer.vector2fFactoryUI.Fetch();
		Coin striker = aCoins[stkrIdx];

		trajStartPos.sub(cueTarget, tmp1);

		// On this device's turn the direction is turned by the camera yaw, or by the stored yaw
		// while the overhead view is on.
		if (selfPlayer)
			tmp1.Rotate2DInPlace(Utils.DegToRad(birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY));

		tmp1.Normalize();

		Vector3f S = renderer.vector3fFactoryUI.FetchInit(-tmp1.x, 0f, -tmp1.y);
		Vector3f J = renderer.vector3fFactoryUI.Fetch();

		GetRelativeCueTipImpactPoint(J, S, trajStartPos, striker.boardBaseY + striker.centerOffset);
		CalculateCueEndPoints(-tmp1.x, -tmp1.y, J);

		renderer.vector3fFactoryUI.Release(2);
		renderer.vector2fFactoryUI.Release(1);

		float d = GetRaySegmentShortestDist(PickRayOrigin, PickRayDirection, cueP1, cueP2, cuePickPt, renderer.vector3fFactoryUI);

		// pick threshold scales with the zoom level
		if (d < ((30f * eyeZ) / renderer.fZoomOutLimit))
		{
			cuePicked = true;
			nPickedCoin = stkrIdx;
			ret = true;
		}

		return ret;
	}

	/**
	 * (tx, ty) is the unit shot direction on the table. The cue lies behind the impact point J
	 * along it and rises with tilt. At tilt 0 with a draw of 20, the tip is 20 units behind J and
	 * the far end 166.
	 */
	protected void CalculateCueEndPoints(float tx, float ty, Vector3f J)
	{
		float e = (cueTipOffset + cueLength);

		// the thin tip of the cue stick
		cueP1.x = J.x - cueTipOffset * tx * cueTiltCos;
		cueP1.y = J.y + cueTipOffset * cueTiltSin;
		cueP1.z = J.z - cueTipOffset * ty * cueTiltCos;

		// other end of the cue stick
		cueP2.x = J.x - e * tx * cueTiltCos;
		cueP2.y = J.y + e * cueTiltSin;
		cueP2.z = J.z - e * ty * cueTiltCos;
	}

	/**
	 * Builds the impact point on the ball from the spin terms: cueTipA along the horizontal
	 * perpendicular of S (obtained with upVec), cueTipC back against S and cueTipB upwards. It
	 * then moves the point to the striker's board position and centre height. Because A²+B²+C²
	 * equals the radius squared, the point lies on the ball when S is a unit vector. S is
	 * overwritten.
	 */
	protected void GetRelativeCueTipImpactPoint(Vector3f J, Vector3f S, Vector2f strikerPos, float centerOffset)
	{
		S.Cross(J, upVec);
		J.mulInPlace(cueTipA).addInPlace(S.mulInPlace(-cueTipC));
		upVec.mul(S, cueTipB);

		J.addInPlace(S);

		J.x += strikerPos.x;
		J.y += centerOffset;
		J.z += strikerPos.y;

	}

	/**
	 * Handles drags while aiming. On this device's turn, a mostly horizontal drag turns the camera
	 * by -0.032 per pixel, so 100 pixels give -3.2. Other drags move the cue along its own axis,
	 * but only after the pick point has moved more than the square root of 3, and the draw stays
	 * within 0..maxCueTipOffset.
	 */
	protected boolean PrepareShootStriker(Coin striker, float defDepth, float dx, float dy, Vector3f PickRayOrigin, Vector3f PickRayDirection)
	{
		boolean ret = false;
		// mostly horizontal drags rotate the camera, others move the cue stick
		if (!selfPlayer || birdsEyeView || (Math.abs(dx) < 4f * Math.abs(dy) / 3f))
		{
			Vector2f tmp1 = renderer.vector2fFactoryUI.Fetch();
			trajStartPos.sub(cueTarget, tmp1);
			if (selfPlayer) tmp1.Rotate2DInPlace(Utils.DegToRad(birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY));
			tmp1.Normalize();

			Vector3f S = renderer.vector3fFactoryUI.FetchInit(-tmp1.x, 0f, -tmp1.y);
			Vector3f J = renderer.vector3fFactoryUI.Fetch();

			GetRelativeCueTipImpactPoint(J, S, trajStartPos, striker.boardBaseY + striker.centerOffset);
			CalculateCueEndPoints(-tmp1.x, -tmp1.y, J);

			Vector3f tmp2 = renderer.vector3fFactoryUI.Fetch();
			Vector3f tmp3 = renderer.vector3fFactoryUI.Fetch();

			GetRaySegmentShortestDist(PickRayOrigin, PickRayDirection, cueP1, cueP2, tmp2, renderer.vector3fFactoryUI);
			// tmp3 becomes the unit vector from the tip to the butt, so dragging towards the butt
			// lengthens the draw.
			cueP2.sub(tmp3, cueP1).NormalizeInPlace();

			// only react once the pick point has moved far enough
			if (tmp2.subInPlace(cuePickPt).Length2() > 3f)
			{
				// move the cue tip along the cue direction by the drag amount
				cueTipOffset = cueTipOffset + tmp2.Dot(tmp3);

				if (cueTipOffset < 0f) cueTipOffset = 0f;
				else if (cueTipOffset > maxCueTipOffset) cueTipOffset = maxCueTipOffset;

				cuePickPt.addInPlace(tmp2);
				bStroke = true;
			}

			renderer.vector3fFactoryUI.Release(4);

			// When it is not this device's turn, strokePt is set from the draw: 1.2 times the draw
			// behind the start point, so a draw of 50 puts it 60 units back.
			if (!selfPlayer)
			{
				try
				{
					// this is meant to calculate the force for the shot
					strokePt.x = trajStartPos.x - maxCuePower * cueTipOffset * tmp1.x;
					strokePt.y = trajStartPos.y - maxCuePower * cueTipOffset * tmp1.y;
					ret = true;
				}
				catch (Exception e) { nStrokeCollCoin = -1; }
			}

			renderer.vector2fFactoryUI.Release(1);
		}
		else
		{
			renderer.fCameraRotYIncr = -dx * 0.032f;
		}

		return ret;
	}

	/**
	 * Places one owed coin per call: index 1 first if it is owed, otherwise the last entry. The
	 * search walks out from the centre in rings half a radius apart, stepping about one radius of
	 * arc, until a spot clears every coin except index 0. Spots away from the centre must lie
	 * within 45 degrees of the current player's baseline normal. When the list empties, the next
	 * player resumes.
	 */
	protected void ReturnDuesToBoard()
	{
		if (nReposCnt > 0)
		{
			Vector2f center = vector2fFactory.Fetch();
			center.y = 0f;
			center.x = 0f;
			Vector2f p1 = vector2fFactory.Fetch();
			Vector2f p2 = vector2fFactory.Fetch();
			Vector2f p2u = vector2fFactory.Fetch();
			Vector2f newPos = vector2fFactory.Fetch();

			int coinIdx = -1;

			// the queen is returned first
			for (int i = 0; i < nReposCnt; i++)
			{
				if (aReposCoins[i] == 1)
				{
					coinIdx = 1;

					for (int k = i + 1; k < nReposCnt; k++)
						aReposCoins[k - 1] = aReposCoins[k];

					nReposCnt--;
					break;
				}
			}

			if (coinIdx == -1)
			{
				nReposCnt--;
				coinIdx = aReposCoins[nReposCnt];
			}

			Coin curCoin = aCoins[coinIdx];
			curCoin.eActive = Coin.Status.Active;

			newPos.CopyOf(center);

			// Starting at 2π with a zero step tests the centre first and then starts a ring at
			// once. With radius 2, ring 1 is at distance 1 with a 2-radian step and ring 2 at
			// distance 2 with a 1-radian step.
			float ang = 6.2831855f;
			float angIncr = 0f;
			float dist = 0f;

			// search outwards from the center in rings for a free spot
			while (true)
			{
				boolean bPlacementOK = true;

				for (int j = 1; j < MAXCOINS; j++)
				{
					if (j != coinIdx)
					{
						newPos.sub(aCoins[j].pos, p1);

						if (p1.Length2() < CarromCoin.dee2)
						{
							bPlacementOK = false;
							break;
						}
					}
				}

				if (bPlacementOK)
				{
					boolean bAccept = true;

					// away from the center, only accept spots facing the current player's side
					if (!(newPos.Length2() < CarromCoin.dee2))
					{
						newPos.sub(center, p1);
						arrPlayers[nCurPlayer].StrikerPt2.sub(arrPlayers[nCurPlayer].StrikerPt1, p2);
						p1.Normalize();
						p2.UnitNormal(p2u);

						// 0.707 is the cosine of 45 degrees.
						if (!(p1.Dot(p2u) > 0.707))
							bAccept = false;
					}

					if (bAccept)
					{
						AddMarshalCoin(coinIdx, newPos.x, newPos.y, Coin.Status.Active);
						vector2fFactory.Release(5);

						if (nReposCnt == 0)
						{
							nReposIdx = -1;
							ResumeNextPlayer();
						}

						return;
					}
				}

				ang += angIncr;

				if (ang >= 6.2831855f)
				{
					dist += CarromCoin.radius * 0.5f;
					ang = 0f;
					angIncr = CarromCoin.radius / dist;
				}

				newPos.x = Utils.cosf(ang) * dist;
				newPos.y = Utils.sinf(ang) * dist;
			}
		}
	}

	/**
	 * Invalid if coin 0 overlaps any active coin. Then, at each baseline end, it must either sit
	 * on the end point (within 0.5) or be clear of the end circle. With circle radius 3 and coin
	 * radius 2, a distance of 4 fails and 5 or more passes.
	 */
	protected boolean IsStrikerPosValid()
	{
		boolean bRet = true;
		for (int i = 1; i < MAXCOINS; i++)
		{
			if (aCoins[i].eActive == Coin.Status.Active)
			{
				float d = aCoins[0].GetRadius() + aCoins[i].GetRadius();
				Vector2f p = aCoins[i].pos.sub(aCoins[0].pos);

				if (p.Length2() < (d * d))
				{
					bRet = false;
					break;
				}
			}
		}

		if (bRet)
		{
			float d = STRIKERCIRCLERADIUS + aCoins[0].GetRadius();
			float f = aCoins[0].pos.sub(arrPlayers[nCurPlayer].StrikerPt1).Length2();

			if ((f <= 0.25f) || (f >= (d * d)))
				bRet = true;
			else
				bRet = false;

			if (bRet)
			{
				f = aCoins[0].pos.sub(arrPlayers[nCurPlayer].StrikerPt2).Length2();

				if ((f <= 0.25f) || (f >= (d * d)))
					bRet = true;
				else
					bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * Does nothing without a picked coin. Otherwise it applies the impulse and plays the cue
	 * sound, records player and team for undo, and enters eStrokeStarted. It also pauses server
	 * polling and clears the aim and the shot clock.
	 */
	protected void BeginStroke()
	{
		ballInHand = 0;
		wallCollBits = 0;
		collisionCount = 0;
		autoPlayPointCount = 0;

		int pickedCoin = nPickedCoin;

		if (pickedCoin != -1)
		{
			dpadState = DPADState.eUnknown;
			ClearStatusMsg();
			ApplyCueImpulse(pickedCoin);

			// volume grows with the striker speed, from 40 up to 100
			int vol = (int) (aCoins[pickedCoin].vel.Length2() * 60.0f / (41.0f * 41.0f)) + 40;

			// Speed 20.5 gives 420.25*60/1681 = 15, so the volume is 55; speeds of 41 and above
			// are capped at 100.
			if (vol > 100) vol = 100;

			PlaySound(GetCueSound(), vol);

			// remember the state for undoing this stroke
			gPrevTeam = arrTeams[arrPlayers[nCurPlayer].nTeamIdx];
			gPrevPlayer = arrPlayers[nCurPlayer];
			nPrevPlayer = nCurPlayer;
			SetState(GameState.eStrokeStarted);

			if (networkPlay)
			{
				if (gsvrClient != null) gsvrClient.PauseThread();
			}

			nStrokeCollCoin = -1;
			nPickedCoin = -1;
			bStroke = false;

			UpdateShotClock(-1, false);
		}
	}

	/**
	 * Velocity is a fifth of the vector to strokePt, so an aim point 50 units away gives speed 10.
	 * A timed-out shot leaves the coin still. Spin is cleared either way.
	 */
	protected void ApplyCueImpulse(int pickedCoin)
	{
		Coin coin = aCoins[pickedCoin];

		if (shotTimedOut)
		{
			coin.vel.Clear();
		}
		else
		{
			float proportion = 0.2f;

			coin.vel.x = (strokePt.x - coin.pos.x) * proportion;
			coin.vel.y = (strokePt.y - coin.pos.y) * proportion;
			coin.isMoving = true;
		}

		coin.angVel.clear();
	}

	/**
	 * Animates the top marshal entry. It moves 50 units per frame while the coin is 50 or more
	 * away, then halves the gap each frame, and snaps and pops once within 1 unit. From 120 away:
	 * 70, 20, 10, 5, 2.5, 1.25, 0.625, then snap.
	 */
	protected void MarshalCoin()
	{
		if (nMarshalCnt > 0)
		{
			MarshalInfo mi = arrMI[nMarshalCnt - 1];
			Coin pCoin = aCoins[mi.idx];
			Vector2f pp = vector2fFactory.Fetch();
			Vector2f ppu = vector2fFactory.Fetch();

			mi.posDest.sub(pCoin.pos, pp);

			float delta = 1f;
			float pplen = pp.Length();

			if (pplen <= delta)
			{
				pCoin.pos.CopyOf(mi.posDest);
				pCoin.SetActive(mi.exitCoinStatus);
				nMarshalCnt--;
			}
			else
			{
				pp.div(pplen, ppu);

				float incr = 50f;

				if (pplen < incr)
				{
					pCoin.pos.x += pp.x * 0.50f;
					pCoin.pos.y += pp.y * 0.50f;
				}
				else
				{
					pCoin.pos.x += ppu.x * incr;
					pCoin.pos.y += ppu.y * incr;
				}
			}

			vector2fFactory.Release(2);
		}
	}

	/**
	 * A negative count is clamped to 0; the state argument is not used.
	 */
	protected void MarshalCoins(GameState state)
	{
		if (nMarshalCnt <= 0)
		{
			nMarshalCnt = 0;
		}
		else
		{
			MarshalCoin();
		}
	}

	/**
	 * Push onto the marshal stack; the count must stay below 24.
	 */
	protected void AddMarshalCoin(int idx, float px, float py, Coin.Status coinStatus)
	{
		MarshalInfo mi = arrMI[nMarshalCnt++];

		mi.idx = idx;
		mi.posDest.x = px;
		mi.posDest.y = py;
		mi.exitCoinStatus = coinStatus;
	}

	/**
	 * Puts a pocketed striker back for placement. If coins were pocketed, each team's captures are
	 * laid out in its rack from CoinRackPos in CoinRackIncr steps, with the queen first when the
	 * team holds it. Coins still in a pocket slide there and end Inactive, the others move at
	 * once, and any other pocketed coin becomes Inactive.
	 */
	protected void ClearPocketedCoins()
	{
		if (aCoins[0].eActive == Coin.Status.InPocket)
		{
			aCoins[0].SetActive(Coin.Status.RePosition);
		}

		if (nCoinsPocketed > 0)
		{
			int idx;

			for (int i = 0; i < nNumTeams; i++)
			{
				float xpos = arrTeams[i].CoinRackPos.x;
				float ypos = arrTeams[i].CoinRackPos.y;

				if (arrTeams[i].eQueenPocketed != QUEEN_STATUS.NOTPOCKETED)
				{
					if (aCoins[1].eActive == Coin.Status.InPocket)
						AddMarshalCoin(1, xpos, ypos, Coin.Status.Inactive);
					else
						aCoins[1].SetPos(xpos, ypos);

					xpos += arrTeams[i].CoinRackIncr.x;
					ypos += arrTeams[i].CoinRackIncr.y;
				}

				for (int j = 0; j < arrTeams[i].nCoinCnt; j++)
				{
					idx = arrTeams[i].nCoinsArray[j];

					if (aCoins[idx].eActive == Coin.Status.InPocket)
						AddMarshalCoin(idx, xpos, ypos, Coin.Status.Inactive);
					else
						aCoins[idx].SetPos(xpos, ypos);

					xpos += arrTeams[i].CoinRackIncr.x;
					ypos += arrTeams[i].CoinRackIncr.y;

				}
			}

			for (int i = 1; i < MAXCOINS; i++)
			{
				if (aCoins[i].eActive == Coin.Status.InPocket)
				{
					aCoins[i].SetActive(Coin.Status.Inactive);
				}
			}

			nCoinsPocketed = 0;
		}
	}

	/**
	 * Index 0 is the striker. Striker first selects sccoll, striker second cscoll, and any other
	 * pair cccoll.
	 */
	protected float[] GetCollisionCoefArray(int n1, int n2)
	{
		return (n1 == 0) ? sccoll : ((n2 == 0) ? cscoll : cccoll);
	}

	protected float[] GetRevCollisionCoefArray(int n1, int n2)
	{
		return (n1 == 0) ? revsccoll : ((n2 == 0) ? revcscoll : revcccoll);
	}

	/**
	 * Head-on restitution along the line of centres: new1 = c[0]*u1 + c[1]*u2 and new2 = c[2]*u1 +
	 * c[3]*u2. For equal coins at e = 0.9, c[0] = c[3] = 0.05 and c[1] = c[2] = 0.95. A coin at 10
	 * hitting one at rest therefore keeps 0.5 and sends the other off at 9.5.
	 */
	void CalculateCollisionCoefs()
	{
		// determine the collision proportions (following a simplified lagrangian
		// model - uses coefficient of restitution)
		e = networkPlay ? 0.90f : Settings.restitution;
		// Striker - Coin
		float m1 = StrikerCoin.mass;
		float m2 = CarromCoin.mass;

		sccoll[0] = (m1 - m2 * e) / (m1 + m2);
		sccoll[1] = (e + 1f) * m2 / (m1 + m2);
		sccoll[2] = (e + 1f) * m1 / (m1 + m2);
		sccoll[3] = (m2 - m1 * e) / (m1 + m2);

		// rev[1] = (m1+m2)/(m1(e+1)) inverts c[2] for a target at rest, turning the struck body's
		// outgoing speed back into the incoming one.
		revsccoll[0] = (m1 * e - m2) / (m1 * (e + 1f));
		revsccoll[1] = (m1 + m2) / (m1 * (e + 1f));

		// Coin - Striker
		m1 = CarromCoin.mass;
		m2 = StrikerCoin.mass;

		cscoll[0] = (m1 - m2 * e) / (m1 + m2);
		cscoll[1] = (e + 1f) * m2 / (m1 + m2);
		cscoll[2] = (e + 1f) * m1 / (m1 + m2);
		cscoll[3] = (m2 - m1 * e) / (m1 + m2);

		revcscoll[0] = (m1 * e - m2) / (m1 * (e + 1f));
		revcscoll[1] = (m1 + m2) / (m1 * (e + 1f));

		// Coin - Coin
		// mass is same so that will cancel out everywhere
		cccoll[0] = cccoll[3] = (1f - e) / 2f;
		cccoll[1] = cccoll[2] = (e + 1f) / 2f;

		revcccoll[0] = (e - 1f) / (e + 1f);
		revcccoll[1] = 2f / (e + 1f);
	}

	/**
	 * Works only while a stroke is in motion and not in network play. It restores the player, team
	 * and board saved when the stroke began, drops pending marshals and returns coin 0 to
	 * placement.
	 */
	protected void UndoLastStroke()
	{
		if (networkPlay)
		{
			SetStatusMsg("当对阵一网络对手时无法撤消最后操作", 0);
		}
		else if (State != GameState.eStrokeStarted)
		{
			SetStatusMsg("当操作还未结束时最好动作可能会被撤销", 0);
		}
		else
		{
			nCurPlayer = nPrevPlayer;
			arrPlayers[nCurPlayer] = gPrevPlayer;
			arrTeams[arrPlayers[nCurPlayer].nTeamIdx] = gPrevTeam;
			nMarshalCnt = 0;
			CopyCoinArray(aCoinsHistorical, aCoins, MAXCOINS);

			aCoins[0].eActive = Coin.Status.RePosition;
			SetState(GameState.ePositionStriker);
		}
	}

	/**
	 * Does nothing here, matching GetStrikerIndex returning 0. ResumeGame passes the saved value
	 * to it.
	 */
	protected void SetStrikerIndex(int idx)
	{
		// empty
	}

	protected int GetStrikerIndex()
	{
		return 0;
	}

	protected void CalcFirstPotentialCollision(Vector2fFactory factoryV2F)
	{
		// empty
	}

	/**
	 * Copies state into the destination's existing objects, so both arrays must already hold sz
	 * coins.
	 */
	protected void CopyCoinArray(Coin[] src,Coin[] dest,int sz)
	{
		for(int i=0; i<sz; i++)
			dest[i].CopyOf(src[i]);
	}

	/**
	 * Swaps object references, not their contents.
	 */
	protected void SwapCoinArray(Coin[] src1,Coin[] src2,int sz)
	{
		for(int i=0; i<sz; i++)
		{
			Coin p=src1[i];
			src1[i]=src2[i];
			src2[i]=p;
		}
	}

	/**
	 * Round-robin: with 3 players, seat 2 wraps to 0, and GetPrevPlayer takes 0 back to 2.
	 */
	protected int GetNextPlayer()
	{
		return (nCurPlayer+1>=nNumPlayers) ? 0 : nCurPlayer+1;
	}

	protected int GetPrevPlayer()
	{
		return (nCurPlayer<=0) ? nNumPlayers-1 : nCurPlayer-1;
	}

	void PlaceCoinOnBoard(int n,int nPlayer){};

	boolean IsCoinBeingRepositioned(int n)
	{
		for(int i=0; i<nReposCnt; i++)
		{
			if(aReposCoins[i]==n)
				return true;
		}
		return false;
	}

	/**
	 * No bounds check; at most 24 entries fit.
	 */
	void AddToReposArray(int n)
	{
		aReposCoins[nReposCnt++]=n;
	}

	void ClearReposArray()
	{
		nReposIdx=-1;
		nReposCnt=0;
	}

	/**
	 * Starts autoplay from placement or from shown points, and refuses during network play.
	 */
	void AutoPlayStroke()
	{
		if(networkPlay)
		{
			SetStatusMsg("Automatic shots are disabled when playing against a network opponent", Toast.LENGTH_SHORT);
			return;
		}
		if(State==GameState.ePositionStriker || State==GameState.eAutoPlayDisplayPoints)
			SetState(GameState.eAutoPlayBegin);
	}

	/**
	 * Toggles the point display: shown points go back to placement, and placement goes to a query.
	 * The count is cleared so a fresh search runs.
	 */
	void QueryAutoPlay()
	{
		autoPlayPointCount=0;
		if(State==GameState.eAutoPlayDisplayPoints)
			SetState(GameState.ePositionStriker);
		else if(State==GameState.ePositionStriker)
			SetState(GameState.eAutoPlayQuery);
	}

    protected boolean IsCurrentNetworkPlayer()
    {
        return (networkPlay && gsvrClient!=null && gsvrClient.virtualBoard!=null &&
                gsvrClient.virtualBoard.curPlayerID==gsvrClient.myPlayerID);
    }

    /**
     * Returns 0 when there is no network board.
     */
    protected int getNetworkPlayerID()
    {
        return (networkPlay && gsvrClient!=null && gsvrClient.virtualBoard!=null) ?
                gsvrClient.myPlayerID : 0;
    }

	void ToBirdsEyeViewCam()
	{
	}

	void FromBirdsEyeViewCam()
	{
	}

	void ToggleBirdsEyeView()
	{
		birdsEyeView=!birdsEyeView;

		ShowBirdsEyeViewBtn(true);
		if(birdsEyeView)
		{
			birdsEyeViewRot=renderer.fCameraRotY;
			ToBirdsEyeViewCam();
			SetStatusMsg("\u81EA\u7531\u89C6\u89D2",Toast.LENGTH_SHORT,true);
		}
		else
		{
			// Adding the difference as an increment turns the camera back to the yaw it had when
			// the overhead view began.
			renderer.fCameraRotYIncr+=(birdsEyeViewRot-renderer.fCameraRotY);
			FromBirdsEyeViewCam();
			SetStatusMsg("\u7B2C\u4E00\u4EBA\u79F0\u89C6\u89D2",Toast.LENGTH_SHORT,true);
		}
	}

	void ToggleSlowMotion()
	{
		if(!networkPlay)
		{
			slowMotion=!slowMotion;
			SetStatusMsg(slowMotion ? "\u542f\u7528\u6162\u52a8\u4f5c" : "\u7981\u7528\u6162\u52a8\u4f5c",Toast.LENGTH_SHORT);
		}
		else
		{
			slowMotion=false;
			tc=1.0f;
			SetStatusMsg("\u5728\u8054\u7f51\u6e38\u620f\u65f6\u4e0d\u80fd\u5207\u6362\u5230\u6162\u52a8\u4f5c\u6a21\u5f0f",Toast.LENGTH_LONG);
		}
	}

	/**
	 * Draws the autoplay path as a ribbon 5 units wide (2.5 each side) at striker height, with one
	 * textured quad per segment. It writes by absolute index into the shared Mesh.meshGPQA
	 * buffers; 10 points give 9 quads, 36 vertices and 54 indices. A blind stroke is tinted (0.3,
	 * 0.7, 1.0).
	 */
	protected void RenderAutoPlayPoints(int texID)
	{
		if(autoPlayPointCount<=0)
			return;

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		if(texID!=0)
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texID);

		int vi=0,ti=0,fi=0;
		Vector2f tangnorm=vector2fFactory.Fetch();
		Vector2f diffv=vector2fFactory.Fetch();

		float w=2.5f;
		FloatBuffer vb=Mesh.meshGPQA.verticesBuf;
		FloatBuffer tb=Mesh.meshGPQA.texCoordsBuf;
		ShortBuffer fb=Mesh.meshGPQA.facesBuf;
		float Y=aCoins[0].curBaseY+aCoins[0].centerOffset;
		for(int i=0; i<autoPlayPointCount-1; i++)
		{
			autoPlayPoints[i].sub(autoPlayPoints[i+1],diffv);
			// tangnorm is the unit normal of the segment, so ±w moves across the path.
			diffv.UnitNormal(tangnorm);

			vb.put(vi++,autoPlayPoints[i+1].x-w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+1].y-w*tangnorm.y);
			tb.put(ti++,0.5f);
			tb.put(ti++,0);
			
			vb.put(vi++,autoPlayPoints[i+1].x+w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+1].y+w*tangnorm.y);
			tb.put(ti++,0.5f);
			tb.put(ti++,0.125f);
			
			vb.put(vi++,autoPlayPoints[i+0].x+w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+0].y+w*tangnorm.y);
			tb.put(ti++,1.0f);
			tb.put(ti++,0.125f);

			vb.put(vi++,autoPlayPoints[i+0].x-w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+0].y-w*tangnorm.y);
			tb.put(ti++,1.0f);
			tb.put(ti++,0.0f);

			fb.put(fi++,(short)(i*4+0));
			fb.put(fi++,(short)(i*4+1));
			fb.put(fi++,(short)(i*4+2));
			fb.put(fi++,(short)(i*4+3));
			fb.put(fi++,(short)(i*4+0));
			fb.put(fi++,(short)(i*4+2));
		}
		vector2fFactory.Release(2);
		if(autoPlayerBlindStroke)
			gl.glColor4f(0.3f,0.7f,1.0f,1.0f);
		else
			gl.glColor4f(1,1,1,1);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,vb);
		gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,tb);
		gl.glDrawElements(GL10.GL_TRIANGLES,(autoPlayPointCount-1)*6,GL10.GL_UNSIGNED_SHORT,fb);
			
		gl.glColor4f(1,1,1,1);
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Settings is first set to the current shape, so a toggle refused during network play leaves
	 * both equal. Otherwise the shape flips, coin textures and coins are rebuilt, and the game
	 * resets while keeping points.
	 */
	protected void ToggleSphericalCoins()
	{
		Settings.useSphericalCoins=useSphericalCoins;

		if(networkPlay && gsvrClient!=null)
		{
			SetStatusMsg("\u5728\u8054\u7F51\u6E38\u620F\u65F6\u5370\u5ea6\u53f0\u7403\u4e0d\u80fd\u5207\u6362\u5230\u51e0\u4f55\u5f62\u72b6",Toast.LENGTH_LONG);
			return;
		}
		Settings.useSphericalCoins=!Settings.useSphericalCoins;
		useSphericalCoins=Settings.useSphericalCoins;

		CreateCoinTextures();
		CreateCoins();
		ResetGame(false,false);
	}

	/**
	 * The message is chosen by whether slot 0 received a buffer after reinitialising.
	 */
	protected void ToggleVBOs()
	{
		UninitVBOs();
		Settings.useVBOs=!Settings.useVBOs;
		InitVBOs();
		SetStatusMsg(vboInfoArr[0]!=null ? "\u4f7f\u7528VBOs" : "\u4e0d\u4f7f\u7528 VBOs",Toast.LENGTH_SHORT,true);
	}

	/**
	 * Lays out the rack rotated by initOpeningShotAngle. Index 1 sits at the centre, with an inner
	 * ring of six at 2*rad (2-4 and 11-13, alternating every 60 degrees). The outer ring of twelve
	 * has 5-10 at 4*rad and 14-19 between them. Every non-striker coin is then made active and at
	 * rest on the board.
	 */
	public void ArrangeForOpeningShot()
	{
		float xc=0.0f,yc=0.0f;
		float angleoffset=Utils.DegToRad(initOpeningShotAngle);
		aCoins[1].SetPos(xc,yc);
		float rad=CarromCoin.radius+coinGap;
		float dist=2.0f*rad;
		float angleincr=Utils.DegToRad(120.0f);
		float angle=0.0f;
		int n=9;
		int i;
		// inner ring around the centre coin
		for(i=0; i<3; i++)
		{
			aCoins[i+2].SetPos(xc-Utils.cosf(angleoffset+angle)*dist,
					Utils.sinf(angleoffset+angle)*dist+yc);
			aCoins[i+2+n].SetPos(xc-Utils.cosf(angleoffset+angle+angleincr/2.0f)*dist,
					Utils.sinf(angleoffset+angle+angleincr/2.0f)*dist+yc);
			angle+=angleincr;
		}
		// outer ring
		angleincr/=2.0f;
		dist*=2.0f;
		// dist1 = 2*rad*sin60/sin30, about 3.46*rad. That puts each in-between coin exactly 2*rad
		// from its 4*rad neighbours, so they touch.
		float dist1=2.0f*rad*Utils.sinf(angleincr)/Utils.sinf(angleincr/2.0f);
		angle=0.0f;
		for(i=0; i<6; i++)
		{
			aCoins[i+5].SetPos(xc-Utils.cosf(angleoffset+angle)*dist,
					Utils.sinf(angleoffset+angle)*dist+yc);
			aCoins[i+5+n].SetPos(xc-Utils.cosf(angleoffset+angle+angleincr/2.0f)*dist1,
					Utils.sinf(angleoffset+angle+angleincr/2.0f)*dist1+yc);
			angle+=angleincr;
		}
		for(i=1; i<MAXCOINS; i++)
		{
			aCoins[i].ClearVel();
			aCoins[i].SetActive(Coin.Status.Active);
			aCoins[i].curBaseY=aCoins[i].boardBaseY;
		}
	}

	/**
	 * Network games never use the long line; it is replaced by the short one.
	 */
	protected Settings.CollisionVector getCollVec()
	{
		return (networkPlay && Settings.eCollisionVector==Settings.CollisionVector.Long) ?
			Settings.CollisionVector.Short : Settings.eCollisionVector;
	}

	/**
	 * Records the start, and stops there when aiming lines are off. Otherwise it runs the dry
	 * simulation at tc = 1 so slow motion does not shorten the preview, then clears the stroke
	 * bookkeeping the dry run touched. An exception only loses the preview.
	 */
	protected void CalculateTrajectory()
	{
		int coinIdx=nPickedCoin;
		if(coinIdx<0) return;
		trajStartPos.CopyOf(aCoins[coinIdx].pos);
		if(Settings.eCollisionVector==Settings.CollisionVector.无)
			return;
		try
		{
			float oldtc=tc;
			tc=1.0f;
			CalculateTrajectory(coinIdx);
			tc=oldtc;
			wallCollBits=0;
			firstCollIdx=-1;
			aCoins[coinIdx].isMoving=aCoins[coinIdx].isSlipping=aCoins[coinIdx].impact=false;
			nCoinsPocketed=0;
		}
		catch(Exception x)
		{
			// the trajectory preview is optional, errors are ignored
		}
	}

	/**
	 * Dry-runs the stroke for the picked coin alone. Other coins serve only as targets, and only
	 * the moving coin's velocity changes on contact. It records one point per step and stops at
	 * maxTrajFrames points, at maxTrajWallColls wall hits, at a wall hit after the coin limit, or
	 * when the coin stops. The coin then goes back to its start, still and Active.
	 */
	protected void CalculateTrajectory(int coinIdx)
	{
		Vector2f relVel=vector2fFactory.Fetch();	
		Vector2f diff=vector2fFactory.Fetch();	
		Vector2f collDir=vector2fFactory.Fetch();
        trajPts1.clear();
        trajPts2.clear();

        Coin stkrCoin=aCoins[coinIdx];
		float trajY=stkrCoin.boardBaseY+stkrCoin.centerOffset;
		trajPts1.put(stkrCoin.pos.x);
		trajPts1.put(trajY);
		trajPts1.put(stkrCoin.pos.y);
        int frames=0;
		float t,t2,tframe;
		float udotu,ddotu,ddotd,onebyudotu,rootterm;
		nStrokeCollCoin=-1;
		// Gives the coin the real stroke velocity, so the preview begins as the shot would.
		ApplyCueImpulse(coinIdx);

		int cancelColl1,cancelColl2,nCoinCollisions=0,nWallCollisions=0;
		collisionCount=0;

		specificTrajPosReached=false;

		trajLoop:
		while(true)
		{
			tframe=tc;
			cancelColl1=cancelColl2=-1;
			while(tframe>0.0 && stkrCoin.eActive==Coin.Status.Active)
			{
				o1=o2=-1;
				tc0=tframe;

				if(nCoinCollisions<maxTrajCoinColls)
				{
					for(int c=0; c<MAXCOINS; c++)
					{
						if(c==coinIdx)
							continue;
						if(aCoins[c].eActive!=Coin.Status.Active && stkrCoin.eActive!=Coin.Status.ActiveInWell)
							continue;
						if(cancelColl1==coinIdx && cancelColl2==c)
							continue;

						stkrCoin.vel.sub(aCoins[c].vel,relVel);
						udotu=relVel.Dot(relVel);
						// Equal velocities never close the gap, and a positive d·u means the coins
						// are already moving apart.
						if(udotu==0)
							continue;
						stkrCoin.pos.sub(aCoins[c].pos,diff);
						ddotu=diff.Dot(relVel);
						if(ddotu>0)
							continue;
						ddotd=diff.Dot(diff);
						// Solves |d + u t|² = dee2 for t. With d = (-10,0), u = (5,0) and dee2 =
						// 16, the roots are 1.2 and 2.8; with a frame length of 1 neither falls
						// inside, so there is no contact this frame.
						rootterm=ddotu*ddotu-udotu*(ddotd-getDee2(coinIdx));
						if(rootterm<0)
							continue;

						// the two times at which both coins just touch, rounded down to 1/1000
						rootterm=Utils.sqrtf(rootterm);
						onebyudotu=1.0f/udotu;
						t=(-ddotu-rootterm)*onebyudotu;
						t2=(-ddotu+rootterm)*onebyudotu;

						t=0.001f*(int)(1000.0f*t);
						t2=0.001f*(int)(1000.0f*t2);
						// The earliest non-negative root within the remaining time wins. If
						// truncation makes the two roots equal, the second is used.
						if(t>=0 && t<tc0)
						{
							if(t<t2)
							{
								o1=coinIdx;
								o2=c;
								tc0=t;
							}
							else if(t2>=0)
							{
								o1=coinIdx;
								o2=c;
								tc0=t2;
							}
						}
						else if(t2>=0 && t2<tc0)
						{
							o1=coinIdx;
							o2=c;
							tc0=t2;
						}
					}
				}

				// The cancelled pair guards only the step right after a contact.
				cancelColl1=cancelColl2=-1;
					
				// The wall check may lower tc0 and set o2 to MAXCOINS or more.
				CheckCoinWallCollision(coinIdx);

				if(tc0>0)
					UpdateCoinPositions(coinIdx);	
						
				if(checkSpecificTrajPos)
				{
					final float thres=0.5f;
					float dx=stkrCoin.pos.x-specificTrajPos.x;
					float dy=stkrCoin.pos.y-specificTrajPos.y;
					if(dx*dx+dy*dy<=thres*thres)
					{
						specificTrajPosReached=true;
						break trajLoop;
					}
				}

				if(collectTrajPts)
				{
					trajPts1.put(stkrCoin.pos.x);
					trajPts1.put(trajY);
					trajPts1.put(stkrCoin.pos.y);
				}

				frames++;
				if(frames>=maxTrajFrames || nWallCollisions>=maxTrajWallColls)
					break trajLoop;
				if(firstCollIdx==-1 && o2>=1 && o2<MAXCOINS)
					firstCollIdx=o2;
				if(tc0<tframe && o1>=0)
				{
					if(o2<MAXCOINS)
					{
						if(nCoinCollisions<maxTrajCoinColls)
						{
							// Splits each velocity into a part along the line of centres (cx) and
							// a part across it (cy), mixes only the along parts with the
							// coefficients, and rotates back. The hit coin's result only sets the
							// drawn direction.
							aCoins[o1].pos.sub(aCoins[o2].pos,collDir);
							collDir.Normalize();
							float o1cx,o1cy,o2cx,o2cy,fx,fy;
							o1cx=aCoins[o1].vel.Dot(collDir);
							o1cy=aCoins[o1].vel.Cross(collDir);
							o2cx=aCoins[o2].vel.Dot(collDir);
							o2cy=aCoins[o2].vel.Cross(collDir);

							float[]acoef=GetCollisionCoefArray(o1,o2);
							fx=acoef[0] * o1cx + acoef[1] * o2cx;
							fy=acoef[2] * o1cx + acoef[3] * o2cx;
							o1cx=fx;
							o2cx=fy;

							aCoins[o1].vel.x=o1cx*collDir.x-o1cy*collDir.y;
							aCoins[o1].vel.y=o1cx*collDir.y+o1cy*collDir.x;
							TrackCoinCollisions();

							if(collectTrajPts)
							{
								trajPts2.put(aCoins[o2].pos.x);
								trajPts2.put(trajY);
								trajPts2.put(aCoins[o2].pos.y);
							}
							// direction of the hit coin, scaled to the drawn vector length
							float InitVelocity=(getCollVec()==Settings.CollisionVector.Long) ? 400.0f : 30.0f;
							float x1=collDir.x*o2cx-collDir.y*o2cy;
							float y1=collDir.x*o2cy+collDir.y*o2cx;
							float l1=Utils.sqrtf(x1*x1+y1*y1);
							if(l1>0)
							{
								x1*=InitVelocity/l1;
								y1*=InitVelocity/l1;
							}

							if(collectTrajPts)
							{
								trajPts2.put(aCoins[o2].pos.x+x1);
								trajPts2.put(trajY);
								trajPts2.put(aCoins[o2].pos.y+y1);
							}
							if(nCoinCollisions==0)
								nStrokeCollCoin=o2;

							aCoins[o1].isMoving=true;
							aCoins[o1].impact=true;
							aCoins[o1].isSlipping=true;
							if(o1<o2)
							{
								cancelColl1=o1;
								cancelColl2=o2;
							}
							else
							{
								cancelColl1=o2;
								cancelColl2=o1;
							}
							nCoinCollisions++;
						}
					}
					else
					{
						// the top bit marks a wall hit before any coin was touched
						if(wallCollBits==0 && firstCollIdx==-1)
							wallCollBits|=0x80000000;
						else
							wallCollBits|=(1<<o1);
						ResolveCoinWallCollision();
						nWallCollisions++;
						if(nCoinCollisions>=maxTrajCoinColls)
							break trajLoop;
					}
				}
				tframe-=tc0;
			}
			// Applies friction at the end of each frame, and the loop ends once the coin has
			// stopped.
			if(!UpdateFrameEndVelocities(coinIdx))
				break;
		}
		// Restores the start position from the first stored point, x at index 0 and y at index 2.
		trajFrames=frames;
		stkrCoin.pos.x=trajPts1.get(0);
		stkrCoin.pos.y=trajPts1.get(2);
		trajPts1.position(0);
		trajPts2.position(0);

		stkrCoin.vel.Clear();
		stkrCoin.angVel.clear();
		stkrCoin.eActive=Coin.Status.Active;
		vector2fFactory.Release(3);
	}

    /**
     * Advances the real stroke by one frame of tc, at most dwCurrentFPS times a second. It
     * repeatedly finds the earliest coin-coin or coin-wall event, moves all coins to it, resolves
     * it and continues with the time left. It then applies rotations, friction and sounds, and
     * switches to eStrokeFinished once nothing moves.
     */
    protected void UpdateCoins(long curTicks) {

        if ((State == GameState.eStrokeStarted) &&
            (curTicks - dwPrevTick) >= (1000/dwCurrentFPS)) {

            dwPrevTick = curTicks;

            float tframe = tc;
            int ignoreA = -1, ignoreB = -1;
            Vector2f u = vector2fFactory.Fetch();
            Vector2f d = vector2fFactory.Fetch();
            Vector2f coll = vector2fFactory.Fetch();
            Vector3f rotAxis = vector3fFactory.Fetch();
            MatrixF tmpM1 = matrixFFactory.Fetch();
            MatrixF tmpM2 = matrixFFactory.Fetch();
            int coinCoinColls = 0, coinWallColls = 0, strikerWallColls = 0;
            int ccVol = 0, cwVol = 0;

            while (tframe > 0) {

                o1 = o2 = -1;
                tc0 = tframe;

                //Check for coin-coin collisions
                for (int a = 0; a < (MAXCOINS - 1); a++) {
                    if (aCoins[a].eActive != Coin.Status.Active &&
                        aCoins[a].eActive != Coin.Status.ActiveInWell) continue;

                    // Pairs are taken with a < b, so any pair including the striker at index 0 has
                    // a = 0, which is what getDee2(a) relies on.
                    for (int b = a+1; b < MAXCOINS; b++) {
                        // The pair resolved in the previous sub-step is skipped once, because it
                        // touches at t = 0.
                        if ((aCoins[b].eActive != Coin.Status.Active &&
                             aCoins[b].eActive != Coin.Status.ActiveInWell) ||
                            (ignoreA == a && ignoreB == b)) continue;

                        aCoins[a].vel.sub(aCoins[b].vel, u);
                        float udotu = u.Dot(u);
                        if (udotu == 0) continue;	//identical velocities

                        aCoins[a].pos.sub(aCoins[b].pos, d);

                        float ddotu, ddotd, rootterm, onebyudotu;
                        ddotu = d.Dot(u);
                        if (ddotu > 0) continue;	//already separating ?

                        ddotd = d.Dot(d);
                        rootterm = ddotu * ddotu - (ddotd - getDee2(a)) * udotu;

                        if (rootterm < 0) continue; //no intersection
                        rootterm = Utils.sqrtf(rootterm);
                        onebyudotu = 1.0f / udotu;

                        float t1 = (-ddotu - rootterm) * onebyudotu;
                        float t2 = (-ddotu + rootterm) * onebyudotu;

                        // Roots are cut to thousandths towards zero, so 1.2347 becomes 1.234.
                        t1 = (int)(1000.0f * t1) * 0.001f;
                        t2 = (int)(1000.0f * t2) * 0.001f;

                        if (t1 >= 0 && t1 < tc0) {
                            if (t1 < t2) {
                                o1 = a; o2 = b;
                                tc0 = t1;
                            }
                            else if (t2 >= 0) {
                                o1 = a; o2 = b;
                                tc0 = t2;
                            }
                        }
                        else if (t2 >= 0 && t2 < tc0) {
                            o1 = a; o2 = b;
                            tc0 = t2;
                        }
                    }
                } //coin-coin collisions check loop
                ignoreA = ignoreB = -1;

                //Check for coin-wall collisions
                CheckCoinWallCollision(-1);

                if(tc0 > 0) {
                    //either no collisions, or the collision is not until
                    //the time epoch for this frame has transpired
                    UpdateCoinPositions(-1);
                }

                // The opening shot ends at the first coin-to-coin contact, and replays leave the
                // flag alone.
                if (bOpeningShot && !bSMReplay) {
                    //check if the opening shot went through normally
                    if (o1 >= 0 && o1 < MAXCOINS &&
                        o2 >= 0 && o2 < MAXCOINS) {
                        bOpeningShot = false;
                        ClearStatusMsg();
                    }
                }

                if (firstCollIdx == -1 && o2 >= 1 && o2 < MAXCOINS)
                    firstCollIdx = o2;

                //Handle the collision
                if (tc0 < tframe && o1 >= 0) {
                    //non-trivial collision occurred
                    if (o2 >= MAXCOINS) {
                        //Coin-Wall collision
                        if (enableCoinRotations) {
                            // The part of the frame left after the hit. Rotation up to the hit is
                            // applied now and the rest at the end of the frame.
                            aCoins[o1].tframeRemain = tframe - tc0;
                            if (useSphericalCoins && tc0 > 0)
                                if (getModelViewMatrixSupported) {
                                    gl.glMatrixMode(GL10.GL_MODELVIEW);
                                    gl.glPushMatrix();
                                    ApplyCoinRotationGL(o1, rotAxis, tc0);
                                    gl.glPopMatrix();
                                }
                                else
                                    ApplyCoinRotation(o1, rotAxis, tmpM1, tmpM2, tc0);
                        }
                        if (wallCollBits == 0 && firstCollIdx == -1) {
                            // a cushion hit before any coin-coin contact is flagged in the top bit
                            wallCollBits |= 0x80000000;
                        }
                        else {
                            wallCollBits |= (1 << o1);
                        }
                        ResolveCoinWallCollision();
                        if (o1 == 0) strikerWallColls++;
                        else coinWallColls++;
                        // Wall sound volume is the squared speed after the bounce, capped at 100.
                        cwVol = Math.min(100, (int) aCoins[o1].vel.Length2());
                    }
                    else {
                        //Coin-Coin collision
                        //compute rotations at the point of hit
                        if (enableCoinRotations) {
                            aCoins[o1].tframeRemain = aCoins[o2].tframeRemain = tframe - tc0;
                            if (useSphericalCoins && tc0 > 0)
                                if (getModelViewMatrixSupported) {
                                    gl.glMatrixMode(GL10.GL_MODELVIEW);
                                    gl.glPushMatrix();
                                    ApplyCoinRotationGL(o1, rotAxis, tc0);
                                    ApplyCoinRotationGL(o2, rotAxis, tc0);
                                    gl.glPopMatrix();
                                }
                                else {
                                    ApplyCoinRotation(o1, rotAxis, tmpM1, tmpM2, tc0);
                                    ApplyCoinRotation(o2, rotAxis, tmpM1, tmpM2, tc0);
                                }
                        }
                        aCoins[o1].pos.sub(aCoins[o2].pos, coll);
                        coll.Normalize();
                        float o1cx = aCoins[o1].vel.Dot(coll);
                        float o1cy = aCoins[o1].vel.Cross(coll);
                        float o2cx = aCoins[o2].vel.Dot(coll);
                        float o2cy = aCoins[o2].vel.Cross(coll);

                        float aCoef[] = GetCollisionCoefArray(o1, o2);
                        float tmp1 = aCoef[0] * o1cx + aCoef[1] * o2cx;
                        float tmp2 = aCoef[2] * o1cx + aCoef[3] * o2cx;
                        o1cx = tmp1; o2cx = tmp2;

                        aCoins[o1].vel.x = coll.x * o1cx - coll.y * o1cy;
                        aCoins[o1].vel.y = coll.x * o1cy + coll.y * o1cx;
                        aCoins[o2].vel.x = coll.x * o2cx - coll.y * o2cy;
                        aCoins[o2].vel.y = coll.x * o2cy + coll.y * o2cx;

                        aCoins[o2].
                        isMoving = aCoins[o1].isMoving = true;
                        aCoins[o2].
                        impact = aCoins[o1].impact = true;
                        aCoins[o2].
                        isSlipping = aCoins[o1].isSlipping = true;

                        TrackCoinCollisions();

                        coinCoinColls++;
                        // Volume is the squared difference of the two new normal speeds, capped at
                        // 100.
                        ccVol = Math.min(100, (int) ((o1cx - o2cx) * (o1cx - o2cx)));

                        //remember this collision, ensuring the smaller index of the two is
                        //     stored into ignoreA
                        if (o1 < o2) {ignoreA = o1; ignoreB = o2;}
                        else {ignoreA = o2; ignoreB = o1;}
                    }
                }
                tframe -= tc0;
            }

            // Applies each coin's rotation for the rest of the frame, or for the whole frame if it
            // had no contact.
            if (enableCoinRotations && useSphericalCoins) {
                //Apply coin rotations
                if (getModelViewMatrixSupported) {
                    gl.glMatrixMode(GL10.GL_MODELVIEW);
                    gl.glPushMatrix();
                    for (int a = 0; a < MAXCOINS; a++)
                        ApplyCoinRotationGL(a, rotAxis, (aCoins[a].tframeRemain < 0? tc : aCoins[a].tframeRemain));
                    gl.glPopMatrix();
                }
                else {
                    for (int a = 0; a < MAXCOINS; a++)
                        ApplyCoinRotation(a, rotAxis, tmpM1, tmpM2, (aCoins[a].tframeRemain < 0? tc : aCoins[a].tframeRemain));
                }
            }

            // Friction step; false means every coin has stopped.
            boolean bUpdateCoins = UpdateFrameEndVelocities(-1);

            if (coinCoinColls > 0) PlaySound(GetCoinCoinSound(), ccVol);
            if (coinWallColls > 0) PlaySound(GetCoinWallSound(), cwVol);
            if (strikerWallColls > 0) PlaySound(GetStrikerWallSound(), cwVol);

            vector2fFactory.Release(3);
            vector3fFactory.Release(1);
            matrixFFactory.Release(2);

            if (bUpdateCoins == false) {
                SetState(GameState.eStrokeFinished);
                dwLastTick = curTicks;
            }
        }
    }

    /**
     * Works on one coin, or on all when coinIdx < 0. It resets tframeRemain, then slows each
     * active coin by tc*2*friction. A coin stops when its squared speed is below fPosGranularity2
     * or at most that decrement squared; with friction 0.25, speed 0.4 stops. Rolling spin is set
     * from the new velocity. Returns true if any coin started at or above the threshold.
     */
    boolean UpdateFrameEndVelocities(int coinIdx) {

        Coin oneCoin;
        boolean ret = false;
        float granularity = fPosGranularity2;
        int startIdx = (coinIdx < 0? 0 : coinIdx);
        int endIdx = (coinIdx < 0? MAXCOINS : (coinIdx+1));

        for (int a = startIdx; a < endIdx; a++) {
            oneCoin = aCoins[a];

            oneCoin.tframeRemain = -1;
            if (oneCoin.eActive != Coin.Status.Active &&
                oneCoin.eActive != Coin.Status.ActiveInWell) continue;

            float vlen2 = oneCoin.vel.Length2();
            float fv;

            oneCoin.angVel.clear();
            if(vlen2 >= granularity) {
                ret = true;
                fv = 2.0f * oneCoin.GetFriction();
                if(vlen2 > (fv * fv)) {
                    float vlen = Utils.sqrtf(vlen2);
                    oneCoin.vel.Shrink(tc*fv,vlen);
                    oneCoin.angVel.x = oneCoin.vel.y / oneCoin.GetRadius();
                    oneCoin.angVel.z = -oneCoin.vel.x / oneCoin.GetRadius();
                }
                else {
                    oneCoin.ClearVel();
                }
            }
            else {
                oneCoin.ClearVel();
            }
        }
        return ret;
    }

    /**
     * Squared centre distance at contact: coin radii for a coin, striker plus coin radius when a
     * is the striker.
     */
    float getDee2(int a) {
        return ((a != 0)? CarromCoin.dee2 : ((StrikerCoin.radius + CarromCoin.radius) * (StrikerCoin.radius + CarromCoin.radius)));
    }

    /**
     * Sound ids for PlaySound; subclasses may return others.
     */
    int GetCoinCoinSound() { return 4; }

    int GetCoinWallSound() { return 2; }

    int GetStrikerWallSound() { return 1; }

    int GetCueSound() { return 4; }

    /**
     * Uses the GL matrix stack as a multiplier. It loads identity, rotates by |angVel|*time
     * radians (converted to degrees) about angVel's direction, multiplies by the coin's stored
     * matrix and reads the result back. Callers push and pop the modelview around it and need the
     * read-back probe to have passed.
     */
    void ApplyCoinRotationGL(int a, Vector3f rotAxis, float time) {

        Coin oneCoin = aCoins[a];

        if (oneCoin.eActive != Coin.Status.Active &&
            oneCoin.eActive != Coin.Status.ActiveInWell) return;

        float rotAng = oneCoin.angVel.Length2();
        if (rotAng != 0) {
            rotAng = Utils.sqrtf(rotAng);
            oneCoin.angVel.mul(rotAxis, 1.0f/rotAng);

            gl.glLoadIdentity();
            gl.glRotatef(57.29578f*rotAng*time,
                         rotAxis.x, rotAxis.y, rotAxis.z);
            gl.glMultMatrixf(oneCoin.curRotMatrix, 0);
            gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, oneCoin.curRotMatrix, 0);
        }
        return;
    }

    /**
     * Software version of the same step: it prefixes the rotation to the stored matrix (R times
     * M), using tmpM1 and tmpM2 as scratch.
     */
    void ApplyCoinRotation(int a, Vector3f rotAxis, MatrixF tmpM1, MatrixF tmpM2, float time) {

        Coin oneCoin = aCoins[a];
        if (oneCoin.eActive != Coin.Status.Active &&
            oneCoin.eActive != Coin.Status.ActiveInWell) return;

        float rotAng = oneCoin.angVel.Length2();
        if (rotAng != 0) {
            rotAng = Utils.sqrtf(rotAng);
            oneCoin.angVel.mul(rotAxis, 1.0f/rotAng);

            Matrix.setIdentityM(tmpM1.f, 0);
            Matrix.rotateM(tmpM1.f, 0, 57.29578f*rotAng*time,
                    rotAxis.x, rotAxis.y, rotAxis.z);
            Matrix.multiplyMM(tmpM2.f, 0, tmpM1.f, 0, oneCoin.curRotMatrix, 0);
            System.arraycopy(tmpM2.f, 0, oneCoin.curRotMatrix, 0, 16);
        }
        return;
    }

    /**
     * Locally this is the seat's stored name. In a network game it is the server name, or a fixed
     * word for this device's own ID, and IDs out of range give a placeholder.
     */
    String GetPlayerName(int playerID) {
        if (networkPlay == false || gsvrClient == null || gsvrClient.virtualBoard == null) {
            return ((playerID >= 0 && playerID < arrPlayers.length)? arrPlayers[playerID].sName : "未知");
        }
        else {
            return ((playerID >= 0 && playerID < gsvrClient.virtualBoard.players.length)?
                    (playerID == gsvrClient.myPlayerID? "你" : gsvrClient.virtualBoard.players[playerID].name) : "未知");
        }
    }

    /**
     * Checks whether a board ended after a stroke. Both branches count 9 coins per team, and a
     * total of 100 ends the game. Stats are updated only in two-player games against another
     * opponent than Opponent.自己.
     */
    GameState UpdateScores() {
        GameState nRet = GameState.eContinueBoard;
        int idx = arrPlayers[nCurPlayer].nTeamIdx;
        int points = 0;
        String s;

        int nBoardCoinCnt = ((nNumPlayers == 2) ? 9 : 9);

        if (eQueenStatus != QueenStatus.QUEEN_COVERED) {
            for (int i = 0; i < nNumTeams; i++) {
                if (arrTeams[i].nCoinCnt >= nBoardCoinCnt) {
                    // Points go to the first team other than the current one: 9 minus the current
                    // team's non-negative count, plus 3, so a current team holding 4 gives 8. idx
                    // then flips between teams 0 and 1 for the total check and the message.
                    int nLosingTeamsCoinsOnBoard = nBoardCoinCnt -
                         ((arrTeams[idx].nCoinCnt > 0)? arrTeams[idx].nCoinCnt : 0);

                    for (int j = 0; j < nNumTeams; j++) {
                        if (idx != j)  {
                            points = nLosingTeamsCoinsOnBoard + 3;
                            arrTeams[j].nTotalPoints += points;
                            break;
                        }
                    }

                    idx = (idx == 0)? 1 : 0;
                    // A total of 100 or more ends the game; otherwise only the board ends.
                    if (arrTeams[idx].nTotalPoints >= 100) {
                        if (nNumPlayers == 2)
                            s = (areYouThisPlayer(idx)? "你赢得比赛 !!" : GetPlayerName(idx) + " 赢得比赛 !!");
                        else
                            s = String.format("%d 球队赢得了比赛 !!", idx+1);
                        nRet = GameState.eGameOver;
                    } else {
                        if (nNumPlayers == 2) {
                            s = (areYouThisPlayer(idx)? String.format("%d 分你赢了该局 !!", points) :
                                                        String.format("%s 赢了该局 %d 分 !!", GetPlayerName(idx), points));
                            if (GameSelection.opponent != GameSelection.Opponent.自己) {
                                if (areYouThisPlayer(idx)) GameSelection.UpdateStats(1, 0, 0);
                                else GameSelection.UpdateStats(0, 1, 0);
                            }
                        } else {
                            s = String.format("%d 球队赢得了比赛的 %d 分 !!", idx+1, points);
                        }
                        nRet = GameState.eBoardOver;
                    }
                    SetStatusMsg(s, 0);
                    break;
                }
            }
        }
        else {
            // With the queen covered, the board is drawn only when both teams hold 9. Otherwise
            // the first team with 9 scores the coins the others still lack, plus 3 if it holds the
            // queen: 9 against 5 with the queen gives 4 + 3 = 7.
            if (arrTeams[0].nCoinCnt < nBoardCoinCnt || arrTeams[1].nCoinCnt < nBoardCoinCnt) {
                for (int i = 0; i < nNumTeams; i++) {
                    if (arrTeams[i].nCoinCnt >= nBoardCoinCnt) {
                        for (int j = 0; j < nNumTeams; j++) {
                            if (i != j)  {
                                points += (nBoardCoinCnt -
                                           ((arrTeams[j].nCoinCnt > 0)? arrTeams[j].nCoinCnt : 0)
                                          );
                            }
                        }
                        if (arrTeams[i].eQueenPocketed == QUEEN_STATUS.POCKETED) points += 3;
                        arrTeams[i].nTotalPoints += points;
                        if (arrTeams[i].nTotalPoints >= 100) {
                            if (nNumPlayers == 2)
                                s = (areYouThisPlayer(i)? "你赢得比赛!!" : GetPlayerName(i) + " 赢得比赛 !!");
                            else
                                s = String.format("%d 球队赢得了比赛 !!", i+1);
                            nRet = GameState.eGameOver;
                        } else {
                            if (nNumPlayers == 2) {
                                s = (areYouThisPlayer(i)? String.format("%d 分你赢了该局!!", points) :
                                                           String.format("%s 赢了该局 %d 分 !!", GetPlayerName(i), points));
                                if (GameSelection.opponent != GameSelection.Opponent.自己) {
                                    if (areYouThisPlayer(i)) GameSelection.UpdateStats(1, 0, 0);
                                    else GameSelection.UpdateStats(0, 1, 0);
                                }
                            } else {
                                s = String.format("%d 球队赢得了比赛的 %d 分 !!", i+1, points);
                            }
                            nRet = GameState.eBoardOver;
                        }
                        SetStatusMsg(s, 0);
                        break;
                    }
                }
            }
            else {
                nRet = GameState.eBoardOver;
                SetStatusMsg("该局是平局", 0);
            }
        }

        if (nRet != GameState.eContinueBoard) {
            SetState(nRet);
        }

        return nRet;
    }

    /**
     * True for seat 0 against the computer, or for this device's ID in a network game.
     */
    boolean areYouThisPlayer(int playerID) {
        return ((GameSelection.opponent == GameSelection.Opponent.机器 && playerID == 0) ||
                (networkPlay && gsvrClient != null && playerID == gsvrClient.myPlayerID));
    }

	// Determines the outcome of a stroke: credits pocketed coins, returns coins to the board, updates queen status and decides the next turn
	void AnalyzeStrokeOutcome() {
		// A finished replay only restores the live board parked by HandleCommand and returns to
		// the saved state; nothing is scored.
		if (bSMReplay == true) {
			bSMReplay = false;
			CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS); // restore
			SetState(ReplayExitState);
		} else {
			if (shotTimedOut == false) {
				// Each opening stroke uses one break attempt. While attempts remain after it, the
				// turn continues even without a capture, so 3 becomes 2 and the player shoots
				// again.
				if (bOpeningShot == true && nNumBreakShots > 0)
					--nNumBreakShots;

				int crCashDelta = 0; // cash change from this stroke
				int nNumCoinsPerTeam = 9;
				int nOwnTeamID = arrPlayers[nCurPlayer].nTeamIdx;
				boolean bStrikerSunk = ( (aCoins[0].eActive == Coin.Status.InPocket) ? true : false ); // striker = Coin[0]
				boolean bExtraTurnAwarded = bStrikerSunk ? false : (bOpeningShot  && nNumBreakShots > 0);
				boolean bMsgUserRetOutstandingDue = false; // whether coins were returned to pay outstanding dues
				// Each team's coins are a run of 9 indices from 2. Normally team 0 owns 2-10 and
				// team 1 owns 11-19; with teamsSwapped the loop starts at 11 and steps back, which
				// swaps them.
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
							arrTeams[n0].nCoinCnt++;
							// A team with dues has a negative count, so the increment pays one
							// due, and the coin is stored only when the count is above zero. From
							// -1, the coin settles the due, goes back to the board and triggers
							// the dues message.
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
						// Any capture by the shooter's own team earns another turn.
						if (bExtraTurnAwarded == false)
							bExtraTurnAwarded = (nOwnTeamID == n0)? true : false;
						arrTeams[n0].bOwnCoinPocketed = true;
					  }
					}
	
				}
	
				// Second step. Handles striker foul, otherwise queen status
				if (bStrikerSunk == true) {
					// Striker foul: a cash change of -1 replaces any gain from this stroke.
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
					// The team gives back its last captured coin. Holding 2, coin nCoinsArray[1]
					// returns; at 0 the count goes to -1, a due, and nothing returns.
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
						// Returning an uncovered queen also costs one cash.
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
						// Pocketing the queen needs an earlier own capture and no dues. It is then
						// covered at once if the turn already continues, or else awaits cover, and
						// either way the shooter plays again.
						if (arrTeams[nOwnTeamID].bOwnCoinPocketed == true && arrTeams[nOwnTeamID].nCoinCnt >= 0) { // requires an own coin pocketed and no outstanding dues
							arrTeams[nOwnTeamID].eQueenPocketed = (bExtraTurnAwarded == true ? QUEEN_STATUS.POCKETED : QUEEN_STATUS.NEEDSCOVER);
							eQueenStatus = (bExtraTurnAwarded == true ? QueenStatus.QUEEN_COVERED : QueenStatus.QUEEN_NEEDSCOVER);
							SetStatusMsg( (bExtraTurnAwarded == true ? "Queen taken !!" : "Queen needs cover"), 0);
							crCashDelta++;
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
	
				// Captures are racked and cash applied. If the board goes on, the turn passes or
				// stays, and owed coins are returned before play resumes.
				ClearPocketedCoins();
				UpdateCashValue(crCashDelta);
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
				// A timed-out shot forfeits the turn: the striker goes back for placement and the
				// next player is assigned with no bonus turn.
				StringBuilder s0 = new StringBuilder("未能在规定的时间内执行击球.\n");
				String s1 = GetPlayerName(nCurPlayer);
				if (s1 == "你") {
					s0.append("你已放弃轮到你击球权.");
				} else {
					s0.append(s1).append(" forfeits turn.");
				}        
				SetStatusMsg(s0.toString(), 1); 
				aCoins[0].SetActive(Coin.Status.RePosition); // striker must be repositioned
	
				AssignNextPlayer(false);
			}
		}
	}

	/**
	 * The right panel (team 1) puts the number before its label and the left panel after it,
	 * matching the score lines. Nothing is added against Opponent.自己.
	 */
	protected void AppendCashValueToScore(StringBuilder sb, int nPlayer)
	{
		//Append cash value of team to string if feature on
		if (GameSelection.opponent != GameSelection.Opponent.自己) {
			sb.append("\n");
			if (nPlayer == 1) {
				sb.append(arrTeams[nPlayer].inGameCash).append("  奖金");
			} else {
				sb.append("奖金  ").append(arrTeams[nPlayer].inGameCash);
			}
		}
	}

	/**
	 * Builds three lines: the name cut to 12 characters, the coin count (or its size, labelled as
	 * dues, when negative), and total points. Labels sit on the outer side of each panel.
	 */
	protected String GetPlayerScore(int n) {
		StringBuilder sb = new StringBuilder();
		String s = GetPlayerName(n);
		int l = s.length();
		if (l > 12) {
			sb.append(s.substring(0, 12));
		} else {
			sb.append(s);
		}

		sb.append("\n");
		int cc = arrTeams[n].nCoinCnt;
		if (n == 1) {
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

	/**
	 * A coin image appears only beside the current player, top panel for seat 0 and bottom for
	 * seat 1, swapped when teams are swapped; -1 means no image.
	 */
	protected void UpdateScorePanel() {
		int imgT = (nCurPlayer == 0 ?
				(teamsSwapped ? R.drawable.carr_b : R.drawable.carr_w)
				: -1);
		
		int imgB = (nCurPlayer == 1 ?
				(teamsSwapped ? R.drawable.carr_w : R.drawable.carr_b)
				: -1);
		
		SetScorePanelText(GetPlayerScore(0), GetPlayerScore(1), imgT, imgB);
	}

	/**
	 * Posts message 5 with both texts and both image ids, only when a handler exists.
	 */
	protected void SetScorePanelText(String strT, String strB, int imgT, int imgB) {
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
		// Returns the point on the line from C through P at distance |CP| plus the two radii from
		// C. C = (0,0), P = (10,0) and radii 0 and 2 give (12,0).
		Vector2f CP = P.sub(C);
		Vector2f uCP = CP.UnitVector();
		return C.add(uCP.mul(CP.Length() + fPrecollStrTransRad + fStrRad));

	}

	// Computes required minimum initial velocity to displace coin C from initial position A to desired final position B, with final velocity fFinalVel and friction acceleration fAccel
	protected float MinRequiredInitVel(Vector2f A, Vector2f B, float fFinalVel, float fAccel) {
		// From v² = vf² + 2as: vf = 0, a = 0.5 and s = 100 give 10.
		return Utils.sqrtf(fFinalVel * fFinalVel + 2 * fAccel * B.sub(A).Length());
	}

	// Given post collision velocity of striker, find pre collision velocity
	protected float PreCollStrikingVel(float fStrPostCollVel, int nStr, int nCoin) {
		// Scales by rev[1] = (m1+m2)/(m1(e+1)). For equal coins at e = 0.9 that is about 1.053, so
		// 19 gives about 20.
		return GetRevCollisionCoefArray(nStr, nCoin)[1] * fStrPostCollVel;
	}

	// Given u + u1, find u
	protected float CalcIncidentVelFromProjection(float fUp1, Vector2f pn1, Vector2f pn2) {
		// Divides by the dot product of the two directions, which is the cosine between them for
		// unit vectors; 5 with a 60-degree offset gives 10.
		return fUp1 / (pn2.Dot(pn1));
	}

	/**
	 * Mirrors the point across the line through LP along unit vector UV. LP at the origin, UV =
	 * (1,0) and the point (3,4) give (3,-4).
	 */
	protected Vector2f GetReflectionAboutLine(Vector2f ptApproachPos, Vector2f LP, Vector2f UV) { // UV is a unit vec
		Vector2f T = ptApproachPos.sub(LP);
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
		// t0 and t1 are ratios of cross products, so the sign convention of Cross cancels out. The
		// point is written even when it lies outside the segments. (0,0)-(2,0) against
		// (1,-1)-(1,1) gives t0 = t1 = 0.5, point (1,0) and result 0.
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
		float t0 = P3P4.Cross(P1P3) / denom;
		float t1 = P1P2.Cross(P1P3) / denom;
		boolean is_line1 = (t0 >= 0 && t0 <= 1) ? true : false; // check if the intersection point occurs within segments
		boolean is_line2 = (t1 >= 0 && t1 <= 1) ? true : false;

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
		// When segment and ray are parallel, the distance is |(P1 - O) x V|. Otherwise the gap
		// along the unit common normal is the perpendicular separation. The ray origin is shifted
		// by it and moved along V onto the segment's line using x and y. The result is that gap
		// inside the segment, or the hypotenuse with the overshoot past either end.
		Vector3f tmp3f0 = v3fFactory.Fetch(), tmp3f1 = v3fFactory.Fetch(), tmp3f2 = v3fFactory.Fetch(), tmp3f3 = v3fFactory.Fetch();
		P2.sub(tmp3f0, P1).NormalizeInPlace(); // segment direction
		tmp3f0.Cross(tmp3f1, V); // normal to segment and ray

		P1.sub(tmp3f2, O); // ray origin to P1

		// lenSq holds a length, not its square, and distSq likewise holds a distance.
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

	/**
	 * Multiplies the framebuffer by the shadow texture (blend DST_COLOR, ZERO) under every coin
	 * that is on the table or awaiting placement. Depth test and depth writes are off, and the
	 * squish matrix flattens each quad to zero height at 4 plus the coin's shadow offset.
	 */
	void RenderShadows()
	{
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
				gl.glScalef(aCoins[i].GetRadius() * SkyBox.squishScaleX, 0, aCoins[i].GetRadius() * SkyBox.squishScaleZ);      
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				gl.glPopMatrix();
			}
		
		gl.glPopMatrix(); // - squish mat
		gl.glDisable(GL10.GL_BLEND);
		gl.glDepthMask(true);
		gl.glEnable(GL10.GL_DEPTH_TEST);        
	}

	/**
	 * Same as RenderShadows for ES 2.0; buffer objects are unbound because the shadow quad comes
	 * from client memory.
	 */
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

	/**
	 * VBOstartIdx selects a vboInfoArr slot, or -1 for client arrays; an empty slot or disabled
	 * VBOs also fall back. One buffer holds vertices, normals, texture coordinates and indices at
	 * VBOInfo's offsets. Both bindings are cleared afterwards so later client-array draws read
	 * memory.
	 */
	void RenderComponent(Mesh mesh, int VBOstartIdx, boolean hasTex, boolean useNormals)
	{
		VBOInfo vboInfo = null; //pick out from catalog 
		boolean useVBOs = (VBOstartIdx != -1 && Settings.useVBOs && (vboInfo = vboInfoArr[VBOstartIdx]) != null);
		if (useVBOs) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboInfo.VBOs[0]);
			gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, vboInfo.offV());
			if (useNormals)
				gl11.glNormalPointer(GL10.GL_FLOAT, 0, vboInfo.offN());
			if (hasTex) 
				gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vboInfo.offT());

            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vboInfo.VBOs[0]);
    		gl11.glDrawElements(GL10.GL_TRIANGLES, mesh.numFaces * 3, GL11.GL_UNSIGNED_SHORT, vboInfo.offF());
    		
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

	/**
	 * Always sets texture coordinates, and unbinds buffers only on the client-array path.
	 */
	void RenderComponentES2(Mesh mesh, int VBOstartIdx, boolean hasTex, boolean useNormals)
	{
		VBOInfo vboInfo = null; //pick out from catalog 
		boolean useVBOs = (VBOstartIdx != -1 && Settings.useVBOs && (vboInfo = vboInfoArr[VBOstartIdx]) != null);
		if (useVBOs) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboInfo.VBOs[0]);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, vboInfo.offV());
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

	// **************************************************************************************************************************
	// **************************** common game interface members ************************************

	protected boolean GetRayPlaneIntersection(Vector3f Ori, Vector3f Direction, Vector3f Normal, float fPlaneD, Vector3f intersectPt)
	{
		// PLANE Ax + By + Cz + D = 0.0f  =>  Ax + By + Cz = -D
		boolean result = false;
		// Accepts only rays that hit the front face (N·D < 0) ahead of the origin. Plane y = 0
		// with N = (0,1,0) and D = 0, from (0,10,0) straight down, gives t = 10 and point (0,0,0).
		float   fNdotD = Normal.Dot(Direction);
		float   t;

		if(fNdotD >= 0.0f)
		{
			// ray runs parallel to or away from the plane's front face
		}
		else
		{
			float fNdotO = Normal.Dot(Ori);
			float f      = -(fNdotO + fPlaneD);
			t   = f/fNdotD;
			if(t <= 0.0f)							// plane lies behind the ray origin
			{
			}
			else
			{
				intersectPt.x = Ori.x + Direction.x * t;
				intersectPt.y = Ori.y + Direction.y * t;
				intersectPt.z = Ori.z + Direction.z * t;

				result = true;
			}

		}
		return result;
	}

	/**
	 * Starts a human turn: the placement state, a fresh shot clock and no timeout.
	 */
	void SetDefaultNextPlayerState()
	{
		SetState(GameState.ePositionStriker);
		shotBeginTick = SystemClock.elapsedRealtime();
		shotTimedOut = false;
	}

	void ResumeNextPlayer()
    {
        shotTimedOut = false;

        if (GameBoard.networkPlay)
        {
            SetState(GameState.eNetworkPlayerActive);
        }
        else if (arrPlayers[nCurPlayer].bComputer)
        {
            SetState(GameState.eAutoPlayBegin);
        }
        else
        {
            SetDefaultNextPlayerState();
        }

        firstCollIdx = -1;
    }

	void DoOnExitStuff()
	{
		if (IsPlayingNetworkOpponent())
		{
			// penalty of 100
			UpdateCashValue(0, true, false);	// "true" indicates this player has abandoned the game

			GameSelection.UpdateStats(0, 0, 1);		// update statistics
		}
	}

	void UpdateCashValue(int nPoints)
    {
        UpdateCashValue(nPoints, false, false);
    }

	void UpdateCashValue(int nPoints, boolean bSelfBooted, boolean bOppBooted)
	{
		if (bSMReplay)
			return;

		// don't add match winnings while in 1-player mode, except for the drill
		if (GameSelection.boardType == GameSelection.BoardType.PoolDrill)
		{
        	// do nothing; accrue cash
		}
		else if (GameSelection.opponent == GameSelection.Opponent.自己)
			return;

		int nPts = 0;
		boolean bStatsValid = false;	// whether we should update stats

		if (bSelfBooted)
		{
			if (gsvrClient != null && gsvrClient.myPlayerID >=0 )
      		{
				Team myTeam = arrTeams[arrPlayers[gsvrClient.myPlayerID].nTeamIdx];
				nPts = myTeam.inGameCash;
				if (nPts < 0)
					nPts = -100;
				else
					nPts = -nPts - 100;
                bStatsValid = true;
			}
		}
		else if (bOppBooted)
		{
			if (gsvrClient != null && gsvrClient.myPlayerID >=0)
      		{
				// our team's cash rises by the opponent's in-game cash plus 100
				Team oppTeam = arrTeams[arrPlayers[1-gsvrClient.myPlayerID].nTeamIdx];
				nPts = oppTeam.inGameCash;
				if (nPts < 0)
					nPts = 100;
				else
					nPts = 100 + nPts;
				Team myTeam = arrTeams[arrPlayers[gsvrClient.myPlayerID].nTeamIdx];
				myTeam.inGameCash += nPts;

                bStatsValid = true;
			}
		}
		else
		{
			nPts = nPoints;

			// multiplier depends on the aiming line used for the shot
            switch (lastShotAimingLine)
    		{
				case 无:
					nPts *= 45;
					break;
				case CueOnly:
					nPts *= 15;
					break;
				case Short:
					nPts *= 3;
					break;
				default:	// standard points
					break;
			}

			Team myTeam = arrTeams[arrPlayers[nCurPlayer].nTeamIdx];
			myTeam.inGameCash += nPts;

			bStatsValid = isSelfPlayer();
		}

		// at this point, nPts is the amount to add to the stats of the current board type
		if (bStatsValid)
        	switch (GameSelection.boardType)
        	{
            	case SquareCarrom:
                	GameSelection.statsSquareCarrom.cash += nPts;
                	break;
            	case HexCarrom:
					GameSelection.statsHexCarrom.cash += nPts;
					break;
				case RoundCarrom:
					GameSelection.statsRoundCarrom.cash += nPts;
                	break;
				case Crokinole:
                	GameSelection.statsCrokinole.cash += nPts;
					break;
				case Pool8Ball:
					GameSelection.statsPoolUS8.cash += nPts;
					break;
				case Pool9Ball:
					GameSelection.statsPoolUS9.cash += nPts;
					break;
				case Pool8BallUK:
					GameSelection.statsPoolUK8.cash += nPts;
					break;
				case Snooker:
					GameSelection.statsSnooker.cash += nPts;
					break;
				case Snooker6:
					GameSelection.statsSnooker6.cash += nPts;
					break;
				case Snooker10:
					GameSelection.statsSnooker10.cash += nPts;
					break;
				case PoolDrill:
					GameSelection.statsPoolDrill.cash += nPts;
					break;
				case PoolStraight:
					GameSelection.statsPoolStraight.cash += nPts;
					break;
				case OnePocket:
                	GameSelection.statsOnePocket.cash += nPts;
                	break;
				case CaromBilliards:
                	GameSelection.statsCaromBilliards.cash += nPts;
                	break;
				default:
					break;
        	}
	}

	void Dummy()
	{
	}

	protected void TrackCoinCollisions()
	{
	}

	void ChooseDisplayView()
	{
		if (renderer != null)
		{
			renderer.DisplayOptimumView();
		}
	}

    // **************************************************************************************************************************

	protected void SetNextCameraTarget() { }

	boolean isSelfPlayer()
	{
		return (GameSelection.opponent == GameSelection.Opponent.自己) || GetPlayerName(nCurPlayer) == "你";
	}

	void SyncRackConfig(String sRacked) {}

	void UpdateCalledObjects(int nCalledObject)
	{
		lastShotAimingLine = Settings.CollisionVector.fromVec(nCalledObject & 7);
	}

	protected int GetCalledObjects() { return lastShotAimingLine.getVec(); }

	// key abstract members, to be implemented by inheriting game classes
	abstract boolean InitializeBoardDetails();

	abstract void InitializeWalls();

	abstract void CreateCoins();

	abstract void DropCoin(boolean bFromPiston, float fStrikerPt, float fVert);

	abstract boolean InitializePlayers();

	abstract boolean CreateCoinTextures();

	abstract void ReinitCoinVBOs();

	abstract void InitVBOs();

	abstract void RenderBoard();

	abstract void RenderBorder(boolean noTexkeepLighting);

	abstract void DrawCoins(boolean noTexkeepLighting);

	abstract void UpdateCoinPositions(int nTimeFrame);

	abstract void CheckCoinWallCollision(int coinIdx);

	abstract void ResolveCoinWallCollision();

	abstract void UpdateBoardSkin();

	abstract void RotateBoardSkin();

	abstract Vector2f GetBaseLinePosition(Vector2f direction);

	abstract int  GetReboundPoints(Vector2f pt1, Vector2f pt2, Vector2f[] colPts, Vector2f[] wallPts, int maxColls);

	abstract void AssignNextPlayer(boolean bResume);

	abstract boolean ComputeAutoplayerStroke(Vector2f[] strkDir);

	abstract String GetGameSvrBoardType();

	abstract boolean PickCoin(Vector3f Ori, Vector3f Direction, float magnificationFactor);

	abstract void MoveCoin(MotionEvent event, Vector3f Ori, Vector3f Direction, float magnificationFactor, float fScaleX, Vector2fFactory strikerDistInfo);

	abstract void initOptimumView(int nView);

	abstract void setCueTipImpactOffset(int A, int B, boolean bDef);

	protected void setCueTiltF(float fTilt, boolean bDefinitely)
	{
		setCueTilt((int)(0xffff * fTilt/90.0f), bDefinitely);
	}

	void LimitCueSpinForTilt(float fTilt) {}

	protected void setCueTilt(int nTilt, boolean bDefinitely)
	{
		nTilt &= 0xffff;

		if(bDefinitely)
			targetCueTilt = nTilt;

		cueTilt = nTilt;
		fCueTilt = cueTilt * 90.0f/0xffff;
		cueTiltCos = Utils.cosf(Utils.DegToRad(fCueTilt));
		cueTiltSin = Utils.sinf(Utils.DegToRad(fCueTilt));
	}

	protected int getCueSpinAndTilt()
	{
		return (cueTilt << 16) + (cueTipAB & 0xffff);
	}

	protected void setCueSpinAndTilt(int nCombinedTiltAndSpin)
	{
		int nTilt = nCombinedTiltAndSpin >>> 16;

		cueTipAB = 0xffff & nCombinedTiltAndSpin;

		setCueTilt(nTilt,false);
		setCueTipImpactOffset((cueTipAB >> 8) & 0x0FF, cueTipAB & 0x0FF, true);
	}

	protected void setCueTipImpactOffset(int A, int B, boolean bDef, float fCoinRad)
	{
		A = (A&0xff) - 0x80;
		B = (B&0xff) - 0x80;
		float fMaxDeflectionSqr = 102.0f;		// max offset from the tip center, in units of 1/128 of the radius
		fMaxDeflectionSqr *= fMaxDeflectionSqr;
		if(A*A + B*B > fMaxDeflectionSqr)
		{
			if(bDef)
			{
				B = (B >= 0 ? 1 : -1) * (int)Utils.sqrtf(fMaxDeflectionSqr - A*A);			// A is unchanged
			}
			else
			{
				A = (A >= 0 ? 1 : -1) * (int)Utils.sqrtf(fMaxDeflectionSqr - B*B);
			}
		}

		cueTipAB = (A+0x80) << 8 ;
		cueTipAB += ((int)B+0x80);

		cueTipA = A * fCoinRad/(float)0x80;
		cueTipB = B * fCoinRad/(float)0x80;
		cueTipC = Utils.sqrtf(fCoinRad * fCoinRad - (cueTipA * cueTipA) - (cueTipB * cueTipB));
	}

	void InitBoardVBOs(Mesh meshBoard, Mesh meshBorder)
	{
		vboInfoArr[0] = VBOInfo.CreateVBOInfo(gl11, meshBoard);
		vboInfoArr[1] = VBOInfo.CreateVBOInfo(gl11, meshBorder);
		vboInfoArr[2] = VBOInfo.CreateVBOInfo(gl11, cueMesh);
	}

	void UninitVBOs()
	{
		if (Settings.usingGLES2 || gl11 != null)
		{
			for (int i = 0; i < vboInfoArr.length; i++)
			{
				if (vboInfoArr[i] != null)
				{
					vboInfoArr[i].UninitVBOs(gl11);
				}
				vboInfoArr[i] = null;
			}
		}
	}

	void SetTrajectoryConfig(int maxFrms, int maxWallColl, int maxCoinColl)
	{
		maxTrajFrames = maxFrms;
		maxTrajCoinColls = maxCoinColl;
		maxTrajWallColls = maxWallColl;

		// 3 floats of 4 bytes per point
		trajPts1 = ByteBuffer.allocateDirect((maxTrajFrames + 2) * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		trajPts2 = ByteBuffer.allocateDirect(maxTrajCoinColls * 2 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public boolean HasPenaltyForNetworkExit() { return true; }

	void NotifyAIThinking()
	{
	}

	void NotifyAIDoneThinking()
	{
	}
}
