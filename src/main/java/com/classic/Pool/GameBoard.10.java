package com.classic.Pool;
import android.opengl.Matrix;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameServer.GameServerClient;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class GameBoard {
    enum GameState {eInitializeBoard, eAssignNextPlayer, eArrangeForOpeningShot, ePositionStriker,
	            eShootStriker, eBeginStroke, eStrokeStarted, eStrokeFinished, eContinueBoard,
	            eBoardOver, eNextBoard, eGameOver, eNextGame, eReplayMode, ePositionCoin,
	            eMarshalCoin, eAwaitingUserInput, eUpdateScores, eNetworkPlayerActive,
	            eAutoPlayQuery, eAutoPlayDisplayPoints, eAutoPlayBegin, eAutoPlayDoneComputing,
                eAutoPlayDoneMarshaling, eAutoPlayAnimateStroke, eAutoPlayFailed, eBoardOverResumed
	           }

    enum QUEEN_STATUS {NOTPOCKETED, POCKETED, NEEDSCOVER}
    public enum QueenStatus {QUEEN_ACTIVE, QUEEN_NEEDSCOVER, QUEEN_COVERED, QUEEN_TAKEN}

    public static boolean networkPlay = true;
    protected static GameServerClient gsvrClient = null;
    protected GL10  gl = null;
    protected GL11  gl11 = null;
    public GameState State = GameState.eInitializeBoard;
    public Player[] arrPlayers = new Player[6];
    public Team[] arrTeams = new Team[3];
    public int nNumPlayers = 0;
    public int nNumTeams = 0;
    protected int nCurPlayer = -1;
    long  dwPrevTick = 0;
    long  dwLastTick = 0;
    boolean bSMReplay = false;
    int   dwCurrentFPS = dwNormalFPS;
    public int MAXCOINS = 0;
    public Coin[]  aCoins = new Coin[24];
    public float fPosGranularity2 = 0.001f;
    public QueenStatus eQueenStatus = QueenStatus.QUEEN_ACTIVE;
    public boolean bOpeningShot;

    public float tc;
    protected float tc0;
    protected int o1;
    protected int o2;
    protected int firstCollIdx;
    protected int wallCollBits;

    protected Vector2fFactory vector2fFactory;
    protected Vector3fFactory vector3fFactory;
    protected MatrixFFactory matrixFFactory;

    protected boolean getModelViewMatrixSupported;

    public boolean enableCoinRotations;
    public boolean useSphericalCoins;

    protected void UpdateCoins(long curTicks) {

        // Physics only advances while a stroke is in motion, at most once per 1000/dwCurrentFPS
        // ms. At 50 fps that is every 20 ms.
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

                    for (int b = a+1; b < MAXCOINS; b++) {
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
                        // d and u are the position and velocity differences of coins a and b.
                        // Contact happens when |d + u*t|^2 equals getDee2(a). That gives udotu*t^2
                        // + 2*ddotu*t + (ddotd - dee2) = 0. This line is a quarter of the
                        // discriminant, and the roots below are (-ddotu ± sqrt(rootterm)) / udotu.
                        rootterm = ddotu * ddotu - (ddotd - getDee2(a)) * udotu;

                        if (rootterm < 0) continue; //no intersection
                        rootterm = Utils.sqrtf(rootterm);
                        onebyudotu = 1.0f / udotu;

                        float t1 = (-ddotu - rootterm) * onebyudotu;
                        float t2 = (-ddotu + rootterm) * onebyudotu;

                        // Both roots are truncated toward zero to whole thousandths, so 0.0127
                        // becomes 0.012 and -0.0004 becomes 0. This matches the 0.001 steps used
                        // elsewhere and lets a touching pair produce t = 0.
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
                // The pair resolved in the last pass is skipped for exactly one pass. Otherwise
                // its contact at t = 0 would be found again at once. The reset here means a pair
                // is never skipped twice in a row.
                ignoreA = ignoreB = -1;

                //Check for coin-wall collisions
                CheckCoinWallCollision(-1);

                // tc0 is the time to the earliest hit, or the full frame if there is none. Every
                // coin advances by that time before the hit is resolved.
                if(tc0 > 0) {
                    //either no collisions, or the collision is not until
                    //the time epoch for this frame has transpired
                    UpdateCoinPositions(-1);
                }

                // The opening shot counts as done once any valid coin-coin contact is found.
                // Replays skip this so the status message is left alone.
                if (bOpeningShot && !bSMReplay) {
                    //check if the opening shot went through normally
                    if (o1 >= 0 && o1 < MAXCOINS &&
                        o2 >= 0 && o2 < MAXCOINS) {
                        bOpeningShot = false;
                        ClearStatusMsg();
                    }
                }

                // firstCollIdx keeps the second coin of the first coin-coin contact. For a coin
                // pair o2 is always at least 1, and a wall hit has o2 >= MAXCOINS, which this test
                // excludes.
                if (firstCollIdx == -1 && o2 >= 1 && o2 < MAXCOINS)
                    firstCollIdx = o2;

                //Handle the collision
                if (tc0 < tframe && o1 >= 0) {
                    //non-trivial collision occurred
                    if (o2 >= MAXCOINS) {
                        //Coin-Wall collision
                        if (enableCoinRotations) {
                            // Records the time still left in the frame after this hit. The
                            // end-of-frame rotation then spins the coin only for that remainder.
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
                        // A cushion hit before any coin-coin contact in the stroke sets only the
                        // top bit. Later wall hits set bit o1, and coin indices up to 23 fit below
                        // that bit.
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
                        // The sound volume is the squared speed, capped at 100. The next line does
                        // the same with the squared normal closing speed.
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

                        // The velocities are in the collision frame: x runs along the line of
                        // centres and y is tangential. Only the normal components are mixed by the
                        // coefficient matrix, and the tangential parts pass through unchanged.
                        float aCoef[] = GetCollisionCoefArray(o1, o2);
                        float tmp1 = aCoef[0] * o1cx + aCoef[1] * o2cx;
                        float tmp2 = aCoef[2] * o1cx + aCoef[3] * o2cx;
                        o1cx = tmp1; o2cx = tmp2;

                        // Rotate back from the collision frame to board axes. The unit normal coll
                        // is (cos, sin), so this is the inverse of the Dot/Cross projection above.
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
                        ccVol = Math.min(100, (int) ((o1cx - o2cx) * (o1cx - o2cx)));

                        //remember this collision, ensuring the smaller index of the two is
                        //     stored into ignoreA
                        if (o1 < o2) {ignoreA = o1; ignoreB = o2;}
                        else {ignoreA = o2; ignoreB = o1;}
                    }
                }
            }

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

            boolean bUpdateCoins = UpdateFrameEndVelocities(-1);

            if (coinCoinColls > 0) PlaySound(GetCoinCoinSound(), ccVol);
            if (coinWallColls > 0) PlaySound(GetCoinWallSound(), cwVol);
            if (strikerWallColls > 0) PlaySound(GetStrikerWallSound(), cwVol);

            // The counts must equal the Fetch calls at the top: 3 Vector2f, 1 Vector3f and 2
            // MatrixF. Otherwise the pools drift.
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
     * A negative coinIdx processes every coin. Otherwise only that one coin is processed. Returns
     * true while any active coin still moves at or above the granularity.
     */
    boolean UpdateFrameEndVelocities(int coinIdx) {

        Coin oneCoin;
        boolean ret = false;
        float granularity = fPosGranularity2;
        int startIdx = (coinIdx < 0? 0 : coinIdx);
        int endIdx = (coinIdx < 0? MAXCOINS : (coinIdx+1));

        for (int a = startIdx; a < endIdx; a++) {
            oneCoin = aCoins[a];

            // Reset to -1 so the next frame's rotation pass uses the full tc unless a hit sets a
            // remainder. This applies to inactive coins too.
            oneCoin.tframeRemain = -1;
            if (oneCoin.eActive != Coin.Status.Active &&
                oneCoin.eActive != Coin.Status.ActiveInWell) continue;

            float vlen2 = oneCoin.vel.Length2();
            float fv;

            oneCoin.angVel.clear();
            if(vlen2 >= granularity) {
                ret = true;
                fv = 2.0f * oneCoin.GetFriction();
                // The coin is only slowed while its speed is above twice the friction. Below that
                // it is stopped outright rather than shrunk past zero.
                if(vlen2 > (fv * fv)) {
                    float vlen = Utils.sqrtf(vlen2);
                    oneCoin.vel.Shrink(tc*fv,vlen);
                    // Rolling without slipping means the spin is speed divided by radius, about an
                    // axis perpendicular to the motion in the board plane.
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
     * Squared contact distance. Index 0 is the striker, so it uses the sum of striker and coin
     * radii. All other coins use CarromCoin.dee2.
     */
    float getDee2(int a) {
        return ((a != 0)? CarromCoin.dee2 : ((StrikerCoin.radius + CarromCoin.radius) * (StrikerCoin.radius + CarromCoin.radius)));
    }

    int GetCoinCoinSound() { return 4; }
    int GetCoinWallSound() { return 2; }
    int GetStrikerWallSound() { return 1; }
    int GetCueSound() { return 4; }

    void ApplyCoinRotationGL(int a, Vector3f rotAxis, float time) {

        Coin oneCoin = aCoins[a];

        if (oneCoin.eActive != Coin.Status.Active &&
            oneCoin.eActive != Coin.Status.ActiveInWell) return;

        // The rotation angle comes from the angular speed. rotAxis is the unit spin axis, and
        // 57.29578 converts radians to the degrees that glRotatef takes.
        float rotAng = oneCoin.angVel.Length2();
        if (rotAng != 0) {
            rotAng = Utils.sqrtf(rotAng);
            oneCoin.angVel.mul(rotAxis, 1.0f/rotAng);

            // The new rotation is applied on top of the coin's accumulated matrix, which is then
            // read back into curRotMatrix. The callers push and pop around this so the caller's
            // modelview survives.
            gl.glLoadIdentity();
            gl.glRotatef(57.29578f*rotAng*time,
                         rotAxis.x, rotAxis.y, rotAxis.z);
            gl.glMultMatrixf(oneCoin.curRotMatrix, 0);
            gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, oneCoin.curRotMatrix, 0);
        }
        return;
    }

    void ApplyCoinRotation(int a, Vector3f rotAxis, MatrixF tmpM1, MatrixF tmpM2, float time) {

        Coin oneCoin = aCoins[a];
        if (oneCoin.eActive != Coin.Status.Active &&
            oneCoin.eActive != Coin.Status.ActiveInWell) return;

        float rotAng = oneCoin.angVel.Length2();
        if (rotAng != 0) {
            rotAng = Utils.sqrtf(rotAng);
            oneCoin.angVel.mul(rotAxis, 1.0f/rotAng);

            // This does the same as ApplyCoinRotationGL on the CPU, for when the modelview matrix
            // cannot be read back. The product goes through tmpM2 so multiplyMM never writes into
            // one of its own inputs.
            Matrix.setIdentityM(tmpM1.f, 0);
            Matrix.rotateM(tmpM1.f, 0, 57.29578f*rotAng*time,
                    rotAxis.x, rotAxis.y, rotAxis.z);
            Matrix.multiplyMM(tmpM2.f, 0, tmpM1.f, 0, oneCoin.curRotMatrix, 0);
            System.arraycopy(tmpM2.f, 0, oneCoin.curRotMatrix, 0, 16);
        }
        return;
    }

    String GetPlayerName(int playerID) {
        if (networkPlay == false || gsvrClient == null || gsvrClient.virtualBoard == null) {
            // Out-of-range ids get a fixed placeholder name instead of an array error. The
            // networked branch uses the server's player list, and the local player is named with a
            // fixed second-person label.
            return ((playerID >= 0 && playerID < arrPlayers.length)? arrPlayers[playerID].sName : "未知");
        }
        else {
            return ((playerID >= 0 && playerID < gsvrClient.virtualBoard.players.length)?
                    (playerID == gsvrClient.myPlayerID? "你" : gsvrClient.virtualBoard.players[playerID].name) : "未知");
        }
    }

    GameState UpdateScores() {
        GameState nRet = GameState.eContinueBoard;
        int idx = arrPlayers[nCurPlayer].nTeamIdx;
        int points = 0;
        String s;

        // Both branches give 9, so a team has cleared its coins at a count of 9.
        int nBoardCoinCnt = ((nNumPlayers == 2) ? 9 : 9);

        if (eQueenStatus != QueenStatus.QUEEN_COVERED) {
            for (int i = 0; i < nNumTeams; i++) {
                if (arrTeams[i].nCoinCnt >= nBoardCoinCnt) {
                    // Coins the other side still has on board, plus 3 below, is the amount
                    // credited.
                    int nLosingTeamsCoinsOnBoard = nBoardCoinCnt -
                         ((arrTeams[idx].nCoinCnt > 0)? arrTeams[idx].nCoinCnt : 0);

                    for (int j = 0; j < nNumTeams; j++) {
                        if (idx != j)  {
                            points = nLosingTeamsCoinsOnBoard + 3;
                            arrTeams[j].nTotalPoints += points;
                            break;
                        }
                    }

                    // Only teams 0 and 1 are considered here, so idx flips to the other one.
                    idx = (idx == 0)? 1 : 0;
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
            // With the queen covered, the board is scored only if at least one team is short of 9.
            // If both reached 9, the board ends as a draw.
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
                        // The 3-point bonus goes only to a finishing team whose eQueenPocketed is
                        // POCKETED.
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

        // The state changes only when the board or game ends. eContinueBoard leaves the state
        // machine where it is.
        if (nRet != GameState.eContinueBoard) {
            SetState(nRet);
        }

        return nRet;
    }

    boolean areYouThisPlayer(int playerID) {
        // Against the machine the local player is index 0. In network play it is the id assigned
        // by the server client.
        return ((GameSelection.opponent == GameSelection.Opponent.机器 && playerID == 0) ||
                (networkPlay && gsvrClient != null && playerID == gsvrClient.myPlayerID));
    }
}
