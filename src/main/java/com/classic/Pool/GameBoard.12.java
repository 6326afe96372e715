package com.classic.Pool;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

//---------------------------------------------------------------------------------------------------------------------------
public abstract class GameBoard
{
	private static int[] $SWITCH_TABLE$com$kb$Carrom3DFull$GameSelection$GameSelection$BoardType;
	private static int[] $SWITCH_TABLE$com$kb$Carrom3DFull$Settings$Settings$CollisionVector;

	protected GL10 gl = null;

	protected GL11 gl11 = null;


	class HUDObject
	{
        public float[] verts = new float[8];    // 2 coordinate pair x 4 verts
        public float[] texCoords = new float[8]; // 2 tex coordinate pair x 4 verts
		public float xpos, ypos;
		public float width, height;

        public void SetPosBottomUp(float nVal1, float nVal2, float nVal3, float nVal4)
        {
			xpos   = nVal1;
			ypos   = nVal2;
			width  = nVal3;
			height = nVal4;

			// Corner order is bottom-left, bottom-right, top-left, top-right, as a triangle strip
			// expects.
			verts[0] = xpos;			verts[1] = ypos;
			verts[2] = xpos + width;	verts[3] = ypos;
			verts[4] = xpos;			verts[5] = ypos + height;
			verts[6] = xpos + width;	verts[7] = ypos + height;
        }

        /**
         * The max arguments are extents added to the min values, not end coordinates. The bottom
         * vertices take the larger V, so the texture is flipped vertically relative to the
         * position order.
         */
        public void SetTexCoordsTopDown(float fMinU, float fMinV, float fMaxU, float fMaxV)
        {
            texCoords[0] = fMinU; texCoords[1] = fMinV + fMaxV;
            texCoords[2] = fMinU + fMaxU; texCoords[3] = fMinV + fMaxV;
            texCoords[4] = fMinU; texCoords[5] = fMinV;
            texCoords[6] = fMinU + fMaxU; texCoords[7] = fMinV;
        }
	};


    public class Quad2D
    {
        public Mesh mesh = null;

        public Quad2D()
        {
            // Each vertex has 3 floats with z = 0, which matches the stride of 3 used in Render.
            // Only the first 4 vertices are drawn.
            float verts[] = { -1.0f, 1.0f,  0.0f, -1.0f,  -1.0f, 0.0f, 1.0f, 1.0f,  0.0f, 1.0f, -1.0f, 0.0f};
            float texCoords[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};

            mesh = Mesh.Construct(verts, null, texCoords, null, null);
        }

        public void Render(GL10 gl, int texID)
        {
            gl.glEnable(GL11.GL_BLEND);
            gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            if (texID != 0)
            {
                gl.glBindTexture(GL11.GL_TEXTURE_2D, texID);
            }

            gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mesh.verticesBuf);
            gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mesh.texCoordsBuf);

			// Four vertices are drawn as a triangle strip, forming two triangles.
			gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);

			gl.glDisable(GL11.GL_BLEND);

        }
    }


    protected static GameServerClient gsvrClient = null;
    public static boolean networkPlay = true;
	public Carrom3DRenderer renderer;

	enum GameState
	{
		eInitializeBoard, eAssignNextPlayer, eArrangeForOpeningShot, ePositionStriker, eShootStriker, eBeginStroke, eStrokeStarted,
		eStrokeFinished, eContinueBoard, eBoardOver, eNextBoard, eGameOver, eNextGame, eReplayMode, ePositionCoin, eMarshalCoin,
		eAwaitingUserInput, eUpdateScores, eNetworkPlayerActive, eAutoPlayQuery, eAutoPlayDisplayPoints, eAutoPlayBegin,
		eAutoPlayDoneComputing, eAutoPlayDoneMarshaling, eAutoPlayAnimateStroke, eAutoPlayFailed, eBoardOverResumed
	};

	enum DPADState { eUnknown, ePositionStriker, ePositionCoin, eShootStriker, eBeginStroke	};
	enum NetWaitState { UNKNOWN, WAIT_FOR_OPPONENT, OPPONENT_JOINED	}
	enum DisplayMode { SHOOTONLY, NORMAL, CUESPIN, CUETILT, NONE }

	public class Player
	{
		String sName;
		boolean bComputer;
		
		int[] nCoinsArray;
		int   nCoinCnt;			// no. of coins to pocket
		int   nCoinIdx;

		int nTeamIdx;

		Vector2f StrikerPt1;	// extreme left slide pt
		Vector2f StrikerPt2;	// extreme right slide pt

		Vector2f CoinRackPos;
		Vector2f CoinRackIncr;

        int nSkillLevel;

		public Player()
		{
			bComputer = false;

			// Holds up to 24 coin indices. An nCoinIdx of -1 means no coin is selected.
			nCoinsArray = new int[24];
			nCoinCnt = 0;
			nCoinIdx = -1;

            // A value of -1 means the player is not assigned to a team. Indexing arrTeams with it
            // would fail.
            nTeamIdx = -1;

			StrikerPt1 = new Vector2f();
			StrikerPt2 = new Vector2f();

			CoinRackPos = new Vector2f();
			CoinRackIncr = new Vector2f();

            nSkillLevel = -1;
		}
	};

    public class Team
    {
		public int nTotalPoints;
		public int nCurPoints;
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
		 * Clears per-frame state but keeps nTotalPoints and framesWon.
		 */
		public void Reset()
		{
			Reset(false);
		}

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

	static Mesh cueMesh = GeneralCueGeometry.CreateMesh();

	public class Wall
	{
		public Vector2f Pt1;			// start point of wall
		public Vector2f Pt2;			// end point of wall
		public Vector2f uNormal;
		public int collisionPattern;
        public int collisionPatternPt1;
        public int collisionPatternPt2;
    }

    public class Quad
	{

        public Mesh mesh;
		
		public Quad(float dim1, float dim2, float dim3)
		{
            mesh = null;

			CreateMesh(dim1, dim2, dim3);
		}

        /**
         * The uniform colour is set to opaque white so that the bound texture shows unmodified.
         * Blending is turned off again on exit.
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

        public void Render(GL10 gl, int textureID, boolean useVertexNormals)
		{
			gl.glEnable(GL11.GL_BLEND);
			gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);


			if (textureID != 0)
			{
				gl.glBindTexture(GL11.GL_TEXTURE_2D, textureID);
			}

			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            // The normal array is enabled only for this draw and disabled afterwards, so other
            // meshes are not affected.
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
         * Builds a 2x2 square in the XZ plane at y = 0, with two triangles from indices {0,1,2}
         * and {3,0,2}. It is then scaled per axis by the three dimensions.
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
	
	public class OptimumView
	{
		public float rotX, rotY, eyeZ;
	}
	
	public enum QueenStatus
	{
		QUEEN_ACTIVE, QUEEN_NEEDSCOVER, QUEEN_COVERED, QUEEN_TAKEN
	}
	
	enum QUEEN_STATUS
	{
		NOTPOCKETED, POCKETED, NEEDSCOVER
	}

	public class MarshalInfo
	{
		public Coin.Status  exitCoinStatus;
		public int idx;
		public  Vector2f posDest = new Vector2f();
	}

	// **************************************************************************************************************************
	// **************************** common game interface members ************************************

	protected boolean GetRayPlaneIntersection(Vector3f Ori, Vector3f Direction, Vector3f Normal, float fPlaneD, Vector3f intersectPt)
	{
		// PLANE Ax + By + Cz + D = 0.0f  =>  Ax + By + Cz = -D
		boolean result = false;
		// Only a ray travelling against the normal counts, so the plane is hit from its front face
		// only. A parallel ray (dot product 0) is rejected, which avoids dividing by zero.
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
			// The ray parameter is t = -(N·O + D)/(N·D). Since N·D < 0 at this point, t is
			// positive only when the origin is on the normal's side of the plane.
			t   = f/fNdotD;
			if(t <= 0.0f)							// plane lies behind the ray origin
			{
			}
			else
			{
				// intersectPt is written only on a hit. On a miss, the caller's vector is left
				// unchanged.
				intersectPt.x = Ori.x + Direction.x * t;
				intersectPt.y = Ori.y + Direction.y * t;
				intersectPt.z = Ori.z + Direction.z * t;

				result = true;
			}

		}
		return result;
	}

	void SetDefaultNextPlayerState()
	{
		SetState(GameState.ePositionStriker);
		// Restarts the shot timer from the moment the striker becomes positionable.
		shotBeginTick = SystemClock.elapsedRealtime();
		shotTimedOut = false;
	}

	void ResumeNextPlayer()
    {
        shotTimedOut = false;

        // Network play takes priority over the computer-player check, so a computer flag is
        // ignored online.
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

        // Clears the first-collision record so that the next shot starts fresh.
        firstCollIdx = -1;
    }


	void DoOnExitStuff()
	{
		// The exit penalty and statistics update apply only against a network opponent.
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
		// Replays never change cash.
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
			// Leaving the game costs the player's own positive in-game cash plus 100. For example,
			// in-game cash of 50 gives -150; any negative cash gives -100. This applies only when
			// a server player ID is known.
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
			// This assumes a two-player network game, with the opponent's ID equal to 1 minus our
			// own ID.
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
            switch ($SWITCH_TABLE$com$kb$Carrom3DFull$Settings$Settings$CollisionVector()[lastShotAimingLine.ordinal()])
    		{
				case 1:
					nPts *= 45;
					break;
				case 2:
					nPts *= 15;
					break;
				case 3:
					nPts *= 3;
					break;
				default:	// standard points
					break;
			}

			// The current player's team accumulates in-game cash even when statistics are not
			// updated.
			Team myTeam = arrTeams[arrPlayers[nCurPlayer].nTeamIdx];
			myTeam.inGameCash += nPts;

			// Statistics for an ordinary score are updated only when the shooter is the local
			// player.
			bStatsValid = isSelfPlayer();
		}

		// at this point, nPts is the amount to add to the stats of the current board type
		if (bStatsValid)
        	switch ($SWITCH_TABLE$com$kb$Carrom3DFull$GameSelection$GameSelection$BoardType()[GameSelection.boardType.ordinal()])
        	{
            	case 1:
                	GameSelection.statsSquareCarrom.cash += nPts;
                	break;
            	case 2:
					GameSelection.statsHexCarrom.cash += nPts;
					break;
				case 3:
					GameSelection.statsRoundCarrom.cash += nPts;
                	break;
				case 4:
                	GameSelection.statsCrokinole.cash += nPts;
					break;
				case 5:
					GameSelection.statsPoolUS8.cash += nPts;
					break;
				case 6:
					GameSelection.statsPoolUS9.cash += nPts;
					break;
				case 7:
					GameSelection.statsPoolUK8.cash += nPts;
					break;
				case 8:
					GameSelection.statsSnooker.cash += nPts;
					break;
				case 9:
					GameSelection.statsSnooker6.cash += nPts;
					break;
				case 10:
					GameSelection.statsSnooker10.cash += nPts;
					break;
				case 11:
					GameSelection.statsPoolDrill.cash += nPts;
					break;
				case 12:
					GameSelection.statsPoolStraight.cash += nPts;
					break;
				case 14:
                	GameSelection.statsOnePocket.cash += nPts;
                	break;
				case 15:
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
		// Only the low 3 bits select the aiming line; any higher bits of the called-object value
		// are dropped.
		lastShotAimingLine = Settings.CollisionVector.fromVec(nCalledObject & 7);
	}

	protected int GetCalledObjects() { return lastShotAimingLine.getVec(); }

	// **************************************************************************************************************************

	public Player[] arrPlayers = new Player[6];
	public Team[] arrTeams = new Team[3];

	protected int nCurPlayer = -1;

	boolean bSMReplay = false;

	protected int firstCollIdx;

	float cueTipA;	float cueTipB; float cueTipC;
	int   cueTipAB;

	protected int targetCueTilt;
	protected int cueTilt;
	protected float fCueTilt;
	protected float cueTiltCos;
	protected float cueTiltSin;

	long shotBeginTick;
	boolean shotTimedOut;

	/**
	 * Slots 0 to 2 are filled by InitBoardVBOs. Slot 3 is only ever cleared here.
	 */
	protected VBOInfo vboInfoArr[] = new VBOInfo[4];     // 0: board, 1: border, 2: cue

	protected Settings.CollisionVector lastShotAimingLine;

	protected int maxTrajFrames;
	protected int maxTrajCoinColls;
	protected int maxTrajWallColls;


	protected FloatBuffer trajPts1, trajPts2;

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

	/**
	 * Converts a tilt in degrees to the 16-bit fixed-point form used by setCueTilt, where 0..90
	 * degrees maps to 0..0xffff. For example, 45 degrees gives (int)(65535 * 0.5) = 32767.
	 */
	protected void setCueTiltF(float fTilt, boolean bDefinitely)
	{
		setCueTilt((int)(0xffff * fTilt/90.0f), bDefinitely);
	}

	void LimitCueSpinForTilt(float fTilt) {}

	protected void setCueTilt(int nTilt, boolean bDefinitely)
	{
		// Only the low 16 bits are kept, so any input folds into the 0..0xffff range that
		// represents 0..90 degrees.
		nTilt &= 0xffff;

		// Only a definite set moves the target tilt. Non-definite calls change the current tilt
		// alone.
		if(bDefinitely)
			targetCueTilt = nTilt;

		cueTilt = nTilt;
		// The tilt is converted back to degrees, and its cosine and sine are cached for later use.
		// For example, 0xffff gives 90 degrees, so cos is 0 and sin is 1.
		fCueTilt = cueTilt * 90.0f/0xffff;
		cueTiltCos = Utils.cosf(Utils.DegToRad(fCueTilt));
		cueTiltSin = Utils.sinf(Utils.DegToRad(fCueTilt));
	}

	protected int getCueSpinAndTilt()
	{
		// This is the inverse of setCueSpinAndTilt. Tilt 0x8000 with A=0x80 and B=0x80 packs to
		// 0x80008080. Tilt occupies the sign bit, so the result can be negative.
		return (cueTilt << 16) + (cueTipAB & 0xffff);
	}

	protected void setCueSpinAndTilt(int nCombinedTiltAndSpin)
	{
		// The packed value holds the tilt in the high 16 bits and the spin in the low 16 bits. The
		// spin half is A in bits 8..15 and B in bits 0..7, both stored with a 0x80 bias. The
		// unsigned shift keeps a tilt at or above 0x8000 from turning negative.
		int nTilt = nCombinedTiltAndSpin >>> 16;

		cueTipAB = 0xffff & nCombinedTiltAndSpin;

		setCueTilt(nTilt,false);
		// The spin is re-clamped here with bDef true, so A is kept and B is adjusted if the offset
		// falls outside the allowed circle.
		setCueTipImpactOffset((cueTipAB >> 8) & 0x0FF, cueTipAB & 0x0FF, true);
	}

	protected void setCueTipImpactOffset(int A, int B, boolean bDef, float fCoinRad)
	{
		// A and B arrive biased by 0x80, so 0x80 means dead centre. After this step each lies in
		// -128..127.
		A = (A&0xff) - (int)0x80;
		B = (B&0xff) - (int)0x80;
		float fMaxDeflectionSqr = 102.0f;		// max offset from the tip center, in units of 1/128 of the radius
		fMaxDeflectionSqr *= fMaxDeflectionSqr;
		// The offset is clamped to a circle of radius 102. With bDef set, A is kept and B shrinks;
		// otherwise B is kept and A shrinks. For example, A=100 and B=100 gives 20000 > 10404, so
		// with bDef B becomes sqrt(10404 - 10000) = 20.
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

		// The clamped offsets are re-biased by 0x80 and repacked as A in the high byte and B in
		// the low byte.
		cueTipAB = (A+0x80) << 8 ;
		cueTipAB += ((int)B+0x80);

		// Each offset is scaled from 1/128 units to world units. A=64 with a radius of 1.0 gives
		// cueTipA = 0.5.
		cueTipA = A * fCoinRad/(float)0x80;
		cueTipB = B * fCoinRad/(float)0x80;
		// cueTipC is the depth of the impact point on a sphere of radius fCoinRad. The clamp to
		// 102/128 of the radius keeps the square-root argument positive.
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
		// Every slot is cleared, even a null one, so a second call is harmless.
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
