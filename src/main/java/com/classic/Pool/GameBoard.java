package com.classic.Pool;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Holds board state, players, HUD layout and rendering buffers shared by the concrete boards;
 * several fields are static and so shared by every board instance.
 */
public abstract class GameBoard
{	
	protected static GameServerClient gsvrClient = null;	

	static final int CMD_REPOSSTRIKER = 2000;
	/**
	 * Command IDs are consecutive, so CMD_SMREPLAY is always 2001; keep it derived from
	 * CMD_REPOSSTRIKER so the two never collide.
	 */
	static final int CMD_SMREPLAY = CMD_REPOSSTRIKER + 1;
    static final String padder = "                                       ";
    
	protected short fileSaveVer = 1;
	protected GL10 gl = null;
	protected GL11 gl11 = null;
	protected Context context = null;
	
	// frame timing
	long dwPrevTick = 0L;
	long dwLastTick = 0L;
	long dwLastOverlayTick = 0L;
	boolean bSMReplay = false;
	int dwSlowMotionFPS = 10;
	int dwNormalFPS = 45;
	/**
	 * Starts at the normal rate of 45 frames per second; slow-motion replay uses the 10 declared
	 * above.
	 */
	int dwCurrentFPS = dwNormalFPS;
	
	Vector2f cueTarget;
	float cueLength;
	protected int targetCueTilt;
	protected int cueTilt;
	protected float fCueTilt;
	protected float cueTiltCos, cueTiltSin;
	boolean cueSpinMode;

	
	// 3D points for cue rendering
	Vector3f cueP1, cueP2;
	// cue picking by user
	boolean cuePicked;
	Vector3f cuePickPt;
	// effect of cue tip
	float cueTipOffset;
	// ball repositioned for cue spin?
	boolean ballRepositioned;
	float maxCueTipOffset, maxCuePower;
	float cueTipA;							// effect of cue tip along strike line
	float cueTipB;							// effect of cue tip normal to strike line
	float cueTipC;							// determines effect on collision point
	int cueTipAB;

	// shot speed constants
	final float maxpower;							// initial power for the shot
	float power;								// to be used when a stroke is initially started
	
    // Coins and pieces 
	final Vector3f upVec;
	// number of coins 
	public int MAXCOINS = 0;
	// number of remaining repos coins
	public int nReposCnt = 0, nReposIdx = -1;
	
	// necessary info to marshal a coin on board exit
	public class MarshalInfo
	{
		public int idx;
		public Coin.Status exitCoinStatus;
		public Vector2f posDest;
		
		public MarshalInfo()
		{
			posDest = new Vector2f();
		}
	}
	// coins being marshaled at the end of a board
	public int nMarshalCnt;
	/**
	 * Entries of arrMI are used one per coin being marshaled; nMarshalCnt counts those in use.
	 */
	public MarshalInfo[] arrMI;

	// autoplay routines
	protected int AIThinking = -1;
	public Vector2f autoPlayStrikerPos = new Vector2f();
	public Vector2f autoPlayStrokeVec = new Vector2f();
	/**
	 * Holds up to 10 points; autoPlayPointCount says how many are valid.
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
	protected Team gPrevTeam;
	protected int nPrevPlayer;
	// order of pocketing used to determine who has pocketed last non queen coin
	public int[] aPocketedOrder = new int[24];
	public int nCoinsPocketed = 0;

	// reposition order
	public int[] aReposCoins = new int[24];
	
	protected int[] textureIDs = new int[6];
	protected int boardTexResID = 0;
	protected int borderTexResID = 0;
	protected int borderTexResID2 = 0;
	protected int miscTransTexID = R.drawable.misc_transp;
	public boolean texturesInitialized = false;
	/**
	 * Square table shape by default.
	 */
	public GameSelection.PoolTableShapes tableShape = GameSelection.PoolTableShapes.方形;
	protected VBOInfo[] vboInfoArr = new VBOInfo[4];

	public boolean slowMotion = false;
	
	/**
	 * Negative coordinates (-1, -1) stand for "no stroke point set yet".
	 */
	public Vector2f strokePt = new Vector2f(-1.0f, -1.0f);
	public Vector2f strokePtHistorical = new Vector2f(-1.0f, -1.0f);
	public Vector2f collStrokePt = new Vector2f(-1.0f, -1.0f);
	/**
	 * -1 means the stroke has not hit a coin.
	 */
	public int nStrokeCollCoin = -1;
	
	// simulation checking
	// granularity of position check; if striker position changes by more than this value, only then do we simulate
	public float fPosGranularity2 = 0.001f;

	public boolean bStroke = false;
	protected boolean teamsSwapped;

	
	public QueenStatus eQueenStatus = QueenStatus.QUEEN_ACTIVE;
	public int nNumBreakShots = 3;
	
	public enum QueenStatus
	{
		QUEEN_ACTIVE,
		QUEEN_NEEDSCOVER,
		QUEEN_COVERED,
		QUEEN_TAKEN
	};
	
	// Coin arrangements for opening shots
	public boolean bOpeningShot;
	public float initOpeningShotAngle;
	public float angleStartX;
	public int nPickedCoin;
	public int nPickedCoinHistorical;
	public float tc, e, eCush;
	float coinGap;
	long shotBeginTick, shotLastTick;	
	int shotWaitMax;
	boolean shotTimedOut;
	protected Settings.CollisionVector lastShotAimingLine;
	
	// Simulation stuff
	protected float tc0;
	protected int o1, o2;
	protected int firstCollIdx;
	protected int ballInHand;
	protected int wallCollBits;
	protected int[] collisions;
	protected int collisionCount;
	protected int trajFrames;
	protected int maxTrajFrames, maxTrajCoinColls, maxTrajWallColls;
	protected boolean collectTrajPts;
	protected FloatBuffer trajPts1, trajPts2;
	protected Vector2f trajStartPos;
	protected boolean checkSpecificTrajPos;
	protected boolean specificTrajPosReached;
	protected Vector2f specificTrajPos;
	
	// gsvr client
	protected static NetWaitState netWaitState = NetWaitState.UNKNOWN;
	/**
	 * Starts true until set otherwise.
	 */
	public static boolean networkPlay = true; // default to true
	
	public static Handler alertHandler = null;

	DisplayMode displayMode;
	boolean birdsEyeView;
	boolean showBirdsEyeViewBtn;
	boolean isZooming;
	int birdsEyeViewBarW;
	int birdsEyeViewBarY;
	float birdsEyeViewRot, camY1, camY2;
	
	int chatBtnW;
	int chatBtnY;
	boolean onlineToastDisplayed;
	boolean onlineIconDisplayed;
	
	// pedestal stuff
	public boolean useDefaultPedestal;
	public Carrom3DRenderer renderer;
	protected boolean getModelViewMatrixSupported;
	protected String rackConfig;
	/**
	 * Taken from Settings when the class loads; later changes to the setting do not reach it
	 * unless it is assigned again.
	 */
	public static boolean useElasticShots = Settings.elasticShots;
	
	// exit stuff
	protected boolean boardExited = false;
	protected int boardOverType = 0;
	
	// options / settings
	public static boolean isLandscape = false;
	
	public static SoundManager spMgr = null;
	
	// constants
	protected final int EnglishLimit;
	/**
	 * 4x4 identity matrix with ones on the diagonal; row and column order coincide, so it suits
	 * either layout.
	 */
	protected static float [] identityM = new float[] {
		1.0f, 0.0f, 0.0f, 0.0f,
		0.0f, 1.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 1.0f, 0.0f,
		0.0f, 0.0f, 0.0f, 1.0f };
	/**
	 * Built once when the class loads and shared by all boards.
	 */
	static Mesh cueMesh = GeneralCueGeometry.CreateMesh();
	
	public class OptimumView
	{
		public float rotX, rotY;
		public float eyeZ;
	}
	public OptimumView optimumView;
	public boolean optimumViewInitialized;
	public boolean firstOptimumView;
	
	// the board
	public float STRIKERCIRCLERADIUS;
	
	// drawing
	public boolean enableCoinRotations;
	public boolean useSphericalCoins;
	public boolean drawCoins;
	public boolean drawBoard;
	public boolean drawBorder;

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
	 * Tracks board-level flow only; exitState records the state to look at once the board has been
	 * exited.
	 */
	public GameState State = GameState.eInitializeBoard;	// state; board level only
	public GameState exitState;	// state to query if board is exited
	protected GameState ReplayExitState;
	
	enum DPADState
	{
		eUnknown,
		ePositionStriker,
		ePositionCoin,
		eShootStriker,
		eBeginStroke
	};
	public DPADState dpadState = DPADState.eUnknown;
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
		boolean bComputer;
		int nSkillLevel;
		
		public Player()
		{
			bComputer = false;
			// Sized to the per-player maximum of 24; nCoinIdx starts at -1 and nCoinCnt at 0 while
			// the player holds nothing.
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
	public Team[] arrTeams = new Team[3];
	// number of players participating; can be a max of 6
	public int nNumPlayers = 0, nNumTeams = 0;
	// current player index;
	protected int nCurPlayer = -1;
	protected int nOpeningPlayer = -1;
	protected boolean selfPlayer = false, lastNetworkPlayer = false;
	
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
	
	public String sStatusMsg, sActionMsg;	
	public int crStatusMsg, crActionMsg;	
	
	// Pan mode stuff
	class HUDObject
	{
		public float xpos, ypos;
		public float width, height;
		public float[] verts;
		public float[] texCoords;
		
		public HUDObject ()
		{
			// Eight floats each: an x,y pair for each of the four strip corners.
			verts = new float[8];
			texCoords = new float[8];
		}

		/**
		 * Fills verts as a triangle strip (bottom-left, bottom-right, top-left, top-right) with y
		 * growing upward; e.g. (10, 20, 30, 40) gives x 10 to 40 and y 20 to 60.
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
		 * Texture rows run top-down, so the bottom vertices get cpy + ch and the top ones cpy; the
		 * vertex order matches SetPosBottomUp so the image appears upright.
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
	HUDObject chatIcon;
	HUDObject onlineIconBtn;
	HUDObject aimingBar;
	HUDObject zoomInBtn;
	HUDObject zoomInBtnSel;
	HUDObject zoomOutBtn;
	HUDObject backBtn;
	HUDObject menuBtn;
	HUDObject brightnessBtn;
	HUDObject birdsEyeViewBtn;
	HUDObject birdsEyeViewBtnSel;
	HUDObject cueSpinBtn;	
	HUDObject cueSpinBtnSel;
	HUDObject cueTiltBtn;
	HUDObject cueTiltBtnSel;
	HUDObject shootBtn;
	HUDObject slowMotionBtn;
	HUDObject slowMotionBtnSel;
	HUDObject panModeImage;
	HUDObject touchedHUD;
	HUDObject highlightedHUD;
	boolean isHUDHighlighted;
	boolean displayShowMotionButton;
	
	// HUD geometry buffers
	final int MAX_HUD_QUADS;
	HUDObject[] hudArray;
	float[] vertsHUD;
	float[] texCoordsHUD;
	short[] facesHUD;
	FloatBuffer vertsHUDBuf;
	FloatBuffer texCoordsHUDBuf;
	ShortBuffer facesHUDBuf;
	
//quad stuff
	public class Quad2D
	{
		public Mesh mesh;
		
		public Quad2D ()
		{
			mesh = null;
			// Four vertices in triangle-strip order (top-left, bottom-left, top-right,
			// bottom-right) spanning -1 to 1, so the quad is 2 units wide and centred on the
			// origin.
			float[] verts = new float[]{ -1.0f, 1.0f, 0.0f,		-1.0f, -1.0f, 0.0f,	1.0f,  1.0f, 0.0f, 1.0f,  -1.0f, 0.0f };
			// Texture v runs 0 at the top vertices and 1 at the bottom ones, matching image rows
			// stored top-down; swapping these flips the image vertically.
			float[] texCoords = new float[]{ 0f, 0f,	0f, 1f,		1f, 0f,		1f, 1f };
			mesh = Mesh.Construct(verts, null, texCoords, null, null);
		}
		
		public void Render(GL10 gl, int textureID)
		{
			// Blending is turned on only for this draw and switched off afterwards, so callers
			// rendering after this see blending disabled whatever state they had before.
			gl.glEnable(GL10.GL_BLEND);
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// An id of 0 leaves whatever texture is already bound in place instead of binding the
			// default texture.
			if (textureID != 0)
	        	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

	        // Point to our buffers
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.verticesBuf);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoordsBuf);

	        // Must match the vertex count in the constructor; a strip of 4 vertices draws the two
	        // triangles of the quad.
	        final int iterationCount = 4;
	        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, iterationCount);
	        
			gl.glDisable(GL10.GL_BLEND);
		}
	};
	protected Quad2D quad2D;
    static int LeftBtnsHeight = 0;
    static int BottomBtnRowHeight = 0;
    static View ScorePanelLeft = null;
    static View ScorePanelRight = null;
	protected Vector3fFactory vector3fFactory;
	protected Vector2fFactory vector2fFactory;
	protected MatrixFFactory matrixFFactory;
	protected Float4Factory float4Factory;
		
	// USER DPAD INTERACTION INFO
	protected Quad playerIndicator;
	protected Quad reposIndicator;
	protected float reposIndRot;
	
	// network play
	protected boolean netSyncOpeningShot;
	protected boolean netSyncPositionOrShoot;
	public float[] sccoll;
	public float[] cscoll;
	public float[] cccoll;
	public float[] revsccoll;
	public float[] revcscoll;
	public float[] revcccoll;
}
