/*
 * Implements the crokinole game on a round board centred on pocketCenter, with eight pillars
 * around the 15-point circle, a circular inner wall and an octagonal outer wall, on top of the
 * shared GameBoard turn, physics and rendering loop. Each turn, AssignNextPlayer takes the
 * player's next disc and puts it on the baseline. The player (or ComputeAutoplayerStroke) places
 * and shoots it. CheckCoinWallCollision and ResolveCoinWallCollision handle pillar and wall
 * contacts through the shared tc0/o1/o2 fields. UpdateCoinPositions tracks baseline touches, the
 * well and the centre hole. AnalyzeStrokeOutcome then applies the fouls, and UpdateScores tallies
 * the round once no discs are left to play.
 */
package com.classic.Pool;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class CrokBoard extends GameBoard
{

    /**
     * Peg centres, filled by InitializeBoardDetails; collision code refers to pillar b as obstacle
     * index MAXCOINS + b.
     */
    Vector2f[] arrPillars = new Vector2f[8];
    float pillarRadius;

    /**
     * baselineRadius is where shooting discs are placed (see GetBaseLinePosition); baselineRadius2
     * holds its square.
     */
    float baselineRadius, baselineRadius2;
    /**
     * Scoring radii measured from pocketCenter; UpdateScores subtracts the disc radius so a disc
     * scores only when it lies wholly inside the circle.
     */
    float circle10Radius;
    float circle15Radius;
    /**
     * A disc whose centre passes innerWallRadius plus its radius drops into the well
     * (UpdateCoinPositions); discs sent to the well are placed at outerWallRadius minus their
     * radius (FindNearestWellPlacement).
     */
    float outerWallRadius, innerWallRadius;
    /**
     * Origin of every radial test: baseline, scoring rings, well and the centre hole. Pillar and
     * wall coordinates are absolute.
     */
    Vector2f pocketCenter = new Vector2f(0, 0);

    /**
     * Built once when the class loads and shared by every board instance; InitVBOs uploads them.
     */
    static Mesh boardMesh = CrokinoleBoardGeometry.CreateMesh();
    static Mesh borderMesh = CrokinoleBorderGeometry.CreateMesh();

    static MaterialProperties boardMaterial = new MaterialProperties(
            new float[] {0.227451f, 0.160784f, 0.129412f, 1.0f},
            new float[] {0.494118f, 0.345098f, 0.200000f, 1.0f},
            new float[] {0.941177f, 0.941177f, 0.941177f, 1.0f}, 0.08f);

    static MaterialProperties borderMaterial = new MaterialProperties(
            new float[] {0.131373f, 0.047059f, 0.000000f, 1.0f},
            new float[] {0.5f, 0.350000f, 0.100000f, 1.0f},
            new float[] {1.0f, 1.0f, 1.0f, 1.0f}, 0.12f);

    static MaterialProperties studMaterial = new MaterialProperties(
            new float[] {0.250980f, 0.0f, 0f, 1.0f},
            new float[] {0.584314f, 0.0f, 0.0f, 1.0f},
            new float[] {0.968628f, 0.968628f, 0.968628f, 1.0f}, 0.3f);

    /**
     * Eight straight edges of the octagonal outer wall; the objects are created in the constructor
     * and their points and normals are set by InitializeWalls.
     */
    Wall[] walls = new Wall[8];
    Vector2f outerWallCollNormal = new Vector2f();
    /**
     * Written by CheckCoinWallCollision when the inner circular wall is the earliest hit and read
     * by ResolveCoinWallCollision, so the two calls must stay paired.
     */
    Vector2f innerWallCollNormal = new Vector2f();

    /**
     * Diagonal directions that FindNearestWellPlacement uses to bound the quarter of the ring
     * holding a disc.
     */
    final Vector2f NW = new Vector2f(-1.0f, -1.0f);
    final Vector2f NE = new Vector2f(1.0f, -1.0f);
    final Vector2f SE = new Vector2f(1.0f, 1.0f);
    final Vector2f SW = new Vector2f(-1.0f, 1.0f);

    /**
     * Index in aCoins of the disc being shot this turn, or -1 after ResetGame until
     * AssignNextPlayer picks one.
     */
    int strikingCoinIdx;
    /**
     * Set once the striker's centre moves inside the baseline band, so that only later baseline
     * contact counts against the striker.
     */
    boolean strikerClearedBaseline;

    @Override
    String GetGameSvrBoardType()
    {
        // The board type string sent to the game server differs for spherical and flat discs, so
        // the two kinds of game are kept apart there.
        return "Crokinole" + (useSphericalCoins ? "_SPHV5" : "V5");
    }

    /**
     * Allocates the wall objects here because InitializeWalls only fills in their points. MAXCOINS
     * = 24 gives twelve discs of each colour.
     */
    public CrokBoard()
    {
        MAXCOINS = 24;
        maxCuePower = 1.2f;

        for (int i = 0; i < 8; i++)
            walls[i] = new Wall();
    }

    @Override
    public boolean Initialize(int nPlayers)
    {
        if (super.Initialize(nPlayers))
        {
            // Each rack step (d, d) has a length of d·√2. With d = √(4r²/0.5) = 2√2·r, that gives
            // 4r, so pocketed discs line up diagonally, two diameters apart, from the racks at
            // (±110, ±110).
            float d = CrokCoin.radius * 2;
            d = Utils.sqrtf((d * d) / 0.5f);

            arrTeams[0].CoinRackPos = new Vector2f(-110, -110);
            arrTeams[0].CoinRackIncr = new Vector2f(-d, -d);
            arrTeams[1].CoinRackPos = new Vector2f(110, 110);
            arrTeams[1].CoinRackIncr = new Vector2f(d, d);

            STRIKERCIRCLERADIUS = 8.0f;

            // The restitution coefficients must exist before ResetGame starts any physics.
            CalculateCollisionCoefs();

            return ResetGame(true, true);
        }

        return false;
    }

    @Override
    boolean InitializeBoardDetails()
    {
        // The board texture depends on the chosen design; the border texture does not.
        if (Settings.eBoardDesign == Settings.BoardDesign.花式)
        {
            boardTexResID = R.drawable.crok_rnd_mm2;
        } else
        {
            boardTexResID = R.drawable.crok_rnd_mm;
        }
        borderTexResID = R.drawable.carrom_border;

        pocketCenter.x = 0;
        pocketCenter.y = 0;
        baselineRadius = 103;
        circle10Radius = 70.75f;
        circle15Radius = 38.5f;
        pillarRadius = 1.28f;

        // The start point is 27.0963·√2 ≈ 38.32 from the centre, just inside circle15Radius
        // (38.5). Rotating it by 22.5° + i·45° spreads the eight pillars evenly and keeps them off
        // the axes.
        Vector2f pos = new Vector2f(27.0963f, 27.0963f);
        float ang0 = Utils.DegToRad(22.5f);
        float angincr = Utils.DegToRad(45);
        for (int i = 0; i < 8; i++)
        {
            arrPillars[i] = pos.Rotate2D(ang0 + i * angincr);
        }

        outerWallRadius = 125.0f;
        innerWallRadius = 113.0f;

        baselineRadius2 = baselineRadius * baselineRadius;

        return true;
    }

    @Override
    void initOptimumView(int playerID)
    {
        // Camera yaw per player: player 0 looks from 180°, player 1 from 0° in a two-player game
        // or 90° otherwise, player 2 from 0° and player 3 from 270°.
        float yR = 180.0f;
        switch (playerID)
        {
            case 1:
                yR = nNumPlayers == 2 ? 0.0f : 90.0f;
                break;
            case 2:
                yR = 0;
                break;
            case 3:
                yR = 270;
                break;
        }

        optimumView.rotX = 36.5f;
        optimumView.rotY = yR;
        optimumView.eyeZ = 540;

        optimumViewInitialized = true;

        // The marker quad is turned to face the player and set 130 units out along z, on the
        // negative side for player 0 and the positive side for anyone else.
        playerIndicator = new Quad(5, 5, 5);
        playerIndicator.RotateMesh(playerID == 0 ? -90 : 90, new Vector3f(0, 1, 0));
        playerIndicator.TranslateMesh(0, 11, playerID == 0 ? -130 : 130);
    }

    @Override
    void InitVBOs()
    {
        // Nothing is uploaded unless both the renderer and the user setting allow VBOs; GL ES 1.x
        // also needs the GL11 interface.
        if (!renderer.supportsVBOs || !Settings.useVBOs)
            return;

        if (Settings.usingGLES2 || gl11 != null)
        {
            InitBoardVBOs(boardMesh, borderMesh);
            CrokCoin.InitVBOs(gl11);
        }

        return;
    }

    @Override
    void UninitVBOs()
    {
        CrokCoin.UninitVBOs(gl11);
        super.UninitVBOs();
    }

    @Override
    void ReinitCoinVBOs()
    {
        if (Settings.usingGLES2 || gl11 != null)
        {
            // The old disc buffers are freed first, so a switch between flat and spherical discs
            // never leaves buffers built for the other shape.
            CrokCoin.UninitVBOs(gl11);

            if (renderer.supportsVBOs && Settings.useVBOs)
                CrokCoin.InitVBOs(gl11);
        }
    }

    @Override
    protected boolean CreateBoardTextures()
    {
        boolean bRet = true;
        // The board texture goes in slot 0, the border in slot 1 and the optional second border in
        // slot 5. The chain stops at the first failure.
        if (boardTexResID != 0)
            bRet = Texture2D.CreateTexture(gl, context, boardTexResID, textureIDs, 0, 2);
        if (bRet && borderTexResID != 0)
            bRet = Texture2D.CreateTexture(gl, context, borderTexResID, textureIDs, 1);
        if (bRet && borderTexResID2 != 0)
            bRet = Texture2D.CreateTexture(gl, context, borderTexResID2, textureIDs, 5);

        return bRet;
    }

    @Override
    public void ApplyModifiedSettings()
    {
        // The disc shape is switched before InitStatics so the statics are rebuilt for the new
        // shape. In network play the restitution is fixed at 0.9 and the local setting is ignored.
        if (useSphericalCoins != Settings.useSphericalCoins)
            ToggleSphericalCoins();

        e = (networkPlay ? 0.9f : Settings.restitution);
        CrokCoin.InitStatics(networkPlay, useSphericalCoins);

        super.ApplyModifiedSettings();
    }

    @Override
    public void InitializeWalls()
    {
        // The points trace an octagon whose edges all lie 128.77 from the centre. Axis edges sit
        // at ±128.77, and diagonal edges such as (53.34,−128.77)–(128.77,−53.34) have their
        // midpoint (91.06,−91.06) at the same distance.
        walls[0].Pt1 = new Vector2f(-53.34f, -128.77f);
        walls[0].Pt2 = new Vector2f(53.34f, -128.77f);
        walls[1].Pt1 = new Vector2f(53.34f, -128.77f);
        walls[1].Pt2 = new Vector2f(128.77f, -53.34f);
        walls[2].Pt1 = new Vector2f(128.77f, -53.34f);
        walls[2].Pt2 = new Vector2f(128.77f, 53.34f);
        walls[3].Pt1 = new Vector2f(128.77f, 53.34f);
        walls[3].Pt2 = new Vector2f(53.34f, 128.77f);
        walls[4].Pt1 = new Vector2f(53.34f, 128.77f);
        walls[4].Pt2 = new Vector2f(-53.34f, 128.77f);
        walls[5].Pt1 = new Vector2f(-53.34f, 128.77f);
        walls[5].Pt2 = new Vector2f(-128.77f, 53.34f);
        walls[6].Pt1 = new Vector2f(-128.77f, 53.34f);
        walls[6].Pt2 = new Vector2f(-128.77f, -53.34f);
        walls[7].Pt1 = new Vector2f(-128.77f, -53.34f);
        walls[7].Pt2 = new Vector2f(-53.34f, -128.77f);

        for (int i = 0; i < 8; i++)
            walls[i].uNormal = walls[i].Pt1.add(walls[i].Pt2).mul(-0.5f).UnitVector();
    }

    @Override
    public boolean CreateCoinTextures()
    {
        CleanupCoinTextures();
        // Both shapes use one texture whose rows hold both colours; DrawBalls and DrawBallsES2
        // pick the row through the texture transform.
        if (useSphericalCoins)
        {
            Texture2D.CreateTexture(gl, context, R.drawable.crm_ball, Coin.coinTexIDs, 0);
            Coin.coinTexCount = 1;
        } else
        {
            Texture2D.CreateTexture(gl, context, R.drawable.carromcoins_flat, Coin.coinTexIDs, 0);
            Coin.coinTexCount = 1;
        }
        return true;
    }

    @Override
    void CreateCoins()
    {
        // InitStatics must run before the VBOs are rebuilt and the discs are built, so all of them
        // match the current disc shape.
        nPickedCoin = -1;

        CrokCoin.InitStatics(networkPlay, useSphericalCoins);

        if (Settings.useVBOs)
        {
            ReinitCoinVBOs();
        }

        int i;
        //white coins
        for (i = 0; i < MAXCOINS / 2; i++)
        {
            aCoins[i] = new CrokCoin(Coin.Type.CrokWhite, useSphericalCoins);
            aCoinsHistorical[i] = new CrokCoin(Coin.Type.CrokWhite, useSphericalCoins);
            aCoinsCopy[i] = new CrokCoin(Coin.Type.CrokWhite, useSphericalCoins);
        }

        //black coins
        for (i = MAXCOINS / 2; i < MAXCOINS; i++)
        {
            aCoins[i] = new CrokCoin(Coin.Type.CrokBlack, useSphericalCoins);
            aCoinsHistorical[i] = new CrokCoin(Coin.Type.CrokBlack, useSphericalCoins);
            aCoinsCopy[i] = new CrokCoin(Coin.Type.CrokBlack, useSphericalCoins);
        }
    }

    @Override
    void RotateBoardSkin()
    {
        // Advances to the next design and reapplies the skin straight away; UpdateBoardSkin
        // instead reapplies the current setting without advancing it.
        Settings.eBoardDesign = Settings.eBoardDesign.getNextDesign();

        boardTexResID = (Settings.eBoardDesign == Settings.BoardDesign.花式 ? R.drawable.crok_rnd_mm2 : R.drawable.crok_rnd_mm);
        borderTexResID = R.drawable.carrom_border;

        ApplyBoardSkin();
    }

    @Override
    void UpdateBoardSkin()
    {
        boardTexResID = (Settings.eBoardDesign == Settings.BoardDesign.标准 ? R.drawable.crok_rnd_mm : R.drawable.crok_rnd_mm2);
        ApplyBoardSkin();
    }

    @Override
    protected void setCueTipImpactOffset(int offA, int offB, boolean aMajor)
    {
        // Spherical discs use the general off-centre impact calculation. Flat discs are always
        // struck dead centre at a distance of one disc radius.
        if (useSphericalCoins)
            setCueTipImpactOffset(offA, offB, aMajor, CrokCoin.radius);
        else
        {
            cueTipAB = 0;
            cueTipA = cueTipB = 0;
            cueTipC = CrokCoin.radius;
        }
    }

    @Override
    public void ArrangeForOpeningShot()
    {
        //no opening shots in Crok
    }

    @Override
    void RevertCueToReposition()
    {
        super.RevertCueToReposition();
        SetStatusMsg("Reverting to disc re-positioning", 0, false);
    }

    /**
     * Tests whether a disc of coinIdx's radius can slide from P1 to P2 without touching any other
     * disc in aCoins (whatever its status), any pillar and, optionally, a zone around the centre
     * hole. Returns true at once during a blind autoplay stroke. Three pooled vectors are fetched
     * and released together.
     */
    boolean IsCoinPathObstacleFree(Vector2f P1, Vector2f P2, int coinIdx, boolean treatPocketAsObstacle)
    {
        boolean ret = true;

        if (autoPlayerBlindStroke)
            return true;

        Vector2f u = vector2fFactory.Fetch();		//unit vector along P1P2
        Vector2f P1O = vector2fFactory.Fetch();
        Vector2f P2O = vector2fFactory.Fetch();

        // u becomes the unit direction of the path, and lenP1P2 bounds the projection test below.
        P2.sub(P1, u);
        float lenP1P2 = u.Length();
        u.x /= lenP1P2;
        u.y /= lenP1P2;

        float rC = aCoins[coinIdx].GetRadius();
        float rO = CrokCoin.radius;	//all crokinole discs are this radius
        float rcro = rC + rO;
        // The endpoint test shrinks the contact distance by 0.05, so discs that only just touch at
        // the start or end, such as a target resting against the contact point, do not count as
        // blocking.
        float rcro1 = rcro - 0.05f;
        float rcro2 = rcro1 * rcro1;

        int i;
        for (i = 0; i < MAXCOINS; i++)
        {
            if (i == coinIdx)
                continue;

            aCoins[i].pos.sub(P1, P1O);
            aCoins[i].pos.sub(P2, P2O);

            // An obstacle overlapping either endpoint blocks the path, whatever its position along
            // it.
            if (P1O.Length2() < rcro2 || P2O.Length2() < rcro2)
            {
                ret = false;
                break;
            }

            // Obstacles whose projection lies before P1 or beyond P2 can only block through the
            // endpoint test above, so they are skipped here.
            float p1odotu = P1O.Dot(u);
            if (p1odotu < 0.0f || p1odotu > lenP1P2)
                continue;

            // |P1O × u| is the perpendicular distance from the obstacle to the path line; a
            // distance up to the sum of radii means the moving disc would touch it.
            float p1oCu = Math.abs(P1O.Cross(u));
            if (p1oCu <= rcro)
            {
                ret = false;
                break;
            }
        }

        // The same sweep is repeated with the pillar radius for the eight pegs, and only while the
        // path is still clear.
        if (ret)//check for pillars obstacle
        {
            rO = pillarRadius;
            rcro = rC + rO;
            rcro1 = rcro - 0.05f;
            rcro2 = rcro1 * rcro1;

            for (i = 0; i < 8; i++)
            {
                arrPillars[i].sub(P1, P1O);
                arrPillars[i].sub(P2, P2O);

                if (P1O.Length2() < rcro2 || P2O.Length2() < rcro2)
                {
                    ret = false;
                    break;
                }

                float p1odotu = P1O.Dot(u);
                if (p1odotu < 0.0f || p1odotu > lenP1P2)
                    continue;

                float p1oCu = Math.abs(P1O.Cross(u));
                if (p1oCu <= rcro)
                {
                    ret = false;
                    break;
                }
            }
        }

        if (ret && treatPocketAsObstacle)
        {
            // The hole is treated as a small obstacle of radius r/1.8. A disc aimed past the
            // centre is refused when treatPocketAsObstacle is set, which ComputeAutoplayerStroke
            // does for shots that should not end in the hole.
            rO = CrokCoin.radius / 1.8f; //treat pocket nearly as obstacle
            rcro = rC + rO;
            rcro1 = rcro - 0.05f;
            rcro2 = rcro1 * rcro1;

            pocketCenter.sub(P1, P1O);
            pocketCenter.sub(P2, P2O);

            if (P1O.Length2() < rcro2 || P2O.Length2() < rcro2)
            {
                ret = false;
            } else
            {
                float p1odotu = P1O.Dot(u);
                if (p1odotu >= 0.0f && p1odotu <= lenP1P2)
                {
                    float p1oCu = Math.abs(P1O.Cross(u));
                    if (p1oCu <= rcro)
                        ret = false;
                }
            }
        }

        // Releases exactly the three vectors fetched above; the early blind-stroke return happens
        // before any fetch.
        vector2fFactory.Release(3);
        return ret;
    }

    @Override
    protected int GetStrikerIndex()
    {
        return strikingCoinIdx;
    }

    @Override
    protected void SetStrikerIndex(int idx)
    {
        strikingCoinIdx = idx;
    }

    /**
     * Plans the computer's shot and returns the baseline position in positionAndStroke[0] and the
     * stroke vector in [1]. If the opponent has no active discs, it aims for the centre: first a
     * direct shot, then pushing its own disc nearest the centre. Otherwise it tries to knock the
     * opponent disc nearest the centre towards the inner wall, directly or by a combination
     * through another disc. Failed searches widen the allowed cut angle and end in blind strokes.
     * Returns false only when no striker has been assigned.
     */
    @Override
    boolean ComputeAutoplayerStroke(Vector2f[] positionAndStroke)
    {
        // Clones, so the later sub/add calls cannot move the player's baseline ends.
        Vector2f S1 = arrPlayers[nCurPlayer].StrikerPt1.Clone();
        Vector2f S2 = arrPlayers[nCurPlayer].StrikerPt2.Clone();

        autoPlayPointCount = 0;
        autoPlayerBlindStroke = false;

        int strikerIndex = strikingCoinIdx;
        if (strikerIndex < 0)
            return false;	//something's wrong

        int startIdx;
        // Selects the other colour's index range: team 1 owns 12–23, so its opponent range starts
        // at 0.
        if (arrPlayers[nCurPlayer].nTeamIdx == 1)
            startIdx = 0;
        else
            startIdx = MAXCOINS / 2;

        boolean opponentActive = false;
        int i;
        for (i = startIdx; i < MAXCOINS / 2 + startIdx; i++)
        {
            if (aCoins[i].eActive == Coin.Status.Active)
            {
                opponentActive = true;
                break;
            }
        }

        // Each half of the baseline is searched in 20 steps. dee2 is (2r)², the squared distance
        // at which two discs touch.
        int nSteps = 20;
        int m, a;
        float dee2 = CrokCoin.radius * CrokCoin.radius * 4;
        float angOfIncidence = 20.0f;
        float angOfIncidenceMin = 20.0f;
        float angOfIncidenceMax = 40.0f;

        float coscutoff;
        float finalTargetVel;
        float initStrikerVel;
        float minInitVel;
        float preCollStrikeVelAlongCollAxis;
        float preCollIncidentVel;
        long coinBits;
        int targetCoin;
        boolean bSecondHalfOfBaseline;
        boolean useIntermediateCoin = false;

        // A clone, so the skill noise below shifts the aim point and never pocketCenter itself.
        Vector2f P = pocketCenter.Clone();
        Vector2f B, BC, C, CP, S;
        Vector2f baselinePos, strokeVector;

        if (opponentActive == false)
        {
            if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS)
            {
                // Imperfect skill levels shift the target by 1 to 1 + 10·skill units; the parity
                // of the hundredths digit picks whether x or y is shifted.
                float rndOff = 1 + (Settings.eAPSkillLevel.getSkillF() * 10) * (float) Math.random();
                if (((int) (rndOff * 100) & 0x01) == 0)
                    P.x += rndOff;
                else
                    P.y += rndOff;
            }

            shotSearch:
            while (true)
            {
                // A striker approach is accepted only when its direction is within angOfIncidence
                // of the direction the target must travel; at 20° this needs a dot product of at
                // least cos 20° ≈ 0.94.
                coscutoff = Utils.cosf(Utils.DegToRad(angOfIncidence));

                autoPlayPointCount = 0;

                autoPlayPoints[autoPlayPointCount] = P;

                // Speed the target (or the striker in a direct shot) should still have when it
                // reaches the centre; flat discs are given 4–7 and spherical ones 0.5–3.5.
                finalTargetVel = (useSphericalCoins ? 0.5f : 4.0f) + 3.0f * (float) Math.random();

                if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS)
                {
                    //the computer throw isn't perfect
                    //mess up the target velocity
                    m = (int) (Math.random() * 10);
                    // m in 0..9 scales the speed by 1 + (5 − m)/5, between 2.0 (m = 0) and 0.2 (m
                    // = 9); for example m = 7 leaves 0.6 of the planned speed.
                    finalTargetVel += (5 - m) * finalTargetVel / 5;
                }

                // Bit i marks own disc i as already tried as a target in this pass, so each disc
                // is tried at most once per pass.
                coinBits = 0;
                targetSearch:
                while (true)
                {
                    // Direct shot: the striker itself is aimed at P, so no angle cutoff applies.
                    if (useIntermediateCoin == false)
                    {
                        //shoot the striker straight at the center
                        C = P;
                        S = S1;
                        bSecondHalfOfBaseline = false;
                        while (true)
                        {
                            // Candidate positions start at the striker's current spot and step
                            // towards baseline end S, each one projected back onto the baseline
                            // circle.
                            B = aCoins[strikerIndex].pos.Clone();
                            m = 0;
                            while (m <= nSteps)
                            {
                                BC = C.sub(B).UnitVector();

                                //make sure no disc is right next to the striking position
                                for (a = 0; a < MAXCOINS; a++)
                                {
                                    if (a == strikerIndex || aCoins[a].eActive != Coin.Status.Active)
                                        continue;
                                    if ((B.sub(aCoins[a].pos)).Length2() < dee2)
                                        break;
                                }
                                // a == MAXCOINS means the loop above found no active disc within
                                // 2r of B, so the striker would not overlap anything.
                                if (a == MAXCOINS && IsCoinPathObstacleFree(B, C, strikerIndex, false))
                                {
                                    initStrikerVel = MinRequiredInitVel(C, B, finalTargetVel, aCoins[strikerIndex].GetFriction());
                                    baselinePos = B;
                                    // The launch speed is divided by 0.16, or by 0.1 in blind
                                    // mode, to turn it into a stroke length.
                                    strokeVector = BC.mul(initStrikerVel / (autoPlayerBlindStroke ? 0.1f : 0.16f));
                                    // Leaves autoPlayPoints as [P, B] with a count of 2.
                                    autoPlayPointCount++;
                                    autoPlayPoints[autoPlayPointCount++] = B;
                                    break shotSearch;
                                }

                                //try a different striking position
                                m++;
                                B = aCoins[strikerIndex].pos.add(S.sub(aCoins[strikerIndex].pos).mul((float) m / nSteps));
                                B = GetBaseLinePosition(B);
                            }

                            // Both halves have been scanned from the current position without
                            // success, so this pass moves on to the angle escalation below.
                            if (bSecondHalfOfBaseline)
                                break;//couldn't find a striking position on either half

                            bSecondHalfOfBaseline = true;
                            S = S2;
                        }
                        break;
                    }

                    //aim at one of our own discs to push it to the center
                    targetCoin = -1;
                    if (arrPlayers[nCurPlayer].nTeamIdx == 0)
                        startIdx = 0;
                    else
                        startIdx = MAXCOINS / 2;

                    float d2, distNearest2 = 1.0e20f;
                    for (i = startIdx; i < MAXCOINS / 2 + startIdx; i++)
                    {
                        if ((coinBits & (1 << i)) != 0 || aCoins[i].eActive != Coin.Status.Active)
                            continue;
                        d2 = (pocketCenter.sub(aCoins[i].pos)).Length2();
                        // Only own discs with a clear path to the centre are candidates, and the
                        // nearest of them is chosen.
                        if (d2 < distNearest2 && IsCoinPathObstacleFree(aCoins[i].pos, pocketCenter, i, false))
                        {
                            distNearest2 = d2;
                            targetCoin = i;
                        }
                    }

                    // No untried own disc can reach the centre, so the search leaves targetSearch
                    // and widens the angle.
                    if (distNearest2 == 1.0e20f)//no coins to hit
                        break;

                    coinBits |= (1 << targetCoin);

                    // C is where the striker's centre must be at impact to send the target towards
                    // P.
                    C = StrikingCoinPreCollContactPos(CrokCoin.radius, CrokCoin.radius, P, aCoins[targetCoin].pos);
                    autoPlayPointCount = 1;
                    autoPlayPoints[autoPlayPointCount] = C;

                    Vector2f S1C = C.sub(S1).UnitVector();
                    Vector2f S2C = C.sub(S2).UnitVector();
                    CP = P.sub(C).UnitVector();
                    float S1CdotCP = S1C.Dot(CP);
                    float S2CdotCP = S2C.Dot(CP);
                    // If neither baseline end can approach C within the cutoff, this target is
                    // dropped and the next nearest is tried.
                    if (!(S1CdotCP >= coscutoff) && !(S2CdotCP >= coscutoff))
                        continue;	//angle too steep from both halves of the baseline

                    //start with the half of the baseline giving the better angle
                    if (S1CdotCP >= S2CdotCP)
                        S = S1;
                    else
                        S = S2;

                    bSecondHalfOfBaseline = false;
                    while (true)
                    {
                        B = aCoins[strikerIndex].pos.Clone();
                        m = 0;
                        while (m <= nSteps)
                        {
                            BC = C.sub(B).UnitVector();

                            // Positions outside the cutoff are skipped. On the second half, the
                            // first such position abandons the target, because stepping further
                            // along only gets worse.
                            if (BC.Dot(CP) >= coscutoff)
                            {
                                //make sure no disc is right next to the striking position
                                for (a = 0; a < MAXCOINS; a++)
                                {
                                    if (a == strikerIndex || aCoins[a].eActive != Coin.Status.Active)
                                        continue;
                                    if ((B.sub(aCoins[a].pos)).Length2() < dee2)
                                        break;
                                }
                                if (a == MAXCOINS && IsCoinPathObstacleFree(B, C, strikerIndex, false))
                                {
                                    // The speeds are worked backwards: the target's launch speed
                                    // to reach P with finalTargetVel, then the striker speed
                                    // needed along the collision axis, then the incident speed for
                                    // the angle between CP and BC, and finally the striker's
                                    // launch speed to arrive at C with it.
                                    minInitVel = MinRequiredInitVel(P, aCoins[targetCoin].pos, finalTargetVel, aCoins[targetCoin].GetFriction());
                                    preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, strikerIndex, targetCoin);
                                    preCollIncidentVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, CP, BC);
                                    initStrikerVel = MinRequiredInitVel(C, B, preCollIncidentVel, aCoins[strikerIndex].GetFriction());
                                    baselinePos = B;
                                    strokeVector = BC.mul(initStrikerVel / (autoPlayerBlindStroke ? 0.1f : 0.16f));
                                    autoPlayPointCount++;
                                    autoPlayPoints[autoPlayPointCount++] = B;
                                    break shotSearch;
                                }
                            } else if (bSecondHalfOfBaseline)
                                continue targetSearch;

                            //try a different striking position
                            m++;
                            B = aCoins[strikerIndex].pos.add(S.sub(aCoins[strikerIndex].pos).mul((float) m / nSteps));
                            B = GetBaseLinePosition(B);
                        }

                        if (bSecondHalfOfBaseline)
                            continue targetSearch;//couldn't shoot target coin from C

                        //try the other half of the baseline
                        bSecondHalfOfBaseline = true;
                        // The second half tried is whichever end gave the worse angle above.
                        S = (S1CdotCP < S2CdotCP ? S1 : S2);
                    }
                }

                // Schedule after a failed pass: direct and own-disc shots at 20° and 40°, then
                // both at 60°, then blind mode, where IsCoinPathObstacleFree no longer blocks,
                // starting again from 20°. After that the final blind shot is taken.
                if (angOfIncidence < angOfIncidenceMax)
                    angOfIncidence += 20;
                else if (useIntermediateCoin == false)
                {
                    useIntermediateCoin = true;
                    angOfIncidence = angOfIncidenceMin;
                } else if (angOfIncidence < 60)
                {
                    useIntermediateCoin = false;
                    angOfIncidence = angOfIncidenceMax = angOfIncidenceMin = 60.0f;
                } else if (autoPlayerBlindStroke)
                {
                    //failed to find good shot, play a blind shot
                    baselinePos = aCoins[strikerIndex].pos;
                    // Last resort: shoot from where the striker already sits straight at the
                    // centre, with a random 0.3–1.3 multiple of the distance as the stroke.
                    strokeVector = pocketCenter.sub(baselinePos).mul((float) (0.3 + Math.random()));
                    break;
                } else
                {
                    autoPlayerBlindStroke = true;
                    useIntermediateCoin = false;
                    angOfIncidence = angOfIncidenceMin = 20.0f;
                }
            }
        } else
        {
            //opponent coins are still active
            Vector2f G1 = new Vector2f();
            Vector2f G2 = new Vector2f();
            Vector2f G = new Vector2f();
            Vector2f CG, IC, C_I, CC_I;
            int targetCoin_I;
            long coinBits_I;

            shotSearch:
            while (true)
            {
                coscutoff = Utils.cosf(Utils.DegToRad(angOfIncidence));

                autoPlayPointCount = 0;

                // Finishing speed for the knocked opponent disc at its wall point G.
                finalTargetVel = 4.0f + 3.0f * (float) Math.random();

                if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS)
                {
                    //the computer throw isn't perfect
                    //mess up the target velocity
                    m = (int) (Math.random() * 10);
                    finalTargetVel += (5 - m) * finalTargetVel / 5;
                }

                coinBits = 0;
                while (true)
                {
                    //pick the opponent disc nearest to the center
                    targetCoin = -1;
                    // Opponent's colour range; discs already marked in coinBits are skipped and
                    // the one nearest the centre is chosen.
                    if (arrPlayers[nCurPlayer].nTeamIdx == 0)
                        startIdx = MAXCOINS / 2;
                    else
                        startIdx = 0;

                    float d2, distNearest2 = 1.0e20f;
                    for (i = startIdx; i < MAXCOINS / 2 + startIdx; i++)
                    {
                        if ((coinBits & (1 << i)) != 0 || aCoins[i].eActive != Coin.Status.Active)
                            continue;
                        d2 = (pocketCenter.sub(aCoins[i].pos)).Length2();
                        if (d2 < distNearest2)
                        {
                            distNearest2 = d2;
                            targetCoin = i;
                        }
                    }

                    // Every opponent disc has been tried at this setting, so the cutoff is widened
                    // as in the other branch, and the break returns to shotSearch with the new
                    // settings.
                    if (distNearest2 == 1.0e20f)//no coins to hit
                    {
                        if (angOfIncidence < angOfIncidenceMax)
                        {
                            useIntermediateCoin = false;
                            angOfIncidence += 20;
                        } else if (angOfIncidence < 60)
                        {
                            useIntermediateCoin = false;
                            angOfIncidence = angOfIncidenceMax = 60.0f;
                        } else if (autoPlayerBlindStroke)
                        {
                            //failed to find good shot, play a blind shot
                            baselinePos = aCoins[strikerIndex].pos;
                            strokeVector = pocketCenter.sub(baselinePos).mul((float) (0.3 + Math.random()));
                            break shotSearch;
                        } else
                        {
                            autoPlayerBlindStroke = true;
                            useIntermediateCoin = false;
                            angOfIncidence = angOfIncidenceMin = 20.0f;
                        }
                        break;
                    }

                    coinBits |= (1 << targetCoin);

                    // Bit i marks disc i as already tried as the intermediate for this target.
                    coinBits_I = 0;
                    while (true)
                    {
                        // Combination shot: the striker hits disc I, which hits the target, which
                        // travels towards G on the inner wall. Once switched on by the arc search
                        // below, this mode stays on for later targets until the escalation clears
                        // it.
                        if (useIntermediateCoin)
                        {
                            targetCoin_I = -1;
                            // Takes the first untried active disc of either colour other than the
                            // target.
                            for (i = 0; i < MAXCOINS; i++)
                            {
                                if (i == targetCoin || (coinBits_I & (1 << i)) != 0 || aCoins[i].eActive != Coin.Status.Active)
                                    continue;

                                targetCoin_I = i;
                                break;
                            }

                            if (targetCoin_I == -1)
                                break;	//get a different target coin

                            coinBits_I |= (1 << targetCoin_I);

                            //find a point on the inner wall circle along the line joining
                            //targetCoin_I and targetCoin
                            FindRayIntersectionWithCircle(aCoins[targetCoin_I].pos, aCoins[targetCoin].pos, innerWallRadius, G);
                            if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS)
                            {
                                float rndOff = 1 + (Settings.eAPSkillLevel.getSkillF() * 10) * (float) Math.random();
                                if (((int) (rndOff * 100) & 0x01) == 0)
                                    G.x += rndOff;
                                else
                                    G.y += rndOff;
                            }

                            if (IsCoinPathObstacleFree(aCoins[targetCoin].pos, G, targetCoin, false) == false)
                                continue;	//try a different target_I coin

                            C = StrikingCoinPreCollContactPos(CrokCoin.radius, CrokCoin.radius, G, aCoins[targetCoin].pos);
                            CG = G.sub(C).UnitVector();
                            IC = C.sub(aCoins[targetCoin_I].pos).UnitVector();

                            if (IsCoinPathObstacleFree(aCoins[targetCoin_I].pos, C, targetCoin_I, false) == false)
                                continue;	//try a different target_I coin

                            C_I = StrikingCoinPreCollContactPos(CrokCoin.radius, CrokCoin.radius, C, aCoins[targetCoin_I].pos);
                            CC_I = C.sub(C_I).UnitVector();

                            S = S1;
                            bSecondHalfOfBaseline = false;
                            while (true)
                            {
                                B = aCoins[strikerIndex].pos.Clone();
                                m = 0;
                                while (m <= nSteps)
                                {
                                    BC = C_I.sub(B).UnitVector();

                                    if (BC.Dot(CC_I) >= coscutoff)
                                    {
                                        //make sure no disc is right next to the striking position
                                        for (a = 0; a < MAXCOINS; a++)
                                        {
                                            if (a == strikerIndex || aCoins[a].eActive != Coin.Status.Active)
                                                continue;
                                            if ((B.sub(aCoins[a].pos)).Length2() < dee2)
                                                break;
                                        }
                                        if (a == MAXCOINS && IsCoinPathObstacleFree(B, C_I, strikerIndex, false))
                                        {
                                            // Backward speed chain as in the own-disc shot, with
                                            // one extra link: target launch speed, then I's impact
                                            // speed and incident speed, then I's launch speed,
                                            // then the striker's impact speed, incident speed and
                                            // launch speed.
                                            minInitVel = MinRequiredInitVel(G, aCoins[targetCoin].pos, finalTargetVel, aCoins[targetCoin].GetFriction());
                                            float preCollVelAlongCollAxis_I = PreCollStrikingVel(minInitVel, targetCoin_I, targetCoin);
                                            float preCollIncidentVel_I = CalcIncidentVelFromProjection(preCollVelAlongCollAxis_I, CG, IC);
                                            float initVel_I = MinRequiredInitVel(C, aCoins[targetCoin_I].pos, preCollIncidentVel_I, aCoins[targetCoin_I].GetFriction());
                                            preCollStrikeVelAlongCollAxis = PreCollStrikingVel(initVel_I, strikerIndex, targetCoin_I);
                                            preCollIncidentVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, CC_I, BC);
                                            initStrikerVel = MinRequiredInitVel(C_I, B, preCollIncidentVel, aCoins[strikerIndex].GetFriction());
                                            baselinePos = B;
                                            strokeVector = BC.mul(initStrikerVel / (autoPlayerBlindStroke ? 0.1f : 0.16f));
                                            // Path shown for the planned shot, from the final
                                            // point back to the baseline: G, C, C_I, B.
                                            autoPlayPoints[0] = G;
                                            autoPlayPoints[1] = C;
                                            autoPlayPoints[2] = C_I;
                                            autoPlayPoints[3] = B;
                                            autoPlayPointCount = 4;
                                            break shotSearch;
                                        }
                                    }

                                    //try a different striking position
                                    m++;
                                    B = aCoins[strikerIndex].pos.add(S.sub(aCoins[strikerIndex].pos).mul((float) m / nSteps));
                                    B = GetBaseLinePosition(B);
                                }

                                if (bSecondHalfOfBaseline)
                                    break;//couldn't shoot target coin from C_I

                                bSecondHalfOfBaseline = true;
                                S = S2;
                            }

                            continue;	//try a different target_I coin
                        }

                        //find the arc of the inner wall circle between the rays
                        //from both baseline ends through the target coin
                        FindRayIntersectionWithCircle(S1, aCoins[targetCoin].pos, innerWallRadius, G1);
                        FindRayIntersectionWithCircle(S2, aCoins[targetCoin].pos, innerWallRadius, G2);
                        // acos gives 0..π, so points below the x axis are mirrored to 2π − angle
                        // to get a full 0..2π angle.
                        float ang1 = Utils.acosf(G1.x / innerWallRadius);
                        if (G1.y < 0)
                            ang1 = 6.2831855f - ang1;
                        float ang2 = Utils.acosf(G2.x / innerWallRadius);
                        if (G2.y < 0)
                            ang2 = 6.2831855f - ang2;

                        // If ang1 is the larger angle, 2π is taken from it so that the arc runs
                        // upward from ang1 to ang2 and its midpoint is correct.
                        if (ang1 > ang2)
                            ang1 -= 6.2831855f;
                        float ang = (ang1 + ang2) / 2;

                        // Step of 10° in radians.
                        float angIncr = 0.17453294f;
                        int cnt = 1;
                        while (true)
                        {
                            G.x = innerWallRadius * Utils.cosf(ang);
                            G.y = innerWallRadius * Utils.sinf(ang);
                            if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS)
                            {
                                float rndOff = 1 + (Settings.eAPSkillLevel.getSkillF() * 10) * (float) Math.random();
                                if (((int) (rndOff * 100) & 0x01) == 0)
                                    G.x += rndOff;
                                else
                                    G.y += rndOff;
                            }

                            // The centre hole counts as an obstacle here, so the planned path of
                            // the opponent's disc never crosses it.
                            if (IsCoinPathObstacleFree(aCoins[targetCoin].pos, G, targetCoin, true))
                            {
                                C = StrikingCoinPreCollContactPos(CrokCoin.radius, CrokCoin.radius, G, aCoins[targetCoin].pos);
                                CG = G.sub(C).UnitVector();

                                S = S1;
                                bSecondHalfOfBaseline = false;
                                while (true)
                                {
                                    B = aCoins[strikerIndex].pos.Clone();
                                    m = 0;
                                    while (m <= nSteps)
                                    {
                                        BC = C.sub(B).UnitVector();

                                        if (BC.Dot(CG) >= coscutoff)
                                        {
                                            //make sure no disc is right next to the striking position
                                            for (a = 0; a < MAXCOINS; a++)
                                            {
                                                if (a == strikerIndex || aCoins[a].eActive != Coin.Status.Active)
                                                    continue;
                                                if ((B.sub(aCoins[a].pos)).Length2() < dee2)
                                                    break;
                                            }
                                            if (a == MAXCOINS && IsCoinPathObstacleFree(B, C, strikerIndex, false))
                                            {
                                                minInitVel = MinRequiredInitVel(G, aCoins[targetCoin].pos, finalTargetVel, aCoins[targetCoin].GetFriction());
                                                preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, strikerIndex, targetCoin);
                                                preCollIncidentVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, CG, BC);
                                                initStrikerVel = MinRequiredInitVel(C, B, preCollIncidentVel, aCoins[strikerIndex].GetFriction());
                                                baselinePos = B;
                                                strokeVector = BC.mul(initStrikerVel / (autoPlayerBlindStroke ? 0.1f : 0.16f));
                                                autoPlayPoints[0] = G;
                                                autoPlayPoints[1] = C;
                                                autoPlayPoints[2] = B;
                                                autoPlayPointCount = 3;
                                                break shotSearch;
                                            }
                                        }

                                        //try a different striking position
                                        m++;
                                        B = aCoins[strikerIndex].pos.add(S.sub(aCoins[strikerIndex].pos).mul((float) m / nSteps));
                                        B = GetBaseLinePosition(B);
                                    }

                                    if (bSecondHalfOfBaseline)
                                        break;//couldn't shoot target coin from C

                                    bSecondHalfOfBaseline = true;
                                    S = S2;
                                }
                            }

                            // Once the sampling reaches ang2, the whole arc has been tried and the
                            // search switches to combination shots for this target.
                            if (ang >= ang2)
                            {
                                useIntermediateCoin = true;
                                break;
                            }

                            //step alternately to either side of the middle of the arc
                            ang += ((cnt & 1) == 0 ? angIncr : -angIncr) * cnt;
                            cnt++;
                        }
                    }
                }
            }
        }

        // Every loop exit that reaches here has assigned both values.
        positionAndStroke[0] = baselinePos;
        positionAndStroke[1] = strokeVector;

        return true;
    }

    /**
     * Finds where the line through rayFrom and rayTo meets the circle of the given radius about
     * the origin, choosing the crossing beyond rayTo in the ray's direction. Writing the line as y
     * = u·x + v and substituting into x² + y² = R² gives (1 + u²)x² + 2uv·x + v² − R² = 0.
     */
    private void FindRayIntersectionWithCircle(Vector2f rayFrom, Vector2f rayTo, float radius, Vector2f outVec)
    {
        float u = (rayTo.y - rayFrom.y) / (rayTo.x - rayFrom.x);
        float v = rayTo.y - rayTo.x * u;

        float a = 1 + u * u;
        float b = 2 * u * v;
        float c = v * v - radius * radius;
        float rootterm = Utils.sqrtf(b * b - 4 * a * c);
        outVec.x = (-b + rootterm) / (2 * a);
        outVec.y = outVec.x * u + v;

        Vector2f VT = rayTo.sub(rayFrom);
        Vector2f RT = outVec.sub(rayTo);
        // If the '+' root lies behind rayTo (the offset from rayTo opposes the ray), the other
        // root is the crossing ahead.
        if (VT.Dot(RT) < 0)
        {
            outVec.x = (-b - rootterm) / (2 * a);
            outVec.y = outVec.x * u + v;
        }
    }

    @Override
    protected void RenderBoard()
    {
        if (Settings.usingGLES2)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[0]);

            GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1, 1, 1, 1);
            // The ES2 texture transform holds (scale x, scale y, offset x, offset y); the board
            // uses the whole texture.
            GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0, 0);

            RenderComponentES2(boardMesh, 0, true, false);
        } else
        {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            gl.glTranslatef(0, 0, 0);

            RenderComponent(boardMesh, 0, true, false);
        }
    }

    @Override
    protected void RenderBorder(boolean renderShadow)
    {
        if (Settings.usingGLES2)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[1]);

            if (Settings.showShadows)
            {
                //Prepare for shadows
                GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.24f, 0.24f, 0.755f, 0.005f);
                RenderShadowsES2();
            }
        } else
        {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[1]);

            if (Settings.showShadows)
            {
                //Prepare for shadows
                gl.glMatrixMode(GL10.GL_TEXTURE);
                gl.glLoadIdentity();
                gl.glTranslatef(0.755f, 0.005f, 0);
                gl.glScalef(0.24f, 0.24f, 1);
                gl.glMatrixMode(GL10.GL_MODELVIEW);

                RenderShadows();
            }
        }

        // The cue is drawn only while the striker is active and being aimed, or while a remote or
        // autoplay stroke is being animated.
        int strikerIndex = strikingCoinIdx;
        Coin stkrCoin;
        if (strikerIndex >= 0)
        {
            stkrCoin = aCoins[strikerIndex];
            if ((State == GameState.eShootStriker ||
                    (State == GameState.eNetworkPlayerActive || State == GameState.eAutoPlayAnimateStroke) &&
                            bStroke) && stkrCoin.eActive == Coin.Status.Active)
            {
                Vector2f xAxis = vector2fFactory.FetchInit(1.0f, 0.0f);
                Vector2f strikeDir = vector2fFactory.Fetch();

                if (selfPlayer == false)
                {
                    // For a remote or computer stroke, the cue lies along strokePt and is pulled
                    // back by half its distance from the disc.
                    strokePt.sub(stkrCoin.pos, strikeDir);
                    cueTipOffset = strikeDir.Length();
                    if (cueTipOffset > 0)
                        strikeDir.mulInPlace(1.0f / cueTipOffset);
                    cueTipOffset /= 2;
                } else
                {
                    // For the local player, the cue direction comes from cueTarget and is measured
                    // in the camera-rotated frame.
                    cueTarget.sub(stkrCoin.pos, strikeDir);
                    strikeDir.Normalize();
                }
                float dot = xAxis.Dot(strikeDir);
                // The dot product is clamped because rounding can push it just past ±1, where acos
                // would fail; the cross product's sign then gives the side, producing an angle in
                // −180..180°.
                dot = Math.max(-1.0f, Math.min(1.0f, dot));
                float ang = Utils.RadToDeg(Utils.acosf(dot));
                if (xAxis.Cross(strikeDir) < 0)
                    ang = -ang;

                if (selfPlayer)
                {
                    // Camera yaw is taken off so the local player's cue follows the screen.
                    ang -= (birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY);
                }

                if (Settings.usingGLES2)
                {
                    GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.745f, 0.35f, 0, 0.45f);

                    Shaders.pushModelView();

                    // The cue is placed at the disc centre, turned to the aim angle, tilted, then
                    // moved back by the disc radius plus the pull-back so its tip sits
                    // cueTipOffset off the disc edge.
                    MatrixF.translateM(Shaders.mvMatrix.f, stkrCoin.pos.x, stkrCoin.boardBaseY + stkrCoin.centerOffset, stkrCoin.pos.y);
                    Matrix.rotateM(Shaders.mvMatrix.f, 0, ang, 0.0f, 1.0f, 0.0f);
                    Matrix.rotateM(Shaders.mvMatrix.f, 0, -fCueTilt, 0.0f, 0.0f, 1.0f);

                    MatrixF.translateM(Shaders.mvMatrix.f, -(CrokCoin.radius + cueTipOffset), 0, 0);

                    Shaders.SetSceneMatrixUniforms();

                    RenderComponentES2(cueMesh, 2, true, false);

                    Shaders.popModelView();
                } else
                {
                    gl.glMatrixMode(GL10.GL_TEXTURE);
                    gl.glLoadIdentity();
                    gl.glTranslatef(0, 0.45f, 0);
                    gl.glScalef(0.745f, 0.35f, 1);
                    gl.glMatrixMode(GL10.GL_MODELVIEW);

                    gl.glPushMatrix();

                    gl.glTranslatef(stkrCoin.pos.x, stkrCoin.boardBaseY + stkrCoin.centerOffset, stkrCoin.pos.y);
                    gl.glRotatef(ang, 0.0f, 1.0f, 0.0f);
                    gl.glRotatef(-fCueTilt, 0.0f, 0.0f, 1.0f);

                    gl.glTranslatef(-(CrokCoin.radius + cueTipOffset), 0, 0);

                    RenderComponent(cueMesh, 2, true, false);

                    gl.glPopMatrix();
                }

                if (selfPlayer)
                {
                    // After a reposition, the camera swings once behind the striker;
                    // ballRepositioned is cleared below, so this happens once per placement.
                    if (ballRepositioned && !birdsEyeView)
                        renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
                                stkrCoin.pos.x, camY1, stkrCoin.pos.y,
                                -1, -1, renderer.fCameraRotY);

                    if (bStroke)
                    {
                        // strikeDir is turned back into board coordinates before the stroke point
                        // is stored. The stroke point lies maxCuePower × pull-back from the disc
                        // centre.
                        strikeDir.Rotate2DInPlace(Utils.DegToRad(birdsEyeView ? birdsEyeViewRot : renderer.fCameraRotY));
                        try
                        {
                            strokePt.x = stkrCoin.pos.x + maxCuePower * cueTipOffset * strikeDir.x;
                            strokePt.y = stkrCoin.pos.y + maxCuePower * cueTipOffset * strikeDir.y;
                        } catch (Exception ex)
                        {
                            nStrokeCollCoin = -1;
                        }

                        // In network play, each stroke update is sent to the server, if it is
                        // ready for another request.
                        if (networkPlay && gsvrClient != null)
                        {
                            if (gsvrClient.okToSendRequest())
                            {
                                gsvrClient.PositionAndShootStriker(stkrCoin.pos.x, stkrCoin.pos.y, strokePt.x - stkrCoin.pos.x, strokePt.y - stkrCoin.pos.y,
                                        initOpeningShotAngle, bStroke ? 1 : 0, getCueSpinAndTilt(), GetCalledObjects(), false);
                            }
                        }
                    }
                }

                // Releases the two vectors fetched for the cue.
                vector2fFactory.Release(2);

                ballRepositioned = false;
            }
        }

        if (Settings.usingGLES2)
        {
            GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.745f, 1.0f, 0, 0);

            Shaders.SetSceneMatrixUniforms();

            RenderComponentES2(borderMesh, 1, true, false);
        } else
        {
            // The border mesh uses the left 0.745 of its texture; the texture matrix is reset
            // afterwards so later draws are not affected.
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            gl.glTranslatef(0, 0, 0);
            gl.glScalef(0.745f, 1.0f, 1);

            RenderComponent(borderMesh, 1, true, false);

            gl.glLoadIdentity();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }
    }

    @Override
    boolean InitializePlayers()
    {
        int i, j;
        float incr;

        incr = CrokCoin.radius * 2;

        // The striker segments end on the baseline circle, since 72.832·√2 ≈ 103. With four
        // players each owns one quarter arc; with two, players 0 and 1 own the south and north
        // arcs.
        switch (nNumPlayers)
        {
            case 4:
                arrPlayers[0].StrikerPt1 = new Vector2f(-72.832f, -72.832f);
                arrPlayers[0].StrikerPt2 = new Vector2f(72.832f, -72.832f);
                arrPlayers[1].StrikerPt1 = new Vector2f(-72.832f, 72.832f);
                arrPlayers[1].StrikerPt2 = new Vector2f(-72.832f, -72.832f);
                arrPlayers[2].StrikerPt1 = new Vector2f(72.832f, 72.832f);
                arrPlayers[2].StrikerPt2 = new Vector2f(-72.832f, 72.832f);
                arrPlayers[3].StrikerPt1 = new Vector2f(72.832f, -72.832f);
                arrPlayers[3].StrikerPt2 = new Vector2f(72.832f, 72.832f);

                // The player racks line up each hand's discs one diameter apart, off the board at
                // 150 units out.
                arrPlayers[0].CoinRackPos = new Vector2f(6 * incr, -150.0f);
                arrPlayers[0].CoinRackIncr = new Vector2f(-incr, 0);
                arrPlayers[1].CoinRackPos = new Vector2f(150.0f, -incr * 6);
                arrPlayers[1].CoinRackIncr = new Vector2f(0, incr);
                arrPlayers[2].CoinRackPos = new Vector2f(-incr * 6, 150.0f);
                arrPlayers[2].CoinRackIncr = new Vector2f(incr, 0);
                arrPlayers[3].CoinRackPos = new Vector2f(-150.0f, 6 * incr);
                arrPlayers[3].CoinRackIncr = new Vector2f(0, -incr);
                break;

            default:
                arrPlayers[0].StrikerPt1 = new Vector2f(-72.832f, -72.832f);
                arrPlayers[0].StrikerPt2 = new Vector2f(72.832f, -72.832f);
                arrPlayers[1].StrikerPt1 = new Vector2f(72.832f, 72.832f);
                arrPlayers[1].StrikerPt2 = new Vector2f(-72.832f, 72.832f);

                arrPlayers[0].CoinRackPos = new Vector2f(6 * incr, -150.0f);
                arrPlayers[0].CoinRackIncr = new Vector2f(-incr, 0);
                arrPlayers[1].CoinRackPos = new Vector2f(-incr * 6, 150.0f);
                arrPlayers[1].CoinRackIncr = new Vector2f(incr, 0);
                break;
        }

        // 24 discs split as 12 each for two players and 6 each for four.
        int n = MAXCOINS / nNumPlayers;

        // Team indices cycle through nNumTeams, so with two teams players 0 and 2 share team 0.
        // nCoinIdx starts at the last slot because AssignNextPlayer hands out discs from the end.
        for (i = 0, j = 0; i < nNumPlayers; i++)
        {
            arrPlayers[i].nTeamIdx = j;
            arrPlayers[i].nCoinCnt = n;
            arrPlayers[i].nCoinIdx = n - 1;
            j++;
            if (j >= nNumTeams)
                j = 0;
        }

        if (nNumPlayers == 2)
        {
            for (i = 0; i < n; i++)
            {
                arrPlayers[0].nCoinsArray[i] = i;
                arrPlayers[1].nCoinsArray[i] = i + n;
            }
        } else
        {
            // In the four-player case the teammates hold the two halves of one colour: player 0
            // has 0–5 and player 2 has 6–11 (white), while player 1 has 12–17 and player 3 has
            // 18–23 (black).
            for (i = 0; i < n; i++)
            {
                arrPlayers[0].nCoinsArray[i] = i;
                arrPlayers[1].nCoinsArray[i] = n * 2 + i;
                arrPlayers[2].nCoinsArray[i] = i + n;
                arrPlayers[3].nCoinsArray[i] = n * 3 + i;
            }
        }

        for (i = 0; i < nNumPlayers; i++)
        {
            for (j = 0; j < n; j++)
            {
                CrokCoin p = (CrokCoin) aCoins[arrPlayers[i].nCoinsArray[j]];
                // Disc j sits at rack start + j × increment; for player 0 with two players that
                // runs from x = 12r down to x = r.
                p.pos = arrPlayers[i].CoinRackPos.add(arrPlayers[i].CoinRackIncr.mul(j));
                p.curBaseY = p.boardBaseY;
                p.ClearVel();
                p.SetActive(Coin.Status.Inactive);
            }
        }

        AssignNextPlayer();

        return true;
    }

    /**
     * Finds the earliest pillar, outer-wall or inner-wall contact for one disc (coinIdx ≥ 0) or
     * for all of them. It only lowers the shared tc0 and records the pair in o1/o2: o2 = MAXCOINS
     * + b for pillar b, MAXCOINS + 8 for the inner circular wall, and MAXCOINS + 9 + i for octagon
     * edge i.
     */
    @Override
    void CheckCoinWallCollision(int coinIdx)
    {
        int a, b;
        float r, ddotd, ddotu, dee2, uCu, rootterm, rootterm2, t1, t2, term, aa, bb, cc;
        Vector2f CP;
        Vector2f u = vector2fFactory.Fetch();
        Vector2f d = vector2fFactory.Fetch();
        boolean bSaveNormal;
        int startIdx = (coinIdx < 0 ? 0 : coinIdx);
        int endIdx = (coinIdx < 0 ? MAXCOINS : coinIdx + 1);

        //pillars
        for (a = startIdx; a < endIdx; a++)
        {
            if (aCoins[a].eActive == Coin.Status.Active && aCoins[a].isMoving)
            {
                u.CopyOf(aCoins[a].vel);
                uCu = u.Dot(u);
                // A disc with zero velocity cannot hit a pillar, and continuing would divide by
                // zero below.
                if (uCu == 0)
                    continue; //no collision

                for (b = 0; b < 8; b++)
                {
                    d.x = aCoins[a].pos.x - arrPillars[b].x;
                    d.y = aCoins[a].pos.y - arrPillars[b].y;

                    ddotu = d.Dot(u);
                    // A positive d·u means the distance to the pillar is growing, so no hit is
                    // possible.
                    if (ddotu > 0)	//coin is moving away from pillar
                        continue;

                    ddotd = d.Dot(d);
                    dee2 = aCoins[a].GetRadius() + pillarRadius;
                    dee2 *= dee2;
                    // Solving |d + u·t|² = (r + rp)² for t gives t = (−d·u ± √((d·u)² − (d·d −
                    // (r+rp)²)·u·u)) / u·u; a negative discriminant means the paths never meet.
                    rootterm2 = (ddotu * ddotu) - (ddotd - dee2) * uCu;
                    if (rootterm2 < 0)		//no intersection
                        continue;

                    rootterm = Utils.sqrtf(rootterm2);
                    t1 = (-ddotu - rootterm) / uCu;
                    t2 = (-ddotu + rootterm) / uCu;
                    // The smallest non-negative root below the current tc0 is kept.
                    if (t1 >= 0.0f && t1 < tc0)
                    {
                        if (t1 < t2)
                        {
                            tc0 = t1;
                            o1 = a;
                            o2 = MAXCOINS + b;
                        } else
                        {
                            if (t2 >= 0.0f)
                            {
                                tc0 = t2;
                                o1 = a;
                                o2 = MAXCOINS + b;
                            }
                        }
                    } else
                    {
                        if (t2 >= 0.0f && t2 < tc0)
                        {
                            tc0 = t2;
                            o1 = a;
                            o2 = MAXCOINS + b;
                        }
                    }
                }//for (int b=0; b<8; b++)
            }
        }//for (a=startIdx; a<endIdx; a++)

        // u is no longer needed, so its pooled vector is reused as a scratch offset.
        CP = u;

        for (a = startIdx; a < endIdx; a++)
        {
            // Discs in the well still move and can hit the octagon, so they are included here but
            // not in the pillar test.
            if ((aCoins[a].eActive == Coin.Status.Active || aCoins[a].eActive == Coin.Status.ActiveInWell) &&
                    aCoins[a].isMoving)
            {
                for (int i = 0; i < 8; i++)
                {
                    float vnorm = aCoins[a].vel.Dot(walls[i].uNormal);
                    if (vnorm >= 0.0f)//moving away from wall
                        continue;

                    walls[i].Pt1.sub(aCoins[a].pos, CP);
                    float pnorm = CP.Dot(walls[i].uNormal);

                    float coinRadius = aCoins[a].GetRadius();
                    pnorm += coinRadius;
                    // The time to the wall is (distance to the wall line minus the radius) divided
                    // by the approach speed; the signed terms are both negative while approaching.
                    // For example, a disc 20 units inside an edge, with radius 3 and approaching
                    // at speed 10, gives t1 = (−20 + 3)/(−10) = 1.7.
                    t1 = pnorm / vnorm;

                    if (t1 > 0.0f && t1 < tc0)
                    {
                        tc0 = t1;
                        o1 = a;
                        o2 = MAXCOINS + 9 + i;
                    }
                }
            }
        }

        boolean bCoinInWell;
        for (a = startIdx; a < endIdx; a++)
        {
            bCoinInWell = aCoins[a].eActive == Coin.Status.ActiveInWell;
            if (!(bCoinInWell && aCoins[a].isMoving))
                continue;

            // Only discs in the well are tested, against the inner wall seen from outside, so the
            // contact circle has radius innerWallRadius + r.
            r = innerWallRadius + aCoins[a].GetRadius();
            CP.x = aCoins[a].pos.x - pocketCenter.x;
            CP.y = aCoins[a].pos.y - pocketCenter.y;

            aa = aCoins[a].vel.Length2();
            if (aa == 0)
                continue;
            bb = 2 * CP.Dot(aCoins[a].vel);
            // A positive CP·v means the disc is moving away from the centre and so cannot reach
            // the inner wall.
            if (bb > 0)
                continue;

            cc = CP.Length2() - r * r;

            //There are 4 possibilities:
            //	A. Both intersections lie behind coin, no collision (discard)
            //		1. Both t values negative
            //		2. t1 negative and t2 positive
            //	B. Coin is moving away from one intersection -- if it's closer, no collision (discard)
            //	C. One or both intersections ahead of coin -- if either is closer than current min, save it
            //
            term = bb * bb - 4 * aa * cc;
            if (term < 0)
                continue;
            term = Utils.sqrtf(term);
            t1 = (-bb - term) / (2 * aa);
            t2 = (-bb + term) / (2 * aa);
            bSaveNormal = true;
            if (t1 >= 0 && t1 < tc0)
            {
                if (t1 < t2)
                {
                    tc0 = t1;
                } else if (t2 >= 0)
                {
                    tc0 = t2;
                } else
                {
                    bSaveNormal = false;
                }
            } else if (t2 >= 0 && t2 < tc0)
            {
                tc0 = t2;
            } else
            {
                bSaveNormal = false;
            }

            if (bSaveNormal)
            {
                o1 = a;
                o2 = MAXCOINS + 8; //indicates collision with the inner circular wall
                // The normal is the disc's offset from the centre at the contact time; it is only
                // written when this disc gave the earliest hit.
                innerWallCollNormal.x = CP.x + aCoins[a].vel.x * tc0;
                innerWallCollNormal.y = CP.y + aCoins[a].vel.y * tc0;
                innerWallCollNormal.Normalize();
            }
        }//for (a=startIdx; a<endIdx; a++)

        vector2fFactory.Release(2);
    }

    /**
     * Applies the bounce chosen by the last CheckCoinWallCollision, decoding o2 with the same
     * ranges. It rewrites only the velocity of disc o1, and it shifts o2 to a local index as it
     * does so.
     */
    @Override
    void ResolveCoinWallCollision()
    {
        if (o2 < MAXCOINS + 8)
        {
            o2 -= MAXCOINS;
            Vector2f coll = vector2fFactory.Fetch();
            coll.x = aCoins[o1].pos.x - arrPillars[o2].x;
            coll.y = aCoins[o1].pos.y - arrPillars[o2].y;
            coll.Normalize();

            // The velocity is split into its part along the line from the pillar (dot) and across
            // it (cross); only the along part is scaled by cscoll[0] = −e before the vector is
            // rebuilt.
            float	o1cx = aCoins[o1].vel.Dot(coll);
            float	o1cy = aCoins[o1].vel.Cross(coll);

            o1cx *= cscoll[0];

            aCoins[o1].vel.x = coll.x * o1cx - coll.y * o1cy;
            aCoins[o1].vel.y = coll.x * o1cy + coll.y * o1cx;

            vector2fFactory.Release(1);
        } else if (o2 == MAXCOINS + 8)
        {
            float vdotn = aCoins[o1].vel.Dot(innerWallCollNormal);
            // Mirror reflection about the contact normal, damped by e × 0.6; with e = 0.9 the disc
            // keeps 54% of its speed.
            aCoins[o1].vel.x = (aCoins[o1].vel.x - 2 * vdotn * innerWallCollNormal.x) * e * 0.6f;
            aCoins[o1].vel.y = (aCoins[o1].vel.y - 2 * vdotn * innerWallCollNormal.y) * e * 0.6f;
        } else if (o2 >= MAXCOINS + 9)
        {
            o2 -= MAXCOINS + 9;

            // Only the component along the edge normal is reversed and scaled by e; the part along
            // the edge is kept.
            float f = aCoins[o1].vel.Dot(walls[o2].uNormal);
            float v1x = f * walls[o2].uNormal.x;
            float v1y = f * walls[o2].uNormal.y;
            float v2x = aCoins[o1].vel.x - v1x;
            float v2y = aCoins[o1].vel.y - v1y;
            aCoins[o1].vel.x = -e * v1x + v2x;
            aCoins[o1].vel.y = -e * v1y + v2y;
        }
    }

    @Override
    float getDee2(int a)
    {
        return CrokCoin.dee2;
    }

    @Override
    protected void CalculateTrajectory()
    {
        super.CalculateTrajectory();

        int a = nPickedCoin;
        if (a >= 0)
        {
            // The baseline-touch tracking starts again for the disc about to be shot.
            CrokCoin p = (CrokCoin) aCoins[a];
            p.bTouchedBaseLine = false;
            strikerClearedBaseline = false;
        }
    }

    @Override
    public void UpdateCoinPositions(int coinIdx)
    {
        int a;
        CrokCoin p;
        // Squared thresholds: a centre beyond innerWallRadius + r is in the well, and a centre at
        // or beyond baselineRadius − r touches the baseline.
        float iwr2 = innerWallRadius + CrokCoin.radius;
        float bl2 = baselineRadius - CrokCoin.radius;
        float x1, y1, len2;
        iwr2 *= iwr2;
        bl2 *= bl2;

        int startIdx = (coinIdx < 0 ? 0 : coinIdx);
        int endIdx = (coinIdx < 0 ? MAXCOINS : coinIdx + 1);

        for (a = startIdx; a < endIdx; a++)
        {
            p = (CrokCoin) aCoins[a];
            if ((p.eActive == Coin.Status.Active || p.eActive == Coin.Status.ActiveInWell) && p.isMoving)
            {
                // Advances every moving disc to the time of the next event found by the collision
                // checks.
                p.pos.x += p.vel.x * tc0;
                p.pos.y += p.vel.y * tc0;

                if (p.eActive == Coin.Status.Active)
                {
                    x1 = p.pos.x - pocketCenter.x;
                    y1 = p.pos.y - pocketCenter.y;
                    len2 = x1 * x1 + y1 * y1;
                    if (len2 >= bl2)
                    {
                        // The striker starts on the baseline, so the touch only counts once it has
                        // been inside the band (strikerClearedBaseline); every other disc counts
                        // at once.
                        if (a != strikingCoinIdx || strikerClearedBaseline)
                            p.bTouchedBaseLine = true;
                    } else if (a == strikingCoinIdx)
                        strikerClearedBaseline = true;

                    if (len2 >= iwr2)
                    {
                        // A sound plays only during a full-board update (coinIdx < 0), so
                        // single-disc updates make no sound.
                        p.SetActive(Coin.Status.ActiveInWell);
                        if (coinIdx < 0)
                            PlaySound(5, 100);
                    } else
                        p.SetActive(Coin.Status.Active);

                    // A disc drops into the hole only when its centre is within 3 units of
                    // pocketCenter and its speed is below √10 ≈ 3.16; it is then snapped to the
                    // centre and stopped.
                    if (len2 < 9.0f && p.vel.Length2() < 10.0f)
                    {
                        p.SetActive(Coin.Status.InPocket);
                        aPocketedOrder[nCoinsPocketed++] = a;
                        p.ClearVel();
                        p.pos.x = pocketCenter.x;
                        p.pos.y = pocketCenter.y;

                        if (coinIdx < 0)
                            PlaySound(101, 100);
                    }
                }
            }
        }
    }

    void DrawCoinsES2(boolean collTargetOnly)
    {
        // Buffers are used only when the setting allows them and they have been built.
        boolean useVBOs = (Settings.useVBOs && CrokCoin.vboInfo != null);
        if (useSphericalCoins)
        {
            //switch from the scene shader to the game piece shader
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
            if (collTargetOnly)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
            else
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, Settings.ballReflections ? SkyBox.cubeMapTextureID : 0);

            if (useVBOs)
            {
                // Positions, normals and texture coordinates share one buffer at different
                // offsets, and the index data is read from the same buffer.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);
                GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, CrokCoin.vboInfo.offV());
                GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexNormalAttribute, 3, GLES20.GL_FLOAT, false, 0, CrokCoin.vboInfo.offN());
                GLES20.glVertexAttribPointer(Shaders.gamePieceShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, CrokCoin.vboInfo.offT());
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);
            } else
            {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, CrokCoin.mesh.verticesBuf);
                GLES20.glVertexAttribPointer(Shaders.gamePieceShader.vertexNormalAttribute, 3, GLES20.GL_FLOAT, false, 0, CrokCoin.mesh.normalsBuf);
                GLES20.glVertexAttribPointer(Shaders.gamePieceShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, CrokCoin.mesh.texCoordsBuf);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Coin.coinTexIDs[0]);
            GLES20.glUniform3f(Shaders.gamePieceShader.ambientColorUniform, 0.38f, 0.38f, 0.38f);
            Shaders.computeEyeSpaceLightDir(Settings.lightPosDefault);
            GLES20.glUniform3fv(Shaders.gamePieceShader.lightingDirectionUniform, 1, Shaders.adjustedLightDir, 0);

            DrawBallsES2();

            //back to the scene shader
            GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.vertexPositionAttribute);
            GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.vertexNormalAttribute);
            GLES20.glDisableVertexAttribArray(Shaders.gamePieceShader.textureCoordAttribute);
            GLES20.glUseProgram(Shaders.sceneShader.program);
            GLES20.glEnableVertexAttribArray(Shaders.sceneShader.vertexPositionAttribute);
            GLES20.glEnableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
        } else
        {
            // Flat discs use the scene shader with the full texture, tinted per colour by
            // DrawCylCoinsES2; the colour uniform is reset to white afterwards.
            GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0, 0);

            if (useVBOs)
            {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);
                GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, CrokCoin.vboInfo.offV());
                GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, CrokCoin.vboInfo.offT());
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);
            } else
            {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, CrokCoin.mesh.verticesBuf);
                GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, CrokCoin.mesh.texCoordsBuf);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Coin.coinTexIDs[0]);

            DrawCylCoinsES2();

            GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1, 1, 1, 1);
        }
    }

    @Override
    void DrawCoins(boolean collTargetOnly)
    {
        if (Settings.usingGLES2)
        {
            DrawCoinsES2(collTargetOnly);
        } else
        {
            // The GL ES 1.x path mirrors DrawCoinsES2: fixed-function lighting and normals for
            // spherical discs, vertex colour tint for flat ones. It restores the lighting, texture
            // and buffer bindings it changed.
            boolean useVBOs = (Settings.useVBOs && CrokCoin.vboInfo != null);
            if (useSphericalCoins)
            {
                gl.glEnable(GL10.GL_LIGHTING);

                gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
                if (useVBOs)
                {
                    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);
                    gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, CrokCoin.vboInfo.offV());
                    gl11.glNormalPointer(GL10.GL_FLOAT, 0, CrokCoin.vboInfo.offN());
                } else
                {
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, CrokCoin.mesh.verticesBuf);
                    gl.glNormalPointer(GL10.GL_FLOAT, 0, CrokCoin.mesh.normalsBuf);
                }

                if (Coin.coinTexIDs[0] != 0)
                {
                    if (useVBOs)
                        gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CrokCoin.vboInfo.offT());
                    else
                        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CrokCoin.mesh.texCoordsBuf);
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, Coin.coinTexIDs[aCoins[0].textureIdx]);
                } else
                    gl.glDisable(GL10.GL_TEXTURE_2D);

                // Reflections need cube-map support and a second texture unit; automatic
                // reflection texgen is used where supported, or else the normals serve as cube-map
                // coordinates.
                if (Settings.ballReflections && renderer.supportsCubeMap && renderer.maxTexUnits > 1)
                {
                    if (renderer.supportsReflectionMapGen)
                        DrawBallsCubeMap();
                    else
                        DrawBallsCubeMapSimul();
                } else
                {
                    if (useVBOs)
                        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);

                    DrawBalls();
                }

                //unbind if bound
                if (useVBOs)
                {
                    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
                    gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
                }

                //reset texture matrix
                gl.glMatrixMode(GL10.GL_TEXTURE);
                gl.glLoadIdentity();
                gl.glMatrixMode(GL10.GL_MODELVIEW);

                if (Coin.coinTexIDs[0] == 0)//re-enable texturing disabled above
                    gl.glEnable(GL10.GL_TEXTURE_2D);

                gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

                gl.glDisable(GL10.GL_LIGHTING);
            } else
            {
                gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 64);

                if (useVBOs)
                {
                    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);
                    gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, CrokCoin.vboInfo.offV());
                } else
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, CrokCoin.mesh.verticesBuf);

                if (Coin.coinTexIDs[0] != 0)
                {
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, Coin.coinTexIDs[aCoins[0].textureIdx]);
                    if (useVBOs)
                        gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CrokCoin.vboInfo.offT());
                    else
                        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CrokCoin.mesh.texCoordsBuf);
                } else
                    gl.glDisable(GL10.GL_TEXTURE_2D);

                if (useVBOs)
                    gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);

                DrawCylCoins();

                //unbind if bound
                if (useVBOs)
                {
                    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
                    gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
                }

                if (Coin.coinTexIDs[0] == 0)//re-enable texturing disabled above
                    gl.glEnable(GL10.GL_TEXTURE_2D);
            }
        }
    }

    /**
     * Reflection without texgen: each normal is used as a cube-map coordinate on texture unit 1,
     * and each disc's rotation matrix is loaded as that unit's texture matrix. Matrix mode must be
     * GL_TEXTURE with unit 1 active for the load to hit the right matrix, and unit 0 is restored
     * before each render.
     */
    protected void DrawBallsCubeMapSimul()
    {
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glEnable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
        gl.glBindTexture(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);

        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);

        gl.glClientActiveTexture(GL10.GL_TEXTURE1);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        if (Settings.useVBOs && CrokCoin.vboInfo != null)
        {
            gl11.glTexCoordPointer(3, GL10.GL_FLOAT, 0, CrokCoin.vboInfo.offN());
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);
        } else
            gl.glTexCoordPointer(3, GL10.GL_FLOAT, 0, CrokCoin.mesh.normalsBuf);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        //top balls : no rotation wrt axis 0 but translation wrt axis 1
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glLoadIdentity();
        // White discs use the texture band starting at v = 0.5, a quarter of its height; black
        // discs use the band from v = 0.75.
        gl.glTranslatef(0.0f, 0.5f, 0.0f); //translation along 2nd coordinate
        gl.glScalef(1.0f, 0.25f, 1.0f); //scale down 2nd coordinate
        int i;
        for (i = 0; i < MAXCOINS / 2; i++)
        {
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glActiveTexture(GL10.GL_TEXTURE1);
            gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);

            gl.glActiveTexture(GL10.GL_TEXTURE0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            aCoins[i].Render(gl, false, true);
        }

        //bottom balls: no rotation wrt axis 0 but translation wrt axis 1
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.75f, 0.0f); //translation along 2nd coordinate
        gl.glScalef(1.0f, 0.25f, 1.0f); //scale down 2nd coordinate
        for (i = MAXCOINS / 2; i < MAXCOINS; i++)
        {
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glActiveTexture(GL10.GL_TEXTURE1);
            gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);

            gl.glActiveTexture(GL10.GL_TEXTURE0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            aCoins[i].Render(gl, false, true);
        }

        //for the subsequent flat objects to be rendered
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glClientActiveTexture(GL10.GL_TEXTURE0);
    }

    protected void DrawBallsCubeMap()
    {
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glEnable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
        gl.glBindTexture(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);

        //Use automated reflection map generation
        ((GL11ExtensionPack) gl).glTexGeni(GL11ExtensionPack.GL_TEXTURE_GEN_STR, GL11ExtensionPack.GL_TEXTURE_GEN_MODE, GL11ExtensionPack.GL_REFLECTION_MAP);
        gl.glEnable(GL11ExtensionPack.GL_TEXTURE_GEN_STR);

        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glRotatef(-renderer.fCameraRotX, renderer.cubeMapPitchAxis[0], renderer.cubeMapPitchAxis[1], renderer.cubeMapPitchAxis[2]);
        gl.glRotatef(-renderer.fCameraRotY - renderer.lookAtAng, 0.0f, 1.0f, 0.0f);
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        if (Settings.useVBOs && CrokCoin.vboInfo != null)
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, CrokCoin.vboInfo.VBOs[0]);

        DrawBalls();

        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glDisable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
        gl.glDisable(GL11ExtensionPack.GL_TEXTURE_GEN_STR);

        gl.glActiveTexture(GL10.GL_TEXTURE0);
    }

    protected void DrawBalls()
    {
        int i;
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.5f, 0.0f); //translation along 2nd coordinate
        gl.glScalef(1.0f, 0.25f, 1.0f); //scale down 2nd coordinate
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        for (i = 0; i < MAXCOINS / 2; i++)
            aCoins[i].Render(gl, false, true);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.75f, 0.0f); //translation along 2nd coordinate
        gl.glScalef(1.0f, 0.25f, 1.0f); //scale down 2nd coordinate
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        for (i = MAXCOINS / 2; i < MAXCOINS; i++)
            aCoins[i].Render(gl, false, true);
    }

    void DrawBallsES2()
    {
        int i;
        // Scale (1, 0.25) with offset (0, 0.5) for white and (0, 0.75) for black, matching the
        // bands used by DrawBalls.
        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, 1.0f, 0.25f, 0, 0.5f);
        for (i = 0; i < MAXCOINS / 2; i++)
            aCoins[i].Render(gl, false, true);

        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, 1.0f, 0.25f, 0, 0.75f);
        for (i = MAXCOINS / 2; i < MAXCOINS; i++)
            aCoins[i].Render(gl, false, true);
    }

    protected void DrawCylCoins()
    {
        int i;

        // One tint per colour, taken from the first disc of each half.
        float[] meshColor = aCoins[0].meshColor;
        gl.glColor4f(meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
        for (i = 0; i < MAXCOINS / 2; i++)
            aCoins[i].Render(gl, false, false);

        meshColor = aCoins[MAXCOINS / 2].meshColor;
        gl.glColor4f(meshColor[0], meshColor[1], meshColor[2], meshColor[3]);
        for (i = MAXCOINS / 2; i < MAXCOINS; i++)
            aCoins[i].Render(gl, false, false);

        gl.glColor4f(1, 1, 1, 1);
    }

    void DrawCylCoinsES2()
    {
        int i;

        float[] meshColor = aCoins[0].meshColor;
        GLES20.glUniform4f(Shaders.sceneShader.colorUniform, meshColor[0], meshColor[1], meshColor[2], meshColor[3]);

        for (i = 0; i < MAXCOINS / 2; i++)
            aCoins[i].Render(gl, true, false);

        meshColor = aCoins[MAXCOINS / 2].meshColor;
        GLES20.glUniform4f(Shaders.sceneShader.colorUniform, meshColor[0], meshColor[1], meshColor[2], meshColor[3]);

        for (i = MAXCOINS / 2; i < MAXCOINS; i++)
            aCoins[i].Render(gl, true, false);

        GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1, 1, 1, 1);
    }

    @Override
    boolean ResetGame(boolean bClearPoints, boolean switchPlayer)
    {
        // Cleared before the base reset, so nothing treats an old disc as the striker until
        // AssignNextPlayer chooses one.
        strikingCoinIdx = -1;
        return super.ResetGame(bClearPoints, switchPlayer);
    }

    /**
     * Ends the previous turn and sets up the next. With bContinuePlayer false the turn passes on.
     * The player's next unplayed disc becomes the striker on the baseline, in RePosition state,
     * with the cue reset. When the player has no discs left, the round moves to scoring.
     */
    @Override
    void AssignNextPlayer(boolean bContinuePlayer)
    {
        SetState(GameState.eAssignNextPlayer);

        if (bContinuePlayer == false)
            nCurPlayer = GetNextPlayer();

        selfPlayer = isSelfPlayer();

        // The camera is reset to the new player's side only when the opponent selection is
        // GameSelection.Opponent.自己.
        if (GameSelection.opponent == GameSelection.Opponent.自己)
        {
            initOptimumView(nCurPlayer);
        }

        //all rules for next player assignment and strikerIndex assignment
        //are taken care of in this single method
        if (bOpeningShot)
        {
            if (nNumBreakShots > 0)
            {
                String s = String.format("%s 将开球%s", GetPlayerName(nCurPlayer), nNumBreakShots == 1 ? " (Last try)" : "");
                SetStatusMsg(s, 0);
            } else
            {
                bOpeningShot = false;
                ClearStatusMsg();
            }
        }

        if (arrPlayers[nCurPlayer].nCoinIdx >= 0)
        {
            // Discs are handed out from the end of nCoinsArray; the post-decrement leaves nCoinIdx
            // at −1 after the last one.
            int idx = arrPlayers[nCurPlayer].nCoinsArray[arrPlayers[nCurPlayer].nCoinIdx--];
            strikingCoinIdx = idx;

            // The striker starts at the midpoint of the player's arc chord, pushed out to the
            // baseline. For player 0 the midpoint (0, −72.832) becomes (0, −103).
            Vector2f pos = arrPlayers[nCurPlayer].StrikerPt1.add(arrPlayers[nCurPlayer].StrikerPt2.sub(arrPlayers[nCurPlayer].StrikerPt1).div(2));
            Vector2f vTmp = GetBaseLinePosition(pos);
            aCoins[idx].pos.CopyOf(vTmp);
            aCoins[idx].eActive = Coin.Status.RePosition;

            cueTarget.y = cueTarget.x = 0;
            cueTipOffset = 0;
            cuePicked = false;
            setCueTiltF(9.0f, true);
            setCueTipImpactOffset(128, 128, true);

            ResumeNextPlayer();

            ChooseDisplayView();
        } else
        {
            // No disc left for this player means the round is over.
            SetState(GameState.eUpdateScores);
        }

        UpdateScorePanel();
    }

    @Override
    void ChooseDisplayView()
    {
        selfPlayer = isSelfPlayer();
        if (birdsEyeView)
            ToBirdsEyeViewCam();
        else
        {
            float tilt = (isLandscape ? 25.0f : 40.0f);
            float dist2Src = (isLandscape ? 440.0f : 360.0f);
            int sci = strikingCoinIdx;
            if (selfPlayer && sci >= 0)
            {
                renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
                        aCoins[sci].pos.x, camY1, aCoins[sci].pos.y,
                        dist2Src, tilt, 0);
            } else
                renderer.AnimateCameraTo(0.0f, camY2, (networkPlay && gsvrClient != null && gsvrClient.virtualBoard != null ? (gsvrClient.myPlayerID == 1 ? -20 :
                        20.0f) : 20.0f), 0.0f, camY2, 0.0f, dist2Src + 50, tilt, 0);
        }
    }

    @Override
    void ToBirdsEyeViewCam()
    {
        float tilt = (isLandscape ? 25.0f : 40.0f);
        float f = (isLandscape ? 440.0f : 360.0f);
        renderer.AnimateCameraTo(0, camY2, 25.0f, 0, camY2, 0, f + 50, tilt, 0);
    }

    @Override
    void FromBirdsEyeViewCam()
    {
        // Assumes a striker is assigned, because aCoins is indexed with strikingCoinIdx directly.
        int sci = strikingCoinIdx;
        float tilt = (isLandscape ? 25.0f : 40.0f);
        float f = (isLandscape ? 440.0f : 360.0f);
        renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
                aCoins[sci].pos.x, camY1, aCoins[sci].pos.y,
                f, tilt, renderer.fCameraRotY);
    }

    @Override
    void MoveCoin(MotionEvent event, Vector3f rayOrigin, Vector3f rayDirection, float dx, float dy, Vector2fFactory factoryV2F)
    {
        // Only drag moves matter. While positioning, the picked disc follows the point where the
        // touch ray meets a horizontal plane; while shooting, the drag aims and pulls the cue.
        if ((State == GameState.ePositionStriker || State == GameState.eShootStriker) && event.getAction() == MotionEvent.ACTION_MOVE)
        {
            boolean valid = false;

            Vector3f planeNormal = renderer.vector3fFactoryUI.FetchInit(0.0f, 1.0f, 0.0f);
            float D = -4.0f;
            Vector3f P = renderer.vector3fFactoryUI.Fetch();
            if (nPickedCoin >= 0 && State == GameState.ePositionStriker)
            {
                if (GetRayPlaneIntersection(rayOrigin, rayDirection, planeNormal, D, P))
                {
                    PositionStriker(P);
                    valid = true;
                }
            } else if (cuePicked && State == GameState.eShootStriker)
            {
                valid = PrepareShootStriker(aCoins[nPickedCoin], CrokCoin.radius, dx, dy, rayOrigin, rayDirection);
            }

            if (valid && networkPlay && gsvrClient != null)
            {
                if (gsvrClient.okToSendRequest())
                {
                    gsvrClient.PositionAndShootStriker(aCoins[nPickedCoin].pos.x, aCoins[nPickedCoin].pos.y,
                            strokePt.x - aCoins[nPickedCoin].pos.x, strokePt.y - aCoins[nPickedCoin].pos.y,
                            initOpeningShotAngle, bStroke ? 1 : 0, getCueSpinAndTilt(), GetCalledObjects(), false);
                }
            }

            // Releases the two UI vectors fetched above.
            renderer.vector3fFactoryUI.Release(2);
        }
    }

    @Override
    void DropCoin(boolean isTap, float x, float y)
    {
        if (State == GameState.ePositionStriker || State == GameState.eShootStriker)
        {
            cuePicked = false;
            if (nPickedCoin != -1)
            {
                // Releasing a disc in a place where it overlaps no active disc confirms the
                // placement and moves on to shooting. An overlapping drop leaves the disc in
                // positioning.
                if (State == GameState.ePositionStriker && IsCoinPosValid(nPickedCoin))
                {
                    SetState(GameState.eShootStriker);
                    dpadState = DPADState.eShootStriker;
                    nPickedCoinHistorical = nPickedCoin;
                    aCoins[nPickedCoin].eActive = Coin.Status.Active;

                    if (selfPlayer)
                    {
                        ballRepositioned = true;
                    }
                } else if (bStroke)
                {
                    // With elastic shots on, releasing a pulled cue fires the stroke at once, and
                    // the baseline-clear flag is reset for the new flight.
                    if (Settings.elasticShots)
                    {
                        strikerClearedBaseline = false;
                        SetState(GameState.eBeginStroke);
                    }
                }
            } else
            {
                //coin was not picked, don't do anything even if bStroke is true
                nStrokeCollCoin = -1;
                nPickedCoin = -1;
                bStroke = false;
            }
        }
    }

    @Override
    boolean PickCoin(Vector3f rayOrigin, Vector3f rayDirection, float eyeZ)
    {
        float len2, scale;
        int strikerIdx = strikingCoinIdx;

        if ((State == GameState.ePositionStriker || State == GameState.eShootStriker) && strikerIdx >= 0)
        {
            cuePicked = false;

            if (State == GameState.eShootStriker)
            {
                // In the shoot state only the cue can be grabbed.
                return TryPickCueStick(strikerIdx, CrokCoin.radius, eyeZ, rayOrigin, rayDirection);
            } else
            {
                float D = (aCoins[0].boardBaseY + aCoins[0].centerOffset);
                Vector3f P = renderer.vector3fFactoryUI.Fetch();
                Vector3f OB = renderer.vector3fFactoryUI.Fetch();
                // The pick tolerance grows with camera distance: at eyeZ = 540 it is 3.6 disc
                // radii.
                float sphereDistFactor = (eyeZ / 150.0f);

                OB.x = aCoins[strikerIdx].pos.x - rayOrigin.x;
                OB.y = D - rayOrigin.y;
                OB.z = aCoins[strikerIdx].pos.y - rayOrigin.z;

                // With a unit ray direction, |OB × dir| is the distance from the striker centre to
                // the touch ray.
                len2 = OB.Cross(P, rayDirection).Length2();
                scale = sphereDistFactor * aCoins[strikerIdx].GetRadius();
                if (len2 <= scale * scale)
                {
                    nPickedCoin = strikerIdx;
                    aCoins[strikerIdx].curBaseY = aCoins[strikerIdx].boardBaseY;
                    renderer.vector3fFactoryUI.Release(2);
                    return true;
                } else
                {
                    renderer.vector3fFactoryUI.Release(2);
                    return false;
                }
            }
        } else
        {
            return false;
        }
    }

    /**
     * Returns false if disc idx overlaps any active disc; discs in other states, such as those in
     * the well, are ignored.
     */
    boolean IsCoinPosValid(int idx)
    {
        boolean bRet = true;
        int i;
        float d;
        Vector2f p;
        for (i = 0; i < MAXCOINS; i++)
        {
            if (aCoins[i].eActive != Coin.Status.Active || i == idx)
                continue;
            d = aCoins[idx].GetRadius() + aCoins[i].GetRadius();
            p = aCoins[i].pos.sub(aCoins[idx].pos);
            if (p.Length2() < d * d)
                return false;
        }

        return bRet;
    }

    /**
     * Moves p in place onto the baseline circle along its direction from the centre and returns
     * the same object. Callers that must keep the input pass a copy or a fresh vector.
     */
    @Override
    Vector2f GetBaseLinePosition(Vector2f p)
    {
        p.x -= pocketCenter.x;
        p.y -= pocketCenter.y;
        p.Normalize();
        p.x = pocketCenter.x + p.x * baselineRadius;
        p.y = pocketCenter.y + p.y * baselineRadius;
        return p;
    }

    @Override
    boolean HandleCommand(int cmdID)
    {
        boolean bRet = true;

        switch (cmdID)
        {
            case 2000:
                // Puts the last placed striker back into positioning.
                if (nPickedCoinHistorical != -1)
                {
                    SetState(GameState.ePositionStriker);
                    aCoins[nPickedCoinHistorical].eActive = Coin.Status.RePosition;
                }
                break;

            case 2001:
                // Starts a replay: the live discs are saved in aCoinsCopy and the historical state
                // is loaded. AnalyzeStrokeOutcome restores the saved state when the replay stroke
                // ends.
                if (!bSMReplay)
                {
                    bSMReplay = true;
                    ReplayExitState = State;
                    CopyCoinArray(aCoins, aCoinsCopy, MAXCOINS);
                    CopyCoinArray(aCoinsHistorical, aCoins, MAXCOINS);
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

    @Override
    void SetState(GameState state)
    {
        State = state;
        // Movement prompts are shown only to human players and only when prompts are on; every
        // other state clears the action message, except replay, which leaves it.
        switch (State)
        {
            case ePositionStriker:
                if (!Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer)
                    SetStatusMsg("Position Disc", 0, true);
                break;

            case eShootStriker:
                if (!Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer)
                    SetStatusMsg("Shoot Disc\n\nFor fine aiming, touch and drag cue stick or use keypad", 0, true);
                break;

            case eReplayMode:
                break;

            default:
                ClearActionMsg();
                break;
        }

        ShowHideShootBtn();
    }

    @Override
    GameState UpdateScores()
    {
        float c5, c10, c15, l2;
        int i, j, nPoints, idx;
        GameState eGameOver;

        // Radii are reduced by the disc radius and squared, so a disc scores a ring only when it
        // lies wholly inside it; a disc crossing the baseline band scores nothing.
        c5 = baselineRadius - CrokCoin.radius;
        c10 = circle10Radius - CrokCoin.radius;
        c15 = circle15Radius - CrokCoin.radius;
        c5 *= c5;
        c10 *= c10;
        c15 *= c15;

        for (i = 0; i < nNumPlayers; i++)
        {
            for (j = 0; j < arrPlayers[i].nCoinCnt; j++)
            {
                idx = arrPlayers[i].nCoinsArray[j];
                if (aCoins[idx].eActive != Coin.Status.Active)
                    continue;

                l2 = (aCoins[idx].pos.sub(pocketCenter)).Length2();
                nPoints = 0;
                if (l2 < c15)
                    nPoints = 15;
                else if (l2 < c10)
                    nPoints = 10;
                else if (l2 < c5)
                    nPoints = 5;

                arrTeams[arrPlayers[i].nTeamIdx].nCurPoints += nPoints;
            }
        }

        // Each disc in a team's list (discs credited from the centre hole) is worth 20.
        for (i = 0; i < nNumTeams; i++)
            arrTeams[i].nCurPoints += arrTeams[i].nCoinCnt * 20;

        // Only the difference is banked, to the leading team: 45 against 30 adds 15 to team 0 and
        // nothing to team 1.
        int diff = arrTeams[0].nCurPoints - arrTeams[1].nCurPoints;
        if (diff >= 0)
        {
            arrTeams[0].nTotalPoints += diff;
        } else
        {
            arrTeams[1].nTotalPoints -= diff;
        }

        boolean bGameOver = false;
        String sMsg;
        // The game ends once either team reaches 100 total; if both do, team 0 is named the
        // winner.
        if (arrTeams[0].nTotalPoints >= 100 || arrTeams[1].nTotalPoints >= 100)
        {
            bGameOver = true;
            idx = (arrTeams[0].nTotalPoints >= 100 ? 0 : 1);
            if (nNumPlayers == 2)
            {
                if (areYouThisPlayer(idx))
                {
                    sMsg = "你赢了本场比赛 !!";
                } else
                {
                    sMsg = GetPlayerName(idx) + " 赢了本场比赛 !!";
                }
            } else
                sMsg = String.format("%d 球队赢得了比赛 !!", idx + 1);
        } else if (diff != 0)
        {
            idx = (diff > 0 ? 0 : 1);
            if (nNumPlayers == 2)
            {
                sMsg = "";
                if (areYouThisPlayer(idx))
                {
                    sMsg += "你赢了此局 ";
                } else
                {
                    sMsg += GetPlayerName(idx) + " 赢了此局 ";
                }

                // Win and loss stats are updated only when the opponent selection is not
                // GameSelection.Opponent.自己, and only in two-player games.
                if (GameSelection.opponent != GameSelection.Opponent.自己)
                {
                    //update stats
                    if (areYouThisPlayer(idx))
                        GameSelection.UpdateStats(1, 0, 0);
                    else
                        GameSelection.UpdateStats(0, 1, 0);
                }
            } else
            {
                sMsg = String.format("%d 团队赢了此局 ", idx + 1);
            }
            sMsg += String.format("%d 积分 !!", Math.abs(diff));
        } else
        {
            sMsg = "该局是平局";
        }

        if (bGameOver)
            eGameOver = GameState.eGameOver;
        else
            eGameOver = GameState.eBoardOver;
        SetState(eGameOver);
        SetStatusMsg(sMsg, 0);

        return eGameOver;
    }

    @Override
    protected String GetPlayerScore(int i)
    {
        StringBuilder sb = new StringBuilder();

        String name = GetPlayerName(i);
        int l = name.length();
        // Names are cut to 12 characters. Player 1's line puts the points before the label, player
        // 0's after it.
        if (l > 12)
            sb.append(name.substring(0, 12));
        else
            sb.append(name);
        sb.append("\n");

        if (i == 1)//Black
            sb.append(arrTeams[i].nTotalPoints).append("  积分");
        else
            sb.append("积分  ").append(arrTeams[i].nTotalPoints);

        AppendCashValueToScore(sb, i);

        return sb.toString();
    }

    @Override
    protected void UpdateScorePanel()
    {
        int img1 = -1;
        int img2 = -1;

        // Only players 0 and 1 get a turn icon; in four-player games the others show none.
        if (nCurPlayer == 0)
            img1 = R.drawable.crok_w;
        else
            img1 = -1;
        if (nCurPlayer == 1)
            img2 = R.drawable.crok_b;
        else
            img2 = -1;
        SetScorePanelText(GetPlayerScore(0), GetPlayerScore(1), img1, img2);
    }

    @Override
    void CalculateCollisionCoefs()
    {
        // The coefficients match a one-dimensional collision of equal masses with restitution e.
        // For e = 0.9: cccoll = [0.05, 0.95, 0.95, 0.05], revcccoll ≈ [−0.053, 1.053], and
        // cscoll[0] = −0.9 is the factor ResolveCoinWallCollision applies to the pillar normal.
        e = (networkPlay ? 0.9f : Settings.restitution);

        cccoll[0] = (1 - e) / 2;
        cccoll[1] = (e + 1) / 2;
        cccoll[2] = (e + 1) / 2;
        cccoll[3] = (1 - e) / 2;
        revcccoll[0] = (e - 1) / (e + 1);
        revcccoll[1] = 2 / (e + 1);

        cscoll[0] = -e;
        cscoll[1] = e + 1;
        cscoll[2] = 0;
        cscoll[3] = 1;
    }

    @Override
    protected void ClearPocketedCoins()
    {
        // Discs counted from the hole are retired to Inactive so they take no further part.
        if (nCoinsPocketed > 0)
        {
            int i;
            for (i = 0; i < MAXCOINS; i++)
            {
                if (aCoins[i].eActive == Coin.Status.InPocket)
                {
                    aCoins[i].SetActive(Coin.Status.Inactive);
                }
            }
            nCoinsPocketed = 0;
        }
    }

    @Override
    protected void UndoLastStroke()
    {
        //undo not allowed for this game
    }

    /**
     * Applies the shot rules after a stroke (outside replay) and then passes the turn. When
     * opponent discs were on the board and none moved, every disc that moved goes to the well. Any
     * disc that touched the baseline after leaving it goes too. On an open board a striker not
     * ending within the 15 circle plus half a radius goes too. Cash points move ±1 per disc lost
     * by either side. Pocketed discs are credited to their team's list.
     */
    @Override
    void AnalyzeStrokeOutcome()
    {
        if (bSMReplay == false)
        {
            if (bOpeningShot)
                bOpeningShot = false;

            if (shotTimedOut)
            {
                String name;
                StringBuilder msg = new StringBuilder("未能在规定的时间内执行击球.\n");
                name = GetPlayerName(nCurPlayer);
                // The name is compared by reference, so it matches only when GetPlayerName returns
                // that same string object.
                if (name == "你")
                    msg.append("你已放弃轮到你击球权.");
                else
                    msg.append(name).append(" forfeits turn.");
                SetStatusMsg(msg.toString(), 1);
            }

            int i, j, idx;
            Vector2f vTmp;
            int startIdx;
            int cashPoints = 0;
            boolean bTouchedOpponentCoin = false;
            boolean sendToWell;

            // Opponent range first, to check whether the opponent had active discs and whether the
            // stroke moved any. One moved disc is enough, so the count stops there.
            if (arrPlayers[nCurPlayer].nTeamIdx == 1)
                startIdx = 0;
            else
                startIdx = MAXCOINS / 2;

            int activeCount = 0;
            for (i = startIdx; i < MAXCOINS / 2 + startIdx; i++)
            {
                if (aCoinsHistorical[i].eActive == Coin.Status.Active)
                {
                    ++activeCount;
                    if (aCoinsHistorical[i].pos.Equals(aCoins[i].pos) == false)
                    {
                        bTouchedOpponentCoin = true;
                        break;
                    }
                }
            }

            // The player's own colour range, used from here on to tell own losses from opponent
            // losses.
            if (arrPlayers[nCurPlayer].nTeamIdx == 0)
                startIdx = 0;
            else
                startIdx = MAXCOINS / 2;
            vTmp = vector2fFactory.Fetch();
            for (i = 0; i < MAXCOINS; i++)
            {
                sendToWell = false;
                if (aCoins[i].eActive == Coin.Status.Active ||
                        aCoins[i].eActive == Coin.Status.InPocket ||
                        (i == strikingCoinIdx && shotTimedOut == true))
                {
                    // A timed-out striker always goes to the well. With no opponent discs on the
                    // board, the striker must end within circle15Radius + r/2 of the centre to
                    // stay, and staying earns a cash point.
                    if (i == strikingCoinIdx)
                    {
                        if (shotTimedOut)
                            sendToWell = true;
                        else if (activeCount == 0)
                        {
                            float c15 = circle15Radius + (CrokCoin.radius / 2);
                            c15 *= c15;

                            if (c15 < (aCoins[i].pos.sub(pocketCenter)).Length2())
                            {
                                sendToWell = true;
                            } else
                            {
                                //assign cash points captured
                                ++cashPoints;
                            }
                        }
                    }

                    // Touching the baseline, or any movement in a stroke that hit no opponent disc
                    // while some were on the board, sends the disc to the well.
                    if (((CrokCoin) aCoins[i]).bTouchedBaseLine ||
                            (activeCount > 0 && bTouchedOpponentCoin == false &&
                                    aCoinsHistorical[i].pos.Equals(aCoins[i].pos) == false))
                    {
                        sendToWell = true;
                    }

                    if (sendToWell)
                    {
                        FindNearestWellPlacement(i, vTmp);
                        AddMarshalCoin(i, vTmp.x, vTmp.y, Coin.Status.ActiveInWell);

                        // Losing an own disc costs a cash point, and losing an opponent's gains
                        // one.
                        if (i >= startIdx && i < MAXCOINS / 2 + startIdx)
                            --cashPoints;
                        else
                            ++cashPoints;
                    } else if (aCoins[i].eActive == Coin.Status.InPocket)
                    {
                        // A pocketed disc that keeps its credit is moved to its colour's team
                        // rack, and the rack advances by one step (4r diagonally).
                        int i1 = (i < MAXCOINS / 2 ? 0 : 1);
                        AddMarshalCoin(i, arrTeams[i1].CoinRackPos.x, arrTeams[i1].CoinRackPos.y, Coin.Status.Inactive);
                        arrTeams[i1].CoinRackPos.addInPlace(arrTeams[i1].CoinRackIncr);
                    }
                } else if (aCoinsHistorical[i].eActive == Coin.Status.Active &&
                        aCoins[i].eActive == Coin.Status.ActiveInWell)
                {
                    //disc knocked into the well during this stroke
                    if (i >= startIdx && i < MAXCOINS / 2 + startIdx)
                        --cashPoints;
                    else
                        ++cashPoints;
                }

                ((CrokCoin) aCoins[i]).bTouchedBaseLine = false;
            }
            vector2fFactory.Release(1);

            int ti;
            for (i = 0; i < nNumPlayers; i++)
            {
                for (j = 0; j < arrPlayers[i].nCoinCnt; j++)
                {
                    idx = arrPlayers[i].nCoinsArray[j];
                    if (aCoins[idx].eActive != Coin.Status.InPocket)
                        continue;

                    // An own disc pocketed without an opponent disc being hit, while some were on
                    // the board, earns no credit.
                    if (idx >= startIdx && idx < MAXCOINS / 2 + startIdx)
                    {
                        if (activeCount > 0 && bTouchedOpponentCoin == false)
                            continue;
                    }

                    ti = arrPlayers[i].nTeamIdx;
                    arrTeams[ti].nCoinsArray[arrTeams[ti].nCoinCnt++] = idx;
                    // A cash point is added for the current player's credited discs only while the
                    // stroke's cash points are not negative.
                    if (cashPoints >= 0 && i == nCurPlayer)
                        ++cashPoints;
                }
            }

            // Pocketed discs must be credited before ClearPocketedCoins retires them, and the turn
            // passes only after the cash points are posted.
            ClearPocketedCoins();
            UpdateCashValue(cashPoints);
            AssignNextPlayer(false);
        } else
        {
            bSMReplay = false;
            // End of a replay: the saved live state is restored and the game returns to the state
            // it was in before the replay.
            CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
            SetState(ReplayExitState);
        }
    }

    /**
     * Finds a free spot in the well, on the ring of radius outerWallRadius − r, within the quarter
     * of the ring facing the disc. Random points along the chord between two diagonal corners are
     * projected onto the ring until one overlaps no disc. The loop only ends once a free spot is
     * found.
     */
    void FindNearestWellPlacement(int idx, Vector2f outVec)
    {
        Vector2f pp = vector2fFactory.Fetch();
        Vector2f u = vector2fFactory.Fetch();
        Vector2f pos;
        int i, i1, syncStart;
        float dlen;
        boolean bsyncedRandom, bIntersecting;

        pp.x = aCoins[idx].pos.x - pocketCenter.x;
        pp.y = aCoins[idx].pos.y - pocketCenter.y;

        i = 0;
        Vector2f[] arr = new Vector2f[2];

        // Exactly one of NW/SE and one of NE/SW faces the disc's offset, so arr always gets two
        // corners bounding the quarter the disc is in.
        if (pp.Dot(NW) >= 0)
            arr[i++] = NW;
        else if (pp.Dot(SE) >= 0)
            arr[i++] = SE;

        if (pp.Dot(NE) >= 0)
            arr[i++] = NE;
        else if (pp.Dot(SW) >= 0)
            arr[i++] = SW;

        while (--i >= 0)
            arr[i].addInPlace(pocketCenter);

        pos = pp;
        bsyncedRandom = (networkPlay && gsvrClient != null);
        syncStart = 1;

        while (true)
        {
            // Network games use a fixed sequence, so every client picks the same spot: 0.37, 0.74,
            // 0.11, 0.48, and so on.
            if (bsyncedRandom)
                dlen = (syncStart++ * 37 % 100) / 100.0f;
            else
                dlen = (float) Math.random();
            pos.x = arr[0].x + (arr[1].x - arr[0].x) * dlen;
            pos.y = arr[0].y + (arr[1].y - arr[0].y) * dlen;

            u.x = pos.x - pocketCenter.x;
            u.y = pos.y - pocketCenter.y;
            u.Normalize();

            // The interpolated point is pushed out radially so the disc rests against the outer
            // wall.
            pos.x = pocketCenter.x + u.x * (outerWallRadius - CrokCoin.radius);
            pos.y = pocketCenter.y + u.y * (outerWallRadius - CrokCoin.radius);

            bIntersecting = false;
            // Every disc is checked, including inactive ones at their rack positions.
            for (i1 = 0; i1 < MAXCOINS; i1++)
            {
                if (i1 == idx)
                    continue;
                float d = aCoins[idx].GetRadius() + aCoins[i1].GetRadius();

                u.x = aCoins[i1].pos.x - pos.x;
                u.y = aCoins[i1].pos.y - pos.y;

                if (u.Length2() < d * d)
                {
                    bIntersecting = true;
                    break;
                }
            }

            if (!bIntersecting)
                break;
        }

        outVec.CopyOf(pos);

        vector2fFactory.Release(2);
    }

    @Override
    protected float[] GetCollisionCoefArray(int o1, int o2)
    {
        // All disc pairs share one set of coefficients, since every disc has the same properties.
        return cccoll;
    }

    @Override
    protected float[] GetRevCollisionCoefArray(int n1, int n2)
    {
        return revcccoll;
    }

    @Override
    int GetReboundPoints(Vector2f P, Vector2f C, Vector2f[] pReboundPoints, Vector2f[] pReboundNormals, int coinIdx)
    {
        //There are no rebound points for border collisions in Crok
        return 0;
    }
}
