/*
 * Extends PoolRegular8Ball with a one-player drill. Before every stroke all balls are scattered at
 * random non-overlapping spots, the cue ball is put in hand, and a ball and pocket are called at
 * random. AnalyzeStrokeOutcome scores the stroke, updates cash and calls AssignNextPlayer, which
 * scatters the balls again.
 */
package com.classic.Pool;

import android.opengl.Matrix;

import com.classic.Pool.GameSelection.GameSelection;

public class PoolDrill extends PoolRegular8Ball
{
	PoolDrill()
	{
		displayShowMotionButton = true;
	}
	
	String GetGameSvrBoardType() { return "PoolDrill"; }

	public void ArrangeForOpeningShot()
	{
		bOpeningShot = false;
		breakingShot = false;
		rackConfig = "";

		// The scratch matrix comes from the pool and goes back through Release(1) at the end;
		// every ball gets the same orientation, identity rotated 135° about z then 90° about y.
		MatrixF tmpM1 = matrixFFactory.Fetch();
		Matrix.setIdentityM(tmpM1.f, 0);
		Matrix.rotateM(tmpM1.f, 0, 135.0f, 0.0f, 0.0f, 1.0f);
		Matrix.rotateM(tmpM1.f, 0, 90.0f, 0.0f, 1.0f, 0.0f);

		for (int i = 0; i < MAXCOINS; ++i)
		{
			aCoins[i].ClearVel();
			aCoins[i].SetActive(Coin.Status.Active);
			aCoins[i].curBaseY = aCoins[i].boardBaseY;
			System.arraycopy(tmpM1.f, 0, aCoins[i].curRotMatrix, 0, 16);
		}
		
		matrixFFactory.Release(1);
	}
	
	@Override
	void AssignNextPlayer(boolean bContinuePlayer)
	{
		nCurPlayer = 0; // assume only one player

		Vector2f vTmp = new Vector2f();
		int i, j;
		ballInHand = 2;
		float fX, fY;
		boolean bOK;

		// place every ball at a random spot not overlapping the balls already placed
		for (i = 0; i < MAXCOINS; )
		{
			bOK = true;
			if (tableShape == GameSelection.PoolTableShapes.六角形)
			{
				// Random angle and a radius up to 191.5, mapped through GetBaseLinePosition.
				float r = (float)(Math.random()*191.5f);
				float a = (float)(Math.random()*6.2831854820251465f); // pi * 2
				vTmp.x = Utils.cosf(a) * r;
				vTmp.y = Utils.sinf(a) * r;
				vTmp = GetBaseLinePosition(vTmp);
				fX = vTmp.x;
				fY = vTmp.y;
			}
			else
			{
				// x in [-190, 190), y in [-90, 90).
				fX = (float)(-190.0f + Math.random() * 380.0f);
				fY = (float)(-90.0f + Math.random() * 180.0f);
			}
			
			for (j = 0; j < i; ++j)
			{
				float dx = aCoins[j].pos.x - fX;
				float dy = aCoins[j].pos.y - fY;
				// Centres 10 apart or closer (squared 100 for radius 5) overlap; only balls
				// already placed are checked.
				if (dx*dx+dy*dy <= PoolBall.dee2)
				{
					bOK = false;
					break;
				}
			}
			if (bOK)
			{
				aCoins[i].SetPos(fX, fY);
				aCoins[i].SetActive(Coin.Status.Active);
				aCoins[i].curBaseY = aCoins[i].boardBaseY;
				++i;
			}
		}
		
		selfPlayer = isSelfPlayer();
		cueTarget.x =
		cueTarget.y = 0.0f;
		cueTipOffset = 0.0f;
		cuePicked = false;
		setCueTiltF(2.0f, true);
		setCueTipImpactOffset(128, 128, true);
		firstCollIdx = -1;
		
		SetState(GameState.ePositionStriker);
		dpadState = DPADState.ePositionStriker;
		// Set after the loop, which marked every ball Active, so the player may move the cue ball.
		aCoins[0].SetActive(Coin.Status.RePosition);
		
		// (int)(random·16) is 0 to 15 and 0 is raised to 1, so ball 1 comes up twice as often;
		// e.g. 0.03 → 0 → 1.
		calledBall = Math.max(1, Math.min(15, (int)(Math.random()*16.0f)));
		calledPocket = Math.min(5, (int)(Math.random()*6.0f));
		nPickedCoin = -1;
		
		ChooseDisplayView();
		
		UpdateScorePanel();
	}
	
	@Override
	protected void UpdateScorePanel()
	{
		SetScorePanelText(GetPlayerScore(0), "", -1, -1);
	}
	
	@Override
	void AnalyzeStrokeOutcome()
	{
		GameState eRetVal = GameState.eContinueBoard;

		boolean bScratched = aCoins[0].eActive == Coin.Status.InPocket;
		StringBuilder sb = new StringBuilder();
		int nPotted = 0;
		int nPoints = 0;
		boolean bFoul = false;
		
		// Pocketed balls only count when the cue ball hit something.
		if (firstCollIdx != -1)
		{
			for (int i = 1; i < MAXCOINS; ++i)
			{
				if (aCoins[i].eActive == Coin.Status.InPocket)
					++nPotted;
			}
		}

		if (bScratched)
		{
			bFoul = true;
			sb.append("\u72af\u89c4\uff1a\u81ea\u843d\n");
			nPoints = -1;
		}
		// must pocket a ball, or drive a ball to a rail
		else if (nPotted == 0 && (firstCollIdx == -1 || (wallCollBits & 0x7fffffff) == 0))
		{
			bFoul = true;
			nPoints = -1;
			sb.append("\u72af\u89c4: \u7403\u65e0\u6cd5\u843d\u888b\u6216\u63a8\u52a8\u4efb\u610f\u7403\u5230\u8f68\u9053\n");
		}
		else if (calledBall > 0 && calledBall < MAXCOINS && calledPocket >= 0 &&
			aCoins[calledBall].eActive == Coin.Status.InPocket &&
			aCoins[calledBall].pos.Equals(pockets[calledPocket]))
		{
			nPoints = nPotted;
		}

		if (sb.length() > 0)
		{
			// Drops the trailing newline.
			sb.setLength(sb.length()-1);
			SetStatusMsg(sb.toString(), bFoul ? 1 : 0);
		}

		UpdateCashValue(bFoul ? -1 : nPoints);

		AssignNextPlayer(true);
	}

	@Override
	protected String GetPlayerScore(int nPlyr)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\u7403\u6280\u7ec3\u4e60:\n\u6307\u5b9a\u7403\u8fdb\u7403\u7ec3\u4e60");
		sb.append("\n\u5956\u91d1  ").append(arrTeams[nPlyr].inGameCash);
		return sb.toString();
	}
}
