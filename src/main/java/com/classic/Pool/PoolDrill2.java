/*
 * Turns the 8-ball table into a free practice drill in which balls start hidden. A tap on an empty
 * spot places a randomly chosen hidden ball there, a tap on a placed object ball hides it again,
 * and a drag moves it. PickCoin, MoveCoin and DropCoin form one touch gesture: picking fills
 * pickedObjectBall, moving repositions that ball, and dropping acts on it and then clears it. Both
 * placement paths clamp the position with GetBaseLinePosition and push it out of overlap with
 * active balls. After each shot only a pocketed cue ball is reported as a foul, and
 * AssignNextPlayer gives player 0 the cue ball in hand again.
 */
package com.classic.Pool;

import android.opengl.Matrix;
import android.view.MotionEvent;

public class PoolDrill2 extends PoolRegular8Ball {
	// 针对本游戏的内部变量
	protected int pickedObjectBall = -1;	// 拾取的目标球
	
	PoolDrill2() {
		displayShowMotionButton = true;
	}
	
	@Override
	String GetGameSvrBoardType() {
		return "PoolDrill2";
	}
	
	@Override
	public void ArrangeForOpeningShot() {
		bOpeningShot = false;	// 以后不用检测是否开球

		breakingShot = false;

		rackConfig = "";	// 清空rack信息

		// Every ball gets the same fixed orientation, a 135° turn about Z followed by 90° about Y;
		// the one fetched matrix is released after the loop.
		MatrixF tmpMatrix = matrixFFactory.Fetch();
		Matrix.setIdentityM(tmpMatrix.f, 0);
		Matrix.rotateM(tmpMatrix.f, 0, 135.0f, 0.0f, 0.0f, 1.0f);
		Matrix.rotateM(tmpMatrix.f, 0, 90.0f, 0.0f, 1.0f, 0.0f);
		for (int i = 0; i < MAXCOINS; i++) {
			aCoins[i].ClearVel();
			aCoins[i].SetActive(Coin.Status.Hidden);
			aCoins[i].curBaseY = aCoins[i].boardBaseY;
			System.arraycopy(tmpMatrix.f, 0, aCoins[i].curRotMatrix, 0, 16);
		}
		matrixFFactory.Release(1);
		
		SetScorePanelText("点选游戏区域可放置一个球.\n可拖曳母球.\n之后点选一个球可将其舍弃.\n接着向后拉动球杆并左右移动选择最佳角度，点击『击打』图标完成操作.", "", -1, -1);
	}

	@Override
	void AssignNextPlayer(boolean bContinuePlayer) {
		// The drill resets after every stroke: player 0 always shoots, and the cue ball goes back
		// to (0,0) as ball in hand.
		nCurPlayer = 0;

		new Vector2f();

		ballInHand = 2;
		aCoins[0].SetPos(0.0f, 0.0f);
		aCoins[0].SetActive(Coin.Status.Active);
		aCoins[0].curBaseY = aCoins[0].boardBaseY;
		
		for (int i = 1; i < MAXCOINS; i++) {
			// Only pocketed object balls are hidden, so they return to the pool of balls a tap can
			// place again; balls still on the table keep their positions.
			if (aCoins[i].eActive == Coin.Status.InPocket) aCoins[i].SetActive(Coin.Status.Hidden);	// 这里只要将进袋的目标球隐藏即可
			aCoins[i].curBaseY = aCoins[i].boardBaseY;
		}

		selfPlayer = isSelfPlayer();

		Vector2f cueTarget = this.cueTarget;
		cueTarget.x = cueTarget.y = 0.0f;
		cueTipOffset = 0;
		cuePicked = false;
		setCueTiltF(2.0f, true);
		setCueTipImpactOffset(128, 128, true);

		firstCollIdx = -1;

		SetState(GameState.ePositionStriker);
		dpadState = DPADState.ePositionStriker;
		aCoins[0].SetActive(Coin.Status.RePosition);
		calledBall = -1;	// 每杆结束都要清空被叫
		calledPocket = -1;
		
		nPickedCoin = -1;
		pickedObjectBall = -1;

		ChooseDisplayView();
	}
	
	@Override
	protected void UpdateScorePanel() {
		SetScorePanelText("", "", -1, -1);
	}
	
	// 找出离拾取射线最近的球作为拾取的目标球
	protected boolean TryPickObjectBall(Vector3f rayOrigin, Vector3f rayDirection, float eyeZ) {
		boolean ret = false;
		// D is the height of a ball's centre, and board coordinates (x, y) map to world (x, z).
		float D = aCoins[0].boardBaseY + aCoins[0].centerOffset;
		Vector3f P = renderer.vector3fFactoryUI.Fetch();
		Vector3f OB = renderer.vector3fFactoryUI.Fetch(); 
		// The snap radius grows with camera distance, so with eyeZ = 300 a ball can be picked up
		// to two radii from the ray.
		float scale = eyeZ / 150.0f;
		float snapDist2 = PoolBall.radius * scale;
		snapDist2 *= snapDist2;
		pickedObjectBall = -1;
		for (int i = 0; i < MAXCOINS; i++) {
			if (aCoins[i].eActive == Coin.Status.Hidden || aCoins[i].eActive == Coin.Status.InPocket) continue;
			OB.x = aCoins[i].pos.x - rayOrigin.x;
			OB.y = D - rayOrigin.y;
			OB.z = aCoins[i].pos.y - rayOrigin.z;
			// The squared length of OB × dir is the squared distance from the ball centre to the
			// ray, given a unit-length direction. Lowering snapDist2 to each hit makes the ball
			// nearest the ray win.
			float len2 = OB.Cross(P, rayDirection).Length2();
			if (len2 < snapDist2) {
				snapDist2 = len2;
				pickedObjectBall = i;
			}
		}
		
		if (pickedObjectBall >= 0) {
			aCoins[pickedObjectBall].curBaseY = aCoins[pickedObjectBall].boardBaseY;
			ret = true;
		}
		renderer.vector3fFactoryUI.Release(2);
		return ret;
	}
	
	@Override
	boolean PickCoin(Vector3f rayOrigin, Vector3f rayDirection, float eyeZ) {
		// Object balls are only tried when the inherited pick finds nothing, and only while
		// positioning or aiming.
		return super.PickCoin(rayOrigin, rayDirection, eyeZ) ? true : 
			   (State == GameState.ePositionStriker || State == GameState.eShootStriker) ? TryPickObjectBall(rayOrigin, rayDirection, eyeZ) : false;
	}

	// 拖动拾取的目标球，限制其不可离其他球过近
	@Override
	void MoveCoin(MotionEvent event, Vector3f rayOrigin, Vector3f rayDirection, float dx, float dy, Vector2fFactory factoryV2F) {
		if (pickedObjectBall < 0) {
			super.MoveCoin(event, rayOrigin, rayDirection, dx, dy, factoryV2F);
		} else if ((State == GameState.ePositionStriker || State == GameState.eShootStriker) && event.getAction() == MotionEvent.ACTION_MOVE) {
			// The touch ray is intersected with the board plane (normal +Y, D = -boardBaseY) to
			// get the drag position.
			Vector3f planeNormal = renderer.vector3fFactoryUI.FetchInit(0.0f, 1.0f, 0.0f);
			float D = -aCoins[0].boardBaseY;
			Vector3f P = renderer.vector3fFactoryUI.Fetch();
			if (GetRayPlaneIntersection(rayOrigin, rayDirection, planeNormal, D, P)) {
				Vector2f tapPos = renderer.vector2fFactoryUI.Fetch();
				Vector2f tmp = renderer.vector2fFactoryUI.Fetch();
				tapPos.x = P.x;
				tapPos.y = P.z;
				GetBaseLinePosition(tapPos);	// 先限制在有效范围内
				final float minDist = PoolBall.radius * 2.0f;
				final float minDist2 = minDist * minDist;	
				boolean checkAgain;
				// At most seven push-outs are made; after that the last position is used even if
				// it still touches a ball.
				for (int checkAgainCnt = 0; checkAgainCnt <= 6; ) {
					checkAgain = false; 
					for (int i = 0; i < MAXCOINS; i++) {
						if (i == pickedObjectBall || aCoins[i].eActive != Coin.Status.Active) continue;
						
						aCoins[i].pos.sub(tapPos, tmp);
						if (tmp.Length2() < minDist2) {
							checkAgainCnt++;
							// The tap is moved to exactly two radii from the ball along the line
							// between them. With the ball at (0,0) and the tap at (r,0), tmp
							// becomes (-2r,0), so the tap lands at (2r,0). The scan then restarts,
							// because the new spot may overlap another ball.
							tmp.Normalize().mulInPlace(minDist);
							aCoins[i].pos.sub(tmp, tapPos);
							GetBaseLinePosition(tapPos);
							checkAgain = true;
							break;	// 重新来
						}
					}
					if (!checkAgain) break;
				}
				aCoins[pickedObjectBall].pos.CopyOf(tapPos);
				aCoins[pickedObjectBall].SetActive(Coin.Status.Active);
				renderer.vector2fFactoryUI.Release(2);
			}
			renderer.vector3fFactoryUI.Release(2);
		}
		
	}

	@Override
	void DropCoin(boolean isTap, float x, float y) {
		if (isTap && (State == GameState.ePositionStriker || State == GameState.eShootStriker)) {
			// 点中目标球则将其舍弃，否则在点选处放置一个隐藏的球
			if (pickedObjectBall > 0) {
				aCoins[pickedObjectBall].eActive = Coin.Status.Hidden;
			} else {
				Vector3f rayObjOrigin = renderer.vector3fFactoryUI.Fetch();
				Vector3f rayObjDirection = renderer.vector3fFactoryUI.Fetch();
				Vector3f planeNormal = renderer.vector3fFactoryUI.FetchInit(0.0f, 1.0f, 0.0f);
				Vector3f P = renderer.vector3fFactoryUI.Fetch();

				renderer.GeneratePickingRay(x, y, rayObjOrigin, rayObjDirection);
				float D = -aCoins[0].boardBaseY;	
				if (GetRayPlaneIntersection(rayObjOrigin, rayObjDirection, planeNormal, D, P)) {
					Vector2f tapPos = renderer.vector2fFactoryUI.Fetch();
					Vector2f tmp = renderer.vector2fFactoryUI.Fetch();
					tapPos.x = P.x;
					tapPos.y = P.z;
					GetBaseLinePosition(tapPos);
					// GetBaseLinePosition left the point unchanged, so the tap landed inside the
					// playable area; taps outside it place nothing.
					if (tapPos.x == P.x && tapPos.y == P.z) {	// 点选在有效台面内
						final float minDist = PoolBall.radius * 2.0f;
						final float minDist2 = minDist * minDist;	
						boolean checkAgain;
						for (int checkAgainCnt = 0; checkAgainCnt <= 6; ) {
							checkAgain = false; 
							for (int i = 0; i < MAXCOINS; i++) {
								if (aCoins[i].eActive != Coin.Status.Active) continue;
								
								aCoins[i].pos.sub(tapPos, tmp);
								if (tmp.Length2() < minDist2) {
									checkAgainCnt++;
									tmp.Normalize().mulInPlace(minDist);
									aCoins[i].pos.sub(tmp, tapPos);
									GetBaseLinePosition(tapPos);
									checkAgain = true;
									break;	// 重新来
								}
							}
							if (!checkAgain) break;
						}
						int idxArray[] = new int[MAXCOINS];
						int cnt = 0;
						for (int i = 0; i < MAXCOINS; i++) {
							if (aCoins[i].eActive == Coin.Status.Hidden) {
								idxArray[cnt++] = i;
							}
						}
						if (cnt > 0) {
							// Math.random() is in [0,1), so with cnt = 3 a value of 0.7 gives
							// floor(2.1) = 2, the last hidden ball.
							int idx = (int)Math.floor(Math.random() * cnt);
							if (idx >= cnt) idx = 0;
							aCoins[idxArray[idx]].pos.CopyOf(tapPos);
							aCoins[idxArray[idx]].SetActive(Coin.Status.Active);
						}
					}
					renderer.vector2fFactoryUI.Release(2);
				}
				// Releases the four vectors fetched above, whether or not the ray hit the plane.
				renderer.vector3fFactoryUI.Release(4);
			}
		}

		// The pick is cleared before the inherited drop handling runs, so the next gesture starts
		// with no object ball selected.
		pickedObjectBall = -1;

		super.DropCoin(isTap, x, y);
	}


	@Override
	void AnalyzeStrokeOutcome() {
		boolean bCueBallSunk = (aCoins[0].eActive == Coin.Status.InPocket) ? true : false;
		
		StringBuilder msg = new StringBuilder();
		boolean foul = false;
		if (bCueBallSunk) {
			foul = true;
			msg.append("犯规: 自落\n");
		}

		// The substring drops the trailing newline of the last message line.
		if (msg.length() > 0) SetStatusMsg(msg.substring(0, msg.length() - 1), foul ? 1 : 0);

		bOpeningShot = false;

		AssignNextPlayer(true);
		UpdateScorePanel();
	}


	@Override
	protected String GetPlayerScore(int i) {
		return "";
	}
}
