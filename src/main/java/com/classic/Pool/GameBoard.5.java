package com.classic.Pool;

import android.content.Context;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class GameBoard
{
	protected int nPrevPlayer;
	protected Context context=null;
	//Game Save variables
	protected short fileSaveVer=1;
	//Commonly accessed member variables
	//set defaults for game state vars
	public GameState State=GameState.eInitializeBoard;
	public DPADState dpadState=DPADState.eUnknown;
	/**
	 * Sized for at most 6 players and 3 teams; nNumPlayers and nNumTeams give how many entries are
	 * in use.
	 */
	public Player[] arrPlayers=new Player[6];
	public Team[] arrTeams=new Team[3];
	public int nNumPlayers=0;
	public int nNumTeams=0;
	/// BOARD VARIABLES
	protected int nCurPlayer=-1;
	protected int nOpeningPlayer=-1;
	protected boolean selfPlayer=false;
	//# of coins on this board
	public int MAXCOINS=0;
	//Stack of Coins
	public Coin[] aCoins=new Coin[24];
	/**
	 * The per-coin arrays hold 24 entries, which bounds MAXCOINS.
	 */
	public int[] aPocketedOrder=new int[24];
	public int nCoinsPocketed=0;
	public int[] aReposCoins=new int[24];	//holds array of coin indices to be repositioned
	public int nReposCnt=0;
	/**
	 * -1 means no coin is being repositioned.
	 */
	public int nReposIdx=-1;	//coin to be repositioned for marshall state
	public int autoPlayPointCount=0;
	public QueenStatus eQueenStatus=QueenStatus.QUEEN_ACTIVE;
	public enum QueenStatus
	{
		QUEEN_ACTIVE,
		QUEEN_NEEDSCOVER,
		QUEEN_COVERED,
		QUEEN_TAKEN;		
	};
	public int nNumBreakShots=3;
	enum QUEEN_STATUS
	{
		NOTPOCKETED,POCKETED,NEEDSCOVER
	};

	public MarshalInfo[] arrMI;	//holds marshalled coin info for repos
	public int nMarshalCnt;
	protected boolean teamsSwapped;
	public boolean bOpeningShot;//true when arranging for first shot of a board
	public float initOpeningShotAngle;
	public float angleStartX;
	public int nPickedCoin;
	protected int firstCollIdx;
	protected int ballInHand;
	protected int wallCollBits;
	protected int boardOverType=0;
	/**
	 * Saved by ordinal, so it must be non-null whenever SaveGame runs.
	 */
	public GameState exitState;	//where to resume after marshalcoin
	protected float reposIndRot;
	
	enum DPADState
	{		
		eUnknown,
		ePositionStriker,
		ePositionCoin,
		eShootStriker,
		eBeginStroke,
	}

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
		eAutoPlayQuery,
		eAutoPlayDisplayPoints,
		eAutoPlayBegin,
		eAutoPlayDoneComputing,
		eAutoPlayDoneMarshaling,
		eAutoPlayAnimateStroke,
		eAutoPlayFailed,
		eBoardOverResumed,
	}
	/**
	 * Saves only in local play; network games are never written to disk.
	 */
	void SaveGame()
	{
		if(!networkPlay)
		{
			try
			{			
				// The buffer is fixed at 12000 bytes and ResumeGame reads at most 12000, so the
				// saved record must fit; an overflow throws, is swallowed below, and no file is
				// written.
				ByteBuffer bb=ByteBuffer.allocate(12000);
				/////////////////////////////////////////////////////
				//unoptimized storage of game vars
				bb.putShort(fileSaveVer);
				bb.putInt(GameSelection.opponent.ordinal());
				bb.putInt(useSphericalCoins?1:0);
				bb.putInt(State.ordinal());
				bb.putInt(bOpeningShot?1:0);
				bb.putInt(teamsSwapped?1:0);
				bb.putFloat(initOpeningShotAngle);
				bb.putFloat(angleStartX);
				bb.putInt(nNumBreakShots);
				bb.putInt(boardOverType);
				bb.putInt(eQueenStatus.ordinal());
				bb.putInt(GetStrikerIndex());
				bb.putInt(nCoinsPocketed);
				bb.putInt(nReposCnt);
				bb.putInt(nReposIdx);
				bb.putInt(selfPlayer?1:0);
				bb.putInt(nPrevPlayer);
				bb.putInt(nOpeningPlayer);
				bb.putInt(nCurPlayer);	
				bb.putInt(nNumTeams);
				bb.putInt(nNumPlayers);
				bb.putInt(dpadState.ordinal());
				bb.putInt(nMarshalCnt);
				bb.putInt(exitState.ordinal());
				bb.putFloat(reposIndRot);
				bb.putInt(ballInHand);
				bb.putInt(wallCollBits);
				bb.putInt(firstCollIdx);
				bb.putInt(nPickedCoin);
				// SaveGameExtra writes subclass state at this exact point; LoadGameExtra must read
				// the same bytes in the same order, or every field after it is misread.
				SaveGameExtra(bb);
				// All 24 slots are saved whatever the coin count, so arrMI must hold 24 non-null
				// entries.
				for(int i=0;i<24;i++)
				{
					bb.putInt(aPocketedOrder[i]);
					bb.putInt(aReposCoins[i]);
					bb.putInt(arrMI[i].idx);
					bb.putFloat(arrMI[i].posDest.x);					
					bb.putFloat(arrMI[i].posDest.y);
					// A null status is stored as -1 and turned back into null on load.
					if(arrMI[i].exitCoinStatus==null)
					{
						bb.putInt(-1);
					}
					else
					{
						bb.putInt(arrMI[i].exitCoinStatus.ordinal());
					}
				}
				for(int i=0;i<nNumPlayers;i++)
				{					
					bb.putInt(arrPlayers[i].bComputer?1:0);
					bb.putInt(arrPlayers[i].nCoinCnt);
					bb.putInt(arrPlayers[i].nCoinIdx);
					bb.putInt(arrPlayers[i].nTeamIdx);
					bb.putFloat(arrPlayers[i].StrikerPt1.x);
					bb.putFloat(arrPlayers[i].StrikerPt1.y);
					bb.putFloat(arrPlayers[i].StrikerPt2.x);
					bb.putFloat(arrPlayers[i].StrikerPt2.y);
					bb.putFloat(arrPlayers[i].CoinRackIncr.x);
					bb.putFloat(arrPlayers[i].CoinRackIncr.y);
					bb.putFloat(arrPlayers[i].CoinRackPos.x);
					bb.putFloat(arrPlayers[i].CoinRackPos.y);
					bb.putInt(arrPlayers[i].nSkillLevel);
					for(int j=0;j<24;j++)
					{	
						bb.putInt(arrPlayers[i].nCoinsArray[j]);
					}
				}
				//Team struct
				for(int i=0;i<nNumTeams;i++)
				{	
					bb.putInt(arrTeams[i].nTotalPoints);
					bb.putInt(arrTeams[i].nCurPoints);
					bb.putInt(arrTeams[i].foulCount);
					bb.putInt(arrTeams[i].inGameCash);
					bb.putInt(arrTeams[i].nCoinCnt);
					if(arrTeams[i].eQueenPocketed==null)
					{
						bb.putInt(-1);
					}
					else
					{
						bb.putInt(arrTeams[i].eQueenPocketed.ordinal());
					}
					bb.putInt(arrTeams[i].bOwnCoinPocketed?1:0);
					bb.putInt(arrTeams[i].framesWon);
					bb.putFloat(arrTeams[i].CoinRackIncr.x);
					bb.putFloat(arrTeams[i].CoinRackIncr.y);
					bb.putFloat(arrTeams[i].CoinRackPos.x);
					bb.putFloat(arrTeams[i].CoinRackPos.y);
					for(int j=0;j<24;j++)
					{	
						bb.putInt(arrTeams[i].nCoinsArray[j]);
					}
				}
				// Each coin record is 32 floats and ints of 4 bytes: 16 values plus the 16-entry
				// rotation matrix, 128 bytes per coin.
				for(int i=0;i<MAXCOINS;i++)
				{
					bb.putFloat(aCoins[i].pos.x);
					bb.putFloat(aCoins[i].pos.y);
					bb.putFloat(aCoins[i].vel.x);
					bb.putFloat(aCoins[i].vel.y);
					bb.putFloat(aCoins[i].angVel.x);
					bb.putFloat(aCoins[i].angVel.y);
					bb.putFloat(aCoins[i].angVel.z);
					bb.putFloat(aCoins[i].lastContactVel.x);
					bb.putFloat(aCoins[i].lastContactVel.y);
					bb.putFloat(aCoins[i].lastContactVel.z);
					bb.putFloat(aCoins[i].tframeRemain);
					bb.putInt(aCoins[i].isMoving?1:0);
					bb.putInt(aCoins[i].isSlipping?1:0);
					bb.putInt(aCoins[i].impact?1:0);
					bb.putInt(aCoins[i].eActive.ordinal());
					bb.putFloat(aCoins[i].curBaseY);
					for(int j=0;j<16;j++)
					{	
						bb.putFloat(aCoins[i].curRotMatrix[j]);
					}
				}
				// The write position is the number of bytes used; clear() rewinds to 0 so exactly
				// that many bytes are copied out.
				int nSize=bb.position();
				((Buffer)bb).clear();
				//write byte array to file 
				String fname=String.format("%s_%s_last.sav", getClass().getSimpleName(),GameSelection.opponent.name());
				FileOutputStream fos=context.openFileOutput(fname, Context.MODE_PRIVATE); 
				byte[] byteArr = new byte[nSize];
				bb.get(byteArr, 0, nSize);
				fos.write(byteArr);
				fos.close(); 
			}
			catch(Exception exc)
			{}
		}
	}
	
	protected boolean ResumeGame()
	{
		try
		{
			//read byte array from file
			String fname=String.format("%s_%s_last.sav", getClass().getSimpleName(),GameSelection.opponent.name());
			FileInputStream fis=context.openFileInput(fname);
			byte[] byteArr = new byte[12000];
			fis.read(byteArr);
			ByteBuffer bb=ByteBuffer.wrap(byteArr);	
			// The version short comes first so a file from another layout fails here and
			// ResumeGame returns false instead of reading fields out of step.
			if(fileSaveVer!=bb.getShort())
			{
				throw new Exception();
				//wrong version or invalid file
			}
			// Enums are stored by ordinal, so reordering or inserting constants in any saved enum
			// changes what old files load as; an out-of-range ordinal throws and the resume fails.
			GameSelection.opponent=GameSelection.Opponent.values()[bb.getInt()];
			useSphericalCoins=1==bb.getInt();
			State=GameState.values()[bb.getInt()];
			bOpeningShot=1==bb.getInt();
			teamsSwapped=1==bb.getInt();
			initOpeningShotAngle=bb.getFloat();
			angleStartX=bb.getFloat();
			nNumBreakShots=bb.getInt();
			boardOverType=bb.getInt();
			eQueenStatus=QueenStatus.values()[(int)bb.getInt()];
			SetStrikerIndex(bb.getInt());
			nCoinsPocketed=bb.getInt();
			nReposCnt=bb.getInt();
			nReposIdx=bb.getInt();
			selfPlayer=1==bb.getInt();
			nPrevPlayer=bb.getInt();
			nOpeningPlayer=bb.getInt();
			nCurPlayer=bb.getInt();	
			nNumTeams=bb.getInt();
			nNumPlayers=bb.getInt();
			dpadState=DPADState.values()[bb.getInt()];
			nMarshalCnt=bb.getInt();
			exitState=GameState.values()[bb.getInt()];
			reposIndRot=bb.getFloat();
			ballInHand=bb.getInt();
			wallCollBits=bb.getInt();
			firstCollIdx=bb.getInt();
			nPickedCoin=bb.getInt();
			LoadGameExtra(bb);
			// Field order in ResumeGame must match SaveGame exactly, since the file has no tags;
			// adding, removing or reordering a field on one side alone corrupts everything after
			// it.
			for(int i=0;i<24;i++)
			{
				aPocketedOrder[i]=bb.getInt();
				aReposCoins[i]=bb.getInt();
				arrMI[i].idx=bb.getInt();
				arrMI[i].posDest.x=bb.getFloat();					
				arrMI[i].posDest.y=bb.getFloat();
				int val=bb.getInt();
				arrMI[i].exitCoinStatus=val<0?null:Coin.Status.values()[val];
			}
			// Player and team blocks are sized by counts read just above, so nNumPlayers and
			// nNumTeams must be read before these loops; a count above 6 or 3 overruns the arrays
			// and fails the resume.
			for(int i=0;i<nNumPlayers;i++)
			{					
				arrPlayers[i].bComputer=1==bb.getInt();
				arrPlayers[i].nCoinCnt=bb.getInt();
				arrPlayers[i].nCoinIdx=bb.getInt();
				arrPlayers[i].nTeamIdx=bb.getInt();
				arrPlayers[i].StrikerPt1.x=bb.getFloat();
				arrPlayers[i].StrikerPt1.y=bb.getFloat();
				arrPlayers[i].StrikerPt2.x=bb.getFloat();
				arrPlayers[i].StrikerPt2.y=bb.getFloat();
				arrPlayers[i].CoinRackIncr.x=bb.getFloat();
				arrPlayers[i].CoinRackIncr.y=bb.getFloat();
				arrPlayers[i].CoinRackPos.x=bb.getFloat();
				arrPlayers[i].CoinRackPos.y=bb.getFloat();
				arrPlayers[i].nSkillLevel=bb.getInt();
				for(int j=0;j<24;j++)
				{	
					arrPlayers[i].nCoinsArray[j]=bb.getInt();
				}
			}			
			for(int i=0;i<nNumTeams;i++)
			{	
				arrTeams[i].nTotalPoints=bb.getInt();
				arrTeams[i].nCurPoints=bb.getInt();
				arrTeams[i].foulCount=bb.getInt();
				arrTeams[i].inGameCash=bb.getInt();
				arrTeams[i].nCoinCnt=bb.getInt();
				int val=bb.getInt();
				arrTeams[i].eQueenPocketed=val<0?null:QUEEN_STATUS.values()[val];
				arrTeams[i].bOwnCoinPocketed=1==bb.getInt();
				arrTeams[i].framesWon=bb.getInt();
				arrTeams[i].CoinRackIncr.x=bb.getFloat();
				arrTeams[i].CoinRackIncr.y=bb.getFloat();
				arrTeams[i].CoinRackPos.x=bb.getFloat();
				arrTeams[i].CoinRackPos.y=bb.getFloat();
				for(int j=0;j<24;j++)
				{
					arrTeams[i].nCoinsArray[j]=bb.getInt();	
				}
			}
			// MAXCOINS is not saved, so it must already equal the value used when saving or the
			// coin records will not line up.
			for(int i=0;i<MAXCOINS;i++)
			{
				aCoins[i].pos.x=bb.getFloat();
				aCoins[i].pos.y=bb.getFloat();
				aCoins[i].vel.x=bb.getFloat();
				aCoins[i].vel.y=bb.getFloat();
				aCoins[i].angVel.x=bb.getFloat();
				aCoins[i].angVel.y=bb.getFloat();
				aCoins[i].angVel.z=bb.getFloat();
				aCoins[i].lastContactVel.x=bb.getFloat();
				aCoins[i].lastContactVel.y=bb.getFloat();
				aCoins[i].lastContactVel.z=bb.getFloat();
				aCoins[i].tframeRemain=bb.getFloat();
				aCoins[i].isMoving=1==bb.getInt();
				aCoins[i].isSlipping=1==bb.getInt();
				aCoins[i].impact=1==bb.getInt();
				aCoins[i].eActive=Coin.Status.values()[(int)bb.getInt()];
				aCoins[i].curBaseY=bb.getFloat();
				for(int j=0;j<16;j++)
				{
					aCoins[i].curRotMatrix[j]=bb.getFloat();
				}
			}		
			// Names, score panel, shoot button, camera and view are rebuilt from the loaded
			// fields, so they run only after all reads succeed.
			InitPlayerNames();
            UpdateScorePanel();
			// A save taken mid-way through an auto-play computation or animation restarts
			// auto-play from its beginning with a zero point count, since the in-progress work is
			// not stored.
			if(State==GameState.eAutoPlayDoneComputing||State==GameState.eAutoPlayDoneMarshaling||State==GameState.eAutoPlayAnimateStroke)
			{
				State=GameState.eAutoPlayBegin;
				autoPlayPointCount=0;
			}
			else if(State==GameState.eAwaitingUserInput)
			{
				State=GameState.eBoardOverResumed;
			}
            ShowHideShootBtn();
			SetNextCameraTarget();
			ChooseDisplayView();
			return true;
		}
		catch(Exception exc)
		{
			// Any failure, including a missing file, short read or bad ordinal, returns false;
			// fields read before the failure keep their loaded values.
			return false;
		}     
	}

	void AssignNextPlayer()
	{
		AssignNextPlayer(false);
	}
	/**
	 * The chat icon is a square of side chatBtnW at the right edge of the client area, from
	 * chatBtnY down; it counts only in network play with chat allowed for this game type.
	 */
	boolean IsChatIconTapped(float x, float y)
	{
		return networkPlay
				&&(
						Settings.eOnlineChat==Settings.OnlineChat.所有
						||(GameSelection.joinPvt&&Settings.eOnlineChat==Settings.OnlineChat.私人)
				)
				&&x >= (renderer.clientWidth-chatBtnW) && x < renderer.clientWidth
				&& y >= chatBtnY && y < (chatBtnY + chatBtnW);
	}
	int chatBtnW, chatBtnY;
	public Carrom3DRenderer renderer;
	public boolean useSphericalCoins;
	public boolean drawCoins, drawBoard, drawBorder;

	void RenderMainElements()
	{
		if(drawBoard)
		{
			RenderBoard();

		}
		if(drawBorder)
		{
			RenderBorder(false);
		}

		if(drawCoins)
		{
			DrawCoins(false);
		}
	}
	void Render3DOverlays(long lastElapsedTime)
	{

	}
	/**
	 * Starts true, so SaveGame writes nothing until this is cleared.
	 */
	public static boolean networkPlay=true;
}
