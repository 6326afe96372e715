package com.classic.Pool;

import com.classic.Pool.Settings.Settings;

/**
 * This is a circular board. It keeps the square board's four-pocket rules but swaps the straight
 * walls for one circular wall of radius wallRadius around boardCenter.
 */
public class CarromBoardRound extends CarromBoardSquare
{
	static Mesh boardMesh = CarromRoundBoardGeometry.CreateMesh();
	static Mesh borderMesh = CarromRoundBorderGeometry.CreateMesh();
	
	public float wallRadius = 0;
	public float baselineRadius = 0;
	public float baselineRadius2 = 0;
	public Vector2f wallCollNormal = new Vector2f();
	public Vector2f boardCenter = new Vector2f();	// Wall center. 
	
	CarromBoardRound()
	{
	}

	@Override
	String GetGameSvrBoardType() {return "RoundCarrom" + (useSphericalCoins ? "_SPHV5" : "V5"); }

	@Override
	boolean InitializeBoardDetails() 
	{
		if(Settings.eBoardDesign == Settings.BoardDesign.花式) 
			boardTexResID = R.drawable.carrom_rnd_mm2;
		else
			boardTexResID = R.drawable.carrom_rnd_mm;
		
		// Randomly select border texture
		int sel = (int)(Math.random() * 100) % 2;
		switch(sel)
		{
			case 0:		borderTexResID = R.drawable.carrom_border; break;	
			case 1:		borderTexResID = R.drawable.carrom_border2; break;
		}
		
		// Initialize coin net pos
		coinNet.Translate(-92.862f, -9.0f, 92.862f);
			
		return true;
	}

	@Override
	void initOptimumView(int playerID) 
	{
		float yR = 180;
		switch(playerID)
		{
			case 1: yR = (nNumPlayers == 2) ? 0 : 90; break;
			case 2: yR = 0; break;
			case 3: yR = 270; break;
		}

		// Player 0 uses -90 degrees and z -146; every other player uses 90 degrees and 146.
		optimumView.rotX = 36.5f;			// Vertical rotation angle
		optimumView.rotY = yR;				// Horizontal rotation angle
		optimumView.eyeZ = 540;
		optimumViewInitialized = true;
		
		playerIndicator = new Quad(5.0f, 5.0f, 5.0f);
		playerIndicator.RotateMesh((playerID == 0) ? -90.0f : 90.0f, new Vector3f(0,(float)1.0,0));
		playerIndicator.TranslateMesh(0, 12.0f, (playerID == 0) ? -146.0f : 146.0f);
	}
	
	@Override
	void InitVBOs() 
	{
		InitVBOs(boardMesh, borderMesh);
	}

	@Override
	void RotateBoardSkin() 
	{
		// Rotate 
		Settings.eBoardDesign = Settings.eBoardDesign.getNextDesign();

		boardTexResID =  (Settings.eBoardDesign == Settings.BoardDesign.花式) ? R.drawable.carrom_rnd_mm2 : R.drawable.carrom_rnd_mm; 		

		// Rotating always resets the border to the first texture.
		borderTexResID = R.drawable.carrom_border; 
		
		ApplyBoardSkin();
	}

	@Override
	void UpdateBoardSkin()
	{
		boardTexResID =  (Settings.eBoardDesign == Settings.BoardDesign.标准) ? R.drawable.carrom_rnd_mm : R.drawable.carrom_rnd_mm2; 

		ApplyBoardSkin();
	};
	
	@Override
	public void RenderBoard()
	{
		// Render coin net
		coinNet.Render(gl, 4, 90, textureIDs[2]);

		// Render base board
		super.RenderBoard(boardMesh);
	}
	
	@Override
	public void RenderBorder(boolean renderShadow)
	{
		super.RenderBorder(borderMesh);
	}
	
	@Override
	public boolean InitializePlayers() 
	{
		// Initialize players
		switch(nNumPlayers)
		{
			case 4:
					// Initialize 4 players
					arrPlayers[0].StrikerPt1 = new Vector2f(-64.47f, -75.53f);
					arrPlayers[0].StrikerPt2 = new Vector2f(64.47f, -75.53f);

					arrPlayers[1].StrikerPt1 = new Vector2f(-75.53f, 64.47f);
					arrPlayers[1].StrikerPt2 = new Vector2f(-75.53f, -64.47f);

					arrPlayers[2].StrikerPt1 = new Vector2f(64.47f, 75.53f);
					arrPlayers[2].StrikerPt2 = new Vector2f(-64.47f, 75.53f);

					arrPlayers[3].StrikerPt1 = new Vector2f(75.53f, -64.47f);
					arrPlayers[3].StrikerPt2 = new Vector2f(75.53f, 64.47f);
					break;
					
			default:
					// Initialize 2 players
					arrPlayers[0].StrikerPt1 = new Vector2f(-64.47f, -75.53f);
					arrPlayers[0].StrikerPt2 = new Vector2f(64.47f, -75.53f);
	
					arrPlayers[1].StrikerPt1 = new Vector2f(64.47f, 75.53f);
					arrPlayers[1].StrikerPt2 = new Vector2f(-64.47f, 75.53f);

					break;
		}
		
		// Assign team indices
		int j = 0;
		for(int i = 0; i < nNumPlayers; i++)
		{
			arrPlayers[i].nTeamIdx = j;
			j++;
			if (j >= nNumTeams) j = 0;
		}
		
		AssignNextPlayer();
		
		return true;
	}

	// Check for collision with the circular wall. If coinIdx >= 0, only that coin is checked.
	@Override
	public void CheckCoinWallCollision(int coinIdx) 
	{
		float a;
		Vector2f CP = vector2fFactory.Fetch();

		// If coin idx is passed, check only for that coin, else check for all coins
		int startIdx = (coinIdx < 0) ? 0 : coinIdx;
		int endIdx = (coinIdx < 0) ? MAXCOINS : coinIdx+1;

		//Does the circle intersect the boundary of the circular wall (ignoring pockets)
		for(int a1 = startIdx; a1 < endIdx; a1++)
		{
			if (!aCoins[a1].isMoving)
				continue;

			float r = wallRadius - aCoins[a1].GetRadius();
			aCoins[a1].pos.sub(boardCenter, CP);

			// Solves |CP + v t|^2 = r^2 for t, where r is the wall radius shrunk by the coin
			// radius. This gives a = |v|^2, b = 2 CP.v and c = |CP|^2 - r^2. A coin with zero
			// speed is skipped so there is no division by zero.
			a = aCoins[a1].vel.Length2();
			if (a == 0) continue;

			float b = (float)(2.0f  * CP.Dot(aCoins[a1].vel));
			// Only coins whose velocity has an outward component relative to the board center are
			// tested.
			if (b < 0) continue;

			float c = (float)(CP.Length2() - (r * r));

			float D = b*b - (4.0f * a * c);
			if (D >= 0)
			{
				//*****************************************************************
				//compute time of collision. 
				D = (float)Utils.sqrtf(D);

				// Since we are interested only in the smallest value of time of collision tc, we must pick the smaller of the solution to the above quadratic equation. 
				// Note that only values of time of collision that are positive are to be considered. 
				float t1 = ( -b - D) / (2.0f * a);
				float t2 = ( -b + D) / (2.0f * a);

				boolean bSaveNormal = false;
				if (t1 >= 0 && t1 < tc0)
				{
					if (t1 < t2)
					{
						tc0 = t1;
						bSaveNormal = true;
					}
					else
					{
						if (t2 >= 0)
						{
							tc0 = t2;
							bSaveNormal = true;
						}
					}
				}
				else if(t2 >= 0 && t2 < tc0)
				{
					tc0 = t2;
					bSaveNormal = true;
				}

				if(bSaveNormal)
				{
					o1 = a1;
					// There is only one wall, so o2 is just MAXCOINS. The contact normal is stored
					// in wallCollNormal instead.
					o2 = MAXCOINS;

					// Calculate normal - reflected velocity direction will be along wall normal
					wallCollNormal.x = -(CP.x + aCoins[a1].vel.x * tc0);
					wallCollNormal.y = -(CP.y + aCoins[a1].vel.y * tc0);
					wallCollNormal.Normalize();
				}
			}
		}

		vector2fFactory.Release(1);
	}	
		
	@Override
	public void ResolveCoinWallCollision() 
	{				
		// The normal component of the velocity (v . n) n is subtracted twice to reflect it off the wall,
		// then the whole reflected velocity is scaled by the restitution e.

		float vdotn2 = (float)(2.0f * aCoins[o1].vel.Dot(wallCollNormal));
		aCoins[o1].vel.x = (aCoins[o1].vel.x - wallCollNormal.x * vdotn2) * e;
		aCoins[o1].vel.y = (aCoins[o1].vel.y - wallCollNormal.y * vdotn2) * e;
	}
	
	@Override
	public void InitializeWalls() 
	{
		// Pockets for a board radius of 139.32
		pockets[0] = new Vector2f(-93.568f, -93.568f);
		pockets[1] = new Vector2f( 93.568f,	-93.568f );
		pockets[2] = new Vector2f( 93.568f,  93.568f );
		pockets[3] = new Vector2f(-93.568f,  93.568f );

		wallRadius = 139.32f;
		baselineRadius = 99.0f;
		// The squared radius is cached so distance checks can skip a square root.
		baselineRadius2 = baselineRadius * baselineRadius;
		
		// Board center at the origin
		boardCenter = new Vector2f(0.0f, 0.0f);

		fallOffPocketDist = 10.0f;
	}
	
	// Projects point p onto the baseline circle around the board center
	@Override
	public Vector2f GetBaseLinePosition(Vector2f p) 
	{
		// Position on baseline is at baselineRadius from the board center, in the direction of p
		p.x -= boardCenter.x;
		p.y -= boardCenter.y;
		p.Normalize();
		
		p.x = boardCenter.x + p.x * baselineRadius; 
		p.y = boardCenter.y + p.y * baselineRadius; 
		
		return p;
	}
	
	//Calculate rebound points for a given shot. For circular boards, return 0.
	@Override
	int GetReboundPoints(Vector2f P, Vector2f C, Vector2f []pReboundPoints, Vector2f []pReboundNormals, int coinIdx)
	{
		// There are no straight cushions to bank off, so no rebound points are offered.
		return 0;
	};
}
