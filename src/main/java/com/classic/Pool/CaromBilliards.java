/*
 * Plays a three-ball carom game on the 8-ball board, with two cue balls (0 and 1, one per player)
 * and an object ball (2), on walls laid out as a rectangle or a hexagon. During a shot,
 * CheckCoinWallCollision finds the earliest wall hit and UpdateCoinPositions moves the balls by
 * that time. Each contact of the current cue ball goes into collisions, with code 3 for a cushion.
 * AnalyzeStrokeOutcome scores that log through IsLegalStroke, and AssignNextPlayer swaps
 * cueBallIdx when the turn passes. The autoplayer runs the same IsLegalStroke test on simulated
 * strokes to find one that scores.
 */
package com.classic.Pool;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class CaromBilliards extends PoolRegular8Ball {
    /**
     * Sets up three balls with ball 1 as the first cue ball and no ball in hand, then picks the
     * trajectory config from the current opponent selection.
     */
    CaromBilliards() {
        MAXCOINS = 3;
        ballInHand = 0;
        cueBallIdx = 1;
        SetDefaultTrajectoryConfig();
        gameName = "盘数";
    }

    @Override
    String GetGameSvrBoardType() {
        return "CaromBilliardsV9";
    }

    @Override
    boolean CreateCoinTextures() {
        // Old textures are released first so a second call does not keep stale IDs; only slot 0 is
        // filled and the count is set to 1, so each ball's look comes from its own texture
        // transform below.
        CleanupCoinTextures();
        Texture2D.CreateTexture(gl, context, R.drawable.snookerballs, Coin.coinTexIDs, 0);
        Coin.coinTexCount = 1;
        return true;
    }

    @Override
    protected void DrawBallsCubeMapSimul() {
        // Unit 1 adds (GL_ADD) a cube-map reflection on top of the ball texture on unit 0, using
        // the ball normals as 3-component cube-map coordinates.
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        {
            gl.glEnable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
            gl.glBindTexture(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);
            gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);

            gl.glClientActiveTexture(GL10.GL_TEXTURE1);
            gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

            // With VBOs the pointer is an offset into the bound ball buffer and the element buffer
            // is bound for indexed drawing; otherwise the client-side normal buffer is read
            // directly.
            if (Settings.useVBOs && null != PoolBall.vboInfo) {
                gl11.glTexCoordPointer(3, GL10.GL_FLOAT, 0, PoolBall.vboInfo.offN());
                gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
            } else
                gl.glTexCoordPointer(3, GL10.GL_FLOAT, 0, PoolBall.mesh.normalsBuf);

            // Each ball reads a strip of the atlas: S covers the full width, T is scaled to 1/16
            // of the height and shifted to that ball's row.
            float sIncr = 1.0f;
            float tIncr = 1.0f / 16.0f;
            float texScaleS = sIncr;
            float texScaleT = tIncr;

            // In GL_TEXTURE mode the matrix belongs to the active unit, so the unit is switched
            // before each load: unit 1 gets the ball's rotation so the reflection turns with the
            // ball, and unit 0 gets its atlas strip.
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glActiveTexture(GL10.GL_TEXTURE1);
            gl.glLoadMatrixf(aCoins[0].curRotMatrix, 0);
            gl.glActiveTexture(GL10.GL_TEXTURE0);
            {
                gl.glLoadIdentity();
                gl.glTranslatef(0.0f, 0.0f, 0.0f);
                // Ball 0 uses a 1/64-high strip at offset 0 unless trainingCueBall is set, in
                // which case it uses the full 1/16 strip.
                gl.glScalef(texScaleS, Settings.trainingCueBall ? texScaleT : (texScaleT / 4.0f), 1.0f);
            }
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            aCoins[0].Render(gl, false, true);

            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glActiveTexture(GL10.GL_TEXTURE1);
            gl.glLoadMatrixf(aCoins[1].curRotMatrix, 0);
            gl.glActiveTexture(GL10.GL_TEXTURE0);
            {
                gl.glLoadIdentity();
                // Ball 1's strip starts halfway up the atlas: T in [0,1] maps to [0.5, 0.5625].
                gl.glTranslatef(0.0f, 0.5f, 0.0f);
                gl.glScalef(texScaleS, texScaleT, 1.0f);
            }
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            aCoins[1].Render(gl, false, true);

            // Unit 0 is still active from the previous block, so this sets ball 2's strip at
            // offset 1/16 before unit 1 is selected for its rotation matrix.
            gl.glMatrixMode(GL10.GL_TEXTURE);
            {
                gl.glLoadIdentity();
                gl.glTranslatef(0.0f, tIncr, 0.0f);
                gl.glScalef(texScaleS, texScaleT, 1.0f);
            }
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glActiveTexture(GL10.GL_TEXTURE1);
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadMatrixf(aCoins[2].curRotMatrix, 0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            aCoins[2].Render(gl, false, true);

            // Cube-map state is turned off on unit 1, and both active units go back to 0 so later
            // draws use a single texture.
            gl.glActiveTexture(GL10.GL_TEXTURE1);
            gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
        }
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glClientActiveTexture(GL10.GL_TEXTURE0);
    }

    @Override
    void ApplyBallTextureTransform(int idx) {
        float texScaleS, texScaleT, tIncr, sIncr;
        tIncr = 1.0f / 16.0f;
        sIncr = 1.0f;
        texScaleS = sIncr;
        texScaleT = tIncr;
        gl.glLoadIdentity();
        if (idx == 2) {
            gl.glTranslatef(0.0f, tIncr, 0.0f);
            gl.glScalef(texScaleS, texScaleT, 1.0f);
        } else if (idx == 1) {
            gl.glTranslatef(0.0f, 0.5f, 0.0f);
            gl.glScalef(texScaleS, texScaleT, 1.0f);
        } else {
            gl.glTranslatef(0.0f, 0.0f, 0.0f);
            gl.glScalef(texScaleS, Settings.trainingCueBall ? texScaleT : (texScaleT / 4.0f), 1.0f);
        }
    }

    ;

    @Override
    void ApplyBallTextureTransformES2(int idx) {
        float texScaleS, texScaleT, tIncr, sIncr;
        tIncr = 1.0f / 16.0f;
        sIncr = 1.0f;
        texScaleS = sIncr;
        texScaleT = tIncr;
        if (idx == 2) {
            GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, texScaleS, texScaleT, 0.0f, tIncr);
        } else if (idx == 1) {
            GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, texScaleS, texScaleT, 0.0f, 0.5f);
        } else {
            GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, texScaleS, Settings.trainingCueBall ? texScaleT : (texScaleT / 4.0f), 0.0f, 0.0f);
        }
    }

    ;

    @Override
    protected void DrawBalls() {
        float texScaleS, texScaleT, tIncr, sIncr;
        tIncr = 1.0f / 16.0f;
        sIncr = 1.0f;
        texScaleS = sIncr;
        texScaleT = tIncr;
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.0f, 0.0f);
        gl.glScalef(texScaleS, Settings.trainingCueBall ? texScaleT : (texScaleT / 4.0f), 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        aCoins[0].Render(gl, false, true);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        {
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.5f, 0.0f);
            gl.glScalef(texScaleS, texScaleT, 1.0f);
        }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        aCoins[1].Render(gl, false, true);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, tIncr, 0.0f);
        gl.glScalef(texScaleS, texScaleT, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        aCoins[2].Render(gl, false, true);
    }

    @Override
    protected void DrawBallsES2() {
        float texScaleS, texScaleT, tIncr, sIncr;
        tIncr = 1.0f / 16.0f;
        sIncr = 1.0f;
        texScaleS = sIncr;
        texScaleT = tIncr;

        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, texScaleS, Settings.trainingCueBall ? texScaleT : (texScaleT / 4.0f), 0.0f, 0.0f);
        aCoins[0].Render(gl, false, true);

        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, texScaleS, texScaleT, 0.0f, 0.5f);
        aCoins[1].Render(gl, false, true);

        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, texScaleS, texScaleT, 0.0f, tIncr);
        aCoins[2].Render(gl, false, true);
    }

    ;

    @Override
    void SyncRackConfig(String rack) { }

    ;

    @Override
    void AssignNextPlayer(boolean bContinuePlayer) {
        if (!bContinuePlayer)
            cueBallIdx = 1 - cueBallIdx;

        super.AssignNextPlayer(bContinuePlayer);
    }

    @Override
    public void JoinNetworkPlayer() {
        super.JoinNetworkPlayer();

        if (networkPlay) {
            SetTrajectoryConfig(50, 2, 1);
        }
    }

    @Override
    void SetDefaultNextPlayerState() {
        SetState(GameBoard.GameState.eShootStriker);
        dpadState = GameBoard.DPADState.eShootStriker;
        aCoins[cueBallIdx].eActive = Coin.Status.Active;
        // Picks the cue ball when the state is the shooting state, otherwise -1.
        nPickedCoin = (State == GameBoard.GameState.eShootStriker) ? cueBallIdx : -1;
        shotBeginTick = SystemClock.elapsedRealtime();
        shotTimedOut = false;
    }

    ;

    @Override
    void SpotCueBall() { }

    ;

    @Override
    public void ArrangeForOpeningShot() {
        rackConfig = "_NOTUSED_";

        final float xc = footSpot.x;
        final float yincr = PoolBall.radius + coinGap;
        final float rowSpacing = Utils.sqrtf(3.0f) * yincr;

        aCoins[0].pos.x = headSpot.x;
        aCoins[0].pos.y = 25.0f;

        aCoins[2].pos.x = xc - 2.0f * PoolBall.radius;
        aCoins[2].pos.y = 0.0f;

        aCoins[1].pos.x = headSpot.x;
        aCoins[1].pos.y = 0.0f;

        // Velocity, spin, status and height are reset for every ball so no motion carries over
        // from the previous frame.
        for (int i = 0; i < MAXCOINS; i++) {
            aCoins[i].ClearVel();
            aCoins[i].angVel.clear();
            aCoins[i].SetActive(Coin.Status.Active);
            aCoins[i].curBaseY = aCoins[i].boardBaseY;
        }
    }

    @Override
    protected void SetNextCameraTarget() {
        // The camera aims at object ball 2.
        nextCameraTarget.CopyOf(aCoins[2].pos);
    }

    /**
     * Judges the current cue ball's contact log. It needs at least 5 entries, each being the
     * opponent's cue ball, ball 2 or a cushion (3). Any other value, such as the shooter's own
     * index, makes the stroke illegal.
     */
    boolean IsLegalStroke() {
        boolean ret = false;
        int cueObjContact = -1, objObjContact = -1, cushionContact = 0;
        boolean invalidContact = false;
        int opponentCueBallIdx = 1 - cueBallIdx;
        int i;

        if (collisionCount >= 5) {
            // Walking backwards leaves each contact index at that ball's first occurrence in the
            // log.
            for (i = collisionCount - 1; i >= 0; i--) {
                if (collisions[i] == opponentCueBallIdx) {
                    objObjContact = i;
                } else if (collisions[i] == 2) {
                    cueObjContact = i;
                } else if (collisions[i] == 3) {
                    cushionContact++;
                } else
                    invalidContact = true;
            }

            // There must be three or more cushions, both balls must be touched, and the first
            // touch of at least one of them must be at position 4 or later. Example with
            // cueBallIdx 1: log 2,3,3,3,0 gives 0 and 4, legal; log 2,0,3,3,3 fails because both
            // first touches come before 4.
            if (!invalidContact && cushionContact >= 3 && cueObjContact >= 0 && objObjContact >= 0)
                if (cueObjContact >= 4 || objObjContact >= 4)
                    ret = true;
        }

        return ret;
    }

    @Override
    void AnalyzeStrokeOutcome() {
        int cashDelta = 0;

        if (bSMReplay) {
            bSMReplay = false;
            CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
            SetState(ReplayExitState);
        } else if (shotTimedOut) {
            StringBuilder msg = new StringBuilder("未能在规定的时间内执行击球.\n");
            String name = GetPlayerName(nCurPlayer);
            if (name == "你")
                msg.append("你已放弃轮到你击球权.");
            else
                msg.append(name + " forfeits turn.");

            SetStatusMsg(msg.toString(), 1);
            AssignNextPlayer(false);
        } else {
            GameBoard.GameState nextState = GameBoard.GameState.eContinueBoard;
            // The break counter only counts down while it is positive.
            if (bOpeningShot && nNumBreakShots > 0)
                nNumBreakShots--;

            boolean bPlayAgain = false;
            boolean foul = false;
            StringBuilder msg = new StringBuilder();

            // firstCollIdx of -1 means the cue ball touched nothing, which is a foul before any
            // break rule is checked.
            if (firstCollIdx == -1) {
                foul = true;
                msg.append("犯规: 无法打击任何球\n");
            }

            if (!foul) {
                if (breakingShot) {
                    // On the break the first logged contact must be ball 2. An empty log passes
                    // this check, but IsLegalStroke then fails because it needs 5 entries.
                    if (collisionCount > 0 && collisions[0] != 2) {
                        foul = true;
                        msg.append("犯规: 无法打击任何球或推动目标球到轨道\n");
                    } else {
                        if (IsLegalStroke())
                            bPlayAgain = true;
                    }
                } else if (IsLegalStroke()) {
                    bPlayAgain = true;
                }

                if (!foul && bPlayAgain) {
                    // A legal stroke adds a point to the shooter's team. Reaching 10 ends the
                    // frame, increments framesWon and records stats unless the opponent setting is
                    // 自己.
                    arrTeams[arrPlayers[nCurPlayer].nTeamIdx].nTotalPoints++;
                    if (arrTeams[arrPlayers[nCurPlayer].nTeamIdx].nTotalPoints >= 10) {
                        arrTeams[arrPlayers[nCurPlayer].nTeamIdx].framesWon++;
                        nextState = GameBoard.GameState.eBoardOver;
                        String name = GetPlayerName(nCurPlayer);
                        if (name == "你") {
                            msg.append("你赢了本盘 !!\n");
                            if (GameSelection.opponent != GameSelection.Opponent.自己)
                                GameSelection.UpdateStats(1, 0, 0);
                        } else {
                            msg.append(name + " 赢了本盘\n");
                            if (GameSelection.opponent != GameSelection.Opponent.自己)
                                GameSelection.UpdateStats(0, 1, 0);
                        }
                    }
                }
            }

            if (msg.length() > 0) {
                // Each message line ends with a newline and the last one is dropped. The level is
                // 1 for a foul and 0 otherwise.
                SetStatusMsg(msg.substring(0, msg.length() - 1), foul ? 1 : 0);
            }

            // Cleared before the turn changes so only the first stroke counts as a break.
            bOpeningShot = breakingShot = false;

            // Cash goes down 1 for a foul, up 2 for a point, and stays unchanged for a plain miss.
            if (foul) {
                cashDelta = -1;
            } else if (bPlayAgain) {
                cashDelta = +2;
            }

            UpdateCashValue(cashDelta);

            // When the frame ends, AssignNextPlayer is skipped, so cueBallIdx is not swapped after
            // the final stroke.
            if (nextState == GameBoard.GameState.eContinueBoard)
                AssignNextPlayer(bPlayAgain);
            else
                SetState(nextState);
        }
    }

    @Override
    protected void InitializeHexWalls() {
        float dx = 0.0f, dy = 0.0f;
        int i;

        // Every vertex moves outward by 191.5·(tableScale−1): side vertices by (dx, dy) along
        // their 30° direction, and the top and bottom vertices by 2·dy in y. Example: tableScale
        // 1.1 gives dx ≈ 16.58 and dy = 9.575, so the top vertex goes from 180 to 199.15.
        if (tableScale != 1.0f) {
            dx = 191.5f * (tableScale - 1.0f) * Utils.cos30;
            dy = 191.5f * (tableScale - 1.0f) * Utils.sin30;
        }

        walls[0].Pt1 = new Vector2f(0.0f, 180.0f);
        walls[0].Pt2 = new Vector2f(-155.885f, 90.0f);
        walls[1].Pt1 = new Vector2f(-155.885f, 90.0f);
        walls[1].Pt2 = new Vector2f(-155.885f, -90.0f);
        walls[2].Pt1 = new Vector2f(-155.885f, -90.0f);
        walls[2].Pt2 = new Vector2f(0.0f, -180.0f);
        walls[3].Pt1 = new Vector2f(0.0f, -180.0f);
        walls[3].Pt2 = new Vector2f(155.885f, -90.0f);
        walls[4].Pt1 = new Vector2f(155.885f, -90.0f);
        walls[4].Pt2 = new Vector2f(155.885f, 90.0f);
        walls[5].Pt1 = new Vector2f(155.885f, 90.0f);
        walls[5].Pt2 = new Vector2f(0.0f, 180.0f);

        // Entries past the sixth wall are zeroed, and all per-endpoint masks are cleared before
        // the six wall masks are set.
        for (i = 6; i < walls.length; i++) {
            walls[i].Pt1 = new Vector2f();
            walls[i].Pt2 = new Vector2f();
            walls[i].collisionPattern = 0;
        }

        for (i = 0; i < walls.length; i++) {
            walls[i].collisionPatternPt1 = walls[i].collisionPatternPt2 = 0;
        }

        // Each mask holds one bit per motion and position pattern built in CheckCoinWallCollision;
        // a wall is tested only when the ball's current bit is set in its mask.
        walls[0].collisionPattern = 0x5D04;
        walls[1].collisionPattern = 0x0505;
        walls[2].collisionPattern = 0x0157;
        walls[3].collisionPattern = 0x20BA;
        walls[4].collisionPattern = 0xA0A0;
        walls[5].collisionPattern = 0xEA80;
        walls[6].collisionPattern = 0x5F00;

        for (i = 0; i < walls.length; i++) {
            // The |x| < 100 test separates the top and bottom vertices (x = 0) from the side
            // vertices.
            if (walls[i].Pt1.x > -100.0f && walls[i].Pt1.x < 100.0f)
                walls[i].Pt1.y += (walls[i].Pt1.y < 0.0f ? -dy : dy) * 2.0f;
            else {
                walls[i].Pt1.x += (walls[i].Pt1.x < -100.0f ? -dx : dx);
                walls[i].Pt1.y += (walls[i].Pt1.y < 0.0f ? -dy : dy);
            }
            if (walls[i].Pt2.x > -100.0f && walls[i].Pt2.x < 100.0f)
                walls[i].Pt2.y += (walls[i].Pt2.y < 0.0f ? -dy : dy) * 2.0f;
            else {
                walls[i].Pt2.x += (walls[i].Pt2.x < -100.0f ? -dx : dx);
                walls[i].Pt2.y += (walls[i].Pt2.y < 0.0f ? -dy : dy);
            }
        }

        // Each pocket is set to the origin and its pointerTiltAxis comes from a pooled temporary;
        // every Fetch is paired with a Release(1) to keep the pool balanced.
        for (i = 0; i < 6; i++) {
            pockets[i] = new Vector2f();
            Vector2f tmp1 = vector2fFactory.FetchInit(pockets[i].x, pockets[i].y);
            pointerTiltAxis[i] = new Vector2f();
            tmp1.UnitNormal(pointerTiltAxis[i]);
            vector2fFactory.Release(1);
        }

        fallOffPocketDist = -1.0f;

        // Normals are computed only after scaling so they match the final segment directions.
        for (i = 0; i < walls.length; i++) {
            walls[i].uNormal = walls[i].Pt2.sub(walls[i].Pt1).UnitNormal();
        }

        // Spots scale with the table, using the already scaled right-vertex x (155.885 + dx).
        // Example: at scale 1 the foot spot is 65 and the head spot -100; at 1.1 the ratio
        // 16.58/172.47 ≈ 0.096 gives a foot spot of about 71.25.
        footSpot.x = 65.0f + 65.0f * dx / walls[4].Pt1.x;
        headSpot.x = -100.0f - 100.0f * dx / walls[4].Pt1.x;

        // The meshes are built from the same dx and dy as the walls.
        tableMesh = PoolHexPocketlessTableGeometry.CreateMesh(dx, dy);
        cushionMesh = PoolHexPocketlessCushionGeometry.CreateMesh(dx, dy);
        railMesh = PoolHexPocketlessRailGeometry.CreateMesh(dx, dy);
        cueMesh = PoolRegularCueGeometry.CreateMesh();
    }

    ;

    @Override
    public void InitializeWalls() {
        // Any shape other than 六角形 gets a 400 by 200 rectangle. The top and bottom rails are each
        // two segments (from −200 to 5 and from −5 to 200) that overlap over [−5, 5].
        if (tableShape != GameSelection.PoolTableShapes.六角形) {

            float dx = 0.0f, dy = 0.0f;
            int i;

            // Only endpoints beyond ±100 move in x, so the ±5 middle points stay fixed, while
            // every y moves outward by dy. Example: scale 1.2 gives dx 40 and dy 20, putting the
            // corners at (±240, ±120).
            if (tableScale != 1.0f) {
                dx = 200.0f * (tableScale - 1.0f);
                dy = dx / 2.0f;
            }

            walls[0].Pt1 = new Vector2f(5.0f, 100.0f);
            walls[0].Pt2 = new Vector2f(-200.0f, 100.0f);
            walls[1].Pt1 = new Vector2f(-200.0f, 100.0f);
            walls[1].Pt2 = new Vector2f(-200.0f, -100.0f);
            walls[2].Pt1 = new Vector2f(-200.0f, -100.0f);
            walls[2].Pt2 = new Vector2f(5.0f, -100.0f);
            walls[3].Pt1 = new Vector2f(-5.0f, -100.0f);
            walls[3].Pt2 = new Vector2f(200.0f, -100.0f);
            walls[4].Pt1 = new Vector2f(200.0f, -100.0f);
            walls[4].Pt2 = new Vector2f(200.0f, 100.0f);
            walls[5].Pt1 = new Vector2f(200.0f, 100.0f);
            walls[5].Pt2 = new Vector2f(-5.0f, 100.0f);

            for (i = 6; i < walls.length; i++) {
                walls[i].Pt1 = new Vector2f();
                walls[i].Pt2 = new Vector2f();
                walls[i].collisionPattern = walls[i].collisionPatternPt1 = walls[i].collisionPatternPt2 = 0;
            }

            walls[0].collisionPattern = 0x4C4C;
            walls[1].collisionPattern = 0x0505;
            walls[2].collisionPattern = 0x1313;
            walls[3].collisionPattern = 0x3232;
            walls[4].collisionPattern = 0xA0A0;
            walls[5].collisionPattern = 0xC8C8;

            for (i = 0; i < walls.length; i++) {
                walls[i].collisionPatternPt1 = walls[i].collisionPatternPt2 = 0;
            }

            for (i = 0; i < walls.length; i++) {
                if (walls[i].Pt1.x < -100.0f)
                    walls[i].Pt1.x -= dx;
                else if (walls[i].Pt1.x > 100.0f)
                    walls[i].Pt1.x += dx;
                if (walls[i].Pt1.y < 0.0f)
                    walls[i].Pt1.y -= dy;
                else
                    walls[i].Pt1.y += dy;

                if (walls[i].Pt2.x < -100.0f)
                    walls[i].Pt2.x -= dx;
                else if (walls[i].Pt2.x > 100.0f)
                    walls[i].Pt2.x += dx;
                if (walls[i].Pt2.y < 0.0f)
                    walls[i].Pt2.y -= dy;
                else
                    walls[i].Pt2.y += dy;
            }

            pockets[0] = new Vector2f();
            pockets[1] = new Vector2f();
            pockets[2] = new Vector2f();
            pockets[3] = new Vector2f();
            pockets[4] = new Vector2f();
            pockets[5] = new Vector2f();

            // The pockets start at the origin; y = 0 takes the else branch, so each ends at (0,
            // dy).
            for (i = 0; i < 6; i++) {
                if (pockets[i].x < -100.0f) {
                    pockets[i].x -= dx;
                } else if (pockets[i].x > 100.0f) {
                    pockets[i].x += dx;
                }

                if (pockets[i].y < 0.0f) {
                    pockets[i].y -= dy;
                } else {
                    pockets[i].y += dy;
                }

                Vector2f tmp1 = vector2fFactory.FetchInit(pockets[i].x, pockets[i].y);
                pointerTiltAxis[i] = new Vector2f();
                tmp1.UnitNormal(pointerTiltAxis[i]);
                vector2fFactory.Release(1);
            }

            fallOffPocketDist = -1.0f;

            for (i = 0; i < walls.length; i++) {
                walls[i].uNormal = walls[i].Pt2.sub(walls[i].Pt1).UnitNormal();
            }

            // Example: scale 1 gives footSpot 100 and headSpot −105; scale 1.2 gives 120 and −125.
            footSpot.x = 100.0f + dx / 2.0f;
            headSpot.x = -footSpot.x - 5.0f;

            tableMesh = PoolRegularPocketlessTableGeometry.CreateMesh(dx, dy);
            cushionMesh = PoolRegularPocketlessCushionGeometry.CreateMesh(dx, dy);
            railMesh = PoolRegularPocketlessRailGeometry.CreateMesh(dx, dy);
            cueMesh = PoolRegularCueGeometry.CreateMesh();
        } else {
            InitializeHexWalls();
        }
    }

    @Override
    public void CheckCoinWallCollision(int coinIdx) {
        Vector2f vTmp = vector2fFactory.Fetch(), vTmp2 = vector2fFactory.Fetch(), vTmp3 = vector2fFactory.Fetch();

        int startIdx = (coinIdx < 0) ? 0 : coinIdx;
        int endIdx = (coinIdx < 0) ? MAXCOINS : (coinIdx + 1);

        for (int coin = startIdx; coin < endIdx; coin++) {
            if ((aCoins[coin].eActive == Coin.Status.Active) && aCoins[coin].isMoving) {
                // Bits 0 and 1 hold the velocity signs and bits 2 and 3 the position quadrant;
                // shifting 1 by that value lets one AND test a wall's mask. Example: vel.x ≥ 0,
                // vel.y < 0, pos.x < 0, pos.y ≥ 0 gives 1 + 8 = 9, which is bit 0x0200.
                int collPattern = ((aCoins[coin].vel.x >= 0.0f) ? 1 : 0) + ((aCoins[coin].vel.y >= 0.0f) ? 2 : 0) + ((aCoins[coin].pos.x >= 0.0f) ? 4 : 0) + ((aCoins[coin].pos.y >= 0.0f) ? 8 : 0);
                collPattern = 1 << collPattern;

                // Only the first six walls are tested here.
                int numWalls = 6;
                for (int i = 0; i < numWalls; i++) {
                    float managed;

                    // This wall can collide with ball only if this bit is set
                    if ((walls[i].collisionPattern & collPattern) == 0)
                        continue;
                    // Moving away from wall
                    if ((managed = aCoins[coin].vel.Dot(walls[i].uNormal)) >= 0.0f)
                        continue;

                    float t1, pnorm;
                    // pnorm is minus the gap between the ball's edge and the wall line, measured
                    // along the normal. Dividing it by the negative approach speed gives the
                    // positive time for that gap to close.
                    pnorm = walls[i].Pt1.sub(aCoins[coin].pos, vTmp).Dot(walls[i].uNormal) + PoolBall.radius;
                    t1 = pnorm / managed;
                    // The time is cut toward zero to 0.001 steps, e.g. 0.12345 becomes 0.123.
                    t1 = (int) (t1 * 1000.0f) * 0.001f;

                    // Only a hit sooner than the best one so far replaces it; t1 of 0 is accepted.
                    if (t1 >= 0.0f && t1 < tc0) {
                        // The contact point is the centre at time t1 moved one radius against the
                        // normal, which puts it on the wall line.
                        vTmp.x = aCoins[coin].pos.x + t1 * aCoins[coin].vel.x - walls[i].uNormal.x * PoolBall.radius;
                        vTmp.y = aCoins[coin].pos.y + t1 * aCoins[coin].vel.y - walls[i].uNormal.y * PoolBall.radius;
                        float lenWall2 = walls[i].Pt2.sub(walls[i].Pt1, vTmp2).Length2();
                        float ppLen2 = vTmp.subInPlace(walls[i].Pt1).Length2();
                        float parallelProj = vTmp2.Dot(vTmp);
                        // A hit counts only when the contact point lies toward Pt2 from Pt1 and is
                        // closer to Pt1 than the wall's length, so points past the segment ends
                        // are ignored.
                        if ((parallelProj > 0.0f) && ((lenWall2 - ppLen2) > 0.0f)) {
                            tc0 = t1;
                            o1 = coin;
                            o2 = MAXCOINS + i;
                        }
                    }
                }
            }
        }

        // Returns the three vectors fetched at the top; the count must match.
        vector2fFactory.Release(3);
    }

    @Override
    public void ResolveCoinWallCollision() {
        // After the base class resolves the hit, a cushion (code 3) is logged if the mover is the
        // current cue ball and the log has fewer than 20 entries.
        super.ResolveCoinWallCollision();
        if (o1 == cueBallIdx && collisionCount < 20)
            collisions[collisionCount++] = 3;
    }

    @Override
    protected void TrackCoinCollisions() {
        // A ball-to-ball contact involving the current cue ball logs the other ball's index;
        // contacts between the other two balls are not logged.
        if (collisionCount < 20) {
            if (o1 == cueBallIdx)
                collisions[collisionCount++] = o2;
            else if (o2 == cueBallIdx)
                collisions[collisionCount++] = o1;
        }
    }

    @Override
    public void UpdateCoinPositions(int coinIdx) {
        int startIdx = (coinIdx < 0) ? 0 : coinIdx;
        int endIdx = (coinIdx < 0) ? MAXCOINS : (coinIdx + 1);

        for (int a = startIdx; a < endIdx; a++) {
            if (aCoins[a].eActive == Coin.Status.Active && aCoins[a].isMoving) {
                float nx, ny;
                nx = aCoins[a].pos.x + aCoins[a].vel.x * tc0;
                ny = aCoins[a].pos.y + aCoins[a].vel.y * tc0;
                aCoins[a].pos.x = nx;
                aCoins[a].pos.y = ny;
            }
        }
    }

    @Override
    protected void ClearPocketedCoins() {
        // Only the pocketed counter is reset.
        nCoinsPocketed = 0;
    }

    @Override
    void RevertCueToReposition() { }

    @Override
    boolean HandleBackKey() {
        return false;
    }

    @Override
    protected void UpdateScorePanel() {
        // The marker drawable appears on the side of the player to move; the other side gets −1.
        SetScorePanelText(GetPlayerScore(0), GetPlayerScore(1), (nCurPlayer == 0) ? R.drawable.snkr_col : -1, (nCurPlayer == 1) ? R.drawable.snkr_col : -1);
    }

    @Override
    public boolean HasPenaltyForNetworkExit() {
        return false;
    }

    protected void SetDefaultTrajectoryConfig() {
        // The 自己 opponent gets (100, 5, 2) and every other opponent (50, 2, 1).
        // ComputeAutoplayerStroke uses the first config while searching and comes back here
        // afterwards.
        if (GameSelection.opponent == GameSelection.Opponent.自己)
            SetTrajectoryConfig(100, 5, 2);
        else
            SetTrajectoryConfig(50, 2, 1);
    }

    @Override
    boolean ComputeAutoplayerStroke(Vector2f[] positionAndStroke) {
        // Searches for a full-power stroke direction that IsLegalStroke accepts, starting from the
        // current cue ball position. It returns that position and stroke in positionAndStroke.
        Vector2f baselinePos = aCoins[cueBallIdx].pos.Clone();
        Vector2f strokeVector = null;
        Vector2f tmpVec1 = new Vector2f();

        autoPlayPointCount = 0;
        autoPlayerBlindStroke = false;

        // The picked ball and collision-vector setting are saved here and restored after the
        // search; trajectory point collection stays off while it runs.
        int oldPickedCoin = nPickedCoin;
        nPickedCoin = cueBallIdx;

        Settings.CollisionVector oldCollisionVectorSettings = Settings.eCollisionVector;
        Settings.eCollisionVector = Settings.CollisionVector.Short;

        collectTrajPts = false;

        // The labelled block lets a found stroke leave both loops at once.
        fastCompute:
        {
            SetTrajectoryConfig(100, 5, 2);

            int useEnglish = 0;
            boolean useOpponentCueBall = false, use360Sweep = false;
            try {
                for (; ; ) {
                    // The centre tip offset (128, 128) is tried first, then the three off-centre
                    // offsets in turn.
                    switch (useEnglish) {
                        case 1:
                            setCueTipImpactOffset(56, 128, true);
                            break;
                        case 2:
                            setCueTipImpactOffset(200, 128, true);
                            break;
                        case 3:
                            setCueTipImpactOffset(128, 200, false);
                            break;
                        default:
                            setCueTipImpactOffset(128, 128, true);
                            break;
                    }

                    int targetBall;

                    // The first round aims at ball 2. The second aims at the opponent's cue ball,
                    // except on opening and breaking shots. The last sweeps almost a full circle.
                    if (useOpponentCueBall)
                        targetBall = 1 - cueBallIdx;
                    else
                        targetBall = 2;

                    strokeVector = aCoins[targetBall].pos.sub(aCoins[cueBallIdx].pos);
                    float one_by_strokeLen = 1.0f / strokeVector.Length();
                    strokeVector.mulInPlace(one_by_strokeLen);

                    float theta;

                    // Example: with radius 5 and distance 100, 2·asin(0.05) ≈ 0.1 rad, about
                    // 5.73°, giving about 115 angles at 0.1° steps. The full sweep covers ±179.5°
                    // at 0.5°, which is 719 angles.
                    if (use360Sweep)
                        theta = Utils.DegToRad(179.5f);
                    else
                        theta = Utils.asinf(PoolBall.radius * one_by_strokeLen) * 2.0f;

                    float angIncr = Utils.DegToRad(use360Sweep ? 0.5f : 0.1f);

                    for (float ang = -theta; ang <= theta; ang += angIncr) {
                        tmpVec1.CopyOf(strokeVector);
                        tmpVec1.Rotate2DInPlace(ang);
                        // Each candidate sets strokePt at full power
                        // (maxCuePower·maxCueTipOffset), simulates it, and checks IsLegalStroke.
                        tmpVec1.mulInPlace(maxCuePower * maxCueTipOffset);
                        strokePt = baselinePos.add(tmpVec1);

                        CalculateTrajectory();
                        if (IsLegalStroke()) {
                            strokeVector.CopyOf(tmpVec1);
                            break fastCompute;
                        }
                    }

                    // After all four offsets fail, the search moves to the next target mode. Once
                    // the sweep also fails, it falls back to the last aim direction at full
                    // strength.
                    if (useEnglish >= 3) {
                        if (!useOpponentCueBall && !bOpeningShot && !breakingShot && !use360Sweep) {
                            useOpponentCueBall = true;
                            useEnglish = 0;
                            continue;
                        } else if (!use360Sweep) {
                            use360Sweep = true;
                            useOpponentCueBall = false;
                            useEnglish = 0;
                            continue;
                        } else {
                            strokeVector.Normalize().mulInPlace(maxCuePower * maxCueTipOffset);
                            break;
                        }
                    } else
                        ++useEnglish;
                }
            } catch (Exception e) {
                String sss = e.getMessage();
                sss.length();
            }
        }

        // Restores everything that was changed for the search before the result is used.
        SetDefaultTrajectoryConfig();
        collectTrajPts = true;

        nPickedCoin = oldPickedCoin;
        Settings.eCollisionVector = oldCollisionVectorSettings;

        // The cue ball start position is added as an autoplay point.
        autoPlayPoints[autoPlayPointCount++] = baselinePos;

        // Below AP_FLAWLESS the aim gets a random error. delta lies in (−0.64·sk, 0.64·sk), and
        // delta·|delta| keeps the sign while squaring the size: delta 2 turns the stroke by 4°,
        // delta −0.5 by −0.25°.
        if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS) {
            float sk = Settings.eAPSkillLevel.getSkillF();
            // sk*(2.0f*(float)Math.random() - 1.0f) -> (-sk, sk)
            float delta = 0.64f * sk * (2.0f * (float) Math.random() - 1.0f);
            float rndRotation = Utils.DegToRad(delta * Math.abs(delta));
            strokeVector.Rotate2DInPlace(rndRotation);
        }

        // Always returns true, including when no legal stroke was found.
        positionAndStroke[0] = baselinePos;
        positionAndStroke[1] = strokeVector;
        return true;
    }
}
