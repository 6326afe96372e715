/*
 * Holds the current game choices as static fields that other screens set and later read: board
 * type, opponent, player count, network join details and table options. Helper methods map the
 * chosen board type to a menu string, an icon, an opponent code and a network-play check. Each
 * BoardType has its own GameStats object, and UpdateStats adds a result to the object for the
 * current boardType. Each GameStats object loads from and saves to SharedPreferences under keys
 * built from a fixed prefix plus a name the caller gives.
 */
package com.classic.Pool.GameSelection;

import android.content.SharedPreferences;

import com.classic.Pool.R;
import com.classic.Pool.Settings.Settings;

public class GameSelection {
	public static int numPlayers = 2;
	public static String privateBoardId = null;
	public static boolean joinPvt = false;
	public static String yourName = null;
	/**
	 * Copied from Settings once, when this class is first initialized, so later changes to
	 * Settings.useSphericalCoins do not reach this field; JoinNetwork overwrites it from its
	 * checkbox.
	 */
	public static boolean useSphericalCoins = Settings.useSphericalCoins;
	public static PoolTableShapes tableShape = PoolTableShapes.方形;

	public enum GameType {
		台球, 斯诺克, 印度台球, 加拿大棋
	}	;
    
    public static enum BoardType {
    	SquareCarrom, HexCarrom, RoundCarrom, Crokinole, Pool8Ball, Pool9Ball, Pool8BallUK, Snooker, Snooker6, Snooker10, 
    	PoolDrill, PoolStraight, PoolDrill2, OnePocket, CaromBilliards; 
    };
    
    public enum Opponent{ 自己, 机器, 网络 }

    public	static GameType gameType = GameType.台球;
	public	static BoardType boardType = BoardType.SquareCarrom;
	public	static Opponent opponent = Opponent.机器;

    public static enum PoolTableShapes { 方形, 六角形 }
    
    /**
     * True whenever Settings.slender is false; when it is true, only Pool8Ball allows network
     * play. OpponentsActivity uses this to decide whether the network row gets the lock icon.
     */
    public static boolean AllowNetworkPlay() {
    	return !Settings.slender || (boardType == BoardType.Pool8Ball);
    }
    
    /**
     * Maps the opponent to 0, 1 or 2 in declaration order, the same as ordinal(). All three
     * constants have a case, so -1 never comes back for a non-null opponent, and a null opponent
     * makes the switch throw NullPointerException.
     */
    public static int OpponentType() {
    	switch (opponent) {
		case 自己: return 0;
		case 机器: return 1;
		case 网络:	return 2;
    	}
		return -1;
    }
    
    /**
     * Each of the 15 BoardType constants has a case here, so -1 comes back only if that enum gains
     * a constant with no case.
     */
    public static int GameNameResId() {
    	switch (boardType) {
    	case Crokinole: return R.string.Menu_Crok;
    	case CaromBilliards: return R.string.Menu_CaromBilliards;
    	case HexCarrom: return R.string.Menu_CrmH;
    	case RoundCarrom: return R.string.Menu_CrmR;
    	case SquareCarrom: return R.string.Menu_CrmS;
    	case OnePocket: return R.string.Menu_OnePocket;
    	case Pool8Ball: return R.string.Menu_Pool8;
    	case Pool8BallUK: return R.string.Menu_Pool8UK;
    	case Pool9Ball: return R.string.Menu_Pool9;
    	case PoolDrill: return R.string.Menu_PoolDrill;
    	case PoolDrill2: return R.string.Menu_PoolDrill2;
    	case PoolStraight: return R.string.Menu_PoolStraight;
    	case Snooker: return R.string.Menu_Snooker;
    	case Snooker10: return R.string.Menu_Snooker10;
    	case Snooker6: return R.string.Menu_Snooker6;
    	}
    	return -1;
    }        
    
    /**
     * Covers the same 15 constants as GameNameResId; PoolDrill and PoolDrill2 share one drawable.
     */
    public static int GameIconResId() {
    	switch (boardType) {
    	case Crokinole: return R.drawable.crok;
    	case CaromBilliards: return R.drawable.caromblrd;
    	case HexCarrom: return R.drawable.hcrm;
    	case RoundCarrom: return R.drawable.rcrm;
    	case SquareCarrom: return R.drawable.scrm;
    	case OnePocket: return R.drawable.onepocket;
    	case Pool8Ball: return R.drawable.pool8;
    	case Pool8BallUK: return R.drawable.pool8uk;
    	case Pool9Ball: return R.drawable.pool9;
    	case PoolDrill: return R.drawable.pooldrill;
    	case PoolDrill2: return R.drawable.pooldrill;
    	case PoolStraight: return R.drawable.pool14_1;
    	case Snooker: return R.drawable.snooker;
    	case Snooker10: return R.drawable.snooker10;
    	case Snooker6: return R.drawable.snooker6;
    	}
    	return -1;
    }        
    
    /**
     * Running totals for one board type; cash is loaded, saved and shown, but no method here
     * changes it.
     */
    public static class GameStats {
    	public long cash = 0;
    	public int played = 0; 
    	public int won = 0;
    	public int lost = 0;
    	public int abandoned = 0;
    	
    	/**
    	 * Reads each counter from a key made of its prefix plus name, with 0 when the key is
    	 * absent; name must match the name given to putStats for the values to round-trip.
    	 */
    	public void getStats(SharedPreferences pref, String name) {
    		cash = pref.getLong("奖金" + name, 0);
    		played = pref.getInt("游戏" + name, 0);
    		won = pref.getInt("赢" + name, 0);
    		lost = pref.getInt("输" + name, 0);
    		abandoned = pref.getInt("放弃" + name, 0);
    	}
    	/**
    	 * Only stages the five values on the editor; they are stored when the caller commits or
    	 * applies it.
    	 */
    	public void putStats(SharedPreferences.Editor pref, String name) {
    		pref.putLong("奖金" + name, cash);
    		pref.putInt("游戏" + name, played);
    		pref.putInt("赢" + name, won);
    		pref.putInt("输" + name, lost);
    		pref.putInt("放弃" + name, abandoned);
    	}
    	/**
    	 * played is recomputed as the sum rather than incremented, so after any call it equals won
    	 * + lost + abandoned, whatever value getStats loaded. Example: 3 won, 2 lost and 1
    	 * abandoned, then updateStats(1, 0, 0), gives won 4 and played 7.
    	 */
    	public void updateStats(int _won, int _lost, int _abandoned) {
    		won += _won;
    		lost += _lost;
    		abandoned += _abandoned;
    		played = won + lost + abandoned;
    	}
        
        /**
         * Appends one table row with cells for name, won, lost, abandoned and cash; played is not
         * written.
         */
        public void toHTMLString(StringBuilder __sb, String name) {
        	__sb.append("<tr><td>").append(name).append("</td><td>")
        		.append(won).append("</td><td>")
        		.append(lost).append("</td><td>")
        		.append(abandoned).append("</td><td>")
        		.append(cash).append("</td></tr>");
        }
    }
    
	public static GameStats statsSquareCarrom = new GameStats();
	public static GameStats statsRoundCarrom = new GameStats();
	public static GameStats statsHexCarrom = new GameStats();
	public static GameStats statsCrokinole = new GameStats();
	public static GameStats statsPoolUS8 = new GameStats();
	public static GameStats statsPoolUK8 = new GameStats();
	public static GameStats statsPoolUS9 = new GameStats();
	public static GameStats statsPoolStraight = new GameStats();
	public static GameStats statsSnooker = new GameStats();
	public static GameStats statsSnooker6 = new GameStats();
	public static GameStats statsSnooker10 = new GameStats();
	public static GameStats statsPoolDrill  = new GameStats();
	public static GameStats statsPoolDrill2  = new GameStats();
	public static GameStats statsOnePocket = new GameStats();
	public static GameStats statsCaromBilliards = new GameStats();
	
	/**
	 * boardType must already name the game just finished, because the result goes to that board's
	 * GameStats. Every BoardType has its own case, so the default branch is never reached for a
	 * non-null boardType.
	 */
	public static void UpdateStats(int _won, int _lost, int _abandoned) {
		switch (boardType) {
		case SquareCarrom:
			statsSquareCarrom.updateStats(_won, _lost, _abandoned);
			break;
		case HexCarrom:
			statsHexCarrom.updateStats(_won, _lost, _abandoned);
			break;
		case RoundCarrom:
			statsRoundCarrom.updateStats(_won, _lost, _abandoned);
			break;
		case Crokinole:
			statsCrokinole.updateStats(_won, _lost, _abandoned);
			break;
		case Pool8Ball:
			statsPoolUS8.updateStats(_won, _lost, _abandoned);
			break;
		case Pool9Ball:
			statsPoolUS9.updateStats(_won, _lost, _abandoned);
			break;
		case Pool8BallUK:
			statsPoolUK8.updateStats(_won, _lost, _abandoned);
			break;
		case PoolStraight:
			statsPoolStraight.updateStats(_won, _lost, _abandoned);
			break;
		case Snooker:
			statsSnooker.updateStats(_won, _lost, _abandoned);
			break;
		case Snooker10:
			statsSnooker10.updateStats(_won, _lost, _abandoned);
			break;
		case Snooker6:
			statsSnooker6.updateStats(_won, _lost, _abandoned);
			break;
		case PoolDrill:
			statsPoolDrill.updateStats(_won, _lost, _abandoned);
			break;
		case PoolDrill2:
			statsPoolDrill2.updateStats(_won, _lost, _abandoned);
			break;
		case OnePocket:
			statsOnePocket.updateStats(_won, _lost, _abandoned);
			break;
		case CaromBilliards:
			statsCaromBilliards.updateStats(_won, _lost, _abandoned);
			break;
	    default:
	    	
	    }			
	}

}
