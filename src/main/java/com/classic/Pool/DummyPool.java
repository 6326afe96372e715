/*
 * Reduces the pool board it extends to a two-ball setup. Every stroke outcome re-racks the cue
 * ball and one object ball and hands the shot back to the same player, ready to shoot straight
 * away.
 */
package com.classic.Pool;

import android.opengl.Matrix;

public class DummyPool extends PoolRegular8Ball {
    
	DummyPool() {
		super();
		MAXCOINS = 2;
	}
	
	@Override
	String GetGameSvrBoardType() {
		return "DummyPool";
	}
	
	@Override
	public void ArrangeForOpeningShot() {
        bOpeningShot = true;
        breakingShot = true;
        
		aCoins[0].SetActive(Coin.Status.RePosition);
		ballInHand = 2;
		
		float startX,startY;
		startX = startY = 0;
		float fltx = 0+startX;
		float flty = 0+startY;
        float fltxincr;
        	
		fltxincr = 20;

		// The cue ball goes 20 units left of the origin; with MAXCOINS at 2 the loop puts coin 1
		// at the origin.
		aCoins[0].pos.x = fltx - fltxincr;
		aCoins[0].pos.y = 0;
		int coinIdx = 1;
		for ( int i = 1; i < MAXCOINS; i++ )
		{
			aCoins[coinIdx++].SetPos(fltx+(i-1)*fltxincr,flty);
		}
		rackConfig = "";

    	MatrixF tmpM1 = matrixFFactory.Fetch();
        Matrix.setIdentityM(tmpM1.f, 0);
        Matrix.rotateM(tmpM1.f, 0, 135, 0, 0, 1);
        Matrix.rotateM(tmpM1.f, 0, 90, 0, 1, 0);
		// All balls stop, become active at board height and share one orientation: 135 degrees
		// about Z, then 90 about Y.
		for ( int i = 0; i< MAXCOINS ; i++ )
		{
			aCoins[i].ClearVel();
			aCoins[i].SetActive(Coin.Status.Active);
			aCoins[i].curBaseY = aCoins[i].boardBaseY;
			System.arraycopy( tmpM1.f, 0, aCoins[i].curRotMatrix, 0, 16);
		}
        matrixFFactory.Release( 1 );
	}

	@Override
	void AssignNextPlayer(boolean bContinuePlayer)
	{
		SetState(GameBoard.GameState.eAssignNextPlayer);
		if (!bContinuePlayer) {
			nCurPlayer = GetNextPlayer();
		}
		
		selfPlayer = isSelfPlayer();
		cueTipOffset = 60;
		cueTarget.x = 0;
		cueTarget.y = 0;
		cuePicked = true;
		bStroke = true;
		SetState( GameBoard.GameState.eShootStriker );
		dpadState = GameBoard.DPADState.eShootStriker;
		// Picks coin 0 as the active, selected ball only if the shoot state just set is in effect;
		// a network game then switches state afterward.
		aCoins[0].eActive = State == GameBoard.GameState.eShootStriker ? Coin.Status.Active : Coin.Status.RePosition;
		nPickedCoin = State == GameBoard.GameState.eShootStriker ? 0 : -1;
		if(networkPlay)
			SetState(GameBoard.GameState.eNetworkPlayerActive);
		ChooseDisplayView();
	}

	@Override
	void AnalyzeStrokeOutcome() {
		ArrangeForOpeningShot();
		AssignNextPlayer(true);
	}
	
}
