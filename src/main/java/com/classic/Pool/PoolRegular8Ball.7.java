package com.classic.Pool;

import com.classic.Pool.GameSelection.GameSelection;

public class PoolRegular8Ball extends GameBoard
{
	Vector2f pockets[] = new Vector2f[6];
	Wall walls[] = new Wall[24];
	float fallOffPocketDist = 0;
	Vector2f cornerCollPt = new Vector2f();
	int tableOpen = 0;
	boolean breakingShot = true;
	protected int cueBallIdx = 0;
	
	@Override
	public void ResolveCoinWallCollision()
	{
		Vector2f tmp1 = vector2fFactory.Fetch();
		Vector2f tmp2 = vector2fFactory.Fetch();
		Vector3f tmp3 = vector3fFactory.Fetch();
		Vector3f tmp4 = vector3fFactory.Fetch();		
		Vector3f N = vector3fFactory.Fetch();
		
		// o2 arrives offset by MAXCOINS; below walls.length it then names a straight cushion,
		// above it a cushion end point taken as a corner.
		o2 -= MAXCOINS;
		
		if (o2 < walls.length)
		{
			float vnorm = aCoins[o1].vel.Dot(walls[o2].uNormal);
			// The normal component is removed once and reflected by eCush, so the ball leaves with
			// eCush times its incoming normal speed.
			float vrebound = vnorm * (1f + eCush);
			
			walls[o2].uNormal.mul(vrebound, tmp1);
			tmp2.CopyOf(aCoins[o1].vel);
			aCoins[o1].vel.subInPlace(tmp1);
			float mu = 0.8f * PoolBall.slipFric;
			walls[o2].uNormal.mul(vnorm, tmp1);
			tmp2.subInPlace(tmp1);
			N.x = walls[o2].uNormal.x;
			N.y = 0;
			N.z = walls[o2].uNormal.y;
			aCoins[o1].angVel.Cross(tmp3, N).mulInPlace(-PoolBall.radius);
			tmp3.x += tmp2.x;
			tmp3.z += tmp2.y;
			float vc_len2 = tmp3.Length2();
			
			if (vc_len2 > 0)
			{
				vc_len2 = Utils.sqrtf(vc_len2);
				tmp3.mulInPlace(1f / vc_len2);
				float f1 = mu * vrebound; 
				
				// The friction impulse is capped at the contact slip speed, so it can stop the
				// sliding at the contact but never reverse it.
				if (f1 < -vc_len2)
					f1 = -vc_len2;
				
				aCoins[o1].vel.x += f1 * tmp3.x;
				aCoins[o1].vel.y += f1 * tmp3.z;
				tmp3.Cross(tmp4,N).mulInPlace((2.5f * f1) / PoolBall.radius);					
				aCoins[o1].angVel.addInPlace(tmp4);				
			}
			
			aCoins[o1].isSlipping = true;
			aCoins[o1].impact = true;
		}
		else
		{
			// Corner contacts come in pairs per wall: an even index selects Pt1 and an odd one
			// Pt2, so wallIdx = o2 / 2 (e.g. o2 = 5 gives wall 2, Pt2).
			o2 -= walls.length;
			
			int wallIdx = o2 / 2;			
			
			if ((o2 % 2) == 0)
				walls[wallIdx].Pt1.sub(cornerCollPt,tmp1);
			else
				walls[wallIdx].Pt2.sub(cornerCollPt,tmp1);
			
			tmp1.Normalize();
			tmp1.mulInPlace(aCoins[o1].vel.Dot(tmp1) * (1f + eCush));
			aCoins[o1].vel.subInPlace(tmp1);
			
			aCoins[o1].isSlipping = true;
			aCoins[o1].impact = true;
		}
		
		// Release counts must equal the Fetch calls above (two 2D, three of the 3D temporaries); a
		// mismatch leaves the pooled factories out of step.
		vector2fFactory.Release(2);
		// Four 3D vectors are fetched here but three are released.
		vector3fFactory.Release(3);
	}	
	
	@Override
	protected void setCueTipImpactOffset(int a, int b, boolean aMajor) 
	{		
		setCueTipImpactOffset(a, b, aMajor, PoolBall.radius);
	}
	
	@Override
	protected void ApplyCueImpulse(int pickedCoin)
	{
		boolean openingShot = bOpeningShot;
		Coin coin = aCoins[pickedCoin];
		Vector3f S = vector3fFactory.FetchInit(strokePt.x - coin.pos.x, 0, strokePt.y - coin.pos.y);
		Vector3f S1 = vector3fFactory.Fetch();
		Vector3f J = vector3fFactory.Fetch();
		float slen = S.Length();
		
		// A zero stroke length or a timed-out shot leaves the ball at rest; this also keeps slen
		// off the divisions below.
		if ((slen != 0) && !shotTimedOut)
		{
			float theta = Utils.DegToRad(fCueTilt);
			
			S1.x = S.x; 
			S1.y = -slen * Utils.tanf(theta);
			S1.z = S.z;
			
			S.mulInPlace(1f / slen);
			float s1len = S1.Length();		
			S1.mulInPlace(1f / s1len);
			S.Cross(J, upVec);
			J.mulInPlace(cueTipA).addInPlace(S.mulInPlace(-cueTipC));
			upVec.mul(S,cueTipB);
			J.addInPlace(S).mulInPlace(-1);	
			
			float RSQR = PoolBall.radius * PoolBall.radius;
			float x2 = (cueTipB * Utils.cosf(theta)) -  (cueTipC * Utils.sinf(theta));
			x2 = (cueTipA * cueTipA) + (x2 * x2);			
			// Cue-tip offsets from centre reduce the linear share of the stroke: a dead-centre hit
			// (x2 = 0) gives V = 2 * s1len / 1.33333, about 1.5 * s1len.
			float V = 2f * s1len / (1.33333f + (2.5f * x2) / RSQR);
						
			// The opening shot gets a larger scale (0.175 against 0.1333), so a break of the same
			// stroke length comes out about 31% faster.
			if (openingShot)
				V *= 0.175f;			
			else
				V *= 0.1333f;
			
			coin.vel.x = S1.x * V;
			coin.vel.y = S1.z * V;
			S1.Cross(coin.angVel, J).mulInPlace((2.5f * V) / RSQR);
			coin.isMoving = true;
			coin.isSlipping = true;
			coin.impact = true;
		}
		else
		{
			coin.vel.Clear();
			coin.angVel.clear();
			coin.isMoving = false;
		}			
		
		vector3fFactory.Release(3);
	}

	@Override
	boolean UpdateFrameEndVelocities(int coinIdx)
	{
		boolean ret = false;
		float fv2_2 = PoolBall.friction * PoolBall.friction;
		float granularity = fPosGranularity2;
		Vector3f vel = vector3fFactory.Fetch();
		Vector3f vc = vector3fFactory.Fetch();
		Vector3f tmp = vector3fFactory.Fetch();
		int startIdx,endIdx;
		
		// A negative coinIdx means every coin; otherwise only that one coin is processed.
		if (coinIdx < 0)
			startIdx = 0;
		else
			startIdx = coinIdx;
		
		if (coinIdx < 0)
			endIdx = MAXCOINS;
		else
			endIdx = coinIdx + 1;
		
		for (int a = startIdx;a < endIdx; a++)
		{
			Coin coin = aCoins[a];
			
			coin.tframeRemain = -1;
			
			if ((coin.eActive == Coin.Status.Active) ||
				(coin.eActive == Coin.Status.ActiveInWell))
			{
				if (coin.isSlipping)
				{
					vel.set(coin.vel.x,0,coin.vel.y);
					coin.angVel.Cross(vc, upVec).mulInPlace(-PoolBall.radius);
					vc.addInPlace(vel);
					
					float vlen2 = vc.Length2();					
					
					if (vlen2 != 0)
					{
						// Slip is integrated only on a fresh impact, or while the contact velocity
						// keeps the direction it had last frame; a reversal means sliding has
						// ended.
						if ((coin.impact) ||
							(coin.lastContactVel.Dot(vc) > 0))
						{
							ret = true;
							vlen2 = Utils.sqrtf(vlen2);
							vc.mulInPlace(1f/vlen2);
							coin.lastContactVel.CopyOf(vc);
							float f1 = -PoolBall.slipFric;
							
							// When the remaining slip is smaller than one step of friction the
							// step is clamped and the ball switches to rolling.
							if (f1 < -vlen2)
							{
								f1 = -vlen2;
								coin.isSlipping = false;
							}
							
							vc.Cross(tmp, upVec).mulInPlace((2.5f * f1) / PoolBall.radius);
							coin.angVel.addInPlace(tmp.mulInPlace(tc));
							vc.mul(tmp,f1);
							coin.vel.x += tmp.x * tc;
							coin.vel.y += tmp.z * tc;
						}
						else
						{
							coin.isSlipping = false;
							coin.lastContactVel.clear();
						}
					}
					else
					{
						coin.isSlipping = false;
						coin.lastContactVel.clear();
					}
					
					coin.impact = false;
				}
				
				if (!coin.isSlipping)
				{
					Vector3f angVel = coin.angVel;
					
					// A rolling ball keeps only its y (side) spin; x and z spin are recomputed
					// from the velocity so rolling stays without slip.
					angVel.z = angVel.x = 0;
					
					float vlen2 = coin.vel.Length2();
					
					if (vlen2 >= granularity)
					{
						ret = true;
						
						// At or below one friction step squared the velocity would overshoot zero,
						// so the ball is stopped instead.
						if (vlen2 > fv2_2)
						{							
							float vlen = Utils.sqrtf(vlen2);
							coin.vel.Shrink(PoolBall.friction * tc, vlen);
							angVel.x = coin.vel.y / coin.GetRadius();
							angVel.z = -coin.vel.x / coin.GetRadius();	
						}
						else
						{
							coin.ClearVel();
						}						
					}
					else						
					{
						coin.ClearVel();
					}
				}
				
				// Side spin decays linearly by 0.035 per unit of tc and snaps to zero once it
				// falls within one step.
				float decr = 0.035f * tc;
				
				if (coin.angVel.y >= decr)
				{
					coin.angVel.y -= decr;
				}
				else if (coin.angVel.y <= -decr)
				{
					coin.angVel.y += decr;
				}
				else
				{
					coin.angVel.y = 0;
				}
			}
		}
		
		vector3fFactory.Release(3);
		
		return (ret);
	}

	@Override
	float getDee2(int a) 
	{
		return (PoolBall.dee2);
	}
	
	@Override
	public void UpdateCoinPositions(int coinIdx)
	{
		float nx,ny;
		int startIdx,endIdx,k;		
		
		if (coinIdx < 0)
			startIdx = 0;
		else
			startIdx = coinIdx;
		
		if (coinIdx < 0)
			endIdx = MAXCOINS;
		else
			endIdx = coinIdx + 1;
		
		for (int a = startIdx;a < endIdx;a++)
		{
			if (aCoins[a].eActive == Coin.Status.Active)
			{
				if (aCoins[a].isMoving)
				{
					nx = aCoins[a].pos.x + (aCoins[a].vel.x * tc0);
					ny = aCoins[a].pos.y + (aCoins[a].vel.y * tc0);
					aCoins[a].pos.x = nx;
					aCoins[a].pos.y = ny;
					
					int xa = (int) nx;
					int ya = (int) ny;
					
					// pick the nearest pocket by table region
					if (xa < -50)
					{
						if (ya > 0)
							k = 1;
						else
							k = 2;
					}
					else if (xa > 50)
					{
						if (ya > 0)
							k = 5;
						else
							k = 4;								
					}
					else if (ya > 0)
					{
						k = 0;
					}
					else
					{
						k = 3;
					}
					
					float dx = pockets[k].x - aCoins[a].pos.x;
					float dy = pockets[k].y - aCoins[a].pos.y;
					// A ball falls when its centre is within fallOffPocketDist minus one ball
					// radius of the pocket point.
					float d2 = fallOffPocketDist - PoolBall.radius;
					d2 *= d2;							
					
					if ((dx * dx) + (dy * dy) < d2)
					{
						aCoins[a].SetActive(Coin.Status.InPocket);
						
						// The pocketed order list holds at most 24 entries; later pockets in the
						// same shot go unrecorded.
						if (nCoinsPocketed < 24)
							aPocketedOrder[nCoinsPocketed++] = a;
						
						aCoins[a].ClearVel();
						aCoins[a].angVel.clear();
						aCoins[a].pos.CopyOf(pockets[k]);
						
						// Sounds play only for a full-table update, not for a single-coin step.
						if (coinIdx < 0)
						{
							PlaySound(9,100);
							
							if (a == cueBallIdx)
								PlaySound(101,100);
						}								
					}
				}
			}
		}
	}
	
	@Override
	void AnalyzeStrokeOutcome()
	{
		if (bSMReplay)
		{
			bSMReplay = false;	 
			CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
			SetState(ReplayExitState);			
		}
		else if (shotTimedOut)
		{
			StringBuilder msg = new StringBuilder("未能在规定的时间内执行击球.\n");
			String name = GetPlayerName(nCurPlayer);
			
			if (name == "你")
			{
				msg.append("你已放弃轮到你击球权.");
			}
			else
			{
				msg.append(name+" forfeits turn.");
			}
			
			SetStatusMsg(msg.toString(),1);
			aCoins[cueBallIdx].SetActive(Coin.Status.RePosition);
			ballInHand = (breakingShot) ? 1 : 2;
			AssignNextPlayer(false);
		}
		else
		{
			GameState nextState = GameState.eContinueBoard;
			
			if (bOpeningShot && (nNumBreakShots > 0))
				--nNumBreakShots;
			
			boolean bCueBallSunk = (aCoins[cueBallIdx].eActive == Coin.Status.InPocket) ? true : false;
			boolean ball8Pocketed = (aCoins[8].eActive == Coin.Status.InPocket) ? true : false;
			boolean bPlayAgain = false;
			StringBuilder msg = new StringBuilder();
			
			int lowestActiveBall = -1;
			int lowestPottedBall = -1;
			int activeBallCount = 0;
			int activeSolidBallCount = 0;
			int activeStripedBallCount = 0;
			int pottedBallCount = 0;
			boolean foul = false;
			int pointsSolid = 0;
			int pointsStriped = 0;				
			
			// With no first contact these counts stay at their initial values, and the shot is a
			// foul anyway.
			if (firstCollIdx != -1)
			{				
				for (int i = 1;i < MAXCOINS;i++)
				{
					if (aCoins[i].eActive == Coin.Status.Active)
					{							
						if (lowestActiveBall == -1)
							lowestActiveBall = i;
						
						activeBallCount++;
						
						// Balls 1 to 7 are solids and 9 and up are stripes; the 8 ball is in
						// neither count.
						if (i < 8)
							activeSolidBallCount++;
						else if (i > 8)
							activeStripedBallCount++;
					}
					
					if (aCoins[i].eActive == Coin.Status.InPocket)
					{
						if (lowestPottedBall == -1)
							lowestPottedBall = i;								
						
						pottedBallCount++;
						
						if (i < 8)
							pointsSolid++;
						else if (i > 8)
							pointsStriped++;						
					}
				}
			}
			
			if (bCueBallSunk == true) 
			{
				foul = true;
				msg.append("犯规: 自落\n");	
			}
			
			if (firstCollIdx == -1) 
			{
				foul = true;
				msg.append("犯规: 无法打击任何球\n");
			}
			
			if (breakingShot)
			{
				if ((wallCollBits & 0x80000000) != 0)
				{
					foul = true;
					msg.append("犯规: 母球接触前置于机架导轨\n");
				}					
				else if ((lowestPottedBall == -1))
				{
					int cnt = 0;
					
					// count the walls hit; fewer than four is a foul
					wallCollBits &= 0x7FFFFFFE;	// ignore bits 0 and 31
					
					while (wallCollBits != 0)
					{
						if ((wallCollBits & 1) != 0)
						{
							cnt++;
							
							if (cnt >= 4)
								break;
						}
						
						wallCollBits >>= 1;
					}
					
					if (cnt < 4)
					{
						foul = true;
						msg.append("犯规: 犯规: 无法打击任何球或推动目标球到轨道\n");
					}
				}
				else if (!foul)
					bPlayAgain = true;
				
				if (ball8Pocketed)
				{
					msg.append("8球已被重新放置\n");
					ReSpot8Ball();
				}
			}
			else
			{
				// tableOpen 1 means player 0 has solids and player 1 stripes; 2 is the reverse; 0
				// means groups are not yet assigned.
				boolean b1 = (tableOpen == 1) && (nCurPlayer == 1) && (firstCollIdx <=7);
				boolean b2 = (tableOpen == 1) && (nCurPlayer == 0) && (firstCollIdx >= 9);
				boolean b3 = (tableOpen == 2) && (nCurPlayer == 1) && (firstCollIdx >= 9);
				boolean b4 = (tableOpen == 2) && (nCurPlayer == 0) && (firstCollIdx <=7);
				// Hitting the 8 first is a foul while the shooter still has balls of their own
				// group left.
				boolean b5 = (tableOpen == 1) && (firstCollIdx == 8) && (((nCurPlayer == 0) && (activeSolidBallCount > 0)) || 
																		 ((nCurPlayer == 1) && (activeStripedBallCount > 0)));
				boolean b6 = (tableOpen == 2) && (firstCollIdx == 8) && (((nCurPlayer == 1) && (activeSolidBallCount > 0)) ||
																		 ((nCurPlayer == 0) && (activeStripedBallCount > 0)));
				
				if (b1 || b2 || b3 || b4 || b5 || b6)
				{
					foul = true;
					msg.append("犯规: 第一次击球不符合规则\n");
				}
				
				if ((lowestPottedBall == -1) && ((wallCollBits & 0x7FFFFFFF) == 0))
				{
					foul = true;
					msg.append("犯规: 导轨放在口袋或开球失败\n");
				}
				
				int winner = -1;
				
				if (ball8Pocketed)
				{
					b1 = (tableOpen == 1) && (((nCurPlayer == 0) && (activeSolidBallCount > 0)) || 
										      ((nCurPlayer == 1) && (activeStripedBallCount > 0)));
					b2 = (tableOpen == 2) && (((nCurPlayer == 1) && (activeSolidBallCount > 0)) || 
						                      ((nCurPlayer == 0) && (activeStripedBallCount > 0)));
					
					// Potting the 8 is a foul on an open table, with own balls left, or together
					// with any other ball.
					if ((tableOpen == 0) || b1 || b2 || (pottedBallCount > 1))
					{
						foul = true;
						msg.append("犯规: 8球非法入袋\n");
					}
					
					if (foul)
						winner = 1 - nCurPlayer;
					else
						winner = nCurPlayer;
				}				
				
				if (winner != -1)
				{
					Team team = arrTeams[arrPlayers[winner].nTeamIdx];
					team.nTotalPoints += 3;
					// A player who wins through the opponent's foul gets a bonus: 10 on an open
					// table, or else the full count of their group.
					if (winner != nCurPlayer)
					{
						if (tableOpen == 0)
							arrTeams[arrPlayers[winner].nTeamIdx].nTotalPoints += 10;
						else if (((tableOpen == 1) && (winner == 0)) || ((tableOpen == 2) && (winner == 1)))
							arrTeams[arrPlayers[winner].nTeamIdx].nTotalPoints += (activeSolidBallCount + 
																			pointsSolid);
						else if (((tableOpen == 1) && (winner == 1)) || ((tableOpen == 2) && (winner == 0)))
							arrTeams[arrPlayers[winner].nTeamIdx].nTotalPoints += (activeStripedBallCount + 
																			pointsStriped);							
					}
					
					team = arrTeams[arrPlayers[winner].nTeamIdx];
					team.framesWon++;
					nextState = GameState.eBoardOver;
					
					String name = GetPlayerName(winner);
					
					if (name == "You")
					{
						msg.append("你赢了本场比赛 !!\n");
						if (GameSelection.opponent != GameSelection.Opponent.自己)
							GameSelection.UpdateStats(1, 0, 0);
					}
					else
					{
						msg.append(name+" 赢了本场比赛\n");
						
						if (GameSelection.opponent != GameSelection.Opponent.自己)
							GameSelection.UpdateStats(0, 1, 0);
					}
				}
				else if (lowestPottedBall != -1)
				{
					if (!foul)
					{
						if (tableOpen == 0)
						{
							bPlayAgain = true;
							
							// open table so assign shape (solids or stripes)
							if (((nCurPlayer == 0) && (lowestPottedBall <=7)) ||
								((nCurPlayer == 1) && (lowestPottedBall >=9)))
							{
								tableOpen = 1;
							}
							else if (((nCurPlayer == 1) && (lowestPottedBall <= 7)) ||
									 ((nCurPlayer == 0) && (lowestPottedBall >= 9)))
							{
								tableOpen = 2;
							}
						}
						else
						{
							b1 = (tableOpen == 1) && (((nCurPlayer == 0) && (pointsSolid > 0)) ||
								                      ((nCurPlayer == 1) && (pointsStriped > 0)));
							b2 = (tableOpen == 2) && (((nCurPlayer == 1) && (pointsSolid > 0)) ||
						                              ((nCurPlayer == 0) && (pointsStriped > 0)));
							
							if (b1 || b2)
								bPlayAgain = true;
						}						
						
					}
					
					if (tableOpen != 0)
					{
						if (tableOpen == 1)
						{
							// On a foul, balls go to the group owner's team only when the shooter
							// is the other player.
							if ((nCurPlayer == 1) || !foul)
								arrTeams[arrPlayers[0].nTeamIdx].nTotalPoints += pointsSolid;
							
							if ((nCurPlayer == 0) || !foul)
								arrTeams[arrPlayers[1].nTeamIdx].nTotalPoints += pointsStriped;
						}
						else if (tableOpen == 2)
						{
							if ((nCurPlayer == 0) || !foul)
								arrTeams[arrPlayers[1].nTeamIdx].nTotalPoints += pointsSolid;
							
							if ((nCurPlayer == 1) || !foul)
								arrTeams[arrPlayers[0].nTeamIdx].nTotalPoints += pointsStriped;
						}
					}
				}			
			}
			
			if (msg.length() > 0)
			{
				// The last character is cut off, which drops the trailing newline each message
				// line ends with.
				SetStatusMsg(msg.substring(0, msg.length() - 1), foul ? 1 : 0);
			}
			
			if ((nextState == GameState.eContinueBoard) && foul)
			{
				aCoins[cueBallIdx].SetActive(Coin.Status.RePosition);
				ballInHand = (breakingShot) ? 1 : 2;
			}					
			
			// Both flags are cleared after every analysed shot, so the break rules apply to the
			// first shot only.
			bOpeningShot = false;
			breakingShot = false;
			
			ClearPocketedCoins();
			
			// A foul always costs one cash point; a clean shot earns the shooter's own potted
			// group count.
			int cashPoints = (foul) ? -1 : 0;			
			
			if (!foul)
			{
				if (((tableOpen == 1) && (nCurPlayer == 0)) ||
					((tableOpen == 2) && (nCurPlayer == 1)))
				{
					cashPoints = pointsSolid;
				}
				else if (((tableOpen == 2) && (nCurPlayer == 0)) ||
					 	 ((tableOpen == 1) && (nCurPlayer == 1)))
				{
					cashPoints = pointsStriped;
				}
			}
			
			UpdateCashValue(cashPoints);		
			
			if (nextState == GameState.eContinueBoard)
				AssignNextPlayer(bPlayAgain);
			else
				SetState(nextState);
		}	
	}	
}
