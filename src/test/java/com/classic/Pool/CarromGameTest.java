package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.GameSelection.GameSelection.Opponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class CarromGameTest {

	@Test(timeout = 120000)
	public void squareCarromAgainstTheComputerPlaysABoardThroughTheScreen() {
		CarromPlay p = new CarromPlay(BoardType.SquareCarrom, Opponent.机器);
		GameBoard b = p.b();
		p.s.frames(30);
		assertTrue(p.is(GameState.ePositionStriker));
		assertEquals(0, b.nCurPlayer);
		assertTrue(p.panel(R.id.TextView01), p.panel(R.id.TextView01).contains("袋  0"));

		// a board in play: the centre is clear and white coin 2 waits for a cut into the far left pocket
		b.bOpeningShot = false;
		p.clearCentre(2);
		p.place(0, 40);
		assertEquals(GameState.eShootStriker, b.State);
		assertEquals(40, b.aCoins[0].pos.x, 0.5f);
		p.pullCue(300);
		assertTrue(b.bStroke);
		p.lineUp(2, -102, 109.93f);
		p.pressShootButton();
		assertEquals(GameState.eBeginStroke, b.State);
		p.until(() -> p.is(GameState.ePositionStriker), 600, "stroke analysed");
		assertEquals(1, b.arrTeams[0].nCoinCnt);
		assertEquals(0, b.nCurPlayer); // own coin: another turn
		assertTrue(p.panel(R.id.TextView01), p.panel(R.id.TextView01).contains("袋  1"));

		// a soft shot by keys pockets nothing: the turn passes and the computer plays
		p.key(KeyEvent.KEYCODE_DPAD_CENTER);
		p.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		p.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(GameState.eShootStriker, b.State);
		p.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(GameState.eBeginStroke, b.State);
		EnumSet<GameState> computer = EnumSet.noneOf(GameState.class);
		p.until(() -> {
			if (b.nCurPlayer == 1) computer.add(b.State);
			return b.nCurPlayer == 0 && p.is(GameState.ePositionStriker);
		}, 3000, "back to the player");
		assertTrue(computer.toString(), computer.containsAll(EnumSet.of(GameState.eAutoPlayDoneComputing,
				GameState.eAutoPlayAnimateStroke, GameState.eStrokeStarted, GameState.eStrokeFinished)));

		// the board's last white coin, the queen covered: the board ends and the next begins
		int black = b.arrTeams[1].nCoinCnt;
		b.arrTeams[1].eQueenPocketed = GameBoard.QUEEN_STATUS.NOTPOCKETED;
		b.arrTeams[0].eQueenPocketed = GameBoard.QUEEN_STATUS.POCKETED;
		b.eQueenStatus = GameBoard.QueenStatus.QUEEN_COVERED;
		b.aCoins[1].SetActive(Coin.Status.Inactive);
		b.arrTeams[0].nCoinCnt = 8;
		for (int i = 0; i < 8; i++) {
			b.arrTeams[0].nCoinsArray[i] = 3 + i;
			b.aCoins[3 + i].SetActive(Coin.Status.Inactive);
		}
		p.clearCentre(2);
		p.place(0, 40);
		p.key(KeyEvent.KEYCODE_DPAD_DOWN);
		for (int i = 0; i < 6; i++) p.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.lineUp(2, -102, 109.93f);
		p.key(KeyEvent.KEYCODE_DPAD_CENTER);
		p.until(() -> b.State == GameState.eAwaitingUserInput, 600, "board over");
		AlertDialog d = CarromPlay.dialog();
		assertEquals("球局已完成", CarromPlay.title(d).toString());
		assertEquals(12 - black, b.arrTeams[0].nTotalPoints);
		assertEquals(1, GameSelection.statsSquareCarrom.won);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		p.s.frames(2);
		assertEquals(0, b.arrTeams[0].nCoinCnt);
		assertEquals(12 - black, b.arrTeams[0].nTotalPoints);
		for (int i = 1; i < b.MAXCOINS; i++)
			assertEquals(Coin.Status.Active, b.aCoins[i].eActive);
		assertTrue(b.bOpeningShot);
		assertEquals(1, b.nCurPlayer); // the computer opens the next board
		p.close();
	}

	@Test(timeout = 120000)
	public void crokinoleAgainstTheComputerPlaysARoundThroughTheScreen() {
		CarromPlay p = new CarromPlay(BoardType.Crokinole, Opponent.机器);
		CrokBoard b = (CrokBoard) p.b();
		p.s.frames(30);
		assertTrue(p.is(GameState.ePositionStriker));
		int disc = b.strikingCoinIdx;
		assertEquals(11, disc);
		String before = p.panel(R.id.TextView01);
		// the round's last disc for each side
		b.arrPlayers[0].nCoinIdx = -1;
		b.arrPlayers[1].nCoinIdx = 0;

		p.place(disc, 0);
		assertEquals(GameState.eShootStriker, b.State);
		for (int i = 0; i < 3; i++) p.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.pressShootButton();
		assertEquals(GameState.eBeginStroke, b.State);
		EnumSet<GameState> computer = EnumSet.noneOf(GameState.class);
		p.until(() -> {
			if (b.nCurPlayer == 1) computer.add(b.State);
			return b.State == GameState.eAwaitingUserInput;
		}, 3000, "round over");
		assertEquals(1, b.arrTeams[0].nCoinCnt); // in the 20 hole
		assertEquals(Coin.Status.Inactive, b.aCoins[disc].eActive);
		assertTrue(computer.toString(), computer.containsAll(EnumSet.of(GameState.eAutoPlayAnimateStroke, GameState.eStrokeStarted)));
		assertEquals(20, b.arrTeams[0].nCurPoints);
		int total = b.arrTeams[0].nTotalPoints;
		assertEquals(Math.max(0, 20 - b.arrTeams[1].nCurPoints), total);
		AlertDialog d = CarromPlay.dialog();
		assertEquals("球局已完成", CarromPlay.title(d).toString());
		assertNotEquals(before, p.panel(R.id.TextView01));
		assertTrue(p.panel(R.id.TextView01), p.panel(R.id.TextView01).contains("积分  " + total));

		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the next round
		p.s.frames(2);
		assertEquals(1, b.nCurPlayer);
		assertEquals(10, b.arrPlayers[1].nCoinIdx);
		assertEquals(11, b.arrPlayers[0].nCoinIdx);
		assertEquals(0, b.arrTeams[0].nCoinCnt);
		assertEquals(total, b.arrTeams[0].nTotalPoints);
		p.close();
	}
}
