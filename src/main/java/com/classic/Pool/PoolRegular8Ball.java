/*
 * Runs an 8-ball pool game on top of GameBoard. The wall initialisers lay out a rectangular or
 * hexagonal table: cushions, jaws, pockets, head and foot spots and meshes. Racking, cue-ball
 * clamping and collision code all read that layout. In each physics step the ball methods apply
 * the cue impulse, sliding and rolling friction, cushion and jaw-corner rebounds and pocket
 * capture. After a stroke, AnalyzeStrokeOutcome applies the break, first-contact, cushion and
 * eight-ball rules through the shared fields tableOpen, breakingShot, bOpeningShot and ballInHand,
 * then scores and keeps or passes the turn. ComputeAutoplayerStroke plans computer shots with the
 * path, rebound and trajectory helpers, and rendering runs parallel GLES1 and GLES2 paths.
 */
package com.classic.Pool;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Ball indices follow one convention throughout: 0 is the cue ball, 1–7 and 9–15 are the two
 * groups (tallied by the Solid and Striped counters in AnalyzeStrokeOutcome), and 8 is the eight
 * ball, whose pocketing outside the break ends the frame.
 */
public class PoolRegular8Ball extends GameBoard
{
	/**
	 * Row 0 is the standard cloth. CreateBoardTextures copies one row into curClothColor, choosing
	 * among rows 1 to the last only for the 花式 board design. That colour then tints both the table
	 * and the cushion meshes in both render paths.
	 */
	static final float tableClothColors[][] = {
		//Standard green
		{0.2f, 0.9f, 0.1f, 1.0f},
		//Medium Blue
		{0.4f, 0.65f, 0.7f, 1.0f},
		//Medium Red
		{0.7f, 0.4f, 0.4f, 1.0f},
		//Medium Orange
		{0.9f, 0.5f, 0.3f, 1.0f},
		//Medium Ice
		{0.4f, 0.65f, 0.7f, 1.0f},
		//Medium Brown
		{0.6f, 0.5f, 0.3f, 1.0f},
		//Medium Purple
		{0.6f, 0.5f, 0.6f, 1.0f},
		//Medium Gray
		{0.5f, 0.5f, 0.5f, 1.0f},
	};
	static MaterialProperties tableMaterial =
		new MaterialProperties(
			new float[]{0.03f, 0.3f, 0.03f, 1.0f},
			new float[]{0.06f, 0.5f, 0.06f, 1.0f},
			new float[]{0.09f, 0.7f, 0.09f, 1.0f},
			0.04f );
	static MaterialProperties cushionMaterial =
		new MaterialProperties(
			new float[]{0.02f, 0.2f, 0.02f, 1.0f},
			new float[]{0.05f, 0.35f, 0.05f, 1.0f},
			new float[]{0.08f, 0.5f, 0.08f, 1.0f},
			0.04f );
	static MaterialProperties railSideMaterial =
		new MaterialProperties(
			new float[]{0.5f, 0.3f, 0.05f, 1.0f},
			new float[]{0.6f, 0.4f, 0.1f, 1.0f},
			new float[]{0.8f, 0.75f, 0.6f, 1.0f},
			0.5f );
	static MaterialProperties railPocketMaterial =
		new MaterialProperties(
			new float[]{0.4f, 0.3f, 0.0f, 1.0f},
			new float[]{0.5f, 0.4f, 0.0f, 1.0f},
			new float[]{0.7f, 0.5f, 0.0f, 1.0f},
			0.12f );
	static MaterialProperties pedestalMaterial =
		new MaterialProperties(
			new float[]{0.4f, 0.3f, 0.0f, 1.0f},
			new float[]{0.5f, 0.4f, 0.0f, 1.0f},
			new float[]{0.7f, 0.5f, 0.0f, 1.0f},
			0.12f );

	//Meshes
	static Mesh tableMesh = null;
	/**
	 * tableMesh and these meshes stay null until InitializeWalls or InitializeHexWalls builds them
	 * for the current shape and tableScale. Being static, they are shared across instances and
	 * replaced by the latest wall initialisation. InitVBOs uploads them into vboInfoArr slots 0–3.
	 */
	static Mesh cushionMesh = null;
	static Mesh railMesh = null;
	static Mesh cueMesh = null;
	/**
	 * Built once at class load. Its vertices 0–5 form the triangle fan drawn for the D marker and
	 * vertices 6–9 the fan drawn for the ball-in-hand patch; RenderBoard places both at headSpot.
	 */
	static Mesh dMarker = DMarker.CreateMesh();
	/**
	 * Drawn over the called pocket and, squashed to 0.6 height, 15 units above the called ball.
	 * RenderBoard binds its vertex and texture arrays before the pointers are drawn from its
	 * faces.
	 */
	static Mesh pocketPointer = PoolPocketPointer.CreateMesh();

	/**
	 * Float.MIN_VALUE is the sentinel for "no close-up". DropCoin stores the camera pitch here
	 * when a tap zooms into the cue-spin close-up. The restore paths in DropCoin and
	 * HandleShootKeyCode animate back to this pitch and reset the sentinel.
	 */
	protected float oldCameraPitch = Float.MIN_VALUE;
	/**
	 * Remembers whether the player was placing or aiming when QueryAutoPlay switched to the query
	 * state, so a later query from eAutoPlayDisplayPoints returns there.
	 */
	GameState autoPlayReturnState = GameState.ePositionStriker;

	/**
	 * Index order, from the unscaled rectangle: 0 top middle (0,112), 1 top left, 2 bottom left, 3
	 * bottom middle, 4 bottom right, 5 top right. UpdateCoinPositions maps table regions onto this
	 * order, so reordering pockets means changing that mapping too.
	 */
	Vector2f pockets[] = new Vector2f[6];
	/**
	 * Walls 0–5 are the six cushions; GetReboundPoints, IsCoinPathObstacleFree and the corner
	 * tests read only those. Later entries are pocket jaw and mouth segments. On the rectangle, 22
	 * and 23 are zero-length points with zero masks, so no collision pattern matches them.
	 */
	Wall walls[] = new Wall[24];	//NOTE: This is the maximum required size for creating and filling the array
	/**
	 * Filled by the wall initialisers with the unit normal of each pocket's position vector.
	 */
	Vector2f pointerTiltAxis[] = new Vector2f[6];
	/**
	 * UpdateCoinPositions captures a ball once its centre is closer than fallOffPocketDist minus
	 * the ball radius to its region's pocket. Both wall initialisers set it to 13.
	 */
	float fallOffPocketDist = 0;	//Balls greater than this distance are considered to have fallen into the pockets

	/**
	 * CheckWallCornerCollision writes the ball-centre position at the earliest corner contact
	 * here. ResolveCoinWallCollision reads it for the rebound direction, so it only matches the
	 * corner hit currently encoded in o2.
	 */
	Vector2f cornerCollPt = new Vector2f();

	/**
	 * Only the x coordinates of the two spots are assigned, by the wall initialisers, so both stay
	 * on the long axis y = 0. headSpot is where the cue ball is spotted and the x limit for
	 * ball-in-hand mode 1; footSpot is the rack apex.
	 */
	Vector2f headSpot = new Vector2f(0, 0);
	Vector2f footSpot = new Vector2f(0, 0);
	/**
	 * Table size factor. The wall initialisers grow the layout by (tableScale − 1) times a base
	 * length, and camera distances are multiplied by it. For example, 1.1 moves the rectangular
	 * side cushions out by 20 units.
	 */
	float tableScale = 1.0f;
	/**
	 * x and z scale applied to the marker mesh at headSpot.
	 */
	float dMrkrScale = 40.0f;
	/**
	 * RenderBoard draws the D fan when showDMark is set. It draws the ball-in-hand patch when
	 * showBaulk is set, or when ballInHand is 1 and the cue ball awaits placement.
	 */
	boolean showDMark = false;
	boolean showBaulk = false;
	/**
	 * Saved and restored with the game.
	 */
	int nextBall = -1;	//Next ball
	/**
	 * Group assignment. 0 is an open table; 1 gives player 0 balls 1–7 and player 1 balls 9–15; 2
	 * is the reverse. AnalyzeStrokeOutcome sets it from the lowest ball legally potted on an open
	 * table. Camera targeting, auto-play targets, fouls, scoring and score-panel icons all switch
	 * on it.
	 */
	int tableOpen = 0;	//Is the table '0' open or still 'negative' open
	/**
	 * Stays true until the first stroke is analysed. It selects the break rules, ball-in-hand mode
	 * 1 after a foul, and the auto-player's break-style branch.
	 */
	boolean breakingShot = true;
	/**
	 * Label printed beside frames won on the score panel.
	 */
	protected String gameName = "游戏";
	/**
	 * calledPocket and calledBall drive the pointer markers drawn by RenderBoard; −1 hides them.
	 * Both are saved with the game.
	 */
	protected int calledPocket = -1;	//Called pocket
	protected int calledBall = -1;	//Called ball
	/**
	 * TryPickCalledPocket writes the nearest touched pocket here.
	 */
	protected int tryCalledPocket = -1;	//Called pocket (in Try mode)
	protected int tryCalledBall = -1;	//Called ball (in Try mode)
	/**
	 * Used wherever the cue ball is meant; the object balls follow it at indices 1–15.
	 */
	protected int cueBallIdx = 0;	//Cue ball is always the '0'th ball in the game coins array (index or id)
	/**
	 * Position the camera turns toward; SetNextCameraTarget fills it and
	 * GetCameraTargetRotationAngle reads it.
	 */
	protected Vector2f nextCameraTarget = new Vector2f();

	/**
	 * Working copy of the selected tableClothColors row; the renderers read this array, not the
	 * table.
	 */
	float curClothColor[] = {0.2f, 0.9f, 0.1f, 1.0f};
	int curClothIdx = 0;	//0 will be standard, other values pick one of the fancy colors

	/**
	 * Allocates all 24 Wall objects up front so the wall initialisers can assign points into them.
	 * Also sets the pool-specific values: 16 balls, cue length and power limits, and ball-in-hand
	 * mode 1, under which GetBaseLinePosition keeps the cue ball at x ≤ headSpot.x.
	 */
	PoolRegular8Ball()
	{
		for( int i=0; i<walls.length; i++ )
		{
			walls[i] = new Wall();
		}

		textureIDs[1] = textureIDs[2] = textureIDs[0] = 0;

		MAXCOINS=16;
		useDefaultPedestal = false;
		SkyBox.groundZ = -128.0f;
		// Added to cueTipOffset to give the cue's reach when PositionCueStickObstacleFree checks
		// which balls lie under the stick.
		cueLength = 208.0f;
		ballInHand = 1;
		boardOverType = 1;
		// maxCueTipOffset × maxCuePower (125 × 1.25 = 156.25 with these values) is the full-power
		// stroke length the auto-player scales its strokes from.
		maxCueTipOffset = 125.0f;
		maxCuePower = 1.25f;
	}	//End of constructor

	/**
	 * Appends "H" for the hexagonal table, so "Pool8BallV9" becomes "Pool8BallV9H"; other shapes
	 * return the string unchanged.
	 */
	String GetGameSvrBoardType(String s)
	{
		switch( tableShape )
		{
			case 六角形:
				s += "H";
				break;
		}
		return(s);
	}
		@Override
		String GetGameSvrBoardType()
		{	return(GetGameSvrBoardType("Pool8BallV9")); }

	@Override
		public boolean Initialize(int nNumPlayers)
		{
			// Base initialisation runs first; if it fails, nothing below runs and false is
			// returned.
			if( !super.Initialize(nNumPlayers) )
				return(false);

			// Fills the collision weight arrays before ResetGame racks the balls.
			CalculateCollisionCoefs();

			// ResetGame's result is returned, but useSphericalCoins is set whatever that result
			// is.
			boolean ret = ResetGame(true, true);

			useSphericalCoins = true;
			return(ret);
		}	//End of Initialize()

	@Override
		boolean HandleBackKey()
		{
			boolean handled = false;

			// The revert applies only while the shooter has ball in hand and is aiming. Otherwise
			// nothing is queued and false is returned.
			if( ballInHand!=0 && State==GameState.eShootStriker )
			{
				renderer.AddUserCommand(UserCommandType.RevertToReposition);
				handled = true;
			}

			return(handled);
		}

		@Override
		void RevertCueToReposition()
		{
			super.RevertCueToReposition();
			SetStatusMsg("恢复母球到重新定位", 0, false);
		}

	@Override
		protected void ToggleSphericalCoins()
		{
			// The toggle is overridden so that it leaves spherical balls switched on.
			useSphericalCoins = true;
		}

	@Override
		void SyncRackConfig(String newRack)
		{
			// Rejects null, strings shorter than 15 characters and anything but capital letters,
			// leaving the current layout. Each letter minus 'A' is the ball index for the next
			// rack slot, so 'I' places ball 8.
			if( newRack==null || newRack.length()<15 || !newRack.matches("[A-Z]*") )
				return;

			rackConfig = newRack;
			// The apex ball sits at footSpot, and the rows extend toward +x.
			float xSpot = footSpot.x;	//Apex spot

			// Rack the balls in triangle shape
			float yInc = PoolBall.radius + coinGap;
			// Touching balls spaced 2·yInc apart in y put their rows √3·yInc apart in x
			// (2·yInc·sin 60°), the tight triangle packing.
			float xInc = Utils.sqrtf(3) * yInc;
			// Slot k counts row by row. Row i holds i+1 balls at x = apex + i·xInc and y = (2j −
			// i)·yInc; row 2, for example, gets y = −2, 0 and +2 times yInc.
			for( int i=0, k=0; i<5; i++ )
				for( int j=0; j<=i; j++ )
					aCoins[rackConfig.charAt(k++)-'A'].SetPos(xSpot + i*xInc, (j*2-i)*yInc);
		}

	@Override
		protected boolean HandleKeyCodeRearrange()
		{
			return(true);
		}

		@Override
		protected void SetNormalDisplayMode()
		{
			displayMode = DisplayMode.NORMAL;
		}

	//This method is called while shooting and it provides interactive key motion to the actions
	@Override
		protected boolean HandleShootKeyCode(int key)
		{
			// Handles the shoot, cue-tilt and cue-spin keys while aiming. forceResetView is 2 only
			// when spin mode was just entered, and only then is a saved close-up pitch kept. In
			// every other case a pending close-up is undone below.
			boolean ret = true;
			int forceResetView = 0;

			if( displayMode==DisplayMode.CUESPIN )
				forceResetView = 1;

			switch(key)
			{
				case 56:	//Shoot
					// A shot fires only once a stroke has been set up; without one the key is
					// reported unhandled.
					if( bStroke )
					{
						displayMode = DisplayMode.NORMAL;
						autoPlayPointCount = 0;
						dpadState = DPADState.eUnknown;
						// The cue ball becomes the picked coin, so the stroke state that follows
						// acts on it.
						nPickedCoin = GetStrikerIndex();
						SetState(GameState.eBeginStroke);
					}
					else
						ret = false;
					break;
				// Toggling tilt mode leaves forceResetView at 0, so an active close-up is undone.
				case 40:	//Toggle cue tilt mode
					if( displayMode==DisplayMode.CUETILT )
						displayMode = DisplayMode.NORMAL;
					else
					{
						displayMode = DisplayMode.CUETILT;
					}
					break;
				// Leaving spin mode keeps forceResetView at 1 and restores the view. Entering it
				// sets 2, which keeps any close-up.
				case 37:	//Toggle cue spin mode
					if( displayMode==DisplayMode.CUESPIN )
						displayMode = DisplayMode.NORMAL;
					else
					{
						displayMode = DisplayMode.CUESPIN;
						forceResetView = 2;
					}
					break;
				default:
					break;
			}

			//Reset camera view, unless the cue spin mode was just entered
			if( forceResetView!=2 && oldCameraPitch!=Float.MIN_VALUE )
			{
				// Returns to the normal aiming distance, 440 or 390 units × tableScale for
				// landscape or portrait, at the pitch saved when the close-up began.
				renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
													trajStartPos.x, camY1, trajStartPos.y,
													((isLandscape ? 440 : 390) * tableScale), oldCameraPitch,
													renderer.fCameraRotY);
				oldCameraPitch = Float.MIN_VALUE;
			}

			return(ret);
		}	//End of HandleShootKeyCode

	@Override
		protected int GetStrikerIndex()
		{	return(cueBallIdx); }

		//Arrange coins for opening shot
		@Override
		public void ArrangeForOpeningShot()
		{
			// The eight ball sits in the middle of the third row. The two back corners get one
			// random ball from 1–6 and one from 9–14, and the other twelve are drawn at random.
			// Every slot is recorded as a letter in rackConfig, so SyncRackConfig can rebuild the
			// same rack.
			bOpeningShot = true;
			breakingShot = true;
			float xSpot = footSpot.x;	//Apex spot

			// Rack the balls in triangle shape
			float yInc = PoolBall.radius + coinGap;
			float xInc = Utils.sqrtf(3) * yInc;
			List<Integer> ls = new ArrayList<Integer>();
			// (int)(random·6) + 1 yields 1–6, and the +9 variant yields 9–14, so one corner takes
			// a ball from each group.
			int cornerID1 = (int)(Math.random() * 6) + 1;
			int cornerID2 = (int)(Math.random() * 6) + 9;
			// Starting at 1 excludes the cue ball; ls ends with the twelve numbers not already
			// placed.
			for(int i=1; i<MAXCOINS; i++)
			{
				if( i==cornerID1 || i==cornerID2 || i==8 )
					continue;
				ls.add(new Integer(i));
			}

			//Place cueball
			aCoins[cueBallIdx].pos.x = headSpot.x;
			// The cue ball is placed on the long axis at headSpot.x.
			aCoins[cueBallIdx].pos.y = 0.0f;

			//Place the corner balls and the eight ball
			aCoins[cornerID1].pos.x = aCoins[cornerID2].pos.x = xSpot + 4*xInc;
			// Back-row (i = 4) corners: y = +4·yInc is slot k = 14, where cornerID1 is recorded,
			// and y = −4·yInc is slot k = 10 for cornerID2.
			aCoins[cornerID1].pos.y = 4 * yInc;
			aCoins[cornerID2].pos.y = -aCoins[cornerID1].pos.y;
			aCoins[8].pos.x = xSpot + 2*xInc;
			aCoins[8].pos.y = 0.0f;

			char rack[] = new char[15];
			// Slot 4 is row 2, position 1: the eight ball, letter 'A' + 8 = 'I'.
			rack[4] = 'I';
			rack[10] = (char)('A' + cornerID2);
			rack[14] = (char)('A' + cornerID1);
			char charA = 'A';

			// k advances before the skip test, so skipped slots still take their index. With slots
			// 4, 10 and 14 skipped, exactly twelve draws empty ls.
			for( int i=0, k=-1; i<5; i++ )
				for( int j=0; j<=i; j++ )
				{
					k++;
					if( (i==2 && j==1) || (i==4 && (j==0 || j==4)) )
						continue;	//Skip the eight ball and corner slots

					// Each draw removes one remaining ball, so no ball is placed twice.
					int idx = (int)(Math.random() * ls.size());
					if( idx == ls.size() ) idx--;
					int cid = ls.remove(idx);
					rack[k] = (char)(charA + cid);
					aCoins[cid].SetPos(xSpot + i*xInc, (j*2-i)*yInc);
				}	//End of for(): Place coins

			// This 15-letter string is what SaveGameExtra stores and what ResetGame can later
			// restore through SyncRackConfig.
			rackConfig = String.copyValueOf(rack);

			MatrixF tmpM1 = matrixFFactory.Fetch();
			Matrix.setIdentityM(tmpM1.f, 0);
			// Every ball gets the same starting orientation: a 135° turn about z followed by 90°
			// about y, copied into curRotMatrix below.
			Matrix.rotateM(tmpM1.f, 0, 135, 0, 0, 1);
			Matrix.rotateM(tmpM1.f, 0, 90, 0, 1, 0);
			for( int i=0; i<MAXCOINS; i++ )
			{
				// Velocity and spin are cleared, and every ball, including ones pocketed earlier,
				// becomes Active at board height.
				aCoins[i].ClearVel();
				aCoins[i].angVel.clear();
				aCoins[i].SetActive(Coin.Status.Active);
				aCoins[i].curBaseY = aCoins[i].boardBaseY;

				System.arraycopy(tmpM1.f, 0, aCoins[i].curRotMatrix, 0, 16);
			}	//End of for: Coins reinit
			// Returns the single matrix fetched from matrixFFactory above.
			matrixFFactory.Release(1);
		}	//End of ArrangeForOpeningShot()

		@Override
		void SetState(GameState newState)
		{
			// The state is stored before the switch, so ShowHideShootBtn at the end sees the new
			// state.
			State = newState;

			switch(newState)
			{
				case ePositionStriker:
					// Prompts appear only for a human player on turn, and not when
					// Settings.hidePrompts is set.
					if( !Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer )
						SetStatusMsg("放置母球", 0, true);
					break;
				case ePositionCoin:
					break;
				case eShootStriker:
					if( !Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer )
						SetStatusMsg("击球\n\n精细瞄准, 触摸和拖动球杆或使用键盘", 0, true);
					break;
				case eReplayMode:
					break;
				default:
					// States without their own case clear the action message.
					ClearActionMsg();
					break;
			}

			ShowHideShootBtn();
		}	//End of SetState()

		//This method must be called whenever the e value is changed
		@Override
		void CalculateCollisionCoefs()
		{
			// e takes the user's restitution setting, or a fixed 0.90 in network play. The sccoll
			// entries are the one-dimensional restitution weights for the cue ball (mass cuemass)
			// striking an object ball. [0] and [1] weight the two incoming velocities in the cue
			// ball's outgoing velocity; [2] and [3] do the same for the object ball. For equal
			// masses and e = 0.9 they are 0.05, 0.95, 0.95 and 0.05.
			e = networkPlay ? 0.90f : Settings.restitution;

			float m1 = PoolBall.cuemass;
			float m2 = PoolBall.mass;

			sccoll[0] = (m1 - e * m2)/(m1 + m2);
			sccoll[1] = ((e + 1) * m2)/(m1 + m2);
			sccoll[2] = ((e + 1) * m1)/(m1 + m2);
			sccoll[3] = (m2 - e * m1)/(m1 + m2);

			//revsccoll[vx1s, vy1s, vx2cNew, vy2cNew]
			//vx1s,vy1s = velocity needed for stricker
			//vx2cNew,vy2cNew = resulting new velocity for red coin
			revsccoll[0] = (e * m1 - m2)/((e + 1) * m1);
			// revsccoll[1] is the reciprocal of sccoll[2]. To send a resting object ball off at
			// speed v, the cue ball needs v·revsccoll[1]: 1/0.95 ≈ 1.053 times v for equal masses
			// at e = 0.9.
			revsccoll[1] = (m1 + m2)/((e + 1) * m1);

			// The same weights with the masses swapped, for an object ball striking the cue ball.
			m1 = PoolBall.mass;
			m2 = PoolBall.cuemass;

			cscoll[0] = (m1 - e * m2)/(m1 + m2);
			cscoll[1] = ((e + 1) * m2)/(m1 + m2);
			cscoll[2] = ((e + 1) * m1)/(m1 + m2);
			cscoll[3] = (m2 - e * m1)/(m1 + m2);

			revcscoll[0] = (e * m1 - m2)/((e + 1) * m1);
			revcscoll[1] = (m1 + m2)/((e + 1) * m1);

			// With equal masses, ball-on-ball weights reduce to (1 − e)/2 and (1 + e)/2.
			cccoll[0] = cccoll[3] = (1-e)/2;
			cccoll[1] = cccoll[2] = (e+1)/2;

			// Inverse equal-mass weights; 2/(e + 1) is the reciprocal of cccoll[1].
			revcccoll[0] = (e - 1)/(e + 1);
			revcccoll[1] = 2/(e + 1);
		}	//End of CalculateCollisionCoefs()

	//Initializes OpenGL textures
		@Override
		protected boolean CreateBoardTextures()
		{
			// For the 花式 design a random cloth row is chosen once and kept while curClothIdx stays
			// non-zero. Any other design resets it to row 0.
			if( Settings.eBoardDesign==Settings.BoardDesign.花式 )
			{
				//Pick a random (non-standard) color for the board
				if( curClothIdx==0 )
					curClothIdx = (int)Math.round(Math.random() * (tableClothColors.length-2)) + 1;

				// Math.round(random·6) + 1 with eight rows gives 1–7; the clamp keeps curClothIdx
				// within the table's rows.
				if( curClothIdx>=tableClothColors.length )
					curClothIdx = tableClothColors.length-1;
				else if( curClothIdx<0 )
					curClothIdx = 0;
			}	//End of if: Special skin?
			else
				curClothIdx = 0;

			//Copy the selected cloth color
			for( int i=0; i<4; i++ )
				curClothColor[i] = tableClothColors[curClothIdx][i];

			//Board main texture
	    	if( boardTexResID!=0 && !Texture2D.CreateTexture(gl, context, boardTexResID, textureIDs, 0) )
	    	  return(false);

			//Texture for border
	    	if( borderTexResID!=0 && !Texture2D.CreateTexture(gl, context, borderTexResID, textureIDs, 1) )
	    	  return(false);

			// The marker texture goes to slot 5, which RenderBoard binds for the D and
			// ball-in-hand overlay. The first failed creation returns false and skips the textures
			// after it.
			if( borderTexResID2!=0 && !Texture2D.CreateTexture(gl, context, borderTexResID2, textureIDs, 5, 2) )
	    	  return(false);

	    	return(true);
		}	//End of CreateBoardTextures()

	//Initializes OpenGL textures for coins
		@Override
		boolean	CreateCoinTextures()
		{
			// Old coin textures are cleaned up first. All sixteen balls then share the single
			// poolballs atlas, whose sixteen rows the texture transforms select.
			CleanupCoinTextures();

			//Creates the pool balls texture
			Texture2D.CreateTexture(gl, context, R.drawable.poolballs, Coin.coinTexIDs, 0, 0);
			Coin.coinTexCount = 1;
			return(true);
		}	//End of CreateCoinTextures()

		//This method is called to initialize all game details such as texture
		@Override
		boolean	InitializeBoardDetails()
		{
			boardTexResID = R.drawable.pool_table;
			// Values 0–99 modulo 4 give each of the four borders exactly 25 of the 100 outcomes.
			int r = (int)(Math.random() * 100) % 4;
			switch( r )
			{
				case 0:	borderTexResID = R.drawable.pool_border;	break;
				case 1:	borderTexResID = R.drawable.pool_border2;	break;
				case 2:	borderTexResID = R.drawable.pool_border3;	break;
				default:	borderTexResID = R.drawable.pool_border4;	break;
			}
			// The second border slot holds the marker image that CreateBoardTextures loads into
			// texture slot 5.
			borderTexResID2 = R.drawable.dmarker_mm;
	    	return(true);
		}	//End of InitializeBoardDetails()

		@Override
		void initOptimumView(int playerID)
		{
			optimumView.rotX = 30;
			optimumView.rotY = 90;

			optimumView.eyeZ = 510;

			optimumViewInitialized = true;
		}

	//Rotates to the next board skin
		@Override
	void RotateBoardSkin()
	{
		// Advances to the next design and applies it straight away.
		Settings.eBoardDesign = Settings.eBoardDesign.getNextDesign();
		ApplyBoardSkin();
	}	//End of RotateBoardSkin()

		@Override
		void UpdateBoardSkin()
		{
			ApplyBoardSkin();
		}

		@Override
		void InitVBOs()
		{
			// VBO slots 0–3 hold the table, cushion, rail and cue meshes. They match the component
			// index that RenderComponent and RenderComponentES2 receive for each mesh.
			if( renderer.supportsVBOs && Settings.useVBOs && (Settings.usingGLES2 || gl11!=null) )
			{
				vboInfoArr[0] = VBOInfo.CreateVBOInfo(gl11, tableMesh);
				vboInfoArr[1] = VBOInfo.CreateVBOInfo(gl11, cushionMesh);
				vboInfoArr[2] = VBOInfo.CreateVBOInfo(gl11, railMesh);
				vboInfoArr[3] = VBOInfo.CreateVBOInfo(gl11, cueMesh);

				PoolBall.InitVBOs(gl11);
			}
		}

		@Override
		void UninitVBOs()
		{
			// Ball buffers are released here, before the base class releases the board's own.
			if( Settings.usingGLES2 || gl11!=null )
				PoolBall.UninitVBOs(gl11);

			super.UninitVBOs();
		}

		@Override
		void ReinitCoinVBOs()
		{
			if( Settings.usingGLES2 || gl11!=null )
			{
				// Ball buffers are freed and rebuilt only when VBOs are supported and enabled.
				// DrawCoins falls back to client arrays whenever PoolBall.vboInfo is null.
				PoolBall.UninitVBOs(gl11);
				if( renderer.supportsVBOs && Settings.useVBOs )
					PoolBall.InitVBOs(gl11);
			}
		}

	//This method is called when an OpenGL context is created
	@Override
		public void InitGL(GL10 gl, Context ctx)
		{
			super.InitGL(gl, ctx);
		}	//End of InitGL()

	@Override
	boolean ResetGame(boolean bClearPoints, boolean switchPlayers){
		// Returns the counters and group state to the break: one break shot, no repositioning,
		// ball in hand mode 1, open table.
		nNumBreakShots = 1;
		nReposCnt = 0;
		nReposIdx = -1;
		ballInHand = 1;
		tableOpen = 0;

		// Keeps the rack held before this reset. In network play with a virtual board it replaces
		// the random rack just made, so the session's layout survives. A null or invalid rack
		// leaves the random one.
		String tmpRack = rackConfig;
		ArrangeForOpeningShot();					// Create balls and place them in opening positions
		if ( networkPlay && gsvrClient!=null && gsvrClient.virtualBoard != null )
			SyncRackConfig(tmpRack);

		// Reset the players
		GameBoard.Team team1 = arrTeams[0];
		GameBoard.Team team2 = arrTeams[1];
	    // Both team totals are cleared before the base reset runs.
	    team1.nTotalPoints = 0;
	    team2.nTotalPoints = 0;

		// Everything else
		return super.ResetGame(bClearPoints, switchPlayers);	// Do base class tasks
	}

	@Override
	void AssignNextPlayer(boolean bContinuePlayer){

		SetState(GameState.eAssignNextPlayer);

		// Keeping the current player when bContinuePlayer is true is how a legal pot earns another
		// shot.
		if (!bContinuePlayer)
			nCurPlayer = GetNextPlayer();

		selfPlayer = isSelfPlayer();
		
		// Notify who gets the opening shot permission
		if ( bOpeningShot ){
			// The break announcement repeats until the break shot is used up. AnalyzeStrokeOutcome
			// decrements nNumBreakShots, after which bOpeningShot is cleared here.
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
		// Before the turn state is chosen, aim resets to the origin, the camera target to the
		// player's next ball, and the cue to a 2° tilt with a centred tip.
		SetNextCameraTarget();
		cueTipOffset = 0.0f;
		cuePicked = false;
		setCueTiltF( 2.0f, true );
		setCueTipImpactOffset( 128, 128, true );
		// ResumeNextPlayer picks placement, aiming, network or computer play; the camera and score
		// panel then follow that choice.
		ResumeNextPlayer();
		ChooseDisplayView();
		UpdateScorePanel();
	}

	// The camera mode depends on whether it is player's or opponent's turn.
	@Override
	void ChooseDisplayView(){
		// Camera framing: 440 units at 15° tilt in landscape, 390 at 40° in portrait.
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
			
			// The shooter sees the table from behind the cue ball looking at cueTarget, turned
			// toward the next target ball. Others get an overview from footSpot's side that is 200
			// units farther away, or 250 on the hexagonal table; in landscape at tableScale 1 that
			// is 640 units.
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

	/**
	 * Signed angle in degrees between the direction from the cue ball to the table centre and the
	 * direction from the cue ball to the target. Example: a cue ball at (−100,0) and a target at
	 * (0,50) give (1,0) and (0.894,0.447), a dot product of 0.894 and 26.6°. The positive cross
	 * product then flips the result to −26.6°.
	 */
	protected float GetCameraTargetRotationAngle(){
		Vector2f v1 = vector2fFactory.FetchInit(0.0f, 0.0f);
		Vector2f v2 = vector2fFactory.FetchInit(nextCameraTarget.x, nextCameraTarget.y);
		v1.subInPlace(aCoins[cueBallIdx].pos);
		v1.Normalize();
		v2.subInPlace(aCoins[cueBallIdx].pos);
		v2.Normalize();
		// Clamping the dot product to [−1, 1] keeps acos defined when rounding pushes it just past
		// ±1.
		float ang = Utils.RadToDeg( Utils.acosf( Math.max(-1.0f, Math.min(1.0f, v1.Dot(v2))) ) );
		if ( v1.Cross(v2) > 0.0f )
			ang = -ang;
		vector2fFactory.Release(2);

		// A NaN angle becomes 0, so the camera is not turned.
		if ( Float.isNaN(ang) )
			ang = 0.0f;

		return ang;
	}

	// Specifies the camera focus target that will be rotated when instructed.
	@Override
	protected void SetNextCameraTarget(){
		
		// Picks the first active ball of the current player's group: 1–7 or 9–15 depending on
		// tableOpen and the player, or 1–15 on an open table, which includes the eight ball. With
		// no such ball the eight ball becomes the target. Example: tableOpen 2, player 0, balls 9
		// and 10 gone → ball 11.
		int nBallID = 1;
		int nLookUpRange = 7;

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
		while ( i<nLookUpRange ){
			if ( aCoins[nBallID].eActive == Coin.Status.Active )
				break;
			++nBallID;
			++i;
		}

		if ( i>=nLookUpRange )
			nBallID = 8;

		nextCameraTarget.CopyOf(aCoins[nBallID].pos);
	}

	// Sets the camera motion to lift to top-down view
	@Override
	void ToBirdsEyeViewCam(){
		// The same overview framing that ChooseDisplayView uses on the opponent's turn.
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
		// Returns to the behind-the-ball view at the current yaw, rather than recomputing the
		// target angle.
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

		// SetDefaultNextPlayerState runs first, so the cue-ball status, picked coin and shot timer
		// are set even when network or computer play then overrides the state.
		shotTimedOut = false;
		SetDefaultNextPlayerState();
		if ( networkPlay )
			SetState(GameState.eNetworkPlayerActive);
		else if ( arrPlayers[nCurPlayer].bComputer )
			SetState(GameState.eAutoPlayBegin);
		else
			SetDefaultNextPlayerState();

		// Clearing the first-contact index lets AnalyzeStrokeOutcome flag a stroke that touched no
		// ball.
		firstCollIdx = -1;
	}

	// Sets the initial state for the current player's turn.
	@Override
	void SetDefaultNextPlayerState(){
		// The opening shot starts in placement and other turns in aiming. A cue ball marked
		// RePosition, after a scratch or timeout, is spotted at headSpot and forces placement
		// instead.
		if ( bOpeningShot ){
			SetState(GameState.ePositionStriker);
			dpadState = DPADState.ePositionStriker;
		}else{
			SetState(GameState.eShootStriker);
			dpadState = DPADState.eShootStriker;
		}

		if ( aCoins[cueBallIdx].eActive == Coin.Status.RePosition ){
			SpotCueBall();
			SetState(GameState.ePositionStriker);
			dpadState = DPADState.ePositionStriker;
		}else{
			// Have we got to reposition the striker?
			aCoins[cueBallIdx].eActive = (State == GameState.eShootStriker ? Coin.Status.Active: Coin.Status.RePosition);
		}
		// Only the aiming state has the cue ball picked. The shot timer restarts here.
		nPickedCoin = (State == GameState.eShootStriker ? cueBallIdx : -1);
		shotBeginTick = SystemClock.elapsedRealtime();
		shotTimedOut = false;
	}

	// Places ball in starting position
	void SpotCueBall(){
		// headSpot.y is 0, so the spotted ball lands on the long axis.
		aCoins[cueBallIdx].pos.x = headSpot.x;
		aCoins[cueBallIdx].pos.y = headSpot.y;
		aCoins[cueBallIdx].curBaseY = aCoins[cueBallIdx].boardBaseY;
	}

	// ----------------------
	// 3. Text message handling
	// ----------------------
	@Override
	protected String GetCueSpinAndTiltText(){
		// Shows the tilt, then the tip offsets as fractions of the ball radius; an offset of half
		// the radius prints 0.50.
		return String.format("%.1f   [%.2f, %.2f]", fCueTilt, cueTipA/PoolBall.radius, cueTipB/PoolBall.radius);
	}

	// Player's name, points, frames won and cash value, mirrored for the second player.
	@Override
	protected String GetPlayerScore(int n){
		StringBuilder sb = new StringBuilder();
		String name = GetPlayerName(n);
		// Names longer than 12 characters are cut to 12.
		final int maxChars = 12;					// Maximum characters in player's name
		int l = name.length();
		if ( l > maxChars )
			sb.append(name.substring(0, maxChars));
		else
			sb.append(name);
		sb.append("\n");
		// Player 1's lines put the number before the label, so the right-hand panel reads as a
		// mirror of the left.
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
		// AIThinking holds the index of the player whose move is being computed, or −1.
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
		// Falls back to aiming when the cue ball is on the table, otherwise to placement.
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

	/**
	 * Cushion hits by object balls and by the cue ball return the same sound id.
	 */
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

		// Raw trackball deltas become table motion: −Y along the camera's forward axis and X along
		// its side axis, each times 5, rotated by the camera yaw. For example, deltaX 1 with
		// deltaY 0 moves the ball 5 units sideways. The result is clamped, and the ball is marked
		// RePosition while it overlaps another.
		float nDeltaX = event.getRawX();
		float nDeltaY = event.getRawY();
		Vector2f v1 = renderer.vector2fFactoryUI.FetchInit(renderer.lookAt.x, renderer.lookAt.z);
		Vector2f v2 = renderer.vector2fFactoryUI.FetchInit(renderer.pitchAxis.x, renderer.pitchAxis.z);
		v1.mulInPlace(-nDeltaY * 5.0f);
		v2.mulInPlace(nDeltaX * 5.0f);
		v1.addInPlace( v2 );
		v1.Rotate2DInPlace( Utils.DegToRad(renderer.fCameraRotY) );
		aCoins[cueBallIdx].pos.addInPlace(v1);
		// The clamp keeps the ball inside the cushions and, in ball-in-hand mode 1, at x ≤
		// headSpot.x.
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

			// Moving the ball cancels any stroke set up earlier.
			bStroke = false;
			Vector2f v;
			// The step grows with key repeat: 2 units on the first press, 14 after four repeats.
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
			// Rotating by the camera yaw turns the screen-relative step into table coordinates.
			v.Rotate2DInPlace( Utils.DegToRad(renderer.fCameraRotY) );
			aCoins[cueBallIdx].pos.addInPlace(v);
			aCoins[cueBallIdx].pos = GetBaseLinePosition(aCoins[cueBallIdx].pos);

			aCoins[cueBallIdx].eActive = (IsStrikerPosValid() ? Coin.Status.Active : Coin.Status.RePosition);
			// Either branch fetched one vector, so one is released.
			renderer.vector2fFactoryUI.Release(1);
			bRet = true;
		}
		return bRet;
	}

	// Picks the cue ball if the touch ray passes close enough to it.
	@Override
	protected boolean TryPickGamePiece(Vector3f lineP, Vector3f u, float eyeDist){
		boolean bRet = false;
		// The ray is tested against the ball's centre height.
		float nConvertedY = aCoins[cueBallIdx].boardBaseY + aCoins[cueBallIdx].centerOffset;
		Vector3f q = renderer.vector3fFactoryUI.Fetch();
		Vector3f w = renderer.vector3fFactoryUI.Fetch();
		// Pick tolerance grows with eye distance; at 300 the pick radius is twice the ball radius.
		float fPickRadiusFactor = eyeDist/150.0f;

		int i = cueBallIdx;
		w.x = aCoins[i].pos.x - lineP.x;
		w.y = nConvertedY - lineP.y;
		w.z = aCoins[i].pos.y - lineP.z;

		// |w × u|² is the squared distance from the ball centre to the touch ray when u has unit
		// length. Picking succeeds inside fPickRadius.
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

	/**
	 * Tests the touch ray against all six pockets with an 18-unit radius, scaled by eye distance
	 * as for ball picking. The nearest hit is stored in tryCalledPocket; without a hit,
	 * tryCalledPocket is left unchanged.
	 */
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
		// In placement the ray picks the cue ball; while aiming it picks the cue stick. Other
		// states pick nothing.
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
		// Drags act only on move events in placement or aiming states.
		if ( (State == GameState.ePositionStriker || State == GameState.eShootStriker) && event.getAction()==MotionEvent.ACTION_MOVE ){
			Vector3f t = null;
			Vector3f planeNormal = null;
			float dV = -4.0f;
			boolean result = false;
			if ( nPickedCoin == cueBallIdx && State == GameState.ePositionStriker ){
				// The drag point is where the touch ray meets a horizontal plane (normal +y,
				// offset −4). The cue ball takes that point's x and z, then the clamp.
				planeNormal = renderer.vector3fFactoryUI.FetchInit(0.0f, 1.0f, 0.0f);
				t = renderer.vector3fFactoryUI.Fetch();
				result = GetRayPlaneIntersection(lineP, u, planeNormal, dV, t);
				if ( result ){
					bStroke = false;
					aCoins[cueBallIdx].pos.x = t.x;
					aCoins[cueBallIdx].pos.y = t.z;
					aCoins[cueBallIdx].pos = GetBaseLinePosition(aCoins[cueBallIdx].pos);
					valid = true;
				}
				// Both fetched vectors are released in this branch.
				renderer.vector3fFactoryUI.Release(2);
			}else if (cuePicked && State == GameState.eShootStriker){
				// While aiming, a picked cue adjusts the stroke through PrepareShootStriker.
				valid = PrepareShootStriker(aCoins[cueBallIdx], PoolBall.radius, nDeltaX, nDeltaY, lineP, u );
			}

			// A valid placement or stroke is sent to the game server whenever a request may go
			// out.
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

		// A valid spot ends placement: the ball becomes Active, aiming starts, and
		// ballRepositioned makes RenderCueStick swing the camera behind the ball once.
		if ( State == GameState.ePositionStriker || State == GameState.eShootStriker ){
			if (bOpeningShot && networkPlay && gsvrClient!=null )
				gsvrClient.ArrangeForOpeningShot( initOpeningShotAngle);
			cuePicked = false;
			int nCurCoin = nPickedCoin;

			if ( nCurCoin == cueBallIdx ){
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
					// In cue-spin mode, a tap toggles a close-up. The first tap saves the pitch
					// and moves to 120 or 90 units at 10°; the second returns to 440 or 390 units
					// at the saved pitch.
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
					// With elastic shots enabled, releasing a stroke that has been set fires it.
					SetState(GameState.eBeginStroke);
				}
			}else{
				// Dropping anything other than the cue ball clears the pick and the stroke.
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
		// Returns false when any active ball's centre is closer than the summed radii. Exact
		// touching counts as valid because the comparison is strict.
		boolean bRet = true;

		for (int i=0; i<MAXCOINS; ++i){
			if ( i==cueBallIdx || aCoins[i].eActive != Coin.Status.Active )
				continue;
			float d = aCoins[cueBallIdx].GetRadius() + aCoins[i].GetRadius(); 
			Vector2f s = aCoins[i].pos.sub( aCoins[cueBallIdx].pos );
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

		// Fills arrPointsFound and arrNormals from slot 0 and returns how many are valid;
		// ComputeAutoplayerStroke uses these points to plan bank shots.
		int nRebounds = 0;
		Vector2f P1, P2, S;
		float D, G;
		float E, F;								// E = Cross(P-P1, S), F = Cross(P1-C, S)
		
		// For each of the six cushions only (not the jaws), the line is shifted one ball radius
		// along its normal so it carries the ball centre at contact. The loop then solves for the
		// bounce point that carries a ball from d to c.
		for (int j=0; j<6; ++j){
			P1 = walls[j].Pt1.add( walls[j].uNormal.mul(PoolBall.radius) );		// Offset the wall inwards by coin radius
			P2 = walls[j].Pt2.add( walls[j].uNormal.mul(PoolBall.radius) );
			S = P2.sub(P1).UnitVector();							// Cushion direction
			D = c.sub(d).Dot(S);
			E = c.sub(P1).Cross(S);
			F = P1.sub(d).Cross(S);
			// The product E·F is negative only when c and d lie on the same side of the shifted
			// line, which a bounce needs.
			if ( E*F >= 0 ){				// The two points lie on opposite sides of the cushion line
				continue;
			}
			// K combines eCush with the side distances E and F and the along-line distance D to
			// place the bounce point.
			float K = (eCush*F - E)/(eCush*D);		// eCush is the cushion's coefficient of restitution
			// G fixes the cushion line as x·S.y − y·S.x + G = 0, which is solved for y from x two
			// lines below.
			G = P1.y*S.x - P1.x*S.y;
			// Objects are created before the range test. A rejected candidate is overwritten by
			// the next cushion's, since nRebounds does not advance.
			arrPointsFound[nRebounds] = new Vector2f();
			arrNormals    [nRebounds] = new Vector2f();

			arrPointsFound[nRebounds].x = (S.x * (G - d.y*S.x + d.x*S.y + (d.x*S.x + d.y*S.y)*K)  - K*G*S.y)/K;
			arrPointsFound[nRebounds].y = (arrPointsFound[nRebounds].x*S.y + G) / S.x;
			arrNormals    [nRebounds].x =  walls[j].uNormal.x;
			arrNormals    [nRebounds].y =  walls[j].uNormal.y;
			
			// is P'c within cushion line segment?
			float L = (arrPointsFound[nRebounds].sub(P1)).Dot(S);

			// There isn't a perpendicular from P'c onto PQ?
			if ( !(L > 0 && L*L < P2.sub(P1).Length2()) )
				continue;
			// Only points whose projection falls strictly inside the segment are counted.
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
		// Ball types are taken in enum order from PoolCue, so aCoins[0] is the cue ball and 1–15
		// take the next fifteen types. Each index also gets fresh historical and copy balls;
		// AnalyzeStrokeOutcome restores from the copy after a replay.
		nPickedCoin = -1;
		PoolBall.InitStatics(networkPlay);

		// Reinitialize the ball VBOs when they are in use.
		if ( renderer.supportsVBOs && Settings.useVBOs && (Settings.usingGLES2 || gl11!=null) ){
			ReinitCoinVBOs();
		}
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
		// Network play pins ball and cushion restitution to 0.9 and 0.7 instead of the user's
		// settings.
		e = (networkPlay ? 0.9f : Settings.restitution);
		eCush = (networkPlay ? 0.7f : Settings.poolCushRest);
		PoolBall.InitStatics(networkPlay);
		super.ApplyModifiedSettings();
	  }

	@Override
	void QueryAutoPlay(){
		try{
		// A query made while points are displayed returns to the saved placing or aiming state.
		// From placing or aiming, the state is saved and the query begins; any other state is
		// ignored.
		autoPlayPointCount = 0;
		if(State == GameState.eAutoPlayDisplayPoints){
			SetState(autoPlayReturnState);
			return;
		}
		if(!(State == GameState.ePositionStriker || State == GameState.eShootStriker)) return;
		autoPlayReturnState = State;
		SetState(GameState.eAutoPlayQuery);
		}catch(Exception e){};
		return;
	}

	@Override
	Vector2f GetBaseLinePosition(Vector2f p){
		// The ball-centre limit sits one radius plus 0.2 inside the play edge. In the hexagon
		// case, the allowed area has a vertex on the +y axis and flat sides at walls[4].Pt1.x + dx
		// − surfRadius; dividing by cos30 gives d, its vertex radius. A point outside is moved to
		// where the segment from the centre crosses the edge, and a point inside is returned
		// unchanged.
		final float surfRadius = PoolBall.radius  + 0.2f;
		float dx = 0, dy = 0;
		if(tableShape == GameSelection.PoolTableShapes.六角形){
			if(ballInHand == 1){
				if(p.x > headSpot.x) p.x = headSpot.x;
			}
			dx = 191.5f * (tableScale - 1) * Utils.cos30;
			float d = (walls[4].Pt1.x + dx - surfRadius) / Utils.cos30;
			Vector2f P1 = new Vector2f(0, d), P2 = new Vector2f();
			Vector2f C = new Vector2f(0, 0), Q = new Vector2f();
			for(int i = 0; i < 6; i++){
				P2.x = P1.x * Utils.cos60 - P1.y * Utils.sin60;
				P2.y = P1.x * Utils.sin60 + P1.y * Utils.cos60;
				// Each pass rotates the vertex by 60° to test the next of the six edges. A return
				// of 0 is taken as a crossing, with the crossing point written into Q.
				int ret = LinesIntersect(C, p, P1, P2, Q);
				if(ret == 0) {
					p.CopyOf(Q);
					// In ball-in-hand mode 1 the clipped point is also kept at x ≤ headSpot.x,
					// clipped again along a segment that starts at (headSpot.x, 0).
					if(ballInHand == 1){
						if(p.x > headSpot.x) {
							p.x = headSpot.x; C.x = headSpot.x;
							if(LinesIntersect(C, p, P1, P2, Q) == 0) {
								p.CopyOf(Q);
								return p;
							}
						}
					}
					return p;
				}
				P1.CopyOf(P2);
			}
			return p;
		}
		// Rectangle case: dx and dy grow the 400 × 200 base area by the same amounts as
		// InitializeWalls.
		if(tableScale != 1){ dx = 200.0f * (tableScale - 1); dy = dx / 2;}
		float xmin = -200.0f - dx + surfRadius, xmax = 200.0f + dx - surfRadius;
		float ymin = -100.0f - dy + surfRadius, ymax = 100.0f + dy - surfRadius;
		// |x/y| ≥ 2 means the point lies beyond the 2:1 diagonal, so it reaches the x limit first.
		// Scaling the other coordinate by the same ratio slides it back along the ray from the
		// centre; (250, 50) with xmax = 200 − surfRadius becomes (xmax, 50·xmax/250). y = 0 gives
		// an infinite ratio and takes this branch, while the origin gives NaN and passes
		// unchanged.
		if(Math.abs(p.x / p.y) >= 2.0f){
			if(p.x > xmax) {
				p.y *= xmax / p.x; p.x = xmax;
			} else if(p.x < xmin) {
				p.y *= xmin / p.x; p.x = xmin;
			}
		}else{
			if(p.y > ymax) {
				p.x *= ymax / p.y; p.y = ymax;
			} else if(p.y < ymin) {
				p.x *= ymin / p.y; p.y = ymin;
			}			
		}
		// Ball-in-hand mode 1 also caps x at headSpot.x, in both table shapes.
		if(ballInHand == 1){
			if(p.x > headSpot.x) p.x = headSpot.x;
		}
		return p;
	}

	/**
	 * Returns true when a ball can travel from P1 to P2 without touching another ball or a cushion
	 * end beside the pockets on the y axis. The cue ball and coinIdx are skipped. During a blind
	 * auto-play stroke every path counts as clear.
	 */
	boolean IsCoinPathObstacleFree(Vector2f P1, Vector2f P2, int coinIdx){
		boolean ret;
		if(autoPlayerBlindStroke) return true;
		final float rC = PoolBall.radius;
		final float rO = PoolBall.radius;
		Vector2f u = vector2fFactory.Fetch();
		Vector2f P1O = vector2fFactory.Fetch();
		Vector2f P2O = vector2fFactory.Fetch();

		P2.sub(P1, u);
		float lenP1P2 = u.Length();
		u.x /= lenP1P2; u.y /= lenP1P2;//正規化する
		final float rcro = rC + rO;
		final float rcro1 = rcro - 0.05f;//端点での接触判定は少し小さめの距離で行う
		final float rcro2 = rcro1 * rcro1;
		ret = true;
		int i;
		for(i = 0; i < MAXCOINS; i++){
			if(i == cueBallIdx) continue;
			if(i == coinIdx) continue;
			aCoins[i].pos.sub(P1, P1O);
			aCoins[i].pos.sub(P2, P2O);
			if(P1O.Length2() < rcro2 || P2O.Length2() < rcro2){
				ret = false;
				break;
			}
			float p1odotu = P1O.Dot(u);
			// Balls projecting before P1 or beyond P2 were already handled by the end-point test.
			// Between the ends, a perpendicular distance up to 2r blocks the path.
			if(p1odotu < 0) continue;
			if(p1odotu > lenP1P2) continue;
			if(Math.abs(P1O.Cross(u)) <= rcro){
				ret = false;
				break;
			}
		}
		// Cushion ends within 50 units of x = 0 (the ones beside the middle or y-axis pockets)
		// then block if they lie within one radius of the path line.
		if(ret){//障害物がないとき、壁の端点が経路上にないか調べる
			final float rr = PoolBall.radius;
			final float rr2 = PoolBall.radius * PoolBall.radius;
			for(i = 0; i < 6; i++){//6本の壁を調べる
				walls[i].Pt1.sub(P1, P1O);
				float p1odotu = P1O.Dot(u);
				float chk1 = P1O.Cross(u);
				if(!(p1odotu < 0)){
					if(!(p1odotu > lenP1P2)){
						if(walls[i].Pt1.x > -50.0f && walls[i].Pt1.x < 50.0f){
							if(Math.abs(chk1) <= rr){
								ret = false;
								break;
							}
						}
					}
				}
				walls[i].Pt2.sub(P1, P1O);
				p1odotu = P1O.Dot(u);
				float chk2 = P1O.Cross(u);
				if(!(p1odotu < 0)){
					if(!(p1odotu > lenP1P2)){
						if(walls[i].Pt2.x > -50.0f && walls[i].Pt2.x < 50.0f){
							if(Math.abs(chk2) <= rr){
								ret = false;
								break;
							}
						}
					}
				}
			}
		}
		vector2fFactory.Release(3);
		return ret;		
	}

    /**
     * Returns the cue-ball position and stroke vector in positionAndStroke and records the planned
     * path in autoPlayPoints. It tries ever looser plans: direct pots at 20° then 40° cut limits,
     * combinations through another ball, object-ball banks, cue-ball banks, one 75° pass, a pass
     * ignoring pockets, and a blind stroke. If even that finds no ball, the break-style shot is
     * used.
     */
    @Override
    boolean ComputeAutoplayerStroke(Vector2f positionAndStroke[]) {
        Vector2f S1 = aCoins[cueBallIdx].pos.Clone();
        // Speed estimates use the average of rolling and sliding friction.
        float friction = (PoolBall.friction + PoolBall.slipFric) / 2.0f;
        int i, j;
        int distributer = 7;
        autoPlayPointCount = 0;
        autoPlayerBlindStroke = false;
        Utils.cosf(Utils.DegToRad(20));
        Vector2f[] reboundPoints = new Vector2f[6];
        Vector2f[] reboundNormals = new Vector2f[6];
        Vector2f[] strikerReboundPoints = new Vector2f[6];
        Vector2f[] strikerReboundNormals = new Vector2f[6];

        Vector2f[] tmpPockets = new Vector2f[6];
        // Aim points are pulled in from pocket centres by 2r/1.414 (about r·√2) on each non-zero
        // axis. The corner pocket (208,108) is aimed at (208 − r√2, 108 − r√2), and middle pockets
        // move only in y. On the hexagon each aim point moves 1.5 offsets toward the centre.
        float pocketOffset = (2.0f * PoolBall.radius) / 1.414f; // Aim points moved inward from the pocket centers
        for (i = 0; i < 6; ++i) {
            tmpPockets[i] = new Vector2f();
            if (GameSelection.tableShape == GameSelection.PoolTableShapes.六角形) {
                float pocketDist = pockets[i].Length();
                tmpPockets[i].CopyOf(pockets[i]);
                tmpPockets[i].mulInPlace((pocketDist - 1.5f * pocketOffset) / pocketDist);
            } else {
                if (pockets[i].x < 0) {
                    tmpPockets[i].x = pockets[i].x + pocketOffset;
                } else if (pockets[i].x > 0) {
                    tmpPockets[i].x = pockets[i].x - pocketOffset;
                }
                if (pockets[i].y < 0) {
                    tmpPockets[i].y = pockets[i].y + pocketOffset;
                } else if (pockets[i].y > 0) {
                    tmpPockets[i].y = pockets[i].y - pocketOffset;
                }
            }
        }

        Vector2f BCosP = null;
        Vector2f N = null;
        strokeLoop:
        while (true) {
            Vector2f startLine;
            // Break, blind or fallback shot: the cue ball is placed near headSpot and driven at
            // footSpot. On the break it is offset randomly by up to ±40 in x and ±60 in y, then
            // clamped.
            if (bOpeningShot || breakingShot || autoPlayerBlindStroke) {// Break shot or blind stroke
                startLine = headSpot.Clone();
                if (bOpeningShot || breakingShot) {
                    startLine.Translate2DInPlace(40.0f - (float) (Math.random() * 80.0f),
                            60.0f - (float) (Math.random() * 120.0f));
                }

                BCosP = GetBaseLinePosition(startLine);

                startLine = footSpot.Clone();
                if (bOpeningShot || breakingShot) {
                    startLine.Translate2DInPlace(
                            0, 2.0f - (float) (Math.random() * 4.0f)); // Slight offset
                }
                // The stroke is 1.2–2.2 times the vector to the aim spot. A 205-unit distance
                // gives 246–451, which the final clamp cuts to 200.
                N = (startLine.sub(BCosP)).mul(1.2f + (float) (Math.random()));
                autoPlayPoints[autoPlayPointCount++] = startLine;
                autoPlayPoints[autoPlayPointCount++] = BCosP;
                break;
            }

            // The group start follows tableOpen exactly as in SetNextCameraTarget, and an open
            // table scans 1–15. Ball 8 is skipped while group balls remain.
            int ballStartIdx = 1;
            int ballIgnoreIdx = 8;
            int numLegalBalls = distributer;

            // Set start and range of legal balls that are allowed to be pottable
            if (((tableOpen == 1) && (nCurPlayer == 0)) ||
                    ((tableOpen == 2) && (nCurPlayer == 1))) {// nCurPlayer - 0:Player 1, 1:Player 2
                ballStartIdx = 1;
            } else if (((tableOpen == 1) && (nCurPlayer == 1)) ||
                    ((tableOpen == 2) && (nCurPlayer == 0))) {
                ballStartIdx = 9;
            } else if (tableOpen == 0) {  // Open table
                ballStartIdx = 1;
                numLegalBalls = 15;
            }

            for (i = 0; i < numLegalBalls; ++i) {
                if (aCoins[ballStartIdx + i].eActive == Coin.Status.Active) break;
            }
            // With no active group ball left, the eight ball becomes the only legal target.
            if (i >= numLegalBalls) {
                ballStartIdx = 8; // No own balls left - target the 8-ball
                numLegalBalls = 1;
                ballIgnoreIdx = -1;
            }

            // Squared centre distance of two touching balls, used to reject cue positions that
            // overlap a ball.
            float dee2 = PoolBall.radius + PoolBall.radius;
            dee2 *= dee2;
            // Cut limit in degrees. Each mode runs at 20° and then 40°, because the angle grows by
            // angOfIncidenceMin until it reaches angOfIncidenceMax.
            float angOfIncidence = 20.0f;
            float angOfIncidenceMin = 20.0f;
            float angOfIncidenceMax = 40.0f;
            boolean useIntermediateBall = false;
            boolean useObjectBallWallRebound = false;
            boolean useCueBallWallRebound = false;
            boolean ignorePockets = false;
            angleLoop:
            while (true) { // Loop to progressively increase deviation from straight line of ball to hole
                // The cosine test accepts cuts up to angOfIncidence; at 20° the threshold is about
                // 0.940.
                float minCosineAng = Utils.cosf(Utils.DegToRad(angOfIncidence));
                j = ballStartIdx;
                pottableCoinLoop:
                for (i = 0; i < numLegalBalls; ++j, ++i) {
                    if ((j == ballIgnoreIdx) || (aCoins[j].eActive != Coin.Status.Active)) continue pottableCoinLoop;

                    // In blind-stroke mode the first legal ball is aimed at directly from the
                    // clamped cue position, at a random 1.2–2.2 times strength.
                    if (autoPlayerBlindStroke) {
                        autoPlayPointCount = 0;
                        BCosP = GetBaseLinePosition(S1);
                        N = (aCoins[j].pos.sub(BCosP)).mul(1.2f + (float) (Math.random()));
                        autoPlayPoints[autoPlayPointCount++] = aCoins[j].pos.Clone();
                        autoPlayPoints[autoPlayPointCount++] = BCosP;
                        break angleLoop;
                    }

                    int k;
                    // One bit per pocket marks the pockets already tried for this ball.
                    short pocketBits = 0;

                    pocketLoop:
                    while (true) { // Loop to find next nearest pocket to this coin
                        autoPlayPointCount = 0;
                        k = -1;
                        float distNearest2 = 1.0e20f;
                        float d2;
                        // Picks the nearest untried pocket with a clear path. In object-ball bank
                        // mode the path test is skipped; with ignorePockets neither test applies,
                        // so the last untried index wins.
                        for (int idxPockets = 0; idxPockets < NumPockets(); ++idxPockets) {
                            if (((1 << idxPockets) & pocketBits) != 0) continue;
                            d2 = ((tmpPockets[idxPockets]).sub(aCoins[j].pos)).Length2();
                            // With ignorePockets set, any untried pocket is accepted
                            if ((!ignorePockets) && (d2 >= distNearest2)) continue;
                            if ((!ignorePockets) &&
                                    !(useObjectBallWallRebound ||
                                            IsCoinPathObstacleFree(aCoins[j].pos, tmpPockets[idxPockets], j)))
                                continue;
                            distNearest2 = d2;
                            k = idxPockets;
                        }

                        // Once every pocket has been tried, the search moves to the next legal
                        // ball.
                        if (k == -1) break; // No more pockets
                        pocketBits |= (1 << k);

                        Vector2f P = tmpPockets[k].Clone();
                        // The base arrival speed at the pocket is 4–7.
                        float finalTargetVel = 4.0f + 3.0f * (float) Math.random();
                        int targetBall = j;
                        if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS) {
                            float sk = Settings.eAPSkillLevel.getSkillF();
                            float rndOff = 1.0f + 10.0f * sk * (float) Math.random();
                            // Randomly apply offset along X or Y axis
                            if (((int) (rndOff * 100)) % 2 == 0)
                                P.x += rndOff;
                            else
                                P.y += rndOff;

                            // Randomly set strength of stroke to 20 - 200 % of calculated value
                            finalTargetVel += (5 - (int) (Math.random() * 10)) * finalTargetVel / 5;
                        }
                        autoPlayPoints[autoPlayPointCount] = P;
                        Vector2f P_R = P;
                        float finalTargetVel_R = finalTargetVel;
                        int nCurPoint = -1;
                        // Bank candidates from the ball to the aim point, computed once per
                        // pocket.
                        int numPoints = GetReboundPoints(P_R, aCoins[targetBall].pos, reboundPoints, reboundNormals, targetBall);

                        rebound1:
                        while (true) {// Loop to try if object ball can be stroked directly or
                            // a rebound point of its chosen pocket has to be chosen
                            if (!useCueBallWallRebound)
                                if (useObjectBallWallRebound) {// Try alternatives
                                    autoPlayPointCount = 1; // Leave room for startPoint
                                    // Walks the candidates, skipping any within 8 radii of the
                                    // ball (64·r² in squared terms) or with either leg blocked.
                                    while (++nCurPoint < numPoints) {
                                        if (((aCoins[targetBall].pos).sub(reboundPoints[nCurPoint])).Length2() <
                                                PoolBall.radius * PoolBall.radius * 64.0f)
                                            continue;
                                        if (!IsCoinPathObstacleFree(aCoins[targetBall].pos, reboundPoints[nCurPoint], targetBall))
                                            continue;
                                        if (!IsCoinPathObstacleFree(reboundPoints[nCurPoint], P_R, targetBall))
                                            continue;
                                        // The speed needed leaving the bounce point to reach the
                                        // pocket at the target speed.
                                        float vpost = MinRequiredInitVel(P_R, reboundPoints[nCurPoint], finalTargetVel_R, friction);
                                        Vector2f tmpVec1, tmpVec2;

                                        // Pre-bounce velocity keeps the tangential part and
                                        // divides the normal part by −eCush. A post-bounce normal
                                        // of 0.7 with eCush 0.7 needs −1.0 before the bounce.
                                        tmpVec1 = P_R.sub(reboundPoints[nCurPoint]).UnitVector().mul(vpost); // vpostVec
                                        tmpVec2 = reboundNormals[nCurPoint].mul(tmpVec1.Dot(reboundNormals[nCurPoint])); // component along the cushion normal
                                        tmpVec1 = tmpVec1.sub(tmpVec2).add(tmpVec2.div(-eCush)); // vpreVec

                                        P = reboundPoints[nCurPoint];
                                        autoPlayPoints[autoPlayPointCount] = P;
                                        finalTargetVel = tmpVec1.Length();

                                        break;
                                    }
                                    // With no usable bank point, rebound1 ends and the pocket loop
                                    // moves to the next pocket.
                                    if (nCurPoint >= numPoints) break rebound1; // No more rebound points
                                }

                            Vector2f C, PPlusCMinusB = null;
                            Vector2f C_I = null, P_I = null;
                            float finalTargetVel_I = finalTargetVel;
                            int targetBall_I = targetBall;
                            long distributerBits = 0;
                            // C_I is where another ball must strike the target ball to send it to
                            // P.
                            if ((!useObjectBallWallRebound) && useIntermediateBall) {// Get an intermediate player coin to strike the ball to the chosen rebound point or hole
                                C_I = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[targetBall].pos);
                                P_I = P;
                            }

                            distributerLoop:
                            while (true) {// loop to try if there are alternative pocketTargetCoins/intermediate distributers for this stroke
                                if ((!useObjectBallWallRebound) && useIntermediateBall) {// Try alternatives
                                    autoPlayPointCount = 1; // Leave room for startPoint
                                    PPlusCMinusB = P_I.sub(C_I).UnitVector();
                                    int mostAcuteBall = -1;
                                    float cosPerp = -1.0f;

                                    // Among untried legal balls whose approach to C_I lies within
                                    // the cut limit, the one most aligned with the travel
                                    // direction is chosen.
                                    for (k = ballStartIdx; k < (ballStartIdx + numLegalBalls); ++k) {
                                        if ((k == ballIgnoreIdx) || (k == targetBall_I) ||
                                                ((1 << k) & distributerBits) != 0 || (aCoins[k].eActive != Coin.Status.Active))
                                            continue;

                                        float OCdotPPlusCMinusB = C_I.sub(aCoins[k].pos).UnitVector().Dot(PPlusCMinusB);
                                        if (!(OCdotPPlusCMinusB >= minCosineAng)) continue; // Distributer coin outside angle
                                        if (!(OCdotPPlusCMinusB > cosPerp)) continue;
                                        mostAcuteBall = k;
                                        cosPerp = OCdotPPlusCMinusB;
                                    }
                                    // No candidate sends the search on to the next pocket.
                                    if (mostAcuteBall == -1) continue pocketLoop;
                                    distributerBits |= (1 << mostAcuteBall);

                                    // A blocked path leaves the candidate marked as tried and
                                    // searches again.
                                    if (!IsCoinPathObstacleFree(aCoins[mostAcuteBall].pos, C_I, mostAcuteBall)) continue distributerLoop;

                                    // Recalculate velocity required
                                    float initStrikerVel = MinRequiredInitVel(P_I, aCoins[targetBall_I].pos, finalTargetVel_I, friction);
                                    // Speeds are chained backward: from the target's needed start
                                    // speed, to the striker's pre-collision speed along the line
                                    // of centres, to its incident speed, to its own start speed.
                                    float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(initStrikerVel, mostAcuteBall, targetBall_I);
                                    finalTargetVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, PPlusCMinusB, C_I.sub(aCoins[mostAcuteBall].pos).UnitVector());
                                    initStrikerVel = MinRequiredInitVel(C_I, aCoins[mostAcuteBall].pos, finalTargetVel, friction);

                                    // The striking ball becomes the new target, so the code below
                                    // plans the cue ball's shot at it.
                                    P = C_I;
                                    autoPlayPoints[autoPlayPointCount] = P;
                                    targetBall = mostAcuteBall;
                                    finalTargetVel = initStrikerVel;
                                }

                                // Calculate coin contact position with the object ball when it's struck to the last point
                                C = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[targetBall].pos);
                                // C is the cue-ball-centre position at contact with the current
                                // target, for a shot toward P.
                                autoPlayPoints[++autoPlayPointCount] = C;

                                // Cue-ball bank: bounce points from the cue ball toward C must
                                // meet the cut limit (unless pockets are ignored) and have both
                                // legs clear. The stroke then aims at the bounce point at full
                                // power, maxCuePower·maxCueTipOffset, and CheckActualTrajectory
                                // may rotate it.
                                if (useCueBallWallRebound) {
                                    ++autoPlayPointCount;
                                    Vector2f B = S1;
                                    int nCurPoint1 = -1;
                                    int numPoints1 = GetReboundPoints(C, B, strikerReboundPoints, strikerReboundNormals, 0);
                                    Vector2f RC;

                                    while (++nCurPoint1 < numPoints1) {// Loop to try if cue coin can be stroked via a rebound point
                                        RC = C.sub(strikerReboundPoints[nCurPoint1]).UnitVector();
                                        PPlusCMinusB = P.sub(C).UnitVector();
                                        float OCdotPPlusCMinusB = RC.Dot(PPlusCMinusB);
                                        if ((!ignorePockets) && OCdotPPlusCMinusB < minCosineAng) continue;
                                        if (!IsCoinPathObstacleFree(B, strikerReboundPoints[nCurPoint1], 0))
                                            continue;
                                        if (!IsCoinPathObstacleFree(strikerReboundPoints[nCurPoint1], C, 0))
                                            continue;
                                        float initStrikerVel = MinRequiredInitVel(P, aCoins[targetBall].pos, finalTargetVel, friction);
                                        float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(initStrikerVel, cueBallIdx, targetBall);
                                        float finalStrikerVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, PPlusCMinusB, RC);
                                        float vpost = MinRequiredInitVel(C, strikerReboundPoints[nCurPoint1], finalStrikerVel, friction);
                                        Vector2f tmpVec1, tmpVec2;

                                        tmpVec1 = RC.UnitVector().mul(vpost); // vpostVec
                                        tmpVec2 = strikerReboundNormals[nCurPoint1].mul(tmpVec1.Dot(strikerReboundNormals[nCurPoint1])); // component along the cushion normal
                                        tmpVec1 = tmpVec1.sub(tmpVec2).add(tmpVec2.div(-eCush)); // vpreVec
                                        autoPlayPoints[autoPlayPointCount++] = strikerReboundPoints[nCurPoint1];
                                        MinRequiredInitVel(strikerReboundPoints[nCurPoint1], B, tmpVec1.Length(), friction);
                                        BCosP = B;
                                        N = strikerReboundPoints[nCurPoint1].sub(B).UnitVector();
                                        N = N.mul(maxCuePower * maxCueTipOffset);
                                        autoPlayPoints[autoPlayPointCount++] = B;
                                        CheckActualTrajectory(N, cueBallIdx, C);
                                        break angleLoop;
                                    }

                                } else {
                                    // Find Kiss Angle
                                    Vector2f S2 = S1.Clone();

                                    Vector2f CP = (P.sub(C)).UnitVector();
                                    Vector2f CPNormal = CP.UnitNormal();

                                    // Pairs of (distance back along the shot line, sideways
                                    // offset) for placing a cue ball in hand behind C. kiss.length
                                    // / 2 reads 13 complete pairs.
                                    int[] kiss = new int[]{
                                            20, 0,
                                            20, -10,
                                            20, 10,
                                            40, 0,
                                            40, -10,
                                            40, 10,
                                            10, 40,
                                            30, 60,
                                            0, 60,
                                            -20, 60,
                                            20, 60,
                                            -40, 60,
                                            40, 12,
                                            0,
                                    };
                                    // A cue ball already on the table is tried only at its real
                                    // position; a ball in hand tries all 13 pairs.
                                    int kissItrs = 1;  // kiss combos to try
                                    if (aCoins[cueBallIdx].eActive == Coin.Status.RePosition)
                                        kissItrs = kiss.length / 2; // kiss combos to try while cue-ball needs to be repositioned

                                    for (int curPair = 0; curPair < kissItrs; ++curPair) {
                                        if (aCoins[cueBallIdx].eActive == Coin.Status.RePosition) {
                                            // S2 = C − back·CP + side·normal, then clamped; the
                                            // first pair places it 20 units straight behind C,
                                            // away from the pocket.
                                            S2 = C.sub(CP.mul((float) kiss[curPair * 2]));
                                            // The odd entries give the sideways shift.
                                            S2.addInPlace(CPNormal.mul((float) kiss[curPair * 2 + 1]));
                                            S2 = GetBaseLinePosition(S2);
                                        }
                                        Vector2f CS2 = (C.sub(S2)).UnitVector();
                                        float cosVal = CS2.Dot(CP); // Incidence angle cos for CS2 (cue position position with respect to C) and CP (unit vector from object ball to the pocket)
                                        if ((!ignorePockets) && !(cosVal >= minCosineAng))
                                            continue; // Particular cue contact point with object ball coin not feasible

                                        // Ensure nothing is on the cue position
                                        for (k = 1; k < MAXCOINS; ++k)
                                            if (aCoins[k].eActive == Coin.Status.Active)
                                                if ((S2.sub(aCoins[k].pos).Length2()) < dee2)
                                                    break;
                                        // The scan stops below MAXCOINS only when an active object
                                        // ball overlaps S2.
                                        if (k != MAXCOINS)
                                            continue; // Can't place cue ball there
                                        // Check if path is obstacle-free
                                        if (!IsCoinPathObstacleFree(S2, C, cueBallIdx))
                                            continue; // Ball picked would be in the path

                                        float initStrikerVel = MinRequiredInitVel(P, aCoins[targetBall].pos, finalTargetVel, friction);

                                        if (!useCueBallWallRebound) {
                                            if (!useIntermediateBall) {
                                                if (!ignorePockets) {
                                                    Vector2f startVec = CP.mul(initStrikerVel);
                                                    // The direct pot is simulated. A non-zero returned
                                                    // angle rotates C about the target ball by that
                                                    // angle, and both directions are recomputed.
                                                    float returnVal = CheckActualTrajectory(startVec, targetBall, P_R);
                                                    if (returnVal != 0) {
                                                        Vector2f tmpVec = C.sub(aCoins[targetBall].pos);
                                                        tmpVec.Rotate2DInPlace(returnVal).add(aCoins[targetBall].pos, C);
                                                        CS2 = (C.sub(S2)).UnitVector();
                                                        CP = (P.sub(C)).UnitVector();
                                                    }
                                                }
                                            }
                                        }

                                        // Chains the target's needed start speed back through the
                                        // collision to the cue ball's start speed from S2.
                                        float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(initStrikerVel, cueBallIdx, targetBall);
                                        float finalStrikerVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, CP, CS2);
                                        initStrikerVel = MinRequiredInitVel(C, S2, finalStrikerVel, friction);

                                        BCosP = S2;
                                        autoPlayPoints[++autoPlayPointCount] = S2;
                                        ++autoPlayPointCount;
                                        autoPlayPoints[autoPlayPointCount - 1] = S2;
                                        if (autoPlayPointCount == 2) {
                                            N = (CS2.mul(maxCuePower * maxCueTipOffset * 0.75f));
                                            setCueTipImpactOffset(128, 32, false);
                                            break angleLoop;
                                        }

                                        if (aCoins[cueBallIdx].eActive == Coin.Status.RePosition) {
                                            // A cue ball placed from hand is struck at a fixed
                                            // 0.65 of full power with a centred tip; with the
                                            // constructor's limits that is 0.65·1.25·125 ≈ 101.6.
                                            N = (CS2.mul(maxCuePower * maxCueTipOffset * 0.65f));
                                            setCueTipImpactOffset(128, 128, false);
                                            break angleLoop;
                                        }

                                        // Otherwise the strength is the computed cue-ball speed
                                        // divided by 0.16.
                                        N = (CS2.mul(initStrikerVel / ((autoPlayerBlindStroke) ? 0.1f : 0.16f)));
                                        setCueTipImpactOffset(128, 100, false);
                                        break angleLoop;
                                    }

                                }
                                if (useObjectBallWallRebound) break;
                                if (useIntermediateBall) continue distributerLoop;
                                continue pocketLoop;
                            }

                        }
                    }

                }
                // After a mode's last angle, the flags escalate in a fixed order: combination,
                // object-ball bank, cue-ball bank, one 75° direct pass, a pass ignoring pockets,
                // then blind stroke. Each restarts at its minimum angle.
                if (!(angOfIncidence < angOfIncidenceMax)) {
                    if ((!useCueBallWallRebound) && (!useObjectBallWallRebound) && (!useIntermediateBall) && (!ignorePockets)) {
                        useIntermediateBall = true;
                        angOfIncidence = angOfIncidenceMin;
                        continue angleLoop;
                    } else if ((!useCueBallWallRebound) && (!useObjectBallWallRebound) && (!ignorePockets)) {
                        useObjectBallWallRebound = true;
                        useIntermediateBall = false;
                        angOfIncidence = angOfIncidenceMin;
                        continue angleLoop;
                    } else if (!useCueBallWallRebound) {
                        useCueBallWallRebound = true;
                        useObjectBallWallRebound = false;
                        useIntermediateBall = false;
                        angOfIncidence = angOfIncidenceMin;
                        continue angleLoop;
                    } else if (angOfIncidence < 75.0f) {
                        useCueBallWallRebound = false;
                        useObjectBallWallRebound = false;
                        useIntermediateBall = false;
                        angOfIncidence = 75.0f;
                        angOfIncidenceMax = angOfIncidence;
                        angOfIncidenceMin = angOfIncidence;
                        continue angleLoop;
                    } else if (!ignorePockets) {
                        ignorePockets = true;
                        useCueBallWallRebound = false;
                        useObjectBallWallRebound = false;
                        useIntermediateBall = false;
                        angOfIncidence = 75.0f;
                        angOfIncidenceMax = angOfIncidence;
                        angOfIncidenceMin = angOfIncidence;
                        continue angleLoop;
                    } else if (!autoPlayerBlindStroke) {
                        autoPlayerBlindStroke = true;   // Blind stroke only once
                        useCueBallWallRebound = false;
                        useObjectBallWallRebound = false;
                        useIntermediateBall = false;
                        angOfIncidence = angOfIncidenceMin = 20.0f;
                        continue angleLoop;
                    }
                    // Only when the blind stroke also fails does the outer loop restart; its first
                    // branch then builds the break-style shot.
                    continue strokeLoop;
                }
                angOfIncidence += angOfIncidenceMin;
            }
            break strokeLoop;
        }

        // Clamp velocity to max possible for a playing shot
        float finalv2 = N.Length2();
        // Stroke length is capped at 200; a 300-unit vector is scaled to 200 in the same
        // direction.
        if (finalv2 > (200 * 200)) {
            float f = 200 * 200;
            N = N.UnitVector().mul(Utils.sqrtf(f));
        }

        positionAndStroke[0] = BCosP;
        positionAndStroke[1] = N;
        return true;
    }

    /**
     * Simulates a shot of ballIdx along startVector, rotating it by small angles until the
     * trajectory reaches targetPos. A centre hit is tried first, then two side-english offsets. On
     * success, startVector is overwritten with the working vector and its angle is returned in
     * radians. The shared simulation settings are swapped in and restored afterwards.
     */
    protected float CheckActualTrajectory(Vector2f startVector, int ballIdx, Vector2f targetPos) {
        float retAng = 0.0f, ang, theta, angIncr;
        int useEnglish;
        int i;

        Vector2f startPos = aCoins[ballIdx].pos.Clone();
        Vector2f tmpVec1 = new Vector2f();
        int oldPickedCoin;
        Settings.CollisionVector oldCollisionVectorSettings;

        oldPickedCoin = nPickedCoin;
        nPickedCoin = ballIdx;
        oldCollisionVectorSettings = Settings.eCollisionVector;
        Settings.eCollisionVector = Settings.CollisionVector.Short;
        collectTrajPts = false;
        int oldMaxTrajFrames = maxTrajFrames;
        maxTrajFrames = 100;
        checkSpecificTrajPos = true;
        specificTrajPosReached = false;
        specificTrajPos.CopyOf(targetPos);
        try {
            useEnglishLoop:
            for (useEnglish = 0; useEnglish < 3; ++useEnglish) {
                switch (useEnglish) {
                    case 0:
                        setCueTipImpactOffset(128, 128, true);
                        break;  // Center ball
                    case 1:
                        setCueTipImpactOffset(56, 128, true);
                        break;
                    default:
                        setCueTipImpactOffset(200, 128, true);
                        break;
                }
                theta = Utils.DegToRad(20.0f);
                angIncr = Utils.DegToRad(0.2f);

                for (i = 0, ang = 0.0f; ang <= theta; ++i) {
                    // Angles zigzag outward in 0.2° steps (0, +0.2, −0.2, +0.4, −0.4 …) until the
                    // angle exceeds 20°.
                    ang += (i & 0x01) == 0 ? -1.0f * i * angIncr : 1.0f * i * angIncr;
                    tmpVec1.CopyOf(startVector);
                    tmpVec1.Rotate2DInPlace(ang);
                    strokePt = startPos.add(tmpVec1);

                    CalculateTrajectory();
                    if (specificTrajPosReached) {
                        startVector.CopyOf(tmpVec1);
                        retAng = ang;
                        break useEnglishLoop;
                    }
                }
            }
        } catch (Exception e) {
            String sss = e.getMessage();
            sss.length();
        }

        // The settings changed above are restored whether or not a path was found.
        checkSpecificTrajPos = false;
        specificTrajPosReached = false;
        maxTrajFrames = oldMaxTrajFrames;
        collectTrajPts = true;

        nPickedCoin = oldPickedCoin;
        Settings.eCollisionVector = oldCollisionVectorSettings;
        return retAng;
    }

    @Override
    void Render3DOverlays(long ticks) {    // Redraw the coins over the stroke overlay
        // While aiming at a stroke predicted to hit a ball, the target inset is redrawn on top of
        // the stroke overlay.
        if (State == GameBoard.GameState.eShootStriker && bStroke && nStrokeCollCoin >= 0) {
            DrawCoins(true);
        }
    }

    void ApplyBallTextureTransform(int idx) { // Selects the idx-th of 16 ball images stacked vertically, mirrored horizontally
        float sIncr = 1.0f;
        float tIncr = 1.0f / 16.0f;
        gl.glLoadIdentity();
        // Example: idx 3 maps the t coordinate onto 0.1875–0.25.
        gl.glTranslatef(sIncr, idx * tIncr, 0);
        gl.glScalef(-sIncr, tIncr, 1.0f);
    }

	void ApplyBallTextureTransformES2(int idx) {
		float sIncr = 1.0f, tIncr = 0.0625f;
		// The four values mirror the GLES1 transform: scale (−1, 1/16) and translate (1, idx/16).
		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, tIncr, sIncr, idx * tIncr);
	}

	/** Draw the target ball (in the corner of the screen) - ES2 version. */
	void DrawTargetBallES2(int idx) {
		// The inset is 80/854 of the larger screen side, e.g. 119 pixels on 1280 × 720. The
		// viewport is stretched to the screen's aspect ratio (211 × 119 there) and shifted left by
		// half the extra width. The ball therefore fills a square at the left edge, just below the
		// score panel.
		int size = Math.max(renderer.clientHeight, renderer.clientWidth);
		size = 80 * size / 854;
		int	nEffClientWidth = size, nEffClientHeight = size;
		if (renderer.clientHeight > renderer.clientWidth) {
			nEffClientHeight = nEffClientHeight * renderer.clientHeight / renderer.clientWidth;
		} else {
			nEffClientWidth = nEffClientWidth * renderer.clientWidth / renderer.clientHeight;
		}
		int yOff = (int) (renderer.clientHeight - (ScorePanelLeft != null && ScorePanelLeft.getVisibility() == View.VISIBLE ? ScorePanelLeft.getHeight() : 0) - 5.0f * renderer.fContentScaleFactor);
		GLES20.glViewport(-(nEffClientWidth - size)/2, yOff - (nEffClientHeight + size)/2, nEffClientWidth, nEffClientHeight);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		Shaders.pushModelView();
		MatrixF.setIdentityM(Shaders.mvMatrix.f);
		float fAlpha = 10, fStart = 20;
		// In landscape the camera moves back in proportion to the wider viewport.
		if (nEffClientWidth > nEffClientHeight) {
			fAlpha = fAlpha * nEffClientWidth / nEffClientHeight;
			fStart = fStart * nEffClientWidth / nEffClientHeight;
		}
		Shaders.gluLookAt(0, fAlpha, fStart, 0, 0, 0, 0, 1, 0);
		float lightPos[] = float4Factory.FetchInit(0, 1000.0f, -1000.0f, 0);
		Shaders.computeEyeSpaceLightDir(lightPos);
		float4Factory.Release(1);
		GLES20.glUniform3fv(Shaders.gamePieceShader.lightingDirectionUniform, 1, Shaders.adjustedLightDir, 0);
		ApplyBallTextureTransformES2(idx);
		// The y flip is applied before the matrices are sent to the shader.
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
		// w = 0 makes this a directional light; (0, 1, −1) points the same way as the ES2
		// version's (0, 1000, −1000).
		float lightPos[] = float4Factory.FetchInit(0, 1.0f, -1.0f, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);
		// This returns the light position vector taken from the pool just above; the ES2 variant
		// releases its vector the same way.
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
		// Switches from the scene shader to the game-piece shader and enables its three
		// attributes. At the end it restores the scene shader and its two attributes, so later
		// scene drawing finds its state intact.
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
		// The inset gets no reflection cube map; table balls get one only when ball reflections
		// are on.
		if (collTargetOnly) {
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
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Coin.coinTexIDs[aCoins[cueBallIdx].textureIdx]); // ball textures

		// The inset uses a brighter ambient (0.52 against 0.38) and its own light, and is skipped
		// when the stroke target is the cue ball.
		if (collTargetOnly) {
			GLES20.glUniform3f(Shaders.gamePieceShader.ambientColorUniform, 0.52f, 0.52f, 0.52f);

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
		// GLES1 draws reflections with hardware reflection texgen when available, otherwise by
		// feeding normals as cube-map coordinates. Both need cube-map support and at least two
		// texture units.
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
		// Without a ball atlas, texturing is switched off here and back on at the end.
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

		// The texture matrix is reset, so drawing afterwards does not inherit the last ball's row
		// transform.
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
		// The cue ball uses atlas row 0: the full row with trainingCueBall set, otherwise its
		// first quarter (height 1/64). Balls 1–15 use rows 1–15.
		GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, Settings.trainingCueBall ? tIncr : tIncr / 4, sIncr, 0.0f);
		aCoins[cueBallIdx].Render(gl, false, true);
		for (int i = 1; i < MAXCOINS; i++) {
			GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, tIncr, sIncr, i * tIncr);
			aCoins[i].Render(gl, false, true);
		}
	}

	protected void DrawBalls() {
		float sIncr = 1.0f, tIncr = 0.0625f;
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		// GLES1 counterpart of DrawBallsES2, using the texture matrix instead of the uniform.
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
		((GL11ExtensionPack)gl).glTexGeni(GL11ExtensionPack.GL_TEXTURE_GEN_STR, GL11ExtensionPack.GL_TEXTURE_GEN_MODE, GL11ExtensionPack.GL_REFLECTION_MAP);	// Reflect those Coordinates
		gl.glEnable(GL11ExtensionPack.GL_TEXTURE_GEN_STR);					// Enable Auto Tex Coords For Texture Unit 1
		gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);	// Hook In The Texture
		// Texture-matrix edits here go to unit 1, the active unit, and rotate the generated
		// reflection coordinates by the negative camera pitch and yaw. DrawBalls then edits unit
		// 0's matrix after the switch back.
		gl.glMatrixMode(GLES20.GL_TEXTURE);										// Goto texture matrix
		gl.glLoadIdentity();													// Reset before adding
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
		gl.glDisable(GL11ExtensionPack.GL_TEXTURE_GEN_STR);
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
		// Each ball's rotation matrix becomes unit 1's texture matrix, so its reflection lookup
		// turns with the ball; unit 0 then gets the ball's atlas row.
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
		// The line runs from the tip position back by cueTipOffset along the cue axis, so its
		// length shows how far the cue is drawn back.
		final FloatBuffer fbV = Mesh.meshGPQA.verticesBuf;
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
		// Finds where the cue line from the contact point through cueP2 crosses the rails at x =
		// ±200·tableScale or z = ±100·tableScale. It raises the tilt so the cue clears a point 8
		// units above ball base height there. Example: climbing 10 units over 100 units of
		// horizontal distance needs atan 0.1 ≈ 5.7°.
		float x = 0.0f, z = 0.0f, maxX = 200.0f * tableScale, minZ = 100.0f * tableScale;
		
		if (cueP2.x <= -maxX || cueP2.x >= maxX) {
			x = (cueP2.x <= 0 ? -maxX : maxX);
			z = (cuePt.z + (cueP2.z - cuePt.z) * (x - cuePt.x) / (cueP2.x - cuePt.x));
		}
		// The z crossing is used when no x crossing was found or the x crossing lies beyond the
		// long sides.
		if ((cueP2.z <= -minZ || cueP2.z >= minZ) && (z == 0f || z < -minZ || z > minZ)) {
			z = (cueP2.z <= 0 ? -minZ : minZ);
			x = (cuePt.x + (cueP2.x - cuePt.x) * (z - cuePt.z) / (cueP2.z - cuePt.z));
		}
		if (x != 0) {
			x -= cuePt.x;
			z -= cuePt.z;
			float overRail = aCoins[cueBallIdx].boardBaseY + 8.0f - cuePt.y;
			float tiltFloat = Utils.RadToDeg(Utils.atanf(overRail / Utils.sqrtf(x*x + z*z)));
			// This method only raises the tilt, and it recomputes the cue end points with the new
			// tilt.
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
		// Checks every other Active or ActiveInWell ball whose projection on the cue lies between
		// −r and the cue's far end and whose distance from the cue axis is under 3 + r. For each
		// such ball the elevation is raised to pass over it, and the cue direction is recomputed
		// before the next ball. The rail check follows.
		Vector3f		Pu = vector3fFactory.Fetch(), axis = vector3fFactory.Fetch(), v = vector3fFactory.Fetch();
		float 			fCueLen = cueTipOffset + cueLength, dPu, dCu2;
		// Determine unit vector for cue = Cu
		cueP2.sub(Pu, ptC).NormalizeInPlace();
		float r_dash2 = 3 + PoolBall.radius;
		r_dash2 = r_dash2 * r_dash2;
		v.y = aCoins[cueBallIdx].boardBaseY + aCoins[cueBallIdx].centerOffset - ptC.y;
		for (int i = 0; i < MAXCOINS; ++i) {
			final Coin coin = aCoins[i];
			if (idx == i || (coin.eActive != Coin.Status.Active && coin.eActive != Coin.Status.ActiveInWell))
				continue;
			v.x = coin.pos.x - ptC.x;
			v.z = coin.pos.y - ptC.z;
			// See if its projection on the cue lies along the cue stick
			float Pu_Cu = v.Dot(Pu);	// Positive projection means pointing in direction of cue
			if (Pu_Cu <= -PoolBall.radius || Pu_Cu >= fCueLen)
				continue;
			// Get closest point on axis to coin
			Pu.mul(axis, Pu_Cu).subInPlace(v);
			// If it is within the turning radius tilt the stick; otherwise don't
			dCu2 = axis.Length2();
			if (dCu2 >= r_dash2)
				continue;
			float r_dash = r_dash2 - dCu2 + axis.y*axis.y;
			if (r_dash < 0)
				continue;
			dPu = v.Length();
			// Elevation = asin(√r_dash / distance) − asin(cueTipB / distance), converted to
			// degrees, which allows for the tip's height on the ball.
			float newCueElevAng = Utils.RadToDeg(Utils.asinf(Utils.sqrtf(r_dash)/dPu) - Utils.asinf(cueTipB/dPu));
			setCueTiltF(newCueElevAng, false);
			CalculateCueEndPoints(nOrigCueRotX, nOrigCueRotY, ptC);
			cueP2.sub(Pu, ptC).NormalizeInPlace();
		}
		vector3fFactory.Release(3);

		// See if the stick impinges on the rail and raise height if it does
		PositionCueStickAboveRail(ptC, nOrigCueRotX, nOrigCueRotY);
	}

	protected void RenderPocketPointer()
	{
		if (Settings.usingGLES2)
		{
			// Selects the pointer image's area of the shared texture; RenderBoard binds the
			// pointer mesh arrays before calling this.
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
		// Draw order: cloth tinted by curClothColor, marker overlays, shadows, cushions tinted the
		// same, called-pocket and called-ball pointers, then the cue stick.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[0]);
		GLES20.glUniform4f(Shaders.sceneShader.colorUniform, curClothColor[0],
				curClothColor[1], curClothColor[2], curClothColor[3]);
		RenderComponentES2(tableMesh, 0, true, false);

		// && binds tighter than ||, so the patch shows when showBaulk is set, or in ball-in-hand
		// mode 1 while the cue ball awaits placement.
		boolean showBall = (showBaulk || ballInHand == 1 && aCoins[cueBallIdx].eActive == Coin.Status.RePosition);
		if (showDMark || showBall)
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[5]);
			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
			// Markers draw without depth test or depth writes, blended additively with weight (1 −
			// destination alpha).
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthMask(false);
			GLES20.glEnable(GLES20.GL_BLEND);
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
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
				if(tableShape == GameSelection.PoolTableShapes.六角形)
				{
					// The 1.25 z stretch comes after the D fan, so on the hexagonal table it
					// lengthens only the ball-in-hand patch drawn next.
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
			// Face culling is off so the pointer shows from both sides.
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
				// The called-ball pointer floats 15 units above the ball, flattened to 0.6 height.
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
		// The GLES1 path mirrors RenderBoardES2, using texture-matrix calls where the ES2 path
		// sets uniforms.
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
		// The cue is drawn while the local player aims, or during a network or computer stroke
		// animation, and only while the cue ball is Active.
		if ((State == GameState.eShootStriker
				|| State == GameState.eNetworkPlayerActive && bStroke
				|| State == GameState.eAutoPlayAnimateStroke && bStroke)
				&& aCoins[cueBallIdx].eActive == Coin.Status.Active)
		{
			Vector2f xAxis = vector2fFactory.FetchInit(1, 0);
			Vector2f strikeDir = vector2fFactory.Fetch();
			Vector2f tmp2 = vector2fFactory.Fetch();

			// For a remote or computer shot, direction and draw-back come from strokePt. A stroke
			// point 100 units away with maxCuePower 1.25 shows the cue drawn back 80.
			if (!selfPlayer)
			{
				strokePt.sub(aCoins[cueBallIdx].pos, strikeDir);
				cueTipOffset = strikeDir.Length();
				if (cueTipOffset > 0) strikeDir.mulInPlace(1 / cueTipOffset);
				cueTipOffset /= maxCuePower;
			}
			else
			{
				// The local player's aim comes from cueTarget in camera-relative terms and is
				// rotated into table coordinates by the camera yaw, or by the bird's-eye rotation.
				cueTarget.sub(aCoins[cueBallIdx].pos, strikeDir);
				strikeDir.Normalize();
			}
			tmp2.CopyOf(strikeDir);
			if (selfPlayer) tmp2.Rotate2DInPlace(Utils.DegToRad(birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY));
			Vector3f rd = vector3fFactory.FetchInit(tmp2.x, 0, tmp2.y);
			Vector3f tipPos = vector3fFactory.Fetch();

			GetRelativeCueTipImpactPoint(tipPos, rd,
					aCoins[cueBallIdx].pos, (aCoins[cueBallIdx].boardBaseY + PoolBall.radius));
			// Cue yaw in degrees from the +x axis, signed by the cross product. For the local
			// player the camera yaw is subtracted back out.
			float ang = Utils.RadToDeg(Utils.acosf(Math.max(-1, Math.min(1, xAxis.Dot(strikeDir)))));
			if (xAxis.Cross(strikeDir) < 0) ang = -ang;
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

			vector3fFactory.Release(2);

			//For the self player, bring the camera behind the cue ball after it was repositioned
			if (selfPlayer)
			{
				// After the cue ball was placed, the camera swings behind it toward the next
				// target. The flag is cleared below, so this happens once.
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
						// The stroke point lies maxCuePower·cueTipOffset from the ball along the
						// aim (1.25 × 80 = 100 units); the remote branch above inverts this.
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

			ballRepositioned = false;

			vector2fFactory.Release(3);
		}

		// The texture transform is reset to identity for the drawing that follows.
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
		// Rails use the border texture in slot 1 and mesh slot 2.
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

		// Players go round-robin into teams; with two teams, players 0, 1, 2 and 3 join teams 0,
		// 1, 0 and 1.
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
		// For one ball (nCoinNo ≥ 0) or all balls, finds the earliest cushion or jaw-corner
		// contact this step. The hit goes into tc0, o1 and o2 only when it is earlier than the one
		// already stored there.
		int iStrt, iEnd;
		Vector2f vTmp = vector2fFactory.Fetch(), vTmp2 = vector2fFactory.Fetch(), unitV = vector2fFactory.Fetch();
		boolean unitVcalculated;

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

			// Four sign bits: vx ≥ 0 adds 1, vy ≥ 0 adds 2, x ≥ 0 adds 4, y ≥ 0 adds 8. The sum
			// selects one of sixteen bits, and each wall's mask lists the combinations it is
			// tested under. A ball at (50, −30) moving (−1, −2) gives 4, so only walls with bit
			// 0x0010 are tested.
			int collPattern = (aCoins[i].vel.x >= 0 ? 1 : 0) + (aCoins[i].vel.y >= 0 ? 2 : 0)
					+ (aCoins[i].pos.x >= 0 ? 4 : 0) + (aCoins[i].pos.y >= 0 ? 8 : 0);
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
							// The contact point on the wall is the centre at t1 minus one radius
							// along the normal. It counts only if it lies between Pt1 and Pt2.
							vTmp.x = aCoins[i].pos.x + aCoins[i].vel.x * t1
									- 1 * walls[j].uNormal.x * PoolBall.radius;
							vTmp.y = aCoins[i].pos.y + aCoins[i].vel.y * t1
									- 1 * walls[j].uNormal.y * PoolBall.radius;

							walls[j].Pt2.sub(walls[j].Pt1, vTmp2);
							vTmp.subInPlace(walls[j].Pt1);
							float dt = vTmp2.Dot(vTmp);

							if (dt > 0 && vTmp2.Length2() > vTmp.Length2())
							{
								// point of collision with the wall lies within the x,y ranges of the
								// wall
								tc0 = t1;
								o1 = i;
								// Cushion and jaw hits are encoded as MAXCOINS + wall index, which
								// ResolveCoinWallCollision decodes.
								o2 = MAXCOINS + j; //Wall collision
							}
						}
					}
				}

				//Check for collision with corners
				if (j < 6)
				{
					// Only walls 0–5 have their end corners tested, filtered by the separate
					// corner masks.
					if ((walls[j].collisionPatternPt1 & collPattern) != 0)
					{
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

	protected void CheckWallCornerCollision(int i, Vector2f unitV, Vector2f corner, int wIdx,
											Vector2f tmp2, Vector2f tmp)
	{
		// Ray-circle test: cq is the corner's perpendicular offset from the line of travel, and a
		// hit needs |cq| < r. tmp becomes the centre's travel to contact, the projection minus
		// √(r² − cq²). t1 is that distance over the speed along the direction; a corner straight
		// ahead at 10 units gives (10 − r)/speed.
		corner.sub(aCoins[i].pos, tmp2);
		float cq = tmp2.Cross(unitV);
		float _T = PoolBall.radius * PoolBall.radius - cq * cq;
		if (_T <= 0) return;

		unitV.mul(tmp2.Dot(unitV), tmp);
		unitV.mul(Utils.sqrtf(_T), tmp2);
		tmp.subInPlace(tmp2);

		float t1 = tmp.Dot(unitV) / aCoins[i].vel.Dot(unitV);
		t1 = (int) (1000 * t1);
		t1 *= 0.001f;

		if (t1 >= 0 && t1 < tc0)
		{
			tc0 = t1;
			o1 = i;
			// Corners are encoded after all walls: MAXCOINS + walls.length + 2·wall for Pt1, or
			// 2·wall + 1 for Pt2.
			o2 = MAXCOINS + walls.length + wIdx;
			aCoins[i].pos.add(tmp, cornerCollPt);
		}
	}

	@Override
	public void ResolveCoinWallCollision()
	{
		// Applies the hit encoded in o2 to the ball in o1, as recorded by CheckCoinWallCollision;
		// tmp3 and tmp4 are scratch vectors for the spin terms.
		Vector2f tmp1 = vector2fFactory.Fetch();
		Vector2f tmp2 = vector2fFactory.Fetch();
		Vector3f tmp3 = vector3fFactory.Fetch();
		Vector3f tmp4 = vector3fFactory.Fetch();		
		Vector3f N = vector3fFactory.Fetch();
		
		// Decoding example with 16 balls and 24 walls: o2 = 47 becomes 31, which is past the
		// walls, so 7 remains, giving wall 3, odd, Pt2.
		o2 -= MAXCOINS;
		
		if (o2 < walls.length)
		{
			float vnorm = aCoins[o1].vel.Dot(walls[o2].uNormal);
			// The normal component is reversed and scaled by eCush: vnorm −10 with eCush 0.7 gives
			// vrebound −17, leaving +7 along the normal.
			float vrebound = vnorm * (1f + eCush);
			
			walls[o2].uNormal.mul(vrebound, tmp1);
			tmp2.CopyOf(aCoins[o1].vel);
			aCoins[o1].vel.subInPlace(tmp1);
			// Cushion friction: contact slip is the pre-impact tangential velocity plus the spin
			// term. A friction impulse proportional to the normal impulse, capped at the slip
			// speed, opposes it. The 2.5/r factor turns that impulse into spin for a solid sphere
			// (I = 2/5·m·r²).
			float mu = 0.8f * PoolBall.slipFric;
			walls[o2].uNormal.mul(vnorm, tmp1);
			tmp2.subInPlace(tmp1);
			N.x = walls[o2].uNormal.x;
			N.y = 0;
			N.z = walls[o2].uNormal.y;
			aCoins[o1].angVel.Cross(tmp3, N).mulInPlace(-PoolBall.radius);
			tmp3.x += tmp2.x;
			tmp3.z += tmp2.y;
			float vc_len2 = tmp3.Length2();
			
			if (vc_len2 > 0)
			{
				vc_len2 = Utils.sqrtf(vc_len2);
				tmp3.mulInPlace(1f / vc_len2);
				float f1 = mu * vrebound; 
				
				if (f1 < -vc_len2)
					f1 = -vc_len2;
				
				aCoins[o1].vel.x += f1 * tmp3.x;
				aCoins[o1].vel.y += f1 * tmp3.z;
				tmp3.Cross(tmp4,N).mulInPlace((2.5f * f1) / PoolBall.radius);					
				aCoins[o1].angVel.addInPlace(tmp4);				
			}
			
			// These flags make the next velocity update apply sliding friction.
			aCoins[o1].isSlipping = true;
			aCoins[o1].impact = true;
		}
		else
		{
			o2 -= walls.length;
			
			int wallIdx = o2 / 2;			
			
			if ((o2 % 2) == 0)
				walls[wallIdx].Pt1.sub(cornerCollPt,tmp1);
			else
				walls[wallIdx].Pt2.sub(cornerCollPt,tmp1);
			
			tmp1.Normalize();
			// Corner hits reflect along the line from the contact centre to the corner with the
			// same eCush scaling and no spin change.
			tmp1.mulInPlace(aCoins[o1].vel.Dot(tmp1) * (1f + eCush));
			aCoins[o1].vel.subInPlace(tmp1);
			
			aCoins[o1].isSlipping = true;
			aCoins[o1].impact = true;
		}
		
		vector2fFactory.Release(2);
		vector3fFactory.Release(3);
	}	

	@Override
	protected void setCueTipImpactOffset(int a, int b, boolean aMajor) 
	{		
		// Tip offsets are scaled to the ball radius; callers in this class pass 128 for a centred
		// hit.
		setCueTipImpactOffset(a, b, aMajor, PoolBall.radius);
	}

	@Override
	protected void ApplyCueImpulse(int pickedCoin)
	{
		// Turns the stroke vector into launch velocity and spin. The stroke is tilted down by
		// fCueTilt, and V = 2·|S1| / (4/3 + 2.5·x2/r²) falls as the tip moves off centre. V is
		// then scaled by 0.175 on the opening shot and 0.1333 otherwise. A level 100-unit stroke
		// with all tip offsets 0 gives V = 150, hence 20.0, or 26.25 on the break.
		boolean openingShot = bOpeningShot;
		Coin coin = aCoins[pickedCoin];
		Vector3f S = vector3fFactory.FetchInit(strokePt.x - coin.pos.x, 0, strokePt.y - coin.pos.y);
		Vector3f S1 = vector3fFactory.Fetch();
		Vector3f J = vector3fFactory.Fetch();
		float slen = S.Length();
		
		// A zero-length stroke or a timed-out shot leaves the ball at rest.
		if ((slen != 0) && !shotTimedOut)
		{
			float theta = Utils.DegToRad(fCueTilt);
			
			S1.x = S.x; 
			S1.y = -slen * Utils.tanf(theta);
			S1.z = S.z;
			
			S.mulInPlace(1f / slen);
			float s1len = S1.Length();		
			S1.mulInPlace(1f / s1len);
			S.Cross(J, upVec);
			// J gathers the tip offset from the ball centre: cueTipA sideways, cueTipC along the
			// stroke and cueTipB up. S is used as scratch here and no longer holds the stroke
			// direction afterwards.
			J.mulInPlace(cueTipA).addInPlace(S.mulInPlace(-cueTipC));
			upVec.mul(S,cueTipB);
			J.addInPlace(S).mulInPlace(-1);	
			
			float RSQR = PoolBall.radius * PoolBall.radius;
			float x2 = (cueTipB * Utils.cosf(theta)) -  (cueTipC * Utils.sinf(theta));
			x2 = (cueTipA * cueTipA) + (x2 * x2);			
			float V = 2f * s1len / (1.33333f + (2.5f * x2) / RSQR);
						
			if (openingShot)
				V *= 0.175f;			
			else
				V *= 0.1333f;
			
			// Velocity takes the x and z parts of the tilted unit direction. Because V grows with
			// |S1| = |S|/cos θ, tilt alone leaves a centre hit's horizontal speed unchanged.
			coin.vel.x = S1.x * V;
			coin.vel.y = S1.z * V;
			S1.Cross(coin.angVel, J).mulInPlace((2.5f * V) / RSQR);
			coin.isMoving = true;
			coin.isSlipping = true;
			coin.impact = true;
		}
		else
		{
			coin.vel.Clear();
			coin.angVel.clear();
			coin.isMoving = false;
		}			
		
		vector3fFactory.Release(3);
	}

	@Override
	boolean UpdateFrameEndVelocities(int coinIdx)
	{
		// Advances each selected ball's velocity and spin by one step. Returns true while any ball
		// still slides or moves above the granularity threshold.
		boolean ret = false;
		float fv2_2 = PoolBall.friction * PoolBall.friction;
		float granularity = fPosGranularity2;
		Vector3f vel = vector3fFactory.Fetch();
		Vector3f vc = vector3fFactory.Fetch();
		Vector3f tmp = vector3fFactory.Fetch();
		int startIdx,endIdx;
		
		if (coinIdx < 0)
			startIdx = 0;
		else
			startIdx = coinIdx;
		
		if (coinIdx < 0)
			endIdx = MAXCOINS;
		else
			endIdx = coinIdx + 1;
		
		for (int a = startIdx;a < endIdx; a++)
		{
			Coin coin = aCoins[a];
			
			coin.tframeRemain = -1;
			
			if ((coin.eActive == Coin.Status.Active) ||
				(coin.eActive == Coin.Status.ActiveInWell))
			{
				if (coin.isSlipping)
				{
					// Contact-point velocity is the linear velocity plus the spin's surface
					// velocity at the base. While it is non-zero and keeps its direction from the
					// previous step, or right after an impact, sliding friction opposes it.
					vel.set(coin.vel.x,0,coin.vel.y);
					coin.angVel.Cross(vc, upVec).mulInPlace(-PoolBall.radius);
					vc.addInPlace(vel);
					
					float vlen2 = vc.Length2();					
					
					if (vlen2 != 0)
					{
						if ((coin.impact) ||
							(coin.lastContactVel.Dot(vc) > 0))
						{
							ret = true;
							vlen2 = Utils.sqrtf(vlen2);
							vc.mulInPlace(1f/vlen2);
							coin.lastContactVel.CopyOf(vc);
							float f1 = -PoolBall.slipFric;
							
							// If friction would exceed the remaining slip, it is capped there and
							// sliding ends, so the rolling block below runs in this same call.
							if (f1 < -vlen2)
							{
								f1 = -vlen2;
								coin.isSlipping = false;
							}
							
							vc.Cross(tmp, upVec).mulInPlace((2.5f * f1) / PoolBall.radius);
							coin.angVel.addInPlace(tmp.mulInPlace(tc));
							vc.mul(tmp,f1);
							coin.vel.x += tmp.x * tc;
							coin.vel.y += tmp.z * tc;
						}
						else
						{
							coin.isSlipping = false;
							coin.lastContactVel.clear();
						}
					}
					else
					{
						coin.isSlipping = false;
						coin.lastContactVel.clear();
					}
					
					coin.impact = false;
				}
				
				if (!coin.isSlipping)
				{
					Vector3f angVel = coin.angVel;
					
					// Rolling: side spin is dropped, speed shrinks by friction·tc, and spin is set
					// to match rolling at v/r. Speeds at or below PoolBall.friction, or under the
					// granularity, are cleared outright.
					angVel.z = angVel.x = 0;
					
					float vlen2 = coin.vel.Length2();
					
					if (vlen2 >= granularity)
					{
						ret = true;
						
						if (vlen2 > fv2_2)
						{							
							float vlen = Utils.sqrtf(vlen2);
							coin.vel.Shrink(PoolBall.friction * tc, vlen);
							angVel.x = coin.vel.y / coin.GetRadius();
							angVel.z = -coin.vel.x / coin.GetRadius();	
						}
						else
						{
							coin.ClearVel();
						}						
					}
					else						
					{
						coin.ClearVel();
					}
				}
				
				// Vertical spin decays toward zero by 0.035·tc; with tc = 1, 0.05 becomes 0.015
				// and then 0.
				float decr = 0.035f * tc;
				
				if (coin.angVel.y >= decr)
				{
					coin.angVel.y -= decr;
				}
				else if (coin.angVel.y <= -decr)
				{
					coin.angVel.y += decr;
				}
				else
				{
					coin.angVel.y = 0;
				}
			}
		}
		
		vector3fFactory.Release(3);
		
		return (ret);
	}

	@Override
	float getDee2(int a) 
	{
		// Every ball uses the same contact distance.
		return (PoolBall.dee2);
	}

	@Override
	public void UpdateCoinPositions(int coinIdx)
	{
		// Moves each active moving ball by vel·tc0, then tests it against the pocket for its table
		// region.
		float nx,ny;
		int startIdx,endIdx,k;		
		
		if (coinIdx < 0)
			startIdx = 0;
		else
			startIdx = coinIdx;
		
		if (coinIdx < 0)
			endIdx = MAXCOINS;
		else
			endIdx = coinIdx + 1;
		
		for (int a = startIdx;a < endIdx;a++)
		{
			if (aCoins[a].eActive == Coin.Status.Active)
			{
				if (aCoins[a].isMoving)
				{
					nx = aCoins[a].pos.x + (aCoins[a].vel.x * tc0);
					ny = aCoins[a].pos.y + (aCoins[a].vel.y * tc0);
					aCoins[a].pos.x = nx;
					aCoins[a].pos.y = ny;
					
					// Casting truncates toward zero, so x = −50.7 falls in the middle region.
					int xa = (int) nx;
					int ya = (int) ny;
					
					// pick the nearest pocket by table region
					if (xa < -50)
					{
						// Regions: left (x < −50) tests pocket 1 above the axis or 2 below; right
						// tests 5 or 4; the middle tests 0 or 3. A ball at (120, −40) tests pocket
						// 4.
						if (ya > 0)
							k = 1;
						else
							k = 2;
					}
					else if (xa > 50)
					{
						if (ya > 0)
							k = 5;
						else
							k = 4;								
					}
					else if (ya > 0)
					{
						k = 0;
					}
					else
					{
						k = 3;
					}
					
					float dx = pockets[k].x - aCoins[a].pos.x;
					float dy = pockets[k].y - aCoins[a].pos.y;
					float d2 = fallOffPocketDist - PoolBall.radius;
					d2 *= d2;							
					
					// A ball within 13 − r of the pocket centre is captured: it stops, snaps to
					// the pocket and is logged in pocketing order, for up to 24 entries.
					if ((dx * dx) + (dy * dy) < d2)
					{
						aCoins[a].SetActive(Coin.Status.InPocket);
						
						if (nCoinsPocketed < 24)
							aPocketedOrder[nCoinsPocketed++] = a;
						
						aCoins[a].ClearVel();
						aCoins[a].angVel.clear();
						aCoins[a].pos.CopyOf(pockets[k]);
						
						// Sounds play only when all balls are updated together.
						if (coinIdx < 0)
						{
							PlaySound(9,100);
							
							if (a == cueBallIdx)
								PlaySound(101,100);
						}								
					}
				}
			}
		}
	}

	@Override
	void AnalyzeStrokeOutcome()
	{
		// Handles three outcomes. The end of a replay restores the pre-replay balls. A timed-out
		// shot is a foul with ball in hand, and the turn passes. Otherwise the full rules below
		// run, and the result either sets the next turn or ends the frame.
		if (bSMReplay)
		{
			bSMReplay = false;	 
			CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
			SetState(ReplayExitState);			
		}
		else if (shotTimedOut)
		{
			StringBuilder msg = new StringBuilder("未能在规定的时间内执行击球.\n");
			String name = GetPlayerName(nCurPlayer);
			
			if (name == "你")
			{
				msg.append("你已放弃轮到你击球权.");
			}
			else
			{
				msg.append(name+" forfeits turn.");
			}
			
			SetStatusMsg(msg.toString(),1);
			aCoins[cueBallIdx].SetActive(Coin.Status.RePosition);
			// Ball in hand is mode 1 after a break and mode 2 otherwise.
			ballInHand = (breakingShot) ? 1 : 2;
			AssignNextPlayer(false);
		}
		else
		{
			GameState nextState = GameState.eContinueBoard;
			
			// The opening shot uses up a break shot, which later lets AssignNextPlayer clear
			// bOpeningShot.
			if (bOpeningShot && (nNumBreakShots > 0))
				--nNumBreakShots;
			
			boolean bCueBallSunk = (aCoins[cueBallIdx].eActive == Coin.Status.InPocket) ? true : false;
			boolean ball8Pocketed = (aCoins[8].eActive == Coin.Status.InPocket) ? true : false;
			boolean bPlayAgain = false;
			StringBuilder msg = new StringBuilder();
			
			int lowestActiveBall = -1;
			int lowestPottedBall = -1;
			int activeBallCount = 0;
			int activeSolidBallCount = 0;
			int activeStripedBallCount = 0;
			int pottedBallCount = 0;
			boolean foul = false;
			int pointsSolid = 0;
			int pointsStriped = 0;				
			
			// Counts run only when something was hit; after a miss, lowestPottedBall stays −1 and
			// every count stays 0.
			if (firstCollIdx != -1)
			{				
				for (int i = 1;i < MAXCOINS;i++)
				{
					if (aCoins[i].eActive == Coin.Status.Active)
					{							
						if (lowestActiveBall == -1)
							lowestActiveBall = i;
						
						activeBallCount++;
						
						if (i < 8)
							activeSolidBallCount++;
						else if (i > 8)
							activeStripedBallCount++;
					}
					
					if (aCoins[i].eActive == Coin.Status.InPocket)
					{
						if (lowestPottedBall == -1)
							lowestPottedBall = i;								
						
						pottedBallCount++;
						
						if (i < 8)
							pointsSolid++;
						else if (i > 8)
							pointsStriped++;						
					}
				}
			}
			
			if (bCueBallSunk == true) 
			{
				foul = true;
				msg.append("犯规: 自落\n");	
			}
			
			if (firstCollIdx == -1) 
			{
				foul = true;
				msg.append("犯规: 无法打击任何球\n");
			}
			
			// Break rules: a set bit 31 in wallCollBits is a foul. With nothing potted, fewer than
			// four distinct bits among 1–30 is a foul. Potting without a foul keeps the turn. An
			// eight ball pocketed on the break is respotted.
			if (breakingShot)
			{
				if ((wallCollBits & 0x80000000) != 0)
				{
					foul = true;
					msg.append("犯规: 母球接触前置于机架导轨\n");
				}					
				else if ((lowestPottedBall == -1))
				{
					int cnt = 0;
					
					// count the walls hit; fewer than four is a foul
					wallCollBits &= 0x7FFFFFFE;	// ignore bits 0 and 31
					
					// Example: bits 1, 2 and 5 set give a count of 3, a foul.
					while (wallCollBits != 0)
					{
						if ((wallCollBits & 1) != 0)
						{
							cnt++;
							
							if (cnt >= 4)
								break;
						}
						
						wallCollBits >>= 1;
					}
					
					if (cnt < 4)
					{
						foul = true;
						msg.append("犯规: 犯规: 无法打击任何球或推动目标球到轨道\n");
					}
				}
				else if (!foul)
					bPlayAgain = true;
				
				if (ball8Pocketed)
				{
					msg.append("8球已被重新放置\n");
					ReSpot8Ball();
				}
			}
			else
			{
				boolean b1 = (tableOpen == 1) && (nCurPlayer == 1) && (firstCollIdx <=7);
				boolean b2 = (tableOpen == 1) && (nCurPlayer == 0) && (firstCollIdx >= 9);
				boolean b3 = (tableOpen == 2) && (nCurPlayer == 1) && (firstCollIdx >= 9);
				boolean b4 = (tableOpen == 2) && (nCurPlayer == 0) && (firstCollIdx <=7);
				boolean b5 = (tableOpen == 1) && (firstCollIdx == 8) && (((nCurPlayer == 0) && (activeSolidBallCount > 0)) || 
																		 ((nCurPlayer == 1) && (activeStripedBallCount > 0)));
				boolean b6 = (tableOpen == 2) && (firstCollIdx == 8) && (((nCurPlayer == 1) && (activeSolidBallCount > 0)) ||
																		 ((nCurPlayer == 0) && (activeStripedBallCount > 0)));
				
				if (b1 || b2 || b3 || b4 || b5 || b6)
				{
					foul = true;
					msg.append("犯规: 第一次击球不符合规则\n");
				}
				
				if ((lowestPottedBall == -1) && ((wallCollBits & 0x7FFFFFFF) == 0))
				{
					foul = true;
					msg.append("犯规: 导轨放在口袋或开球失败\n");
				}
				
				int winner = -1;
				
				if (ball8Pocketed)
				{
					b1 = (tableOpen == 1) && (((nCurPlayer == 0) && (activeSolidBallCount > 0)) || 
										      ((nCurPlayer == 1) && (activeStripedBallCount > 0)));
					b2 = (tableOpen == 2) && (((nCurPlayer == 1) && (activeSolidBallCount > 0)) || 
						                      ((nCurPlayer == 0) && (activeStripedBallCount > 0)));
					
					if ((tableOpen == 0) || b1 || b2 || (pottedBallCount > 1))
					{
						foul = true;
						msg.append("犯规: 8球非法入袋\n");
					}
					
					if (foul)
						winner = 1 - nCurPlayer;
					else
						winner = nCurPlayer;
				}				
				
				if (winner != -1)
				{
					Team team = arrTeams[arrPlayers[winner].nTeamIdx];
					team.nTotalPoints += 3;
					if (winner != nCurPlayer)
					{
						if (tableOpen == 0)
							arrTeams[arrPlayers[winner].nTeamIdx].nTotalPoints += 10;
						else if (((tableOpen == 1) && (winner == 0)) || ((tableOpen == 2) && (winner == 1)))
							arrTeams[arrPlayers[winner].nTeamIdx].nTotalPoints += (activeSolidBallCount + 
																			pointsSolid);
						else if (((tableOpen == 1) && (winner == 1)) || ((tableOpen == 2) && (winner == 0)))
							arrTeams[arrPlayers[winner].nTeamIdx].nTotalPoints += (activeStripedBallCount + 
																			pointsStriped);							
					}
					
					team = arrTeams[arrPlayers[winner].nTeamIdx];
					team.framesWon++;
					nextState = GameState.eBoardOver;
					
					String name = GetPlayerName(winner);
					
					if (name == "你")
					{
						msg.append("你赢了本场比赛 !!\n");
						if (GameSelection.opponent != GameSelection.Opponent.自己)
							GameSelection.UpdateStats(1, 0, 0);
					}
					else
					{
						msg.append(name+" 赢了本场比赛\n");
						
						if (GameSelection.opponent != GameSelection.Opponent.自己)
							GameSelection.UpdateStats(0, 1, 0);
					}
				}
				else if (lowestPottedBall != -1)
				{
					if (!foul)
					{
						if (tableOpen == 0)
						{
							bPlayAgain = true;
							
							// open table so assign shape (solids or stripes)
							if (((nCurPlayer == 0) && (lowestPottedBall <=7)) ||
								((nCurPlayer == 1) && (lowestPottedBall >=9)))
							{
								tableOpen = 1;
							}
							else if (((nCurPlayer == 1) && (lowestPottedBall <= 7)) ||
									 ((nCurPlayer == 0) && (lowestPottedBall >= 9)))
							{
								tableOpen = 2;
							}
						}
						else
						{
							b1 = (tableOpen == 1) && (((nCurPlayer == 0) && (pointsSolid > 0)) ||
								                      ((nCurPlayer == 1) && (pointsStriped > 0)));
							b2 = (tableOpen == 2) && (((nCurPlayer == 1) && (pointsSolid > 0)) ||
						                              ((nCurPlayer == 0) && (pointsStriped > 0)));
							
							if (b1 || b2)
								bPlayAgain = true;
						}						
						
					}
					
					if (tableOpen != 0)
					{
						if (tableOpen == 1)
						{
							if ((nCurPlayer == 1) || !foul)
								arrTeams[arrPlayers[0].nTeamIdx].nTotalPoints += pointsSolid;
							
							if ((nCurPlayer == 0) || !foul)
								arrTeams[arrPlayers[1].nTeamIdx].nTotalPoints += pointsStriped;
						}
						else if (tableOpen == 2)
						{
							if ((nCurPlayer == 0) || !foul)
								arrTeams[arrPlayers[1].nTeamIdx].nTotalPoints += pointsSolid;
							
							if ((nCurPlayer == 1) || !foul)
								arrTeams[arrPlayers[0].nTeamIdx].nTotalPoints += pointsStriped;
						}
					}
				}			
			}
			
			if (msg.length() > 0)
			{
				SetStatusMsg(msg.substring(0, msg.length() - 1), foul ? 1 : 0);
			}
			
			if ((nextState == GameState.eContinueBoard) && foul)
			{
				aCoins[cueBallIdx].SetActive(Coin.Status.RePosition);
				ballInHand = (breakingShot) ? 1 : 2;
			}					
			
			bOpeningShot = false;
			breakingShot = false;
			
			ClearPocketedCoins();
			
			int cashPoints = (foul) ? -1 : 0;			
			
			if (!foul)
			{
				if (((tableOpen == 1) && (nCurPlayer == 0)) ||
					((tableOpen == 2) && (nCurPlayer == 1)))
				{
					cashPoints = pointsSolid;
				}
				else if (((tableOpen == 2) && (nCurPlayer == 0)) ||
					 	 ((tableOpen == 1) && (nCurPlayer == 1)))
				{
					cashPoints = pointsStriped;
				}
			}
			
			UpdateCashValue(cashPoints);		
			
			if (nextState == GameState.eContinueBoard)
				AssignNextPlayer(bPlayAgain);
			else
				SetState(nextState);
		}	
	}	

	// Places the ball on the long axis at the first free spot from fFootSpotX on, wrapping back to the centre.
	void ReSpotBall(int nCoin, float fFootSpotX)
	{
		Vector2f pt = new Vector2f(fFootSpotX, 0.f);
		boolean bMoveNext;

		for (;;)
		{
			bMoveNext = true;
			for (int i = 0; i < MAXCOINS; i++)
			{
				if (aCoins[i].eActive == Coin.Status.Active)
				{
					float sX = aCoins[i].pos.x - pt.x;
					float sY = aCoins[i].pos.y - pt.y;

					if (sX * sX + sY * sY < PoolBall.dee2)
					{
						bMoveNext = false;
						break;
					}
				}
			}

			if (bMoveNext)
			{
				aCoins[nCoin].curBaseY = aCoins[nCoin].boardBaseY;
				aCoins[nCoin].eActive = Coin.Status.Active;
				AddMarshalCoin(nCoin, pt.x, pt.y, Coin.Status.Active);
				break;
			}

			pt.x += PoolBall.radius;
			if (pt.x >= 2.f * footSpot.x - PoolBall.radius)
			{
				pt.x = 0.f;
			}
		}
	}

	void ReSpot8Ball()
	{
		ReSpotBall(8, footSpot.x + (2.f * Utils.sqrtf(3.f) * (PoolBall.radius + coinGap)));
	}

	@Override
	protected void UpdateScorePanel()
	{
		int ball1 = R.drawable.snkr_col;
		int ball2 = ball1;

		if (tableOpen == 1)
		{
			ball1 = R.drawable.pool_sol;
			ball2 = R.drawable.pool_stp;
		}
		else if (tableOpen == 2)
		{
			ball1 = R.drawable.pool_stp;
			ball2 = R.drawable.pool_sol;
		}

		String p1 = GetPlayerScore(0);
		String p2 = GetPlayerScore(1);

		if (nCurPlayer != 0)
		{
			ball1 = -1;
		}

		if (nCurPlayer != 1)
		{
			ball2 = -1;
		}

		SetScorePanelText(p1, p2, ball1, ball2);
	}

	@Override
	protected void ClearPocketedCoins()
	{
		if (aCoins[cueBallIdx].eActive == Coin.Status.InPocket)
		{
			aCoins[cueBallIdx].SetActive(Coin.Status.RePosition);
		}

		if (nCoinsPocketed > 0)
		{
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

	protected void InitializeHexWalls()
	{
		float tableExpandsionX = 0.f;
		float tableExpandsionY = 0.f;

		if (tableScale != 1.f)
		{
			tableExpandsionX = 191.5f * (tableScale - 1.f) * Utils.cos30;
			tableExpandsionY = 191.5f * (tableScale - 1.f) * Utils.sin30;
		}

		walls[0].Pt1 = new Vector2f(-10.595f, 173.883f);
		walls[0].Pt2 = new Vector2f(-145.29f, 96.117f);

		walls[1].Pt1 = new Vector2f(-155.885f, 77.766f);
		walls[1].Pt2 = new Vector2f(-155.885f, -77.766f);

		walls[2].Pt1 = new Vector2f(-145.29f, -96.117f);
		walls[2].Pt2 = new Vector2f(-10.595f, -173.883f);

		walls[3].Pt1 = new Vector2f(10.595f, -173.883f);
		walls[3].Pt2 = new Vector2f(145.29f, -96.117f);

		walls[4].Pt1 = new Vector2f(155.885f, -77.766f);
		walls[4].Pt2 = new Vector2f(155.885f, 77.766f);

		walls[5].Pt1 = new Vector2f(145.29f, 96.117f);
		walls[5].Pt2 = new Vector2f(10.595f, 173.883f);

		float ux = 5.811f;
		float uy = 200.774f;
		float vx = 170.970f;
		float vy = 105.419f;
		float wx = 176.781f;
		float wy = 95.355f;

		walls[6].Pt1 = new Vector2f(-ux, uy);
		walls[6].Pt2 = new Vector2f(walls[0].Pt1);

		walls[7].Pt1 = new Vector2f(walls[0].Pt2);
		walls[7].Pt2 = new Vector2f(-vx, vy);

		walls[8].Pt1 = new Vector2f(-wx, wy);
		walls[8].Pt2 = new Vector2f(walls[1].Pt1);

		walls[9].Pt1 = new Vector2f(walls[1].Pt2);
		walls[9].Pt2 = new Vector2f(-wx, -wy);

		walls[10].Pt1 = new Vector2f(-vx, -vy);
		walls[10].Pt2 = new Vector2f(walls[2].Pt1);

		walls[11].Pt1 = new Vector2f(walls[2].Pt2);
		walls[11].Pt2 = new Vector2f(-ux, -uy);

		walls[12].Pt1 = new Vector2f(ux, -uy);
		walls[12].Pt2 = new Vector2f(walls[3].Pt1);

		walls[13].Pt1 = new Vector2f(walls[3].Pt2);
		walls[13].Pt2 = new Vector2f(vx, -vy);

		walls[14].Pt1 = new Vector2f(wx, -wy);
		walls[14].Pt2 = new Vector2f(walls[4].Pt1);

		walls[15].Pt1 = new Vector2f(walls[4].Pt2);
		walls[15].Pt2 = new Vector2f(wx, wy);

		walls[16].Pt1 = new Vector2f(vx, vy);
		walls[16].Pt2 = new Vector2f(walls[5].Pt1);

		walls[17].Pt1 = new Vector2f(walls[5].Pt2);
		walls[17].Pt2 = new Vector2f(ux, uy);

		walls[18].Pt1 = new Vector2f(ux, uy);
		walls[18].Pt2 = new Vector2f(-ux, uy);

		walls[19].Pt1 = new Vector2f(-vx, vy);
		walls[19].Pt2 = new Vector2f(-wx, wy);

		walls[20].Pt1 = new Vector2f(-wx, -wy);
		walls[20].Pt2 = new Vector2f(-vx, -vy);

		walls[21].Pt1 = new Vector2f(-ux, -uy);
		walls[21].Pt2 = new Vector2f(ux, -uy);

		walls[22].Pt1 = new Vector2f(vx, -vy);
		walls[22].Pt2 = new Vector2f(wx, -wy);

		walls[23].Pt1 = new Vector2f(wx, wy);
		walls[23].Pt2 = new Vector2f(vx, vy);

		walls[0].collisionPattern = 0x5D04;
		walls[1].collisionPattern = 0x0505;
		walls[2].collisionPattern = 0x0157;
		walls[3].collisionPattern = 0x20BA;
		walls[4].collisionPattern = 0xA0A0;
		walls[5].collisionPattern = 0xEA80;
		walls[6].collisionPattern = 0x5F00;
		walls[7].collisionPattern = 0x0E00;
		walls[8].collisionPattern = 0x0700;
		walls[9].collisionPattern = 0x000D;
		walls[10].collisionPattern = 0x000B;
		walls[11].collisionPattern = 0x005F;
		walls[12].collisionPattern = 0x00FA;
		walls[13].collisionPattern = 0x0070;
		walls[14].collisionPattern = 0x00E0;
		walls[15].collisionPattern = 0xB000;
		walls[16].collisionPattern = 0xD000;
		walls[17].collisionPattern = 0xFA00;
		walls[18].collisionPattern = 0xCC00;
		walls[19].collisionPattern = 0x0D00;
		walls[20].collisionPattern = 0x0007;
		walls[21].collisionPattern = 0x0033;
		walls[22].collisionPattern = 0x00B0;
		walls[23].collisionPattern = 0xE000;

		walls[0].collisionPatternPt1 = 0x5D00;
		walls[0].collisionPatternPt2 = 0x0F00;

		walls[1].collisionPatternPt1 = 0x0704;
		walls[1].collisionPatternPt2 = 0x010D;

		walls[2].collisionPatternPt1 = 0x000F;
		walls[2].collisionPatternPt2 = 0x0057;

		walls[3].collisionPatternPt1 = 0x00BA;
		walls[3].collisionPatternPt2 = 0x00F0;

		walls[4].collisionPatternPt1 = 0x20E0;
		walls[4].collisionPatternPt2 = 0xB080;

		walls[5].collisionPatternPt1 = 0xF000;
		walls[5].collisionPatternPt2 = 0xEA00;

		for (int i = 6; i < walls.length; i++)
		{
			walls[i].collisionPatternPt1 = 0x0000;
			walls[i].collisionPatternPt2 = 0x0000;
		}

		for (int i = 0; i < walls.length; i++)
		{
			if ((walls[i].Pt1.x > -100.f) && (walls[i].Pt1.x < 100.f))
			{
				walls[i].Pt1.y += (walls[i].Pt1.y < 0.f ? -tableExpandsionY : tableExpandsionY) * 2.f;
			}
			else
			{
				walls[i].Pt1.x += walls[i].Pt1.x < -100.f ? -tableExpandsionX : tableExpandsionX;
				walls[i].Pt1.y += walls[i].Pt1.y < 0.f ? -tableExpandsionY : tableExpandsionY;
			}

			if ((walls[i].Pt2.x > -100.f) && (walls[i].Pt2.x < 100.f))
			{
				walls[i].Pt2.y += (walls[i].Pt2.y < 0.f ? -tableExpandsionY : tableExpandsionY) * 2.f;
			}
			else
			{
				walls[i].Pt2.x += walls[i].Pt2.x < -100.f ? -tableExpandsionX : tableExpandsionX;
				walls[i].Pt2.y += walls[i].Pt2.y < 0.f ? -tableExpandsionY : tableExpandsionY;
			}
		}

		pockets[0] = new Vector2f(0.f, 191.5f);
		pockets[1] = new Vector2f(-165.844f, 95.750f);
		pockets[2] = new Vector2f(-165.844f, -95.750f);
		pockets[3] = new Vector2f(0.f, -191.5f);
		pockets[4] = new Vector2f(165.844f, -95.750f);
		pockets[5] = new Vector2f(165.844f, 95.750f);

		for (int i = 0; i < pockets.length; i++)
		{
			if ((pockets[i].x > -100.f) && (pockets[i].x < 100.f))
			{
				pockets[i].y += (pockets[i].y < 0.f ? -tableExpandsionY : tableExpandsionY) * 2.f;
			}
			else
			{
				pockets[i].x += pockets[i].x < -100.f ? -tableExpandsionX : tableExpandsionX;
				pockets[i].y += pockets[i].y < 0.f ? -tableExpandsionY : tableExpandsionY;
			}

			Vector2f fetched = vector2fFactory.FetchInit(pockets[i].x, pockets[i].y);
			pointerTiltAxis[i] = new Vector2f();
			fetched.UnitNormal(pointerTiltAxis[i]);
			vector2fFactory.Release(1);
		}

		fallOffPocketDist = 13.f;

		for (int i = 0; i < walls.length; i++)
		{
			walls[i].uNormal = walls[i].Pt2.sub(walls[i].Pt1).UnitNormal();
		}

		footSpot.x = 65.f + (65.f * tableExpandsionX) / walls[4].Pt1.x;
		headSpot.x = -100.f - (100.f * tableExpandsionX) / walls[4].Pt1.x;

		tableMesh = PoolHexTableGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cushionMesh = PoolHexCushionGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		railMesh = PoolHexRailGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cueMesh = PoolRegularCueGeometry.CreateMesh();
	}

	@Override
	public void InitializeWalls()
	{
		if (tableShape == GameSelection.PoolTableShapes.六角形)
		{
			InitializeHexWalls();
			return;
		}

		float tableExpandsionX = 0.f;
		float tableExpandsionY = 0.f;

		if (tableScale != 1.f)
		{
			tableExpandsionX = 200.f * (tableScale - 1.f);
			tableExpandsionY = tableExpandsionX / 2.f;
		}

		walls[0].Pt1 = new Vector2f(-12.3f, 100.0f);
		walls[0].Pt2 = new Vector2f(-184.934f, 100.0f);

		walls[1].Pt1 = new Vector2f(-200.0f, 84.934f);
		walls[1].Pt2 = new Vector2f(-200.0f, -84.934f);

		walls[2].Pt1 = new Vector2f(-184.934f, -100.0f);
		walls[2].Pt2 = new Vector2f(-12.300f, -100.0f);

		walls[3].Pt1 = new Vector2f(12.300f, -100.0f);
		walls[3].Pt2 = new Vector2f(184.934f, -100.0f);

		walls[4].Pt1 = new Vector2f(200.0f, -84.934f);
		walls[4].Pt2 = new Vector2f(200.0f, 84.934f);

		walls[5].Pt1 = new Vector2f(184.934f, 100.0f);
		walls[5].Pt2 = new Vector2f(12.300f, 100.0f);

		float ux = 0.f;
		float uy = 146.244f;
		float vx = 206.182f;
		float vy = 117.156f;
		float wx = 217.006f;
		float wy = 106.245f;

		walls[6].Pt1 = new Vector2f(ux, uy);
		walls[6].Pt2 = new Vector2f(walls[0].Pt1);

		walls[7].Pt1 = new Vector2f(walls[0].Pt2);
		walls[7].Pt2 = new Vector2f(-vx, vy);

		walls[8].Pt1 = new Vector2f(-wx, wy);
		walls[8].Pt2 = new Vector2f(walls[1].Pt1);

		walls[9].Pt1 = new Vector2f(walls[1].Pt2);
		walls[9].Pt2 = new Vector2f(-wx, -wy);

		walls[10].Pt1 = new Vector2f(-vx, -vy);
		walls[10].Pt2 = new Vector2f(walls[2].Pt1);

		walls[11].Pt1 = new Vector2f(walls[2].Pt2);
		walls[11].Pt2 = new Vector2f(ux, -uy);

		walls[12].Pt1 = new Vector2f(ux, -uy);
		walls[12].Pt2 = new Vector2f(walls[3].Pt1);

		walls[13].Pt1 = new Vector2f(walls[3].Pt2);
		walls[13].Pt2 = new Vector2f(vx, -vy);

		walls[14].Pt1 = new Vector2f(wx, -wy);
		walls[14].Pt2 = new Vector2f(walls[4].Pt1);

		walls[15].Pt1 = new Vector2f(walls[4].Pt2);
		walls[15].Pt2 = new Vector2f(wx, wy);

		walls[16].Pt1 = new Vector2f(vx, vy);
		walls[16].Pt2 = new Vector2f(walls[5].Pt1);

		walls[17].Pt1 = new Vector2f(walls[5].Pt2);
		walls[17].Pt2 = new Vector2f(ux, uy);

		walls[18].Pt1 = new Vector2f(-vx, vy);
		walls[18].Pt2 = new Vector2f(-wx, wy);

		walls[19].Pt1 = new Vector2f(-wx, -wy);
		walls[19].Pt2 = new Vector2f(-vx, -vy);

		walls[20].Pt1 = new Vector2f(vx, -vy);
		walls[20].Pt2 = new Vector2f(wx, -wy);

		walls[21].Pt1 = new Vector2f(wx, wy);
		walls[21].Pt2 = new Vector2f(vx, vy);

		walls[22].Pt1 = new Vector2f();
		walls[22].Pt2 = new Vector2f();

		walls[23].Pt1 = new Vector2f();
		walls[23].Pt2 = new Vector2f();

		walls[0].collisionPattern = 0x4C4C;
		walls[1].collisionPattern = 0x0505;
		walls[2].collisionPattern = 0x1313;
		walls[3].collisionPattern = 0x3232;
		walls[4].collisionPattern = 0xA0A0;
		walls[5].collisionPattern = 0xC8C8;
		walls[6].collisionPattern = 0x5F4C;
		walls[7].collisionPattern = 0x0E0C;
		walls[8].collisionPattern = 0x0704;
		walls[9].collisionPattern = 0x010D;
		walls[10].collisionPattern = 0x030B;
		walls[11].collisionPattern = 0x135F;
		walls[12].collisionPattern = 0x32FA;
		walls[13].collisionPattern = 0x3070;
		walls[14].collisionPattern = 0x20E0;
		walls[15].collisionPattern = 0xB080;
		walls[16].collisionPattern = 0xD0C0;
		walls[17].collisionPattern = 0xFAC8;
		walls[18].collisionPattern = 0x0D00;
		walls[19].collisionPattern = 0x0007;
		walls[20].collisionPattern = 0x00B0;
		walls[21].collisionPattern = 0xE000;
		walls[22].collisionPattern = 0x0000;
		walls[23].collisionPattern = 0x0000;

		walls[0].collisionPatternPt1 = 0x5D5D;
		walls[0].collisionPatternPt2 = 0x0E0C;

		walls[1].collisionPatternPt1 = 0x0704;
		walls[1].collisionPatternPt2 = 0x010D;

		walls[2].collisionPatternPt1 = 0x030B;
		walls[2].collisionPatternPt2 = 0x5757;

		walls[3].collisionPatternPt1 = 0xBABA;
		walls[3].collisionPatternPt2 = 0x3070;

		walls[4].collisionPatternPt1 = 0x20E0;
		walls[4].collisionPatternPt2 = 0xB080;

		walls[5].collisionPatternPt1 = 0xD0C0;
		walls[5].collisionPatternPt2 = 0xEAEA;

		for (int i = 6; i < walls.length; i++)
		{
			walls[i].collisionPatternPt1 = 0x0000;
			walls[i].collisionPatternPt2 = 0x0000;
		}

		for (int i = 0; i < walls.length; i++)
		{
			if (walls[i].Pt1.x < -100.f)
			{
				walls[i].Pt1.x -= tableExpandsionX;
			}
			else if (walls[i].Pt1.x > 100.f)
			{
				walls[i].Pt1.x += tableExpandsionX;
			}

			if (walls[i].Pt1.y < 0.f)
			{
				walls[i].Pt1.y -= tableExpandsionY;
			}
			else
			{
				walls[i].Pt1.y += tableExpandsionY;
			}

			if (walls[i].Pt2.x < -100.f)
			{
				walls[i].Pt2.x -= tableExpandsionX;
			}
			else if (walls[i].Pt2.x > 100.f)
			{
				walls[i].Pt2.x += tableExpandsionX;
			}

			if (walls[i].Pt2.y < 0.f)
			{
				walls[i].Pt2.y -= tableExpandsionY;
			}
			else
			{
				walls[i].Pt2.y += tableExpandsionY;
			}
		}

		pockets[0] = new Vector2f(0.f, 112.f);
		pockets[1] = new Vector2f(-208.f, 108.f);
		pockets[2] = new Vector2f(-208.f, -108.f);
		pockets[3] = new Vector2f(0.f, -112.f);
		pockets[4] = new Vector2f(208.f, -108.f);
		pockets[5] = new Vector2f(208.f, 108.f);

		for (int i = 0; i < pockets.length; i++)
		{
			if (pockets[i].x < -100.f)
			{
				pockets[i].x -= tableExpandsionX;
			}
			else if (pockets[i].x > 100.f)
			{
				pockets[i].x += tableExpandsionX;
			}

			if (pockets[i].y < 0.f)
			{
				pockets[i].y -= tableExpandsionY;
			}
			else
			{
				pockets[i].y += tableExpandsionY;
			}

			Vector2f fetched = vector2fFactory.FetchInit(pockets[i].x, pockets[i].y);
			pointerTiltAxis[i] = new Vector2f();
			fetched.UnitNormal(pointerTiltAxis[i]);
			vector2fFactory.Release(1);
		}

		fallOffPocketDist = 13.f;

		for (int i = 0; i < walls.length; i++)
		{
			walls[i].uNormal = walls[i].Pt2.sub(walls[i].Pt1).UnitNormal();
		}

		footSpot.x = 100.f + tableExpandsionX / 2.f;
		headSpot.x = -footSpot.x - 5.0f;

		tableMesh = PoolRegularTableGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cushionMesh = PoolRegularCushionGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		railMesh = PoolRegularRailGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cueMesh = PoolRegularCueGeometry.CreateMesh();
	}

	@Override
	protected void SaveGameExtra(ByteBuffer bb)
	{
		bb.putInt(nextBall);
		bb.putInt(tableOpen);
		bb.putInt(calledBall);
		bb.putInt(calledPocket);
		bb.putInt(breakingShot ? 1 : 0);
		byte[] chs = rackConfig.getBytes();
		int bs = chs.length;
		bb.putInt(bs);
		bb.put(chs);
	}

	@Override
	protected void LoadGameExtra(ByteBuffer bb) throws Exception
	{
		try
		{
			nextBall = bb.getInt();
			tableOpen = bb.getInt();
			calledBall = bb.getInt();
			calledPocket = bb.getInt();
			breakingShot = (1 == bb.getInt());
			int bs = bb.getInt();
			if (bs > 0 && bs < 30)
			{
				byte[] chs = new byte[bs];
				char[] tmp = new char[bs];
				bb.get(chs, 0, bs);

				for (int i = 0; i < bs; i++)
				{
					tmp[i] = (char) chs[i];
				}

				rackConfig = String.copyValueOf(tmp);
			}
		}
		catch (Exception ex)
		{
			throw new Exception();
		}
	}
}	//End of PoolRegular8Ball
