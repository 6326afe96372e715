package com.classic.Pool;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GameBoard {
	public static boolean networkPlay = true;
	protected static GameServerClient gsvrClient = null;

	public static Handler alertHandler = null;
	
	static int LeftBtnsHeight = 0;
	static View ScorePanelRight = null;
	
	enum GameState { eInitializeBoard, eAssignNextPlayer, eArrangeForOpeningShot, 
		ePositionStriker, eShootStriker, eBeginStroke, eStrokeStarted, eStrokeFinished, eContinueBoard,
		eBoardOver, eNextBoard, eGameOver, eNextGame, eReplayMode, ePositionCoin,
		eMarshalCoin, eAwaitingUserInput, eUpdateScores, eNetworkPlayerActive, eAutoPlayQuery, eAutoPlayDisplayPoints,
		eAutoPlayBegin, eAutoPlayDoneComputing, eAutoPlayDoneMarshaling, eAutoPlayAnimateStroke,
		eAutoPlayFailed, eBoardOverResumed }
	
	protected GL10 gl = null;

	public GameState State = GameState.eInitializeBoard;
	long dwLastOverlayTick = 0;

	enum DisplayMode { SHOOTONLY, NORMAL, CUESPIN, CUETILT, NONE };

	protected int textureIDs[] = new int[6];
	
	public boolean slowMotion = false;
	public int nPickedCoin;

	public int nStrokeCollCoin = -1;
	public boolean bStroke = false;

	long shotBeginTick, shotLastTick;
	int shotWaitMax;
	boolean shotTimedOut;

	protected int trajFrames;
	protected FloatBuffer trajPts1, trajPts2;

	DisplayMode displayMode;
	boolean birdsEyeView;
	boolean showBirdsEyeViewBtn;
	boolean isZooming;
	boolean onlineIconDisplayed;

	public Carrom3DRenderer renderer;

	HUDObject chatIcon;
	HUDObject onlineIconBtn, aimingBar;
	HUDObject zoomInBtn, zoomInBtnSel, brightnessBtn;
	HUDObject birdsEyeViewBtn, birdsEyeViewBtnSel;
	HUDObject cueSpinBtn, cueSpinBtnSel, cueTiltBtn, cueTiltBtnSel;
	HUDObject shootBtn;

	HUDObject slowMotionBtn, slowMotionBtnSel;
	HUDObject panModeImage;
	HUDObject highlightedHUD;
	boolean isHUDHighlighted;

	boolean displayShowMotionButton;
    
    float vertsHUD[];
    float texCoordsHUD[];
    short facesHUD[];
    
    FloatBuffer vertsHUDBuf;
    FloatBuffer texCoordsHUDBuf;
    ShortBuffer facesHUDBuf;
	
	/**
	 * Builds every visible HUD button into one shared quad list and draws it in a single call.
	 * Each quad takes 8 floats (4 corners of x,y). The order of the blocks below fixes each
	 * button's quad slot, so vertsHUD and texCoordsHUD must hold 8 floats for every button that
	 * can be on at once.
	 */
	void RenderOverlays(long ticks) {
		float sc = renderer.fContentScaleFactor;
		float defBtnScale = 32.0f * sc;
		
		boolean showChatIcon = networkPlay && (gsvrClient != null) && (gsvrClient.virtualBoard != null) &&
			((Settings.eOnlineChat == Settings.OnlineChat.所有) || (Settings.eOnlineChat == Settings.OnlineChat.私人));
		
		if(showChatIcon) {
			// The chat icon sits just under the right score panel, or 5 scaled pixels from the top
			// when there is no panel.
			float chatIconTop = sc * 5.0f + (ScorePanelRight != null ? ScorePanelRight.getHeight() : 0);
			chatIcon.SetPosBottomUp(renderer.clientWidth - chatIcon.width, renderer.clientHeight - chatIconTop - defBtnScale, defBtnScale, defBtnScale);

			float texU;

			// Flash the chat icon while there are unread messages
			if((gsvrClient.chatMsgCount > gsvrClient.chatIconFlashCnt) && ((ticks - dwLastOverlayTick) > 500)) {
				texU = 0.7525f;
			} else {
				texU = 0.5025f;
			}
			chatIcon.SetTexCoordsTopDown(texU, 0.8775f, 0.245f, 0.12f);
		}
		
		float verts[] = vertsHUD;
		float texCoords[] = texCoordsHUD;
    	int index = 0;
    	
    	if(Settings.showZoomButton) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = isZooming ? zoomInBtnSel.verts[i] : zoomInBtn.verts[i];
				texCoords[index+i] = isZooming ? zoomInBtnSel.texCoords[i] : zoomInBtn.texCoords[i];
			}

	    	index += 8;
    	}
    	
		for (int i = 0; i < 8; i++) {
			verts[index+i] = brightnessBtn.verts[i];
			texCoords[index+i] = brightnessBtn.texCoords[i];
		}

    	index += 8;
    	
    	if(showBirdsEyeViewBtn) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = birdsEyeView ? birdsEyeViewBtnSel.verts[i] : birdsEyeViewBtn.verts[i];
				texCoords[index+i] = birdsEyeView ? birdsEyeViewBtnSel.texCoords[i] : birdsEyeViewBtn.texCoords[i];
			}

	    	index += 8;
    	}

    	if(displayMode != DisplayMode.NONE) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = shootBtn.verts[i];
				texCoords[index+i] = shootBtn.texCoords[i];
			}

			index += 8;
    	}
		
		if((displayMode != DisplayMode.NONE) && (displayMode != DisplayMode.SHOOTONLY)) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = (displayMode == DisplayMode.CUESPIN) ? cueSpinBtnSel.verts[i] : cueSpinBtn.verts[i];
				texCoords[index+i] = (displayMode == DisplayMode.CUESPIN) ? cueSpinBtnSel.texCoords[i] : cueSpinBtn.texCoords[i];
			}

			index += 8;

			for (int i = 0; i < 8; i++) {
				verts[index+i] = (displayMode == DisplayMode.CUETILT) ? cueTiltBtnSel.verts[i] : cueTiltBtn.verts[i];
				texCoords[index+i] = (displayMode == DisplayMode.CUETILT) ? cueTiltBtnSel.texCoords[i] : cueTiltBtn.texCoords[i];
			}

	    	index += 8;
		}

    	if(onlineIconDisplayed) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = onlineIconBtn.verts[i];
				texCoords[index+i] = onlineIconBtn.texCoords[i];
			}

			index += 8;
    	}
    	
    	if(birdsEyeView && (State == GameState.eShootStriker)) {
            for(int i = 0; i < 8; i++) {
            	verts[index+i] = aimingBar.verts[i];
            	texCoords[index+i] = aimingBar.texCoords[i];
            }
         	
        	index += 8;
    	}
    	
    	if(showChatIcon) {
            for(int i = 0; i < 8; i++) {
            	verts[index+i] = chatIcon.verts[i];
            	texCoords[index+i] = chatIcon.texCoords[i];
            }
         	
        	index += 8;
    	}

		if(displayShowMotionButton) {
			for (int i = 0; i < 8; i++) {
				verts[index+i] = slowMotion ? slowMotionBtnSel.verts[i] : slowMotionBtn.verts[i];
				texCoords[index+i] = slowMotion ? slowMotionBtnSel.texCoords[i] : slowMotionBtn.texCoords[i];
			}

			index += 8;
		}

	   	if(renderer.panModeEnabled) {
            for(int i = 0; i < 8; i++) {
            	verts[index+i] = panModeImage.verts[i];
            	texCoords[index+i] = panModeImage.texCoords[i];
            }
         	
        	index += 8;
    	}

        // index only ever grows by 8, so nVerts is a multiple of 8 and the division below is
        // exact.
        int nVerts = index;

        // Two triangles per quad
        int nQuads = nVerts / 8;
        
        short faces[] = facesHUD;
              
        // Quad y uses vertices 4y..4y+3 split into triangles (0,1,2) and (2,1,3). For y = 1 that
        // gives 4,5,6,6,5,7.
        for (int y = 0; y < nQuads; y++) {
        	faces[6*y] = (short)(4*y);
        	faces[6*y+4] = faces[6*y+1] = (short)(4*y+1);
        	faces[6*y+3] = faces[6*y+2] = (short)(4*y+2);
        	faces[6*y+5] = (short)(4*y+3);
        }
        
        vertsHUDBuf.rewind();
		// The whole arrays are copied, including stale slots past nVerts. Only the first nQuads*6
		// indices are drawn, so those slots are never read.
		vertsHUDBuf.put(vertsHUD, 0, vertsHUD.length);
		vertsHUDBuf.rewind();
    	
        texCoordsHUDBuf.rewind();
		texCoordsHUDBuf.put(texCoordsHUD, 0, texCoordsHUD.length);
		texCoordsHUDBuf.rewind();

        facesHUDBuf.rewind();
        facesHUDBuf.put(faces, 0, faces.length);
        facesHUDBuf.rewind();
        
        if(Settings.usingGLES2) {
        	GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[2]);

			GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
			GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0.0f, 0.0f);

			// Unbinding the array and element buffers makes the pointer calls below read from the
			// client-side buffers rather than from a bound buffer object.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertsHUDBuf);
			GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordsHUDBuf);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, nQuads * 6, GLES20.GL_UNSIGNED_SHORT, facesHUDBuf);

			// The highlight pass reuses the same three buffers, so it must come after the main
			// draw has used them. Its additive blend (ONE, ONE) brightens the selected button over
			// the normal pass.
			if(isHUDHighlighted) {
				short hlFaces[] = new short[] { 0, 1, 2, 2, 1, 3 };

				vertsHUDBuf.rewind();
				vertsHUDBuf.put(highlightedHUD.verts, 0, highlightedHUD.verts.length);
				vertsHUDBuf.rewind();

				texCoordsHUDBuf.rewind();
				texCoordsHUDBuf.put(highlightedHUD.texCoords, 0, highlightedHUD.texCoords.length);
				texCoordsHUDBuf.rewind();

				facesHUDBuf.rewind();
				facesHUDBuf.put(hlFaces, 0, hlFaces.length);
				facesHUDBuf.rewind();

	        	GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertsHUDBuf);
	        	GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordsHUDBuf);

				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, facesHUDBuf);
			}
			
	        // Blend is switched off again so that later scene drawing is not alpha-blended.
	        GLES20.glDisable(GLES20.GL_BLEND);
        } else {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertsHUDBuf);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsHUDBuf);
	        
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[2]);
	        
	        // The texture matrix is reset so the HUD texture coordinates are used as given.
	        gl.glLoadIdentity();
	        gl.glMatrixMode(GL10.GL_TEXTURE);
	        gl.glLoadIdentity();
	        gl.glTranslatef(0, 0, 0);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);

	        gl.glDrawElements(GL10.GL_TRIANGLES, nQuads * 6, GL10.GL_UNSIGNED_SHORT, facesHUDBuf);
	        
			if(isHUDHighlighted) {
				short hlFaces[] = new short[] { 0, 1, 2, 2, 1, 3 };

				vertsHUDBuf.rewind();
				vertsHUDBuf.put(highlightedHUD.verts, 0, highlightedHUD.verts.length);
				vertsHUDBuf.rewind();

				texCoordsHUDBuf.rewind();
				texCoordsHUDBuf.put(highlightedHUD.texCoords, 0, highlightedHUD.texCoords.length);
				texCoordsHUDBuf.rewind();

				facesHUDBuf.rewind();
				facesHUDBuf.put(hlFaces, 0, hlFaces.length);
				facesHUDBuf.rewind();

				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertsHUDBuf);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsHUDBuf);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
				gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 768);
				gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, facesHUDBuf);
				// The texture environment is set back to MODULATE, which is the mode the other
				// drawing in this class relies on.
				gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			}

			gl.glDisable(GL10.GL_BLEND);
        }
        
    	if((ticks - dwLastOverlayTick) > 1000)
    		dwLastOverlayTick = ticks;
    	
		// This is refreshed every frame from the current content scale.
		LeftBtnsHeight = (int)(40.0f * renderer.fContentScaleFactor);
	}
	
	/**
	 * Draws the aim line for the picked coin while a stroke is set up. trajPts1 must hold
	 * trajFrames + 1 points of 3 floats each. trajPts2 holds the 2-point line for the struck coin.
	 */
	void RenderTrajectory() {
		int coinIdx = nPickedCoin;
		
		if(bStroke && (coinIdx != -1) && (trajFrames > 0)) {
			if(Settings.usingGLES2) {
				GLES20.glLineWidth(2.0f);

				GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 0.0f, 0.0f, 0.0f, 0.0f);
				GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0.8f, 0.8f, 0.8f, 1.0f);

				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

				GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, trajPts1);

				// The line is untextured, so the texture coordinate attribute is disabled for
				// these draws and re-enabled afterwards for the textured scene.
				GLES20.glDisableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
				GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, trajFrames + 1);

				if ((Settings.eCollisionVector != Settings.CollisionVector.CueOnly) && (nStrokeCollCoin != -1)) {
					GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0.9f, 0.8f, 0.1f, 1.0f);

					GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, trajPts2);
					GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 2);
				}

				GLES20.glEnableVertexAttribArray(Shaders.sceneShader.textureCoordAttribute);
				// color2 is cleared so the shaded geometry drawn next is not tinted with the line
				// colour.
				GLES20.glUniform4f(Shaders.sceneShader.color2Uniform, 0.0f, 0.0f, 0.0f, 0.0f);
			} else {
				gl.glLineWidth(2.0f);
				gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_FASTEST);
				gl.glColor4f(0.8f, 0.8f, 0.8f, 1.0f);

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, trajPts1);
				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, trajFrames + 1);
				gl.glEnable(GL10.GL_TEXTURE_2D);

				if ((Settings.eCollisionVector != Settings.CollisionVector.CueOnly) && (nStrokeCollCoin != -1)) {
					gl.glColor4f(0.9f, 0.8f, 0.1f, 1.0f);

					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, trajPts2);
					gl.glDisable(GL10.GL_TEXTURE_2D);
					gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
					gl.glEnable(GL10.GL_TEXTURE_2D);
				}

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}
	
	/**
	 * True only while a server board exists and its status is not Waiting, BoardAbandoned or
	 * Unknown.
	 */
	boolean IsPlayingNetworkOpponent() {
		return networkPlay && (gsvrClient != null) && (gsvrClient.virtualBoard != null) &&
				(gsvrClient.virtualBoard.status != GameServerClient.BoardStatus.Waiting) &&
				(gsvrClient.virtualBoard.status != GameServerClient.BoardStatus.BoardAbandoned) &&
				(gsvrClient.virtualBoard.status != GameServerClient.BoardStatus.Unknown);
	}	
	
	/**
	 * Runs the per-shot countdown. It does work at most once a second. shotBeginTick == 0 means
	 * the clock has not started yet. Passing show = false stops the clock and sends -1.
	 */
	void UpdateShotClock(long curTick, boolean show) {
		boolean update = false;
		int val = -1;
		
		if(show) {
			if((curTick - shotLastTick) >= 1000) {
				if(shotBeginTick == 0)
					shotBeginTick = curTick;
				
				shotLastTick = curTick;

				// Whole seconds elapsed since the shot began.
				int l = (int)(curTick - shotBeginTick) / 1000;

				// Nothing is shown for the first 20 seconds. After that the value sent is the
				// seconds left. For example, with shotWaitMax = 30 and l = 25, it sends 5.
				if(l >= 20) {
					update = true;
					val = shotWaitMax - l;
					
					// When time runs out the striker is shot automatically. val becomes -1, so the
					// alert target receives the same value as when the clock is hidden.
					if(val <= 0) {
						val = -1;
						shotTimedOut = true;
						
						nPickedCoin = GetStrikerIndex();
						
						SetState(GameState.eBeginStroke);
						PlaySound(101, 100);
					}
				}
			}
		} else {
			update = true;
			shotBeginTick = 0;
		}

		if (update) {
			// This message goes to alertHandler with what = 12 and the remaining seconds in arg1.
			// Any exception from sending it is ignored, so a missing handler only drops the
			// update.
			Message msg = Message.obtain();
	
			if(msg != null) {
				try {
					msg.what = 12;
					msg.arg1 = val;
			
					msg.setTarget(alertHandler);
					msg.sendToTarget();
				} catch (Exception e) {
				}
			}
		}
	}
	
	void NotifyChatAvailability() {
		// Only acts once the client has a player id (myPlayerID >= 0). Chat is on for 所有, or for
		// 私人 only when the game was joined privately.
		if(networkPlay && (gsvrClient != null) && (gsvrClient.myPlayerID >= 0)) {
			boolean enable = false;
			
			if((Settings.eOnlineChat == Settings.OnlineChat.所有)
				|| (GameSelection.joinPvt && (Settings.eOnlineChat == Settings.OnlineChat.私人))) {
				enable = true;
			}
			
			gsvrClient.EnableChat(enable);
		}
	}
}
