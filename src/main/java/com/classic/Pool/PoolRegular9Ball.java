/*
 * Implements nine-ball rules on top of the eight-ball game: racking the nine balls in a diamond,
 * either at random or from a stored letter string, judging each finished stroke for fouls, a
 * nine-ball re-spot or a win, showing the next ball on the score panel, and searching for an
 * autoplayer shot. The field nextBall is the shared thread between these steps. ResetGame sets it
 * to 1, AnalyzeStrokeOutcome moves it to the lowest ball still on the table (or -1 when none is
 * left), and the camera, score panel and autoplayer all read it. The rack string written by
 * ArrangeForOpeningShot uses the same letter format that SyncRackConfig reads back.
 */
package com.classic.Pool;

import android.opengl.Matrix;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import java.util.ArrayList;
import java.util.List;

// Pool regular 9-ball game object.

public class PoolRegular9Ball extends PoolRegular8Ball {

    /**
     * Ten array slots: the opening layout puts aCoins[0] at the head spot as the cue ball, and
     * indices 1 to 9 are the object balls.
     */
    PoolRegular9Ball() {
        MAXCOINS = 10;
        boardOverType = 0x2;
    }

    // Get Game server game board type string
    @Override
    String GetGameSvrBoardType() {
        // Passes a fixed game-type tag to the base overload, which builds the server board type
        // from it.
        return GetGameSvrBoardType("Pool9BallV9");
    }

    // The 1-ball is the first ball to be hit after a reset
    @Override
    boolean ResetGame(boolean bClearPoints, boolean switchPlayers) {
        // Every foul check, camera target and autoplayer search compares against nextBall, so a
        // new game has to start from ball 1.
        nextBall = 1;
        return super.ResetGame(bClearPoints, switchPlayers);
    }

    // Lay out the balls from the given rack string
    @Override
    void SyncRackConfig(String rackConfig) {
        // Only uppercase letters are accepted, and at least nine of them; anything else returns
        // before any ball moves. Letter 'A'+n names aCoins[n] (for example 'B' is ball 1), and
        // only the first nine characters are read.
        if (rackConfig != null && rackConfig.length() >= 9 && rackConfig.matches("[A-Z]*")) {
            this.rackConfig = rackConfig;   // line should contain A, B, C, .....
        } else {
            return;
        }

        // 9 ball has a diamond layout:
        //
        //       0
        //     1   2
        //   3   4   5
        //     6   7
        //       8
        //
        float xc = footSpot.x;
        float yc = 0.0f;
        // Adjacent ball centres sit 2*hBallDia apart, so in the triangular packing the rows are
        // hBallDia*sqrt(3) apart along x.
        float hBallDia = (PoolBall.radius + coinGap);
        float sqrt3 = Utils.sqrtf(3.0f);
        float xIncr = hBallDia * sqrt3;

        int idx = 0;
        // For rows i=0..4, triLayoutFactor gives 0,1,2,1,0, so the rows hold 1,2,3,2,1 balls, nine
        // in all. The y offset hBallDia*(2j-t) centres each row; row 2, for example, gets -2, 0
        // and +2 times hBallDia.
        for (int i = 0; i < 5; i++) {
            int triLayoutFactor = (i < (4 / 2) ? i : (4 - i));
            for (int j = 0; j <= triLayoutFactor; j++) {
                int coinIdx = this.rackConfig.charAt(idx++) - 'A';
                // Ball 1 always goes just behind the foot spot, whatever slot its letter occupies,
                // which matches the apex position used by ArrangeForOpeningShot.
                if (coinIdx == 1) {
                    aCoins[coinIdx].SetPos(xc - 0.01f, yc);
                } else {
                    aCoins[coinIdx].SetPos(xc + i * xIncr, yc + hBallDia * (2 * j - triLayoutFactor));
                }
            }
        }
    }

    // Setup for the opening shot or the subsequent breakings
    @Override
    public void ArrangeForOpeningShot() {
        // Both flags make the next AnalyzeStrokeOutcome apply the break rules and make the
        // autoplayer take a break stroke. AnalyzeStrokeOutcome clears them after it runs.
        bOpeningShot = breakingShot = true;
        // 9-ball has a diamond layout:
        //
        //       0
        //     1   2
        //   3   4   5
        //     6   7
        //       8
        //
        float xc = footSpot.x, yc = 0;
        float hBallDia = (PoolBall.radius + coinGap);
        float sqrt3 = Utils.sqrtf(3.0f);
        float xIncr = hBallDia * sqrt3;
        int coinIdx;
        aCoins[0].pos.x = headSpot.x;    // cueBall in head spot
        aCoins[0].pos.y = yc;
        // 1-ball at the apex, 9-ball in the center; the others are placed at random
        aCoins[1].pos.x = xc - 0.01f;
        aCoins[1].pos.y = yc;
        // This is slot 4, the centre of the middle row: two row spacings past the foot spot, on
        // the long axis.
        aCoins[9].pos.x = xc + 2 * xIncr;
        aCoins[9].pos.y = yc;
        List<Integer> ls = new ArrayList<Integer>();
        // The list holds balls 2 to 8, seven balls for the seven open slots. Removing each drawn
        // ball guarantees that no ball is placed twice.
        for (int i = 2; i < MAXCOINS - 1; i++) {
            ls.add(new Integer(i));
        }

        int idx = 0;
        // The letters mirror the fixed placements: 'B' is ball 1 at the apex and 'J' ('A'+9) is
        // the nine-ball in the centre.
        char[] rack = new char[9];
        rack[0] = 'B';
        rack[4] = 'J';
        for (int i = 0; i < 5; i++) {
            int triLayoutFactor = (i < (4 / 2) ? i : (4 - i));
            for (int j = 0; j <= triLayoutFactor; j++) {
                int rackIdx = idx++;
                // Slot 0 (the apex) and slot 4 (row 2, j=1) already hold balls 1 and 9, so they
                // are skipped, but idx still advances to keep the string aligned with the slots.
                if (i == 0 || (i == 2 && j == 1)) {
                    continue;
                }
                int r = (int)(Math.random() * ls.size());
                // Math.random() is below 1, so r normally stays below ls.size(). The check just
                // clamps it so that remove() stays in range.
                if (r == ls.size()) r--;
                coinIdx = ls.remove(r);
                rack[rackIdx] = (char) ('A' + coinIdx);
                aCoins[coinIdx].SetPos(xc + i * xIncr, yc + hBallDia * (2 * j - triLayoutFactor));
            }
        }
        // The string stores this random rack so that SyncRackConfig can rebuild the same layout
        // later.
        rackConfig = String.copyValueOf(rack);
        // Every ball, the cue ball included, gets the same resting orientation: 135 degrees about
        // z, then 90 degrees about y. The single Fetch is paired with the Release(1) below.
        MatrixF tmpM1 = matrixFFactory.Fetch();
        Matrix.setIdentityM(tmpM1.f, 0);
        // Rotate in xy-plane to orient the coin to appear lieing on the table
        Matrix.rotateM(tmpM1.f, 0, 135.0f, 0, 0, 1);
        Matrix.rotateM(tmpM1.f, 0, 90, 0, 1, 0);
        for (int i = 0; i < MAXCOINS; i++) {
            aCoins[i].ClearVel();
            aCoins[i].angVel.clear();
            aCoins[i].SetActive(Coin.Status.Active);
            aCoins[i].curBaseY = aCoins[i].boardBaseY;
            System.arraycopy(tmpM1.f, 0, aCoins[i].curRotMatrix, 0, 16);
        }
        matrixFFactory.Release(1);  // release matrixFFactory
    }

    // Camera targets the next ball to be hit
    @Override
    protected void SetNextCameraTarget() {
        // nextBall is -1 once the table is empty or the nine-ball has won, so the camera target is
        // cleared.
        if (nextBall > 0) {
            nextCameraTarget.CopyOf(aCoins[nextBall].pos);
        } else {
            nextCameraTarget.Clear();
        }
    }

    /**
     *  Evaluate the last stroke
     *   o Get fouls & current shot pottings
     */
    @Override
    void AnalyzeStrokeOutcome() {
        // When a replay ends, the saved ball array is copied back and the replay's exit state is
        // entered; no rules are judged for a replayed stroke.
        if (bSMReplay) {
            bSMReplay = false;
            CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
            SetState(ReplayExitState);
            return;
        }

        // On a timeout the cue ball goes to repositioning and the turn passes without play-again.
        // ballInHand is 1 if this was a break and 2 otherwise.
        if (shotTimedOut) {
            StringBuilder msg = new StringBuilder("未能在规定的时间内执行击球.\n");
            String player = GetPlayerName(nCurPlayer);
            if (player == "你") {
                msg.append("你已放弃轮到你击球权.");
            } else {
                msg.append(player).append(" forfeits turn.");
            }
            SetStatusMsg(msg.toString(), 1);
            aCoins[0].SetActive(Coin.Status.RePosition); // need cueBall repositioning
            ballInHand = (breakingShot ? 1 : 2);
            AssignNextPlayer(false);
            return;
        }

        GameState nextState = GameState.eContinueBoard;
        if (bOpeningShot && nNumBreakShots > 0) {
            --nNumBreakShots;
        }

        int i, j;
        // Ball 0 in a pocket is a scratch, which is recorded as a foul.
        boolean bCueBallSunk = (aCoins[0].eActive == Coin.Status.InPocket);
        boolean bPlayAgain = false, bFoul = false;
        StringBuilder foulsMsg = new StringBuilder();
        int points = 0, nextActiveBall = (-1), nextActiveBallInPocket = (-1);
        if (bCueBallSunk) {
            foulsMsg.append("犯规: 自落\n");
        }

        // Find the the next active ball and the sum of the potted balls
        for (i = 1; i < MAXCOINS; i++) {
            if (nextActiveBall == (-1) && aCoins[i].eActive == Coin.Status.Active) {
                nextActiveBall = i;
            }
            if (aCoins[i].eActive == Coin.Status.InPocket) {
                if (nextActiveBallInPocket == (-1)) {
                    nextActiveBallInPocket = i; // lowest ball pocketed in this shot is marked
                }
                points += (i == 9 ? 2 : 1);
            }
        }

        // firstCollIdx -1 means the cue ball touched no ball. Otherwise the first ball struck must
        // be nextBall, which still holds the lowest ball from before this shot.
        if (firstCollIdx == (-1)) {
            foulsMsg.append("犯规: 无法打击任何球\n");    // user must hit something
        } else if (firstCollIdx != nextBall) {
            foulsMsg.append("犯规: 第一次击球没有接触最低编号的球\n");
        }
        if (breakingShot) {
            // Bit 31 of wallCollBits is its own foul on the break. It is masked out of the cushion
            // counts below.
            if ((wallCollBits & 0x80000000) != 0) {
                foulsMsg.append("犯规: 母球接触前置于机架导轨\n");
            }
            // Without a pot, the break needs at least 4 rail contacts
            else if (nextActiveBallInPocket == (-1)) {
                // Bits 31 and 0 are cleared, then set bits are counted from the low end until four
                // are found or no bits remain. For example, 0b11110 shifts once past bit 0 and
                // then counts 1,2,3,4 and stops, so there is no foul; with three bits set the
                // count ends at 3 and the break is a foul.
                int ncushions = 0;
                wallCollBits &= 0x7ffffffe;
                while (wallCollBits != 0 && ((wallCollBits & 0x1) == 0 || (++ncushions) < 4)) {
                    wallCollBits >>= 1;
                }
                if (ncushions < 4) {
                    foulsMsg.append("犯规: 无法打击任何球或推动目标球到轨道\n");
                }
            }
        }
        // Must either pot a ball or drive a ball to a rail
        else if (nextActiveBallInPocket == (-1) && ((wallCollBits & 0x7fffffff) == 0)) {
            foulsMsg.append("犯规: 导轨放在口袋或开球失败\n");
        }
        // Each foul adds its own line ending in '\n', so several fouls can be reported together.
        // The status message later drops the last newline.
        bFoul = (foulsMsg.length() > 0);
        boolean bPocketed9Ball = (aCoins[9].eActive == Coin.Status.InPocket);

        // Set the next ball to be hit
        nextBall = nextActiveBall;

        if (bFoul) {
            if (bPocketed9Ball) {
                // re-spot the 9-ball at the first free place along the long axis from its rack spot
                float xPos, yPos;
                yPos = 0;
                // The search starts at the nine-ball's rack spot (the diamond centre) and steps
                // one radius along the long axis until the spot is at least the dee2 squared
                // distance from each active ball. Balls are checked in index order. Passing the
                // far limit (twice footSpot.x, less a radius) wraps xPos back to 0.
                xPos = footSpot.x + 2 * Utils.sqrtf(3.0f) * (PoolBall.radius + coinGap);
                for (i = 0; i < MAXCOINS; i++) {
                    if (aCoins[i].eActive == Coin.Status.Active) {
                        float rx, ry, mag;
                        while (true) {
                            rx = aCoins[i].pos.x - xPos;
                            ry = aCoins[i].pos.y - yPos;
                            mag = rx * rx + ry * ry;
                            if (mag >= PoolBall.dee2) {
                                break;
                            }
                            xPos += PoolBall.radius;
                            if (xPos >= 2.0f * footSpot.x - PoolBall.radius)
                                xPos = 0.0f;
                        }
                    }
                }
                aCoins[9].curBaseY = aCoins[9].boardBaseY;
                aCoins[9].eActive = Coin.Status.Active;
                AddMarshalCoin(9, xPos, yPos, Coin.Status.Active);
                // If no other object ball remains, the re-spotted nine-ball becomes the ball the
                // next player must hit.
                if (nextActiveBall == (-1)) {
                    // the 9-ball is the only ball left
                    nextActiveBall = 9;
                    nextBall = nextActiveBall;
                }
            }
            SetStatusMsg(foulsMsg.substring(0, foulsMsg.length() - 1), 1);
            aCoins[0].SetActive(Coin.Status.RePosition); // need cueBall repositioning
            // Any foul gives the next player the cue ball with ballInHand 2, and the turn passes
            // because bPlayAgain stays false.
            ballInHand = 2;
        } else if (bPocketed9Ball) {
            // Potting the nine-ball without a foul wins even with lower balls left. The frame goes
            // to the shooter's team, and win/loss statistics are recorded except when the opponent
            // setting is the one compared here.
            nextBall = (-1);
            nextState = GameState.eBoardOver;
            // Player who potted the 9-ball is the winner
            Team team = arrTeams[arrPlayers[nCurPlayer].nTeamIdx];
            team.framesWon = team.framesWon + 1;    // Game Over - winner wins a frame
            String player = GetPlayerName(nCurPlayer);
            if (player == "你") {
                SetStatusMsg("你赢了本场比赛 !!", 0);
                if (GameSelection.opponent != GameSelection.Opponent.自己) {
                    GameSelection.UpdateStats(1, 0, 0);   // update game stats
                }
            } else {
                SetStatusMsg(player + " 赢了本场比赛", 0);
                if (GameSelection.opponent != GameSelection.Opponent.自己) {
                    GameSelection.UpdateStats(0, 1, 0);   // update game stats
                }
            }
        } else if (nextActiveBallInPocket != (-1)) {
            // A legal shot that pots any ball keeps the same shooter at the table.
            bPlayAgain = true;
        }

        // Assign points of the turn to the team which this player plays for
        j = arrPlayers[nCurPlayer].nTeamIdx;
        // Points count only on a clean shot; a foul instead passes -1 to UpdateCashValue.
        if (!bFoul) {
            arrTeams[j].nTotalPoints += points;
        }

        // Break rules apply only to the first stroke judged after ArrangeForOpeningShot.
        bOpeningShot = breakingShot = false;
        ClearPocketedCoins();
        UpdateCashValue(bFoul ? (-1) : points);
        // A finished board moves straight to its state without choosing a next player.
        if (nextState == GameState.eContinueBoard) {
            AssignNextPlayer(bPlayAgain);
        } else {
            SetState(nextState);
        }
    }

    @Override
    protected void UpdateScorePanel() {
        // When nextBall is -1 (after a win or on an empty table) no ball image is chosen.
        int textureResId = (-1);
        switch (nextBall) {
            case 1: textureResId = R.drawable.ball1; break;
            case 2: textureResId = R.drawable.ball2; break;
            case 3: textureResId = R.drawable.ball3; break;
            case 4: textureResId = R.drawable.ball4; break;
            case 5: textureResId = R.drawable.ball5; break;
            case 6: textureResId = R.drawable.ball6; break;
            case 7: textureResId = R.drawable.ball7; break;
            case 8: textureResId = R.drawable.ball8; break;
            case 9: textureResId = R.drawable.ball9; break;
        }
        // the next ball image is shown only on the current player's side
        int textureResId1 = (nCurPlayer == 0 ? textureResId : (-1));
        int textureResId2 = (nCurPlayer == 1 ? textureResId : (-1));
        String nP1Score = GetPlayerScore(0), nP2Score = GetPlayerScore(1);
        SetScorePanelText(nP1Score, nP2Score, textureResId1, textureResId2);
    }

    // Autoplay: Get the next autoplayer strokes
    @Override
    boolean ComputeAutoplayerStroke(Vector2f[] positionAndStroke) {
        // Fills positionAndStroke[0] with the cue-ball start position and positionAndStroke[1]
        // with the stroke vector, and always returns true. autoPlayPoints records the planned
        // path, starting from the pocket end (index 0). The search repeats over candidate object
        // balls and the nearest untried pockets, loosening its limits step by step until some shot
        // passes.
        Vector2f S0, S1, stroke;    // cueBall at baseline, current cueBall position and final stroke vector
        int i, j;
        S1 = aCoins[0].pos.Clone();
        final float roll = PoolBall.friction, slip = PoolBall.slipFric;
        // The average of rolling and sliding friction is the single deceleration coefficient used
        // in every MinRequiredInitVel estimate.
        final float mu = (roll + slip) / 2.0f;
        autoPlayPointCount = 0;
        autoPlayerBlindStroke = false;
        final float MAX_ACUTE_ANGLE = Utils.cosf(Utils.DegToRad(20.0f));

        Vector2f[] bounce = new Vector2f[6], b0 = new Vector2f[6];  // bounce points on side cushions for object and cue balls
        Vector2f[] bnormal = new Vector2f[6], b0normal = new Vector2f[6];
        Vector2f[] bpreview = new Vector2f[6];
        // Aim points pulled in from the pocket centers
        float padRadiusDiff = 2 * PoolBall.radius / 1.414f;
        for (i = 0; i < 6; i++) {
            bpreview[i] = new Vector2f();
            if (GameSelection.tableShape == GameSelection.PoolTableShapes.六角形) {
                float olength = pockets[i].Length();
                bpreview[i].CopyOf(pockets[i]);
                bpreview[i].mulInPlace((olength - padRadiusDiff) / olength); // move towards the table center
            } else {
                if (pockets[i].x < 0) {
                    bpreview[i].x = pockets[i].x + padRadiusDiff;
                } else if (pockets[i].x > 0) {
                    bpreview[i].x = pockets[i].x - padRadiusDiff;
                }
                if (pockets[i].y < 0) {
                    bpreview[i].y = pockets[i].y + padRadiusDiff;
                } else if (pockets[i].y > 0) {
                    bpreview[i].y = pockets[i].y - padRadiusDiff;
                }
            }
        }

        // On a break or blind stroke the cue ball aims from the baseline near the head spot toward
        // the foot spot. Otherwise wantSimpleLeave searches, and only a search that ends in
        // "continue findStroke" comes back here, by then with autoPlayerBlindStroke set.
        findStroke: while (true) {
            if (bOpeningShot || breakingShot || autoPlayerBlindStroke) {
                // Break (or blind stroke): shoot from around the head spot towards the foot spot
                Vector2f P = headSpot.Clone();
                if (bOpeningShot || breakingShot) {
                    // The break start point is jittered up to 40 units in x and 60 units in y on
                    // either side of the head spot.
                    P.Translate2DInPlace(40.0f - (float) (Math.random() * 80.0), 60.0f - (float) (Math.random() * 120.0));   // little haphazard
                }
                // S0 is the baseline position mapping of the selected point
                S0 = GetBaseLinePosition(P);
                P = footSpot.Clone();  // target
                // Varied strike power
                stroke = P.sub(S0).mul(1.2f + (float) Math.random());
                autoPlayPoints[autoPlayPointCount++] = P;
                autoPlayPoints[autoPlayPointCount++] = S0;
                break;
            }
            // Starting at 9 and wrapping gives the order 9,1,2,...,8, so a pot of the nine-ball,
            // which wins, is tried first. Any ball other than nextBall is a combination target,
            // meaning nextBall must be driven into it.
            int smax = 9; // no of balls to try
            int startNextBall = 9;
            float dee0 = PoolBall.radius + PoolBall.radius, dee02 = dee0 * dee0;
            float theta = 20.0f, startTheta = 20.0f, endTheta = 40.0f;
            // bObjectBallPath banks the object ball off a cushion, bCueBallPath sends the cue ball
            // off a cushion, and noPockets drops both the pocket-path checks and the cut-angle
            // checks.
            boolean bObjectBallPath = false, bCueBallPath = false, noPockets = false;

            wantSimpleLeave: while (true) {
                float MAX_ACCEPTABLE_ATTACK_ANGLE = Utils.cosf(Utils.DegToRad(theta));

                for (i = startNextBall, j = 0; j < smax; i++, j++) {
                    if (i >= MAXCOINS) i = 1;    // wrap around to the 1-ball
                    boolean bInterMediateNextBall = (i != nextBall);
                    if (aCoins[i].eActive != Coin.Status.Active) {
                        continue;
                    }

                    // A blind stroke aims at nextBall (or at the first active ball in loop order
                    // when nextBall is below 1), striking from the baseline mapping of the current
                    // cue position.
                    if (autoPlayerBlindStroke) {
                        if (nextBall >= 1) {
                            i = nextBall;
                        }
                        autoPlayPointCount = 0;
                        S0 = GetBaseLinePosition(S1);
                        // Varied strike power
                        stroke = aCoins[i].pos.sub(S0).mul(1.2f + (float) Math.random());
                        autoPlayPoints[autoPlayPointCount++] = aCoins[i].pos.Clone();
                        autoPlayPoints[autoPlayPointCount++] = S0;
                        break wantSimpleLeave;
                    }

                    // There is one bit per pocket index, so each pocket is tried at most once for
                    // this ball.
                    short bitsSearchedOnThisBall = 0;
                    while (true) {
                        autoPlayPointCount = 0;
                        // Find the nearest of the not yet tried pockets for this ball
                        int minxi = -1;
                        float minxv = 1e20f;
                        for (int xi = 0; xi < NumPockets(); xi++) {
                            if ((((1 << xi) & bitsSearchedOnThisBall) != 0)) {
                                continue;
                            }
                            float xv = bpreview[xi].sub(aCoins[i].pos).Length2();
                            // With noPockets set, every untried pocket replaces the choice, so the
                            // last untried index wins and no path is checked. In bank mode the
                            // direct path is not checked, because the ball travels by a cushion.
                            if (noPockets || xv < minxv && (bObjectBallPath || IsCoinPathObstacleFree(aCoins[i].pos, bpreview[xi], i))) {
                                minxv = xv;
                                minxi = xi;
                            }
                        }
                        if (minxi == (-1)) {
                            break;
                        }
                        bitsSearchedOnThisBall = (short) ((bitsSearchedOnThisBall | (1 << minxi)));
                        Vector2f P = bpreview[minxi].Clone();
                        // Arrival speed at the pocket is between 4 and 7.
                        float targetVel = 4.0f + 3.0f * (float) Math.random();
                        int correctedBall = i;
                        // simulated errors to make the autoplayer not-so perfect in the easier levels
                        if (Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS) {
                            // Below the flawless level, the aim point moves 1 to 1+10*skf units in
                            // x or y, depending on the parity of the hundredths. The speed is
                            // scaled by 1+(5-k)/5 for a random k from 0 to 9, which ranges from 2x
                            // (k=0) down to 0.2x (k=9).
                            float skf = Settings.eAPSkillLevel.getSkillF();
                            float bOffset = 1.0f + 10.0f * skf * (float) Math.random();
                            if ((int) (100.0f * bOffset) % 2 == 0) {
                                P.x += bOffset;
                            } else {
                                P.y += bOffset;
                            }
                            targetVel += (5 - (int) (Math.random() * 10)) * targetVel / 5.0f;
                        }
                        autoPlayPoints[autoPlayPointCount] = P;
                        Vector2f R0 = P;
                        float Vpost0 = targetVel;
                        int nCurPoint = -1;
                        // Fills bounce and bnormal with candidate cushion points for a bank from
                        // this ball to R0, and returns how many are valid.
                        int numPoints = GetReboundPoints(R0, aCoins[correctedBall].pos, bounce, bnormal, correctedBall);
                        // When banking, each pass of this do-while resumes from the next bounce
                        // point, because nCurPoint is kept; a cue placement that fails then
                        // retries with another cushion.
                        do {
                            // Object ball off a cushion into the pocket
                            if (!bCueBallPath && bObjectBallPath && !bInterMediateNextBall) {
                                autoPlayPointCount = 1;
                                while (true) {
                                    nCurPoint++;
                                    if (nCurPoint >= numPoints) {
                                        break;
                                    }
                                    // A cushion point closer than 8 radii (squared distance below
                                    // 64r²) is rejected, as is one with either leg blocked.
                                    if (aCoins[correctedBall].pos.sub(bounce[nCurPoint]).Length2() < PoolBall.radius * PoolBall.radius * 64.0f
                                            || !IsCoinPathObstacleFree(aCoins[correctedBall].pos, bounce[nCurPoint], correctedBall)
                                            || !IsCoinPathObstacleFree(bounce[nCurPoint], R0, correctedBall)) {
                                        continue;
                                    }
                                    // The speed needed leaving the cushion is worked out first.
                                    // The cushion is then undone: the normal component is divided
                                    // by -eCush (restitution) and the tangential part is kept,
                                    // which gives the velocity the ball must carry into the
                                    // cushion.
                                    float vpost = MinRequiredInitVel(R0, bounce[nCurPoint], Vpost0, mu);
                                    Vector2f vpost0V = R0.sub(bounce[nCurPoint]).UnitVector().mul(vpost);
                                    Vector2f vpost0Vcp = bnormal[nCurPoint].mul(vpost0V.Dot(bnormal[nCurPoint]));  // coll normal proj
                                    Vector2f vpre0V = vpost0V.sub(vpost0Vcp).add(vpost0Vcp.div(-eCush));
                                    // Update the point of pot of the target ball
                                    P = bounce[nCurPoint];
                                    autoPlayPoints[autoPlayPointCount] = P;
                                    targetVel = vpre0V.Length();
                                    break;
                                }
                                if (nCurPoint >= numPoints) {
                                    break;
                                }
                            }

                            Vector2f C0 = null, C1 = null;
                            float v0 = targetVel;
                            int correctedBall1 = correctedBall;
                            // For a combination, C0 is where nextBall's centre must be when it
                            // contacts the target so as to drive it toward P; C1 is that pocket
                            // aim.
                            if (bInterMediateNextBall && nextBall >= 1) {
                                C0 = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[correctedBall].pos);
                                C1 = P;
                            }
                            // Use the next ball to push the object ball to its target
                            if (bInterMediateNextBall && nextBall >= 1) {
                                autoPlayPointCount = 1;
                                Vector2f pti = C1.sub(C0).UnitVector();
                                int correctedBall2 = (-1);
                                float ci = C0.sub(aCoins[nextBall].pos).UnitVector().Dot(pti);
                                // The combination is dropped if nextBall's approach to C0 cuts at
                                // more than theta degrees away from the C0-to-pocket direction, or
                                // if nextBall's own path to C0 is blocked.
                                if (ci >= MAX_ACCEPTABLE_ATTACK_ANGLE) {
                                    correctedBall2 = nextBall;
                                }
                                if (correctedBall2 == (-1) || !IsCoinPathObstacleFree(aCoins[correctedBall2].pos, C0, correctedBall2)) {
                                    break;
                                }
                                // Speeds are chained backward: the target's speed at its start,
                                // then the striking speed, then the incident speed along
                                // nextBall's approach, then nextBall's starting speed. From here
                                // on the cue ball aims to put nextBall on C0.
                                float minInitVel = MinRequiredInitVel(C1, aCoins[correctedBall1].pos, v0, mu);
                                float v1 = PreCollStrikingVel(minInitVel, correctedBall2, correctedBall1);
                                float preCollIncidentVel = CalcIncidentVelFromProjection(v1, pti, C0.sub(aCoins[correctedBall2].pos).UnitVector());
                                float initStrikerVel = MinRequiredInitVel(C0, aCoins[correctedBall2].pos, preCollIncidentVel, mu);
                                P = C0;
                                autoPlayPoints[autoPlayPointCount] = P;
                                correctedBall = correctedBall2;
                                targetVel = initStrikerVel;
                            }
                            // C is the ghost-ball point: the cue-ball centre at contact that sends
                            // correctedBall toward P.
                            Vector2f C = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[correctedBall].pos);
                            autoPlayPointCount++;
                            autoPlayPoints[autoPlayPointCount] = C;
                            // Case for cueBall bouncing off the side cushions
                            if (bCueBallPath && !bInterMediateNextBall) {
                                autoPlayPointCount++;
                                Vector2f B = S1;
                                int nCurPoint1 = -1;
                                // Cushion points between C and the current cue position S1 are
                                // tried, where ball 0 is the moving ball.
                                int numPoints1 = GetReboundPoints(C, B, b0, b0normal, 0);
                                while (true) {
                                    nCurPoint1++;
                                    if (nCurPoint1 >= numPoints1) {
                                        break;
                                    }
                                    Vector2f afterBounce_f = C.sub(b0[nCurPoint1]).UnitVector();
                                    Vector2f preBounce_f = P.sub(C).UnitVector();
                                    // Unless noPockets is set, the cushion-to-C direction must
                                    // stay within theta of the C-to-P direction, and both legs of
                                    // the cue-ball path must be clear.
                                    if (!noPockets && afterBounce_f.Dot(preBounce_f) < MAX_ACCEPTABLE_ATTACK_ANGLE
                                            || !IsCoinPathObstacleFree(B, b0[nCurPoint1], 0)
                                            || !IsCoinPathObstacleFree(b0[nCurPoint1], C, 0)) {
                                        continue;
                                    }
                                    float minInitVel = MinRequiredInitVel(P, aCoins[correctedBall].pos, targetVel, mu);
                                    float v1 = PreCollStrikingVel(minInitVel, cueBallIdx, correctedBall);
                                    float preCollIncidentVel = CalcIncidentVelFromProjection(v1, preBounce_f, afterBounce_f);
                                    float vpostR = MinRequiredInitVel(C, b0[nCurPoint1], preCollIncidentVel, mu);
                                    Vector2f vpost1Vec = afterBounce_f.UnitVector().mul(vpostR);
                                    Vector2f vpost1VecCp = b0normal[nCurPoint1].mul(vpost1Vec.Dot(b0normal[nCurPoint1]));  // coll normal proj
                                    Vector2f vpre1V = vpost1Vec.sub(vpost1VecCp).add(vpost1VecCp.div(-eCush));

                                    // Final Update of points for cueBall strike vector calculation
                                    autoPlayPoints[autoPlayPointCount++] = b0[nCurPoint1];
                                    MinRequiredInitVel(b0[nCurPoint1], B, vpre1V.Length(), mu);
                                    S0 = B;
                                    // A cushion shot is always struck at full cue power along the
                                    // start-to-cushion direction.
                                    stroke = b0[nCurPoint1].sub(B).UnitVector().mul(maxCuePower * maxCueTipOffset);
                                    autoPlayPoints[autoPlayPointCount++] = B;
                                    CheckActualTrajectory(stroke, cueBallIdx, C);
                                    break wantSimpleLeave;
                                }
                            } else {
                                // Straight shot; with ball in hand try several cue ball placements behind the contact point
                                Vector2f S2 = S1.Clone();
                                Vector2f patpU = P.sub(C).UnitVector();
                                Vector2f patp_normU = patpU.UnitNormal(); // perpendicular to patpU
                                // Even entries give how far behind C the cue ball is placed. The
                                // odd entries give the sideways shift.
                                int[] foPairs = {20, 0, 20, (-10), 20, 10, 40, 0, 40, (-10), 40, 10, 10, 40, 30, 60, 0, 60, (-20), 60, 20, 60, (-40), 60, 40, 12, 0};
                                // Without ball in hand, only the current cue position is tried.
                                // With ball in hand all 13 pairs are tried: S2 = C - back*shotDir
                                // + side*normal, so (20,-10) is 20 units behind C and 10 units to
                                // one side, mapped to the baseline.
                                int pairs = 1;
                                if (aCoins[0].eActive == Coin.Status.RePosition) {
                                    pairs = foPairs.length / 2;
                                }
                                int k = 0;
                                while (k < pairs) {
                                    if (aCoins[0].eActive == Coin.Status.RePosition) {
                                        S2 = C.sub(patpU.mul(foPairs[k * 2]));
                                        S2.addInPlace(patp_normU.mul(foPairs[k * 2 + 1]));
                                        S2 = GetBaseLinePosition(S2);
                                    }
                                    k++;
                                    Vector2f S2C = C.sub(S2).UnitVector();
                                    float coll_dis2 = S2C.Dot(patpU);
                                    // The cosine of the cut (cue approach against the object's
                                    // direction) must reach the theta limit, except in noPockets
                                    // mode.
                                    if (!noPockets && !(coll_dis2 >= MAX_ACCEPTABLE_ATTACK_ANGLE)) {
                                        continue;
                                    }
                                    // The cue ball must not lie on another ball
                                    int m;
                                    // A placement within two radii of an active object ball
                                    // overlaps it, so that placement is rejected.
                                    for (m = 1; m < MAXCOINS; m++) {
                                        if (aCoins[m].eActive == Coin.Status.Active && S2.sub(aCoins[m].pos).Length2() < dee02) {
                                            break;
                                        }
                                    }
                                    if (m == MAXCOINS && IsCoinPathObstacleFree(S2, C, cueBallIdx)) {
                                        float minInitVel = MinRequiredInitVel(P, aCoins[correctedBall].pos, targetVel, mu);
                                        float v1 = PreCollStrikingVel(minInitVel, cueBallIdx, correctedBall);
                                        float preCollIncidentVel = CalcIncidentVelFromProjection(v1, patpU, S2C);
                                        float initStrikerVel = MinRequiredInitVel(C, S2, preCollIncidentVel, mu);
                                        S0 = S2;
                                        // Final Update of points for cueBall strike vector calculation
                                        autoPlayPointCount++;
                                        autoPlayPoints[autoPlayPointCount++] = S2;
                                        if (autoPlayPointCount == 2) {
                                            stroke = S2C.mul(maxCuePower * maxCueTipOffset * 0.75f);
                                            setCueTipImpactOffset(128, 32, false);
                                        } else if (aCoins[0].eActive == Coin.Status.RePosition) {
                                            stroke = S2C.mul(maxCuePower * maxCueTipOffset * 0.65f);
                                            setCueTipImpactOffset(128, 128, false);
                                        } else {
                                            stroke = S2C.mul(initStrikerVel / (autoPlayerBlindStroke ? 0.1f : 0.16f));
                                            setCueTipImpactOffset(128, 100, false);
                                        }
                                        break wantSimpleLeave;
                                    }
                                }
                            }
                        } while (bObjectBallPath && !bInterMediateNextBall);
                    }
                }

                // Nothing found: relax the constraints step by step
                if (theta < endTheta) {
                    theta += 20.0f;
                    continue;
                } else if (!bCueBallPath && !bObjectBallPath && !noPockets) {
                    bObjectBallPath = true;
                    theta = startTheta;
                    continue;
                } else if (!bCueBallPath) {
                    bCueBallPath = true;
                    bObjectBallPath = false;
                    theta = startTheta;
                    continue;
                } else if (theta < 75.0f) {
                    bCueBallPath = false;
                    bObjectBallPath = false;
                    theta = 75.0f;
                    endTheta = theta;
                    startTheta = theta;
                    continue;
                } else if (!noPockets) {
                    noPockets = true;
                    bCueBallPath = false;
                    bObjectBallPath = false;
                    theta = 75.0f;
                    endTheta = theta;
                    startTheta = theta;
                    continue;
                } else if (!autoPlayerBlindStroke) {
                    autoPlayerBlindStroke = true;
                    bCueBallPath = false;
                    bObjectBallPath = false;
                    startTheta = 20.0f;
                    theta = startTheta;    // config for blind shots
                    continue;
                } else // give up, fall back to a blind stroke
                {
                    continue findStroke;
                }
            }
            break;
        }

        // Squared length 40000 caps the stroke magnitude at 200 while keeping its direction.
        if (stroke.Length2() > 40000.0f) {
            float len2 = 40000.0f;
            stroke = stroke.UnitVector().mul(Utils.sqrtf(len2));
        }
        positionAndStroke[0] = S0;
        positionAndStroke[1] = stroke;
        return true;
    }
}
