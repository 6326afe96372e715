package com.classic.Pool;

import android.content.Context;
import android.opengl.Matrix;

import com.classic.Pool.Settings.Settings;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PoolRegular8Ball extends GameBoard
{
	static final float tableClothColors[][] = {
		//Standard green
		{0.2f, 0.9f, 0.1f, 1.0f},
		//Medium Blue
		{0.4f, 0.65f, 0.7f, 1.0f},
		//Medium Red
		{0.7f, 0.4f, 0.4f, 1.0f},
		//Medium Orange
		{0.9f, 0.5f, 0.3f, 1.0f},
		//Medium Ice
		{0.4f, 0.65f, 0.7f, 1.0f},
		//Medium Brown
		{0.6f, 0.5f, 0.3f, 1.0f},
		//Medium Purple
		{0.6f, 0.5f, 0.6f, 1.0f},
		//Medium Gray
		{0.5f, 0.5f, 0.5f, 1.0f},
	};
	static MaterialProperties tableMaterial =
		new MaterialProperties(
			new float[]{0.03f, 0.3f, 0.03f, 1.0f},
			new float[]{0.06f, 0.5f, 0.06f, 1.0f},
			new float[]{0.09f, 0.7f, 0.09f, 1.0f},
			0.04f );
	static MaterialProperties cushionMaterial =
		new MaterialProperties(
			new float[]{0.02f, 0.2f, 0.02f, 1.0f},
			new float[]{0.05f, 0.35f, 0.05f, 1.0f},
			new float[]{0.08f, 0.5f, 0.08f, 1.0f},
			0.04f );
	static MaterialProperties railSideMaterial =
		new MaterialProperties(
			new float[]{0.5f, 0.3f, 0.05f, 1.0f},
			new float[]{0.6f, 0.4f, 0.1f, 1.0f},
			new float[]{0.8f, 0.75f, 0.6f, 1.0f},
			0.5f );
	static MaterialProperties railPocketMaterial =
		new MaterialProperties(
			new float[]{0.4f, 0.3f, 0.0f, 1.0f},
			new float[]{0.5f, 0.4f, 0.0f, 1.0f},
			new float[]{0.7f, 0.5f, 0.0f, 1.0f},
			0.12f );
	static MaterialProperties pedestalMaterial =
		new MaterialProperties(
			new float[]{0.4f, 0.3f, 0.0f, 1.0f},
			new float[]{0.5f, 0.4f, 0.0f, 1.0f},
			new float[]{0.7f, 0.5f, 0.0f, 1.0f},
			0.12f );

	//Meshes
	static Mesh tableMesh = null;
	static Mesh cushionMesh = null;
	static Mesh railMesh = null;
	static Mesh cueMesh = null;
	static Mesh dMarker = DMarker.CreateMesh();
	static Mesh pocketPointer = PoolPocketPointer.CreateMesh();

	protected float oldCameraPitch = Float.MIN_VALUE;
	GameState autoPlayReturnState = GameState.ePositionStriker;

	Vector2f pockets[] = new Vector2f[6];
	/**
	 * Sized for the largest wall set any table shape needs; all entries are created in the
	 * constructor so none stay null.
	 */
	Wall walls[] = new Wall[24];	//NOTE: This is the maximum required size for creating and filling the array
	Vector2f pointerTiltAxis[] = new Vector2f[6];
	float fallOffPocketDist = 0;	//Balls greater than this distance are considered to have fallen into the pockets

	Vector2f cornerCollPt = new Vector2f();

	Vector2f headSpot = new Vector2f(0, 0);
	Vector2f footSpot = new Vector2f(0, 0);
	float tableScale = 1.0f;
	float dMrkrScale = 40.0f;
	boolean showDMark = false;
	boolean showBaulk = false;
	int nextBall = -1;	//Next ball
	int tableOpen = 0;	//Is the table '0' open or still 'negative' open
	boolean breakingShot = true;
	protected String gameName = "游戏";
	protected int calledPocket = -1;	//Called pocket
	protected int calledBall = -1;	//Called ball
	protected int tryCalledPocket = -1;	//Called pocket (in Try mode)
	protected int tryCalledBall = -1;	//Called ball (in Try mode)
	protected int cueBallIdx = 0;	//Cue ball is always the '0'th ball in the game coins array (index or id)
	protected Vector2f nextCameraTarget = new Vector2f();

	float curClothColor[] = {0.2f, 0.9f, 0.1f, 1.0f};
	int curClothIdx = 0;	//0 will be standard, other values pick one of the fancy colors

	PoolRegular8Ball()
	{
		for( int i=0; i<walls.length; i++ )
		{
			walls[i] = new Wall();
		}

		textureIDs[1] = textureIDs[2] = textureIDs[0] = 0;

		MAXCOINS=16;
		useDefaultPedestal = false;
		SkyBox.groundZ = -128.0f;
		cueLength = 208.0f;
		ballInHand = 1;
		boardOverType = 1;
		maxCueTipOffset = 125.0f;
		maxCuePower = 1.25f;
	}	//End of constructor

	String GetGameSvrBoardType(String s)
	{
		switch( tableShape )
		{
			case 六角形:
				s += "H";
				break;
		}
		return(s);
	}
		@Override
		String GetGameSvrBoardType()
		{	return(GetGameSvrBoardType("Pool8BallV9")); }

	@Override
		public boolean Initialize(int nNumPlayers)
		{
			if( !super.Initialize(nNumPlayers) )
				return(false);

			CalculateCollisionCoefs();

			boolean ret = ResetGame(true, true);

			useSphericalCoins = true;
			return(ret);
		}	//End of Initialize()

	@Override
		boolean HandleBackKey()
		{
			boolean handled = false;

			// Back reverts to cue-ball placement only while a ball-in-hand shot is being aimed;
			// otherwise the key is left to the caller.
			if( ballInHand!=0 && State==GameState.eShootStriker )
			{
				renderer.AddUserCommand(UserCommandType.RevertToReposition);
				handled = true;
			}

			return(handled);
		}

		@Override
		void RevertCueToReposition()
		{
			super.RevertCueToReposition();
			SetStatusMsg("恢复母球到重新定位", 0, false);
		}

	@Override
		protected void ToggleSphericalCoins()
		{
			useSphericalCoins = true;
		}

	@Override
		void SyncRackConfig(String newRack)
		{
			// Each letter maps to a ball index (A = 0); 15 letters fill the 5-row triangle of
			// 1+2+3+4+5 slots, and any other shape of string is ignored leaving the current rack
			// unchanged.
			if( newRack==null || newRack.length()<15 || !newRack.matches("[A-Z]*") )
				return;

			rackConfig = newRack;
			float xSpot = footSpot.x;	//Apex spot

			// Rack the balls in triangle shape
			float yInc = PoolBall.radius + coinGap;
			float xInc = Utils.sqrtf(3) * yInc;
			// k walks rows top to bottom, so letter k lands on row i, position j; a row-i ball
			// sits at y = (2j - i) * yInc, centring each row on the long axis.
			for( int i=0, k=0; i<5; i++ )
				for( int j=0; j<=i; j++ )
					aCoins[rackConfig.charAt(k++)-'A'].SetPos(xSpot + i*xInc, (j*2-i)*yInc);
		}

	@Override
		protected boolean HandleKeyCodeRearrange()
		{
			return(true);
		}

		@Override
		protected void SetNormalDisplayMode()
		{
			displayMode = DisplayMode.NORMAL;
		}

	//This method is called while shooting and it provides interactive key motion to the actions
	@Override
		protected boolean HandleShootKeyCode(int key)
		{
			boolean ret = true;
			int forceResetView = 0;

			if( displayMode==DisplayMode.CUESPIN )
				forceResetView = 1;

			switch(key)
			{
				case 56:	//Shoot
					if( bStroke )
					{
						displayMode = DisplayMode.NORMAL;
						autoPlayPointCount = 0;
						dpadState = DPADState.eUnknown;
						nPickedCoin = GetStrikerIndex();
						SetState(GameState.eBeginStroke);
					}
					else
						ret = false;
					break;
				case 40:	//Toggle cue tilt mode
					if( displayMode==DisplayMode.CUETILT )
						displayMode = DisplayMode.NORMAL;
					else
					{
						displayMode = DisplayMode.CUETILT;
					}
					break;
				case 37:	//Toggle cue spin mode
					if( displayMode==DisplayMode.CUESPIN )
						displayMode = DisplayMode.NORMAL;
					else
					{
						displayMode = DisplayMode.CUESPIN;
						// Value 2 suppresses the reset below so the spin view chosen on entering
						// spin mode is kept; value 1 means spin mode was active before this key.
						forceResetView = 2;
					}
					break;
				default:
					break;
			}

			//Reset camera view, unless the cue spin mode was just entered
			if( forceResetView!=2 && oldCameraPitch!=Float.MIN_VALUE )
			{
				renderer.AnimateCameraTo(cueTarget.x, camY1, cueTarget.y,
													trajStartPos.x, camY1, trajStartPos.y,
													((isLandscape ? 440 : 390) * tableScale), oldCameraPitch,
													renderer.fCameraRotY);
				oldCameraPitch = Float.MIN_VALUE;
			}

			return(ret);
		}	//End of HandleShootKeyCode

	@Override
		protected int GetStrikerIndex()
		{	return(cueBallIdx); }

		//Arrange coins for opening shot
		@Override
		public void ArrangeForOpeningShot()
		{
			bOpeningShot = true;
			breakingShot = true;
			float xSpot = footSpot.x;	//Apex spot

			// Rack the balls in triangle shape
			float yInc = PoolBall.radius + coinGap;
			// Adjacent rows are one ball diameter apart along the line of the triangle, so the x
			// step is sqrt(3) times the half-diameter step in y.
			float xInc = Utils.sqrtf(3) * yInc;
			List<Integer> ls = new ArrayList<Integer>();
			// cornerID1 falls in 1..6 and cornerID2 in 9..14, so the two back corners always get
			// one low and one high numbered ball; neither can be 8, 7 or 15.
			int cornerID1 = (int)(Math.random() * 6) + 1;
			int cornerID2 = (int)(Math.random() * 6) + 9;
			for(int i=1; i<MAXCOINS; i++)
			{
				if( i==cornerID1 || i==cornerID2 || i==8 )
					continue;
				ls.add(new Integer(i));
			}

			//Place cueball
			aCoins[cueBallIdx].pos.x = headSpot.x;
			// The rack is built at the foot spot with x increasing away from the head, and the cue
			// ball sits on the head spot on the long axis (y = 0).
			aCoins[cueBallIdx].pos.y = 0.0f;

			//Place the corner balls and the eight ball
			aCoins[cornerID1].pos.x = aCoins[cornerID2].pos.x = xSpot + 4*xInc;
			aCoins[cornerID1].pos.y = 4 * yInc;
			aCoins[cornerID2].pos.y = -aCoins[cornerID1].pos.y;
			aCoins[8].pos.x = xSpot + 2*xInc;
			aCoins[8].pos.y = 0.0f;

			char rack[] = new char[15];
			// Slot 4 is row 2, middle position (1+2+1 = 4), where the eight ball is placed; 'A'+8
			// is 'I', matching the letter-to-index scheme used by SyncRackConfig.
			rack[4] = 'I';
			// Slots 10 and 14 are the first and last positions of row 4, matching y = -4*yInc for
			// cornerID2 and y = +4*yInc for cornerID1 under (j*2-i)*yInc.
			rack[10] = (char)('A' + cornerID2);
			rack[14] = (char)('A' + cornerID1);
			char charA = 'A';

			for( int i=0, k=-1; i<5; i++ )
				for( int j=0; j<=i; j++ )
				{
					k++;
					// These three slots were filled above; k still advances so that rack[] indexes
					// stay aligned with triangle positions.
					if( (i==2 && j==1) || (i==4 && (j==0 || j==4)) )
						continue;	//Skip the eight ball and corner slots

					int idx = (int)(Math.random() * ls.size());
					// Guards the case where Math.random() times size rounds to size; the list
					// holds exactly the 12 remaining balls for the 12 remaining slots.
					if( idx == ls.size() ) idx--;
					int cid = ls.remove(idx);
					rack[k] = (char)(charA + cid);
					aCoins[cid].SetPos(xSpot + i*xInc, (j*2-i)*yInc);
				}	//End of for(): Place coins

			rackConfig = String.copyValueOf(rack);

			MatrixF tmpM1 = matrixFFactory.Fetch();
			Matrix.setIdentityM(tmpM1.f, 0);
			// All balls start with the same orientation, copied into each ball's rotation matrix;
			// the fetched matrix is released after the loop.
			Matrix.rotateM(tmpM1.f, 0, 135, 0, 0, 1);
			Matrix.rotateM(tmpM1.f, 0, 90, 0, 1, 0);
			for( int i=0; i<MAXCOINS; i++ )
			{
				aCoins[i].ClearVel();
				aCoins[i].angVel.clear();
				aCoins[i].SetActive(Coin.Status.Active);
				aCoins[i].curBaseY = aCoins[i].boardBaseY;

				System.arraycopy(tmpM1.f, 0, aCoins[i].curRotMatrix, 0, 16);
			}	//End of for: Coins reinit
			matrixFFactory.Release(1);
		}	//End of ArrangeForOpeningShot()

		@Override
		void SetState(GameState newState)
		{
			State = newState;

			switch(newState)
			{
				case ePositionStriker:
					if( !Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer )
						SetStatusMsg("放置母球", 0, true);
					break;
				case ePositionCoin:
					break;
				case eShootStriker:
					if( !Settings.hidePrompts && !arrPlayers[nCurPlayer].bComputer )
						SetStatusMsg("击球\n\n精细瞄准, 触摸和拖动球杆或使用键盘", 0, true);
					break;
				case eReplayMode:
					break;
				default:
					ClearActionMsg();
					break;
			}

			ShowHideShootBtn();
		}	//End of SetState()

		//This method must be called whenever the e value is changed
		@Override
		void CalculateCollisionCoefs()
		{
			// Network games use a fixed restitution so both ends simulate the same outcomes
			// regardless of local settings.
			e = networkPlay ? 0.90f : Settings.restitution;

			float m1 = PoolBall.cuemass;
			float m2 = PoolBall.mass;

			// Post-collision velocity factors for a head-on impact of masses m1 and m2 with
			// restitution e; for equal masses and e = 1 they become 0, 1, 1, 0, a full transfer of
			// speed.
			sccoll[0] = (m1 - e * m2)/(m1 + m2);
			sccoll[1] = ((e + 1) * m2)/(m1 + m2);
			sccoll[2] = ((e + 1) * m1)/(m1 + m2);
			sccoll[3] = (m2 - e * m1)/(m1 + m2);

			//revsccoll[vx1s, vy1s, vx2cNew, vy2cNew]
			//vx1s,vy1s = velocity needed for stricker
			//vx2cNew,vy2cNew = resulting new velocity for red coin
			revsccoll[0] = (e * m1 - m2)/((e + 1) * m1);
			revsccoll[1] = (m1 + m2)/((e + 1) * m1);

			m1 = PoolBall.mass;
			m2 = PoolBall.cuemass;

			cscoll[0] = (m1 - e * m2)/(m1 + m2);
			cscoll[1] = ((e + 1) * m2)/(m1 + m2);
			cscoll[2] = ((e + 1) * m1)/(m1 + m2);
			cscoll[3] = (m2 - e * m1)/(m1 + m2);

			revcscoll[0] = (e * m1 - m2)/((e + 1) * m1);
			revcscoll[1] = (m1 + m2)/((e + 1) * m1);

			// The same coefficients for two equal-mass object balls, where the mass terms cancel;
			// e = 0.9 gives 0.05 and 0.95.
			cccoll[0] = cccoll[3] = (1-e)/2;
			cccoll[1] = cccoll[2] = (e+1)/2;

			revcccoll[0] = (e - 1)/(e + 1);
			revcccoll[1] = 2/(e + 1);
		}	//End of CalculateCollisionCoefs()

	//Initializes OpenGL textures
		@Override
		protected boolean CreateBoardTextures()
		{
			if( Settings.eBoardDesign==Settings.BoardDesign.花式 )
			{
				//Pick a random (non-standard) color for the board
				if( curClothIdx==0 )
					curClothIdx = (int)Math.round(Math.random() * (tableClothColors.length-2)) + 1;

				if( curClothIdx>=tableClothColors.length )
					curClothIdx = tableClothColors.length-1;
				else if( curClothIdx<0 )
					curClothIdx = 0;
			}	//End of if: Special skin?
			else
				curClothIdx = 0;

			//Copy the selected cloth color
			for( int i=0; i<4; i++ )
				curClothColor[i] = tableClothColors[curClothIdx][i];

			//Board main texture
	    	if( boardTexResID!=0 && !Texture2D.CreateTexture(gl, context, boardTexResID, textureIDs, 0) )
	    	  return(false);

			//Texture for border
	    	if( borderTexResID!=0 && !Texture2D.CreateTexture(gl, context, borderTexResID, textureIDs, 1) )
	    	  return(false);

			// Five, the index into textureIDs, is passed as the fifth argument, while
			// textureIDs[2] is reset to 0 in the constructor.
			if( borderTexResID2!=0 && !Texture2D.CreateTexture(gl, context, borderTexResID2, textureIDs, 5, 2) )
	    	  return(false);

	    	return(true);
		}	//End of CreateBoardTextures()

	//Initializes OpenGL textures for coins
		@Override
		boolean	CreateCoinTextures()
		{
			CleanupCoinTextures();

			//Creates the pool balls texture
			Texture2D.CreateTexture(gl, context, R.drawable.poolballs, Coin.coinTexIDs, 0, 0);
			Coin.coinTexCount = 1;
			return(true);
		}	//End of CreateCoinTextures()

		//This method is called to initialize all game details such as texture
		@Override
		boolean	InitializeBoardDetails()
		{
			boardTexResID = R.drawable.pool_table;
			// Picks one of four border textures at random each time board details are initialised.
			int r = (int)(Math.random() * 100) % 4;
			switch( r )
			{
				case 0:	borderTexResID = R.drawable.pool_border;	break;
				case 1:	borderTexResID = R.drawable.pool_border2;	break;
				case 2:	borderTexResID = R.drawable.pool_border3;	break;
				default:	borderTexResID = R.drawable.pool_border4;	break;
			}
			borderTexResID2 = R.drawable.dmarker_mm;
	    	return(true);
		}	//End of InitializeBoardDetails()

		@Override
		void initOptimumView(int playerID)
		{
			optimumView.rotX = 30;
			optimumView.rotY = 90;

			optimumView.eyeZ = 510;

			optimumViewInitialized = true;
		}

	//Rotates to the next board skin
		@Override
	void RotateBoardSkin()
	{
		Settings.eBoardDesign = Settings.eBoardDesign.getNextDesign();
		ApplyBoardSkin();
	}	//End of RotateBoardSkin()

		@Override
		void UpdateBoardSkin()
		{
			ApplyBoardSkin();
		}

		@Override
		void InitVBOs()
		{
			if( renderer.supportsVBOs && Settings.useVBOs && (Settings.usingGLES2 || gl11!=null) )
			{
				vboInfoArr[0] = VBOInfo.CreateVBOInfo(gl11, tableMesh);
				vboInfoArr[1] = VBOInfo.CreateVBOInfo(gl11, cushionMesh);
				vboInfoArr[2] = VBOInfo.CreateVBOInfo(gl11, railMesh);
				vboInfoArr[3] = VBOInfo.CreateVBOInfo(gl11, cueMesh);

				PoolBall.InitVBOs(gl11);
			}
		}

		@Override
		void UninitVBOs()
		{
			if( Settings.usingGLES2 || gl11!=null )
				PoolBall.UninitVBOs(gl11);

			super.UninitVBOs();
		}

		@Override
		void ReinitCoinVBOs()
		{
			if( Settings.usingGLES2 || gl11!=null )
			{
				PoolBall.UninitVBOs(gl11);
				if( renderer.supportsVBOs && Settings.useVBOs )
					PoolBall.InitVBOs(gl11);
			}
		}

	//This method is called when an OpenGL context is created
	@Override
		public void InitGL(GL10 gl, Context ctx)
		{
			super.InitGL(gl, ctx);
		}	//End of InitGL()
}	//End of PoolRegular8Ball
