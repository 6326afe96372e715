/*
 * Sets up, draws and referees a UK-style eight-ball frame on top of the regular eight-ball game,
 * using a fixed rack with ball 8 in the centre of the third row. Each of the four draw paths sets
 * a texture transform once per group (cue ball, ball 8, balls 1-7, balls 9-15) and then renders
 * that group. AnalyzeStrokeOutcome judges each stroke from ball status, first contact
 * (firstCollIdx) and rail bits (wallCollBits), then decides fouls, group ownership (tableOpen),
 * the frame winner and who plays next. The twoVisits flag carries a foul's second-visit award into
 * a later stroke, is cleared by ResetGame, and is written and read after the base class's save
 * data.
 */
package com.classic.Pool;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class PoolUK8Ball extends PoolRegular8Ball {
    /**
     * Set by a timeout, a foul on a non-break shot or a failed break; used and cleared by the next
     * foul-free stroke that pots nothing, which then gives a replay.
     */
    boolean twoVisits = false;
	PoolUK8Ball()
	{
        gameName = "盘数";
        // Enables drawing of the baulk area for this table.
        showBaulk = true;
	}

    @Override
    String GetGameSvrBoardType()
    {
        // Passes a fixed board key to the base overload, so every frame of this variant reports
        // the same board type.
        return GetGameSvrBoardType("Pool8BallUKV9");
    }

    @Override
    boolean ResetGame(boolean bClearPoints, boolean switchPlayers)
    {
        // Cleared before the base reset so that no pending second visit from a previous frame
        // carries over.
        twoVisits = false;
        return super.ResetGame(bClearPoints, switchPlayers);
    }

    @Override
    void SyncRackConfig(String rack)
	{
		//fixed rack, nothing to sync
	}

	@Override
	public void ArrangeForOpeningShot() {
		float radC, radZ;
		// The rack order is fixed, so a placeholder is stored and SyncRackConfig ignores incoming
		// racks.
		rackConfig = "_NOTUSED_";
		bOpeningShot = breakingShot = true;
		radC = footSpot.x;
	    radZ = PoolBall.radius + coinGap; 
	    // Rows of touching balls of radius radZ are sqrt(3)*radZ apart along x, because
	    // neighbouring centres are 2*radZ apart.
	    float radR = Utils.sqrtf(3) * radZ; 
	    int[] ballPos = {9, 10, 1, 2, 8, 11, 12, 3, 13, 4, 5, 14, 6, 7, 15}; //rack order, row by row from the apex
        int nBC=0;
        aCoins[0].pos.x = headSpot.x;  //cue ball on the head spot
        aCoins[0].pos.y = 0.0f; 
		for(int i=0; i<5; i++)
		{
			for(int j=0; j<=i; j++)
			{
		        // Row i holds i+1 balls at y = (2j-i)*radZ, e.g. row 2 gets y = -2, 0, +2 radZ;
		        // nBC walks ballPos and reaches 15 after 1+2+3+4+5 slots, so ballPos[4] (ball 8)
		        // lands in the middle of row 2.
		        aCoins[ballPos[nBC++]].SetPos(i*radR+radC, (j*2-i)*radZ);
			}
		}
        // Runs after placement so every ball, including a re-racked one, starts still and active
        // at its board height.
        for(int i=0; i<MAXCOINS; i++) //this is completely independent of the rack content
        {
        	aCoins[i].ClearVel();
            aCoins[i].angVel.clear();
            aCoins[i].SetActive(Coin.Status.Active);
            aCoins[i].curBaseY = aCoins[i].boardBaseY;
        }
        //re-orient ball8
        com.classic.Pool.MatrixF tmpM1 = matrixFFactory.Fetch();
        Matrix.setIdentityM(tmpM1.f, 0);
        // Rotates 135 degrees about z and then 90 degrees about y; the result replaces ball 8's
        // rotation so its face starts in a set orientation.
        Matrix.rotateM(tmpM1.f, 0, 45+90, 0, 0, 1);
        Matrix.rotateM(tmpM1.f, 0, 90, 0, 1, 0);
        System.arraycopy(tmpM1.f, 0, aCoins[8].curRotMatrix, 0, 16);
        // Gives back the one matrix taken by Fetch above.
        matrixFFactory.Release(1);
	}

    @Override
    protected void DrawBallsCubeMapSimul()
    {
        // Bind the environment cube map to texture unit 1.
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glEnable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
        gl.glBindTexture(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);
        // Texture unit 1 holds the sky cube map and adds its colour on top of unit 0's ball
        // texture.
        gl.glTexEnvx(GL11.GL_TEXTURE_ENV,
                GL11.GL_TEXTURE_ENV_MODE,
                GL10.GL_ADD);

        // Enable the cube map texture coordinate array that will use the
        // normal array as input.
        gl.glClientActiveTexture(GL10.GL_TEXTURE1);
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

        // Use the cube map normals array to source texels for reflections.
        if (Settings.useVBOs && (PoolBall.vboInfo != null))
        {
            // Normals serve as 3-component cube map coordinates, taken from the VBO when one
            // exists and otherwise from the mesh's client-side buffer.
            gl11.glTexCoordPointer(3, GL10.GL_FLOAT, 0, PoolBall.vboInfo.offN());
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
        }
        else
            gl.glTexCoordPointer(3, GL10.GL_FLOAT, 0, PoolBall.mesh.normalsBuf);
        float sIncr = 1.0f;
        // The ball texture is treated as 16 rows, each 1/16 high; offsets of 0, 1, 3 and 8 rows
        // select the cue ball, balls 1-7, balls 9-15 and ball 8.
        float tIncr = 1.0f / 16.0f;

        // Adjust the texture matrix so that we get the correct texels
        // in remain texture unit
        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        // glMatrixMode applies to the active unit, so unit 1 is made active before loading the
        // ball's rotation, which turns the reflection lookup with the ball.
        gl.glLoadMatrixf(aCoins[0].curRotMatrix, 0);
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glLoadIdentity();
        gl.glTranslatef(sIncr, 0.0f, 0.0f);
        // Texture coordinates become s' = 1 - s and t' = t/16 (or t/64 unless the training cue
        // ball is on), so the cue ball reads from the top row.
        gl.glScalef(-sIncr, Settings.trainingCueBall ? tIncr : tIncr / 4.0f, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        aCoins[0].Render(gl, false, true);

        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glLoadMatrixf(aCoins[8].curRotMatrix, 0);
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glLoadIdentity();
        // Ball 8 uses the full width of row 8: s' = 1 - s, t' = 8/16 + t/16.
        gl.glTranslatef(sIncr, 8 * tIncr, 0.0f);
        gl.glScalef(-sIncr, tIncr, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        aCoins[8].Render(gl, false, true);

        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(sIncr, tIncr, 0.0f);
        // Balls 1-7 read one eighth of the width from row 1: s' = 1 - s/8, t' = 1/16 + t/16.
        gl.glScalef(-sIncr / 8.0f, tIncr, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        // Unit 0's matrix is set once for the group; leaving unit 1 active lets the loop replace
        // only each ball's reflection rotation.
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        for (int i = 1; i < 8; i++)
        {
            // Adjust the texture matrix so that we get the correct texels
            // in remain texture unit
            gl.glMatrixMode(GL11.GL_TEXTURE);
            gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);
            gl.glMatrixMode(GL11.GL_MODELVIEW);
            aCoins[i].Render(gl, false, true);
        }

        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glLoadIdentity();
        // Balls 9 up to MAXCOINS read from row 3 with the same one-eighth width as balls 1-7.
        gl.glTranslatef(sIncr, 3 * tIncr, 0.0f);
        gl.glScalef(-sIncr/8.0f, tIncr, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        for (int i = 9; i < MAXCOINS; i++)
        {
            // Adjust the texture matrix so that we get the correct texels
            // in remain texture unit
            gl.glMatrixMode(GL11.GL_TEXTURE);
            gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);
            gl.glMatrixMode(GL11.GL_MODELVIEW);
            aCoins[i].Render(gl, false, true);
        }

        // Restores unit 0 as the active server and client unit after turning off the cube map on
        // unit 1, so later drawing starts from the default unit.
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glClientActiveTexture(GL10.GL_TEXTURE0);
    }

    @Override
    void ApplyBallTextureTransform(int nBall)
    {
        float sIncr = 1.0f;
        float tIncr = 1.0f / 16.0f;
        gl.glLoadIdentity();
        // Selects the same per-group transform as the draw methods: ball 8, balls below 8, or
        // balls above 8 (any other index).
        if (nBall == 8)
        {
            gl.glTranslatef(sIncr, 8 * tIncr, 0.0f);
            gl.glScalef(-sIncr, tIncr, 1.0f);
        }
        else if (nBall < 8)
        {
            gl.glTranslatef(sIncr, tIncr, 0.0f);
            gl.glScalef(-sIncr / 8.0f, tIncr, 1.0f);
        }
        else
        {
            gl.glTranslatef(sIncr, 3 * tIncr, 0.0f);
            gl.glScalef(-sIncr / 8.0f, tIncr, 1.0f);
        }
    }

    @Override
    void ApplyBallTextureTransformES2(int nBall)
    {
        float sIncr = 1.0f;
        float tIncr = 1.0f / 16.0f;
        if (nBall == 8)
            GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, tIncr, sIncr, 8 * tIncr);
        else if (nBall < 8)
            GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr / 8.0f, tIncr, sIncr, tIncr);
        else
            GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr / 8.0f, tIncr, sIncr, 3 * tIncr);
    }

	@Override
	protected void DrawBalls() {
        float sIncr = 1.0f;
        float tIncr = 1.0f / 16.0f;

        // Adjust the texture matrix so that we get the correct texels
        // in remain texture unit
        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(sIncr, 0.0f, 0.0f);
        gl.glScalef(-sIncr, Settings.trainingCueBall ? tIncr : tIncr / 4.0f, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        // The fixed-function path without a cube map; each group gets its texture matrix before
        // its balls render.
        aCoins[0].Render(gl, false, true);

        // Adjust the texture matrix so that we get the correct texels
        // in remain texture unit
        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(sIncr, 8 * tIncr, 0.0f);
        gl.glScalef(-sIncr, tIncr, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        aCoins[8].Render(gl, false, true);

        // Adjust the texture matrix so that we get the correct texels
        // in remain texture unit
        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(sIncr, tIncr, 0.0f);
        gl.glScalef(-sIncr / 8.0f, tIncr, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        for (int i = 1; i < 8; i++)
            aCoins[i].Render(gl, false, true);

        // Adjust the texture matrix so that we get the correct texels
        // in remain texture unit
        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glTranslatef(sIncr, 3 * tIncr, 0.0f);
        gl.glScalef(-sIncr / 8.0f, tIncr, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        for (int i = 9; i < MAXCOINS; i++)
            aCoins[i].Render(gl, false, true);
	}

    @Override
    protected void DrawBallsES2()
    {
        float sIncr = 1.0f;
        float tIncr = 1.0f / 16.0f;
        // The shader equivalent of DrawBalls, with one uniform update per group and no reflection
        // unit.
        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, Settings.trainingCueBall ? tIncr : tIncr / 4.0f, sIncr, 0.0f);
        aCoins[0].Render(gl, false, true);

        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr, tIncr, sIncr, 8 * tIncr);
        aCoins[8].Render(gl, false, true);

        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr / 8.0f, tIncr, sIncr, tIncr);
        for (int i = 1; i < 8; i++)
            aCoins[i].Render(gl, false, true);

        GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, -sIncr / 8.0f, tIncr, sIncr, 3 * tIncr);
        for (int i = 9; i < MAXCOINS; i++)
            aCoins[i].Render(gl, false, true);
    }

	@Override
	void AnalyzeStrokeOutcome() {
        int i;
		// A replay ends by restoring the saved ball array and returning to the stored exit state,
		// without judging the stroke.
		if(bSMReplay)
		{
			bSMReplay = false;
            CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
            SetState(ReplayExitState);
			return;
		}
		if(shotTimedOut)
		{
            StringBuilder status = new StringBuilder("未能在规定的时间内执行击球.\n");
            String player = GetPlayerName(nCurPlayer);
            if (player == "你") {
                status.append("你已放弃轮到你击球权.");

            }else {
                status.append(player).append(" forfeits turn.");
            }
			SetStatusMsg(status.toString(), 1);
			aCoins[0].SetActive(Coin.Status.RePosition);
			// The next player gets ball in hand only if the timed-out shot was the break.
			ballInHand = breakingShot? 1: 0;
            twoVisits = true;
			AssignNextPlayer(false);
			return;
		}
		GameBoard.GameState nextState = GameBoard.GameState.eContinueBoard;
        if(bOpeningShot && nNumBreakShots > 0)
            nNumBreakShots--;
        boolean bCueBallSinked = aCoins[0].eActive == Coin.Status.InPocket;
		boolean bWhiteSinked = aCoins[8].eActive == Coin.Status.InPocket;
		boolean bReplayTurn = false;
		boolean bReRacked = false;
        StringBuilder statusText = new StringBuilder();
        boolean bFoul = false;
        int nPointsW=0, nPoints1=0, nColors=0, nMyColR=0, nMyColY=0, nPotted=0;
        int lowestColor = -1;
        int lowestPotted = -1;

        // With no ball hit, every count stays zero and lowestPotted stays -1, so only the "nothing
        // hit" fouls can apply.
        if(firstCollIdx == -1) //nothing hit: leave all counts empty
            lowestColor = -1;
        else {
            // lowestColor and lowestPotted keep the first index found, which is the lowest; ball 8
            // adds to nColors and nPotted only, while balls 1-7 feed the R/1 counts and balls 9
            // and up the Y/W counts.
            for (i = 1; i < MAXCOINS; i++) {
                if (aCoins[i].eActive == Coin.Status.Active) {
                    if (lowestColor == -1)
                        lowestColor = i;
                    nColors++;
                    if (i < 8) nMyColR++;
                    else if (i > 8) nMyColY++;
                }
                if (aCoins[i].eActive == Coin.Status.InPocket) {
                    if(lowestPotted == -1)
                        lowestPotted = i;
                    nPotted++;
                    if (i < 8) nPoints1++;
                    else if (i > 8) nPointsW++;
                }
            }
        }

		//**********UK Rules applied here*********
        if(bCueBallSinked)
        {
            bFoul = true;
            statusText.append("犯规: 自落\n");
        }
		if(firstCollIdx == -1)
		{
			bFoul = true;
            statusText.append("犯规: 无法打击任何球\n");
		}
        if(breakingShot)
        {
            // Potting ball 8 on the break clears any foul, re-racks and lets the same player break
            // again with ball in hand.
            if(bWhiteSinked) //8 ball potted on the break: re-rack
            {
                bFoul = false;
                statusText.setLength(0);
                statusText.append("8球暂时休息.\n球框重新放置.\n");
                ArrangeForOpeningShot();
                bReRacked = true;
                aCoins[0].SetActive(Coin.Status.RePosition);
                ballInHand = 1;
                bReplayTurn = true;
            }
            else {
                boolean bBreakOK = true;
                if (lowestPotted == -1)
                {
                    int nSlashWallColCount = 0;
                    // Clearing bit 31 keeps the value non-negative, so the signed right shift
                    // reaches zero and the loop ends; e.g. bits 1, 2 and 4 set give a count of 3,
                    // which is a foul.
                    wallCollBits &= 0x7ffffffe; //ignore bits 0 and 31
                    while (wallCollBits != 0)
                    {
                        if ((wallCollBits & 1) != 0) {
                            if (++nSlashWallColCount >= 4)
                                break;
                        }
                        wallCollBits >>= 1;
                    }
                    if (nSlashWallColCount < 4)
                    {
                        bBreakOK = false;
                        bFoul = true;
                        statusText.append("犯规: 无法打击任何球或推动目标球到轨道\n");
                    }
                }
                else if (!bFoul)
                {
                    bReplayTurn = true;
                    // tableOpen 1 means player 0 owns 1-7 and player 1 owns 9-15, and tableOpen 2
                    // the reverse; e.g. player 1 potting ball 3 first sets 2.
                    if (tableOpen == 0) {
                        if (nCurPlayer == 0) {
                            if (lowestPotted <= 7)
                                tableOpen = 1;
                            else if (lowestPotted >= 9)
                                tableOpen = 2;
                        } else {
                            if (lowestPotted <= 7)
                                tableOpen = 2;
                            else if (lowestPotted >= 9)
                                tableOpen = 1;
                        }
                    }
                }
                if(!bBreakOK)
                {
                    // A failed break re-racks with ball in hand for the next player and a pending
                    // second visit.
                    ArrangeForOpeningShot();
                    aCoins[0].SetActive(Coin.Status.RePosition);
                    ballInHand = 1;
                    twoVisits = true;
                    bReRacked = true;
                }
            }
		}
		else { //non breaking shot
            // Each flag marks a first contact with the opponent's group, or with ball 8 while the
            // player's own group is still on the table.
            boolean bSolidsFirst = (tableOpen == 1 && nCurPlayer == 1 && firstCollIdx <= 7);
            boolean bSolidsFirstY = (tableOpen == 1 && nCurPlayer == 0 && firstCollIdx >= 9);
            boolean bStripesFirst = (tableOpen == 2 && nCurPlayer == 1 && firstCollIdx >= 9);
            boolean bStripesFirstY = (tableOpen == 2 && nCurPlayer == 0 && firstCollIdx <= 7);
            boolean bEarly8Hit = (tableOpen == 1 && firstCollIdx == 8 &&
                    ((nCurPlayer == 0 && nMyColR > 0) || (nCurPlayer == 1 && nMyColY > 0)));
            boolean bEarly8HitY = (tableOpen == 2 && firstCollIdx == 8 &&
                    ((nCurPlayer == 1 && nMyColR > 0) || (nCurPlayer == 0 && nMyColY > 0)));
            if (bSolidsFirst || bSolidsFirstY || bStripesFirst || bStripesFirstY || bEarly8Hit || bEarly8HitY) {
                bFoul = true;
                statusText.append("犯规: 第一次击球不符合规则\n");
            }
            // Rail bit 31 is ignored here, so a shot that pots nothing and touches no counted rail
            // is a foul.
            if(lowestPotted == -1 && (wallCollBits & 0x7fffffff) == 0) {
                bFoul = true;
                statusText.append("犯规: 导轨放在口袋或开球失败\n");
            }
            // Potting any ball of the opponent's group is a foul, even alongside the player's own
            // balls.
            boolean bSolidsPlaced = (tableOpen == 1 && ((nCurPlayer == 1 && nPoints1 > 0) || (nCurPlayer == 0 && nPointsW > 0)));
            boolean bStripesPlaced = (tableOpen == 2 && ((nCurPlayer == 0 && nPoints1 > 0) || (nCurPlayer == 1 && nPointsW > 0)));
            if (bSolidsPlaced || bStripesPlaced) {
                bFoul = true;
                statusText.append("犯规: 放置非法球\n");
            }
            if(bFoul)
                twoVisits = true;
            int nWinPlayer = -1;
            if (bWhiteSinked)
            {
                //8 ball is legal only once the player's own group is cleared
                bSolidsFirst= (tableOpen == 1 && ((nCurPlayer == 0 && nMyColR > 0) || (nCurPlayer == 1 && nMyColY > 0)));
                bStripesFirst= (tableOpen == 2 && ((nCurPlayer==1 && nMyColR>0) || (nCurPlayer==0 && nMyColY>0)));
                // Ball 8 is legal only with groups assigned, the player's group cleared, and no
                // other ball potted on the same stroke (nPotted includes ball 8 itself).
                if(tableOpen==0 || bSolidsFirst || bStripesFirst || nPotted > 1)
                {
                    bFoul=true;
                    statusText.append("犯规: 非法放置8球\n");
                }
                // Once ball 8 is down the frame ends either way: a foul hands it to the opponent
                // (1 - nCurPlayer).
                if(bFoul)
                    nWinPlayer = 1-nCurPlayer;
                else
                    nWinPlayer = nCurPlayer;
            }

            if (nWinPlayer != -1)
            {
                Team playerTeam = arrTeams[arrPlayers[nWinPlayer].nTeamIdx];
                playerTeam.framesWon++;
                nextState = GameBoard.GameState.eBoardOver;
                String winner = GetPlayerName(nWinPlayer);
                if(winner == "你") {
                    statusText.append("你赢了本场盘 !!\n");
                    // Win/loss stats are recorded only when the opponent mode is not the self-play
                    // option.
                    if(GameSelection.opponent != GameSelection.Opponent.自己)
                        GameSelection.UpdateStats(1, 0, 0);
                }
                else {
                    statusText.append(winner).append(" 赢了这盘\n");
                    if(GameSelection.opponent != GameSelection.Opponent.自己)
                        GameSelection.UpdateStats(0, 1, 0);
                }
            }
            //still in game: a clean pot gives another visit
            else if (lowestPotted != -1 && !bFoul)
            {
                bReplayTurn = true;
                if (tableOpen == 0) { //get's assigned on first pot
                    if (nCurPlayer == 0) {
                        if (lowestPotted <= 7)
                            tableOpen = 1;
                        else if (lowestPotted >= 9)
                            tableOpen = 2;
                    } else {
                        if (lowestPotted <= 7)
                            tableOpen = 2;
                        else if (lowestPotted >= 9)
                            tableOpen = 1;
                    }
                }
            }
		}

		if(statusText.length() > 0)
			SetStatusMsg(statusText.substring(0, statusText.length()-1), bFoul? 1: 0);

        if(nextState == GameBoard.GameState.eContinueBoard)
        {
            if(bFoul) {
                // A foul that pockets the cue ball gives ball in hand, on the break too. A foul
                // that leaves the cue ball on the table gives none.
                if (bCueBallSinked)
                {
                    aCoins[0].SetActive(Coin.Status.RePosition);
                    ballInHand = 1;
                }
            }
            else {
                if(lowestPotted != -1)
                    bReplayTurn = true;
                else if(twoVisits)
                {
                    boolean bHasMyColR = (tableOpen == 1 && ((nCurPlayer == 0 && nMyColR > 0) || (nCurPlayer == 1 && nMyColY > 0)));
                    boolean bHasMyColY = (tableOpen == 2 && ((nCurPlayer==1 && nMyColR>0) || (nCurPlayer==0 && nMyColY>0)));
                    if(tableOpen == 0 || bHasMyColR || bHasMyColY) {
                        String player = GetPlayerName(nCurPlayer);
                        if (player == "你") {
                            statusText.setLength(0);
                            statusText.append("你将被授予第二次访问");
                            SetStatusMsg(statusText.toString(), 0);
                        } else
                            SetStatusMsg(player + " is awarded a second visit", 0);
                        bReplayTurn = true;
                    }
                    twoVisits = false;
                }
            }
        }
		// After a re-rack the break flags stay set, so the next stroke is judged as a break again.
		if (!bReRacked)
			bOpeningShot = breakingShot = false;
		ClearPocketedCoins();
        // A foul scores -1; otherwise the score is the number of the player's own group potted,
        // e.g. tableOpen 2 with player 1 potting two of balls 1-7 gives 2, and open groups give 0.
        int nPoints=bFoul? -1: 0;
        if (!bFoul)
        {
            if ((tableOpen == 1 && nCurPlayer == 0) || (tableOpen == 2 && nCurPlayer == 1))
                nPoints = nPoints1;
            else if ((tableOpen == 2 && nCurPlayer == 0) || (tableOpen == 1 && nCurPlayer == 1))
                nPoints = nPointsW;
        }
        UpdateCashValue(nPoints);

        // Only a frame that is still running passes the turn; a finished frame moves to the end
        // state instead.
        if (nextState == GameBoard.GameState.eContinueBoard)
            AssignNextPlayer(bReplayTurn);
        else
            SetState(nextState);
    }

    @Override
    protected void UpdateScorePanel()
    {
        int imgL = R.drawable.pool_yr;
        int imgR = R.drawable.pool_yr;
        // Groups still open show the shared icon; once assigned, each side's icon reflects its
        // group.
        if (tableOpen == 1) { //solids
            imgL = R.drawable.snkr_ylw;
            imgR = R.drawable.snkr_red;
        } else if (tableOpen == 2) { //stripes
            imgL = R.drawable.snkr_red;
            imgR = R.drawable.snkr_ylw;
        }

        String lv = GetPlayerScore(0);
        String rv = GetPlayerScore(1);
        int drawLL = -1;
        int drawLR = -1;
        // Only the player at the table gets an icon; the other side gets -1.
        if(nCurPlayer == 0)
            drawLL = imgL;
        if(nCurPlayer == 1)
            drawLR = imgR;
        SetScorePanelText(lv, rv, drawLL, drawLR);
    }

    @Override
    protected String GetPlayerScore(int nForPlayer)
    {
        StringBuilder oss = new StringBuilder();
        String pname = GetPlayerName(nForPlayer);
        int ps = pname.length();
        // Names longer than 12 characters are cut to their first 12.
        if (ps > 12)
            oss.append(pname.substring(0, 12));
        else
            oss.append(pname);
        oss.append("\n");
        // The right-hand player's frame count comes before the label and the left-hand player's
        // after it, so both counts sit on the outer edges of the panel.
        if(nForPlayer == 1)
            oss.append(arrTeams[nForPlayer].framesWon).append("  ").append(gameName);
        else
            oss.append(gameName).append("  ").append(arrTeams[nForPlayer].framesWon);
        AppendCashValueToScore(oss, nForPlayer);
        if(AIThinking == nForPlayer)
            oss.append("\n正在计算...");
        return oss.toString();
    }

    @Override
    protected void SaveGameExtra(ByteBuffer out) {
        super.SaveGameExtra(out);
        // Written after the base data as an int; LoadGameExtra must read it back in the same
        // order.
        out.putInt(twoVisits ? 1 : 0);
    }

    @Override
    protected void LoadGameExtra(ByteBuffer in) throws Exception {
        super.LoadGameExtra(in);
        // Any stored value other than 1 loads as false.
        twoVisits = (1 == in.getInt());
    }
}
