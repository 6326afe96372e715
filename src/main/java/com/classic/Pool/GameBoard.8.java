package com.classic.Pool;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;

public abstract class GameBoard {

	// for linking to game server
	protected static GameServerClient gsvrClient = null;
	public static boolean networkPlay = true;
	

	enum GameState
	{
		eInitializeBoard,			// initialize board
		eAssignNextPlayer,			// set active player (get player str/pos and set team's coin marshal positions)
		eArrangeForOpeningShot,		// set the coins in the middle of the board for the opening shot
		ePositionStriker,			// base state for a player, waiting to pick up the striker and aim shot
		eShootStriker,				// cue stick picked up, ready to shoot
		eBeginStroke,				// user initiated stroke, set coin velocities proportional to force
		eStrokeStarted,				// stroke in progress
		eStrokeFinished,			// (transition state) true collisions no longer occurring
		eContinueBoard,				// boards enters this state to move coin in marshal queue to its resting place
		eBoardOver,					// when pocketable coins are all pocketed, board is out of play
		eNextBoard,					// coarse positions coins in the center and enter eInitializeBoard state
		eGameOver,					// game won by a player/team
		eNextGame,					// get ready for another game
		eReplayMode,				// while a saved game is replayed
		ePositionCoin,				// coin has been picked up after foul stroke
		eMarshalCoin,				// position reposition coins in marshal list
		eAwaitingUserInput,			// while user is awaiting input
		eUpdateScores,				// as the name suggests
		eNetworkPlayerActive,		// still will be playing remotely
		eAutoPlayQuery,				// network thread enters this state when it wants to begin computing an AI move
		eAutoPlayDisplayPoints,		// coins repositioned as per AI, awaiting end user keypress
		eAutoPlayBegin,				// threads make this transition to begin computing
		eAutoPlayDoneComputing,		// network thread enters this state when it has done computing
		eAutoPlayDoneMarshaling,	// enter this state when repositioning is done
		eAutoPlayAnimateStroke,		// AI move has been computed and animation is playing
		eAutoPlayFailed,
		eBoardOverResumed
	};

	public GameState State = GameState.eInitializeBoard;

	enum DPADState
	{
		eUnknown,
		ePositionStriker,
		ePositionCoin,
		eShootStriker,
		eBeginStroke,
	};

	public DPADState dpadState = DPADState.eUnknown;


	public Player[] arrPlayers = new Player[6];
	public Team[] arrTeams = new Team[3];
	public int nNumTeams = 0;
	protected int nCurPlayer = -1;
	protected boolean selfPlayer = false;

	// player and team state saved before a stroke, used to undo it
	protected Player gPrevPlayer;
	protected Team gPrevTeam;
	protected int nPrevPlayer;

	/**
	 * Whether the queen has been pocketed for a team; NEEDSCOVER is kept apart from POCKETED, and
	 * ClearPocketedCoins racks the queen for any team whose status is not NOTPOCKETED.
	 */
	enum QUEEN_STATUS {
		NOTPOCKETED,
		POCKETED,
		NEEDSCOVER
	};

	public int MAXCOINS = 0;
	public Coin[] aCoins = new Coin[24];
	// historical array used to undo single action
	public Coin[] aCoinsHistorical = new Coin[24];

	public int nCoinsPocketed = 0;

	// set of coins to bring back into play
	public int[] aReposCoins = new int[24];
	public int nReposCnt = 0;
	public int nReposIdx = -1;

	public int autoPlayPointCount = 0;

	public Vector2f strokePt = new Vector2f(-1f, -1f);

	public int nStrokeCollCoin = -1;
	
	public boolean bStroke = false;

	public boolean bOpeningShot;

	/**
	 * Projects the pointer onto the current player's baseline, from StrikerPt1 to StrikerPt2, and
	 * moves the picked coin there. The projection is clamped to [0, length], so the coin never
	 * leaves the segment ends. The world z axis maps to board y.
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

		// Clamping the dot product keeps the coin between the two baseline points. For example,
		// with a baseline 200 long, a dot of -15 becomes 0 and a dot of 230 becomes 200.
		if (dot < 0f) dot = 0f;
		else if (dot > len) dot = len;

		vABUnit.mul(dot, vS);

		vA.add(vS, aCoins[nPickedCoin].pos);
		aCoins[nPickedCoin].pos = GetBaseLinePosition(aCoins[nPickedCoin].pos);

		// Four vectors were fetched above; the release count must match them or the UI factory
		// pool drifts.
		renderer.vector2fFactoryUI.Release(4);
	}

	public float angleStartX;
	public int nPickedCoin;

	public float e;

	boolean shotTimedOut;
	
	protected int ballInHand;
	protected int wallCollBits;
	protected int collisionCount;
	protected Vector2f trajStartPos;
	
	public class MarshalInfo {
		public Coin.Status exitCoinStatus;
		public int idx;
		public Vector2f posDest = new Vector2f();
	}

	public MarshalInfo[] arrMI;
	public int nMarshalCnt;

	// Striker - Coin
	public float[] sccoll;
	// Coin - Striker
	public	float[] cscoll;
	// Coin - Coin
	public float[] cccoll;
	public float[] revsccoll;
	public float[] revcscoll;
	public float[] revcccoll;

	protected Vector2fFactory vector2fFactory;

	boolean birdsEyeView;
	float birdsEyeViewRot;

	public Carrom3DRenderer renderer;

	Vector2f cueTarget;
	float cueLength;
	public float STRIKERCIRCLERADIUS;

	protected float cueTiltCos;
	protected float cueTiltSin;

	// position of cue stick tip (p1) - thin, and the other (p2) - thick
	Vector3f cueP1;
	Vector3f cueP2;
	boolean cuePicked;

	Vector3f cuePickPt;
	float cueTipOffset;
	float maxCueTipOffset;

	float maxCuePower;

	float cueTipA;
	float cueTipB;
	float cueTipC;

	final Vector3f upVec;
	
	/**
	 * Ray-tests every coin in index order and stops at the first one within snap distance, even if
	 * that coin may not be picked. A closer coin further along the array is then never tested.
	 */
	protected boolean TryPickGamePiece(Vector3f PickRayOrigin, Vector3f PickRayDirection, float eyeZ)
	{
		boolean ret = false;
		float D = (aCoins[0].boardBaseY + aCoins[0].centerOffset);
		Vector3f P = renderer.vector3fFactoryUI.Fetch();
		Vector3f OB = renderer.vector3fFactoryUI.Fetch();

		// At an eye distance of 150 the snap distance equals the coin radius; at 300 it is twice
		// the radius.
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
				// During the opening shot any coin may be picked. Otherwise only the striker
				// (index 0) may be picked, except in ePositionCoin, where only a coin being
				// repositioned may be.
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
	 * Rebuilds the cue segment from the current aim and tip offset, then picks it when the pick
	 * ray passes close enough. On success cuePickPt holds the nearest point, used as the drag
	 * anchor.
	 */
	protected boolean TryPickCueStick(int stkrIdx, float defDepth, float eyeZ, Vector3f PickRayOrigin, Vector3f PickRayDirection)
	{
		boolean ret = false;

		Vector2f tmp1 = renderer.vector2fFactoryUI.Fetch();
		Coin striker = aCoins[stkrIdx];

		trajStartPos.sub(cueTarget, tmp1);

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

	protected void CalculateCueEndPoints(float tx, float ty, Vector3f J)
	{
		// Distance from the impact point to the thick end: the tip offset plus the cue length.
		// Both ends are pulled back along the aim and lifted by the tilt.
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
	 * Builds the cue tip impact point J as cueTipA along S×up, plus -cueTipC along S, plus cueTipB
	 * along up. It then shifts J to the striker's board position and height. S is overwritten
	 * during the call.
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
	 * Returns true only when a stroke point has been computed, which happens only when selfPlayer
	 * is false.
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

			// Four 3D vectors are released here: S, J, tmp2 and tmp3. The 2D tmp1 stays fetched
			// until after strokePt is computed.
			renderer.vector3fFactoryUI.Release(4);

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
	 * Returns one owed coin to the board per call, queueing it for marshalling. The queen goes
	 * first; otherwise the last entry of aReposCoins is used. When the list empties, play resumes
	 * with the next player.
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

					// Shift the later entries down so the list stays packed after the queen is
					// removed.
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

			// Starting the angle at 2π makes the first pass of the loop begin the first ring. The
			// first spot tried is the exact center at distance 0.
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

						// A spot is kept only when it lies within 45 degrees (cos 0.707) of the
						// baseline's normal. That normal is the current player's side.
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
					// Rings grow by half a coin radius each time. The angle step of radius/dist
					// keeps arc spacing near one radius, so at dist 2r the step is 0.5 rad.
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
	 * The striker must not overlap any active coin. Its squared distance to each baseline end must
	 * be at most 0.25, meaning it sits on the end point, or at least (circle radius + striker
	 * radius)².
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
	 * Moves only the last queued coin, a step per call: 50 units when far, half the remaining gap
	 * when within 50, and a snap when within 1. The coin then gets its exit status and is dropped
	 * from the queue.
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
	 * There is no bounds check; arrMI must have room for every coin queued before marshalling
	 * drains it.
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
	 * Racks pocketed coins by team from CoinRackPos, stepping by CoinRackIncr. The queen goes
	 * first for a team that has pocketed it. Coins still in a pocket are marshalled there, and the
	 * others are placed directly.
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

			// Any coin left in a pocket but not belonging to a team's list is made inactive.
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

	protected float[] GetCollisionCoefArray(int n1, int n2)
	{
		// Index 0 is the striker. Striker-to-coin, coin-to-striker and coin-to-coin each get their
		// own table.
		return (n1 == 0) ? sccoll : ((n2 == 0) ? cscoll : cccoll);
	}

	protected float[] GetRevCollisionCoefArray(int n1, int n2)
	{
		return (n1 == 0) ? revsccoll : ((n2 == 0) ? revcscoll : revcccoll);
	}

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

		// The rev tables invert the forward formulas and share the (e + 1) divisor, so e must not
		// be -1.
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
	 * Undo works only offline and only while the stroke is still running. It restores the player
	 * and team saved in BeginStroke along with the historical coins, then returns the striker to
	 * the hand.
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
}
