/*
 * Plays a one-pocket variant on top of the regular eight-ball game. Each side owns one of the
 * pockets with indices 4 and 5, and balls score for the side whose pocket they fall into. The
 * shooter picks a pocket during the opening shot by tapping (PickCoin, then DropCoin). The choice
 * is stored per team and copied into calledPocket each time the turn passes. Networked games
 * exchange it, packed with the aiming-line setting, through GetCalledObjects and
 * UpdateCalledObjects. AnalyzeStrokeOutcome scores each stroke, handles fouls, penalty respots and
 * the eight-point win, and ComputeAutoplayerStroke searches backwards from the owned pocket for a
 * computer stroke.
 */
package com.classic.Pool;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OnePocketPool extends PoolRegular8Ball {
	/**
	 * Identifier for this board type sent to the game server.
	 */
	@Override String GetGameSvrBoardType() {
		return "OnePocketV9";
	}
	/**
	 * After the base reset, team 0 always starts with pocket 4 and team 1 with pocket 5, and the
	 * active calledPocket is 4 whatever switchPlayers did.
	 */
	@Override boolean ResetGame(boolean bClearPoints, boolean switchPlayers) {
		boolean ret = super.ResetGame(bClearPoints, switchPlayers);
		Team team = arrTeams[0];
		team.calledPocket = calledPocket = 4;
		arrTeams[1].calledPocket = 5;
		return ret;
	}
	/**
	 * Every turn change reloads calledPocket from the new shooter's team, so code that reads
	 * calledPocket always sees the pocket of the side at the table.
	 */
	@Override void AssignNextPlayer(boolean bContinuePlayer) {
		super.AssignNextPlayer(bContinuePlayer);
		calledPocket = arrTeams[arrPlayers[nCurPlayer].nTeamIdx].calledPocket;
	}
	/**
	 * Clearing the target leaves the camera without an automatic next target after a stroke.
	 */
	@Override protected void SetNextCameraTarget() {
		nextCameraTarget.Clear();
	}
	/**
	 * tryCalledPocket is cleared first so that a stale pocket from an earlier touch cannot be
	 * committed by DropCoin.
	 */
	@Override boolean PickCoin(Vector3f rayOrigin, Vector3f rayDirection, float coinz) {
		boolean ret = false;
		tryCalledPocket = -1;
		// A pocket pick is tried only when the base class picked nothing, and only on the opening
		// shot while the cue ball is being placed or aimed.
		if((ret = super.PickCoin(rayOrigin, rayDirection, coinz)) == false) {
			if((State == GameState.ePositionStriker || State == GameState.eShootStriker) && bOpeningShot) {
				// Offline play keeps player 0 as the local player; online, the server client's id
				// decides whether this device may choose.
				int myPlayerID = 0;
				if(networkPlay != false && gsvrClient != null && gsvrClient.virtualBoard != null)
					myPlayerID = gsvrClient.myPlayerID;
				if(nCurPlayer == myPlayerID || GameSelection.opponent == GameSelection.Opponent.自己) {
					if(displayMode != DisplayMode.CUESPIN && displayMode != DisplayMode.CUETILT)
						TryPickCalledPocket(rayOrigin, rayDirection, coinz);
				}
			}
		} else
			ret = true;
		return ret;
		
	}
	/**
	 * Commits a pocket only for a tap (not a drag) that landed on pocket 4 or 5, and never while
	 * the spin or tilt controls are shown.
	 */
	@Override void DropCoin(boolean bTapped, float xp, float yp) {
		super.DropCoin(bTapped, xp, yp);
		if(tryCalledPocket == 4 || tryCalledPocket == 5) {
			if(nCurPlayer >= 0 && displayMode != DisplayMode.CUESPIN && displayMode != DisplayMode.CUETILT) {
				if(bTapped != false) {
					arrTeams[arrPlayers[nCurPlayer].nTeamIdx].calledPocket = calledPocket = tryCalledPocket;
					// The opponent's team always receives the other pocket: picking 5 gives them
					// 4, and picking 4 gives them 5.
					arrTeams[arrPlayers[1 - nCurPlayer].nTeamIdx].calledPocket = calledPocket != 4 ? 4 : 5; 
					if(networkPlay != false && gsvrClient != null && gsvrClient.virtualBoard != null) {
						gsvrClient.SetCalledObjects(GetCalledObjects());
					}
				}
			}
		}
		// Reset on every drop, so each commit needs a new PickCoin.
		tryCalledPocket = -1;
	}
	/**
	 * Inverse of GetCalledObjects. On the opening shot, a stored value of 0 decodes to -1, and
	 * anything other than 4 or 5 falls back to 4, so both teams always hold opposite pockets
	 * afterwards. Outside the opening shot, the pocket bits are ignored and only the aiming line
	 * is applied.
	 */
	@Override void UpdateCalledObjects(int calledObjects) {
		int newCalledPocket = (calledObjects >> 8) & 0xFF;
		lastShotAimingLine = Settings.CollisionVector.fromVec((calledObjects >> 16) & 0x07);
		if(bOpeningShot) {
			calledPocket = newCalledPocket > 0 ? (newCalledPocket - 1) : -1;
			if(calledPocket != 4 && calledPocket != 5)
				calledPocket = 4;
			arrTeams[arrPlayers[nCurPlayer].nTeamIdx].calledPocket = calledPocket;
			arrTeams[arrPlayers[1 - nCurPlayer].nTeamIdx].calledPocket = calledPocket == 4 ? 5 : 4;
		}
	}
	@Override protected int GetCalledObjects() {
		// Packs the aiming line into bits 16 and up and calledPocket+1 into bits 8–15. Example:
		// aiming value 2 with pocket 5 gives (2<<16)|(6<<8) = 132608, and decoding shifts 132608
		// right by 8 to 518, masks it to 6 and subtracts 1 to get 5.
		return lastShotAimingLine.getVec() << 16 | ((calledPocket + 1) << 8);
	}
	/**
	 * The texture matrix picks a region of the pointer texture per player (y offset 0.8775 for
	 * player 0, 0.7525 otherwise). The mesh is then drawn 10 units above the called pocket's table
	 * position. calledPocket must be a valid index into pockets.
	 */
	@Override protected void RenderPocketPointer() {
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		float x = 0.0025f, y = nCurPlayer == 0 ? 0.8775f : 0.7525f;
		gl.glTranslatef(x, y, 0);
		gl.glScalef(0.245f, 0.12f, 1.f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glTranslatef(pockets[calledPocket].x, 10, pockets[calledPocket].y);
		gl.glScalef(1.5f, 0.8f, 1.5f);
		gl.glDrawElements(GL10.GL_TRIANGLES, pocketPointer.numFaces * 3, GL10.GL_UNSIGNED_SHORT, pocketPointer.facesBuf);
		gl.glPopMatrix();
	}
	@Override void AnalyzeStrokeOutcome() {
		// A finished replay restores the saved ball layout and returns to the state recorded
		// before the replay, without scoring anything.
		if(bSMReplay != false) {
			bSMReplay = false;
			CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
			SetState(ReplayExitState);
		} else {
			if(shotTimedOut) {
				StringBuilder msg = new StringBuilder();
				msg.append("未能在规定的时间内执行击球.\n");
				String playerName = GetPlayerName(nCurPlayer);
				if(playerName == "你")
					msg.append("你已放弃轮到你击球权.");
				else
					msg.append(playerName + " forfeits turn.");
				SetStatusMsg(msg.toString(), 1);
				aCoins[0].SetActive(Coin.Status.RePosition);
				// On a timeout the cue ball goes in hand; ballInHand is 1 only if the timed-out
				// stroke was the break.
				ballInHand = breakingShot ? 1 : 0;
				AssignNextPlayer(false);
			} else {
				GameState nextState = GameState.eContinueBoard;
				if(bOpeningShot != false && nNumBreakShots > 0) {
					--nNumBreakShots;
				}
				boolean bCueBallSunk = aCoins[0].eActive == Coin.Status.InPocket;
				boolean bPlayAgain = false;
				StringBuilder msg = new StringBuilder();
				// These counts stay at -1 and 0 when nothing was hit, because the loop below runs
				// only when some first collision was recorded.
				int lowestActiveBall = -1, lowestPottedBall = -1, _nActiveCoins = 0, _nPottedCoins = 0;
				boolean bFoul = false;

				int CalledPocket = calledPocket;
				int OppCalledPocket = CalledPocket == 4 ? 5 : 4;
				int team = arrPlayers[nCurPlayer].nTeamIdx; // shooter's team
				int oppTeam = arrPlayers[1 - nCurPlayer].nTeamIdx;
				int curShotPoints = 0, oppShotPoints = 0;
				if(firstCollIdx != -1) {
					for(int i = 1; i < MAXCOINS; ++i) {
						if(aCoins[i].eActive == Coin.Status.Active) {
							if(lowestActiveBall == -1) {
								lowestActiveBall = i;
							}
							++_nActiveCoins;
						}
						if(aCoins[i].eActive == Coin.Status.InPocket) {
							if(lowestPottedBall == -1) {
								lowestPottedBall = i;
							}
							++_nPottedCoins;
						}
					}
				}
				if(bCueBallSunk) {
					bFoul = true;
					msg.append("犯规: 自落\n");
				}
				if(firstCollIdx == -1) {
					bFoul = true;
					msg.append("犯规: 无法打击任何球\n");
				}
				// With nothing potted, the stroke must still produce a cushion contact. On the
				// break, bit 0 (the cue ball's own wall hit) is masked off; otherwise only the
				// sign bit is dropped.
				if(lowestPottedBall == -1) {
					int wallColBit = 0;
					if(breakingShot != false) {
						wallCollBits &= 0x7FFFFFFE; // forget cueball wall collision
					} else {
						wallCollBits &= 0x7FFFFFFF;
					}
					// Shifts until the lowest set bit, where the pre-increment makes wallColBit 1
					// and ends the loop. Example: bits 0b100 shift twice, then stop with
					// wallColBit 1 (no foul); bits 0 leave it 0 (foul).
					while(wallCollBits != 0 && (((wallCollBits & 1) == 0) || (++wallColBit < 1))) {
						wallCollBits >>= 1;
					}
					if(wallColBit < 1) {
						bFoul = true;
						if(breakingShot)
							msg.append("犯规: 无法打击任何球 或推动目标球到轨道\n");
						else
							msg.append("犯规: 无法打击任何球或推动目标球到轨道\n");
					}
				} else {
					// Balls that reach the opponent's pocket credit the opponent unless the cue
					// ball was also sunk. A potted ball's pocket is identified by its position
					// being equal to that pocket's position.
					if(bCueBallSunk == false) {
						for(int i = 1; i < MAXCOINS; ++i) {
							if(aCoins[i].eActive == Coin.Status.InPocket) {
								if(aCoins[i].pos.Equals(pockets[OppCalledPocket])) {
									++oppShotPoints;
								}
							}
						}
					}
					// The shooter is credited only on a clean stroke, and scoring in the own
					// pocket is the only thing that grants another turn.
					if(bFoul == false) {
						for(int i = 1; i < MAXCOINS; ++i) {
							if(aCoins[i].eActive == Coin.Status.InPocket) {
								if(aCoins[i].pos.Equals(pockets[CalledPocket])) {
									++curShotPoints;
								}
							}
						}
					}
					if(curShotPoints > 0) {
						bPlayAgain = true;
					}				
				}
				// Balls that fall into either of the other four pockets never score and are queued
				// for respotting.
				for(int i = 0; i < MAXCOINS; ++i) {
					if(aCoins[i].eActive == Coin.Status.InPocket) {
						if(aCoins[i].pos.Equals(pockets[CalledPocket]) == false) {
							if(aCoins[i].pos.Equals(pockets[OppCalledPocket]) == false)
								aCoins[i].SetActive(Coin.Status.AwaitingSpotting);
						}
					}
				}
				int winner = -1;
				// A foul adds one penalty ball owed and turns this stroke's score into -1. The
				// third consecutive foul hands the frame to the opponent even before points are
				// checked.
				if(bFoul) {
					++arrTeams[team].penaltyPoints;
					curShotPoints = -1;
					if((++arrTeams[team].foulCount) >= 3) {
						msg.append("已连续发生三次犯规.\n");
						winner = 1 - nCurPlayer; // opponent
					}
				} else {
					arrTeams[team].foulCount = 0;
				}
				// Respotting happens only when the turn ends or no object ball is left on the
				// table. A sunk cue ball returns every potted ball, while another foul keeps the
				// balls already in the opponent's pocket.
				if(bPlayAgain == false || _nActiveCoins == 0) {
					if(lowestPottedBall > 0) { // if any ball was potted
						if(bCueBallSunk) {
							for(int i = 1; i < MAXCOINS; ++i) {
								if(aCoins[i].eActive == Coin.Status.InPocket) {
									ReSpotBall(i, footSpot.x);
								}
							}
						} else if(bFoul) {
							for(int i = 1; i < MAXCOINS; ++i) {
								if(aCoins[i].eActive == Coin.Status.InPocket) {
									if(aCoins[i].pos.Equals(pockets[OppCalledPocket]) == false)
										ReSpotBall(i, footSpot.x);
								}
							}
						}
					}
					for(int i = 1; i < MAXCOINS; ++i) {
						if(aCoins[i].eActive == Coin.Status.AwaitingSpotting) {
							ReSpotBall(i, footSpot.x);
						}
					}
				}
				if(msg.length() > 0)
					SetStatusMsg(msg.substring(0, msg.length() - 1), bFoul ? 1 : 0); // Status line
				if(bCueBallSunk) {
					aCoins[0].SetActive(Coin.Status.RePosition);
					ballInHand = 1;
				}

				// Cleared here so that later strokes are never treated as opening or break shots.
				bOpeningShot = breakingShot = false;

				ClearPocketedCoins();
				// Penalty debt is paid with balls already scored into the shooter's own pocket,
				// one respot per owed point, until the debt reaches 0 or no such ball is left.
				if((bPlayAgain == false || _nActiveCoins == 0) && arrTeams[team].penaltyPoints > 0) {
					for(int i = 1; i < MAXCOINS; ++i) {
						if(aCoins[i].eActive == Coin.Status.Inactive) {
							if(aCoins[i].pos.Equals(pockets[CalledPocket]) != false) {
								ReSpotBall(i, footSpot.x);
								if(--arrTeams[team].penaltyPoints <= 0) {
									break;
								}
							}
						}
					}
				}
				// Applied after the foul logic, so a foul with an opponent-pocket ball can move
				// both totals on one stroke.
				arrTeams[oppTeam].nTotalPoints += oppShotPoints;
				arrTeams[team].nTotalPoints += curShotPoints;

				UpdateCashValue(curShotPoints);
					
				// Eight points wins. The shooter is checked first, so if both sides reach 8 on the
				// same stroke, the shooter takes the frame.
				if(arrTeams[team].nTotalPoints >= 8) {// 先进8分得胜
					winner = nCurPlayer;
				} else if(arrTeams[oppTeam].nTotalPoints >= 8) {
					winner = 1 - nCurPlayer; // opponent
				}
				if(winner != -1) { // match over
					Team tm = arrTeams[arrPlayers[winner].nTeamIdx]; // get team of winner
					++tm.framesWon;
					nextState = GameState.eBoardOver;
					String name = GetPlayerName(winner);
					if(name == "你") {
						msg.append("你赢了本场比赛 !!\n");
						// Stats are recorded only when the opponent mode is something other than
						// GameSelection.Opponent.自己.
						if(GameSelection.opponent != GameSelection.Opponent.自己) {
							GameSelection.UpdateStats(1, 0, 0);
						}
					} else {
						msg.append(name + " 赢了本场比赛\n");
						if(GameSelection.opponent != GameSelection.Opponent.自己)
							GameSelection.UpdateStats(0, 1, 0);
					}
				}
				// Only a continuing board passes the turn, and bPlayAgain keeps the same shooter.
				if(nextState == GameState.eContinueBoard) {
					AssignNextPlayer(bPlayAgain);
				} else {
					SetState(nextState);
				}
			}
		}
	}
	/**
	 * Searches along z = 0 starting from x. Each candidate is checked against the destinations of
	 * balls already being moved (arrMI) and against every active ball, using PoolBall.dee2 as the
	 * squared clearance.
	 */
	@Override void ReSpotBall(int i, float x) {
		float z = 0;
		boolean bFoundFreeSpace = false;
		// Step along the x axis from the given start until the spot is clear of active and marshalled balls
		while(bFoundFreeSpace == false) {
			bFoundFreeSpace = true;
			for(int j = 0; j < MAXCOINS; ++j) {
				for(int k = 0; k < nMarshalCnt; ++k) {
					float dx = arrMI[k].posDest.x - x;
					float dz = arrMI[k].posDest.y - z;
					if(dx * dx + dz * dz < PoolBall.dee2) {
						bFoundFreeSpace = false;
						break;
					}
				}
				if(aCoins[j].eActive != Coin.Status.Active)
					continue;
				float dx = aCoins[j].pos.x - x;
				float dz = aCoins[j].pos.y - z;
				if(dx * dx + dz * dz < PoolBall.dee2) {
					bFoundFreeSpace = false;
					break;
				}
			}
			// The ball is made active immediately and its move to the free spot is queued through
			// AddMarshalCoin, so later respots in the same stroke avoid this spot.
			if(bFoundFreeSpace) {
				aCoins[i].curBaseY = aCoins[i].boardBaseY;
				aCoins[i].eActive = Coin.Status.Active;
				AddMarshalCoin(i, x, z, Coin.Status.Active);
				break;
			}
			// Steps one radius at a time, wrapping to x = 0 once x reaches 2·footSpot.x minus one
			// radius, so positions on the other side of x = 0 are never tried.
			x += PoolBall.radius;
			if(x >= 2 * footSpot.x - PoolBall.radius)
				x = 0;
		}			
	}
	@Override protected void UpdateScorePanel() {
		int r1 = R.drawable.snkr_col, r2 = r1;
		// The panel icon is passed only for the current shooter; -1 shows none for the other side.
		int p1 = nCurPlayer == 0 ? r1 : -1, p2 = nCurPlayer == 1 ? r2 : -1;
		String s1 = GetPlayerScore(0), s2 = GetPlayerScore(1);
		SetScorePanelText(s1, s2, p1, p2);
	}
	/**
	 * Builds three lines: a name cut to 12 characters, the points, and frames won with the game
	 * name. Player 1's lines put the number first and player 0's put it last, so the two panels
	 * mirror each other. The label changes when the total drops below zero, which fouls can cause.
	 */
	@Override protected String GetPlayerScore(int pnum) {
		StringBuilder sb = new StringBuilder();
		String name = GetPlayerName(pnum);
		int l = name.length();
		if(l > 12)
			sb.append(name.substring(0, 12));
		else
			sb.append(name);
		sb.append("\n");
		if(pnum == 1) {
			sb.append(arrTeams[pnum].nTotalPoints).append(arrTeams[pnum].nTotalPoints >= 0 ? "  积分" : "  奖金");
		} else {
			sb.append(arrTeams[pnum].nTotalPoints >= 0 ? "积分  " : "奖金  ").append(arrTeams[pnum].nTotalPoints);
		}
		sb.append("\n");
		if(pnum == 1) {
			sb.append(arrTeams[pnum].framesWon).append("  ").append(gameName);
		} else {
			sb.append(gameName).append("  ").append(arrTeams[pnum].framesWon);
		}
		AppendCashValueToScore(sb, pnum);
		return sb.toString();
	}
	/**
	 * Written after the base class data, two ints per team, and read back by LoadGameExtra in the
	 * same order; adding fields means changing both methods together.
	 */
	@Override protected void SaveGameExtra(ByteBuffer bb) {
		super.SaveGameExtra(bb);
		for(int i = 0; i < nNumTeams; ++i) {
			bb.putInt(arrTeams[i].calledPocket);
			bb.putInt(arrTeams[i].penaltyPoints);
		}
	}
	@Override protected void LoadGameExtra(ByteBuffer bb) throws Exception {
		super.LoadGameExtra(bb);
		try {
			for(int i = 0; i < nNumTeams; ++i) {
				arrTeams[i].calledPocket = bb.getInt();
				arrTeams[i].penaltyPoints = bb.getInt();
			}
		} catch(Exception e) {
			// Any read failure, for example a buffer that ends too early, is rethrown as a plain
			// Exception.
			throw new Exception();
		}
	}
	/**
	 * Plans a computer stroke and returns the cue ball position in SO[0] and the stroke vector in
	 * SO[1]. The plan works backwards from the called pocket: pocket, then an optional cushion or
	 * intermediate ball, then the contact point, then the cue ball. Constraints are relaxed step
	 * by step until a shot is found.
	 */
	@Override boolean ComputeAutoplayerStroke(Vector2f[] SO) {
		//Initialization
		Vector2f S = aCoins[0].pos.Clone();
		float friction = (PoolBall.friction + PoolBall.slipFric) / 2; // using average coeff. of friction
		int i;
		autoPlayPointCount = 0;
		autoPlayerBlindStroke = false;
				
		Utils.cosf(Utils.DegToRad(20));
		
		Vector2f reboundPoints[] = new Vector2f[6];
		Vector2f reboundNormals[] = new Vector2f[6];
		Vector2f strikerReboundPoints[] = new Vector2f[6];
		Vector2f strikerReboundNormals[] = new Vector2f[6];
		Vector2f mPockets[] = new Vector2f[6];
		// Distance pulled inward along each axis. Applied on both axes, it moves an aim point
		// 2·radius diagonally into the table.
		float rr = 2 * PoolBall.radius / 1.414f; // 1.414 = sqrt(2)

		// Aim points pulled slightly inside the pockets
		for(i = 0; i < 6; ++i) {
			mPockets[i] = new Vector2f(); 
			// Hexagonal tables scale each pocket vector toward the origin by rr; other tables
			// shift x and y inward separately, and any zero coordinate is left at 0.
			if(GameSelection.tableShape == GameSelection.PoolTableShapes.六角形) {
				float pocketLength = pockets[i].Length();
				mPockets[i].CopyOf(pockets[i]);
				mPockets[i].mulInPlace((pocketLength - rr) / pocketLength);
			} else {
				if(pockets[i].x < 0)
					mPockets[i].x = pockets[i].x + rr;
				else if(pockets[i].x > 0)
					mPockets[i].x = pockets[i].x - rr;
				if(pockets[i].y < 0)
					mPockets[i].y = pockets[i].y + rr;
				else if(pockets[i].y > 0)
					mPockets[i].y = pockets[i].y - rr;
			}				
		}
		Vector2f Q2; // cue ball position
		Vector2f L; // stroke vector
		outer:
		for(;;) {
			// Opening, break and blind strokes skip the search. The cue ball goes near the head
			// spot, with x varied by up to ±40 and y by 0 to 60, mirrored for pocket 5. It is
			// aimed at the foot spot with a force factor from 1.2 to 2.2.
			if(bOpeningShot || breakingShot || autoPlayerBlindStroke) {
				Vector2f P2, C2;
				P2 = headSpot.Clone();
				if(bOpeningShot || breakingShot) {
					float dx = 40.0f - (float)(Math.random() * 80.0); // some variation
					float dy = (float)(Math.random() * 60.0);
					if(calledPocket == 5)
						dy = -dy;
					P2.Translate2DInPlace(dx, dy);
				}
				Q2 = GetBaseLinePosition(P2);
					
				// Break shot
				C2 = footSpot.Clone();
				if(bOpeningShot || breakingShot)
					C2.Translate2DInPlace(0, 2 - (float)(Math.random() * 4));
				float force = 1.2f + (float)Math.random();							
				L = C2.sub(Q2).mul(force);
				autoPlayPoints[autoPlayPointCount++] = C2;
				autoPlayPoints[autoPlayPointCount++] = Q2;
				break;
			}
			int ballStartIdx = 1;
			float dee2 = PoolBall.radius + PoolBall.radius;
			dee2 *= dee2;
			// ang is the largest allowed cut angle in degrees; it widens from mina to maxa before
			// other relaxations are tried.
			float ang = 20, mina = 20, maxa = 40;
			boolean bIntermediateBall = false;		
			boolean bObjectBallRebound = false;
			boolean bCueBallRebound = false;
			boolean bRejectMadePocketBall = false;

			search:
			for(;;) {
				float cosang = Utils.cosf(Utils.DegToRad(ang));
				// Bit i marks object ball i as already tried during the current angle pass; a new
				// pass starts again with 0.
				long gofb = 0; // balls already tried as target
				ball:
				for(;;) {
					autoPlayPointCount = 0;
					int j = -1;
					float minDist = 1E+20f;

					for(i = 1; i < MAXCOINS; ++i) {
						if(aCoins[i].eActive != Coin.Status.Active)
							continue;
						if(autoPlayerBlindStroke) {
							// Just touch the first active ball
							autoPlayPointCount = 0;
							Q2 = GetBaseLinePosition(S);
							float force = 1.2f + (float)Math.random();
							L = aCoins[i].pos.sub(Q2).mul(force);
							autoPlayPoints[autoPlayPointCount++] = aCoins[i].pos.Clone();
							autoPlayPoints[autoPlayPointCount++] = Q2;
							break search;
						}
						if((gofb & (1 << i)) != 0)
							continue;
						// The closest untried ball to the called pocket wins, provided its path to
						// the pocket is clear. Rebound and reject modes skip that path check.
						float d = mPockets[calledPocket].sub(aCoins[i].pos).Length2();
						if(bRejectMadePocketBall || d < minDist) {
							if(bRejectMadePocketBall || bObjectBallRebound || IsCoinPathObstacleFree(aCoins[i].pos, mPockets[calledPocket], i)) {
								minDist = d;
								j = i;
							}
						}
					} // for i < MAXCOINS
					// Relaxation order: widen the angle from 20 to 40, then try an intermediate
					// ball, then an object-ball cushion, then a cue-ball cushion, then a fixed 75°
					// pass, then drop the angle checks, then a blind stroke. The last case
					// restarts the outer loop.
					if(j == -1) {
						// No target left: relax the constraints step by step
						if(ang < maxa) {
							ang += 20;
							break;
						} else {
							if(bCueBallRebound == false && bObjectBallRebound == false && bIntermediateBall == false && bRejectMadePocketBall == false) {
								bIntermediateBall = true;
								ang = mina;
								break;
							} else if(bCueBallRebound == false && bObjectBallRebound == false && bRejectMadePocketBall == false) {
								bObjectBallRebound = true;
								bIntermediateBall = false;
								ang = mina;
								break;
							} else if(bCueBallRebound == false) { // Try rebound angle
								bCueBallRebound = true;
								bObjectBallRebound = false;
								bIntermediateBall = false;
								ang = mina;
								break;
							} else if(ang < 75) {
								bCueBallRebound = bObjectBallRebound = bIntermediateBall = false;
								maxa = mina = ang = 75;
								break;
							} else if(bRejectMadePocketBall == false) {
								bRejectMadePocketBall = true;
								bCueBallRebound = bObjectBallRebound = bIntermediateBall = false;
								maxa = mina = ang = 75;
								break;
							} else if(autoPlayerBlindStroke == false) {
								autoPlayerBlindStroke = true;
								bCueBallRebound = bObjectBallRebound = bIntermediateBall = false;
								mina = ang = 20;
								break;
							} else {
								continue outer;
							}
						}
					}
					gofb |= (1 << j);
						
					// P1 is spotted at a random position within the called pocket
					Vector2f P1 = mPockets[calledPocket].Clone();
					// Desired ball speed at the pocket is 4 to 7. Below flawless skill, the aim
					// point is shifted by r = 1 to 1+10·f on x or y, chosen by the parity of
					// (int)(100r).
					float P1FinalTargetVelocity = 4.0f + 3 * (float)Math.random();
					if(Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS) {
						float f = Settings.eAPSkillLevel.getSkillF();					
						float r = 1.0f + 10 * f * (float)Math.random();
						if(((int)(100 * r) & 1) == 0)
							P1.x += r;
						else
							P1.y += r;
						// r ranges over -4 to 5, so the speed is scaled by 1 + r/5: for example
						// 0.2× when r = -4 and 2× when r = 5.
						r = (5 - (int)(Math.random() * 10));
						P1FinalTargetVelocity += r * P1FinalTargetVelocity / 5.0f;
					}
					autoPlayPoints[autoPlayPointCount] = P1;						
						
					// We shall use backward trajectory logic, to keep things simple
						
					Vector2f P1R = P1;						
					float P1RFinalTargetVelocity = P1FinalTargetVelocity;
					int p = -1;
					int reboundPointCount = GetReboundPoints(P1R, aCoins[j].pos, reboundPoints, reboundNormals, j);
					for(;;) {
						// Each pass of this loop tries the next cushion point p. The object ball
						// must be at least 8 radii away from it, and both legs must be clear.
						if(bCueBallRebound == false && bObjectBallRebound != false) { // Object ball rebound
							autoPlayPointCount = 1;
							for(;;) {
								++p;
								if(p >= reboundPointCount)
									break;
								float d = aCoins[j].pos.sub(reboundPoints[p]).Length2();
								if(d < PoolBall.radius * PoolBall.radius * 64) // too small to cushion contact
									continue;
								if(IsCoinPathObstacleFree(aCoins[j].pos, reboundPoints[p], j) == false)
									continue;
								if(IsCoinPathObstacleFree(reboundPoints[p], P1R, j) == false)
									continue;
								float minvel = MinRequiredInitVel(P1R, reboundPoints[p], P1RFinalTargetVelocity, friction);
								Vector2f vpostR = P1R.sub(reboundPoints[p]).UnitVector().mul(minvel);
								Vector2f vpostRC = reboundNormals[p].mul(vpostR.Dot(reboundNormals[p]));
								// Reverses the normal part of the post-cushion velocity and
								// divides it by the restitution eCush, giving the incoming
								// velocity the ball needs.
								Vector2f vpreRC = vpostR.sub(vpostRC).add(vpostRC.div(-eCush));
								P1 = reboundPoints[p];
								autoPlayPoints[autoPlayPointCount] = P1;
								P1FinalTargetVelocity = vpreRC.Length();
								break;
							}
							if(p >= reboundPointCount)
								break;
						}
						// Strike the object ball at P1, possibly through an intermediate ball
						Vector2f C1I = null;
						Vector2f P1I = null;
						float P1IFinalTargetVelocity = P1FinalTargetVelocity;
						int m = j;
						long rgofb = 0;
						// In intermediate mode, the object ball is struck by another ball l, whose
						// direction to the contact point must be within ang of the shot line,
						// best-aligned first. rgofb keeps a rejected l from being chosen again.
						if(bObjectBallRebound == false && bIntermediateBall != false) {
							C1I = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P1, aCoins[j].pos);
							P1I = P1;
						}
						for(;;) {// Intermediate ball(s)
							if(bObjectBallRebound == false && bIntermediateBall != false) { 
								autoPlayPointCount = 1;
								Vector2f C1P = P1I.sub(C1I).UnitVector();
								int l = -1;
								float dp = -1;
								for(int k = ballStartIdx; k < 16; ++k) {
									if(k == m)
										continue;
									if((rgofb & (1 << k)) != 0)
										continue;
									if(aCoins[k].eActive != Coin.Status.Active)
										continue;
									float dt = C1I.sub(aCoins[k].pos).UnitVector().Dot(C1P); // cos of angle
									if(dt >= cosang && dt > dp) { // Higher cos => lower angle
										l = k;
										dp = dt;
									}
								}
								if(l == -1)
									continue ball;
								rgofb |= (1 << l);
								if(IsCoinPathObstacleFree(aCoins[l].pos, C1I, l) == false)
									continue;
								float minInitVel = MinRequiredInitVel(P1I, aCoins[m].pos, P1IFinalTargetVelocity, friction);								
								float preCollVel = PreCollStrikingVel(minInitVel, l, m);
								float incidentVel = CalcIncidentVelFromProjection(preCollVel, C1P, C1I.sub(aCoins[l].pos).UnitVector());
								float initStrikerVel = MinRequiredInitVel(C1I, aCoins[l].pos, incidentVel, friction);
								P1 = C1I;
								autoPlayPoints[autoPlayPointCount] = P1;
								j = l;
								P1FinalTargetVelocity = initStrikerVel;
							}
							// C1 is where the striking ball's centre must be at contact to send
							// ball j toward P1.
							Vector2f C1 = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P1, aCoins[j].pos);
							autoPlayPointCount++;
							autoPlayPoints[autoPlayPointCount] = C1;
							// The cue ball reaches C1 off a cushion. The bank point's direction
							// into C1 must be within the cut angle unless angle checks are off,
							// and the stroke is played at full cue power.
							if(bCueBallRebound) {
								// Cue ball reaches C1 off a cushion
								autoPlayPointCount++;
								Vector2f B = S;
								int q = -1;
								int strikerReboundPointCount = GetReboundPoints(C1, B, strikerReboundPoints, strikerReboundNormals, 0);
								for(;;) {
									++q;
									if(q >= strikerReboundPointCount)
										break;
									Vector2f RC = C1.sub(strikerReboundPoints[q]).UnitVector();
									Vector2f C1P = P1.sub(C1).UnitVector();
									if(bRejectMadePocketBall == false && RC.Dot(C1P) < cosang)
										continue;
									if(IsCoinPathObstacleFree(B, strikerReboundPoints[q], 0) == false)
										continue;
									if(IsCoinPathObstacleFree(strikerReboundPoints[q], C1, 0) == false)
										continue;
									float minInitVel = MinRequiredInitVel(P1, aCoins[j].pos, P1FinalTargetVelocity, friction);
									float preCollVel = PreCollStrikingVel(minInitVel, cueBallIdx, j);
									float incidentVel = CalcIncidentVelFromProjection(preCollVel, C1P, RC);
									float minvel = MinRequiredInitVel(C1, strikerReboundPoints[q], incidentVel, friction);
									Vector2f vpostR = RC.UnitVector().mul(minvel);
									Vector2f vpostRC = strikerReboundNormals[q].mul(vpostR.Dot(strikerReboundNormals[q]));
									Vector2f vpreRC = vpostR.sub(vpostRC).add(vpostRC.div(-eCush));
									autoPlayPoints[autoPlayPointCount++] = strikerReboundPoints[q];
									MinRequiredInitVel(strikerReboundPoints[q], B, vpreRC.Length(), friction);
									Q2 = B;
									L = strikerReboundPoints[q].sub(B).UnitVector().mul(maxCuePower * maxCueTipOffset);
									autoPlayPoints[autoPlayPointCount++] = B;
									CheckActualTrajectory(L, cueBallIdx, C1);
									break search;
								}
							} else {
								// Direct path from the cue ball to C1
								Vector2f StrikerS = S.Clone();
								Vector2f C1P = P1.sub(C1).UnitVector();
								Vector2f C1PN = C1P.UnitNormal();
								// Cue ball placements tried when the ball is in hand
								int offsets[] = new int[]{20, 0, 20, -10, 20, 10, 40, 0, 40, -10, 40, 10, 10, 40, 30, 60, 0, 60, -20, 60, 20, 60, -40, 60, 40, 12, 0};
								int pairs = 1;
								if(aCoins[0].eActive == Coin.Status.RePosition)
									pairs = offsets.length / 2;
								int curPair = 0;
								while(curPair < pairs) {
									if(aCoins[0].eActive == Coin.Status.RePosition) {
										StrikerS = C1.sub(C1P.mul(offsets[curPair * 2]));
										StrikerS.addInPlace(C1PN.mul(offsets[curPair * 2 + 1]));
										StrikerS = GetBaseLinePosition(StrikerS);
									}
									++curPair;
									Vector2f C1SL = C1.sub(StrikerS).UnitVector();
									float C1SLDot = C1SL.Dot(C1P);
									if(bRejectMadePocketBall == false && !(C1SLDot >= cosang))
										continue;
									int k;
									// A placement overlapping any active ball (centres closer than
									// 2 radii) is rejected, just like one whose path to C1 is
									// blocked.
									for(k = 1; k < MAXCOINS; ++k) {
										if(aCoins[k].eActive != Coin.Status.Active)
											continue;
										if(StrikerS.sub(aCoins[k].pos).Length2() < dee2)
											break;
									}
									if(k == MAXCOINS && IsCoinPathObstacleFree(StrikerS, C1, cueBallIdx)) {
										float minInitVel = MinRequiredInitVel(P1, aCoins[j].pos, P1FinalTargetVelocity, friction);								
										float preCollVel = PreCollStrikingVel(minInitVel, cueBallIdx, j);
										float incidentVel = CalcIncidentVelFromProjection(preCollVel, C1P, C1SL);
										float initStrikerVel = MinRequiredInitVel(C1, StrikerS, incidentVel, friction);
										Q2 = StrikerS;
										autoPlayPointCount++;
										autoPlayPoints[autoPlayPointCount++] = StrikerS;
										if(autoPlayPointCount == 2) {
											L = C1SL.mul(maxCuePower * maxCueTipOffset * 0.75f);
											setCueTipImpactOffset(128, 32, false);
										} else if(aCoins[0].eActive == Coin.Status.RePosition) {
											L = C1SL.mul(maxCuePower * maxCueTipOffset * 0.65f);
											setCueTipImpactOffset(128, 128, false);
										} else {
											L = C1SL.mul(initStrikerVel / (autoPlayerBlindStroke ? 0.1f : 0.16f));
											setCueTipImpactOffset(128, 100, false);
										}
										break search;
									}
								}
							}
							// After a failed attempt, cushion mode moves to the next cushion
							// point, direct mode moves to the next target ball, and intermediate
							// mode looks for another striking ball.
							if(bObjectBallRebound)
								break; // try the next rebound point
							if(bIntermediateBall == false)
								continue ball;
						} // intermediate ball(s)
					}
				}// ball
			}
			break;
		} // outer
		// Limit the stroke strength
		if(L.Length2() > 40000) {
			float len2 = 40000;
			L = L.UnitVector().mul(Utils.sqrtf(len2));
		}
		SO[0] = Q2;
		SO[1] = L;
		return true;
	}
	
	
}
