package com.classic.Pool;

import com.classic.Pool.Settings.Settings;

public class CarromBoardHex extends CarromBoard
{
	static Mesh boardMesh = CarromHexBoardGeometry.CreateMesh();
	static Mesh borderMesh = CarromHexBorderGeometry.CreateMesh();
	
	CarromBoardHex()
	{
	}

	@Override
	String GetGameSvrBoardType() {return "HexCarrom" + (useSphericalCoins ? "_SPHV5" : "V5"); }

	@Override
	protected float GetOpeningShotArrangementAngle()
	{
		float ang = 0;
		switch(nCurPlayer)
		{
			case 1: ang += ((nNumPlayers != 2) ? 60 : 180); break;
			case 2: ang += ((nNumPlayers == 4) ? 180 : 120); break;
			case 3: ang += ((nNumPlayers == 4) ? 240 : 180); break;
			case 4: ang += 240; break;
			case 5: ang += 300; break;
		}
		
		return ang;
	}
	
	@Override
	boolean InitializeBoardDetails() 
	{
		// The 花式 design selects the alternate board texture. Every other design falls back to the
		// standard one.
		if(Settings.eBoardDesign == Settings.BoardDesign.花式) 
			boardTexResID = R.drawable.carrom_hex_mm2;
		else
			boardTexResID = R.drawable.carrom_hex_mm;
		
		// Randomly select border texture
		int sel = (int)(Math.random() * 100) % 2;
		switch(sel)
		{
			case 0:		borderTexResID = R.drawable.carrom_border; break;	
			case 1:		borderTexResID = R.drawable.carrom_border2; break;
		}

		// Initialize coin net pos
		coinNet.Translate(-66.251f, -9.0f, 114.708f);
			
		return true;
	}

	@Override
	void initOptimumView(int playerID) 
	{
		float yR = 180;
		switch(playerID)
		{
			// The yaw depends on both the seat and the player count, because the same index sits
			// at a different edge in 2-, 4- and 6-player layouts.
			case 1: yR = (nNumPlayers == 2) ? 0 : 120; break;
			case 2: yR = (nNumPlayers == 4) ? 0 : 60; break;
			case 3: yR = (nNumPlayers == 4) ? 300 : 0; break;
			case 4: yR = 300; break;
			case 5: yR = 240; break;
		}

		optimumView.rotX = 45;	// Vertical rotation angle
		optimumView.rotY = yR;	// Horizontal rotation angle
		optimumView.eyeZ = 580;
		optimumViewInitialized = true;
		
		playerIndicator = new Quad(5.0f, 5.0f, 5.0f);
		// Player 0 faces the opposite way from every other player, so the indicator is turned -90
		// instead of 90 degrees and placed at z -131 instead of 131.
		playerIndicator.RotateMesh((playerID == 0) ? -90.0f : 90.0f, new Vector3f(0,(float)1.0,0));
		playerIndicator.TranslateMesh(0, 10.5f, (playerID == 0) ? -131.0f : 131.0f);
	};

	@Override
	void InitVBOs() 
	{
		InitVBOs(boardMesh, borderMesh);
	}

	@Override
	void RotateBoardSkin() 
	{
		// Update board skin
		Settings.eBoardDesign = Settings.eBoardDesign.getNextDesign();
		
		boardTexResID = (Settings.eBoardDesign == Settings.BoardDesign.花式) ? R.drawable.carrom_hex_mm2 : R.drawable.carrom_hex_mm; 		

		// Rotating always resets the border to the first texture, dropping any random pick made at
		// initialization.
		borderTexResID = R.drawable.carrom_border; 
		
		ApplyBoardSkin();
	}
	
	@Override
	void UpdateBoardSkin()
	{
		// Only 标准 maps to the standard texture here, so any other design gets the alternate one.
		boardTexResID = (Settings.eBoardDesign == Settings.BoardDesign.标准) ? R.drawable.carrom_hex_mm : R.drawable.carrom_hex_mm2; 

		ApplyBoardSkin();
	};

	@Override
	public void RenderBoard()
	{
		// Render coin net
		coinNet.Render(gl, 6, 60.0f, textureIDs[2]);
		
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
					arrPlayers[0].StrikerPt1 = new Vector2f(-39.0f, -83.0f);
					arrPlayers[0].StrikerPt2 = new Vector2f(39.0f, -83.0f);

					arrPlayers[1].StrikerPt1 = new Vector2f(-91.378f, -7.726f);
					arrPlayers[1].StrikerPt2 = new Vector2f(-52.387f, -75.274f);

					arrPlayers[2].StrikerPt1 = new Vector2f(39.0f, 83.0f);
					arrPlayers[2].StrikerPt2 = new Vector2f(-39.0f, 83.0f);

					arrPlayers[3].StrikerPt1 = new Vector2f(91.378f, 7.726f);
					arrPlayers[3].StrikerPt2 = new Vector2f(52.387f, 75.274f);
					break;
					
			case 6:
					// Initialize 6 players
					arrPlayers[0].StrikerPt1 = new Vector2f(-39.0f, -83.0f);
					arrPlayers[0].StrikerPt2 = new Vector2f(39.0f, -83.0f);

					arrPlayers[1].StrikerPt1 = new Vector2f(-91.378f, -7.726f);
					arrPlayers[1].StrikerPt2 = new Vector2f(-52.387f, -75.274f);

					arrPlayers[2].StrikerPt1 = new Vector2f(-52.387f, 75.274f);
					arrPlayers[2].StrikerPt2 = new Vector2f(-91.378f, 7.726f);

					arrPlayers[3].StrikerPt1 = new Vector2f(39.0f, 83.0f);
					arrPlayers[3].StrikerPt2 = new Vector2f(-39.0f, 83.0f);

					arrPlayers[4].StrikerPt1 = new Vector2f(91.378f, 7.726f);
					arrPlayers[4].StrikerPt2 = new Vector2f(52.387f, 75.274f);

					arrPlayers[5].StrikerPt1 = new Vector2f(52.387f, -75.274f);
					arrPlayers[5].StrikerPt2 = new Vector2f(91.378f, -7.726f);

					break;
					
			default:
					// Initialize 2 players
					arrPlayers[0].StrikerPt1 = new Vector2f(-39.0f, -83.0f);
					arrPlayers[0].StrikerPt2 = new Vector2f(39.0f, -83.0f);
	
					arrPlayers[1].StrikerPt1 = new Vector2f(39.0f, 83.0f);
					arrPlayers[1].StrikerPt2 = new Vector2f(-39.0f, 83.0f);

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

	@Override
	public void CheckCoinWallCollision(int coinIdx) 
	{
		Vector2f vTmp = vector2fFactory.Fetch();

		// A negative coinIdx tests all MAXCOINS coins; otherwise only that one coin is tested.
		int startIdx = (coinIdx < 0) ? 0 : coinIdx;
		int endIdx = (coinIdx < 0) ? MAXCOINS : coinIdx+1;

		// Walls 0-5 belong to the board
		for(int a = startIdx; a < endIdx; a++)
		{
			if((aCoins[a].eActive != Coin.Status.Active) || !aCoins[a].isMoving)
				continue;

			float t1;
			
			// Wall 3 is the top, wall 0 the bottom
			
			// Top
			if(aCoins[a].vel.y > 0)
			{
				t1 = (walls[3].Pt1.y - aCoins[a].pos.y - aCoins[a].GetRadius())/aCoins[a].vel.y;
				if(t1 < tc0)
				{
					tc0 = t1;
					o1 = a;
					// o2 encodes a wall as MAXCOINS plus its index, which keeps it apart from coin
					// indices. ResolveCoinWallCollision removes the offset again.
					o2 = MAXCOINS + 3;
				}
			}

			// Bottom
			else if(aCoins[a].vel.y < 0)
			{
				// time of collision t can now be computed by the intersection of the circle with this wall. 
				// The computed time of collision may not be the lowest for all other walls, 
				// so the lowest time of collision among all walls is kept.
				t1 = (walls[0].Pt1.y - aCoins[a].pos.y + aCoins[a].GetRadius())/aCoins[a].vel.y;
				if(t1 < tc0)
				{
					// Pick the collision time which is lowest
					tc0 = t1;
					o1 = a;
					o2 = MAXCOINS + 0;
				}
			}
			
			// Now check the others walls
			for(int i = 1; i < 6; i++)
			{
				if(i == 3)
					continue;
	
				float vnorm = aCoins[a].vel.Dot(walls[i].uNormal);
				// The wall normals point inward, so a non-negative dot product means the coin is
				// moving parallel to or away from the wall.
				if(vnorm >= 0)
					continue;
		
				walls[i].Pt1.sub(aCoins[a].pos, vTmp);
				// pnorm is the signed gap from the coin's edge to the wall along the normal.
				// Dividing it by the approach speed vnorm gives the time of contact.
				float pnorm = vTmp.Dot(walls[i].uNormal) + aCoins[a].GetRadius();
	
				t1 = pnorm/vnorm;
				if(t1 < 0)
					continue;
					
				if(t1 < tc0)
				{
					tc0 = t1;
					o1 = a;
					o2 = MAXCOINS + i;
				}
			}	// end of 'for i' loop
			
		} // end of 'for a' loop

		// This returns the single vector fetched above.
		vector2fFactory.Release(1);
	}

	@Override
	public void ResolveCoinWallCollision() 
	{
		o2 -= MAXCOINS;

		// For restitution e (basically bounciness) is 1 the tangential component is unchanged while the normal component is negated. 
		// For e = 0 (bounciness=0) the part of the velocity resulting from collision with the wall is neglected. 
		// That means the component of velocity resulting from collision is neglected and you are left with only the tangential component of velocity.
		
		float f;
		
		f = aCoins[o1].vel.Dot(walls[o2].uNormal);							// Resolve collision
		// v1 is the velocity component along the wall normal and v2 is the tangential remainder.
		// Only v1 is reversed and scaled by e.
		float v1x = walls[o2].uNormal.x * f;
		float v1y = walls[o2].uNormal.y * f;
		float v2x = aCoins[o1].vel.x - v1x;
		float v2y = aCoins[o1].vel.y - v1y;
		aCoins[o1].vel.x = -e * v1x + v2x;
		aCoins[o1].vel.y = -e * v1y + v2y;
	}

	@Override
	public void UpdateCoinPositions(int coinIdx) 
	{
		// Update coin positions
		int startIdx = (coinIdx < 0) ? 0 : coinIdx;
		int endIdx = (coinIdx < 0) ? MAXCOINS : coinIdx+1;

		for(int a = startIdx; a < endIdx; a++)
		{
			if((aCoins[a].eActive != Coin.Status.Active) || !aCoins[a].isMoving)
				continue;

			// Update trajectory positions
			aCoins[a].pos.x += aCoins[a].vel.x*tc0;
			aCoins[a].pos.y += aCoins[a].vel.y*tc0;

			// Check if coin is pocketed
			int xa = (int)aCoins[a].pos.x;
			int ya = (int)aCoins[a].pos.y;

			int k;
			// |pockets[0].y| / 3 = 115.602 / 3, truncated to 38. Above 38 maps to the top pockets
			// 3 and 4, below -38 to the bottom pockets 0 and 1, and in between to the side pockets
			// 2 and 5.
			int yThreshold = (int)(Math.abs(pockets[0].y) / 3.0f);
			if (ya < -yThreshold)
			{
				k = (xa > 0) ? 1 : 0;
			}
			else if (ya > yThreshold)
			{
				k = (xa > 0) ? 3 : 4;
			}
			else
			{
				k = (xa > 0) ? 2 : 5;
			}

			float dx = pockets[k].x - aCoins[a].pos.x;
			float dy = pockets[k].y - aCoins[a].pos.y;
			float d2 = fallOffPocketDist - aCoins[a].GetRadius();
			// A coin is pocketed once its center is within fallOffPocketDist minus its radius of
			// the pocket center. With a radius of 5 that is 5 units.
			if ((dx*dx + dy*dy) < (d2*d2))
			{
				// Move coin to pocket
				aCoins[a].SetActive(Coin.Status.InPocket);

				// Keep record of pocketed coins
				aPocketedOrder[nCoinsPocketed++] = a;

				aCoins[a].ClearVel();
				aCoins[a].pos.CopyOf(pockets[k]);
				
				// Sounds play only during the full-board step (coinIdx < 0), not when a single
				// coin is advanced.
				if(coinIdx < 0)
				{
					PlaySound(5, 100);
					
					if(a == 0)
						PlaySound(101, 100);
				}
			}
		}
	}
	
	@Override
	public void InitializeWalls() 
	{
		walls[0].Pt1 = new Vector2f(-70.939f, -122.898f);
		walls[0].Pt2 = new Vector2f(70.939f, -122.898f);

		walls[1].Pt1 = new Vector2f(70.939f, -122.898f);
		walls[1].Pt2 = new Vector2f(141.902f, 0.0f);

		walls[2].Pt1 = new Vector2f(141.902f, 0.0f);
		walls[2].Pt2 = new Vector2f(70.939f, 122.898f);

		walls[3].Pt1 = new Vector2f(70.939f, 122.898f);
		walls[3].Pt2 = new Vector2f(-70.939f, 122.898f);

		walls[4].Pt1 = new Vector2f(-70.939f, 122.898f);
		walls[4].Pt2 = new Vector2f(-141.902f, 0.0f);

		walls[5].Pt1 = new Vector2f(-141.902f, 0.0f);
		walls[5].Pt2 = new Vector2f(-70.939f, -122.898f);

		//pockets
		pockets[0] = new Vector2f(-66.698f, -115.602f);
		pockets[1] = new Vector2f(66.698f, -115.602f);
		pockets[2] = new Vector2f(133.463f, 0.0f);
		pockets[3] = new Vector2f(66.698f, 115.602f);
		pockets[4] = new Vector2f(-66.698f, 115.602f);
		pockets[5] = new Vector2f(-133.463f, 0.0f);

		fallOffPocketDist = 10.0f;

		for (int i = 0; i < 6; i++)
		{
			// The negated wall midpoint, normalized, points from the wall toward the board center.
			// For wall 0 the midpoint (0,-122.898) gives the normal (0,1).
			walls[i].uNormal = walls[i].Pt1.add(walls[i].Pt2) .mul (-0.5f).UnitVector();
		}
	}
	
	@Override
	public int NumPockets()
	{
		return 6;
	}

}
