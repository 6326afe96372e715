/*
 * Defines the square carrom board: its textures, camera views, striker baselines, and the wall and
 * pocket physics for one time step. The physics runs through state shared with the base class.
 * CheckCoinWallCollision lowers tc0 to the earliest wall hit, storing the coin in o1 and the wall
 * as MAXCOINS plus an offset in o2. ResolveCoinWallCollision then reflects that coin's velocity,
 * and UpdateCoinPositions moves coins by tc0 and pockets those near a corner. InitializeWalls must
 * run first, because these methods read walls, pockets and fallOffPocketDist.
 */
package com.classic.Pool;

import com.classic.Pool.Settings.Settings;

public class CarromBoardSquare extends CarromBoard {
    /**
     * Built once when the class loads and shared by every square board; InitVBOs, RenderBoard and
     * RenderBorder all pass these same meshes to the base class.
     */
    static Mesh boardMesh = CarromSquareBoardGeometry.CreateMesh();
    static Mesh borderMesh = CarromSquareBorderGeometry.CreateMesh();

    CarromBoardSquare() {
    }

    @Override
    String GetGameSvrBoardType() {
        // Yields "SquareCarrom_SPHV5" with spherical coins and "SquareCarromV5" otherwise.
        return "SquareCarrom" + (useSphericalCoins ? "_SPHV5" : "V5");
    }

    @Override
    boolean InitializeBoardDetails() {
        // Pick the board texture from the design setting and a random border
        boardTexResID = (Settings.eBoardDesign == Settings.BoardDesign.花式) ? R.drawable.carrom_sqr_mm2 : R.drawable.carrom_sqr_mm;

        // A value from 0 to 99 taken modulo 2 gives 0 or 1, so each border texture is picked about
        // half the time.
        int sel = ((int) (Math.random() * 100)) % 2;
        switch (sel) {
            case 0:
                borderTexResID = R.drawable.carrom_border;
                break;
            default:
                borderTexResID = R.drawable.carrom_border2;
                break;
        }

        // Position the coin net
        coinNet.Translate(-102, -9, 102);

        return true;
    }

    @Override
    void initOptimumView(int playerID) {
        float rotY;

        switch (playerID) {
            case 1:
                // Player 1 sits opposite player 0 in a two-player game, so it shares rotation 0;
                // with more players it looks from the side at 90.
                rotY = ((nNumPlayers == 2) ? 0 : 90);
                break;
            case 2:
                rotY = 0;
                break;
            case 3:
                rotY = 270;
                break;
            default:
                rotY = 180;
                break;
        }
        optimumView.rotX = 45;
        optimumView.rotY = rotY;
        optimumView.eyeZ = 510;

        optimumViewInitialized = true;

        playerIndicator = new Quad((float) 5.0, (float) 5.0, (float) 5.0);
        // Player 0's indicator faces the other way and sits at z -120, while every other player's
        // sits at z 120.
        playerIndicator.RotateMesh((playerID == 0) ? -90 : 90, new Vector3f(0, 1, 0));
        playerIndicator.TranslateMesh(0, 13, (playerID == 0) ? -120 : 120);
    }

    @Override
    void RotateBoardSkin() {
        // Advances the stored design itself, so the change persists in Settings and is not just a
        // texture swap.
        Settings.eBoardDesign = Settings.eBoardDesign.getNextDesign();
        boardTexResID = (Settings.eBoardDesign == Settings.BoardDesign.花式) ?
                R.drawable.carrom_sqr_mm2 : R.drawable.carrom_sqr_mm;

        // A skin change always resets the border to the first texture, dropping the random pick
        // made in InitializeBoardDetails.
        borderTexResID = R.drawable.carrom_border;

        ApplyBoardSkin();
    }

    @Override
    void UpdateBoardSkin() {
        // This tests for 标准 rather than 花式, so every design other than 标准 gets the second texture.
        boardTexResID = (Settings.eBoardDesign == Settings.BoardDesign.标准)
                ? R.drawable.carrom_sqr_mm : R.drawable.carrom_sqr_mm2;
        ApplyBoardSkin();
    }

    @Override
    void InitVBOs() {
        // Call the common VBO create code
        InitVBOs(boardMesh, borderMesh);
    }

    @Override
    public void RenderBoard() {
        // Render the coin net
        coinNet.Render(gl, 4, 90, textureIDs[2]);
        super.RenderBoard(boardMesh);
    }

    @Override
    public void RenderBorder(boolean renderShadow) {
        super.RenderBorder(borderMesh);
    }

    @Override
    public boolean InitializePlayers() {
        // Define the player base positions (predefined)
        switch (nNumPlayers) {
            // Four players get one baseline each, on all four sides; each pair of points marks the
            // two ends of a striker line.
            case 4:
                arrPlayers[0].StrikerPt1 = new Vector2f(-62.87f, -73.28f);
                arrPlayers[0].StrikerPt2 = new Vector2f(62.87f, -73.28f);
                arrPlayers[1].StrikerPt1 = new Vector2f(-72.28f, 62.87f);
                arrPlayers[1].StrikerPt2 = new Vector2f(-72.28f, -62.87f);
                arrPlayers[2].StrikerPt1 = new Vector2f(62.87f, 73.28f);
                arrPlayers[2].StrikerPt2 = new Vector2f(-62.87f, 73.28f);
                arrPlayers[3].StrikerPt1 = new Vector2f(72.28f, -62.87f);
                arrPlayers[3].StrikerPt2 = new Vector2f(72.28f, 62.87f);
                break;
            // Any other count uses only the bottom and top baselines, so only arrPlayers[0] and
            // arrPlayers[1] are set.
            case 2:
            case 1:
            default:
                arrPlayers[0].StrikerPt1 = new Vector2f(-62.87f, -73.28f);
                arrPlayers[0].StrikerPt2 = new Vector2f(62.87f, -73.28f);
                arrPlayers[1].StrikerPt1 = new Vector2f(62.87f, 73.28f);
                arrPlayers[1].StrikerPt2 = new Vector2f(-62.87f, 73.28f);
                break;
        }

        // Assign each player to a team
        int nTeamIdx = 0; // First team
        // Teams are dealt round robin. For example, four players and two teams give 0, 1, 0, 1, so
        // players 0 and 2 on opposite baselines share a team.
        for (int a = 0; a < nNumPlayers; a++) {
            arrPlayers[a].nTeamIdx = nTeamIdx++;
            if (nTeamIdx >= nNumTeams) {
                nTeamIdx = 0;
            }
        }

        // Setup the players sequentially
        AssignNextPlayer();
        return true;
    }

    @Override
    public void CheckCoinWallCollision(int coinIdx) {
        // A negative coinIdx scans every coin, while a valid index limits the scan to that one
        // coin.
        int startIdx = (coinIdx < 0) ? 0 : coinIdx;
        int endIdx = (coinIdx < 0) ? MAXCOINS : (coinIdx + 1);
        for (int a = startIdx; a < endIdx; a++) {
            if (aCoins[a].eActive != Coin.Status.Active || aCoins[a].isMoving != true) {
                continue;
            }
            float t1;
            // Check if the coin is moving in the direction of the nearest wall
            // Bottom Wall
            if (aCoins[a].vel.y > 0) {
                // Time until the coin's edge reaches the wall along this axis. A coin at y 100
                // with radius 5.4 and vel.y 2 gives (109.93 - 100 - 5.4) / 2 = 2.265.
                t1 = (walls[2].Pt1.y - aCoins[a].pos.y - aCoins[a].GetRadius()) / aCoins[a].vel.y;
                if (t1 < tc0) {
                    // We have a possible collision
                    tc0 = t1;
                    o1 = a;
                    // The wall is encoded past the coin indices. Both y walls use even offsets and
                    // both x walls use odd ones, which is all that ResolveCoinWallCollision reads.
                    o2 = MAXCOINS + 2;
                }
            }
            // Top Wall
            else if (aCoins[a].vel.y < 0) {
                t1 = (walls[0].Pt1.y - aCoins[a].pos.y + aCoins[a].GetRadius()) / aCoins[a].vel.y;
                if (t1 < tc0) {
                    // We have a possible collision
                    tc0 = t1;
                    o1 = a;
                    o2 = MAXCOINS;
                }
            }
            // Right Wall
            if (aCoins[a].vel.x > 0) {
                t1 = (walls[1].Pt1.x - aCoins[a].pos.x - aCoins[a].GetRadius()) / aCoins[a].vel.x;
                if (t1 < tc0) {
                    // We have a possible collision
                    tc0 = t1;
                    o1 = a;
                    o2 = MAXCOINS + 3;
                }
            }
            // Left Wall
            else if (aCoins[a].vel.x < 0) {
                t1 = (walls[3].Pt1.x - aCoins[a].pos.x + aCoins[a].GetRadius()) / aCoins[a].vel.x;
                if (t1 < tc0) {
                    // We have a possible collision
                    tc0 = t1;
                    o1 = a;
                    o2 = MAXCOINS + 1;
                }
            }
        }
    }

    @Override
    public void ResolveCoinWallCollision() {
        // If a wall is vertical, then its 0th coordinate is the same for all vertices
        if ((o2 - MAXCOINS) % 2 != 0) {
            // An odd offset means an x-side wall, so only vel.x flips and is scaled by e. For
            // example, vel.x 3 with e 0.8 becomes -2.4.
            aCoins[o1].vel.x *= -e;
        } else {
            aCoins[o1].vel.y *= -e;
        }
    }

    @Override
    public void UpdateCoinPositions(int coinIdx) {
        int startIdx = (coinIdx < 0) ? 0 : coinIdx;
        int endIdx = (coinIdx < 0) ? MAXCOINS : (coinIdx + 1);
        for (int a = startIdx; a < endIdx; a++) {
            if (aCoins[a].eActive != Coin.Status.Active || aCoins[a].isMoving != true) {
                continue;
            }
            // Every moving coin advances by the same tc0, the time of the earliest event found for
            // this step.
            aCoins[a].pos.x += (aCoins[a].vel.x * tc0);
            aCoins[a].pos.y += (aCoins[a].vel.y * tc0);

            // Check if any coin falls into pocket
            int xa = (int) aCoins[a].pos.x;
            int ya = (int) aCoins[a].pos.y;
            // The quadrant picks which corner pocket to test. The int cast truncates toward zero,
            // so a position such as x -0.5 counts as non-negative.
            int i;
            if (ya < 0) {
                if (xa < 0) {
                    i = 0;
                } else {
                    i = 1;
                }
            } else {
                if (xa < 0) {
                    i = 3;
                } else {
                    i = 2;
                }
            }
            float dx = pockets[i].x - aCoins[a].pos.x;
            float dy = pockets[i].y - aCoins[a].pos.y;
            // The coin drops only if its centre is within fallOffPocketDist minus its radius: 8 -
            // 5.4 = 2.6 for flat coins, or 3 for spherical ones.
            float d2 = fallOffPocketDist - aCoins[a].GetRadius();
            if (dx * dx + dy * dy < d2 * d2) {
                aCoins[a].SetActive(Coin.Status.InPocket);
                // Records the sequence in which coins were pocketed; nCoinsPocketed counts them
                // and indexes the next slot.
                aPocketedOrder[nCoinsPocketed++] = a;
                aCoins[a].ClearVel();
                aCoins[a].pos.x = pockets[i].x;
                aCoins[a].pos.y = pockets[i].y;
                // Single-coin updates still pocket the coin but play no sound.
                if (coinIdx >= 0) {
                    continue;
                }
                PlaySound(5, 100);
                // Coin 0 plays an extra sound on top of the usual pocket sound.
                if (a == 0) {
                    PlaySound(101, 100);
                }
            }
        }
    }

    @Override
    public void InitializeWalls() {
        // Board sides
        walls[0].Pt1 = new Vector2f(-109.93f, -109.93f);
        walls[0].Pt2 = new Vector2f(109.93f, -109.93f);
        walls[1].Pt1 = new Vector2f(109.93f, -109.93f);
        walls[1].Pt2 = new Vector2f(109.93f, 109.93f);
        walls[2].Pt1 = new Vector2f(109.93f, 109.93f);
        walls[2].Pt2 = new Vector2f(-109.93f, 109.93f);
        walls[3].Pt1 = new Vector2f(-109.93f, 109.93f);
        walls[3].Pt2 = new Vector2f(-109.93f, -109.93f);

        // Board pockets
        pockets[0] = new Vector2f(-102.0f, -102.0f);
        pockets[1] = new Vector2f(102.0f, -102.0f);
        pockets[2] = new Vector2f(102.0f, 102.0f);
        pockets[3] = new Vector2f(-102.0f, 102.0f);
        fallOffPocketDist = 8;

        // Calculate the unit normals for the walls
        for (int i = 0; i < 4; i++) {
            // The negated, normalised midpoint of each wall points toward the centre. For example,
            // wall 0 has midpoint (0, -109.93), which gives the normal (0, 1).
            walls[i].uNormal = (walls[i].Pt1.add(walls[i].Pt2)).mul(-0.5f).UnitVector();
        }
    }
}
