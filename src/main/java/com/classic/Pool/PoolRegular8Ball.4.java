package com.classic.Pool;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

public class PoolRegular8Ball extends GameBoard {
    Vector2f pockets[] = new Vector2f[6];

    Vector2f headSpot = new Vector2f(0.0f, 0.0f);
    Vector2f footSpot = new Vector2f(0.0f, 0.0f);

    int tableOpen = 0;
    boolean breakingShot = true;

    protected int cueBallIdx = 0;

    @Override
    boolean ComputeAutoplayerStroke(Vector2f positionAndStroke[]) {
        Vector2f S1 = aCoins[cueBallIdx].pos.Clone();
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
        // Each axis is moved inward by 2r/1.414 (about 1.414r), so a corner aim point shifts 2r
        // along the diagonal. For r = 1, a corner at (x>0, y<0) moves by (-1.414, +1.414). Side
        // pockets on x = 0 or y = 0 keep that coordinate at 0.
        float pocketOffset = (2.0f * PoolBall.radius) / 1.414f; // Aim points moved inward from the pocket centers
        for (i = 0; i < 6; ++i) {
            tmpPockets[i] = new Vector2f();
            if (GameSelection.tableShape == GameSelection.PoolTableShapes.六角形) {
                float pocketDist = pockets[i].Length();
                tmpPockets[i].CopyOf(pockets[i]);
                // Hexagonal tables pull each pocket toward the origin along its radius by 1.5 *
                // pocketOffset. This needs pocketDist to be nonzero and greater than that shift.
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
            // Opening and breaking shots place the cue ball near the head spot, jittered by up to
            // ±40 in x and ±60 in y, then aim at the foot spot. A blind stroke reaches this branch
            // again only through continue strokeLoop, after every search stage has failed.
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
                // Stroke strength is 1.2 to 2.2 times the distance from the cue position to the
                // target, so break power varies from shot to shot.
                N = (startLine.sub(BCosP)).mul(1.2f + (float) (Math.random()));
                autoPlayPoints[autoPlayPointCount++] = startLine;
                autoPlayPoints[autoPlayPointCount++] = BCosP;
                break;
            }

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

            // The loop only checks whether any ball in the player's range is still active. The
            // range must stay inside aCoins: ballStartIdx + numLegalBalls - 1 is at most 15.
            for (i = 0; i < numLegalBalls; ++i) {
                if (aCoins[ballStartIdx + i].eActive == Coin.Status.Active) break;
            }
            if (i >= numLegalBalls) {
                // When every ball in the group is gone, the range narrows to the 8-ball alone.
                // ballIgnoreIdx is set to -1 so that index 8 is no longer skipped.
                ballStartIdx = 8; // No own balls left - target the 8-ball
                numLegalBalls = 1;
                ballIgnoreIdx = -1;
            }

            float dee2 = PoolBall.radius + PoolBall.radius;
            dee2 *= dee2;
            float angOfIncidence = 20.0f;
            float angOfIncidenceMin = 20.0f;
            float angOfIncidenceMax = 40.0f;
            boolean useIntermediateBall = false;
            boolean useObjectBallWallRebound = false;
            boolean useCueBallWallRebound = false;
            boolean ignorePockets = false;
            // Search stages are tried in order: direct pot, pot through an intermediate ball,
            // object-ball cushion rebound, cue-ball cushion rebound, a wide 75° cut, then ignoring
            // pocket checks, then a blind stroke. Within each stage the angle starts at 20° and
            // steps to 40° before moving on.
            angleLoop:
            while (true) { // Loop to progressively increase deviation from straight line of ball to hole
                float minCosineAng = Utils.cosf(Utils.DegToRad(angOfIncidence));
                j = ballStartIdx;
                pottableCoinLoop:
                for (i = 0; i < numLegalBalls; ++j, ++i) {
                    // On an open table the range 1..15 includes the 8-ball, and ballIgnoreIdx
                    // keeps it out of the candidates.
                    if ((j == ballIgnoreIdx) || (aCoins[j].eActive != Coin.Status.Active)) continue pottableCoinLoop;

                    if (autoPlayerBlindStroke) {
                        autoPlayPointCount = 0;
                        BCosP = GetBaseLinePosition(S1);
                        N = (aCoins[j].pos.sub(BCosP)).mul(1.2f + (float) (Math.random()));
                        autoPlayPoints[autoPlayPointCount++] = aCoins[j].pos.Clone();
                        autoPlayPoints[autoPlayPointCount++] = BCosP;
                        break angleLoop;
                    }

                    int k;
                    short pocketBits = 0;

                    pocketLoop:
                    while (true) { // Loop to find next nearest pocket to this coin
                        autoPlayPointCount = 0;
                        k = -1;
                        float distNearest2 = 1.0e20f;
                        float d2;
                        for (int idxPockets = 0; idxPockets < NumPockets(); ++idxPockets) {
                            // pocketBits marks pockets already tried for this ball, so each pass
                            // of pocketLoop picks the nearest untried pocket. A short holds at
                            // most 16 pocket bits.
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

                        if (k == -1) break; // No more pockets
                        pocketBits |= (1 << k);

                        Vector2f P = tmpPockets[k].Clone();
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
                        // Slot 0 holds the final target (pocket or rebound point). Later points
                        // are appended going backwards toward the cue ball.
                        autoPlayPoints[autoPlayPointCount] = P;
                        Vector2f P_R = P;
                        float finalTargetVel_R = finalTargetVel;
                        int nCurPoint = -1;
                        int numPoints = GetReboundPoints(P_R, aCoins[targetBall].pos, reboundPoints, reboundNormals, targetBall);

                        rebound1:
                        while (true) {// Loop to try if object ball can be stroked directly or
                            // a rebound point of its chosen pocket has to be chosen
                            if (!useCueBallWallRebound)
                                if (useObjectBallWallRebound) {// Try alternatives
                                    // Slot 0 keeps the pocket, and the rebound point overwrites
                                    // slot 1.
                                    autoPlayPointCount = 1; // Leave room for startPoint
                                    while (++nCurPoint < numPoints) {
                                        // Rebound points closer than 8 radii (64r² in squared
                                        // distance) to the object ball are skipped.
                                        if (((aCoins[targetBall].pos).sub(reboundPoints[nCurPoint])).Length2() <
                                                PoolBall.radius * PoolBall.radius * 64.0f)
                                            continue;
                                        if (!IsCoinPathObstacleFree(aCoins[targetBall].pos, reboundPoints[nCurPoint], targetBall))
                                            continue;
                                        if (!IsCoinPathObstacleFree(reboundPoints[nCurPoint], P_R, targetBall))
                                            continue;
                                        float vpost = MinRequiredInitVel(P_R, reboundPoints[nCurPoint], finalTargetVel_R, friction);
                                        Vector2f tmpVec1, tmpVec2;

                                        tmpVec1 = P_R.sub(reboundPoints[nCurPoint]).UnitVector().mul(vpost); // vpostVec
                                        tmpVec2 = reboundNormals[nCurPoint].mul(tmpVec1.Dot(reboundNormals[nCurPoint])); // component along the cushion normal
                                        // This reverses the cushion bounce. The tangential part is
                                        // kept, and the normal part is divided by -eCush to get
                                        // the velocity before impact. With eCush = 0.8, a
                                        // post-bounce normal component of 4 needed -5 before the
                                        // bounce.
                                        tmpVec1 = tmpVec1.sub(tmpVec2).add(tmpVec2.div(-eCush)); // vpreVec

                                        P = reboundPoints[nCurPoint];
                                        autoPlayPoints[autoPlayPointCount] = P;
                                        finalTargetVel = tmpVec1.Length();

                                        break;
                                    }
                                    // Every rebound point has been tried for this pocket, so the
                                    // next pocket is taken.
                                    if (nCurPoint >= numPoints) break rebound1; // No more rebound points
                                }

                            Vector2f C, PPlusCMinusB = null;
                            Vector2f C_I = null, P_I = null;
                            float finalTargetVel_I = finalTargetVel;
                            int targetBall_I = targetBall;
                            long distributerBits = 0;
                            // The contact point on the object ball and its destination are fixed
                            // here. Each loop pass then tries a different distributer ball to hit
                            // it.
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

                                    for (k = ballStartIdx; k < (ballStartIdx + numLegalBalls); ++k) {
                                        if ((k == ballIgnoreIdx) || (k == targetBall_I) ||
                                                ((1 << k) & distributerBits) != 0 || (aCoins[k].eActive != Coin.Status.Active))
                                            continue;

                                        float OCdotPPlusCMinusB = C_I.sub(aCoins[k].pos).UnitVector().Dot(PPlusCMinusB);
                                        if (!(OCdotPPlusCMinusB >= minCosineAng)) continue; // Distributer coin outside angle
                                        // Among balls within the allowed angle, the one with the
                                        // largest cosine is chosen, meaning the straightest feed
                                        // into C_I.
                                        if (!(OCdotPPlusCMinusB > cosPerp)) continue;
                                        mostAcuteBall = k;
                                        cosPerp = OCdotPPlusCMinusB;
                                    }
                                    // No usable distributer remains, so the search moves on to the
                                    // next pocket.
                                    if (mostAcuteBall == -1) continue pocketLoop;
                                    distributerBits |= (1 << mostAcuteBall);

                                    if (!IsCoinPathObstacleFree(aCoins[mostAcuteBall].pos, C_I, mostAcuteBall)) continue distributerLoop;

                                    // Recalculate velocity required
                                    float initStrikerVel = MinRequiredInitVel(P_I, aCoins[targetBall_I].pos, finalTargetVel_I, friction);
                                    float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(initStrikerVel, mostAcuteBall, targetBall_I);
                                    finalTargetVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, PPlusCMinusB, C_I.sub(aCoins[mostAcuteBall].pos).UnitVector());
                                    initStrikerVel = MinRequiredInitVel(C_I, aCoins[mostAcuteBall].pos, finalTargetVel, friction);

                                    P = C_I;
                                    autoPlayPoints[autoPlayPointCount] = P;
                                    targetBall = mostAcuteBall;
                                    finalTargetVel = initStrikerVel;
                                }

                                // Calculate coin contact position with the object ball when it's struck to the last point
                                C = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[targetBall].pos);
                                // Pre-increment stores the contact point after the target and any
                                // rebound or distributer point.
                                autoPlayPoints[++autoPlayPointCount] = C;

                                if (useCueBallWallRebound) {
                                    ++autoPlayPointCount;
                                    Vector2f B = S1;
                                    int nCurPoint1 = -1;
                                    // Rebound points are computed from the cue-ball contact point
                                    // C back to the cue ball's position S1.
                                    int numPoints1 = GetReboundPoints(C, B, strikerReboundPoints, strikerReboundNormals, 0);
                                    Vector2f RC;

                                    while (++nCurPoint1 < numPoints1) {// Loop to try if cue coin can be stroked via a rebound point
                                        RC = C.sub(strikerReboundPoints[nCurPoint1]).UnitVector();
                                        PPlusCMinusB = P.sub(C).UnitVector();
                                        float OCdotPPlusCMinusB = RC.Dot(PPlusCMinusB);
                                        // ignorePockets also drops the cut-angle limit here.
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
                                        // This may rotate N so the simulated path actually reaches
                                        // C.
                                        CheckActualTrajectory(N, cueBallIdx, C);
                                        break angleLoop;
                                    }

                                } else {
                                    // Find Kiss Angle
                                    Vector2f S2 = S1.Clone();

                                    Vector2f CP = (P.sub(C)).UnitVector();
                                    Vector2f CPNormal = CP.UnitNormal();

                                    // The table is read as pairs: the first value is the distance
                                    // back from C along the shot line. It has 27 entries, so 13
                                    // pairs are used.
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
                                    int kissItrs = 1;  // kiss combos to try
                                    // Only a cue ball waiting to be repositioned can try several
                                    // placements. Otherwise the single pass uses the cue ball's
                                    // current position S1.
                                    if (aCoins[cueBallIdx].eActive == Coin.Status.RePosition)
                                        kissItrs = kiss.length / 2; // kiss combos to try while cue-ball needs to be repositioned

                                    for (int curPair = 0; curPair < kissItrs; ++curPair) {
                                        if (aCoins[cueBallIdx].eActive == Coin.Status.RePosition) {
                                            S2 = C.sub(CP.mul((float) kiss[curPair * 2]));
                                            // Each candidate placement is pushed sideways by an
                                            // odd amount (1, 3, 5, ...) so no two coincide.
                                            S2.addInPlace(CPNormal.mul((float) (curPair * 2 + 1)));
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
                                                    // A nonzero result is the rotation that made the
                                                    // simulation reach P_R. The contact point C is
                                                    // rotated by the same angle about the object ball,
                                                    // and both directions are recomputed.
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

                                        float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(initStrikerVel, cueBallIdx, targetBall);
                                        float finalStrikerVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, CP, CS2);
                                        initStrikerVel = MinRequiredInitVel(C, S2, finalStrikerVel, friction);

                                        BCosP = S2;
                                        // S2 is written into two consecutive slots, which moves
                                        // the count past both.
                                        autoPlayPoints[++autoPlayPointCount] = S2;
                                        ++autoPlayPointCount;
                                        autoPlayPoints[autoPlayPointCount - 1] = S2;
                                        // A count of 2 here means only the target and S2 were
                                        // recorded, a plain direct shot. It uses a fixed 75%
                                        // power.
                                        if (autoPlayPointCount == 2) {
                                            N = (CS2.mul(maxCuePower * maxCueTipOffset * 0.75f));
                                            setCueTipImpactOffset(128, 32, false);
                                            break angleLoop;
                                        }

                                        if (aCoins[cueBallIdx].eActive == Coin.Status.RePosition) {
                                            N = (CS2.mul(maxCuePower * maxCueTipOffset * 0.65f));
                                            setCueTipImpactOffset(128, 128, false);
                                            break angleLoop;
                                        }

                                        // A smaller divisor gives more stroke per unit of required
                                        // speed.
                                        N = (CS2.mul(initStrikerVel / ((autoPlayerBlindStroke) ? 0.1f : 0.16f)));
                                        setCueTipImpactOffset(128, 100, false);
                                        break angleLoop;
                                    }

                                }
                                // In the rebound stage, control goes back to rebound1 to try the
                                // next rebound point.
                                if (useObjectBallWallRebound) break;
                                if (useIntermediateBall) continue distributerLoop;
                                continue pocketLoop;
                            }

                        }
                    }

                }
                // Once the angle reaches the stage maximum, the search moves to the next stage and
                // resets the angle. The 75° and ignore-pockets stages run just one angle each,
                // because min and max are equal there.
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
                    // Every stage, including the blind one, has been used up. The outer loop
                    // restarts, and since autoPlayerBlindStroke is now true, it takes the break or
                    // blind branch.
                    continue strokeLoop;
                }
                // The angle grows in steps of angOfIncidenceMin: 20° then 40° for the normal
                // stages.
                angOfIncidence += angOfIncidenceMin;
            }
            break strokeLoop;
        }

        // Clamp velocity to max possible for a playing shot
        float finalv2 = N.Length2();
        // The stroke is clamped to length 200, keeping its direction.
        if (finalv2 > (200 * 200)) {
            float f = 200 * 200;
            N = N.UnitVector().mul(Utils.sqrtf(f));
        }

        positionAndStroke[0] = BCosP;
        positionAndStroke[1] = N;
        return true;
    }

    protected float CheckActualTrajectory(Vector2f startVector, int ballIdx, Vector2f targetPos) {
        float retAng = 0.0f, ang, theta, angIncr;
        int useEnglish;
        int i;

        Vector2f startPos = aCoins[ballIdx].pos.Clone();
        Vector2f tmpVec1 = new Vector2f();
        int oldPickedCoin;
        Settings.CollisionVector oldCollisionVectorSettings;

        // Shared game state is saved and changed for a short silent simulation. The exception is
        // caught and not rethrown, so the restore code below always runs.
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
                    // Rotations alternate around the start direction: 0, +0.2°, -0.2°, +0.4°,
                    // -0.4°, and so on. The loop stops once ang passes +20°.
                    ang += (i & 0x01) == 0 ? -1.0f * i * angIncr : 1.0f * i * angIncr;
                    tmpVec1.CopyOf(startVector);
                    tmpVec1.Rotate2DInPlace(ang);
                    strokePt = startPos.add(tmpVec1);

                    CalculateTrajectory();
                    if (specificTrajPosReached) {
                        // On a hit, startVector is rotated in place. If nothing hits, the method
                        // returns 0 and leaves startVector unchanged.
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
        if (State == GameBoard.GameState.eShootStriker && bStroke && nStrokeCollCoin >= 0) {
            DrawCoins(true);
        }
    }

    /**
     * After the transform, t becomes (idx + t) / 16 and s becomes 1 - s. For idx = 3, t spans
     * 0.1875 to 0.25.
     */
    void ApplyBallTextureTransform(int idx) { // Selects the idx-th of 16 ball images stacked vertically, mirrored horizontally
        float sIncr = 1.0f;
        float tIncr = 1.0f / 16.0f;
        gl.glLoadIdentity();
        gl.glTranslatef(sIncr, idx * tIncr, 0);
        gl.glScalef(-sIncr, tIncr, 1.0f);
    }

}
