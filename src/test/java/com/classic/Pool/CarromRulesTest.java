package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameBoard.QUEEN_STATUS;
import com.classic.Pool.GameBoard.QueenStatus;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.GameSelection.GameSelection.Opponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that AnalyzeStrokeOutcome applies after a stroke, run through the screen's frames. */
@RunWith(RobolectricTestRunner.class)
public class CarromRulesTest {

	/** Ends a stroke that pocketed the given coins and lets the board analyse it. */
	static void stroke(CarromPlay p, int... pocketed) {
		GameBoard b = p.b();
		// Only toasts from this stroke are left to match.
		ShadowToast.reset();
		for (int i : pocketed) {
			b.aCoins[i].SetActive(Coin.Status.InPocket);
			// Coins are recorded in argument order, so stroke(p, 12, 1) pockets coin 12 before the
			// queen.
			b.aPocketedOrder[b.nCoinsPocketed++] = i;
		}
		b.State = GameState.eStrokeFinished;
		b.dwLastTick = android.os.SystemClock.elapsedRealtime() - 2000; // settled
		// ePositionStriker counts only once nMarshalCnt is back to zero. Twenty frames bound the
		// wait.
		p.until(() -> p.is(GameState.ePositionStriker) || b.State == GameState.eBoardOver || b.State == GameState.eGameOver, 20, "analysed");
	}

	@Test(timeout = 120000)
	public void foulsDuesAndTheQueen() {
		CarromPlay p = new CarromPlay(BoardType.SquareCarrom, Opponent.自己);
		GameBoard b = p.b();
		p.s.frames(2);
		b.bOpeningShot = false;
		GameBoard.Team white = b.arrTeams[0], black = b.arrTeams[1];

		// the queen before any own coin: back to the board, the turn passes
		stroke(p, 1);
		assertTrue(GameScreen.toasts().toString(), GameScreen.toasts().toString().contains("Foul: Queen was sunk before any carrommen"));
		assertEquals(Coin.Status.Active, b.aCoins[1].eActive);
		assertEquals(QueenStatus.QUEEN_ACTIVE, b.eQueenStatus);
		assertEquals(1, b.nCurPlayer);

		// black pockets a coin (another turn), then the queen alone: it needs cover
		stroke(p, 11);
		assertEquals(1, black.nCoinCnt);
		// Pocketing an own coin keeps the turn.
		assertEquals(1, b.nCurPlayer);
		stroke(p, 1);
		assertEquals(QueenStatus.QUEEN_NEEDSCOVER, b.eQueenStatus);
		assertEquals(QUEEN_STATUS.NEEDSCOVER, black.eQueenPocketed);
		assertEquals(1, b.nCurPlayer);
		// the cover fails: the queen returns, the turn passes
		stroke(p);
		assertTrue(GameScreen.toasts().toString(), GameScreen.toasts().toString().contains("Queen was not covered"));
		assertEquals(Coin.Status.Active, b.aCoins[1].eActive);
		assertEquals(QUEEN_STATUS.NOTPOCKETED, black.eQueenPocketed);
		assertEquals(0, b.nCurPlayer);

		// white sinks the striker with no coin in hand: white owes a due
		stroke(p, 0);
		assertTrue(GameScreen.toasts().toString(), GameScreen.toasts().toString().contains("犯规: 击球手下沉 (应付会费)"));
		// A due shows as a negative coin count: none in hand and one owed gives -1.
		assertEquals(-1, white.nCoinCnt);
		assertEquals(Coin.Status.RePosition, b.aCoins[0].eActive);
		assertEquals(1, b.nCurPlayer);
		assertTrue(p.s.panel(R.id.TextView01), p.s.panel(R.id.TextView01).contains("会费  1"));

		// black covers the queen with a coin on the same stroke, then misses
		stroke(p, 12, 1);
		assertEquals(QueenStatus.QUEEN_COVERED, b.eQueenStatus);
		assertEquals(QUEEN_STATUS.POCKETED, black.eQueenPocketed);
		// Coin 12 joins coin 11, so black holds 2.
		assertEquals(2, black.nCoinCnt);
		assertEquals(1, b.nCurPlayer);
		stroke(p);
		assertEquals(0, b.nCurPlayer);

		// white's next coin pays the due and goes back; a coin with no due is kept
		stroke(p, 3);
		assertTrue(GameScreen.toasts().toString(), GameScreen.toasts().toString().contains("Returning outstanding due(s) to board"));
		// The due is paid with coin 3, which goes back on the board: -1 + 1 = 0.
		assertEquals(0, white.nCoinCnt);
		assertEquals(Coin.Status.Active, b.aCoins[3].eActive);
		// a striker foul with a coin in hand gives that coin back
		stroke(p, 4);
		// With no due left, the coin is kept and the turn stays.
		assertEquals(1, white.nCoinCnt);
		assertEquals(0, b.nCurPlayer);
		stroke(p, 0);
		assertEquals(0, white.nCoinCnt);
		assertEquals(Coin.Status.Active, b.aCoins[4].eActive);
		assertEquals(1, b.nCurPlayer);
		stroke(p);

		// white clears its ninth coin: the board is over, white takes black's coins left (7)
		for (int i = 0; i < 8; i++) {
			white.nCoinsArray[i] = 3 + i;
			b.aCoins[3 + i].SetActive(Coin.Status.Inactive);
		}
		white.nCoinCnt = 8;
		stroke(p, 2);
		assertEquals(GameState.eBoardOver, b.State);
		// Black has pocketed 11 and 12, 2 of its 9, so 7 are left and white scores 7.
		assertEquals(7, white.nTotalPoints);
		assertEquals(0, black.nTotalPoints);
		p.close();
	}

	static void put(GameBoard b, int i, float x, float y, Coin.Status st) {
		b.aCoins[i].SetPos(x, y);
		b.aCoins[i].SetActive(st);
	}

	@Test(timeout = 120000)
	public void crokinoleRingsHolePegsAndMatch() {
		CarromPlay p = new CarromPlay(BoardType.Crokinole, Opponent.自己);
		CrokBoard b = (CrokBoard) p.b();
		p.s.frames(2);

		// a shot that touches no opponent disc while one is on the board goes to the well
		put(b, 12, 60, 40, Coin.Status.Active);
		int disc = b.strikingCoinIdx;
		p.place(disc, 0);
		p.s.key(android.view.KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.key(android.view.KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.s.tap(p.b().shootBtn);
		// The disc's run is played out by frames, so the wait is long.
		p.until(() -> p.is(GameState.ePositionStriker), 600, "stroke analysed");
		assertEquals(Coin.Status.ActiveInWell, b.aCoins[disc].eActive);
		// The foul also passes the turn to side 1.
		assertEquals(1, b.nCurPlayer);

		// a disc driven at a peg bounces off it
		Vector2f peg = b.arrPillars[0].UnitVector();
		Coin c = b.aCoins[13];
		// The disc starts 60 units out along the first peg's direction and moves back toward the
		// centre at speed 5.
		put(b, 13, peg.x * 60, peg.y * 60, Coin.Status.Active);
		c.vel = peg.mul(-5);
		c.isMoving = true;
		b.State = GameState.eStrokeStarted;
		p.until(() -> b.State == GameState.eStrokeFinished, 300, "disc stopped");
		// It must end clear of the peg's outer edge: peg distance plus peg radius plus disc
		// radius.
		assertTrue(c.pos.Length() + "", c.pos.Length() > b.arrPillars[0].Length() + b.pillarRadius + c.GetRadius());

		// rings are scored for discs wholly inside them, the 20 hole for each disc in it
		put(b, 0, 0, 20, Coin.Status.Active);      // 15
		put(b, 1, 0, -36, Coin.Status.Active);     // on the 15 line: 10
		put(b, 2, 97, 0, Coin.Status.Active);      // 5
		put(b, 3, 99, 0, Coin.Status.Active);      // on the 5 line: 0
		put(b, 4, 0, -118, Coin.Status.ActiveInWell);
		b.arrTeams[0].nCoinCnt = 1;                 // 20
		put(b, 12, 60, 0, Coin.Status.Active);     // 10
		put(b, 13, 0, 70, Coin.Status.Active);     // 5
		// Scoring is entered directly. One frame scores the board.
		b.State = GameState.eUpdateScores;
		ShadowToast.reset();
		p.s.frames(1);
		assertEquals(GameState.eBoardOver, b.State);
		// Side 0 scores 15 + 10 + 5 + 0, plus 20 for one disc in the hole, which is 50. Side 1
		// scores 10 + 5, which is 15.
		assertEquals(50, b.arrTeams[0].nCurPoints);
		assertEquals(15, b.arrTeams[1].nCurPoints);
		// Only the winner's margin, 50 − 15 = 35, goes to its total. The loser's total stays 0.
		assertEquals(35, b.arrTeams[0].nTotalPoints);
		assertEquals(0, b.arrTeams[1].nTotalPoints);
		assertTrue(GameScreen.toasts().toString(), GameScreen.toasts().toString().contains("赢了此局 35 积分"));

		// the match goes to the first side past 100
		b.arrTeams[0].nCurPoints = b.arrTeams[1].nCurPoints = b.arrTeams[0].nCoinCnt = 0;
		for (int i = 0; i < 3; i++) b.aCoins[i].SetActive(Coin.Status.Inactive);
		b.arrTeams[1].nTotalPoints = 90;
		b.arrTeams[1].nCoinCnt = 1;                 // 20 + 15 on the board
		b.State = GameState.eUpdateScores;
		p.s.frames(1);
		assertEquals(GameState.eGameOver, b.State);
		// Coin 3 at 99 scores 0 and coin 4 is in the well, so side 0 makes 0. Side 1 makes 20 + 10
		// + 5 = 35, and 90 + 35 = 125, past 100.
		assertEquals(125, b.arrTeams[1].nTotalPoints);
		assertTrue(GameScreen.toasts().toString(), GameScreen.toasts().toString().contains("赢了本场比赛"));
		p.close();
	}
}
