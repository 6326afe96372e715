package com.classic.Pool;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;

public abstract class GameBoard {	
	protected static GameServerClient gsvrClient = null;
	public static boolean networkPlay = true;
	enum NetWaitState {UNKNOWN, WAIT_FOR_OPPONENT, OPPONENT_JOINED};
	protected static NetWaitState netWaitState = NetWaitState.UNKNOWN;
	public static Handler alertHandler = null;
	public static SoundManager spMgr = null;
	
	protected GL10 gl = null;
			
	enum GameState {eInitializeBoard,
		eAssignNextPlayer,
		eArrangeForOpeningShot,
		ePositionStriker,
		eShootStriker,
		eBeginStroke,
		eStrokeStarted,
		eStrokeFinished,
		eContinueBoard,
		eBoardOver,
		eNextBoard,
		eGameOver,
		eNextGame,
		eReplayMode,
		ePositionCoin,
		eMarshalCoin,
		eAwaitingUserInput,
		eUpdateScores,
		eNetworkPlayerActive,
		eAutoPlayQuery,
		eAutoPlayDisplayPoints,
		eAutoPlayBegin,
		eAutoPlayDoneComputing,
		eAutoPlayDoneMarshaling,
		eAutoPlayAnimateStroke,
		eAutoPlayFailed,
		eBoardOverResumed}	
	public GameState State = GameState.eInitializeBoard;

	public Team[] arrTeams = new Team[3];
	protected int nCurPlayer = -1;
	protected boolean lastNetworkPlayer = false;
	long dwLastTick = 0;
	int dwSlowMotionFPS = 10;
	int dwNormalFPS = 45;
	int dwCurrentFPS = dwNormalFPS;
	
	protected int textureIDs[] = new int[6];
	
	public int MAXCOINS = 0;
	public Coin[] aCoins = new Coin[24];
	public Coin[] aCoinsHistorical = new Coin[24];
	public Vector2f autoPlayStrikerPos = new Vector2f();
	public Vector2f autoPlayStrokeVec = new Vector2f();
	public int autoPlayPointCount = 0;
	
	public boolean slowMotion = false;
	public float tc;		//Time Coefficient - used in slow-motion replays
	
	public Vector2f strokePt = new Vector2f(-1,-1);
	public Vector2f strokePtHistorical = new Vector2f(-1,-1);
	public boolean bStroke = false;
	
	protected int boardOverType = 0;
	float power;
	
	public boolean bOpeningShot;
	public float initOpeningShotAngle;
	public int nPickedCoin;
	public int nPickedCoinHistorical;
	
	boolean shotTimedOut;
	protected Settings.CollisionVector lastShotAimingLine;
	protected Quad playerIndicator;
	protected Quad reposIndicator;
	protected float reposIndRot;
	public int nMarshalCnt;
	public GameState exitState;
	public boolean optimumViewInitialized;
	protected boolean netSyncOpeningShot;
	protected boolean netSyncPositionOrShoot;
	protected String rackConfig;
	
	void Render(long dwCurrentTick)
	{
		int stkrIdx;
		
		// Settings changed elsewhere are applied here, on the render thread. The flag is cleared
		// only after the HUDs are rebuilt.
		if(Settings.settingsModified) {
			ApplyModifiedSettings();
			InitHUDs();
			Settings.settingsModified = false;
		}
		if(Settings.notifyChatAvailability) {
			NotifyChatAvailability();
			Settings.notifyChatAvailability = false;
		}
		// tc is 0.2 during slow-motion replay and 1.0 otherwise, so motion runs at one fifth speed
		// in replays.
		tc = (slowMotion) ? 0.2f : 1.0f;
		RenderMainElements();
		stkrIdx = GetStrikerIndex();

		if(Settings.usingGLES2) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureIDs[2]);			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			if((stkrIdx>=0) && (aCoins[stkrIdx].eActive == Coin.Status.RePosition)) {
				float sc = aCoins[stkrIdx].GetRadius() * 2.0f;			
				Shaders.pushModelView();
				MatrixF.translateM(Shaders.mvMatrix.f, aCoins[stkrIdx].pos.x, 
					aCoins[stkrIdx].boardBaseY + aCoins[stkrIdx].centerOffset, 
					aCoins[stkrIdx].pos.y);
				MatrixF.scaleM(Shaders.mvMatrix.f, sc, sc, sc);
				Matrix.rotateM(Shaders.mvMatrix.f, 0, reposIndRot, 0.0f, 1.0f, 0.0f);
				// The reposition indicator turns 1 degree per frame and wraps at 360 so the angle
				// stays bounded.
				reposIndRot += 1.0f;
				reposIndRot %= 360.0f;
				// The texture transform takes (scaleX, scaleY, offsetX, offsetY), the same
				// sub-rectangle the GL10 branch sets with translate and scale.
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.48f, 0.24f, 0.51f, 0.005f);
				Shaders.SetSceneMatrixUniforms();
				reposIndicator.RenderES2(0, false);
				Shaders.popModelView();
		    }
			if(playerIndicator != null) {
				Shaders.SetSceneMatrixUniforms();				
				GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.25f, 0.125f, 0.25f, 0.25f);
				playerIndicator.RenderES2(0, false);
			}
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D,textureIDs[2]);
			if((stkrIdx>=0) && (aCoins[stkrIdx].eActive == Coin.Status.RePosition)) {
				float sc = aCoins[stkrIdx].GetRadius() * 2.0f;
				gl.glPushMatrix();
				gl.glTranslatef(aCoins[stkrIdx].pos.x, 
					aCoins[stkrIdx].boardBaseY + aCoins[stkrIdx].centerOffset, 
					aCoins[stkrIdx].pos.y);
				gl.glScalef(sc, sc, sc);		
				gl.glRotatef(reposIndRot,0,1,0);
				reposIndRot += 1.0f;
				reposIndRot %= 360.0f;		
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.51f, 0.005f, 0.0f);
				gl.glScalef(0.48f, 0.24f, 1.0f);
				reposIndicator.Render(gl, 0, false);
				// The texture matrix is reset and the mode is put back to MODELVIEW so later draws
				// are not affected by the sub-rectangle.
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.0f, 0.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glPopMatrix();
		    }
			
			if(playerIndicator != null) {
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glLoadIdentity();
				gl.glTranslatef(0.25f, 0.25f, 0.0f);
				gl.glScalef(0.25f, 0.125f, 1.0f);
				playerIndicator.Render(gl, 0, false);
				gl.glLoadIdentity();
				gl.glTranslatef(0.0f, 0.0f, 0.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);				
			}
		}

		// While coins are being marshalled, only the marshalling is drawn. Trajectory, coin
		// updates, server polling and the state machine are all skipped for that frame.
		if(nMarshalCnt > 0) {
			//draw marshalled coins
			MarshalCoins(exitState);
		}
		else {
			//State specific render routines
			if(Settings.eCollisionVector != Settings.CollisionVector.无) {
				RenderTrajectory();
			}
			UpdateCoins(dwCurrentTick);
			// Outside a network game, the server is only peeked to show how many online boards are
			// open. When polling is turned off, the client is closed and the icon is reset to 0.
			if(!networkPlay) {
				if(GameSelection.AllowNetworkPlay() && Settings.pollOnlinePlayers) {
					if(gsvrClient == null) gsvrClient = new GameServerClient(0);
					if(gsvrClient.okToPollOnlinePlayers(Settings.pollInterval)) {
						gsvrClient.PeekAvailableBoards(GetGameSvrBoardType());
						ShowOnlineIcon(gsvrClient.boardsAvailable);
					}
				}
				else {
					if(gsvrClient != null) {
						ShowOnlineIcon(0);
						gsvrClient.Close(true);
						gsvrClient = null;
					}
				}
			}
			switch(State) {
				case ePositionStriker:
					if (GameSelection.opponent == GameSelection.Opponent.网络)
						UpdateShotClock(dwCurrentTick,true);
					break;
				case eShootStriker:
					if (GameSelection.opponent == GameSelection.Opponent.网络)
						UpdateShotClock(dwCurrentTick,true);
					CalculateTrajectory();
					break;
								
				case eBeginStroke:
					if(ConfirmBeginStroke()) {
						netSyncOpeningShot = netSyncPositionOrShoot = false;
						if(State != GameState.eReplayMode) {
							CopyCoinArray(aCoins,aCoinsHistorical,MAXCOINS);
							strokePtHistorical = strokePt;
							nPickedCoinHistorical = nPickedCoin;
						}

						lastShotAimingLine = getCollVec();
						if(networkPlay && gsvrClient != null) {
							gsvrClient.PositionAndShootStriker(
									aCoins[nPickedCoin].pos.x, 
									aCoins[nPickedCoin].pos.y,
									strokePt.x - aCoins[nPickedCoin].pos.x, 
									strokePt.y - aCoins[nPickedCoin].pos.y,
									initOpeningShotAngle, 
									shotTimedOut ? -1.0f : 1.0f,
									getCueSpinAndTilt(), GetCalledObjects(), true);
						}
						// Snapshots (coins, stroke point, picked coin) are taken before the shot
						// starts so a replay can restore them; in replay mode they are left alone
						// so the replay keeps showing the original stroke.
						BeginStroke();
					}
					break;
				case eStrokeFinished:
					dwCurrentFPS = dwNormalFPS;
					// Stroke analysis waits until more than 1000 ticks have passed since
					// dwLastTick, which lets the coins settle on screen first.
					if (dwCurrentTick - dwLastTick > 1000)
					{
						AnalyzeStrokeOutcome();
						if(networkPlay && gsvrClient != null) {
							gsvrClient.ResumeThread();
							gsvrClient.StrokeCompleted();
						}
					}
					break;

				case eBoardOver:
				case eGameOver:
				case eBoardOverResumed:
				{
					UpdateScorePanel();
					boolean gameOver = (State == GameState.eGameOver);
					int sleepTime = 2000;
					if(State == GameState.eBoardOverResumed)
						sleepTime = 500;
					// The state switches to eAwaitingUserInput before the sleep, so the next frame
					// does not post the board-over message a second time. This sleep blocks the
					// render thread for 2 s, or 0.5 s when resuming.
					SetState(GameState.eAwaitingUserInput);
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {}
					Message msg = Message.obtain();
					if (msg != null) {
						// what=6 reports game over and what=4 reports board over to alertHandler.
						// arg1 carries boardOverType.
						int what = gameOver ? 6 : 4;
						try {
							msg.what = what;
							msg.obj = this;
							msg.arg1 = boardOverType;
							msg.setTarget(alertHandler);
							msg.sendToTarget();
						} catch(Exception err) {}
					}
					break;
				}

				case eReplayMode:
					if (dwCurrentTick - dwLastTick > 1000)
					{
						dwCurrentFPS = dwSlowMotionFPS;
						BeginStroke();
					}
					break;
				case ePositionCoin:
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
					ReturnDuesToBoard();
					break;
				case eUpdateScores:
					SetState(UpdateScores());
					break;
				case eNetworkPlayerActive:
						//check for reposition, stroke started etc....
					if(networkPlay) {						
						if(gsvrClient == null) {
							gsvrClient = new GameServerClient(500);
						}
						// A polling interval of 0 means the client thread is idle. Setting it to
						// 500 and notifying the queue wakes the thread up for the active network
						// player.
						if(gsvrClient.threadPollingInterval == 0) {
							gsvrClient.threadPollingInterval = 500;
							gsvrClient.NotifyQueue();
						}
						if(gsvrClient.syncState != GameServerClient.SyncState.FailedToJoin && 
								gsvrClient.syncState != GameServerClient.SyncState.NotJoined) {
							//if all is well continue sync'ering....
							if(gsvrClient.virtualBoard != null && gsvrClient.myPlayerID >= 0) {
								String s;
								if(!optimumViewInitialized) {
									initOptimumView(gsvrClient.myPlayerID);
									ChooseDisplayView();
								}
								switch(gsvrClient.virtualBoard.status) {
								case CompletedStroke:
								case Resigned:								
									// A finished or resigned board only ends play if this client
									// got past the initial wait state. Stats and the end message
									// then depend on whether this was an unplayed opening of a
									// first game.
									if(netWaitState != NetWaitState.UNKNOWN) {
										UpdateCashValue(0, false, true);
										boolean notTheFirstGame = arrTeams[0].framesWon > 0 || 
												arrTeams[1].framesWon > 0;
										EndNetworkPlay();
										SetDefaultNextPlayerState();
										if(!bOpeningShot || !notTheFirstGame) {
											GameSelection.UpdateStats(1, 0, 0);
											alertHandler.sendEmptyMessage(1);
										}
										else {
											Message msg = Message.obtain();
											if (msg != null) {
												try {
													msg.what = 1;
													msg.arg1 = 1;
													msg.setTarget(alertHandler);
													msg.sendToTarget();
												} catch(Exception err) {}
											}
										}
									}
									break;
								case WaitingForOpponent:									
									if(netWaitState == NetWaitState.UNKNOWN) {
										s = String.format("您的玩家ID是 [%s]\n\n正在等待对手加入...", 
												   gsvrClient.virtualBoard.players[gsvrClient.myPlayerID].name);
										SetStatusMsg(s, 0);
										netWaitState = NetWaitState.WAIT_FOR_OPPONENT;
										SetScorePanelText("正在等待网络的对手...", "", -1, -1);
										UpdateShotClock(-1,false);
									}
									break;
										
								case Started:
									if(netWaitState == NetWaitState.UNKNOWN && 
											gsvrClient.myPlayerID == 1) {
										try {
											s = String.format("您的玩家ID是 [%s]\n\n你的网络对手玩家ID [%s]", 
												   gsvrClient.virtualBoard.players[1].name,
												   gsvrClient.virtualBoard.players[0].name);
											SetStatusMsg(s, 0);
										}
										catch(Exception err) {}
										SyncRackConfig(gsvrClient.virtualBoard.rackConfig);
										UpdateScorePanel();
										netWaitState = NetWaitState.OPPONENT_JOINED;
										NotifyChatAvailability();
									}
									else if(netWaitState == NetWaitState.WAIT_FOR_OPPONENT) {
										try {
											netWaitState = NetWaitState.OPPONENT_JOINED;
											s = String.format("%s 已加入您的网络对手球局", 
												   gsvrClient.virtualBoard.players[1].name);
											SetStatusMsg(s, 0);
											PlaySound(100, 100);
											UpdateScorePanel();
											NotifyChatAvailability();
										}
										catch(Exception err) {}
									}
									// The local player takes the turn once, when the server's
									// current player matches this client's ID. The
									// lastNetworkPlayer flag stops this from being repeated every
									// frame.
									if(!lastNetworkPlayer) {
										if(gsvrClient.myPlayerID == nCurPlayer) {
											SetDefaultNextPlayerState();
											lastNetworkPlayer = true;
										}
										else if(bOpeningShot && gsvrClient.virtualBoard.strokeCount == 0 && 
												initOpeningShotAngle != gsvrClient.virtualBoard.openingAngleOffset &&
												gsvrClient.virtualBoard.openingAngleOffset != 36000.0f) {
											//replay opening arrangement
											initOpeningShotAngle = gsvrClient.virtualBoard.openingAngleOffset;
											ArrangeForOpeningShot();
										}										
									}
									UpdateCalledObjects(gsvrClient.virtualBoard.calledObjects);									
									break;
								case Repositioning:
									if(gsvrClient.virtualBoard.strokeCount == 0 && bOpeningShot && 
											initOpeningShotAngle != gsvrClient.virtualBoard.openingAngleOffset) {
										//replay opening arrangement
										initOpeningShotAngle = gsvrClient.virtualBoard.openingAngleOffset;
										ArrangeForOpeningShot();
									}
									if(gsvrClient.virtualBoard.curPlayerID == nCurPlayer && 
											gsvrClient.myPlayerID != nCurPlayer) {
										nPickedCoin = GetStrikerIndex();
										aCoins[nPickedCoin].pos.x = gsvrClient.virtualBoard.strikerPos.x;
										aCoins[nPickedCoin].pos.y = gsvrClient.virtualBoard.strikerPos.y;
										setCueSpinAndTilt(gsvrClient.virtualBoard.cueSpin);
										if(gsvrClient.virtualBoard.strokePower > 0) {
											aCoins[nPickedCoin].eActive = Coin.Status.Active;
											bStroke = true;
											strokePt.x = aCoins[nPickedCoin].pos.x + gsvrClient.virtualBoard.strokeDir.x * gsvrClient.virtualBoard.strokePower;
											strokePt.y = aCoins[nPickedCoin].pos.y + gsvrClient.virtualBoard.strokeDir.y * gsvrClient.virtualBoard.strokePower;
											CalculateTrajectory();
										}
										else
											bStroke = false;
									}
									UpdateCalledObjects(gsvrClient.virtualBoard.calledObjects);
									break;
								case Started2:
									if(gsvrClient.virtualBoard.curPlayerID == nCurPlayer && 
											gsvrClient.myPlayerID != nCurPlayer &&
											gsvrClient.runningStrokeCount < gsvrClient.virtualBoard.strokeCount) {
										//Stroke data available...so sync stroke
										gsvrClient.runningStrokeCount = gsvrClient.virtualBoard.strokeCount;
										if(gsvrClient.virtualBoard.strokeCount == 0 && bOpeningShot && 
												initOpeningShotAngle != gsvrClient.virtualBoard.openingAngleOffset) {
											//replay opening arrangement
											initOpeningShotAngle = gsvrClient.virtualBoard.openingAngleOffset;
											ArrangeForOpeningShot();
										}
										nPickedCoin = GetStrikerIndex();
										aCoins[nPickedCoin].eActive = Coin.Status.Active;
										aCoins[nPickedCoin].pos.x = gsvrClient.virtualBoard.strikerPos.x;
										aCoins[nPickedCoin].pos.y = gsvrClient.virtualBoard.strikerPos.y;
										setCueSpinAndTilt(gsvrClient.virtualBoard.cueSpin);
										UpdateCalledObjects(gsvrClient.virtualBoard.calledObjects);
										float pow = gsvrClient.virtualBoard.strokePower;
										// The sender encodes a time-out as negative power. The
										// magnitude is still used to rebuild the stroke point,
										// e.g. power -3 with direction (1,0) from x=10 gives x=13.
										if(pow < 0) {	//negative value implies clock time-out!!!
											shotTimedOut = true;
											pow = -pow;
										}
										strokePt.x = aCoins[nPickedCoin].pos.x + gsvrClient.virtualBoard.strokeDir.x * 
											pow;
										strokePt.y = aCoins[nPickedCoin].pos.y + gsvrClient.virtualBoard.strokeDir.y *
											pow;
										//synchronize coins before and after stroke
										CopyCoinArray(aCoins, aCoinsHistorical, MAXCOINS);
										strokePtHistorical.CopyOf(strokePt);
										nPickedCoinHistorical = nPickedCoin;
										BeginStroke();
									}

									// Once every player has finished the stroke, the player who
									// shot hands the turn over. okToSendRequest(1000) limits this
									// to one request per interval, and lastNetworkPlayer is
									// cleared so it is sent once.
									if(lastNetworkPlayer &&	gsvrClient.virtualBoard.HasStrokeCompletedForAll()) {
										if(gsvrClient.okToSendRequest(1000)) {
											lastNetworkPlayer = false;
											gsvrClient.SetNextPlayer(nCurPlayer);
										}
									}
									break;
								default:
									break;
								}
							}
						}
						else {	//not joined yet or failed to join
							// Clearing this flag means the view is chosen again for this player's
							// ID after a join attempt succeeds.
							optimumViewInitialized = false;
							gsvrClient.JoinVirtualBoard(GameSelection.joinPvt ? GameSelection.privateBoardId : "", 
								GetGameSvrBoardType(), GameSelection.yourName, rackConfig);
						}
					}
					break;

				case eAutoPlayQuery:
				case eAutoPlayBegin:
					// The autoplayer stroke is computed only while no points are pending. If
					// ComputeAutoplayerStroke leaves autoPlayPointCount at 0, the state moves to
					// eAutoPlayFailed.
					if(autoPlayPointCount == 0) {
						NotifyAIThinking();
						Vector2f[] pts = new Vector2f[2];
						boolean bAutoPlayerStrokeFound = ComputeAutoplayerStroke(pts);
						if(bAutoPlayerStrokeFound) {
							//Initiate currentStroke Coin and Stroke....
							autoPlayStrikerPos = pts[0];
							autoPlayStrokeVec = pts[1];
						}
					}
					if(autoPlayPointCount != 0) {
						if(State == GameState.eAutoPlayBegin) {
							nPickedCoin = GetStrikerIndex();
							SetState(GameState.eAutoPlayDoneComputing);
							dwLastTick = dwCurrentTick;
						}
						else
							SetState(GameState.eAutoPlayDisplayPoints);
					}
					else
						SetState(GameState.eAutoPlayFailed);
					break;

				case eAutoPlayDoneComputing:
					if(dwCurrentTick - dwLastTick > 1000) {
						NotifyAIDoneThinking();
						AddMarshalCoin(nPickedCoin, autoPlayStrikerPos.x, autoPlayStrikerPos.y, 
								Coin.Status.Active);
						SetState(GameState.eAutoPlayAnimateStroke);
					}
					break;

				case eAutoPlayAnimateStroke:
					//Auto-Stroke Proceseed.......
					strokePt = autoPlayStrikerPos.add(autoPlayStrokeVec.mul(power/20));
					bStroke = true;
					CalculateTrajectory();
					float steps = 0.4f;	//50 frames
					power += steps;
					if (power > 20) {
						power = 0;
						CopyCoinArray(aCoins,aCoinsHistorical,MAXCOINS);
						strokePtHistorical.CopyOf(strokePt);
						nPickedCoinHistorical = nPickedCoin;
						BeginStroke();
						autoPlayPointCount = 0;
					}
					break;

				case eAutoPlayFailed:
					OnAutoPlayFailed();
					break;
				default:
					break;
			}
		}
		
		RenderRemainingElements();		//another over-ridable render call
		if(networkPlay && gsvrClient != null) {
			if(gsvrClient.chatMsgCount > gsvrClient.chatToastCnt) {
				//have new chat message
				gsvrClient.chatToastCnt = gsvrClient.chatMsgCount;
				ShowChatMessage(gsvrClient.GetLastChatMsg());
			}
		}
	}
	
	protected void RenderRemainingElements() {} //over-ridable in sub-class
	protected boolean ConfirmBeginStroke() { return true; } 
	protected void CallSafety() {}
	
	protected void NominateBall() {}
	
	/**
	 * By default a failed autoplay falls back to manual striker positioning.
	 */
	void OnAutoPlayFailed() {
		SetState(GameState.ePositionStriker);
	}
	
	/**
	 * Sound errors are swallowed so that playback problems never interrupt rendering.
	 */
	void PlaySound(int sound, int vol) {
		if(Settings.enableSounds && spMgr != null) {
			try {
				spMgr.playSound(sound, vol);
			}
			catch(Exception err) {}
		}
	}
}
