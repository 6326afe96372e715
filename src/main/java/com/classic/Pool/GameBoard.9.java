package com.classic.Pool;
import android.widget.Toast;

import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GameBoard
{
	protected static GameServerClient gsvrClient=null;
	public static boolean networkPlay=true;

	protected GL10 gl=null;
	enum GameState
	{
		eInitializeBoard,
		eAssignNextPlayer,
		eArrangeForOpeningShot,
		ePositionStriker,
		eShootStriker,
		eBeginStroke,
		eStrokeStarted,
		eStrokeFinished,
		eContinueBoard,
		eBoardOver,
		eNextBoard,
		eGameOver,
		eNextGame,
		eReplayMode,
		ePositionCoin,
		eMarshalCoin,
		eAwaitingUserInput,
		eUpdateScores,
		eNetworkPlayerActive,

		//auto player states
		eAutoPlayQuery,
		eAutoPlayDisplayPoints,
		eAutoPlayBegin,
		eAutoPlayDoneComputing,
		eAutoPlayDoneMarshaling,
		eAutoPlayAnimateStroke,
		eAutoPlayFailed,

		eBoardOverResumed
	};
	public GameState State=GameState.eInitializeBoard;

	public int nNumPlayers=0;
	protected int nCurPlayer=-1;
	protected VBOInfo vboInfoArr[]=new VBOInfo[4];

	public int MAXCOINS=0;
	public Coin[] aCoins=new Coin[24];
    public int nCoinsPocketed=0;

    public int[] aReposCoins=new int[24];
	public int nReposCnt=0;
	public int nReposIdx=-1;

	public Vector2f[] autoPlayPoints=new Vector2f[10];
	public int autoPlayPointCount=0;
	public boolean autoPlayerBlindStroke=false;

	public boolean slowMotion=false;

	protected void CopyCoinArray(Coin[] src,Coin[] dest,int sz)
	{
		for(int i=0; i<sz; i++)
			dest[i].CopyOf(src[i]);
	}
	protected void SwapCoinArray(Coin[] src1,Coin[] src2,int sz)
	{
		for(int i=0; i<sz; i++)
		{
			Coin p=src1[i];
			src1[i]=src2[i];
			src2[i]=p;
		}
	}

	protected int GetNextPlayer()
	{
		// Players wrap around: with 3 players, player 2 is followed by 0, and player 0 is preceded
		// by 2.
		return (nCurPlayer+1>=nNumPlayers) ? 0 : nCurPlayer+1;
	}
	protected int GetPrevPlayer()
	{
		return (nCurPlayer<=0) ? nNumPlayers-1 : nCurPlayer-1;
	}
	void PlaceCoinOnBoard(int n,int nPlayer){};

	boolean IsCoinBeingRepositioned(int n)
	{
		for(int i=0; i<nReposCnt; i++)
		{
			if(aReposCoins[i]==n)
				return true;
		}
		return false;
	}
	void AddToReposArray(int n)
	{
		// No bounds check; the array holds 24 entries, one for each coin slot.
		aReposCoins[nReposCnt++]=n;
	}
	void ClearReposArray()
	{
		nReposIdx=-1;
		nReposCnt=0;
	}

    public int nStrokeCollCoin=-1; // Coin which has first collision during a stroke
	void AutoPlayStroke()
	{
		if(networkPlay)
		{
			SetStatusMsg("Automatic shots are disabled when playing against a network opponent", Toast.LENGTH_SHORT);
			return;
		}
		if(State==GameState.ePositionStriker || State==GameState.eAutoPlayDisplayPoints)
			SetState(GameState.eAutoPlayBegin);
	}
	void QueryAutoPlay()
	{
		autoPlayPointCount=0;
		if(State==GameState.eAutoPlayDisplayPoints)
			SetState(GameState.ePositionStriker);
		else if(State==GameState.ePositionStriker)
			SetState(GameState.eAutoPlayQuery);
	}

	public float initOpeningShotAngle,tc;
	float coinGap;
	protected float tc0;
	protected int o1,o2,firstCollIdx,wallCollBits;
	protected int collisionCount,trajFrames,maxTrajFrames,maxTrajCoinColls,maxTrajWallColls;
	protected boolean collectTrajPts;
	protected FloatBuffer trajPts1;
	protected FloatBuffer trajPts2;
	protected Vector2f trajStartPos;

	protected boolean checkSpecificTrajPos;
	protected boolean specificTrajPosReached;
	protected Vector2f specificTrajPos;

	public int nPickedCoin;

	protected Vector2fFactory vector2fFactory;
	boolean birdsEyeView;
	float birdsEyeViewRot;
	public Carrom3DRenderer renderer;
    protected boolean IsCurrentNetworkPlayer()
    {
        // True only in network play with a connected board whose current player is this client.
        return (networkPlay && gsvrClient!=null && gsvrClient.virtualBoard!=null &&
                gsvrClient.virtualBoard.curPlayerID==gsvrClient.myPlayerID);
    }

    protected int getNetworkPlayerID()
    {
        return (networkPlay && gsvrClient!=null && gsvrClient.virtualBoard!=null) ?
                gsvrClient.myPlayerID : 0;
    }
	void ToBirdsEyeViewCam()
	{
	}
	void FromBirdsEyeViewCam()
	{
	}
	void ToggleBirdsEyeView()
	{
		birdsEyeView=!birdsEyeView;

		ShowBirdsEyeViewBtn(true);
		if(birdsEyeView)
		{
			birdsEyeViewRot=renderer.fCameraRotY;
			ToBirdsEyeViewCam();
			SetStatusMsg("\u81EA\u7531\u89C6\u89D2",Toast.LENGTH_SHORT,true);
		}
		else
		{
			// Adds the rotation made while in bird's-eye view to the pending increment, so the
			// camera turns back to where it was.
			renderer.fCameraRotYIncr+=(birdsEyeViewRot-renderer.fCameraRotY);
			FromBirdsEyeViewCam();
			SetStatusMsg("\u7B2C\u4E00\u4EBA\u79F0\u89C6\u89D2",Toast.LENGTH_SHORT,true);
		}
	}
	void ToggleSlowMotion()
	{
		if(!networkPlay)
		{
			slowMotion=!slowMotion;
			SetStatusMsg(slowMotion ? "\u542f\u7528\u6162\u52a8\u4f5c" : "\u7981\u7528\u6162\u52a8\u4f5c",Toast.LENGTH_SHORT);
		}
		else
		{
			// Network games always run at normal speed, so slow motion is forced off and tc reset
			// to 1.
			slowMotion=false;
			tc=1.0f;
			SetStatusMsg("\u5728\u8054\u7f51\u6e38\u620f\u65f6\u4e0d\u80fd\u5207\u6362\u5230\u6162\u52a8\u4f5c\u6a21\u5f0f",Toast.LENGTH_LONG);
		}
	}
	protected void RenderAutoPlayPoints(int texID)
	{
		if(autoPlayPointCount<=0)
			return;

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		if(texID!=0)
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texID);

		int vi=0,ti=0,fi=0;
		Vector2f tangnorm=vector2fFactory.Fetch();
		Vector2f diffv=vector2fFactory.Fetch();

		float w=2.5f;
		FloatBuffer vb=Mesh.meshGPQA.verticesBuf;
		FloatBuffer tb=Mesh.meshGPQA.texCoordsBuf;
		ShortBuffer fb=Mesh.meshGPQA.facesBuf;
		float Y=aCoins[0].curBaseY+aCoins[0].centerOffset;
		// Each pair of neighbouring points makes a quad w=2.5 wide on each side of the segment,
		// giving 4 vertices and 6 indices; n points draw n-1 quads.
		for(int i=0; i<autoPlayPointCount-1; i++)
		{
			autoPlayPoints[i].sub(autoPlayPoints[i+1],diffv);
			diffv.UnitNormal(tangnorm);

			vb.put(vi++,autoPlayPoints[i+1].x-w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+1].y-w*tangnorm.y);
			tb.put(ti++,0.5f);
			tb.put(ti++,0);
			
			vb.put(vi++,autoPlayPoints[i+1].x+w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+1].y+w*tangnorm.y);
			tb.put(ti++,0.5f);
			tb.put(ti++,0.125f);
			
			vb.put(vi++,autoPlayPoints[i+0].x+w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+0].y+w*tangnorm.y);
			tb.put(ti++,1.0f);
			tb.put(ti++,0.125f);

			vb.put(vi++,autoPlayPoints[i+0].x-w*tangnorm.x);
			vb.put(vi++,Y);
			vb.put(vi++,autoPlayPoints[i+0].y-w*tangnorm.y);
			tb.put(ti++,1.0f);
			tb.put(ti++,0.0f);

			fb.put(fi++,(short)(i*4+0));
			fb.put(fi++,(short)(i*4+1));
			fb.put(fi++,(short)(i*4+2));
			fb.put(fi++,(short)(i*4+3));
			fb.put(fi++,(short)(i*4+0));
			fb.put(fi++,(short)(i*4+2));
		}
		// Gives back the two vectors fetched above.
		vector2fFactory.Release(2);
		if(autoPlayerBlindStroke)
			gl.glColor4f(0.3f,0.7f,1.0f,1.0f);
		else
			gl.glColor4f(1,1,1,1);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,vb);
		gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,tb);
		gl.glDrawElements(GL10.GL_TRIANGLES,(autoPlayPointCount-1)*6,GL10.GL_UNSIGNED_SHORT,fb);
			
		gl.glColor4f(1,1,1,1);
		gl.glDisable(GL10.GL_BLEND);
	}
	public boolean useSphericalCoins;
	protected void ToggleSphericalCoins()
	{
		// The field is pushed into Settings first, so in network play the shared setting matches
		// this board and the toggle is refused.
		Settings.useSphericalCoins=useSphericalCoins;

		if(networkPlay && gsvrClient!=null)
		{
			SetStatusMsg("\u5728\u8054\u7F51\u6E38\u620F\u65F6\u5370\u5ea6\u53f0\u7403\u4e0d\u80fd\u5207\u6362\u5230\u51e0\u4f55\u5f62\u72b6",Toast.LENGTH_LONG);
			return;
		}
		Settings.useSphericalCoins=!Settings.useSphericalCoins;
		useSphericalCoins=Settings.useSphericalCoins;

		// Textures and coins are rebuilt and the game is reset, because the coin shape changes the
		// meshes in use.
		CreateCoinTextures();
		CreateCoins();
		ResetGame(false,false);
	}
	protected void ToggleVBOs()
	{
		UninitVBOs();
		Settings.useVBOs=!Settings.useVBOs;
		InitVBOs();
		// A null first entry after the rebuild means VBOs were not created, and the message shows
		// which path is in use.
		SetStatusMsg(vboInfoArr[0]!=null ? "\u4f7f\u7528VBOs" : "\u4e0d\u4f7f\u7528 VBOs",Toast.LENGTH_SHORT,true);
	}

	public void ArrangeForOpeningShot()
	{
		float xc=0.0f,yc=0.0f;
		float angleoffset=Utils.DegToRad(initOpeningShotAngle);
		aCoins[1].SetPos(xc,yc);
		// Neighbouring coins sit 2*rad apart, centre to centre, with rad including coinGap.
		float rad=CarromCoin.radius+coinGap;
		float dist=2.0f*rad;
		float angleincr=Utils.DegToRad(120.0f);
		float angle=0.0f;
		int n=9;
		int i;
		// inner ring around the centre coin
		for(i=0; i<3; i++)
		{
			aCoins[i+2].SetPos(xc-Utils.cosf(angleoffset+angle)*dist,
					Utils.sinf(angleoffset+angle)*dist+yc);
			// Coins 11 to 13 fill the inner ring, halfway between the 120-degree positions of
			// coins 2 to 4.
			aCoins[i+2+n].SetPos(xc-Utils.cosf(angleoffset+angle+angleincr/2.0f)*dist,
					Utils.sinf(angleoffset+angle+angleincr/2.0f)*dist+yc);
			angle+=angleincr;
		}
		// outer ring
		angleincr/=2.0f;
		dist*=2.0f;
		// The outer ring puts 6 coins at 60-degree steps at distance 4*rad, with the 6 between
		// them at dist1; with a 60-degree step, dist1 = 2*rad*sin60/sin30, about 3.46*rad.
		float dist1=2.0f*rad*Utils.sinf(angleincr)/Utils.sinf(angleincr/2.0f);
		angle=0.0f;
		for(i=0; i<6; i++)
		{
			aCoins[i+5].SetPos(xc-Utils.cosf(angleoffset+angle)*dist,
					Utils.sinf(angleoffset+angle)*dist+yc);
			aCoins[i+5+n].SetPos(xc-Utils.cosf(angleoffset+angle+angleincr/2.0f)*dist1,
					Utils.sinf(angleoffset+angle+angleincr/2.0f)*dist1+yc);
			angle+=angleincr;
		}
		// Starts at 1, so coin 0 is left where it is while every placed coin is reset.
		for(i=1; i<MAXCOINS; i++)
		{
			aCoins[i].ClearVel();
			aCoins[i].SetActive(Coin.Status.Active);
			aCoins[i].curBaseY=aCoins[i].boardBaseY;
		}
	}

	protected Settings.CollisionVector getCollVec()
	{
		// In network play the long collision vector is shortened.
		return (networkPlay && Settings.eCollisionVector==Settings.CollisionVector.Long) ?
			Settings.CollisionVector.Short : Settings.eCollisionVector;
	}
	protected void CalculateTrajectory()
	{
		int coinIdx=nPickedCoin;
		if(coinIdx<0) return;
		trajStartPos.CopyOf(aCoins[coinIdx].pos);
		if(Settings.eCollisionVector==Settings.CollisionVector.无)
			return;
		try
		{
			// tc is forced to 1 during the preview so that slow motion does not change the
			// predicted path, then put back.
			float oldtc=tc;
			tc=1.0f;
			CalculateTrajectory(coinIdx);
			tc=oldtc;
			// Clears the collision bookkeeping and pocket count that the preview filled in, so the
			// real stroke starts from zero.
			wallCollBits=0;
			firstCollIdx=-1;
			aCoins[coinIdx].isMoving=aCoins[coinIdx].isSlipping=aCoins[coinIdx].impact=false;
			nCoinsPocketed=0;
		}
		catch(Exception x)
		{
			// the trajectory preview is optional, errors are ignored
		}
	}
	protected void CalculateTrajectory(int coinIdx)
	{
		Vector2f relVel=vector2fFactory.Fetch();	
		Vector2f diff=vector2fFactory.Fetch();	
		Vector2f collDir=vector2fFactory.Fetch();
        trajPts1.clear();
        trajPts2.clear();

        Coin stkrCoin=aCoins[coinIdx];
		float trajY=stkrCoin.boardBaseY+stkrCoin.centerOffset;
		trajPts1.put(stkrCoin.pos.x);
		trajPts1.put(trajY);
		trajPts1.put(stkrCoin.pos.y);
        int frames=0;
		float t,t2,tframe;
		float udotu,ddotu,ddotd,onebyudotu,rootterm;
		nStrokeCollCoin=-1;
		ApplyCueImpulse(coinIdx);

		int cancelColl1,cancelColl2,nCoinCollisions=0,nWallCollisions=0;
		collisionCount=0;

		specificTrajPosReached=false;

		trajLoop:
		while(true)
		{
			tframe=tc;
			cancelColl1=cancelColl2=-1;
			while(tframe>0.0 && stkrCoin.eActive==Coin.Status.Active)
			{
				o1=o2=-1;
				tc0=tframe;

				if(nCoinCollisions<maxTrajCoinColls)
				{
					for(int c=0; c<MAXCOINS; c++)
					{
						if(c==coinIdx)
							continue;
						if(aCoins[c].eActive!=Coin.Status.Active && stkrCoin.eActive!=Coin.Status.ActiveInWell)
							continue;
						// Skips the pair resolved in the previous sub-step so it is not detected
						// again at time zero.
						if(cancelColl1==coinIdx && cancelColl2==c)
							continue;

						stkrCoin.vel.sub(aCoins[c].vel,relVel);
						udotu=relVel.Dot(relVel);
						// Zero relative velocity would divide by zero below, and such a pair
						// cannot collide.
						if(udotu==0)
							continue;
						stkrCoin.pos.sub(aCoins[c].pos,diff);
						ddotu=diff.Dot(relVel);
						// A positive diff.relVel means the coins are already separating, so no
						// contact is searched for.
						if(ddotu>0)
							continue;
						ddotd=diff.Dot(diff);
						// rootterm is the discriminant of |diff+relVel*t|^2 = getDee2, the squared
						// contact distance; a negative value means the coins never touch at this
						// relative velocity.
						rootterm=ddotu*ddotu-udotu*(ddotd-getDee2(coinIdx));
						if(rootterm<0)
							continue;

						// the two times at which both coins just touch, rounded down to 1/1000
						rootterm=Utils.sqrtf(rootterm);
						onebyudotu=1.0f/udotu;
						t=(-ddotu-rootterm)*onebyudotu;
						t2=(-ddotu+rootterm)*onebyudotu;

						// Both contact times are truncated toward zero to a multiple of 0.001, so
						// a root of 0.0127 becomes 0.012 and a root between -0.001 and 0 becomes
						// 0, which still passes the t>=0 test.
						t=0.001f*(int)(1000.0f*t);
						t2=0.001f*(int)(1000.0f*t2);
						if(t>=0 && t<tc0)
						{
							if(t<t2)
							{
								o1=coinIdx;
								o2=c;
								tc0=t;
							}
							else if(t2>=0)
							{
								o1=coinIdx;
								o2=c;
								tc0=t2;
							}
						}
						else if(t2>=0 && t2<tc0)
						{
							o1=coinIdx;
							o2=c;
							tc0=t2;
						}
					}
				}

				cancelColl1=cancelColl2=-1;
					
				CheckCoinWallCollision(coinIdx);

				if(tc0>0)
					UpdateCoinPositions(coinIdx);	
						
				if(checkSpecificTrajPos)
				{
					final float thres=0.5f;
					float dx=stkrCoin.pos.x-specificTrajPos.x;
					float dy=stkrCoin.pos.y-specificTrajPos.y;
					if(dx*dx+dy*dy<=thres*thres)
					{
						specificTrajPosReached=true;
						break trajLoop;
					}
				}

				if(collectTrajPts)
				{
					trajPts1.put(stkrCoin.pos.x);
					trajPts1.put(trajY);
					trajPts1.put(stkrCoin.pos.y);
				}

				frames++;
				if(frames>=maxTrajFrames || nWallCollisions>=maxTrajWallColls)
					break trajLoop;
				if(firstCollIdx==-1 && o2>=1 && o2<MAXCOINS)
					firstCollIdx=o2;
				// A contact only counts when it happens before the end of the remaining frame
				// time; o2 at or above MAXCOINS is treated as a wall hit, otherwise as a coin.
				if(tc0<tframe && o1>=0)
				{
					if(o2<MAXCOINS)
					{
						if(nCoinCollisions<maxTrajCoinColls)
						{
							aCoins[o1].pos.sub(aCoins[o2].pos,collDir);
							collDir.Normalize();
							float o1cx,o1cy,o2cx,o2cy,fx,fy;
							o1cx=aCoins[o1].vel.Dot(collDir);
							o1cy=aCoins[o1].vel.Cross(collDir);
							o2cx=aCoins[o2].vel.Dot(collDir);
							o2cy=aCoins[o2].vel.Cross(collDir);

							float[]acoef=GetCollisionCoefArray(o1,o2);
							fx=acoef[0] * o1cx + acoef[1] * o2cx;
							fy=acoef[2] * o1cx + acoef[3] * o2cx;
							o1cx=fx;
							o2cx=fy;

							// Only the struck coin's velocity is rebuilt, from the new normal part
							// o1cx and the unchanged tangential part o1cy; the hit coin keeps
							// moving only in the drawn vector.
							aCoins[o1].vel.x=o1cx*collDir.x-o1cy*collDir.y;
							aCoins[o1].vel.y=o1cx*collDir.y+o1cy*collDir.x;
							TrackCoinCollisions();

							if(collectTrajPts)
							{
								trajPts2.put(aCoins[o2].pos.x);
								trajPts2.put(trajY);
								trajPts2.put(aCoins[o2].pos.y);
							}
							// direction of the hit coin, scaled to the drawn vector length
							float InitVelocity=(getCollVec()==Settings.CollisionVector.Long) ? 400.0f : 30.0f;
							// The hit coin's velocity is rotated back from the collision frame and
							// scaled to a fixed length, 400 for the long vector and 30 for the
							// short, when its length is nonzero.
							float x1=collDir.x*o2cx-collDir.y*o2cy;
							float y1=collDir.x*o2cy+collDir.y*o2cx;
							float l1=Utils.sqrtf(x1*x1+y1*y1);
							if(l1>0)
							{
								x1*=InitVelocity/l1;
								y1*=InitVelocity/l1;
							}

							if(collectTrajPts)
							{
								trajPts2.put(aCoins[o2].pos.x+x1);
								trajPts2.put(trajY);
								trajPts2.put(aCoins[o2].pos.y+y1);
							}
							if(nCoinCollisions==0)
								nStrokeCollCoin=o2;

							aCoins[o1].isMoving=true;
							aCoins[o1].impact=true;
							aCoins[o1].isSlipping=true;
							// The cancelled pair is stored lowest index first, but the skip test
							// above only matches when cancelColl1 is coinIdx.
							if(o1<o2)
							{
								cancelColl1=o1;
								cancelColl2=o2;
							}
							else
							{
								cancelColl1=o2;
								cancelColl2=o1;
							}
							nCoinCollisions++;
						}
					}
					else
					{
						// the top bit marks a wall hit before any coin was touched
						if(wallCollBits==0 && firstCollIdx==-1)
							wallCollBits|=0x80000000;
						else
							wallCollBits|=(1<<o1);
						ResolveCoinWallCollision();
						nWallCollisions++;
						if(nCoinCollisions>=maxTrajCoinColls)
							break trajLoop;
					}
				}
				// Advances through the frame by the time used in this sub-step; the inner loop
				// runs until the frame time is used up or the struck coin leaves the Active state.
				tframe-=tc0;
			}
			if(!UpdateFrameEndVelocities(coinIdx))
				break;
		}
		trajFrames=frames;
		// The preview must not move the coin: its start position is restored from the first stored
		// point, and velocity, spin and status are reset.
		stkrCoin.pos.x=trajPts1.get(0);
		stkrCoin.pos.y=trajPts1.get(2);
		trajPts1.position(0);
		trajPts2.position(0);

		stkrCoin.vel.Clear();
		stkrCoin.angVel.clear();
		stkrCoin.eActive=Coin.Status.Active;
		// Releases the three vectors fetched at the start; every exit from the loop reaches this
		// line.
		vector2fFactory.Release(3);
	}
}
