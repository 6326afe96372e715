/*
 * Draws a 3D carrom, crokinole, pool or snooker table through a GLSurfaceView on either the GL10
 * or the GLES20 path, and turns touch, trackball and key input into camera motion and game
 * actions. Input handlers either change the camera's pending increments directly or queue
 * UserCommands on a synchronized list, and onDrawFrame drains that list on the GL thread before
 * drawing. updateViewMatrix then applies a fifth of each pending rotation, zoom and pan per frame
 * and rebuilds the model-view matrix. After that the board draws the scene, its 2D overlays and
 * its 3D overlays. StepCameraOuter eases eye and at toward targetEye and targetAt, and
 * UpdateLookAt rebuilds lookAtMatrix from them. Picking rebuilds the same model-view matrix and
 * inverts it to cast rays at the board, for selecting coins and for panning.
 */
package com.classic.Pool;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.classic.Pool.GameBoard.DisplayMode;
import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.Settings.Settings;

import java.lang.reflect.Method;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class Carrom3DRenderer implements GLSurfaceView.Renderer
{
	// running average of the most recent touch velocities
	class VelocityBuffer
	{
		/**
		 * instVel is a ring of the latest samples; sampleIdx points at the newest one and is -1
		 * while the buffer is empty, and samples counts filled slots up to MAX_SAMPLES.
		 */
		final int MAX_SAMPLES = 20;
		float[] instVel = new float[MAX_SAMPLES];
		float aveVel;
		int sampleIdx;
		int samples;

		VelocityBuffer()
		{
			ClearVel();
		}

		void ClearVel()
		{
			aveVel = 0;
			sampleIdx = -1;
			samples = 0;
		}

		/**
		 * Keeps aveVel as the mean of up to 20 samples: an incremental mean while filling, then a
		 * sliding window that swaps the oldest sample for the new one. Example: samples 0 (the
		 * first, zeroed), then 20 gives (0*1+20)/2 = 10.
		 */
		void AddSample(float vel)
		{
			vel *= Settings.touchSensitivity;
			// The first sample after a clear has no real previous point to measure from, so it is
			// counted as zero. A clear caused by a reversal below happens after this check, so
			// that sample keeps its value.
			if (sampleIdx < 0) vel = 0;

			// a change of direction restarts the average
			if (sampleIdx >= 0 && instVel[sampleIdx] * vel < 0)
				ClearVel();

			// Filling phase: the stored values form a running mean, e.g. ave 10 over 2 samples
			// plus 40 gives (20+40)/3 = 20.
			if (samples < MAX_SAMPLES)
			{
				instVel[++sampleIdx] = vel;
				aveVel = (aveVel * samples + vel) / (samples + 1);
				samples++;
			}
			else
			{
				// Full phase: sampleIdx advances onto the oldest slot, wrapping 19 to 0; that
				// value leaves the sum before the new one replaces it.
				if (++sampleIdx >= MAX_SAMPLES) sampleIdx = 0;
				aveVel = (aveVel * samples - instVel[sampleIdx] + vel) / samples;
				instVel[sampleIdx] = vel;
			}
		}
	}

	/**
	 * Separate averages per screen axis, both cleared on every finger down and finger up.
	 */
	VelocityBuffer velBufX = new VelocityBuffer();
	VelocityBuffer velBufY = new VelocityBuffer();
	/**
	 * Position and time of the previous single-finger move, used to turn pixel deltas into pixels
	 * per second.
	 */
	PointF prevLoc = new PointF();
	long prevTS;

	/**
	 * Finger spacing and midpoint from the previous two-finger move; pinch and pan amounts are the
	 * differences from these.
	 */
	float lastTouchDistance = 0.0f;
	Vector2f lastMultiTouchMidPoint = new Vector2f();
	/**
	 * Pointer accessors looked up by reflection in CheckMultiTouchSupport; they stay null when the
	 * lookup fails.
	 */
	Method method_getPointerCount = null;
	Method method_getX = null;
	Method method_getY = null;
	/**
	 * Set by CheckMultiTouchSupport and cleared for good by any failing reflective call, after
	 * which every touch is handled as one pointer.
	 */
	boolean supportsMultiTouch = false;
	/**
	 * Holds -999 until CheckMultiTouchSupport reads the real constant.
	 */
	int ACTION_POINTER_DOWN = -999;
	boolean multiTouchStarted = false;

	/**
	 * Argument array for invoking the no-argument getPointerCount.
	 */
	Object[] emptyArgs = new Object[]
	{
	};

	/**
	 * Angle in degrees between the view direction and -Z, set by UpdateLookAt and
	 * UpdateCubeMapPitchAxis and added to the yaw in SetInverseCameraMatrix.
	 */
	float lookAtAng = 0;
	float cubeMapPitchAxis[] = new float[4];

	/**
	 * GL thread, recorded in onSurfaceCreated so CheckLiveness can interrupt it.
	 */
	public Thread myThread = null;
	boolean supportsCubeMap = false;
	boolean supportsReflectionMapGen = false;
	boolean supportsVBOs = false;
	int maxTexUnits = 0;
	/**
	 * Last frame time and the cumulative mean over all frames, in milliseconds, updated at the end
	 * of onDrawFrame.
	 */
	public long instMSPerFrame = 0;
	public long aveMSPerFrame = 0;
	private long frameCount = 0;
	private long dwPrevTick = 0;
	/**
	 * Orbit pitch (X) and yaw (Y) in degrees, each with a pending increment that updateViewMatrix
	 * consumes a fifth at a time; pitch is held between 2 and 90.
	 */
	float fCameraRotX = 0;
	float fCameraRotXIncr = 0.01f;
	float fCameraRotY = 0;
	float fCameraRotYIncr = 0;
	/**
	 * Pending zoom distance: positive moves the eye away from at, negative moves it closer;
	 * updateViewMatrix moves it into targetEye in one frame.
	 */
	private float fCameraPosIncr = 0f;

	/**
	 * Bounds on the eye-to-target distance enforced by updateViewMatrix.
	 */
	private float fZoomInLimit = 100;
	float fZoomOutLimit = 850;

	/**
	 * Current eye-to-at distance, refreshed by UpdateLookAt; used for optimum-view zoom and passed
	 * to board picking.
	 */
	private float fEyeDist = 0;

	/**
	 * Camera position and point of interest; the orbit rotations and pan are applied around at.
	 */
	private Vector3f eye = new Vector3f(0, 0, 1000.0f);
	public Vector3f at = new Vector3f(0, 0, 0);
	private Vector3f up = new Vector3f(0, 1, 0);
	/**
	 * Derived view basis (forward, right, up) rebuilt by UpdateLookAt whenever eye or at move.
	 */
	public Vector3f lookAt = at.sub(eye).Normalize();
	public Vector3f pitchAxis = (lookAt.Cross(up));
	private Vector3f yawAxis = pitchAxis.Cross(lookAt);
	private MatrixF lookAtMatrix = new MatrixF();
	/**
	 * Starts true so the first updateViewMatrix builds the model-view matrix even with no pending
	 * motion.
	 */
	private boolean lookAtUpdated = true;

	/**
	 * Destination of the camera animation; StepCameraOuter moves eye and at toward these while
	 * animateCamera is set.
	 */
	private Vector3f targetEye = new Vector3f(0, 0, 1000.0f);
	private Vector3f targetAt = new Vector3f(0, 0, 0);
	private boolean animateCamera = false;

	/**
	 * Raised to 1.8 in onSurfaceChanged when the shorter screen side exceeds 400 pixels.
	 */
	float fContentScaleFactor = 1.0f;

	/**
	 * Where the current gesture began (for tap detection) and where the previous move ended (for
	 * drag deltas).
	 */
	private PointF firstMousePt = new PointF(0, 0);
	private PointF lastMousePt = new PointF(0, 0);
	private boolean chatBtnDn = false;

	/**
	 * Active game; replaced only by CreateGameBoard and dereferenced without checks in the draw
	 * and touch paths.
	 */
	GameBoard board = null;
	int clientWidth = 1;
	int clientHeight = 1;

	/**
	 * Half-width of the near clipping plane and the width/height ratio, shared by the frustum and
	 * by GeneratePickingRay, so both must change together.
	 */
	private float size = 0.0f;
	private float ratio = 1.0f;
	private float zNear = 5.0f;
	private float zFar = 5000;

	private Context mContext;

	/**
	 * True while a finger that went down on a coin is dragging it; finger up clears it.
	 */
	private boolean coinPicked = false;

	/**
	 * Pan offset applied to the board in X and Z, with its pending increment eased in by
	 * updateViewMatrix.
	 */
	Vector2f panVector = new Vector2f();
	Vector2f panVectorIncr = new Vector2f();
	/**
	 * Last board-plane hit used by PanView; Float.MIN_VALUE marks that the next hit starts a new
	 * pan.
	 */
	Vector2f prevBoardPlaneTouchPoint = new Vector2f();
	boolean panModeEnabled = false;

	/**
	 * Commands queued by input and UI threads and run on the GL thread by HandleUserCommands;
	 * every access locks the list.
	 */
	private LinkedList<UserCommand> listCommands = new LinkedList<UserCommand>();

	// -------- object factories --------------------
	private Vector2fFactory vector2fFactory = new Vector2fFactory();
	/**
	 * Temporaries for the render-thread camera code; each method releases as many as it fetched
	 * before returning.
	 */
	private Vector3fFactory vector3fFactory = new Vector3fFactory();
	// -------- object factories for touch and key handling --------------------
	protected Vector2fFactory vector2fFactoryUI = new Vector2fFactory();
	/**
	 * Separate pools for the input paths, since HandleTouchEvent can run on the UI thread through
	 * onTouchEvent as well as on the GL thread.
	 */
	protected Vector3fFactory vector3fFactoryUI = new Vector3fFactory();
	protected MatrixFFactory matrixFFactoryUI = new MatrixFFactory();
	protected Float4Factory float4FactoryUI = new Float4Factory();

	/**
	 * Creates the board right away so onDrawFrame and the input handlers find one; its GL
	 * resources come later, when onDrawFrame sees board.gl still null and calls onSurfaceCreated.
	 */
	public Carrom3DRenderer(Context context)
	{
		mContext = context;
		CheckMultiTouchSupport();
		if (board == null) CreateGameBoard(GameSelection.boardType);
	}

	/**
	 * Time of the latest frame or surface change; CheckLiveness compares against it.
	 */
	long ticks = SystemClock.elapsedRealtime();

	/**
	 * Called at the top of every frame, so board changes and GL cleanup happen on the GL thread
	 * between frames. The list stays locked while commands run, so producers block until the queue
	 * is drained.
	 */
	public void HandleUserCommands()
	{
		synchronized (listCommands)
		{
			while (!listCommands.isEmpty())
			{
				// Commands run in the order they were queued, and each one is removed before it
				// runs.
				UserCommand uc = listCommands.remove();
				switch (uc.type)
				{
				case ActivityResumed:
					if (board != null) board.OnResume();
					break;
				case CleanUp:
					if (board != null) board.EndNetworkPlay();
					// Network play is ended before GL resources are released.
					cleanUp();
					break;
				case DisplayCueSpinTilt:
					if (board != null) board.DisplayCueSpinTilt();
					break;
				case HandleTouchEvent:
					HandleTouchEvent((MotionEvent) uc.param1);
					break;
				case JoinNetworkPlayer:
					if (board != null) board.JoinNetworkPlayer();
					break;
				case NewGameCrokinole:
					CreateGameBoard(BoardType.Crokinole);
					break;
				case NewGameHexCarrom:
					CreateGameBoard(BoardType.HexCarrom);
					break;
				case NewGameOnePocket:
					CreateGameBoard(BoardType.OnePocket);
					break;
				case NewGameCaromBilliards:
					CreateGameBoard(BoardType.CaromBilliards);
					break;
				case NewGamePool8:
					CreateGameBoard(BoardType.Pool8Ball);
					break;
				case NewGamePoolStraight:
					CreateGameBoard(BoardType.PoolStraight);
					break;
				case NewGamePool9:
					CreateGameBoard(BoardType.Pool9Ball);
					break;
				case NewGamePool8UK:
					CreateGameBoard(BoardType.Pool8BallUK);
					break;
				case NewGamePoolDrill:
					CreateGameBoard(BoardType.PoolDrill);
					break;
				case NewGamePoolDrill2:
					CreateGameBoard(BoardType.PoolDrill2);
					break;
				case NewGameRoundCarrom:
					CreateGameBoard(BoardType.RoundCarrom);
					break;
				case NewGameSnooker6:
					CreateGameBoard(BoardType.Snooker6);
					break;
				case NewGameSnooker10:
					CreateGameBoard(BoardType.Snooker10);
					break;
				case NewGameSnooker:
					CreateGameBoard(BoardType.Snooker);
					break;
				case NewGameSquareCarrom:
					CreateGameBoard(BoardType.SquareCarrom);
					break;
				case RestartGame:
					// Recreates the type last stored in GameSelection.boardType by
					// CreateGameBoard.
					CreateGameBoard(GameSelection.boardType);
					break;
				case ResumeGame:
					if (board != null) board.ResumeGame();
					break;
				case RevertToReposition:
					if (board != null) board.RevertCueToReposition();
					break;
				case RotateBoardSkin:
					if (board != null) board.RotateBoardSkin();
					break;
				case ShowHideShootBtn:
					if (board != null) board.ShowHideShootBtn();
					break;
				case ShowJoinNetworkAlert:
					if (board != null) board.ShowJoinNetworkAlert();
					break;
				case ToggleVBOs:
					if (board != null) board.ToggleVBOs();
					break;
				case ToggleBirdsEyeView:
					if (board != null) board.ToggleBirdsEyeView();
					break;
				case ToggleSlowMotion:
					if (board != null) board.ToggleSlowMotion();
					break;
				case ToggleSound:
					// Only reports the new state: the caller has already flipped
					// Settings.enableSounds before queuing this.
					if (board != null)
					{
						board.SetStatusMsg(Settings.enableSounds ? "声音 开启" : "声音 关闭", 0, true);
					}
					break;
				case ToggleSphericalCoins:
					if (board != null) board.ToggleSphericalCoins();
					break;
				case ToggleToolsPnl:
					if (board != null) board.ToggleToolsPnl();
					break;
				case UndoLastStroke:
					if (board != null) board.UndoLastStroke();
					break;
				case OpenChatWindow:
					if (board != null) board.OpenChatWindow();
					break;
				}
			}
		}
	}

	/**
	 * Replaces the current board with a new one of the given type and resets the camera. While a
	 * network game has a live server client it only posts a status message and keeps the old
	 * board.
	 */
	private void CreateGameBoard(BoardType boardType)
	{
		if (board != null)
		{
			if (board.networkPlay && board.gsvrClient != null)
			{
				board.SetStatusMsg("当网络游戏正在进行,不能切换球局. 如果你想结束此球局, 按后退按钮.", 0);
				return;
			}
			// The old board's resources are released before the reference is dropped.
			board.CleanUp();
			board = null;
		}

		// Camera goes back to 1000 units straight above the origin with no orbit rotation.
		eye.set(0.0f, 0.0f, 1000.0f);
		targetAt.set(0.0f, 0.0f, 0.0f);
		at.set(0.0f, 0.0f, 0.0f);

		fCameraRotX = fCameraRotY = 0;

		// Stored globally so RestartGame and the constructor recreate the same type; unknown types
		// fall to the square carrom board.
		GameSelection.boardType = boardType;
		switch (GameSelection.boardType)
		{
		case SquareCarrom:
		default:
			board = new CarromBoardSquare();
			break;
		case RoundCarrom:
			board = new CarromBoardRound();
			break;
		case HexCarrom:
			board = new CarromBoardHex();
			break;
		case Crokinole:
			board = new CrokBoard();
			break;
		case Pool8Ball:
			board = new PoolRegular8Ball();
			break;
		case Pool9Ball:
			board = new PoolRegular9Ball();
			break;
		case Pool8BallUK:
			board = new PoolUK8Ball();
			break;
		case Snooker:
			board = new Snooker();
			break;
		case Snooker6:
			board = new Snooker6();
			break;
		case Snooker10:
			board = new Snooker10();
			break;
		case PoolStraight:
			board = new PoolStraight();
			break;
		case PoolDrill:
			board = new PoolDrill();
			break;
		case PoolDrill2:
			board = new PoolDrill2();
			break;
		case OnePocket:
			board = new OnePocketPool();
			break;
		case CaromBilliards:
			board = new CaromBilliards();
			break;
		}

		// These fields are set before Initialize runs, so initialization sees the table shape,
		// this renderer and the network flag.
		board.tableShape = GameSelection.tableShape;
		board.renderer = this;
		board.networkPlay = (GameSelection.AllowNetworkPlay() && GameSelection.opponent == GameSelection.Opponent.网络);
		// GL objects are not made here; the next frame finds board.gl null and runs
		// onSurfaceCreated to build them.
		board.Initialize(GameSelection.numPlayers);
		board.InitHUDs();
	}

	/**
	 * Builds the inverse of the camera's pitch and yaw for the game-piece shaders: minus the pitch
	 * about cubeMapPitchAxis, then minus the yaw plus lookAtAng about Y.
	 */
	public void SetInverseCameraMatrix()
	{
		Matrix.setIdentityM(Shaders.invCameraMatrix.f, 0);
		Matrix.rotateM(Shaders.invCameraMatrix.f, 0, -fCameraRotX, cubeMapPitchAxis[0], cubeMapPitchAxis[1],
				cubeMapPitchAxis[2]);
		Matrix.rotateM(Shaders.invCameraMatrix.f, 0, -fCameraRotY - lookAtAng, 0, 1, 0);
		Shaders.SetGamePieceInvCameraUniforms();
	}

	/**
	 * Fixed-function light 0 gets brighter ambient and diffuse when cube maps are missing, since
	 * there are then no reflections.
	 */
	private void InitLightParams(GL10 gl)
	{
		float[] lightAmbient, lightDiffuse;

		if (supportsCubeMap)
		{
			lightAmbient = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
			lightDiffuse = new float[] { 0.9f, 0.9f, 0.9f, 1.0f };
		}
		else
		{
			lightAmbient = new float[] { 0.6f, 0.6f, 0.6f, 1.0f };
			lightDiffuse = new float[] { 0.94f, 0.94f, 0.94f, 1.0f };
		}
		float[] lightSpecular = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, lightSpecular, 0);
	}

	/**
	 * Runs on every resize or rotation: stores the viewport size, rebuilds projection and view,
	 * and lets the board redo its HUD layout for the new orientation.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		ticks = SystemClock.elapsedRealtime();
		// A zero-sized surface keeps the previous sizes, which avoids a division by zero in ratio.
		if (w <= 0 || h <= 0) return;

		clientWidth = w;
		clientHeight = h;

		// The first condition tests portrait with a wide side over 400, the second landscape with
		// a tall side over 400; neither ever lowers the factor back to 1.
		if (w < h && w > 400 || h < w && h > 400) this.fContentScaleFactor = 1.8f;

		// Out-of-range field of view settings fall back to 15 degrees.
		if (Settings.fieldOfView < 6f || Settings.fieldOfView > 30.0f) Settings.fieldOfView = 15.f;
		// Example: fov 15 gives tan(0.2618) ≈ 0.268, so with zNear 5 the near plane half-width is
		// about 1.34.
		size = zNear * Utils.tanf(Settings.fieldOfView * 3.1415927f / 180.0f) / 1.0f;
		ratio = (float) (w) / h;

		// GLES2 keeps both projections in MatrixF so onDrawFrame can swap pMatrix between
		// perspective and ortho for overlays.
		if (Settings.usingGLES2)
		{
			GLES20.glViewport(0, 0, w, h);
			MatrixF.ortho(0.0f, clientWidth, 0.0f, clientHeight, -5, 1, MatrixF.orthoMatrix);
			MatrixF.perspective(Settings.fieldOfView, ratio, zNear, zFar, MatrixF.perspectiveMatrix);
			System.arraycopy(MatrixF.perspectiveMatrix.f, 0, Shaders.pMatrix.f, 0, 16);
		}
		else
		{
			gl.glViewport(0, 0, w, h);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// The vertical extent is size/ratio, so a landscape ratio of 1.6 with size 1.34 gives
			// ±0.84 vertically.
			gl.glFrustumf(-size, size, -size / ratio, size / ratio, zNear, zFar);
		}
		// The view is rebuilt at once, so the first frame after a resize uses the new projection.
		UpdateLookAt();
		updateViewMatrix(gl);

		// isLandscape is true only when width exceeds height.
		if (board != null)
		{
			board.InitHUDs();
			board.isLandscape = (ratio > 1);
			board.ChooseDisplayView();
		}
	}

	/**
	 * Queries capabilities, sets fixed GL state and (re)creates every texture and buffer for the
	 * current context. onDrawFrame also calls it directly, with a null config, when the board has
	 * no GL yet.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		myThread = Thread.currentThread();
		int[] tu = new int[1];
		if (Settings.usingGLES2)
		{
			GLES20.glGetIntegerv(GL10.GL_MAX_TEXTURE_UNITS, tu, 0);
			maxTexUnits = tu[0];
			// The GLES2 path treats cube maps and reflection mapping as present without checking.
			supportsVBOs = checkVBOSupport(gl);
			Shaders.loadShaders();
			supportsReflectionMapGen = true;
			supportsCubeMap = true;

			GLES20.glDisable(GL10.GL_DITHER);
			GLES20.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glFrontFace(GLES20.GL_CCW);
		}
		else
		{
			gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_UNITS, tu, 0);
			maxTexUnits = tu[0];
			supportsVBOs = checkVBOSupport(gl);
			supportsCubeMap = checkIfContextSupportsCubeMap(gl);
			supportsReflectionMapGen = false;
			// Reflection mapping is tested by setting texgen mode; any exception from the cast or
			// the call turns it off.
			if (supportsCubeMap)
			{
				supportsReflectionMapGen = true;
				try
				{
					GL11ExtensionPack gl11ep = (GL11ExtensionPack) gl;
					gl11ep.glTexGeni(GL11ExtensionPack.GL_TEXTURE_GEN_STR, GL11ExtensionPack.GL_TEXTURE_GEN_MODE,
							GL11ExtensionPack.GL_REFLECTION_MAP);
				}
				catch (Exception e)
				{
					supportsReflectionMapGen = false;
				}
			}

			gl.glDisable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDepthFunc(GL10.GL_LEQUAL);

			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glFrontFace(GL10.GL_CCW);
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glEnable(GL10.GL_LIGHT0);

			InitLightParams(gl);

			gl.glShadeModel(GL10.GL_SMOOTH);
		}

		// Skybox and pedestal resources are released and then recreated below, together with the
		// board's, so that all of them belong to the current context.
		SkyBox.Cleanup(gl);
		Pedestal.Cleanup(gl);
		// Board GL setup runs in order: context, VBOs, then texture cleanup before creation.
		if (board != null)
		{
			board.InitGL(gl, mContext);
			board.InitVBOs();
			board.CleanupTextures();
			board.CreateTextures();
		}
		SkyBox.CreateTexture(gl, mContext, supportsCubeMap, supportsVBOs);
		Pedestal.CreateTexture(gl, mContext);

		// Texture colour is multiplied by the lighting or vertex colour on the fixed-function
		// path.
		if (!Settings.usingGLES2)
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	}

	/**
	 * Each frame runs queued commands, updates the camera, draws scenery, pedestal, board, 2D
	 * overlays and 3D overlays in that order, then updates frame timing.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		HandleUserCommands();

		if (Settings.usingGLES2)
		{
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			// Lazily sets up the board's GL objects for a board made by the constructor or
			// CreateGameBoard.
			if (board.gl == null) onSurfaceCreated(gl, null);
			updateViewMatrix(gl);

			GLES20.glUseProgram(Shaders.sceneShader.program);

			GLES20.glEnableVertexAttribArray(Shaders.sceneShader.vertexPositionAttribute);
			GLES20.glEnableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
			GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0, 0, 0, 0);
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1, 1, 0, 0);
			GLES20.glUniform1i(Shaders.sceneShader.samplerUniform, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

			Shaders.SetSceneMatrixUniforms();

			if (Settings.showScenery) SkyBox.Render(gl);

			// The pedestal is drawn only when enabled and when the board uses the default one.
			if (Settings.showPedestal && board.useDefaultPedestal) Pedestal.Render(gl);

			ticks = SystemClock.elapsedRealtime();
			board.Render(ticks);

			// 2D overlays are drawn with depth testing off, the ortho projection and an identity
			// model-view; the saved model-view and the perspective projection are put back
			// afterwards.
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			System.arraycopy(MatrixF.orthoMatrix.f, 0, Shaders.pMatrix.f, 0, 16);
			Shaders.pushModelView();
			MatrixF.setIdentityM(Shaders.mvMatrix.f);
			Shaders.SetSceneMatrixUniforms();
			board.RenderOverlays(ticks);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			System.arraycopy(MatrixF.perspectiveMatrix.f, 0, Shaders.pMatrix.f, 0, 16);
			Shaders.popModelView();
			// 3D overlays come after the perspective state is back, on top of the board.
			board.Render3DOverlays(ticks);
		}
		else
		{ // OpenGLES 1.x
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			if (board.gl == null) onSurfaceCreated(gl, null);
			updateViewMatrix(gl);

			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glClientActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

			if (Settings.lightSource != Settings.LightSource.无)
				gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, Settings.lightPosDefault, 0);
			gl.glDisable(GL10.GL_LIGHTING);

			if (Settings.showScenery) SkyBox.Render(gl);

			if (Settings.showPedestal && board.useDefaultPedestal) Pedestal.Render(gl);

			ticks = SystemClock.elapsedRealtime();
			board.Render(ticks);

			// ======= render 2D overlays ===============================
			SwitchToOrtho(gl);
			board.RenderOverlays(ticks);
			SwitchToPerspective(gl);

			// ======= render 3D overlays ===============================
			board.Render3DOverlays(ticks);

			// Buffer bindings are reset so that later client-side array draws do not read from a
			// bound VBO.
			if (board.gl11 != null && supportsVBOs)
			{
				board.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
				board.gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			}
		}

		// Integer running mean: with average 16 over 3 frames and a new 20 ms frame, (48+20)/4 =
		// 17.
		instMSPerFrame = ticks - dwPrevTick;
		aveMSPerFrame = (aveMSPerFrame * frameCount + instMSPerFrame) / (frameCount + 1);
		frameCount++;
		dwPrevTick = ticks;
	}

	/**
	 * Undoes SwitchToOrtho; the two must run in pairs so the projection and model-view stacks stay
	 * balanced.
	 */
	protected void SwitchToPerspective(GL10 gl)
	{
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Pop off the Orthographic projection
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}

	/**
	 * Saves both matrices and sets a pixel-space projection with the origin at the bottom left,
	 * for HUD drawing.
	 */
	protected void SwitchToOrtho(GL10 gl)
	{
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glMatrixMode(GL10.GL_PROJECTION);

		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, clientWidth, 0.0f, clientHeight, -5, 1);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
	}

	/**
	 * Reports VBO support from the extension string, or else by probing: a nonzero buffer name
	 * from glGenBuffers counts as support.
	 */
	private boolean checkVBOSupport(GL10 gl)
	{
		boolean ret;
		if (Settings.usingGLES2)
		{
			// On API level 8 or lower the GLES2 path reports no VBO support without querying.
			if (Build.VERSION.SDK_INT <= 8)
				ret = false;
			else
			{
				ret = GLES20.glGetString(GLES20.GL_EXTENSIONS).contains("vertex_buffer_object");
				if (ret == false)
				{
					// probe by trying to generate a buffer
					int[] buf = new int[1];
					GLES20.glGenBuffers(1, buf, 0);
					ret = buf[0] > 0;
					GLES20.glDeleteBuffers(1, buf, 0);
				}
			}
		}
		else
		{
			ret = gl.glGetString(GL10.GL_EXTENSIONS).contains("vertex_buffer_object");
			if (ret == false && gl instanceof GL11)
			{ // probe by trying to generate a buffer
				GL11 gl11 = (GL11) gl;
				int[] buf = new int[1];
				gl11.glGenBuffers(1, buf, 0);
				ret = buf[0] > 0;
				gl11.glDeleteBuffers(1, buf, 0);
			}
		}
		return (ret);
	}

	/**
	 * Looks for the cube map extension name in the fixed-function extension list.
	 */
	private boolean checkIfContextSupportsCubeMap(GL10 gl)
	{
		return checkIfContextSupportsExtension(gl, "GL_OES_texture_cube_map");
	}

	private boolean checkIfContextSupportsExtension(GL10 gl, String extension)
	{
		// Padding with spaces lets a whole-name match work at the start and end, and a longer name
		// that merely begins with the searched one does not match.
		String extensions = " " + gl.glGetString(GL10.GL_EXTENSIONS) + " ";
		// The extension we are looking for should be surrounded by spaces, or
		// occur at the extension string's start or end.
		return extensions.indexOf(" " + extension + " ") >= 0;
	}

	/**
	 * Interrupts the GL thread when no frame has updated ticks for 5 seconds; from == 1 only
	 * changes the log text.
	 */
	void CheckLiveness(int from)
	{
		final long TIME_OUT = 5000;
		long newTicks = SystemClock.elapsedRealtime();
		if (myThread != null)
		{
			if (from == 1)
				Log.i("Liveness", "from UI Event");
			else
				Log.i("Liveness", "from Gameserver thread");
			if (newTicks - ticks > TIME_OUT)
			{
				Log.e("Liveness", "Sending GL Thread an interrupt");
				myThread.interrupt();
			}
		}
	}

	/**
	 * Handles the event at once on the calling thread instead of queuing it, and always reports it
	 * as consumed.
	 */
	public boolean onTouchEvent(final MotionEvent event)
	{
		HandleTouchEvent(event);
		return true;
	}

	/**
	 * Resolves pointer-count and per-pointer coordinate methods by reflection; any missing method
	 * or field leaves multitouch off.
	 */
	void CheckMultiTouchSupport()
	{
		try
		{
			MotionEvent mevt = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
			method_getPointerCount = MotionEvent.class.getMethod("getPointerCount");
			method_getX = MotionEvent.class.getMethod("getX", new Class[]
			{ int.class });
			method_getY = MotionEvent.class.getMethod("getY", new Class[]
			{ int.class });
			// The constant is static, so the sample event only fills the instance argument.
			ACTION_POINTER_DOWN = MotionEvent.class.getField("ACTION_POINTER_DOWN").getInt(mevt);
			supportsMultiTouch = (method_getPointerCount != null && method_getX != null && method_getY != null);
		}
		catch (Exception e)
		{
			supportsMultiTouch = false;
		}
	}

	/**
	 * Returns 0 and turns multitouch off if the reflective call fails.
	 */
	int getEventPointerCount(MotionEvent event)
	{
		int ret = 0;
		try
		{
			ret = (Integer) method_getPointerCount.invoke(event, emptyArgs);
			return ret;
		}
		catch (Exception e)
		{
			// A zero count then matches neither the one-finger nor the two-finger branch of
			// HandleTouchEvent, so that move is ignored.
			supportsMultiTouch = false;
		}
		return ret;
	}

	float getEventX(MotionEvent event, int pointerIdx)
	{
		float ret = 0;
		try
		{
			ret = (Float) method_getX.invoke(event, Integer.valueOf(pointerIdx));
			return ret;
		}
		catch (Exception e)
		{
			supportsMultiTouch = false;
		}
		return ret;
	}

	float getEventY(MotionEvent event, int pointerIdx)
	{
		float ret = 0;
		try
		{
			ret = (Float) method_getY.invoke(event, Integer.valueOf(pointerIdx));
			return ret;
		}
		catch (Exception e)
		{
			supportsMultiTouch = false;
		}
		return ret;
	}

	/**
	 * Dispatches raw screen coordinates: down picks a coin or starts a drag, up drops or taps, and
	 * moves drive pinch/pan, zoom, aim rotation, cue tilt or spin, coin dragging or camera orbit,
	 * in that order of precedence.
	 */
	private void HandleTouchEvent(MotionEvent event)
	{
		float x = event.getRawX();
		float y = event.getRawY();
		int pointerCount = 1;

		if (supportsMultiTouch)
		{
			pointerCount = getEventPointerCount(event);
			// When a two-finger gesture drops to one finger, the drag anchors move to the
			// remaining finger so the camera does not jump.
			if (pointerCount == 1 && multiTouchStarted)
			{
				multiTouchStarted = false;
				firstMousePt.x = lastMousePt.x = x;
				firstMousePt.y = lastMousePt.y = y;
			}
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			{
				// Velocity averages restart with each gesture.
				velBufX.ClearVel();
				velBufY.ClearVel();

				// Coin picking is skipped when the touch lands on a HUD control or while the cue
				// spin or tilt editor is shown.
				if (!board.HUDHitTest(x, y, false) && board.displayMode != DisplayMode.CUESPIN
						&& board.displayMode != DisplayMode.CUETILT)
				{
					coinPicked = PickCoin(x, y);
				}
				firstMousePt.x = lastMousePt.x = x;
				firstMousePt.y = lastMousePt.y = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			{
				velBufX.ClearVel();
				velBufY.ClearVel();

				if (!board.HUDHitTest(x, y, true))
				{
					coinPicked = false;
					float dx = x - firstMousePt.x;
					float dy = y - firstMousePt.y;
					// A tap is under 250 ms and within 12 pixels of the start (144 = 12²); e.g. a
					// 10-pixel move over 200 ms counts as a tap.
					DropCoin(event.getEventTime() - event.getDownTime() < 250 && dx * dx + dy * dy < 144, x, y);
				}
				// Marks the next pan as a fresh start in PanView.
				prevBoardPlaneTouchPoint.x = Float.MIN_VALUE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Two fingers: the first such move only records spacing and midpoint, and later moves
			// compare against them.
			if (pointerCount == 2)
			{
				float x0 = getEventX(event, 0);
				float x1 = getEventX(event, 1);
				float y0 = getEventY(event, 0);
				float y1 = getEventY(event, 1);
				float xx = x0 - x1;
				float yy = y0 - y1;
				float xMid = (x0 + x1) * 0.5f;
				float yMid = (y0 + y1) * 0.5f;
				float touchDistance = Utils.sqrtf(xx * xx + yy * yy);

				// Clearing this is left to the one-finger branch above.
				if (!multiTouchStarted)
					multiTouchStarted = true;
				else
				{
					if (xx != 0 && yy != 0)
					{
						// movement of the midpoint since the last event
						x0 = lastMultiTouchMidPoint.x - xMid;
						y0 = lastMultiTouchMidPoint.y - yMid;
						float pinch = touchDistance - lastTouchDistance;
						float absPinch = Math.abs(pinch);
						// Pan wins when pan mode is on and the midpoint moved more than three
						// quarters of the spacing change; otherwise pinches under 75 pixels zoom.
						// Example: fingers spread by 10 gives -sqrt(6)*10 ≈ -24.5, moving the eye
						// closer.
						if (panModeEnabled && Utils.sqrtf(x0 * x0 + y0 * y0) > absPinch * 0.75f)
							PanView(xMid, yMid);
						else if (absPinch < 75f)
						{
							// used a parabolic f(x) to make the camera incr smoother
							fCameraPosIncr -= Utils.sqrtf(0.6f * absPinch) * pinch;
						}
					}
				}
				lastTouchDistance = touchDistance;
				lastMultiTouchMidPoint.x = xMid;
				lastMultiTouchMidPoint.y = yMid;
				break;
			}
			else if (pointerCount == 1)
			{
				// Sensitivity above zero selects velocity-driven control; zero uses raw pixel
				// deltas below.
				if (Settings.touchSensitivity > 0)
				{
					long ts = SystemClock.elapsedRealtime();
					// Converts elapsed milliseconds into a per-second factor; two events in the
					// same millisecond leave it 0 and give zero velocity.
					float one_by_time = ts - prevTS;
					if (one_by_time != 0) one_by_time = 1000f / one_by_time;
					// Example: 8 pixels in 16 ms gives 8 * 62.5 = 500 px/s before the sensitivity
					// scale.
					float velX = (x - prevLoc.x) * one_by_time;
					float velY = (y - prevLoc.y) * one_by_time;
					prevTS = ts;
					prevLoc.set(x, y);

					// The averaged velocity smooths jitter and restarts when direction reverses.
					velBufX.AddSample(velX);
					velBufY.AddSample(velY);
					velX = velBufX.aveVel;
					velY = velBufY.aveVel;

					board.TestHUDHighlight(x, y);

					if (board.isZooming)
					{
						// Increments use v·|v|, keeping the sign while growing with the square of
						// speed.
						float tmpIncr = (velY * 0.01f);
						fCameraPosIncr += Math.abs(tmpIncr) * tmpIncr;
					}
					else if (board.birdsEyeView && board.AimingBarWasTouched())
					{
						// In bird's-eye view, dragging along the aiming bar turns that view
						// instead of the camera.
						float tmpIncr = velX * 0.004f;
						board.birdsEyeViewRot -= Math.abs(tmpIncr) * tmpIncr;
					}
					else if (!board.ShootButtonWasTouched())
					{
						// Nothing below runs while the shoot button is held.
						if (board.displayMode == DisplayMode.CUETILT)
						{
							float tmpIncr = velY * 0.004f;
							float newTilt = board.fCueTilt - Math.abs(tmpIncr) * tmpIncr;
							newTilt = Math.max(0, Math.min(80, newTilt));
							// Tilt is clamped to 0–80 degrees and scaled to 0–65535 over 90
							// degrees: 45 gives 32767.
							board.setCueTilt((int) ((65535f * newTilt) / 90.f), true);
							board.DisplayCueSpinTilt();
						}
						else if (board.displayMode == DisplayMode.CUESPIN)
						{
							float tmpIncr = velY * 0.0167f;
							float yabs = Math.abs(tmpIncr);
							// The low byte of cueTipAB is the vertical offset B, and bits from 8
							// up are the horizontal offset A; dragging down lowers B, dragging
							// right raises A, both clamped to the board's limits. Example: 0x0A14
							// gives A = 10, B = 20.
							int newB = (board.cueTipAB & 255) - (int) (tmpIncr * yabs);
							newB = Math.max(board.MIN_CUE_TIP_OFFSET, Math.min(board.MAX_CUE_TIP_OFFSET, newB));

							tmpIncr = velX * 0.0167f;
							float xabs = Math.abs(tmpIncr);
							int newA = (board.cueTipAB >> 8) + (int) (tmpIncr * xabs);
							newA = Math.max(board.MIN_CUE_TIP_OFFSET, Math.min(board.MAX_CUE_TIP_OFFSET, newA));

							// The last argument is true when the horizontal drag was larger.
							board.setCueTipImpactOffset(newA, newB, xabs > yabs);
							board.DisplayCueSpinTilt();
						}
						else
						{
							if (coinPicked)
							{
								float dx = x - lastMousePt.x;
								float dy = y - lastMousePt.y;
								MoveCoin(event, x, y, dx, dy);
							}
							else
							{
								float deltaX = x - lastMousePt.x;
								float deltaY = y - lastMousePt.y;
								float xabs = Math.abs(deltaX);
								float yabs = Math.abs(deltaY);
								// Horizontal wins unless vertical is more than four times larger,
								// which favours yaw over pitch.
								if (xabs >= 0.25f * yabs)
								{
									float tmpIncr = velX * 0.004f;
									fCameraRotYIncr += Math.abs(tmpIncr) * tmpIncr;
								}
								else
								{
									float tmpIncr = velY * 0.0025f;
									fCameraRotXIncr += Math.abs(tmpIncr) * tmpIncr;
								}
							}
						}
					}
					lastMousePt.x = x;
					lastMousePt.y = y;
					break;
				}
				else
				{
					// Pixel-delta mode: same precedence as above, but increments come from the
					// movement since the previous event with sqrt-shaped gains instead of
					// velocities.
					board.TestHUDHighlight(x, y);

					if (board.isZooming)
					{
						float deltaY = (y - lastMousePt.y);
						float yabs = Math.abs(deltaY);
						// used a parabolic f(x) to make the camera incr smoother
						fCameraPosIncr += Utils.sqrtf(0.3f * yabs) * deltaY;
					}
					else if (board.birdsEyeView && board.AimingBarWasTouched())
					{
						float deltaX = (x - lastMousePt.x) * 0.3f;
						float xabs = Math.abs(deltaX);
						// Gain grows with |dx|: a 10-pixel drag gives dx 3, and
						// sqrt(0.9)*3*sqrt(0.3) ≈ 1.56 of rotation.
						board.birdsEyeViewRot -= Utils.sqrtf(0.3f * xabs) * deltaX * Utils.sqrtf(0.1f * xabs);
					}
					else if (!board.ShootButtonWasTouched())
					{
						if (board.displayMode == DisplayMode.CUETILT)
						{
							float deltaY = (y - lastMousePt.y) * 0.3f;
							float yabs = Math.abs(deltaY);
							// Example: a 10-pixel drag down gives 3 * sqrt(0.6) ≈ 2.3 degrees less
							// tilt.
							float newTilt = board.fCueTilt - Utils.sqrtf(0.2f * yabs) * deltaY;
							newTilt = Math.max(0, Math.min(80, newTilt));
							board.setCueTilt((int) ((65535f * newTilt) / 90.f), true);
							board.DisplayCueSpinTilt();
						}
						else if (board.displayMode == DisplayMode.CUESPIN)
						{
							float deltaY = (y - lastMousePt.y);
							float yabs = Math.abs(deltaY);
							// Same A/B packing and clamping as the velocity branch, with
							// sqrt-shaped pixel gains.
							int newB = (board.cueTipAB & 255) - (int) (Utils.sqrtf(0.4f * yabs) * deltaY);
							newB = Math.max(board.MIN_CUE_TIP_OFFSET, Math.min(board.MAX_CUE_TIP_OFFSET, newB));

							float deltaX = (x - lastMousePt.x);
							float xabs = Math.abs(deltaX);
							int newA = (board.cueTipAB >> 8) + (int) (Utils.sqrtf(0.4f * xabs) * deltaX);
							newA = Math.max(board.MIN_CUE_TIP_OFFSET, Math.min(board.MAX_CUE_TIP_OFFSET, newA));

							board.setCueTipImpactOffset(newA, newB, xabs > yabs);
							board.DisplayCueSpinTilt();
						}
						else
						{
							if (coinPicked)
							{
								float dx = x - lastMousePt.x;
								float dy = y - lastMousePt.y;
								MoveCoin(event, x, y, dx, dy);
							}
							else
							{
								// A NaN yaw increment is reset before anything is added to it.
								if (Float.isNaN(fCameraRotYIncr)) fCameraRotYIncr = 0;
								float deltaX = (x - lastMousePt.x) * 0.3f;
								float deltaY = (y - lastMousePt.y) * 0.2f;
								float xabs = Math.abs(deltaX);
								float yabs = Math.abs(deltaY);
								// Here yaw needs the scaled horizontal motion to be at least 1.9
								// times the vertical.
								if (xabs >= 1.9f * yabs)
								{
									fCameraRotYIncr += Utils.sqrtf(0.3f * xabs) * deltaX * Utils.sqrtf(0.1f * xabs);
								}
								else
								{
									fCameraRotXIncr += Utils.sqrtf(0.1f * yabs) * deltaY;
								}
							}
						}
					}
					lastMousePt.x = x;
					lastMousePt.y = y;
				}
			}
			break;
		}
	}

	/**
	 * Trackball moves go to the board first unless Alt is held; otherwise they rotate the camera,
	 * or with Alt zoom it.
	 */
	public boolean HandleTrackballEvent(MotionEvent event)
	{
		boolean handled = false;
		int action = event.getAction();
		final float fTrackBallScale = 15.0f;

		if (action == MotionEvent.ACTION_MOVE)
		{
			int meta = event.getMetaState();
			// Only Alt alone or Alt with left-Alt counts; other meta combinations count as not
			// Alt.
			boolean altON = (meta == KeyEvent.META_ALT_ON || meta == (KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON));
			if (!altON && board != null && board.HandleTrackballEvent(event, this.vector2fFactoryUI))
			{
				handled = true;
			}
			else
			{
				float rawX = event.getRawX();
				float rawY = event.getRawY();

				// Pitch increments are only added while the pitch can still move in that direction
				// (below 90 going down, above 2 going up).
				fCameraRotYIncr += fTrackBallScale * rawX;
				if (altON)
					fCameraPosIncr += 2 * fTrackBallScale * rawY;
				else if (rawY > 0 && fCameraRotX < 90)
					fCameraRotXIncr += fTrackBallScale * rawY;
				else if (rawY < 0 && fCameraRotX > 2.0f)
					fCameraRotXIncr += fTrackBallScale * rawY;
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Returns true when the key was used. Brackets zoom, board handling comes next unless Alt is
	 * held, then arrow keys move the camera and other keys act once on ACTION_DOWN, mostly by
	 * queuing commands.
	 */
	public boolean HandleKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;

		// The left bracket moves the eye 10 units away, the right bracket 10 units closer.
		if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET)
			fCameraPosIncr += 10;
		else if (keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET)
			fCameraPosIncr -= 10;
		else if (keyCode == KeyEvent.KEYCODE_J && event == null)
		{
			// Reached only when the caller passes a J key code with a null event.
			AddUserCommand(UserCommandType.JoinNetworkPlayer);
		}
		else
		{
			boolean altON = event.isAltPressed();
			if (!altON && board != null)
			{
				try
				{
					// Any exception from the board is swallowed and the key falls through to
					// camera handling.
					if (board.HandleKeyDown(keyCode, event, this.vector2fFactoryUI)) return handled;
				}
				catch (Exception e)
				{
				}
			}

			// Holding a key speeds it up: repeat count 3 gives rotation speed 4 and move speed 20.
			final float fKeyRotationSpeed = 1.0f + event.getRepeatCount();
			final float fKeyMoveSpeed = 5.0f * fKeyRotationSpeed;

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
				if (altON)
					fCameraPosIncr += fKeyMoveSpeed * ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ? -1 : 1);
				else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fCameraRotX < 90)
					fCameraRotXIncr += 10 * fKeyRotationSpeed;
				else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fCameraRotX > 2)
					fCameraRotXIncr -= 10 * fKeyRotationSpeed;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				fCameraRotYIncr += fKeyMoveSpeed * ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? 1 : -1);
				break;
			// Scenery rotation wraps back by 360 once above 360.
			case KeyEvent.KEYCODE_Z:
				Settings.sceneryRotn += fKeyMoveSpeed;
				if (Settings.sceneryRotn > 360f) Settings.sceneryRotn -= 360f;
				break;
			default:
				// only act on KeyEvent.ACTION_DOWN, so that the actions are triggered
				// when the key is pressed, not while it is held down.
				if (event.getAction() != KeyEvent.ACTION_DOWN) break;

				switch (keyCode)
				{
				// Board-changing actions are queued so they run on the GL thread; simple flag
				// toggles are applied directly.
				case KeyEvent.KEYCODE_0:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.SwitchFixedPointMode));
					}
					break;
				case KeyEvent.KEYCODE_2:
					board.drawCoins = !board.drawCoins;
					break;
				case KeyEvent.KEYCODE_3:
					board.drawBoard = !board.drawBoard;
					break;
				case KeyEvent.KEYCODE_4:
					board.drawBorder = !board.drawBorder;
					break;
				case KeyEvent.KEYCODE_5:
					Settings.showPocketNets = !Settings.showPocketNets;
					break;
				case KeyEvent.KEYCODE_6:
					Settings.showScenery = !Settings.showScenery;
					break;
				case KeyEvent.KEYCODE_7:
					Settings.showPedestal = !Settings.showPedestal;
					break;
				case KeyEvent.KEYCODE_8:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.NewGamePool8));
					}
					break;
				case KeyEvent.KEYCODE_9:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.NewGamePool9));
					}
					break;
				// Game types behind Settings.slender are not queued when that flag is set.
				case KeyEvent.KEYCODE_POUND:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGameSnooker6));
					}
					break;
				case KeyEvent.KEYCODE_A:
					board.AutoPlayStroke();
					break;
				case KeyEvent.KEYCODE_B:
					board.ToggleBirdsEyeView();
					break;
				case KeyEvent.KEYCODE_C:
					Settings.trainingCueBall = !Settings.trainingCueBall;
					break;
				case KeyEvent.KEYCODE_D:
					// The setting is flipped here; the queued command only shows the status.
					Settings.enableSounds = !Settings.enableSounds;
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.ToggleSound));
					}
					break;
				case KeyEvent.KEYCODE_E:
					Settings.elasticShots = !Settings.elasticShots;
					board.ElasticShotsMsg();
					break;
				case KeyEvent.KEYCODE_H:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGameHexCarrom));
					}
					break;
				case KeyEvent.KEYCODE_K:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.NewGameCrokinole));
					}
					break;
				case KeyEvent.KEYCODE_N:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.RotateBoardSkin));
					}
					break;
				case KeyEvent.KEYCODE_O:
					if (board != null) board.ChooseDisplayView();
					break;
				case KeyEvent.KEYCODE_P:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.ToggleSphericalCoins));
					}
					break;
				case KeyEvent.KEYCODE_Q:
					board.QueryAutoPlay();
					break;
				case KeyEvent.KEYCODE_R:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.NewGameSnooker));
					}
					break;
				case KeyEvent.KEYCODE_S:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.NewGameSquareCarrom));
					}
					break;
				case KeyEvent.KEYCODE_T:
					Settings.RotateAmbLight();
					break;
				case KeyEvent.KEYCODE_U:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGameRoundCarrom));
					}
					break;
				case KeyEvent.KEYCODE_V:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.ToggleVBOs));
					}
					break;
				case KeyEvent.KEYCODE_W:
					Settings.showShadows = !Settings.showShadows;
					break;
				case KeyEvent.KEYCODE_X:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.UndoLastStroke));
					}
					break;
				case KeyEvent.KEYCODE_EQUALS:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGamePool8UK));
					}
					break;
				case KeyEvent.KEYCODE_SLASH:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGameSnooker10));
					}
					break;
				// Numeric codes are matched exactly and queue commands like the named keys.
				case 10000:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.ResumeGame));
					}
					break;
				case 10001:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGamePoolStraight));
					}
					break;
				case 10002:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.NewGamePoolDrill));
					}
					break;
				case 10003:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.ToggleBirdsEyeView));
					}
					break;
				case 10500:
					synchronized (listCommands)
					{
						listCommands.add(new UserCommand(UserCommandType.RestartGame));
					}
					break;
				case 10601:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGamePoolDrill2));
					}
					break;
				case 10602:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGameOnePocket));
					}
					break;
				case 10603:
					synchronized (listCommands)
					{
						if (!Settings.slender)
							listCommands.add(new UserCommand(UserCommandType.NewGameCaromBilliards));
					}
					break;
				default:
					handled = false;
					break;
				}
				break;
			}
		}
		return handled;
	}

	/**
	 * Releases skybox, pedestal and board GL resources, but only when the board has a GL handle;
	 * failures are ignored.
	 */
	private void cleanUp()
	{
		if (board != null && board.gl != null)
		{
			try
			{
				SkyBox.Cleanup(board.gl);
				Pedestal.Cleanup(board.gl);
				board.CleanUp();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Applies pending zoom to targetEye, steps any camera animation, eases rotation and pan by 20%
	 * of what remains, and rebuilds the model-view matrix when anything changed.
	 */
	private void updateViewMatrix(GL10 gl)
	{
		// Changes smaller than 0.01 are ignored.
		boolean incr = (fCameraPosIncr > 0.01f);
		boolean decr = (fCameraPosIncr < -0.01f);
		if (decr || incr)
		{
			Vector3f tmp = vector3fFactory.Fetch();
			// tmp becomes the vector from targetEye to targetAt, and dist its length.
			float dist = targetAt.sub(tmp, targetEye).Length();
			if (incr && dist < fZoomOutLimit)
			{
				// Zoom out is clamped at the limit: dist 800 plus 100 is cut to 50, ending at 850.
				if (fCameraPosIncr + dist > fZoomOutLimit) fCameraPosIncr = fZoomOutLimit - dist;
				targetEye.subInPlace(tmp.mulInPlace(fCameraPosIncr / (dist)));
				animateCamera = true;
			}
			else if (decr && dist > fZoomInLimit)
			{
				// Zoom in is clamped the same way: dist 120 and -50 is cut to -20, ending at 100.
				if (fCameraPosIncr + dist < fZoomInLimit) fCameraPosIncr = fZoomInLimit - dist;
				targetEye.subInPlace(tmp.mulInPlace(fCameraPosIncr / (dist)));
				animateCamera = true;
			}
			// The increment is used up in one frame whether or not a limit allowed movement.
			fCameraPosIncr = 0;
			vector3fFactory.Release(1);
		}

		// Eases eye and at toward the targets, which may set lookAtUpdated.
		if (animateCamera) StepCameraOuter();

		// A change to lookAt since the last frame alone forces a rebuild.
		boolean bUpdate = lookAtUpdated;
		boolean lookAtUpdated0 = lookAtUpdated;
		lookAtUpdated = false;

		// Easing example: increment 10 adds 2 this frame, leaving 8, then 1.6, and so on.
		if (Math.abs(fCameraRotYIncr) > 0.01f)
		{
			float fTmp = (fCameraRotYIncr * 0.2f);
			fCameraRotY += fTmp;
			// Yaw wraps into 0–360: -30 becomes 330.
			if (fCameraRotY < 0.0f)
				fCameraRotY = 360.f - (-fCameraRotY) % 360.0f;
			else if (fCameraRotY >= 360.0f) fCameraRotY = fCameraRotY % 360.0f;
			fCameraRotYIncr -= fTmp;
			bUpdate = true;
			if (fCameraRotYIncr * fCameraRotYIncr <= 0.0001f)
			{
			}
		}
		// Pitch moves only toward the 2–90 range; a leftover increment pointing out of range is
		// dropped to zero.
		if ((fCameraRotXIncr > 0.01f && fCameraRotX < 90) || (fCameraRotXIncr < -0.01f && fCameraRotX > 2.0f))
		{
			float fTmp = (fCameraRotXIncr * 0.2f);
			fCameraRotX += fTmp;
			fCameraRotXIncr -= fTmp;
			// On reaching a limit, only increments pointing back into range are kept.
			if (fCameraRotX < 2.0f)
			{
				fCameraRotX = 2.0f;
				fCameraRotXIncr = Math.max(0, fCameraRotXIncr);
			}
			else if (fCameraRotX > 90.0f)
			{
				fCameraRotX = 90.0f;
				fCameraRotXIncr = Math.min(0, fCameraRotXIncr);
			}
			bUpdate = true;
		}
		else
			fCameraRotXIncr = 0;

		// Pan eases like rotation and is limited to ±250 in X and ±200 in Z around at.
		if (panVectorIncr.x != 0f || panVectorIncr.y != 0f)
		{
			float fTmp = (panVectorIncr.x * 0.2f);
			panVector.x += fTmp;
			panVectorIncr.x -= fTmp;

			fTmp = (panVectorIncr.y * 0.2f);
			panVector.y += fTmp;
			panVectorIncr.y -= fTmp;

			if (panVector.x > 250 + at.x)
			{
				panVector.x = 250 + at.x;
				panVectorIncr.x = 0;
			}
			else if (panVector.x < -250 + at.x)
			{
				panVector.x = -250 + at.x;
				panVectorIncr.x = 0;
			}

			if (panVector.y > 200 + at.z)
			{
				panVector.y = 200 + at.z;
				panVectorIncr.y = 0;
			}
			else if (panVector.y < -200 + at.z)
			{
				panVector.y = -200 + at.z;
				panVectorIncr.y = 0;
			}

			// Once both remainders fall under 0.2, pan stops.
			if (Math.abs(panVectorIncr.x) < 0.2f && Math.abs(panVectorIncr.y) < 0.2f)
				panVectorIncr.x = panVectorIncr.y = 0;

			bUpdate = true;
		}

		// The scene turns about at: view matrix, move to at, pitch about the camera's right axis,
		// yaw about world Y, move back, then pan. GeneratePickingRay rebuilds this same sequence,
		// so the two must stay in step.
		if (bUpdate)
		{
			if (Settings.usingGLES2)
			{
				MatrixF.setIdentityM(Shaders.mvMatrix.f);
				MatrixF.multiplyMM(Shaders.mvMatrix.f, Shaders.mvMatrix.f, lookAtMatrix.f);
				MatrixF.translateM(Shaders.mvMatrix.f, at.x, at.y, at.z);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, fCameraRotX, pitchAxis.x, pitchAxis.y, pitchAxis.z);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, fCameraRotY, 0, 1, 0);
				MatrixF.translateM(Shaders.mvMatrix.f, -at.x + panVector.x, -at.y, -at.z + panVector.y);
			}
			else
			{// OpenGLES 1.1
				gl.glMatrixMode(GL10.GL_MODELVIEW); // set matrix mode
				gl.glLoadIdentity(); // reset the matrix
				gl.glMultMatrixf(lookAtMatrix.f, 0);
				gl.glTranslatef(at.x, at.y, at.z);
				gl.glRotatef(fCameraRotX, pitchAxis.x, pitchAxis.y, pitchAxis.z);
				gl.glRotatef(fCameraRotY, 0, 1, 0);
				gl.glTranslatef(-at.x + panVector.x, -at.y, -at.z + panVector.y);
			}

			// The reflection axis depends on yaw, so it is refreshed with the matrix.
			UpdateCubeMapPitchAxis();
		}
	}

	/**
	 * Sets increments so the normal easing carries the camera to the board's preferred pitch, yaw
	 * and eye distance; nothing happens if the board has none.
	 */
	void DisplayOptimumView()
	{
		if (board.optimumView != null)
		{
			fCameraRotXIncr = board.optimumView.rotX - fCameraRotX;
			fCameraRotYIncr = board.optimumView.rotY - fCameraRotY;
			fCameraPosIncr = (board.optimumView.eyeZ - fEyeDist);
		}
	}

	/**
	 * Double tap toggles pan mode on multitouch devices only, outside the bottom quarter of the
	 * screen.
	 */
	public boolean OnDoubleTap(MotionEvent event)
	{
		if (!supportsMultiTouch) return false;
		// Example: with height 1280, taps at y ≥ 960 are ignored.
		if (event.getY() >= clientHeight * 0.75f) return false;

		TogglePanMode();
		return true;
	}

	/**
	 * Turning pan mode off centres the view and resets the pan anchor.
	 */
	public void TogglePanMode()
	{
		panModeEnabled = !panModeEnabled;
		if (!panModeEnabled)
		{
			// A tiny nonzero increment makes the next updateViewMatrix rebuild the matrix with the
			// zeroed pan; it then drops below 0.2 and stops.
			panVectorIncr.y = panVectorIncr.x = 1e-5f;
			panVector.y = panVector.x = 0;
			prevBoardPlaneTouchPoint.y = prevBoardPlaneTouchPoint.x = Float.MIN_VALUE;
		}
	}

	/**
	 * Starts an animation that looks at the source point from behind it, along the
	 * source-to-destination direction, at distance dist2Src. Tilt and yaw get increments taking
	 * the short way round.
	 */
	void AnimateCameraTo(float destX, float destY, float destZ, float srcX, float srcY, float srcZ, float dist2Src,
			float tiltAng, float toCameraYaw)
	{
		Vector3f tmp1 = vector3fFactory.Fetch();

		targetAt.x = srcX;
		targetAt.y = srcY;
		targetAt.z = srcZ;

		// A negative distance keeps the current eye-to-target distance.
		if (dist2Src < 0) dist2Src = targetAt.sub(tmp1, targetEye).Length();

		// The unit direction from source to destination; a zero-length direction falls back to +X.
		tmp1.x = destX - srcX;
		tmp1.y = destY - srcY;
		tmp1.z = destZ - srcZ;
		float len = tmp1.Length();
		if (len == 0)
			tmp1.x = 1;
		else
			tmp1.mulInPlace(1 / len);
		// targetEye = source − direction × distance, so the camera ends up looking toward the
		// destination.
		targetAt.sub(targetEye, tmp1.mulInPlace(dist2Src));

		// ------- setup camera yaw ----------
		boolean finalYawSame;
		// A NaN yaw is taken as 0.
		if (Float.isNaN(toCameraYaw)) toCameraYaw = 0;
		if (toCameraYaw == fCameraRotY)
			finalYawSame = true;
		else
			finalYawSame = false;

		// Current yaw is normalised into (-180, 180], e.g. 350 becomes -10.
		if (fCameraRotY >= 0.0f)
			fCameraRotY = fCameraRotY % 360.0f;
		else
			fCameraRotY = 360.f - (-fCameraRotY) % 360.0f;
		if (fCameraRotY > 180) fCameraRotY -= 360;

		// When the requested yaw equalled the current yaw before normalising, it is taken as the
		// normalised value, giving a zero yaw increment.
		if (finalYawSame) toCameraYaw = fCameraRotY;
		// --------- end camera yaw setup --------
		// a negative tiltAng leaves the camera tilt unchanged
		if (tiltAng >= 0) fCameraRotXIncr = tiltAng - fCameraRotX;

		// The yaw increment is also folded into (-180, 180]: from -10 to 20 gives 30, and from -10
		// to 200 gives 210, which folds to -150.
		fCameraRotYIncr = toCameraYaw - fCameraRotY;
		if (fCameraRotYIncr >= 0.0f)
			fCameraRotYIncr = fCameraRotYIncr % 360.0f;
		else
			fCameraRotYIncr = 360.f - (-fCameraRotYIncr) % 360.0f;
		if (fCameraRotYIncr > 180) fCameraRotYIncr -= 360;

		vector3fFactory.Release(1);

		animateCamera = true;
	}

	// moves 'at' and 'eye' a fraction of the way towards targetAt and targetEye,
	// rotating the eye about the vertical axis; stops once both are close enough
	void StepCameraOuter()
	{
		Vector3f tmp1 = vector3fFactory.Fetch();
		Vector3f tmp2 = vector3fFactory.Fetch();

		// tmp1 and tmp2 hold the remaining offsets to the targets.
		targetAt.sub(tmp1, at);
		float dist2TargetAt = tmp1.Length();
		targetEye.sub(tmp2, eye);
		float dist2TargetEye = tmp2.Length();

		final float translationFactor = 0.05f;
		// Both within half a unit: snap to the targets and stop animating.
		if (dist2TargetEye < 0.5f && dist2TargetAt < 0.5f)
		{
			eye.CopyOf(targetEye);
			at.CopyOf(targetAt);
			animateCamera = false;
		}
		else
		{
			// at covers 5% of the remaining distance per frame, e.g. 100 away becomes 95.
			at.addInPlace(tmp1.mulInPlace(translationFactor));

			Vector2f tmp3 = vector2fFactory.Fetch();
			Vector2f tmp4 = vector2fFactory.Fetch();
			tmp3.x = eye.x;
			tmp3.y = eye.z;
			float eyeLen = tmp3.Length();
			tmp4.x = targetEye.x;
			tmp4.y = targetEye.z;
			float targetEyeLen = tmp4.Length();

			// With the eye or the target on the Y axis there is no horizontal direction, so the
			// eye moves in a straight line.
			if (eyeLen == 0 || targetEyeLen == 0)
			{
				eye.addInPlace(tmp2.mulInPlace(translationFactor));
			}
			else
			{
				tmp3.divInPlace(eyeLen);
				tmp4.divInPlace(targetEyeLen);
				// Otherwise the eye orbits Y: the angle between the current and target horizontal
				// directions, clamped for acosf.
				float ang = Utils.acosf(Math.max(-1, Math.min(1, tmp3.Dot(tmp4))));
				if (ang != 0)
				{
					boolean crossPositive = (tmp3.Cross(tmp4) > 0);
					float rotSign = (crossPositive) ? -1 : 1;
					// Angles of 0.2 degrees or more are reduced to 5% per step; smaller ones are
					// turned in full in one step.
					if (ang >= 0.2f * 0.0175f) ang *= translationFactor;
					tmp3.Rotate2DInPlace(rotSign * ang);
				}
				// The horizontal radius also moves 5% toward the target radius.
				tmp3.mulInPlace(eyeLen + translationFactor * (targetEyeLen - eyeLen));

				eye.x = tmp3.x;
				eye.z = tmp3.y;
				// Height moves 5% toward the target height on its own.
				eye.y += translationFactor * (targetEye.y - eye.y);
			}

			vector2fFactory.Release(2);
		}
		vector3fFactory.Release(2);

		UpdateLookAt();
	}

	/**
	 * Rebuilds the forward, right and up axes from eye and at, and packs them with the eye
	 * translation into lookAtMatrix.
	 */
	void UpdateLookAt()
	{
		// lookAt is filled with the eye-to-at vector; its length is the viewing distance before
		// normalising.
		at.sub(lookAt, eye);
		fEyeDist = lookAt.Length();
		lookAt.mulInPlace(1.0f / fEyeDist);
		// Right = forward × world up, then camera up = right × forward.
		lookAt.Cross(pitchAxis, up);
		pitchAxis.Cross(yawAxis, lookAt);

		// Column-major layout: the right, up and negated forward axes become the rows of the
		// rotation.
		lookAtMatrix.f[0] = pitchAxis.x;
		lookAtMatrix.f[1] = yawAxis.x;
		lookAtMatrix.f[2] = -lookAt.x;
		lookAtMatrix.f[3] = 0;

		lookAtMatrix.f[4] = pitchAxis.y;
		lookAtMatrix.f[5] = yawAxis.y;
		lookAtMatrix.f[6] = -lookAt.y;
		lookAtMatrix.f[7] = 0;

		lookAtMatrix.f[8] = pitchAxis.z;
		lookAtMatrix.f[9] = yawAxis.z;
		lookAtMatrix.f[10] = -lookAt.z;
		lookAtMatrix.f[11] = 0;

		lookAtMatrix.f[12] = 0;
		lookAtMatrix.f[13] = 0;
		lookAtMatrix.f[14] = 0;
		lookAtMatrix.f[15] = 1;

		// The eye translation is applied after the rotation.
		Matrix.translateM(lookAtMatrix.f, 0, -eye.x, -eye.y, -eye.z);

		// Makes the next updateViewMatrix rebuild the model-view matrix.
		lookAtUpdated = true;
		// An unsigned angle is set here; UpdateCubeMapPitchAxis adds the sign.
		if (supportsReflectionMapGen && Settings.ballReflections)
			lookAtAng = Utils.RadToDeg(Utils.acosf(-lookAt.z));
	}

	/**
	 * With ball reflections on, stores the signed view angle and the pitch axis turned by minus
	 * the yaw, which SetInverseCameraMatrix uses.
	 */
	void UpdateCubeMapPitchAxis()
	{
		if (supportsReflectionMapGen && Settings.ballReflections && board != null)
		{
			float angleDeg = Utils.RadToDeg(Utils.acosf(-lookAt.z));
			// The angle is negative when the view points toward negative X.
			lookAtAng = ((lookAt.x < 0) ? -1 : 1) * angleDeg;

			MatrixF mvm = board.matrixFFactory.Fetch();
			float[] v1 = board.float4Factory.FetchInit(pitchAxis.x, pitchAxis.y, pitchAxis.z, 1.0f);
			MatrixF.setIdentityM(mvm.f);
			// Rotating by -yaw gives the pitch axis with the camera yaw taken out.
			Matrix.rotateM(mvm.f, 0, -fCameraRotY, 0, 1, 0);
			Matrix.multiplyMV(cubeMapPitchAxis, 0, mvm.f, 0, v1, 0);

			board.float4Factory.Release(1);
			board.matrixFFactory.Release(1);
		}
	}

	/**
	 * Turns a screen point into a world-space ray from the eye through that pixel; does nothing
	 * until the board has GL.
	 */
	void GeneratePickingRay(float x, float y, Vector3f rayObjOrigin, Vector3f rayObjDirection)
	{
		if (board != null && board.gl != null)
		{
			boolean gl11Available = false;
			float aspect = 1.0f * clientWidth / clientHeight;
			// transform from window coordinates to normalized coordinates
			float window_y = clientHeight - y - clientHeight / 2;
			// Example: height 800 and y 200 gives window_y 200 and norm_y 0.5; y is flipped
			// because screen y grows downward.
			float norm_y = window_y / (clientHeight / 2.0f);
			float window_x = x - clientWidth / 2;
			float norm_x = window_x / (clientWidth / 2.0f);
			// Scales to the near plane with the same extents as the frustum: ±size across and
			// ±size/aspect vertically.
			float yf = size * norm_y / aspect;
			float xf = size * norm_x;

			MatrixF mvm = matrixFFactoryUI.Fetch();
			MatrixF mvmInv = matrixFFactoryUI.Fetch();
			if (gl11Available)
			{
				GL11 gl11 = (GL11) board.gl;
				try
				{
					gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mvm.f, 0);
				}
				catch (Exception e)
				{
				}
			}
			if (!gl11Available)
			{ // rebuild the model view matrix as in updateViewMatrix()
				Matrix.translateM(mvm.f, 0, lookAtMatrix.f, 0, at.x, at.y, at.z);
				Matrix.rotateM(mvm.f, 0, fCameraRotX, pitchAxis.x, pitchAxis.y, pitchAxis.z);
				Matrix.rotateM(mvm.f, 0, fCameraRotY, 0, 1, 0);
				Matrix.translateM(mvm.f, 0, -at.x + panVector.x, -at.y, -at.z + panVector.y);
			}

			// Inverting the model-view takes eye-space points into world space.
			Matrix.invertM(mvmInv.f, 0, mvm.f, 0);
			float[] rayOrigin = float4FactoryUI.FetchInit(0.0f, 0.0f, 0.0f, 1);
			// Direction to the pixel on the near plane at z = -zNear; w = 0 keeps translation out
			// of it.
			float[] rayDir = float4FactoryUI.FetchInit(xf, yf, -zNear, 0);

			float[] result = float4FactoryUI.Fetch();

			Matrix.multiplyMV(result, 0, mvmInv.f, 0, rayOrigin, 0);
			rayObjOrigin.x = result[0];
			rayObjOrigin.y = result[1];
			rayObjOrigin.z = result[2];

			Matrix.multiplyMV(result, 0, mvmInv.f, 0, rayDir, 0);
			rayObjDirection.x = result[0];
			rayObjDirection.y = result[1];
			rayObjDirection.z = result[2];

			// Normalised so that callers get a unit direction.
			rayObjDirection.NormalizeInPlace();

			matrixFFactoryUI.Release(2);
			float4FactoryUI.Release(3);
		}
	}

	/**
	 * Casts a ray through the touch and asks the board whether it hit a coin; the result decides
	 * whether later moves drag it.
	 */
	boolean PickCoin(float x, float y)
	{
		Vector3f rayObjOrigin = vector3fFactoryUI.Fetch();
		Vector3f rayObjDirection = vector3fFactoryUI.Fetch();
		GeneratePickingRay(x, y, rayObjOrigin, rayObjDirection);

		boolean ret = board.PickCoin(rayObjOrigin, rayObjDirection, fEyeDist);

		vector3fFactoryUI.Release(2);

		return ret;
	}

	/**
	 * Passes the ray under the finger and the pixel delta to the board to move the held coin.
	 */
	void MoveCoin(MotionEvent event, float x, float y, float dx, float dy)
	{
		Vector3f rayObjOrigin = vector3fFactoryUI.Fetch();
		Vector3f rayObjDirection = vector3fFactoryUI.Fetch();
		GeneratePickingRay(x, y, rayObjOrigin, rayObjDirection);
		board.MoveCoin(event, rayObjOrigin, rayObjDirection, dx, dy, vector2fFactoryUI);

		vector3fFactoryUI.Release(2);
	}

	/**
	 * Forwarded to the board, which receives whether the release counted as a tap.
	 */
	void DropCoin(boolean isTap, float x, float y)
	{
		board.DropCoin(isTap, x, y);
	}

	/**
	 * Hits the touch ray against the horizontal plane at the first coin's base height and adds the
	 * movement since the previous hit to the pan increment.
	 */
	void PanView(float x, float y)
	{
		Vector3f rayObjOrigin = vector3fFactoryUI.Fetch();
		Vector3f rayObjDirection = vector3fFactoryUI.Fetch();
		Vector3f P = vector3fFactoryUI.Fetch();
		Vector3f planeNormal = vector3fFactoryUI.FetchInit(0, 1, 0);
		GeneratePickingRay(x, y, rayObjOrigin, rayObjDirection);
		float D = board.aCoins[0].boardBaseY;

		if (board.GetRayPlaneIntersection(rayObjOrigin, rayObjDirection, planeNormal, D, P))
		{
			// The first hit after a reset only sets the anchor, so the pan does not jump.
			if (prevBoardPlaneTouchPoint.x == Float.MIN_VALUE)
			{
				prevBoardPlaneTouchPoint.x = P.x;
				prevBoardPlaneTouchPoint.y = P.z;
			}
			// Pan gain is 2·sin(pitch): about 1 at 30 degrees and 2 looking straight down.
			float sa = Utils.sinf(Utils.DegToRad(fCameraRotX));
			panVectorIncr.x += (P.x - prevBoardPlaneTouchPoint.x) * sa * 2;
			panVectorIncr.y += (P.z - prevBoardPlaneTouchPoint.y) * sa * 2;

			prevBoardPlaneTouchPoint.x = P.x;
			prevBoardPlaneTouchPoint.y = P.z;
		}
		vector3fFactoryUI.Release(4);
	}

	// -------------------------- start: threading code -------------------------------
	public void setAlertHandler(Handler handler)
	{
		// Static, so the handler is shared by every board instance.
		GameBoard.alertHandler = handler;
	}

	public boolean ShouldRedraw()
	{
		return true;
	}

	/**
	 * Safe to call from any thread; the command runs on the GL thread at the start of the next
	 * frame.
	 */
	public void AddUserCommand(UserCommandType cmd)
	{
		synchronized (listCommands)
		{
			listCommands.add(new UserCommand(cmd));
		}
	}

	/**
	 * Same as above with one parameter, as used by HandleTouchEvent commands.
	 */
	public void AddUserCommand(UserCommandType cmd, Object param)
	{
		synchronized (listCommands)
		{
			listCommands.add(new UserCommand(cmd, param));
		}
	}

	/**
	 * The board's context is kept in step with the renderer's.
	 */
	public void SetContext(Context context)
	{
		mContext = context;
		if (board != null) board.context = context;
	}
	// --------------------------- end: threading code ---------------------------------
}
