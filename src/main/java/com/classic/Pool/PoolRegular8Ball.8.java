package com.classic.Pool;

import com.classic.Pool.GameSelection.GameSelection;

import java.nio.ByteBuffer;

public class PoolRegular8Ball extends GameBoard
{
	static Mesh			tableMesh		= null;
	static Mesh			cushionMesh		= null;
	static Mesh			railMesh		= null;
	static Mesh			cueMesh			= null;

	Vector2f[]			pockets				= new Vector2f[6];
	GameBoard.Wall[]	walls				= new GameBoard.Wall[24];
	Vector2f[]			pointerTiltAxis		= new Vector2f[6];
	float				fallOffPocketDist	= 0.f;
	Vector2f			headSpot			= new Vector2f(0.f, 0.f);
	Vector2f			footSpot			= new Vector2f(0.f, 0.f);
	float				tableScale			= 1.f;

	int					nextBall		= -1;
	int					tableOpen		= 0;
	boolean				breakingShot	= true;

    protected int calledPocket = -1;
    protected int calledBall = -1;
    protected int cueBallIdx = 0;

	// Places the ball on the long axis at the first free spot from fFootSpotX on, wrapping back to the centre.
	void ReSpotBall(int nCoin, float fFootSpotX)
	{
		Vector2f pt = new Vector2f(fFootSpotX, 0.f);
		boolean bMoveNext;

		for (;;)
		{
			bMoveNext = true;
			for (int i = 0; i < MAXCOINS; i++)
			{
				if (aCoins[i].eActive == Coin.Status.Active)
				{
					// The check runs against every active ball using squared distance against
					// dee2, so no square root is needed.
					float sX = aCoins[i].pos.x - pt.x;
					float sY = aCoins[i].pos.y - pt.y;

					if (sX * sX + sY * sY < PoolBall.dee2)
					{
						bMoveNext = false;
						break;
					}
				}
			}

			if (bMoveNext)
			{
				// The base height is reset before reactivating the ball, so a ball coming back
				// from a pocket is drawn at board level.
				aCoins[nCoin].curBaseY = aCoins[nCoin].boardBaseY;
				aCoins[nCoin].eActive = Coin.Status.Active;
				AddMarshalCoin(nCoin, pt.x, pt.y, Coin.Status.Active);
				break;
			}

			// The spot advances by one radius per try. When it passes 2·footSpot.x minus a radius,
			// it wraps to x = 0 and keeps moving toward the foot again.
			pt.x += PoolBall.radius;
			if (pt.x >= 2.f * footSpot.x - PoolBall.radius)
			{
				pt.x = 0.f;
			}
		}
	}

	void ReSpot8Ball()
	{
		// Rack rows are √3·(radius+gap) apart, since touching centres sit 2·(radius+gap) apart at
		// 30°. Twice that places the 8 on the third row's centre, two rows behind the foot-spot
		// apex.
		ReSpotBall(8, footSpot.x + (2.f * Utils.sqrtf(3.f) * (PoolBall.radius + coinGap)));
	}

	@Override
	protected void UpdateScorePanel()
	{
		int ball1 = R.drawable.snkr_col;
		int ball2 = ball1;

		// tableOpen 1 gives player one solids and player two stripes, and 2 swaps them. Any other
		// value shows the neutral icon for both.
		if (tableOpen == 1)
		{
			ball1 = R.drawable.pool_sol;
			ball2 = R.drawable.pool_stp;
		}
		else if (tableOpen == 2)
		{
			ball1 = R.drawable.pool_stp;
			ball2 = R.drawable.pool_sol;
		}

		String p1 = GetPlayerScore(0);
		String p2 = GetPlayerScore(1);

		// An icon of -1 hides it, so only the current player's group icon is shown.
		if (nCurPlayer != 0)
		{
			ball1 = -1;
		}

		if (nCurPlayer != 1)
		{
			ball2 = -1;
		}

		SetScorePanelText(p1, p2, ball1, ball2);
	}

	@Override
	protected void ClearPocketedCoins()
	{
		// A pocketed cue ball goes to RePosition rather than Inactive, so it returns for ball in
		// hand.
		if (aCoins[cueBallIdx].eActive == Coin.Status.InPocket)
		{
			aCoins[cueBallIdx].SetActive(Coin.Status.RePosition);
		}

		if (nCoinsPocketed > 0)
		{
			// The loop starts at 1, so index 0 is never set Inactive here. Only object balls still
			// in the pocket are retired.
			for (int i = 1; i < MAXCOINS; i++)
			{
				if (aCoins[i].eActive == Coin.Status.InPocket)
				{
					aCoins[i].SetActive(Coin.Status.Inactive);
				}
			}

			// The count is reset only after the sweep; with zero pocketed, the object balls are
			// not scanned at all.
			nCoinsPocketed = 0;
		}
	}

	protected void InitializeHexWalls()
	{
		float tableExpandsionX = 0.f;
		float tableExpandsionY = 0.f;

		if (tableScale != 1.f)
		{
			// The hex table grows along the 30° corner directions from the 191.5 half-height. At
			// scale 1.2 this gives X ≈ 191.5·0.2·0.866 ≈ 33.17 and Y ≈ 19.15.
			tableExpandsionX = 191.5f * (tableScale - 1.f) * Utils.cos30;
			tableExpandsionY = 191.5f * (tableScale - 1.f) * Utils.sin30;
		}

		walls[0].Pt1 = new Vector2f(-10.595f, 173.883f);
		walls[0].Pt2 = new Vector2f(-145.29f, 96.117f);

		walls[1].Pt1 = new Vector2f(-155.885f, 77.766f);
		walls[1].Pt2 = new Vector2f(-155.885f, -77.766f);

		walls[2].Pt1 = new Vector2f(-145.29f, -96.117f);
		walls[2].Pt2 = new Vector2f(-10.595f, -173.883f);

		walls[3].Pt1 = new Vector2f(10.595f, -173.883f);
		walls[3].Pt2 = new Vector2f(145.29f, -96.117f);

		walls[4].Pt1 = new Vector2f(155.885f, -77.766f);
		walls[4].Pt2 = new Vector2f(155.885f, 77.766f);

		walls[5].Pt1 = new Vector2f(145.29f, 96.117f);
		walls[5].Pt2 = new Vector2f(10.595f, 173.883f);

		float ux = 5.811f;
		float uy = 200.774f;
		float vx = 170.970f;
		float vy = 105.419f;
		float wx = 176.781f;
		float wy = 95.355f;

		walls[6].Pt1 = new Vector2f(-ux, uy);
		walls[6].Pt2 = new Vector2f(walls[0].Pt1);

		walls[7].Pt1 = new Vector2f(walls[0].Pt2);
		walls[7].Pt2 = new Vector2f(-vx, vy);

		walls[8].Pt1 = new Vector2f(-wx, wy);
		walls[8].Pt2 = new Vector2f(walls[1].Pt1);

		walls[9].Pt1 = new Vector2f(walls[1].Pt2);
		walls[9].Pt2 = new Vector2f(-wx, -wy);

		walls[10].Pt1 = new Vector2f(-vx, -vy);
		walls[10].Pt2 = new Vector2f(walls[2].Pt1);

		walls[11].Pt1 = new Vector2f(walls[2].Pt2);
		walls[11].Pt2 = new Vector2f(-ux, -uy);

		walls[12].Pt1 = new Vector2f(ux, -uy);
		walls[12].Pt2 = new Vector2f(walls[3].Pt1);

		walls[13].Pt1 = new Vector2f(walls[3].Pt2);
		walls[13].Pt2 = new Vector2f(vx, -vy);

		walls[14].Pt1 = new Vector2f(wx, -wy);
		walls[14].Pt2 = new Vector2f(walls[4].Pt1);

		walls[15].Pt1 = new Vector2f(walls[4].Pt2);
		walls[15].Pt2 = new Vector2f(wx, wy);

		walls[16].Pt1 = new Vector2f(vx, vy);
		walls[16].Pt2 = new Vector2f(walls[5].Pt1);

		walls[17].Pt1 = new Vector2f(walls[5].Pt2);
		walls[17].Pt2 = new Vector2f(ux, uy);

		walls[18].Pt1 = new Vector2f(ux, uy);
		walls[18].Pt2 = new Vector2f(-ux, uy);

		walls[19].Pt1 = new Vector2f(-vx, vy);
		walls[19].Pt2 = new Vector2f(-wx, wy);

		walls[20].Pt1 = new Vector2f(-wx, -wy);
		walls[20].Pt2 = new Vector2f(-vx, -vy);

		walls[21].Pt1 = new Vector2f(-ux, -uy);
		walls[21].Pt2 = new Vector2f(ux, -uy);

		walls[22].Pt1 = new Vector2f(vx, -vy);
		walls[22].Pt2 = new Vector2f(wx, -wy);

		walls[23].Pt1 = new Vector2f(wx, wy);
		walls[23].Pt2 = new Vector2f(vx, vy);

		walls[0].collisionPattern = 0x5D04;
		walls[1].collisionPattern = 0x0505;
		walls[2].collisionPattern = 0x0157;
		walls[3].collisionPattern = 0x20BA;
		walls[4].collisionPattern = 0xA0A0;
		walls[5].collisionPattern = 0xEA80;
		walls[6].collisionPattern = 0x5F00;
		walls[7].collisionPattern = 0x0E00;
		walls[8].collisionPattern = 0x0700;
		walls[9].collisionPattern = 0x000D;
		walls[10].collisionPattern = 0x000B;
		walls[11].collisionPattern = 0x005F;
		walls[12].collisionPattern = 0x00FA;
		walls[13].collisionPattern = 0x0070;
		walls[14].collisionPattern = 0x00E0;
		walls[15].collisionPattern = 0xB000;
		walls[16].collisionPattern = 0xD000;
		walls[17].collisionPattern = 0xFA00;
		walls[18].collisionPattern = 0xCC00;
		walls[19].collisionPattern = 0x0D00;
		walls[20].collisionPattern = 0x0007;
		walls[21].collisionPattern = 0x0033;
		walls[22].collisionPattern = 0x00B0;
		walls[23].collisionPattern = 0xE000;

		// Only the six cushion walls get end-point patterns. The loop below clears them for the
		// jaw and pocket-back walls.
		walls[0].collisionPatternPt1 = 0x5D00;
		walls[0].collisionPatternPt2 = 0x0F00;

		walls[1].collisionPatternPt1 = 0x0704;
		walls[1].collisionPatternPt2 = 0x010D;

		walls[2].collisionPatternPt1 = 0x000F;
		walls[2].collisionPatternPt2 = 0x0057;

		walls[3].collisionPatternPt1 = 0x00BA;
		walls[3].collisionPatternPt2 = 0x00F0;

		walls[4].collisionPatternPt1 = 0x20E0;
		walls[4].collisionPatternPt2 = 0xB080;

		walls[5].collisionPatternPt1 = 0xF000;
		walls[5].collisionPatternPt2 = 0xEA00;

		for (int i = 6; i < walls.length; i++)
		{
			walls[i].collisionPatternPt1 = 0x0000;
			walls[i].collisionPatternPt2 = 0x0000;
		}

		for (int i = 0; i < walls.length; i++)
		{
			// Points near the long axis (|x| < 100) move only in y, by twice Y, because sin30·2 =
			// 1. At scale 1.2 the top pocket at y = 191.5 becomes 229.8, which is 191.5·1.2.
			// Corner points instead shift by (±X, ±Y) and are not scaled.
			if ((walls[i].Pt1.x > -100.f) && (walls[i].Pt1.x < 100.f))
			{
				walls[i].Pt1.y += (walls[i].Pt1.y < 0.f ? -tableExpandsionY : tableExpandsionY) * 2.f;
			}
			else
			{
				walls[i].Pt1.x += walls[i].Pt1.x < -100.f ? -tableExpandsionX : tableExpandsionX;
				walls[i].Pt1.y += walls[i].Pt1.y < 0.f ? -tableExpandsionY : tableExpandsionY;
			}

			if ((walls[i].Pt2.x > -100.f) && (walls[i].Pt2.x < 100.f))
			{
				walls[i].Pt2.y += (walls[i].Pt2.y < 0.f ? -tableExpandsionY : tableExpandsionY) * 2.f;
			}
			else
			{
				walls[i].Pt2.x += walls[i].Pt2.x < -100.f ? -tableExpandsionX : tableExpandsionX;
				walls[i].Pt2.y += walls[i].Pt2.y < 0.f ? -tableExpandsionY : tableExpandsionY;
			}
		}

		pockets[0] = new Vector2f(0.f, 191.5f);
		pockets[1] = new Vector2f(-165.844f, 95.750f);
		pockets[2] = new Vector2f(-165.844f, -95.750f);
		pockets[3] = new Vector2f(0.f, -191.5f);
		pockets[4] = new Vector2f(165.844f, -95.750f);
		pockets[5] = new Vector2f(165.844f, 95.750f);

		for (int i = 0; i < pockets.length; i++)
		{
			if ((pockets[i].x > -100.f) && (pockets[i].x < 100.f))
			{
				pockets[i].y += (pockets[i].y < 0.f ? -tableExpandsionY : tableExpandsionY) * 2.f;
			}
			else
			{
				pockets[i].x += pockets[i].x < -100.f ? -tableExpandsionX : tableExpandsionX;
				pockets[i].y += pockets[i].y < 0.f ? -tableExpandsionY : tableExpandsionY;
			}

			// Fetch and Release(1) must stay paired so the shared vector pool stays balanced. The
			// tilt axis is the unit normal of the centre-to-pocket direction.
			Vector2f fetched = vector2fFactory.FetchInit(pockets[i].x, pockets[i].y);
			pointerTiltAxis[i] = new Vector2f();
			fetched.UnitNormal(pointerTiltAxis[i]);
			vector2fFactory.Release(1);
		}

		fallOffPocketDist = 13.f;

		// Normals must be computed after the shift loop, or they would not match the expanded wall
		// ends.
		for (int i = 0; i < walls.length; i++)
		{
			walls[i].uNormal = walls[i].Pt2.sub(walls[i].Pt1).UnitNormal();
		}

		// walls[4].Pt1.x has already been expanded here. At scale 1 this gives footSpot 65 and
		// headSpot -100, and both spots scale outward with the table.
		footSpot.x = 65.f + (65.f * tableExpandsionX) / walls[4].Pt1.x;
		headSpot.x = -100.f - (100.f * tableExpandsionX) / walls[4].Pt1.x;

		tableMesh = PoolHexTableGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cushionMesh = PoolHexCushionGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		railMesh = PoolHexRailGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cueMesh = PoolRegularCueGeometry.CreateMesh();
	}

	@Override
	public void InitializeWalls()
	{
		// Only the hexagonal shape is handled separately; every other shape uses the rectangular
		// layout below.
		if (tableShape == GameSelection.PoolTableShapes.六角形)
		{
			InitializeHexWalls();
			return;
		}

		float tableExpandsionX = 0.f;
		float tableExpandsionY = 0.f;

		if (tableScale != 1.f)
		{
			// The rectangle grows X on each end and X/2 on each side, keeping its 2:1 shape. At
			// scale 1.5, X = 100 and Y = 50, so walls[1] moves to x = -300 and pockets[1] to
			// (-308, 158).
			tableExpandsionX = 200.f * (tableScale - 1.f);
			tableExpandsionY = tableExpandsionX / 2.f;
		}

		walls[0].Pt1 = new Vector2f(-12.3f, 100.0f);
		walls[0].Pt2 = new Vector2f(-184.934f, 100.0f);

		walls[1].Pt1 = new Vector2f(-200.0f, 84.934f);
		walls[1].Pt2 = new Vector2f(-200.0f, -84.934f);

		walls[2].Pt1 = new Vector2f(-184.934f, -100.0f);
		walls[2].Pt2 = new Vector2f(-12.300f, -100.0f);

		walls[3].Pt1 = new Vector2f(12.300f, -100.0f);
		walls[3].Pt2 = new Vector2f(184.934f, -100.0f);

		walls[4].Pt1 = new Vector2f(200.0f, -84.934f);
		walls[4].Pt2 = new Vector2f(200.0f, 84.934f);

		walls[5].Pt1 = new Vector2f(184.934f, 100.0f);
		walls[5].Pt2 = new Vector2f(12.300f, 100.0f);

		float ux = 0.f;
		float uy = 146.244f;
		float vx = 206.182f;
		float vy = 117.156f;
		float wx = 217.006f;
		float wy = 106.245f;

		walls[6].Pt1 = new Vector2f(ux, uy);
		walls[6].Pt2 = new Vector2f(walls[0].Pt1);

		walls[7].Pt1 = new Vector2f(walls[0].Pt2);
		walls[7].Pt2 = new Vector2f(-vx, vy);

		walls[8].Pt1 = new Vector2f(-wx, wy);
		walls[8].Pt2 = new Vector2f(walls[1].Pt1);

		walls[9].Pt1 = new Vector2f(walls[1].Pt2);
		walls[9].Pt2 = new Vector2f(-wx, -wy);

		walls[10].Pt1 = new Vector2f(-vx, -vy);
		walls[10].Pt2 = new Vector2f(walls[2].Pt1);

		walls[11].Pt1 = new Vector2f(walls[2].Pt2);
		walls[11].Pt2 = new Vector2f(ux, -uy);

		walls[12].Pt1 = new Vector2f(ux, -uy);
		walls[12].Pt2 = new Vector2f(walls[3].Pt1);

		walls[13].Pt1 = new Vector2f(walls[3].Pt2);
		walls[13].Pt2 = new Vector2f(vx, -vy);

		walls[14].Pt1 = new Vector2f(wx, -wy);
		walls[14].Pt2 = new Vector2f(walls[4].Pt1);

		walls[15].Pt1 = new Vector2f(walls[4].Pt2);
		walls[15].Pt2 = new Vector2f(wx, wy);

		walls[16].Pt1 = new Vector2f(vx, vy);
		walls[16].Pt2 = new Vector2f(walls[5].Pt1);

		walls[17].Pt1 = new Vector2f(walls[5].Pt2);
		walls[17].Pt2 = new Vector2f(ux, uy);

		walls[18].Pt1 = new Vector2f(-vx, vy);
		walls[18].Pt2 = new Vector2f(-wx, wy);

		walls[19].Pt1 = new Vector2f(-wx, -wy);
		walls[19].Pt2 = new Vector2f(-vx, -vy);

		walls[20].Pt1 = new Vector2f(vx, -vy);
		walls[20].Pt2 = new Vector2f(wx, -wy);

		walls[21].Pt1 = new Vector2f(wx, wy);
		walls[21].Pt2 = new Vector2f(vx, vy);

		// Walls 22 and 23 are zero-length points with a collision pattern of 0. Because their y is
		// 0, the shift loop below moves them up by Y.
		walls[22].Pt1 = new Vector2f();
		walls[22].Pt2 = new Vector2f();

		walls[23].Pt1 = new Vector2f();
		walls[23].Pt2 = new Vector2f();

		walls[0].collisionPattern = 0x4C4C;
		walls[1].collisionPattern = 0x0505;
		walls[2].collisionPattern = 0x1313;
		walls[3].collisionPattern = 0x3232;
		walls[4].collisionPattern = 0xA0A0;
		walls[5].collisionPattern = 0xC8C8;
		walls[6].collisionPattern = 0x5F4C;
		walls[7].collisionPattern = 0x0E0C;
		walls[8].collisionPattern = 0x0704;
		walls[9].collisionPattern = 0x010D;
		walls[10].collisionPattern = 0x030B;
		walls[11].collisionPattern = 0x135F;
		walls[12].collisionPattern = 0x32FA;
		walls[13].collisionPattern = 0x3070;
		walls[14].collisionPattern = 0x20E0;
		walls[15].collisionPattern = 0xB080;
		walls[16].collisionPattern = 0xD0C0;
		walls[17].collisionPattern = 0xFAC8;
		walls[18].collisionPattern = 0x0D00;
		walls[19].collisionPattern = 0x0007;
		walls[20].collisionPattern = 0x00B0;
		walls[21].collisionPattern = 0xE000;
		walls[22].collisionPattern = 0x0000;
		walls[23].collisionPattern = 0x0000;

		walls[0].collisionPatternPt1 = 0x5D5D;
		walls[0].collisionPatternPt2 = 0x0E0C;

		walls[1].collisionPatternPt1 = 0x0704;
		walls[1].collisionPatternPt2 = 0x010D;

		walls[2].collisionPatternPt1 = 0x030B;
		walls[2].collisionPatternPt2 = 0x5757;

		walls[3].collisionPatternPt1 = 0xBABA;
		walls[3].collisionPatternPt2 = 0x3070;

		walls[4].collisionPatternPt1 = 0x20E0;
		walls[4].collisionPatternPt2 = 0xB080;

		walls[5].collisionPatternPt1 = 0xD0C0;
		walls[5].collisionPatternPt2 = 0xEAEA;

		for (int i = 6; i < walls.length; i++)
		{
			walls[i].collisionPatternPt1 = 0x0000;
			walls[i].collisionPatternPt2 = 0x0000;
		}

		for (int i = 0; i < walls.length; i++)
		{
			// Only points beyond |x| = 100 move in x, so the side-pocket jaws keep their width. In
			// y, a point at exactly 0 counts as the upper half.
			if (walls[i].Pt1.x < -100.f)
			{
				walls[i].Pt1.x -= tableExpandsionX;
			}
			else if (walls[i].Pt1.x > 100.f)
			{
				walls[i].Pt1.x += tableExpandsionX;
			}

			if (walls[i].Pt1.y < 0.f)
			{
				walls[i].Pt1.y -= tableExpandsionY;
			}
			else
			{
				walls[i].Pt1.y += tableExpandsionY;
			}

			if (walls[i].Pt2.x < -100.f)
			{
				walls[i].Pt2.x -= tableExpandsionX;
			}
			else if (walls[i].Pt2.x > 100.f)
			{
				walls[i].Pt2.x += tableExpandsionX;
			}

			if (walls[i].Pt2.y < 0.f)
			{
				walls[i].Pt2.y -= tableExpandsionY;
			}
			else
			{
				walls[i].Pt2.y += tableExpandsionY;
			}
		}

		pockets[0] = new Vector2f(0.f, 112.f);
		pockets[1] = new Vector2f(-208.f, 108.f);
		pockets[2] = new Vector2f(-208.f, -108.f);
		pockets[3] = new Vector2f(0.f, -112.f);
		pockets[4] = new Vector2f(208.f, -108.f);
		pockets[5] = new Vector2f(208.f, 108.f);

		for (int i = 0; i < pockets.length; i++)
		{
			if (pockets[i].x < -100.f)
			{
				pockets[i].x -= tableExpandsionX;
			}
			else if (pockets[i].x > 100.f)
			{
				pockets[i].x += tableExpandsionX;
			}

			if (pockets[i].y < 0.f)
			{
				pockets[i].y -= tableExpandsionY;
			}
			else
			{
				pockets[i].y += tableExpandsionY;
			}

			Vector2f fetched = vector2fFactory.FetchInit(pockets[i].x, pockets[i].y);
			pointerTiltAxis[i] = new Vector2f();
			fetched.UnitNormal(pointerTiltAxis[i]);
			vector2fFactory.Release(1);
		}

		fallOffPocketDist = 13.f;

		for (int i = 0; i < walls.length; i++)
		{
			walls[i].uNormal = walls[i].Pt2.sub(walls[i].Pt1).UnitNormal();
		}

		// At scale 1, footSpot is 100 and headSpot is -105. At scale 1.5 they are 150 and -155.
		footSpot.x = 100.f + tableExpandsionX / 2.f;
		headSpot.x = -footSpot.x - 5.0f;

		tableMesh = PoolRegularTableGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cushionMesh = PoolRegularCushionGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		railMesh = PoolRegularRailGeometry.CreateMesh(tableExpandsionX, tableExpandsionY);
		cueMesh = PoolRegularCueGeometry.CreateMesh();
	}

	@Override
	protected void SaveGameExtra(ByteBuffer bb)
	{
		// The field order here must match LoadGameExtra exactly.
		bb.putInt(nextBall);
		bb.putInt(tableOpen);
		bb.putInt(calledBall);
		bb.putInt(calledPocket);
		bb.putInt(breakingShot ? 1 : 0);
		// The rack string is stored as its byte length followed by its bytes.
		byte[] chs = rackConfig.getBytes();
		int bs = chs.length;
		bb.putInt(bs);
		bb.put(chs);
	}

	@Override
	protected void LoadGameExtra(ByteBuffer bb) throws Exception
	{
		try
		{
			nextBall = bb.getInt();
			tableOpen = bb.getInt();
			calledBall = bb.getInt();
			calledPocket = bb.getInt();
			breakingShot = (1 == bb.getInt());
			int bs = bb.getInt();
			// Only lengths 1 to 29 are read back. For any other length the bytes are left unread
			// and rackConfig keeps its current value.
			if (bs > 0 && bs < 30)
			{
				byte[] chs = new byte[bs];
				char[] tmp = new char[bs];
				bb.get(chs, 0, bs);

				for (int i = 0; i < bs; i++)
				{
					// Each byte becomes one char, so the text is rebuilt byte for byte.
					tmp[i] = (char) chs[i];
				}

				rackConfig = String.copyValueOf(tmp);
			}
		}
		catch (Exception ex)
		{
			// Any read failure, including a buffer underflow, reaches the caller as a plain
			// Exception with no cause.
			throw new Exception();
		}
	}
}
