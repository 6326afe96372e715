/*
 * Implements a straight-pool game on top of the eight-ball board. It racks fifteen balls around a
 * random apex, lets the shooter call a ball and a pocket by tapping, and scores each stroke once
 * it ends. Taps are turned into calls in DropCoin, using candidates that PickCoin finds.
 * GetCalledObjects packs the calls for the game server and UpdateCalledObjects unpacks them. When
 * nothing is called, ConfirmBeginStroke raises an alert that NominateBall or CallSafety settles.
 * AnalyzeStrokeOutcome scores a stroke only when the called ball drops in the called pocket,
 * penalises three fouls in a row, respots balls, reracks and ends the board at 100 points.
 */
package com.classic.Pool;

import android.opengl.Matrix;
import android.os.Message;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import java.util.ArrayList;
import java.util.List;

/*
 * Straight pool.
 * A called ball and pocket is needed to score and keep the turn;
 * otherwise the stroke counts as a safety.
 * Cash: -1 on a foul, otherwise the points scored by the stroke.
 */

public class PoolStraight extends PoolRegular8Ball {
	/**
	 * confirming is set while the no-call alert is pending, so only one alert message is posted;
	 * safetyCalled lets the next ConfirmBeginStroke pass once and is then consumed.
	 */
	protected boolean confirming=false, safetyCalled=false;

	PoolStraight() {
		showBaulk = true;
	}

	@Override
	String GetGameSvrBoardType() { return GetGameSvrBoardType("PoolStraightV9"); }
	
	@Override
	public void ArrangeForOpeningShot() {
		bOpeningShot = breakingShot = true;
		// Touching balls in adjacent rows form equilateral triangles, so each row advances by
		// sqrt(3) times the half-spacing yincr. Row 4 therefore sits 4*xincr beyond the foot spot.
		float xc = footSpot.x, yincr = PoolBall.radius + coinGap, xincr = Utils.sqrtf(3f)*yincr;
		List<Integer> ls = new ArrayList<>();
		// Balls 1 and 5 always take the two back corners. The apex ball is drawn from 9..14,
		// because Math.random()*6 truncates to 0..5.
		int base1 = 1, base2 = 5;
		int apex = (int)(Math.random()*6.0) + 9;
		// ls is the draw pool of every other object ball; each remaining rack slot removes one
		// random entry, so no ball is placed twice.
		for(int i=1; i<MAXCOINS; i++)
			if(i != base1 && i != base2 && i != apex) ls.add(new Integer(i));
		aCoins[0].pos.x = headSpot.x;
		aCoins[0].pos.y = 0;
		aCoins[base1].pos.x = aCoins[base2].pos.x = xc + 4*xincr;
		aCoins[base2].pos.y = 4*yincr;
		aCoins[base1].pos.y = -aCoins[base2].pos.y;
		aCoins[apex].pos.x = xc;
		aCoins[apex].pos.y = 0;
		// rack holds one letter per slot in row order ('A' plus the ball index). Slot 0 is the
		// apex, and slots 10 and 14 are the back corners of row 4 (balls 1 and 5). RerackIntraGame
		// later reads this layout from rackConfig.
		char[] rack = new char[15];
		rack[0] = (char)('A' + apex);
		rack[10] = 'B';
		rack[14] = 'F';
		// k numbers the slots 0..14 across the rows, row i holding i+1 slots. The y value
		// (2j-i)*yincr centres each row on the table axis; row 2, for example, gives -2, 0 and 2
		// times yincr.
		for(int i=0, k=-1; i<5; i++)
			for(int j=0; j<=i; j++) {
				k++;
				if (i == 0 && j == 0) continue;
				if (i == 4 && (j == 0 || j == 4)) continue;
				int idx = (int)(Math.random()*ls.size());
				// Clamps the drawn index so it never reaches ls.size().
				if (idx == ls.size()) idx--;
				int coinIdx = ls.remove(idx);
				rack[k] = (char)('A' + coinIdx);
				aCoins[coinIdx].SetPos(xc + i*xincr, (2*j - i)*yincr);
			}
		rackConfig = String.copyValueOf(rack);
		// Every ball gets the same starting orientation: 135 degrees about z, then 90 about y,
		// copied into its 16-float matrix. Release(1) hands the fetched matrix back to the
		// factory.
		MatrixF tmpM1 = matrixFFactory.Fetch();
		Matrix.setIdentityM(tmpM1.f, 0);
		Matrix.rotateM(tmpM1.f, 0, 135, 0, 0, 1);
		Matrix.rotateM(tmpM1.f, 0, 90, 0, 1, 0);
		// Clears linear and angular motion and resets each ball to the board height before the
		// break.
		for(int i=0; i<MAXCOINS; i++) {
			aCoins[i].ClearVel();
			aCoins[i].angVel.clear();
			aCoins[i].SetActive(Coin.Status.Active);
			aCoins[i].curBaseY = aCoins[i].boardBaseY;
			System.arraycopy(tmpM1.f, 0, aCoins[i].curRotMatrix, 0, 16);
		}
		matrixFFactory.Release(1);
	}

	@Override
	protected void SetNextCameraTarget() {
		// Leaves no camera target pending for the next stroke.
		nextCameraTarget.Clear();
	}

	/**
	 * Reracks the fourteen pocketed balls in rows 1..4 and leaves the apex empty. ball15 is the
	 * ball still on the table, or -1 to use the ball from the last slot of the previous rack.
	 */
	protected void RerackIntraGame(int ball15)
	{
		float xc = footSpot.x, yincr = PoolBall.radius + coinGap, xincr = Utils.sqrtf(3f)*yincr;
		int k = 0;
		char[] rack = new char[15];
		// Each read of the old slot k is written to slot k+1. If the read ball is ball15, the ball
		// from old slot 14 takes its place, since that slot is never read otherwise.
		if(ball15 == -1) ball15 = rackConfig.charAt(14) - 'A';
		for(int i=1; i<5; i++)
			for(int j=0; j<=i; j++) {
				int coinIdx = rackConfig.charAt(k) - 'A';
				if(coinIdx == ball15)
					coinIdx = rackConfig.charAt(14) - 'A';
				rack[++k] = (char)('A' + coinIdx);
				aCoins[coinIdx].SetPos(xc + i*xincr, (2*j - i)*yincr);
			}
		rack[0] = (char)('A' + ball15);
		Vector2f tmp = vector2fFactory.Fetch();
		// These distances are squared and compared with PoolBall.dee2. A ball counts as on the
		// head spot when its centre is that close. ball15InKitchen tests x below the head spot.
		boolean ball15HeadSpot = aCoins[ball15].pos.sub(headSpot, tmp).Length2() < PoolBall.dee2;
		boolean cueBallHeadSpot = aCoins[0].pos.sub(headSpot, tmp).Length2() < PoolBall.dee2;
		boolean ball15InRack = false, ball15InKitchen = aCoins[ball15].pos.x < headSpot.x;
		boolean cueBallInRack = false, bCueBallSunk = aCoins[0].eActive == Coin.Status.InPocket;
		// A pocketed cue ball is treated as sitting on the head spot. It is moved there for
		// repositioning with ball in hand.
		if(bCueBallSunk) {
			cueBallHeadSpot = true;
			aCoins[0].pos.CopyOf(headSpot);
			aCoins[0].eActive = Coin.Status.RePosition;
			ballInHand = 1;
		}
		// A ball counts as in the rack when any object ball, other than ball15 itself, lies within
		// dee2 of it, meaning the new rack overlaps it.
		for(int i=1; i<MAXCOINS; i++) {
			if(i == ball15) continue;
			if(aCoins[i].pos.sub(aCoins[ball15].pos, tmp).Length2() <= PoolBall.dee2) ball15InRack = true;
			if(aCoins[i].pos.sub(aCoins[0].pos, tmp).Length2() <= PoolBall.dee2) cueBallInRack = true;
		}
		vector2fFactory.Release(1);
		// The cue ball overlaps the rack. If ball15 also overlaps it or is pocketed, the cue ball
		// goes to the head spot for repositioning and ball15 goes to the foot spot. If ball15 sits
		// on the head spot, the cue position is cleared. If ball15 is behind the head spot, the
		// cue ball is placed on the head spot. Otherwise it goes to the head spot for
		// repositioning.
		if (cueBallInRack) {
			if (ball15InRack || aCoins[ball15].eActive == Coin.Status.InPocket) {
				aCoins[0].pos.CopyOf(headSpot);
				aCoins[0].SetActive(Coin.Status.RePosition);
				aCoins[ball15].pos.CopyOf(footSpot);
			}
			else if (ball15HeadSpot) aCoins[0].pos.Clear();
			else if (ball15InKitchen) aCoins[0].pos.CopyOf(headSpot);
			else {
				aCoins[0].pos.CopyOf(headSpot);
				aCoins[0].SetActive(Coin.Status.RePosition);
			}
		}
		else if (cueBallHeadSpot) {
			if (ball15InRack) aCoins[ball15].pos.Clear();
		}
		else if (ball15InRack)
			aCoins[ball15].pos.CopyOf(headSpot);
		// A pocketed ball15 is brought back on the foot spot.
		if(aCoins[ball15].eActive == Coin.Status.InPocket) {
			aCoins[ball15].eActive = Coin.Status.Active;
			aCoins[ball15].pos.CopyOf(footSpot);
		}
		rackConfig = String.copyValueOf(rack);
		// Stores the new layout for the next rerack, then clears motion and heights and marks
		// every ball active.
		for(int i=0; i<MAXCOINS; i++) {
			aCoins[i].ClearVel();
			aCoins[i].angVel.clear();
			aCoins[i].SetActive(Coin.Status.Active);
			aCoins[i].curBaseY = aCoins[i].boardBaseY;
		}
	}

	/**
	 * A stroke that has actually started with only half a call has both calls cleared, and a
	 * safety status message is shown. A partial call can therefore never score.
	 */
	@Override
	protected void BeginStroke() {
		super.BeginStroke();
		if (State == GameState.eStrokeStarted && (calledBall == -1 || calledPocket == -1)) {
			calledPocket = -1;
			calledBall = -1;
			SetStatusMsg("所谓的保险球",0,true);
		}
	}
	
	/**
	 * This applies only to the local player, before a timeout, when the call is incomplete.
	 * calledBall must be above 0 because 0 is the cue ball, and calledPocket must be 0 or more.
	 * Otherwise the stroke proceeds.
	 */
	@Override
	protected boolean ConfirmBeginStroke() {
		boolean canBegin = true;
		if ((selfPlayer) && !shotTimedOut && (calledBall <= 0 || calledPocket < 0)) {
			if(safetyCalled) {
				// safety was called, so the stroke may begin
				safetyCalled = false;
			}
			else {
				// Posts message 15 with this board to GameBoard.alertHandler once per pending
				// confirmation and blocks the stroke. NominateBall and CallSafety both clear
				// confirming.
				if(!confirming) {
					confirming = true;
					Message msg = Message.obtain();
					if (msg != null)
						try {
							msg.what = 15;
							msg.obj = this;
							msg.setTarget(GameBoard.alertHandler);
							msg.sendToTarget();
						} catch (Exception ec) {}
				}
				canBegin = false;
			}
		}
		return canBegin;
	}

	/**
	 * Clears the pending confirmation and returns to eShootStriker so the player can tap a ball
	 * and pocket.
	 */
	@Override
	protected void NominateBall() {
		confirming = false;
		SetState(GameState.eShootStriker);
	}
	
	/**
	 * The next ConfirmBeginStroke lets the stroke start without a call.
	 */
	@Override
	protected void CallSafety() {
		safetyCalled = true;
		confirming = false;
	}

	/**
	 * Candidates are reset on every pick. Only when the parent picked nothing, during positioning
	 * or shooting, is the ray tested for a ball and then a pocket. DropCoin consumes the
	 * candidates.
	 */
	@Override
	boolean PickCoin(Vector3f rayOrigin, Vector3f rayDirection, float eyeZ) {
		tryCalledBall = -1;
		tryCalledPocket = -1;
		boolean ret = super.PickCoin(rayOrigin, rayDirection, eyeZ);
		if(!ret) {
			if(State == GameState.ePositionStriker || State == GameState.eShootStriker) {
				TryPickCalledBall(rayOrigin, rayDirection, eyeZ);
				TryPickCalledPocket(rayOrigin, rayDirection, eyeZ);
			}
		}
		return ret;
	}
	
	/**
	 * Bits 0-7 hold the ball (0 means none), bits 8-15 hold the pocket plus one (0 means none),
	 * and bits 16-18 hold the aiming-line setting. For example, 0x20305 gives ball 5, pocket 2 and
	 * aiming value 2.
	 */
	@Override
	void UpdateCalledObjects(int calledObjects) {
		int ball = calledObjects & 0xff;
		int pocket = (calledObjects >> 8) & 0xff;
		Settings.CollisionVector lsal = Settings.CollisionVector.fromVec((calledObjects >> 16) & 7);
		lastShotAimingLine = lsal;
		calledBall = ball > 0 ? ball : -1;
		calledPocket = pocket > 0 ? pocket - 1 : -1;
	}

	/**
	 * This is the inverse of UpdateCalledObjects; -1 calls encode as 0. calledBall 5 with
	 * calledPocket 2 and aiming value 2 gives (2<<16)|(3<<8)|5 = 0x20305.
	 */
	@Override
	protected int GetCalledObjects() {
		int i = lastShotAimingLine.getVec() << 16, 
			objs = i | ((calledPocket + 1) << 8) | (calledBall > 0 ? calledBall : 0);
		return objs;
	}

	/**
	 * The parent handles the drop first. Taps are ignored in the spin and tilt modes.
	 */
	@Override
	void DropCoin(boolean isTap, float x, float y) {
		super.DropCoin(isTap,x,y);
		if(displayMode != DisplayMode.CUESPIN && displayMode != DisplayMode.CUETILT) {
			if (isTap) {
				// Tapping an uncalled ball calls it. Tapping the called ball again either sets a
				// new pocket, if a different pocket was also hit, or uncalls the ball. A pocket
				// tap on its own toggles that pocket.
				if (tryCalledBall != -1) {
					if (calledBall != tryCalledBall) calledBall = tryCalledBall;
					else {
						if (tryCalledPocket != -1) {
							if(calledPocket != tryCalledPocket) calledPocket = tryCalledPocket;
							else calledBall = -1;
						}
						else calledBall = -1;
					}
				}
				else if (tryCalledPocket != -1) {
					if(calledPocket != tryCalledPocket) calledPocket = tryCalledPocket;
					else calledPocket = -1;
				}
				// The updated call is sent to the server in network play.
				if(networkPlay && gsvrClient!=null && gsvrClient.virtualBoard != null)
					gsvrClient.SetCalledObjects(GetCalledObjects());
			}
		}
		tryCalledBall = -1;
		tryCalledPocket = -1;
	}

	/**
	 * Active object balls are tested in index order, and a later ball replaces the candidate only
	 * when it is strictly nearer the ray.
	 */
	protected boolean TryPickCalledBall(Vector3f rayOrigin, Vector3f rayDirection, float eyeZ) {
		// returns true if an active ball lies close to the ray; the nearest one becomes tryCalledBall
		boolean ret = false;
		// Ball centres are taken at the cue ball's base height plus centre offset. Board x maps to
		// world x and board y to world z.
		float D = aCoins[0].boardBaseY + aCoins[0].centerOffset;
		Vector3f P = renderer.vector3fFactoryUI.Fetch();
		Vector3f OB = renderer.vector3fFactoryUI.Fetch();
		// The hit radius scales with camera height. At eyeZ 150 it is twice the ball radius, so
		// picking stays usable when zoomed out.
		float scale = 2f * eyeZ / 150f, d2, nearestD2 = Float.MAX_VALUE;
		for(int i=1; i<MAXCOINS; i++) {
			if(aCoins[i].eActive == Coin.Status.Active) {
				OB.x = aCoins[i].pos.x - rayOrigin.x;
				OB.y = D - rayOrigin.y;
				OB.z = aCoins[i].pos.y - rayOrigin.z;
				// |OB x dir|^2 is the squared distance from the ball centre to the ray when
				// rayDirection has unit length.
				d2 = OB.Cross(P, rayDirection).Length2();
				float ra = scale*aCoins[i].GetRadius();
				if(d2 < ra*ra && d2 < nearestD2) {
					nearestD2 = d2;
					tryCalledBall = i;
					ret = true;
				}
			}
		}
		// Returns both fetched vectors to the factory.
		renderer.vector3fFactoryUI.Release(2);
		return ret;		
	}
	
	@Override
	void AnalyzeStrokeOutcome() {
		// Ending a replay restores the saved balls and state without scoring.
		if (bSMReplay) {
			bSMReplay = false;
			CopyCoinArray(aCoinsCopy, aCoins, MAXCOINS);
			SetState(ReplayExitState);
		}
		else if (!shotTimedOut) {
			GameState nextState = GameState.eContinueBoard;
			if(bOpeningShot) if(nNumBreakShots > 0) nNumBreakShots--;
			boolean bCueBallSunk = aCoins[0].eActive == Coin.Status.InPocket;
			boolean bPlayAgain = false, foul = false;
			StringBuilder msg = new StringBuilder();
			// Balls are counted after the stroke. When exactly one is left, lowestActiveBall is
			// that ball.
			int lowestActiveBall = -1, activeBallCount = 0;
			for(int i=1; i<MAXCOINS; i++)
				if(aCoins[i].eActive == Coin.Status.Active) {
					activeBallCount++;
					if(lowestActiveBall == -1) lowestActiveBall = i;
				}			
			int pottedBallCount = 0;
			int points = 0;
			// Potted balls are counted only when the cue ball touched some ball; otherwise the
			// count stays 0.
			if(firstCollIdx != -1) {
				for(int k=1; k<MAXCOINS; k++)
					if(aCoins[k].eActive == Coin.Status.InPocket) pottedBallCount++;
			}
			if(breakingShot) {
				if(bCueBallSunk) {
					// if the cue ball went the break foul
					foul = true;
					msg.append("犯规: 自落\n");
					points = -1;
				}
				else if(pottedBallCount == 0) {
					// if no object ball was potted, the cue ball and at least
					// two object balls must reach a cushion
					int cnt = 0;
					// Bit 0 of wallCollBits is the cue ball's cushion contact and is weighted 100.
					// Every other set bit adds 1, so anything under 102 is a foul. Cue plus one
					// object ball gives 101; five object balls without the cue give 5. Bit 31 is
					// masked off so the right shift reaches zero.
					if((wallCollBits & 1) == 1) cnt = 100; 
					wallCollBits &= 0x7ffffffe;
					while(wallCollBits != 0) { 
						if((wallCollBits & 1) != 0) cnt++; 
						wallCollBits >>= 1;
					}
					if(cnt < 102) {
						foul = true;
						msg.append("犯规: 无法兜球或推动母球和两个目标球到导轨\n");
						points = -2;
					}
				}
				else {
					// The called ball must be pocketed and its resting position must equal the
					// called pocket's coordinates. Every ball potted on the stroke then scores; a
					// called ball plus two others gives 3.
					if(calledBall > 0 && calledBall < MAXCOINS && calledPocket >= 0) {
						if(aCoins[calledBall].eActive == Coin.Status.InPocket &&
						   aCoins[calledBall].pos.Equals(pockets[calledPocket])) {
							points = pottedBallCount;
							bPlayAgain = true;
						}
					}
				}
			}
			else {
				// Outside the break, a scratch costs 1. A stroke that pots nothing and either hits
				// no ball or sends nothing to a cushion is also a foul.
				if(bCueBallSunk) {
					// if the cue ball went, this is a foul
					foul = true;
					msg.append("犯规: 自落\n");
					points = -1;
				}
				else if(pottedBallCount == 0 && (firstCollIdx == -1 || (wallCollBits & 0x7fffffff) == 0)) {
					foul = true;
					points = -1;
					msg.append("犯规: 无法打击任何球或推动目标球到轨道\n");
				}
				else {
					if(calledBall > 0 && calledBall < MAXCOINS && calledPocket >= 0) {
						if(aCoins[calledBall].eActive == Coin.Status.InPocket &&
						   aCoins[calledBall].pos.Equals(pockets[calledPocket])) {
							points = pottedBallCount;
							bPlayAgain = true;
						}
					}
				}
			}
			// A scratch gives the next shooter ball in hand.
			if(bCueBallSunk) {
				aCoins[0].SetActive(Coin.Status.RePosition);
				ballInHand = 1;
			}
			// Consecutive fouls are counted per team and reset by any non-foul stroke. The third
			// costs 15 more and resets the count, so a third foul that is a scratch totals -16.
			Team curTeam = arrTeams[arrPlayers[nCurPlayer].nTeamIdx];
			if(!foul) curTeam.foulCount = 0;
			else if(curTeam.foulCount < 3) curTeam.foulCount++;
			if(curTeam.foulCount >= 3) {
				msg.append("连续3次犯规罚15点积分\n");
				curTeam.foulCount = 0;
				points -= 15;
			}
			curTeam.nTotalPoints += points;
			// A stroke with no points, including a foul or a wrong call, respots its potted balls.
			if(points <= 0) {
				// return potted balls to the table, starting at the foot spot
				// and moving along until a free place is found
				float x = footSpot.x;
				float y = footSpot.y;
				// Balls are respotted in pocketed order along the foot spot's line, skipping the
				// cue ball and invalid entries. Each placed ball becomes active, so the next
				// search avoids it.
				for(int j=0, idx, k; j<pottedBallCount; j++) {
					idx = aPocketedOrder[j];
					if(idx <= 0 || idx >= MAXCOINS) continue;
					while(true) {
						// Past the end limit, x wraps to 0. A spot is free when no active ball
						// centre lies within dee2 of it; otherwise the search steps one radius
						// further.
						if(x >= 2f*footSpot.x - PoolBall.radius) x = 0;
						boolean clear = true;
						for(k=0; k<MAXCOINS; k++)
							if(aCoins[k].eActive == Coin.Status.Active) {
								float dx = aCoins[k].pos.x - x;
								float dy = aCoins[k].pos.y - y;
								if(dx*dx + dy*dy < PoolBall.dee2) {
									clear = false;
									break;
								}
							}
						if(clear) {
							aCoins[idx].curBaseY = aCoins[idx].boardBaseY;
							aCoins[idx].eActive = Coin.Status.Active;
							AddMarshalCoin(idx, x, y, Coin.Status.Active);
							x += 2*PoolBall.radius + 0.01f;
							break;
						}
						x += PoolBall.radius;
					}
				}
				if(pottedBallCount > 0) msg.append("使用球框重新部署所有球\n");
			}
			else if(curTeam.nTotalPoints >= 100) {
				// end game: which player ended game?
				curTeam.framesWon++;
				// Reaching 100 or more on a scoring stroke wins the board. Stats are recorded only
				// against another opponent.
				nextState = GameState.eBoardOver;
				String name = GetPlayerName(nCurPlayer);
				if(name == "你") {
					msg.append("你赢了本场比赛 !!\n");
					if(GameSelection.opponent != GameSelection.Opponent.自己)
						GameSelection.UpdateStats(1, 0, 0);
				}
				else {
					msg.append(name + " 赢了本场比赛\n");
					if(GameSelection.opponent != GameSelection.Opponent.自己)
						GameSelection.UpdateStats(0, 1, 0);
				}
			}
			// Drops the trailing newline; the foul flag selects the message style.
			if(msg.length() > 0)
				SetStatusMsg(msg.substring(0, msg.length()-1), foul?1:0);
			bOpeningShot = breakingShot = false;
			// The rerack happens only after a legal called stroke leaves at most one ball.
			if(activeBallCount <= 1 && !foul && calledBall > 0 && calledPocket >= 0) {
				// lowestActiveBall is the last ball left on the table, or -1
				RerackIntraGame(lowestActiveBall);
			}
			ClearPocketedCoins();
			// Cash is -1 for any foul; otherwise it is the stroke's points, which may be 0.
			int cashPoints;
			if(foul) cashPoints = -1;
			else cashPoints = points;
			UpdateCashValue(cashPoints);
			// The turn is kept only when a called pot scored.
			if (nextState == GameState.eContinueBoard) AssignNextPlayer(bPlayAgain);
			else SetState(nextState);
		}
		else {
			// A timed-out stroke is not scored; the turn passes with a status message.
			StringBuilder msg = new StringBuilder("未能在规定的时间内执行击球.\n");
			String name = GetPlayerName(nCurPlayer);
			if(name == "你") msg.append("你已放弃轮到你击球权.");
			else msg.append(name + " forfeits turn.");
			SetStatusMsg(msg.toString(), 1);
			AssignNextPlayer(false);
		}
		// Calls are always reset afterwards, and the server receives 0: no ball, no pocket, aiming
		// value 0.
		calledPocket = calledBall = -1;
		if(networkPlay && gsvrClient!=null && gsvrClient.virtualBoard != null)
			gsvrClient.SetCalledObjects(0);
	}
	
	@Override
	protected String GetPlayerScore(int i) {
		StringBuilder sb = new StringBuilder();
		String name = GetPlayerName(i);
		int l = name.length();
		// Names are cut to 12 characters.
		if(l > 12) sb.append(name.substring(0, 12));
		else sb.append(name);
		sb.append("\n");
		// Player 1's lines put the value before the label; other players put the label first.
		if(i == 1) sb.append(arrTeams[i].nTotalPoints).append("  积分");
		else sb.append("积分  ").append(arrTeams[i].nTotalPoints);
		sb.append("\n");
		if(i == 1) sb.append(arrTeams[i].foulCount).append("  ").append("犯规");
		else sb.append("犯规").append("  ").append(arrTeams[i].foulCount);
		AppendCashValueToScore(sb, i);
		// Shows a thinking line while the autoplayer computes for this player.
		if (AIThinking == i) sb.append("\n正在计算...");
		return sb.toString();
	}

	// ----------  auto play functions ---------------------------------------

	@Override
	boolean ComputeAutoplayerStroke(Vector2f[] positionAndStroke) {
		// Finds a baseline position and stroke vector for the computer player. It searches shot
		// types of rising difficulty until one passes, and sets calledBall and calledPocket for
		// any pocket shot found. S1 is the cue ball's start, and friction averages the rolling and
		// slip values.
		final Vector2f S1 = aCoins[0].pos.Clone();
		final float friction = (PoolBall.friction + PoolBall.slipFric) / 2f;
		int n = 15;
		autoPlayPointCount = 0;
		autoPlayerBlindStroke = false;
		Utils.cosf(Utils.DegToRad(20f));
		final Vector2f[] reboundPoints = new Vector2f[6];		// workspace
		final Vector2f[] reboundNormals = new Vector2f[6];		// workspace
		final Vector2f[] strikerReboundPoints = new Vector2f[6];// workspace
		final Vector2f[] strikerReboundNormals = new Vector2f[6];// workspace
		final Vector2f[] tmpPockets = new Vector2f[6];
		// Aim points sit inside each pocket by 2r/1.414, about 1.41 radii. On hexagonal tables the
		// point is scaled toward the centre; on other tables each nonzero coordinate moves toward
		// 0.
		final float pocketOffset = 2f * PoolBall.radius / 1.414f;
		int i;
		for(i=0; i<6; i++) {
			tmpPockets[i] = new Vector2f();
			if(GameSelection.tableShape == GameSelection.PoolTableShapes.六角形) {
				float pocketDist = pockets[i].Length();
				tmpPockets[i].CopyOf(pockets[i]);
				tmpPockets[i].mulInPlace((pocketDist - pocketOffset) / pocketDist);
			}
			else {
				if(pockets[i].x < 0) tmpPockets[i].x = pockets[i].x + pocketOffset;
				else if(pockets[i].x > 0) tmpPockets[i].x = pockets[i].x - pocketOffset;
				if(pockets[i].y < 0) tmpPockets[i].y = pockets[i].y + pocketOffset;
				else if(pockets[i].y > 0) tmpPockets[i].y = pockets[i].y - pocketOffset;
			}
		}
		Vector2f baselinePos, strokeVector;
		restart:
		while(true) {
			// For a break, or once blind mode is reached, the cue ball is placed near the head
			// spot, jittered up to 40 in x and 60 in y on a break. It is aimed at the foot spot at
			// 1.2 to 2.2 times that distance.
			if(bOpeningShot || breakingShot || autoPlayerBlindStroke) {
				// break or blind stroke: from near the head spot towards the foot spot
				Vector2f B = headSpot.Clone();
				if(bOpeningShot || breakingShot)
					B.Translate2DInPlace(40f - (float)(Math.random()*80.0), 60f - (float)(Math.random()*120.0));
				baselinePos = GetBaseLinePosition(B);
				B = footSpot.Clone();
				if(bOpeningShot || breakingShot)
					B.Translate2DInPlace(0, 2f - (float)(Math.random()*4.0));
				strokeVector = B.sub(baselinePos).mul(1.2f + (float)Math.random());
				autoPlayPoints[autoPlayPointCount++] = B;
				autoPlayPoints[autoPlayPointCount++] = baselinePos;
				break;
			}
			// initialise loop parameters
			int ballStartIdx = 1;
			float dee2 = PoolBall.radius + PoolBall.radius;
			dee2 *= dee2;
			// The escalation below tries, in order: direct shots at cut limits of 20 then 40
			// degrees, the same via an intermediate ball, via an object-ball rail rebound, and via
			// a cue-ball rail rebound. It then tries direct shots at 75 degrees, then ignores
			// pockets, then plays blind, and finally restarts the outer loop.
			float angOfIncidence=20f, angOfIncidenceMin=20f, angOfIncidenceMax=40f;
			boolean useIntermediateBall = false, useObjectBallWallRebound = false, useCueBallWallRebound = false;
			boolean ignorePockets = false;
			search:
			while(true) {
				// Cut angles beyond angOfIncidence are rejected; at 20 degrees the cosine limit is
				// about 0.94.
				float minCosineAng = Utils.cosf(Utils.DegToRad(angOfIncidence));
				int j;
				for(i=0, j=ballStartIdx; i<n; i++, j++) {
					if(aCoins[j].eActive != Coin.Status.Active) continue;
					if(autoPlayerBlindStroke) {
						autoPlayPointCount = 0;
						baselinePos = GetBaseLinePosition(S1);
						strokeVector = aCoins[j].pos.sub(baselinePos).mul(1.2f + (float)Math.random());
						autoPlayPoints[autoPlayPointCount++] = aCoins[j].pos.Clone();
						autoPlayPoints[autoPlayPointCount++] = baselinePos;
						break search;
					}
					// pocketBits marks the pockets already tried for this ball, so each pass of
					// nextPocket moves to a new one.
					short pocketBits = 0;
					nextPocket:
					while(true) {
						autoPlayPointCount = 0;
						int pocketNearest = -1;
						float nearestD2 = 1e20f;
						int k;
						// Picks the nearest untried pocket whose path from the ball is clear,
						// skipping the clearance test in rail-rebound mode. With ignorePockets
						// every untried pocket passes, so the last index wins.
						for(k=0; k<NumPockets(); k++) {
							if((pocketBits & (1 << k)) != 0) continue;
							float d2 = tmpPockets[k].sub(aCoins[j].pos).Length2();
							if(ignorePockets ||
								(d2 < nearestD2 &&
								 (useObjectBallWallRebound || IsCoinPathObstacleFree(aCoins[j].pos, tmpPockets[k], j)))
								) {
								nearestD2 = d2;
								pocketNearest = k;
							}
						}
						if(pocketNearest == -1) break;
						pocketBits |= 1 << pocketNearest;
						Vector2f P = tmpPockets[pocketNearest].Clone();
						// finalTargetVel is the speed the ball should still have at the pocket, 4
						// to 7.
						float finalTargetVel = 4f + 3f*(float)Math.random();
						int targetBall = j;
						int tmpCalledBall = j;
						// Below flawless skill, the aim point shifts by 1 to 1+10*skill in x or y,
						// chosen by the parity of 100*offset. The target speed is multiplied by
						// 0.2 to 2.0; a draw of 7 gives 0.6 times.
						if(Settings.eAPSkillLevel != Settings.APSkill.AP_FLAWLESS) {
							// randomise position
							float sk = Settings.eAPSkillLevel.getSkillF();
							float rndOff = 1f + 10f * sk * (float)Math.random();
							if((((int)(100f*rndOff)) & 1) == 0) P.x += rndOff;
							else P.y += rndOff;
							finalTargetVel +=
								(5 - (int)(Math.random()*10.0))*finalTargetVel / 5f;
						}
						autoPlayPoints[autoPlayPointCount] = P;
						// check object ball path
						Vector2f P_R = P;
						float finalTargetVel_R = finalTargetVel;
						int nCurPoint = -1;
						// Candidate rail points for the object ball on its way to the pocket.
						int numPoints = GetReboundPoints(P_R, aCoins[targetBall].pos, reboundPoints, reboundNormals, targetBall);
						while(true) {
							if(!useCueBallWallRebound && useObjectBallWallRebound) {
								autoPlayPointCount = 1;
								while(true) {
									nCurPoint++;
									if(nCurPoint >= numPoints) break;
									// Rail points within 8 radii of the ball (64 r^2 squared) or
									// with a blocked leg are skipped. The exit velocity from the
									// rail is back-computed, and its normal part is divided by
									// -eCush to get the incoming velocity. The rail point then
									// becomes the new target P.
									if(aCoins[targetBall].pos.sub(reboundPoints[nCurPoint]).Length2() < PoolBall.radius * PoolBall.radius * 64f
										|| !IsCoinPathObstacleFree(aCoins[targetBall].pos, reboundPoints[nCurPoint], targetBall)
										|| !IsCoinPathObstacleFree(reboundPoints[nCurPoint], P_R, targetBall))
										continue;
									// required initial velocity of object ball to hit rail point === current target velocity
									// of object ball from rail point to pocket, so...
									float vpost = MinRequiredInitVel(P_R, reboundPoints[nCurPoint], finalTargetVel_R, friction);
									Vector2f vpostVec = P_R.sub(reboundPoints[nCurPoint]).UnitVector().mul(vpost);
									Vector2f vpostVecCollAxis = reboundNormals[nCurPoint].mul(vpostVec.Dot(reboundNormals[nCurPoint]));
									Vector2f vpreVec = vpostVec.sub(vpostVecCollAxis).add(vpostVecCollAxis.div(-eCush));
									P = reboundPoints[nCurPoint];
									autoPlayPoints[autoPlayPointCount] = P;
									finalTargetVel = vpreVec.Length();
									break;
								}
								if(nCurPoint >= numPoints) break;
							}
							Vector2f C_I = null, P_I = null;
							float finalTargetVel_I = finalTargetVel;
							int targetBall_I = targetBall;
							long ballBits = 0;
							// C_I is where another ball must contact the target to send it to P.
							if(!useObjectBallWallRebound && useIntermediateBall) {
								C_I = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[targetBall].pos);
								P_I = P;
							}
							while(true) {
								if(!useObjectBallWallRebound && useIntermediateBall) {
									autoPlayPointCount = 1;
									// attempt to find an intermediate ball near the line P_I - C_I
									Vector2f CP = P_I.sub(C_I).UnitVector();
									int mostAcuteBall = -1;
									float mostAcuteVal = -1f;
									for(k=ballStartIdx; k<16; k++) {
										 if(k == targetBall_I || (ballBits & (long)(1 << k)) != 0 || aCoins[k].eActive != Coin.Status.Active) continue;
										 float OCdotCP = C_I.sub(aCoins[k].pos).UnitVector().Dot(CP);
										 if(OCdotCP >= minCosineAng && 
											OCdotCP > mostAcuteVal) {
												mostAcuteVal = OCdotCP;
												mostAcuteBall = k;
										 }
									}
									// no usable intermediate ball left: try the next pocket
									if(mostAcuteBall == -1) continue nextPocket;
									ballBits |= (long)(1 << mostAcuteBall);
									// A blocked intermediate ball is skipped, and the loop tries
									// the next one.
									if(!IsCoinPathObstacleFree(aCoins[mostAcuteBall].pos, C_I, mostAcuteBall)) continue;
									// Works back along the chain: target speed, then the
									// intermediate ball's speed along the collision axis, then its
									// incident speed, then its start speed. The intermediate ball
									// then becomes the cue ball's target.
									float minInitVel = MinRequiredInitVel(P_I, aCoins[targetBall_I].pos, finalTargetVel_I, friction);
									// use collision to correct slightly
									float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, mostAcuteBall, targetBall_I);
									float preCollIncidentVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis,
											CP, C_I.sub(aCoins[mostAcuteBall].pos).UnitVector());
									float initStrikerVel = MinRequiredInitVel(C_I, aCoins[mostAcuteBall].pos,
											preCollIncidentVel, friction);
									// the intermediate ball becomes the target of the cue ball
									P = C_I;
									autoPlayPoints[autoPlayPointCount] = P;
									targetBall = mostAcuteBall;
									finalTargetVel = initStrikerVel;
								}
								// C is where the cue ball must be at contact to drive the target
								// toward P.
								Vector2f C = StrikingCoinPreCollContactPos(PoolBall.radius, PoolBall.radius, P, aCoins[targetBall].pos);
								autoPlayPointCount++;
								autoPlayPoints[autoPlayPointCount] = C;
								if(useCueBallWallRebound) {
									autoPlayPointCount++;
									Vector2f B = S1;
									int nCurPoint1 = -1;
									// Tries cue-ball rail points whose legs S1-rail-C are clear
									// and whose approach to C stays within the cut limit. The
									// stroke goes at full power toward the rail point and is then
									// checked against the real trajectory.
									int numPoints1 = GetReboundPoints(C, B, strikerReboundPoints, strikerReboundNormals, 0);
									while(true) {
										nCurPoint1++;
										if(nCurPoint1 >= numPoints1) break;
										Vector2f RC = C.sub(strikerReboundPoints[nCurPoint1]).UnitVector();
										Vector2f CP = P.sub(C).UnitVector();
										if((!ignorePockets && RC.Dot(CP) < minCosineAng) ||
										   !IsCoinPathObstacleFree(B, strikerReboundPoints[nCurPoint1], 0) ||
										   !IsCoinPathObstacleFree(strikerReboundPoints[nCurPoint1], C, 0))
											continue;
										float minInitVel = MinRequiredInitVel(P, aCoins[targetBall].pos, finalTargetVel, friction);
										// use collision to correct slightly
										float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, cueBallIdx, targetBall);
										float preCollIncidentVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, CP, RC);
										float vpostR = MinRequiredInitVel(C, strikerReboundPoints[nCurPoint1], preCollIncidentVel, friction);
										Vector2f vpostRVec = RC.UnitVector().mul(vpostR);
										Vector2f vpostRVecCollAxis = strikerReboundNormals[nCurPoint1].mul(vpostRVec.Dot(strikerReboundNormals[nCurPoint1]));
										Vector2f vpreRVec = vpostRVec.sub(vpostRVecCollAxis).add(vpostRVecCollAxis.div(-eCush));
										autoPlayPoints[autoPlayPointCount++] = strikerReboundPoints[nCurPoint1];
										MinRequiredInitVel(strikerReboundPoints[nCurPoint1], B, vpreRVec.Length(), friction);
										baselinePos = B;
										strokeVector = strikerReboundPoints[nCurPoint1].sub(B).UnitVector()
												.mul(maxCuePower * maxCueTipOffset);
										autoPlayPoints[autoPlayPointCount++] = B;
										// full power towards the rebound point, then check the actual trajectory
										CheckActualTrajectory(strokeVector, cueBallIdx, C);
										// call the ball and pocket being aimed at
										calledBall = tmpCalledBall;
										calledPocket = pocketNearest;
										break search;
									}
								}
								else {
									// try all legal shots one by one 
									Vector2f S2 = S1.Clone();
									// With the cue ball in hand, 13 placements (offsets.length/2)
									// are tried. Each pair is a distance back along CP and a
									// sideways offset, snapped by GetBaseLinePosition. Otherwise
									// only the current position is used.
									Vector2f CP = P.sub(C).UnitVector();
									Vector2f CPNormal = CP.UnitNormal();
									int[] offsets = {20, 0, 20, -10, 20, 10, 40, 0, 40, -10, 40, 10, 10, 40,
											30, 60, 0, 60, -20, 60, 20, 60, -40, 60, 40, 12, 0};
									int pairs = 1;
									if(aCoins[0].eActive == Coin.Status.RePosition) pairs = offsets.length / 2;
									for(int curPair=0; curPair<pairs; curPair++) {
										if(aCoins[0].eActive == Coin.Status.RePosition) {
											S2 = C.sub(CP.mul(offsets[curPair*2]));
											S2.addInPlace(CPNormal.mul(offsets[curPair*2 + 1]));
											S2 = GetBaseLinePosition(S2);
										}
										Vector2f S2C = C.sub(S2).UnitVector();
										float S2CdotCP = S2C.Dot(CP);
										if(!ignorePockets && !(S2CdotCP >= minCosineAng)) continue;
										// A placement is accepted only if no active object ball
										// overlaps it (k runs to MAXCOINS) and its path to C is
										// clear.
										for(k=1; k<MAXCOINS; k++) {
											if(aCoins[k].eActive == Coin.Status.Active) {
												if(S2.sub(aCoins[k].pos).Length2() < dee2)
													break;								
											}
										}
										if(k == MAXCOINS && IsCoinPathObstacleFree(S2, C, cueBallIdx)) {
											float minInitVel = MinRequiredInitVel(P, aCoins[targetBall].pos, finalTargetVel, friction);
											// use collision to correct slightly
											float preCollStrikeVelAlongCollAxis = PreCollStrikingVel(minInitVel, cueBallIdx, targetBall);
											float preCollIncidentVel = CalcIncidentVelFromProjection(preCollStrikeVelAlongCollAxis, CP, S2C);
											float initStrikerVel = MinRequiredInitVel(C, S2, preCollIncidentVel, friction);
											baselinePos = S2;
											autoPlayPointCount++;
											autoPlayPoints[autoPlayPointCount++] = S2;
											// Stroke power is either a fixed fraction of maximum
											// power with a chosen tip offset, or the computed
											// start speed divided by 0.16, or 0.10 when blind.
											if(autoPlayPointCount == 2) {
												// easy case, control the distance for effects
												strokeVector = S2C.mul(maxCuePower * maxCueTipOffset * 0.75f);
												setCueTipImpactOffset(128, 32, false);
											}
											else if(aCoins[0].eActive == Coin.Status.RePosition) {
												strokeVector = S2C.mul(maxCuePower * maxCueTipOffset * 0.65f);
												setCueTipImpactOffset(128, 128, false);
											}
											else {
												strokeVector = S2C.mul(initStrikerVel / (autoPlayerBlindStroke ? 0.10f : 0.16f));
												setCueTipImpactOffset(128, 100, false);
											}
											// call the ball and pocket being aimed at
											calledBall = tmpCalledBall;
											calledPocket = pocketNearest;
											break search;
										}
									}
								}
								// A rail-rebound attempt that fails moves to the next rail point.
								// Without an intermediate ball, the next pocket is tried.
								if(useObjectBallWallRebound) break;
								if(!useIntermediateBall) continue nextPocket;
							}
						}
					}
				}
				// The cut limit widens in 20-degree steps up to angOfIncidenceMax before the mode
				// changes.
				if(angOfIncidence < angOfIncidenceMax) {
					angOfIncidence += 20f;
					continue;
				}
				if(!useCueBallWallRebound && !useObjectBallWallRebound && !useIntermediateBall
					&& !ignorePockets) {
					useIntermediateBall = true;
					angOfIncidence = angOfIncidenceMin;
					continue;
				}
				else if(!useCueBallWallRebound && !useObjectBallWallRebound && !ignorePockets) {
					useObjectBallWallRebound = true;
					useIntermediateBall = false;
					angOfIncidence = angOfIncidenceMin;
					continue;
				}
				else if(!useCueBallWallRebound) {
					useCueBallWallRebound = true;
					useObjectBallWallRebound = false;
					useIntermediateBall = false;
					angOfIncidence = angOfIncidenceMin;
					continue;
				}
				else if(angOfIncidence < 75f) {
					// After every rebound mode fails, direct shots are retried with a fixed
					// 75-degree limit.
					useCueBallWallRebound = false;
					useObjectBallWallRebound = false;
					useIntermediateBall = false;
					angOfIncidence = 75f;
					angOfIncidenceMax = angOfIncidence;
					angOfIncidenceMin = angOfIncidence;
					continue;
				}
				else if(!ignorePockets) {
					// Next, a pocket's path need not be clear and the cut angle is not checked, so
					// almost any contact qualifies.
					ignorePockets = true;
					useCueBallWallRebound = false;
					useObjectBallWallRebound = false;
					useIntermediateBall = false;
					angOfIncidence = 75f;
					angOfIncidenceMax = angOfIncidence;
					angOfIncidenceMin = angOfIncidence;
					continue;
				}
				else if(!autoPlayerBlindStroke) {
					// The last stage plays blind at the first active ball, or through the restart
					// branch when none is found.
					autoPlayerBlindStroke = true;
					useCueBallWallRebound = false;
					useObjectBallWallRebound = false;
					useIntermediateBall = false;
					angOfIncidenceMin = 20f;
					angOfIncidence = angOfIncidenceMin;
					continue;
				}
				continue restart;
			}
			break;
		}
		// Caps the stroke length at 200, since 40000 is 200 squared.
		if(strokeVector.Length2() > 40000f) {
			float len2 = 40000f;
			strokeVector = strokeVector.UnitVector().mul(Utils.sqrtf(len2));
		}

		// The results go out through the two array slots: baseline position first, then stroke
		// vector.
		positionAndStroke[0] = baselinePos;
		positionAndStroke[1] = strokeVector;
		return true;
	}

}
