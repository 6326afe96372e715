/*
 * Implements snooker on top of the 8-ball pool board: aCoins holds the cue ball at index 0, the
 * reds at 1..REDBALLS and the six colours after them, and nextBall tracks what is on (-1 a red, -2
 * any colour, a positive index one named colour, -3 frame over). ArrangeForOpeningShot lays out a
 * frame, and the three draw paths choose each ball's row in one shared texture.
 * AnalyzeStrokeOutcome scores each finished stroke, re-spots colours through SpotColoredBall,
 * picks the next target and then either calls AssignNextPlayer or ends the frame.
 * ComputeAutoplayerStroke reads the same nextBall and ball states to plan a computer stroke. Ball
 * value throughout is 1 + max(0, index - REDBALLS), so a red scores 1 and index 21 scores 7.
 */
package com.classic.Pool;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

public class Snooker extends PoolRegular8Ball {
  
	/**
	 * Number of reds; MAXCOINS and every colour index are derived from it, and
	 * ArrangeForOpeningShot builds 5 triangle rows for 15, 4 for 10 and 3 for any other value.
	 */
	int REDBALLS = 15;
  /**
   * Centre of the last red placed in the rack, the positive-y end of the back row, set by
   * ArrangeForOpeningShot and used as the aiming reference of the autoplayer's D placement shot.
   */
  Vector2f cornerRedPos = new Vector2f();
  
  /**
   * Table scale and dMrkrScale depend on table shape; dMrkrScale serves both as the radius of the
   * D and as the distance of the two side colours from headSpot.
   */
  Snooker() {
    if(GameSelection.tableShape == GameSelection.PoolTableShapes.六角形) {
      this.tableScale = 1.4f;
      this.dMrkrScale = this.tableScale * 122.3f/3f;
    } else {
      this.tableScale = 1.56f;
      this.dMrkrScale = this.tableScale * 100f/3f;
    }
    this.showDMark = true;
    this.showBaulk = true;
    // 22 balls for 15 reds: the cue ball, the reds, then the six colours at indices 16..21.
    this.MAXCOINS = 1 + REDBALLS + 6;
    this.boardOverType = 3;
    
    this.gameName = "盘数";
    
    this.maxCueTipOffset = 125f;
  }
  
  String GetGameSvrBoardType() { return GetGameSvrBoardType("SnookerV9"); }
  
  boolean ResetGame(boolean bClearPoints, boolean switchPlayers) {
  	// A frame opens with a red on; nextBall is set before the inherited reset runs so the value is
  	// already in place.
  	nextBall = -1;
  	return super.ResetGame(bClearPoints, switchPlayers);
  }

  boolean CreateCoinTextures() {
    // Earlier ball textures are released before the single snooker atlas is loaded into slot 0;
    // every ball shares it and the draw code picks rows with a texture transform.
    CleanupCoinTextures();
    
    Texture2D.CreateTexture(gl, context, R.drawable.snookerballs, Coin.coinTexIDs, 0);
    Coin.coinTexCount = 1;
    return true;
  }

  void CreateCoins() {
    nPickedCoin = -1;

    PoolBall.InitStatics(networkPlay);
    
    if(Settings.useVBOs)
      ReinitCoinVBOs();

    // Three parallel arrays of MAXCOINS balls are built; aCoinsCopy is the layout
    // AnalyzeStrokeOutcome restores after a replay.
    for (int i=0; i < MAXCOINS; ++i)
    {
      aCoins[i] = new PoolBall(Coin.Type.SnookerBall);
      aCoinsHistorical[i] = new PoolBall(Coin.Type.SnookerBall);
      aCoinsCopy[i] = new PoolBall(Coin.Type.SnookerBall);
    }
  }
  
  /**
   * The atlas is split into 16 horizontal strips of height 1/16, and the texture matrix maps each
   * ball's 0..1 coordinates into one strip by translating t by row/16 and scaling t by 1/16. The
   * cue ball uses row 0, all reds share row 1 so one transform covers the whole red loop, and
   * colour j (index 16+j) uses row j+2, so index 21 samples t from 7/16 to 8/16.
   */
  protected void DrawBalls() {
    float sIncr = 1.0f;
    float sScale = sIncr;
    
    float tIncr = 1.0f/16.0f;
    float tScale = tIncr;
    
    gl.glMatrixMode(GL11.GL_TEXTURE);
    
    gl.glLoadIdentity();
    gl.glTranslatef(0.0f, 0.0f, 0.0f);
    // Unless the training cue ball is on, the cue ball samples only the first quarter of row 0 (a
    // t scale of 1/64).
    gl.glScalef(sScale, Settings.trainingCueBall? tScale: tScale/4.0f, 1.0f);

    // Each Render runs with model-view as the current matrix mode, while the texture matrix keeps
    // the row transform set just above.
    gl.glMatrixMode(GL11.GL_MODELVIEW);
    
    aCoins[0].Render(gl, false, true);    
    
    gl.glMatrixMode(GL11.GL_TEXTURE);
    gl.glLoadIdentity();
    gl.glTranslatef(0.0f, tIncr, 0.0f);
    gl.glScalef(sScale, tScale, 1.0f);
    
    gl.glMatrixMode(GL11.GL_MODELVIEW);
    
    for (int i = 1; i <= REDBALLS; ++i)
      aCoins[i].Render(gl, false, true);
    
    for (int i = 1 + REDBALLS, j = 0; i < MAXCOINS; ++i, ++j) {
      gl.glMatrixMode(GL11.GL_TEXTURE);
      gl.glLoadIdentity();
      gl.glTranslatef(0.0f, (j + 2) * tIncr, 0.0f);
      gl.glScalef(sScale, tScale, 1.0f);

      gl.glMatrixMode(GL11.GL_MODELVIEW);

      aCoins[i].Render(gl, false, true);
    }
  }
  
  // *** OpenGL ES 2.0 only ***
  protected void DrawBallsES2() {
  	float sIncr = 1.0f;
    float sScale = sIncr;
    
    float tIncr = 1.0f/16.0f;
    float tScale = tIncr;
    
    // Same rows as DrawBalls, passed to the shader as one vec4 holding the s and t scales followed
    // by the s and t offsets, in place of the fixed-function texture matrix.
    GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, sScale, Settings.trainingCueBall? tScale: tScale/4.0f, 0.0f, 0.0f);
    
    aCoins[0].Render(gl, false, true);    
   
    GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, sScale, tScale, 0.0f, tIncr);
    
    for (int i = 1; i <= REDBALLS; ++i)
      aCoins[i].Render(gl, false, true);
    
    for (int i = 1 + REDBALLS, j = 0; i < MAXCOINS; ++i, ++j) {
      GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, sScale, tScale, 0.0f, (j + 2) * tIncr);
      aCoins[i].Render(gl, false, true);
    }
  }
  
  void SyncRackConfig(String rack) {
    // Nothing to do. There is no rack in Snooker.    
  }
  
  /**
   * Adds a reflection on texture unit 1: GL_ADD combines the cube map with the unit 0 atlas
   * colour, unit 1 takes three-component coordinates from the ball mesh normals, and each ball's
   * curRotMatrix is loaded as unit 1's texture matrix so the reflection turns with the ball.
   * glMatrixMode(GL_TEXTURE) edits the matrix of whichever unit glActiveTexture last selected,
   * which is why the active unit is switched before each load.
   */
  protected void DrawBallsCubeMapSimul() {
  	gl.glActiveTexture(GL11.GL_TEXTURE1);
    gl.glEnable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
    gl.glBindTexture(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP, SkyBox.cubeMapTextureID);
    gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_ADD);
    
    gl.glClientActiveTexture(GL11.GL_TEXTURE1);
    gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
    
    // With VBOs the normals are read at offN() in the ball's buffer and its index buffer is bound;
    // otherwise the client-side normal array is used directly.
    if(Settings.useVBOs && PoolBall.vboInfo != null) {
      gl11.glTexCoordPointer(3, GL11.GL_FLOAT, 0, PoolBall.vboInfo.offN()); // normal map
      gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, PoolBall.vboInfo.VBOs[0]);
    }
    else
      gl.glTexCoordPointer(3, GL11.GL_FLOAT, 0, PoolBall.mesh.normalsBuf); // normal map
       
    float sIncr = 1.0f;
    float sScale = sIncr;
    
    float tIncr = 1.0f/16.0f;
    float tScale = tIncr;
    
    gl.glMatrixMode(GL11.GL_TEXTURE);
    
    gl.glActiveTexture(GL11.GL_TEXTURE1);
    gl.glLoadMatrixf(aCoins[0].curRotMatrix, 0);
    gl.glActiveTexture(GL11.GL_TEXTURE0);
    
    gl.glLoadIdentity();
    gl.glTranslatef(0.0f, 0.0f, 0.0f);
    gl.glScalef(sScale, Settings.trainingCueBall? tScale: tScale/4.0f, 1.0f);

    gl.glMatrixMode(GL11.GL_MODELVIEW);
    
    aCoins[0].Render(gl, false, true);   
 
    gl.glMatrixMode(GL11.GL_TEXTURE);
    gl.glLoadIdentity();
    gl.glTranslatef(0.0f, tIncr, 0.0f);
    gl.glScalef(sScale, tScale, 1.0f);
    
    gl.glMatrixMode(GL11.GL_MODELVIEW);
    
    gl.glActiveTexture(GL11.GL_TEXTURE1);
    
    // Red balls share one texture transform; only the cube map rotation changes.
    for (int i = 1; i <= REDBALLS; ++i) {
      gl.glMatrixMode(GL11.GL_TEXTURE);
      gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);

      gl.glMatrixMode(GL11.GL_MODELVIEW);
      aCoins[i].Render(gl, false, true);
    }
    
    gl.glActiveTexture(GL11.GL_TEXTURE0);
    
    for (int i = 1 + REDBALLS, j = 0; i < MAXCOINS; ++i, ++j) {
      gl.glMatrixMode(GL11.GL_TEXTURE);
      
      gl.glActiveTexture(GL11.GL_TEXTURE1);
      gl.glLoadMatrixf(aCoins[i].curRotMatrix, 0);
      
      gl.glActiveTexture(GL11.GL_TEXTURE0);
      gl.glLoadIdentity();
      gl.glTranslatef(0.0f, (j + 2) * tIncr, 0.0f);
      gl.glScalef(sScale, tScale, 1.0f);

      gl.glMatrixMode(GL11.GL_MODELVIEW);
      aCoins[i].Render(gl, false, true);
    }
       
    // Cube mapping and unit 1 coordinates are switched off and unit 0 is made both the active and
    // the client-active unit again, so later drawing sees single-texture state.
    gl.glActiveTexture(GL11.GL_TEXTURE1);
    gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
    gl.glDisable(GL11ExtensionPack.GL_TEXTURE_CUBE_MAP);
    
    gl.glActiveTexture(GL11.GL_TEXTURE0);
    gl.glClientActiveTexture(GL11.GL_TEXTURE0);
  }
  
  /**
   * Sets the atlas row for one ball index with the same rows DrawBalls uses for reds and colours.
   * It loads identity into whatever matrix is current, so the caller must have the texture matrix
   * selected. Example: index 18 gives j = 2 and row 4, an offset of 4/16.
   */
  void ApplyBallTextureTransform(int idx)
  {
    float sIncr = 1.0f;
    float sScale = sIncr;
    
    float tIncr = 1.0f/16.0f;
    float tScale = tIncr;
    
    gl.glLoadIdentity();
    
    if(idx <= REDBALLS) {
      gl.glTranslatef(0.0f, tIncr, 0.0f);
      gl.glScalef(sScale, tScale, 1.0f);
    } else {
    	int j = idx - REDBALLS - 1;
      gl.glTranslatef(0.0f, (j + 2) * tIncr, 0.0f);
      gl.glScalef(sScale, tScale, 1.0f);
    }  
  }
  
  // *** OpenGL ES 2.0 only ***
  void ApplyBallTextureTransformES2(int idx)
  {
    // Uniform form of the same row choice, with the row offset in the fourth component.
    float sIncr = 1.0f;
    float sScale = sIncr;
    
    float tIncr = 1.0f/16.0f;
    float tScale = tIncr;
    
    if(idx <= REDBALLS) {
      GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, sScale, tScale, 0.0f, tIncr);
    } else {
    	int j = idx - REDBALLS - 1;
    	GLES20.glUniform4f(Shaders.gamePieceShader.texTransformUniform, sScale, tScale, 0.0f, (j + 2) * tIncr);
    }        
  }
      
  /**
   * Places every ball for a new frame relative to footSpot, where the apex red sits, and headSpot,
   * the centre of the D. The colours go to the spots AnalyzeStrokeOutcome later re-spots them to,
   * and all MAXCOINS balls are then reactivated.
   */
  public void ArrangeForOpeningShot() 
  {
    rackConfig = "_NOTUSED_";
    float xc = footSpot.x;
    
    // On the 方形 table headSpot moves to 1.2 times footSpot's distance on the opposite side of the
    // centre.
    if(tableShape == GameSelection.PoolTableShapes.方形)
      headSpot.x = -1.20f * xc;

    // yincr is one radius plus the gap, half the centre distance of neighbouring reds in a row;
    // xincr = sqrt(3)*yincr is the row spacing of a packed triangle, e.g. radius 10 and gap 0.5
    // give yincr 10.5 and xincr about 18.19.
    float yincr = PoolBall.radius + coinGap;
    float xincr = Utils.sqrtf(3.0f) * yincr;
    
    aCoins[0].pos.x = headSpot.x;
    // The cue ball starts halfway between headSpot and the positive-y end of the D.
    aCoins[0].pos.y = dMrkrScale/2.0f;
    
    aCoins[1 + REDBALLS].pos.x = headSpot.x;
    aCoins[1 + REDBALLS].pos.y = dMrkrScale;

    aCoins[2 + REDBALLS].pos.x = headSpot.x;
    aCoins[2 + REDBALLS].pos.y = -dMrkrScale;

    aCoins[3 + REDBALLS].pos.x = headSpot.x;
    aCoins[3 + REDBALLS].pos.y = 0;
    
    // Index 19 sits at the table origin, index 20 one diameter in front of the apex red, and index
    // 21 eight row spacings past the apex, four rows behind the back of a 15-red triangle.
    aCoins[4 + REDBALLS].pos.x = 0;
    aCoins[4 + REDBALLS].pos.y = 0;

    aCoins[5 + REDBALLS].pos.x = xc - PoolBall.radius * 2;
    aCoins[5 + REDBALLS].pos.y = 0;
    
    aCoins[6 + REDBALLS].pos.x = xc + xincr * 8;
    aCoins[6 + REDBALLS].pos.y = 0;
    
    // Pack red balls into a simple triangle.
     
    int i = 1, j, count;
   
    // 5 rows hold 1+2+3+4+5 = 15 reds and 4 rows hold 10; any other count gets 3 rows, which have
    // 6 places.
    if(REDBALLS == 15)
      count = 5;
    else if(REDBALLS == 10)
      count = 4;
    else
      count = 3;
    
    // Row k lies k row spacings behind the apex and holds k+1 reds at y = (2j - k)*yincr, centred
    // on the axis: row 2 gives -2, 0 and +2 times yincr. Reds fill indices 1, 2, 3 and on in row
    // order.
    for(int k = 0; k < count; ++k) {
      for(j = 0; j <= k; ++j) {
        aCoins[i++].SetPos(xc + k * xincr, (2 *j - k) * yincr);
      }
    }
    
    // For 15 reds this is (xc + 4*xincr, 4*yincr), the last red placed.
    cornerRedPos.x = xc + ((count - 1) * xincr); 
    cornerRedPos.y = (count - 1) * yincr;
    
    // Every ball, the cue ball included, becomes active with no linear or angular velocity and at
    // board height, which clears anything left from the previous frame.
    for(i = 0; i < MAXCOINS; ++i) {
    	aCoins[i].ClearVel();
    	aCoins[i].angVel.clear();
      aCoins[i].SetActive(Coin.Status.Active);
      aCoins[i].curBaseY = aCoins[i].boardBaseY;
    }    
  }
  
  /**
   * Returns the cue ball to its opening spot in the D; only its position and height change, not
   * its status.
   */
  void SpotCueBall() 
  {
  	aCoins[0].pos.x = headSpot.x;
  	aCoins[0].pos.y = dMrkrScale/2.0f;
    aCoins[0].curBaseY = aCoins[0].boardBaseY;
  }
  
  /**
   * Clamps p in place to the D and returns the same object: first onto the disc of radius
   * dMrkrScale around headSpot, then to the baulk side by capping x at headSpot.x. Example with
   * headSpot (-100, 0) and dMrkrScale 40: p = (-50, 30) has offset (50, 30) of length about 58.3,
   * is pulled in to (-65.7, 20.6) and then capped to (-100, 20.6).
   */
  Vector2f GetBaseLinePosition(Vector2f p) {
    p.subInPlace(headSpot);
    float len  = p.Length();
    p.mulInPlace(1.0f/len);
    p.mulInPlace(Math.min(len, dMrkrScale));
    p.addInPlace(headSpot);
    if(p.x > headSpot.x)
      p.x = headSpot.x;
    return p;
  }
    
  /**
   * Aims the camera at what is on: the named ball for a positive nextBall, the lowest-index active
   * red for -1 and the highest-index active colour for -2. Any other value clears the target, and
   * if no ball of the group is active the previous target is kept.
   */
  protected void SetNextCameraTarget() {
  	if(nextBall > 0)
    	nextCameraTarget.CopyOf(aCoins[nextBall].pos);    	  	
  	else if(nextBall == -1) {
  		for(int i = 1; i <= REDBALLS; ++i) {
    		if(aCoins[i].eActive == Coin.Status.Active) {
      		nextCameraTarget.CopyOf(aCoins[i].pos);      		
      		break;
    		}
  		}
  	} else if(nextBall == -2) {
  		for(int i = MAXCOINS - 1; i > REDBALLS; --i) {
    		if(aCoins[i].eActive == Coin.Status.Active) {
      		nextCameraTarget.CopyOf(aCoins[i].pos);
      		break;
    		}
  		}
  	} else
  		nextCameraTarget.Clear();
  }
  
  /**
   * Scores a finished stroke. points holds the striker's gain while positive, or once a foul
   * occurs a negative penalty that goes to the other team, and whether the stroke was a foul is
   * settled at the end by whether any foul message was written. The method then re-spots colours,
   * picks the next nextBall, settles a finished or tied frame and hands control on.
   */
  void AnalyzeStrokeOutcome()
  {
    // After a replay the layout saved in aCoinsCopy is restored and nothing is scored.
    if(bSMReplay) {
      bSMReplay = false;
      CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
      SetState(ReplayExitState);
      return;
    }
    
    // A timed-out shot gives the opposing team 4 points and passes the turn without looking at the
    // balls.
    if(shotTimedOut) {
      StringBuilder msg = new StringBuilder("未能在规定的时间内执行击球.\n");
      String name = GetPlayerName(nCurPlayer);
      if(name == "你")
        msg.append("你已放弃轮到你的击球权.");
      else
        msg.append(name + " forfeits turn.");
      SetStatusMsg(msg.toString(), 1);
      int otherIdx = arrPlayers[nCurPlayer].nTeamIdx;
      arrTeams[1 - otherIdx].nTotalPoints += 4;
      AssignNextPlayer(false);
      return;
    } 
    
    GameBoard.GameState nextState = GameBoard.GameState.eContinueBoard;

    boolean bCueBallSunk = (aCoins[0].eActive == Coin.Status.InPocket);
    boolean bPlayAgain = false;
    
  	// The break-shot counter drops only on the opening shot and never below zero.
  	if(bOpeningShot && nNumBreakShots > 0)
  	  --nNumBreakShots;
  	  
  	bOpeningShot = false;
   
    StringBuilder msg = new StringBuilder();
    int i;
    int points = 0;
    int lowCol = -1;
    int highestVal = -1;
    boolean foul = false;
    // mfp is the minimum foul penalty, held as a negative number: 4, raised to the value of the
    // ball on or of the first ball hit when that is higher. Example: with index 21 on, mfp =
    // min(-4, -(1 + 6)) = -7; with a red on and a red hit first it stays -4.
    int mfp = -4;
    
    if(nextBall > 0)
      mfp = Math.min(mfp, -(1 + Math.max(0, nextBall - REDBALLS)));
    if(firstCollIdx > 0)
      mfp = Math.min(mfp, -(1 + Math.max(0, firstCollIdx - REDBALLS)));
    
    if(bCueBallSunk) {
      msg.append("犯规: 自落\n");
      points = Math.min(points, mfp);
      aCoins[0].SetActive(Coin.Status.RePosition);
      ballInHand = 1;
    }
    
    // lowCol becomes the lowest-index ball still on the table, or -1 when none is left; because
    // reds come first it is a red while any remain.
    for(i = 1; i < MAXCOINS; ++i)
      if(lowCol == -1 && aCoins[i].eActive == Coin.Status.Active) {
        lowCol = i;
        break;
      }   

    // firstCollIdx == -1 means the cue ball touched no ball.
    if(firstCollIdx != -1) {
      
      // Pocketed balls are checked in index order, so highestVal ends as the lowest pocketed
      // index. A pot is legal when a red falls with a red on, when the colour hit first falls with
      // a colour on, or when the named ball falls; legal pots add value only while points is not
      // negative. Example: red on, red hit first, a red and index 19 pocketed gives +1, then
      // min(1, -4, -5, -1) = -5.
      for(i = 1; i < MAXCOINS; ++i) {
        if(aCoins[i].eActive == Coin.Status.InPocket) {
          if(highestVal == -1) {
            highestVal = i;
          }
          // See if we deviated from nextBall.
          if(nextBall == -1 && i <= REDBALLS || 
             nextBall == -2 && i > REDBALLS && i == firstCollIdx || 
             nextBall > 0 && i == nextBall) {
            if(points >= 0) {
              points += 1 + Math.max(0, i - REDBALLS);
            }
          } else {
            foul = true;
            points = Math.min(points, Math.min(mfp, -(1 + Math.max(0, i - REDBALLS))));
            points = Math.min(points, -(1 + Math.max(0, firstCollIdx - REDBALLS)));
            if(nextBall > 0)
              points = Math.min(points, -(1 + Math.max(0, nextBall - REDBALLS)));
          }
        }
      }
      
      if(foul)
        msg.append("犯规: 放置非法球\n");
            
      // See if first strike deviated from nextBall.
      if(nextBall == -1 && firstCollIdx > REDBALLS || 
         nextBall == -2 && firstCollIdx <= REDBALLS || 
         nextBall > 0 && firstCollIdx != nextBall) {
        // A wrong first contact raises the penalty to at least the value of the ball hit, e.g.
        // hitting index 20 first with a red on gives -6.
        msg.append("犯规: 第一次击球不符合规则\n");
        points = Math.min(points, Math.min(mfp, -(1 + Math.max(0, firstCollIdx - REDBALLS))));
      }
    } else {
      msg.append("犯规: 无法打击任何球\n");
      points = Math.min(points, mfp);
     }
    
    // Any message, the cue ball going in included, makes the stroke a foul; this replaces the flag
    // set in the pot loop.
    if(msg.length() > 0)
    	foul = true;
    else
    	foul = false;
    
    // Pocketed colours return to their spots while reds remain, after any foul, or while the
    // target is a red or any colour; when only named colours are left and the stroke was fair, a
    // potted colour stays down.
    if((lowCol >= 1 && lowCol <= REDBALLS) || foul || nextBall == -2 || nextBall == -1) {
      // On blacks shot: Coloreds only re-spotted in case of foul.
      if(aCoins[1 + REDBALLS].eActive == Coin.Status.InPocket)
        SpotColoredBall(1 + REDBALLS, headSpot.x, dMrkrScale);
      
      if(aCoins[2 + REDBALLS].eActive == Coin.Status.InPocket)
        SpotColoredBall(2 + REDBALLS, headSpot.x, -dMrkrScale);
      
      if(aCoins[3 + REDBALLS].eActive == Coin.Status.InPocket)
        SpotColoredBall(3 + REDBALLS, headSpot.x, 0);
      
      if(aCoins[4 + REDBALLS].eActive == Coin.Status.InPocket)
        SpotColoredBall(4 + REDBALLS, 0, 0);
      
      // These are the spots ArrangeForOpeningShot uses; SpotColoredBall shifts a ball along x when
      // its spot is taken.
      if(aCoins[5 + REDBALLS].eActive == Coin.Status.InPocket)
        SpotColoredBall(5 + REDBALLS, footSpot.x - 2.0f * PoolBall.radius, 0);
      
      if(aCoins[6 + REDBALLS].eActive == Coin.Status.InPocket)
        SpotColoredBall(6 + REDBALLS, footSpot.x + 8.0f * Utils.sqrtf(3) * (PoolBall.radius + coinGap), 0);
      
      // lowCol is recomputed after re-spotting; it changes only when no red is left, becoming the
      // lowest-index colour now on the table.
      for(i = 1 + REDBALLS; i < MAXCOINS; ++i) {
        if((lowCol == -1 || lowCol > i) && aCoins[i].eActive == Coin.Status.Active) {
          lowCol = i;
          break;
        }
      }
    }
    
    boolean switchPlayer = false;
    
    if(foul) {
      // The final newline of the message is dropped before it is shown.
      SetStatusMsg(msg.substring(0, msg.length() - 1), 1);                 
      switchPlayer = true;
      if(highestVal == -1 && lowCol == (6 + REDBALLS)) { // Foul with only the black left ends the frame.
        nextBall = -3;
        nextState = GameBoard.GameState.eBoardOver;
      }
    }
    else {                                                   // Even if one or more balls are pocketed, it's not a foul.  
     // With no foul, an empty table ends the frame. A pot keeps the striker at the table and moves
     // the target on: red and colour alternate while reds remain, the last red leads to a free
     // colour (-2), and after that the lowest colour left is named. Example: potting the final red
     // makes nextBall -2, and potting a colour then names index 16 if it is the lowest left.
     if(lowCol == -1) {
  	   nextBall = -3;
  	   nextState = GameBoard.GameState.eBoardOver;
    } 
    else if(highestVal != -1) {
    	bPlayAgain = true;
    	if(lowCol <= REDBALLS)
    		nextBall = (nextBall == -1)? -2: -1;
    	else if(highestVal<= REDBALLS)
    		nextBall = -2;
    	else
    		nextBall = lowCol;
    }
    else   // No foul and no balls pocketed: switch player.
   	  switchPlayer = true;
    }
    
    // Positive points go to the striker's team; negative points are credited in full to the other
    // team.
    int i0 = arrPlayers[nCurPlayer].nTeamIdx;

    if(points > 0)
      arrTeams[i0].nTotalPoints += points;
    else if(points < 0)
      arrTeams[1 - i0].nTotalPoints -= points;          

    // A tied frame re-spots index 21, names it as the ball on and gives the cue ball in hand. The
    // chosen player index is the parity of team 0's total, e.g. 40-40 picks 0 and 41-41 picks 1,
    // and the current player plays on only if chosen.
    if(nextState == GameBoard.GameState.eBoardOver) {
    	if(arrTeams[0].nTotalPoints == arrTeams[1].nTotalPoints) {
  		  int luckyPlayer = arrTeams[0].nTotalPoints % 2;
  		  SpotColoredBall(6 + REDBALLS, footSpot.x + 8.0f * Utils.sqrtf(3) * (PoolBall.radius + coinGap), 0);
  		  String ss = String.format("因为这是平局重置黑球.\n\n%s 已随机选择打破平局.", GetPlayerName(luckyPlayer));
  	    SetStatusMsg(ss, 0);
 		  
 		  nextState = GameBoard.GameState.eContinueBoard;
 		  
 		  nextBall = 6 + REDBALLS;
 		  if(luckyPlayer == nCurPlayer) 
 			  bPlayAgain = true;
 		  else
 			  bPlayAgain = false;
 		  
 		  aCoins[0].SetActive(Coin.Status.RePosition);
 		  ballInHand = 1;
    	} else {
        // Otherwise the team with more points wins the frame; stats are updated only when the
        // opponent setting is not 自己.
        int winIdx = (arrTeams[0].nTotalPoints > arrTeams[1].nTotalPoints)? 0: 1;
        arrTeams[winIdx].framesWon ++;
        
        String name = GetPlayerName(winIdx);
        // This compares references, as above.
        if(name == "你") {
        	SetStatusMsg("你赢了这一局 !!", 0);
        	if(GameSelection.opponent != GameSelection.Opponent.自己)
        			GameSelection.UpdateStats(1, 0, 0);
        } else {
        	SetStatusMsg(name + " 赢了这局", 0);
        	if(GameSelection.opponent != GameSelection.Opponent.自己)
        		  GameSelection.UpdateStats(0, 1, 0);
        }
      }
    } else if(switchPlayer) {
      // On a change of player the next target is a red while any remain, otherwise the lowest
      // colour left; after a foul this also names the ball on again.
      if(lowCol >= 1 && lowCol <= REDBALLS)
        nextBall = -1;
      else if(lowCol > REDBALLS)
        nextBall = lowCol;	
    }
    
    // Pocketed balls are cleared only after every check above has read their InPocket status.
    ClearPocketedCoins();
    
    int cashPoints = points;
    // The signed value is passed on, so penalties reach UpdateCashValue as negative amounts.
    UpdateCashValue(cashPoints);
    
    if(nextState == GameBoard.GameState.eContinueBoard)
      AssignNextPlayer(bPlayAgain);
    else 
      SetState(nextState); 
  }

  /**
   * Picks the icon for what is on: the red and generic colour icons for -1 and -2, one of six
   * colour icons for indices 16..21 (snkr_ylw for 16 through snkr_blk for 21), and none (-1) for
   * other values such as -3. The icon is shown only on the current player's side.
   */
  protected void UpdateScorePanel() {
    int nBallResId1 = -1; 
    
    switch(nextBall) {    
      case -1: nBallResId1 = R.drawable.snkr_red; break;
      case -2: nBallResId1 = R.drawable.snkr_col; break;
      default:
      	switch(nextBall - REDBALLS) {
      	  case 1: nBallResId1 = R.drawable.snkr_ylw; break;
      	  case 2: nBallResId1 = R.drawable.snkr_grn; break;
      	  case 3: nBallResId1 = R.drawable.snkr_brn; break;
      	  case 4: nBallResId1 = R.drawable.snkr_blu; break;
      	  case 5: nBallResId1 = R.drawable.snkr_pnk; break;
      	  case 6: nBallResId1 = R.drawable.snkr_blk; break;
      	}
      	break;
      }
    
    int nBallResId0 = nBallResId1;
    
    nBallResId0 = (nCurPlayer == 0)? nBallResId1: -1;
    nBallResId1 = (nCurPlayer == 1)? nBallResId1: -1;
    
    SetScorePanelText(GetPlayerScore(0), GetPlayerScore(1), nBallResId0, nBallResId1);
  }

  /**
   * Puts ball idx on (sx, sy), or, while an active ball lies closer to that point than
   * PoolBall.dee2 (compared with a squared distance), steps sx one radius toward positive x and
   * retries, wrapping sx to 0 once it comes within a radius of 2*footSpot.x. The ball's own
   * InPocket status keeps it out of the check. On success it becomes active at board height and
   * the placement goes to AddMarshalCoin.
   */
  void SpotColoredBall(int idx, float sx, float sy) {
  	while(true) {
  	  boolean okSpot = true;
  	  for(int i = 0; i < MAXCOINS; ++i) {
  	  	if(aCoins[i].eActive != Coin.Status.Active) continue;
  	  	float dx = aCoins[i].pos.x - sx;
  	  	float dy = aCoins[i].pos.y - sy;
  	  	if(dx*dx + dy*dy < PoolBall.dee2) {
  	  		okSpot = false;
  	  		break;
  	  	}
  	  }
  	  
  	  if(okSpot) {
  	    aCoins[idx].curBaseY = aCoins[idx].boardBaseY;
  	    aCoins[idx].eActive = Coin.Status.Active;
  	    AddMarshalCoin(idx, sx, sy, Coin.Status.Active);
  	    break;
      }
  	  sx += PoolBall.radius;
  	  if(sx >= 2 * footSpot.x - PoolBall.radius) sx = 0;
  	}  	
  }
    
  // Auto-play.
  
  boolean ComputeAutoplayerStroke(Vector2f[] positionAndStroke) {
    // Plans a computer stroke and returns the cue ball position in positionAndStroke[0] and the
    // stroke vector in positionAndStroke[1], recording the planned path, pocket end first, in
    // autoPlayPoints. Shots are tried from easiest to most desperate: direct pots with cut angles
    // up to 45 and then 65 degrees, combinations off another red (only with a red on), object-ball
    // cushion shots, cue-ball cushion shots, the same again at 75 degrees, any pocket whatever the
    // angle, a blind hit, and finally a soft shot from the D.
    Vector2f S1 = aCoins[0].pos.Clone();
    int i, k;
    // Average of rolling and sliding friction, used for every speed estimate below.
    float friction = (PoolBall.friction + PoolBall.slipFric)/2.0f;
    
    autoPlayPointCount = 0;
    autoPlayerBlindStroke = false;
    
    Vector2f [] reboundPoints = new Vector2f[6];
    Vector2f [] reboundNormals = new Vector2f[6];
    Vector2f [] strikerReboundPoints = new Vector2f[6];
    Vector2f [] strikerReboundNormals = new Vector2f[6];
    
    Vector2f baselinePos = new Vector2f();
    Vector2f strokeVector = new Vector2f();
    
    // Create an array of valid pocket points inside the boundary.
    
    Vector2f [] tmpPockets = new Vector2f[6];
    
    // Pocket aim points are pulled inside the cushions by about 1.41 radii (2r/1.414): on the 六角形
    // table along the line to the origin, otherwise by moving each non-zero coordinate toward
    // zero; a zero coordinate is not shifted.
    float dee2 = 2*PoolBall.radius;
    float shadowSpacing = dee2 / 1.414f;
    
    for(i = 0; i < 6; ++i) {
      tmpPockets[i] = new Vector2f();
      if(GameSelection.tableShape == GameSelection.PoolTableShapes.六角形) {
        float len = pockets[i].Length();
        float f = (len - shadowSpacing)/len;
        tmpPockets[i].CopyOf(pockets[i]);
        tmpPockets[i].mulInPlace(f);
      }
      else {
        if(pockets[i].x < 0) tmpPockets[i].x = pockets[i].x + shadowSpacing;
        else if(pockets[i].x > 0) tmpPockets[i].x = pockets[i].x - shadowSpacing;
        if(pockets[i].y < 0) tmpPockets[i].y = pockets[i].y + shadowSpacing;
        else if(pockets[i].y > 0) tmpPockets[i].y = pockets[i].y - shadowSpacing;
      }
    }
    
    // dee2 is reused from here on as the squared ball diameter for overlap tests.
    dee2 = PoolBall.radius + PoolBall.radius;
    dee2 *= dee2;
    
  strokeSearch:
    while(true) {
	    // When autoPlayerBlindStroke is already set on re-entry, this branch is the last fallback.
	    // D spots are scanned from (headSpot.x, dMrkrScale) downward in y, then one radius further
	    // in x, until one lies at least 1.2 diameters (1.44 squared) from every active ball. The
	    // aim point is 1.75 radii beyond cornerRedPos in y, and the stroke is 10 to 30 percent of
	    // the offset to it.
	    if(bOpeningShot || autoPlayerBlindStroke) {   // Opening shot, or desperate attempt. Place cueball on a safe spot on the baulk line.
	      autoPlayPointCount = 0;
	    	baselinePos = new Vector2f(headSpot.x, dMrkrScale);    
	     	do {
	     		baselinePos = GetBaseLinePosition(baselinePos);
	     		for(k = 1; k < MAXCOINS; ++k) {
	        	if(aCoins[k].eActive != Coin.Status.Active) continue;
	        	if(baselinePos.sub(aCoins[k].pos).Length2() < 1.44f * dee2)
	            break;
	        }
	        
	        if(k == MAXCOINS) break;
	        
	        baselinePos.y -= PoolBall.radius;
	        if(baselinePos.y < -dMrkrScale) {
	        	baselinePos.y = dMrkrScale;
	        	baselinePos.x += PoolBall.radius;
	        }
	     	} while(!(baselinePos.x > headSpot.x + 8.0f * PoolBall.radius));

	     	Vector2f S = baselinePos;     	
	     	Vector2f B0 = new Vector2f(cornerRedPos.x, cornerRedPos.y + 1.75f * PoolBall.radius);
	     	autoPlayPoints[autoPlayPointCount++] = B0;
	     	autoPlayPoints[autoPlayPointCount++] = S;  
	     	strokeVector = B0.sub(S).mul(0.1f + 0.2f*(float)Math.random());
	     	break;  
	    }  
	    
	    // Target group: reds 1..15 upward for -1, colours from 21 down to 16 for -2, or only the
	    // named ball.
	    int numBalls = REDBALLS;
	    int ballBegin = -1;
    
	    if(nextBall == -1) 
	    	ballBegin = 1;
      else if(nextBall == -2) {
      	ballBegin = 6 + REDBALLS;
      	numBalls = 6;
      }
      else if(nextBall > 0) {
      	ballBegin = nextBall;
      	numBalls = 1;
      }
  	
      float fIncidentAngle = 45.0f;
      float minIncidentAngle = 45.0f;
      float maxIncidentAngle = 60.0f;
      
      boolean useIntermediateBall = false;
	    boolean useObjectBallWallRebound = false;
	    boolean useCueBallWallRebound = false;
	    boolean ignorePockets = false;
	    
	  	// Now loop over all semi-visible red/color balls and pockets in order of decreasing likelihood of being pocketed.
  
		angleSearch:  // Search for shot while incrementally increasing the incident angle and varying the aimpoint where required.
	  while(true) {
	    
	    // A direction passes when its cosine with the required direction is at least minCosineAng:
	    // 0.707 at 45 degrees and about 0.423 at 65.
	    float minCosineAng = Utils.cosf(Utils.DegToRad(fIncidentAngle));
	    
      for(i = 0; i < numBalls; ++i) {
        int m = ballBegin + (nextBall == -2? -i: i);
        if(aCoins[m].eActive != Coin.Status.Active)
          continue;
          
        if(autoPlayerBlindStroke) {   // Desperate attempt. Don't find target spots or pockets. Just strike reasonably hard at the following ball.
          autoPlayPointCount = 0;
          baselinePos = S1; 
	     	  // The stroke is 1.2 to 2.2 times the offset to the ball, played from the cue ball's
	     	  // current position.
	     	  strokeVector = aCoins[m].pos.sub(baselinePos).mul(1.2f + (float)Math.random());
          autoPlayPoints[autoPlayPointCount++] = aCoins[m].pos.Clone();
          autoPlayPoints[autoPlayPointCount++] = baselinePos;  
          break angleSearch;
        }
        
        short pocketBits = 0;
        
      pocketSearch:         
        while(true) {
          // Each pass takes the nearest pocket not yet in pocketBits whose path from the ball is
          // clear. Cushion shots skip that test and check each rebound point instead, and with
          // ignorePockets every untried pocket passes, so the highest-numbered untried one is
          // taken.
          autoPlayPointCount = 0;
          int pocketNearest = -1;
          float distNearest2 = 1E20f;
          for(k = 0; k < NumPockets(); ++k) {
            if((1<<k & pocketBits)!=0) continue;
            float d2 = tmpPockets[k].sub(aCoins[m].pos).Length2();
            if(ignorePockets || d2 < distNearest2 && (useObjectBallWallRebound || IsCoinPathObstacleFree(aCoins[m].pos, tmpPockets[k], m))) {
              distNearest2 = d2;
              pocketNearest = k;
            }
          }
            
          // No pocket left for this ball: move on to the next ball on.
          if(pocketNearest == -1) 
            break;
          
          pocketBits = (short)(1<<pocketNearest | pocketBits);
      
          Vector2f P = tmpPockets[pocketNearest].Clone();
          // finalTargetVel, between 4 and 7, is the speed the object ball should still have at the
          // aim point.
          float finalTargetVel = 4.0f + 3.0f * (float)Math.random();
          int targetBall = m;
                     
          // Below flawless skill the aim point moves by 2 to 2 + 12*skill in x or in y, chosen by
          // the parity of (int)(100*rndFac), and the target speed is multiplied by 1 + (5 - n)/5
          // for a random n in 0..9, that is between 0.2 and 2 times.
          if(Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS) {
        	  float fAPSkillFactor = Settings.eAPSkillLevel.getSkillF();
            
            /* Shift land point left/right/up/down */
              
           	float rndFac = 2.0f + 12.0f * fAPSkillFactor * (float)Math.random();
           	
            if(((int)(100*rndFac) & 1) == 0)
              P.x += rndFac;
            else
              P.y += rndFac;
        	
            finalTargetVel += (5 - (int)(Math.random() * 10.0)) * finalTargetVel/5.0f;
          }

          autoPlayPoints[autoPlayPointCount] = P;
          
          Vector2f P_R = P;
          float finalTargetVel_R = finalTargetVel;
          int nCurPoint = -1;
          // GetReboundPoints fills candidate cushion points for bouncing the target ball to P_R
          // and returns how many are valid.
          int numPoints = GetReboundPoints(P_R, aCoins[targetBall].pos, reboundPoints, reboundNormals, targetBall);
          
          while(true) {
            if(!useCueBallWallRebound && useObjectBallWallRebound) {   // Include wall rebound for the object ball.
              autoPlayPointCount = 1;
              while(true) {
                ++nCurPoint;
                if(nCurPoint >= numPoints)
                  break;
                  
                // Rebound points within 8 radii of the ball (64 r² squared) or with either leg
                // blocked are skipped.
                if(aCoins[targetBall].pos.sub(reboundPoints[nCurPoint]).Length2() < PoolBall.radius * PoolBall.radius * 64.0f
                   || !IsCoinPathObstacleFree(aCoins[targetBall].pos, reboundPoints[nCurPoint], targetBall)
                   || !IsCoinPathObstacleFree(reboundPoints[nCurPoint], P_R, targetBall))
                  continue;
                
                // The speed needed on leaving the cushion is turned into the speed on arriving:
                // the tangential part is kept and the normal part is reversed and divided by
                // eCush, so with eCush at 0.8 a normal part of 4 leaving needs 5 arriving.
                float vpost = MinRequiredInitVel(P_R, reboundPoints[nCurPoint], finalTargetVel_R, friction);
                Vector2f vpostVec = P_R.sub(reboundPoints[nCurPoint]).UnitVector().mul(vpost);
                Vector2f vpostVecCollAxis = reboundNormals[nCurPoint].mul(vpostVec.Dot(reboundNormals[nCurPoint]));
                Vector2f vpreVec = vpostVec.sub(vpostVecCollAxis).add(vpostVecCollAxis.div(-eCush));
                
                P = reboundPoints[nCurPoint];
                autoPlayPoints[autoPlayPointCount] = P;
                finalTargetVel = vpreVec.Length();
                break;
              }
              
              // Every rebound point has been tried, so pocketSearch moves on to the next pocket.
              if(nCurPoint >= numPoints)
                break;
            }
            
            Vector2f C_I = null;
            Vector2f P_I = null;
            float finalTargetVel_I = finalTargetVel;
            int targetBall_I = targetBall;
            long ballBits = 0L;
            
            // For a combination, C_I is where a striking ball must touch the target to send it to
            // P.
            if(!useObjectBallWallRebound && useIntermediateBall) {
              C_I = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[targetBall].pos);
              P_I = P;
            }
            
            while(true) {
              if(!useObjectBallWallRebound && useIntermediateBall) {
                // Find all coins that would fit between the last pocket point and the ball whose center is at C. Pick the most acute angle.
                autoPlayPointCount = 1;
                Vector2f CP = P_I.sub(C_I).UnitVector();
                int mostAcuteBall = -1;
                float mba = -1.0f;
                for(k = ballBegin; k < ballBegin + numBalls; ++k) {
                  if(k != targetBall_I && (1<<k & ballBits) == 0L && aCoins[k].eActive == Coin.Status.Active) {
                    float v = C_I.sub(aCoins[k].pos).UnitVector().Dot(CP);
                    if(v >= minCosineAng && v > mba) {
                      mostAcuteBall = k;
                      mba = v;
                    }
                  }
                }

                if(mostAcuteBall == -1) // Try next pocket
                	continue pocketSearch;
                
                // ballBits marks intermediate balls already tried from this contact point so one
                // is not picked twice.
                ballBits |= (long)(1<<mostAcuteBall);
               
                if(!IsCoinPathObstacleFree(aCoins[mostAcuteBall].pos, C_I, mostAcuteBall)) continue;
              
                // Speeds chain backwards: what the target must leave with to reach P_I, what the
                // striking ball must bring into the collision, its speed along its own path given
                // the cut, and then its starting speed. P and targetBall then become the
                // intermediate ball, so the cue-ball part below aims at it.
                float minInitVel = MinRequiredInitVel(P_I, aCoins[targetBall_I].pos, finalTargetVel_I, friction);
                float vi = PreCollStrikingVel(minInitVel, mostAcuteBall, targetBall_I);
                float incidentVel = CalcIncidentVelFromProjection(vi, CP, C_I.sub(aCoins[mostAcuteBall].pos).UnitVector());
                float vf = MinRequiredInitVel(C_I, aCoins[mostAcuteBall].pos, incidentVel, friction);
              
                P = C_I;
                autoPlayPoints[autoPlayPointCount] = P;
                targetBall = mostAcuteBall;
                finalTargetVel = vf;
              }
            
              // C is where the cue ball must be when it touches the current target.
              Vector2f C = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[targetBall].pos);
              autoPlayPointCount++;
              autoPlayPoints[autoPlayPointCount] = C;
            
              if(useCueBallWallRebound) {        // Include wall rebound, if any, of cue ball
              	autoPlayPointCount++;
                Vector2f B = S1;
                int nCurPoint1 = -1;
                int numPoints1 = GetReboundPoints(C, B, strikerReboundPoints, strikerReboundNormals, 0);
                while(true) {
                  ++nCurPoint1;
                  if(nCurPoint1 >= numPoints1)
                    break;
                  
                  Vector2f RC = C.sub(strikerReboundPoints[nCurPoint1]).UnitVector();
                  Vector2f CP = P.sub(C).UnitVector();   
                
                  // The leg from the cushion to C must be within the cut angle unless
                  // ignorePockets, and both legs must be clear.
                  if(!ignorePockets && RC.Dot(CP) < minCosineAng
                     || !IsCoinPathObstacleFree(B, strikerReboundPoints[nCurPoint1], 0)
                     || !IsCoinPathObstacleFree(strikerReboundPoints[nCurPoint1], C, 0))
                    continue;
                            
                  float minInitVel = MinRequiredInitVel(P, aCoins[targetBall].pos, finalTargetVel, friction);
                  float vi = PreCollStrikingVel(minInitVel, cueBallIdx, targetBall);
                  float incidentVel = CalcIncidentVelFromProjection(vi, CP, RC);
                  float vf = MinRequiredInitVel(C, strikerReboundPoints[nCurPoint1], incidentVel, friction);
                  
                  Vector2f RV = RC.UnitVector().mul(vf);
                  Vector2f RV_P = strikerReboundNormals[nCurPoint1].mul(RV.Dot(strikerReboundNormals[nCurPoint1]));
                  Vector2f V = RV.sub(RV_P).add(RV_P.div(-eCush));
                  
                  autoPlayPoints[autoPlayPointCount++] = strikerReboundPoints[nCurPoint1];
                  MinRequiredInitVel(strikerReboundPoints[nCurPoint1], B, V.Length(), friction);
                  baselinePos = B;
                  // Cushion shots use full power, maxCuePower * maxCueTipOffset, along the first
                  // leg.
                  strokeVector = strikerReboundPoints[nCurPoint1].sub(B).UnitVector().mul(maxCuePower * maxCueTipOffset);
                  autoPlayPoints[autoPlayPointCount++] = B;
                  
                  CheckActualTrajectory(strokeVector, cueBallIdx, C);
                  
                  break angleSearch;
                }
              } else {
                // See if the cue ball can reach C.
                
                Vector2f CP = P.sub(C).UnitVector();
                Vector2f S2;
            
                // A cue ball in hand starts its search at the positive-y end of the D; otherwise
                // it is played from where it lies.
                if(aCoins[0].eActive == Coin.Status.RePosition)
                  S2 = new Vector2f(headSpot.x, dMrkrScale);
                else
                  S2 = S1.Clone();
              
                boolean bMore = true;
            
                // In hand, D positions are scanned as in the placement branch until one clears
                // every active ball by a diameter; the first free one ends the scan, so a single
                // position is tested.
                while(bMore) {
                  if(aCoins[0].eActive == Coin.Status.RePosition) {
               	  	while(true) {
               	      S2 = GetBaseLinePosition(S2);
               	  	  // See if there is no ball occupying the baseline position
               	      for(k = 1; k < MAXCOINS; ++k) {
               		      if(aCoins[k].eActive != Coin.Status.Active) continue;
               		      if(S2.sub(aCoins[k].pos).Length2() < dee2)
               		        break;
               		    }
               		    if(k == MAXCOINS) {
               		    	bMore = false;
               		    	break;
               		    }
               		    S2.y -= PoolBall.radius;
               		    if(S2.y < -dMrkrScale) {
               		    	S2.y = dMrkrScale;
               		    	S2.x += PoolBall.radius;
               	      }
               	      if(S2.x > headSpot.x + 8.0f * PoolBall.radius) {
               	        bMore = false;
               	        break;
                      }
                    }
                  } else
                   	bMore = false;
               
                  Vector2f S2C = C.sub(S2).UnitVector();
                  float v = S2C.Dot(CP);
               
                  // The approach direction must be within the cut angle unless ignorePockets.
                  if(!ignorePockets && !(v >= minCosineAng))
                    continue;
               
                  // See if there is no ball occupying the baseline position
               
                  for(k = 1; k < MAXCOINS; ++k) {
        		        if(aCoins[k].eActive != Coin.Status.Active) continue;
        		        if(S2.sub(aCoins[k].pos).Length2() < dee2)
        		          break;
        		      }
        		      // Same backward speed chain as for combinations, starting from the cue ball
        		      // at S2.
        		      if(k == MAXCOINS && IsCoinPathObstacleFree(S2, C, cueBallIdx)) {
    	              float minInitVel = MinRequiredInitVel(P, aCoins[targetBall].pos, finalTargetVel, friction);
    	              float vi = PreCollStrikingVel(minInitVel, cueBallIdx, targetBall);
    	              float incidentVel = CalcIncidentVelFromProjection(vi, CP, S2C);
    	              float vf = MinRequiredInitVel(C, S2, incidentVel, friction);
                   
                    baselinePos = S2;
                 
                    autoPlayPointCount++;
                    autoPlayPoints[autoPlayPointCount++] = S2;
                 
    	              if(autoPlayPointCount == 2) {
    	                strokeVector = S2C.mul(maxCuePower * maxCueTipOffset * 0.75f);
    	                setCueTipImpactOffset(128, 32, false);
    	              } else {
    	                // In hand the stroke is a fixed 65 percent of full power; from the current
    	                // position it is scaled from the computed starting speed vf.
    	                if(aCoins[0].eActive == Coin.Status.RePosition) {
    	                  strokeVector = S2C.mul(maxCuePower * maxCueTipOffset * 0.65f);
    	                  setCueTipImpactOffset(128, 128, false);
    	                } else {
    	                  strokeVector = S2C.mul(vf / (autoPlayerBlindStroke ? 0.1f : 0.16f));
    	                  setCueTipImpactOffset(128, 100, false);
    	                }
    	              }
                    break angleSearch;
                  }
                }
              }
              
              // Cushion mode goes on to the next rebound point and plain mode to the next pocket;
              // combination mode loops for another intermediate ball.
              if(useObjectBallWallRebound)
                break;
              
              if(!useIntermediateBall)
                continue pocketSearch;
            }
          }
        } // end pocketSearch         
      }  // end ball search
      
      // Each group is searched at 45 and then 65 degrees before the next shot type is enabled, and
      // every later type restarts from minIncidentAngle.
      if(fIncidentAngle < maxIncidentAngle) {
        fIncidentAngle += 20.0f;
        continue;
      }
      
      // Try more desperate part 1
    
      if(!useCueBallWallRebound && !useObjectBallWallRebound && !useIntermediateBall && nextBall == -1 && !ignorePockets) {
      	useIntermediateBall = true;
      	fIncidentAngle = minIncidentAngle;
      	continue;
      }
       
      if(!useCueBallWallRebound && !useObjectBallWallRebound && !ignorePockets) {
      	useObjectBallWallRebound = true;
      	useIntermediateBall = false;
      	fIncidentAngle = minIncidentAngle;
      	continue;
      }
      
      if(!useCueBallWallRebound) {
      	useCueBallWallRebound = true;
      	useObjectBallWallRebound = false;
      	useIntermediateBall = false;
      	fIncidentAngle = minIncidentAngle;
      	continue;
      }    
      
      if(fIncidentAngle < 75) {
      	useCueBallWallRebound = false;
      	useObjectBallWallRebound = false;
      	useIntermediateBall = false;
      	fIncidentAngle = maxIncidentAngle = minIncidentAngle = 75.0f; // Try it with incident angle up to 75.
      	continue;
      }
      
      if(!ignorePockets) {
      	ignorePockets = true;
      	useCueBallWallRebound = false;
      	useObjectBallWallRebound = false;
      	useIntermediateBall = false;
      	fIncidentAngle = maxIncidentAngle = minIncidentAngle = 75.0f;
      	continue;
      }         
            
      if(!autoPlayerBlindStroke) {
      	autoPlayerBlindStroke = true;
      	useCueBallWallRebound = false;
      	useObjectBallWallRebound = false;
      	useIntermediateBall = false;
      	fIncidentAngle = minIncidentAngle = 20.0f;
      	continue;
      }
      
      // Nothing found even blind: restart strokeSearch, which now takes the D placement branch.
      continue strokeSearch;
   }
   break;
  }
    
    // Stroke length is capped at 200 (40000 squared), so a 250-long vector is scaled down to 200
    // in the same direction.
    if(strokeVector.Length2() > 40000.0f) {
      float l2 = 40000.0f;
      strokeVector = strokeVector.UnitVector().mul(Utils.sqrtf(l2));
    }
    
    positionAndStroke[0] = baselinePos;
    positionAndStroke[1] = strokeVector;
    
    return true;
  }
  
}
