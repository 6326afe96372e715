package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.ActivitySubGame;
import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.GameSelection.GameSelection.Opponent;
import com.classic.Pool.GameSelection.GameSelection.PoolTableShapes;
import com.classic.Pool.GameSelection.OpponentsActivity;
import com.classic.Pool.GameSelection.TableShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each pool board's rules: one stroke played through the physics per class, then the branches of
 * its AnalyzeStrokeOutcome from outcomes set up as the physics leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolRulesTest {
	/**
	 * After the board handles a pot, a potted ball reads as Inactive, not InPocket.
	 */
	static final Coin.Status ACTIVE = Coin.Status.Active, GONE = Coin.Status.Inactive;

	/** Sets the cue tip's spin with the keys: I opens the spin mode, each arrow press steps 16. */
	static void spin(PoolPlay p, int arrow, int presses) {
		p.s.key(KeyEvent.KEYCODE_I);
		for (int i = 0; i < presses; i++)
			p.s.key(arrow);
		p.s.key(KeyEvent.KEYCODE_I);
	}

	@Test
	public void usEightBallStrokesOnBothTables() {
		// The same strokes run on every table shape.
		for (PoolTableShapes shape : PoolTableShapes.values()) {
			PoolPlay p = new PoolPlay(BoardType.Pool8Ball, Opponent.自己, shape);
			assertEquals(shape, p.b.tableShape);
			p.only(3, 11);
			p.lineUp(3, 4, 25);
			spin(p, KeyEvent.KEYCODE_DPAD_DOWN, 4); // draw
			// Four presses of 16 give 64 in the low byte.
			assertEquals(64, p.b.cueTipAB & 0xff);
			p.shoot(3, 50);
			assertEquals(GONE, p.ball(3).eActive);
			assertEquals(1, p.b.tableOpen); // player 0 takes the solids
			assertEquals(0, p.b.nCurPlayer);
			assertEquals(GameState.eShootStriker, p.b.State);
			assertTrue(p.panel(0).contains("积分  1"));
			// the draw brought the cue ball back past where it started (a plain hit stops it at 20)
			assertTrue(p.ball(0).pos.sub(p.b.pockets[4]).Length() > 100);

			p.lineUp(11, 4, 25);
			spin(p, KeyEvent.KEYCODE_DPAD_UP, 4); // follow: the cue ball goes in after it
			// Clears earlier toasts so only this stroke's messages are checked.
			p.said();
			p.shoot(11, 50);
			assertTrue(p.said().contains("犯规: 自落"));
			assertEquals(1, p.b.nCurPlayer);
			assertEquals(GameState.ePositionStriker, p.b.State);
			assertEquals(Coin.Status.RePosition, p.ball(0).eActive);
			assertEquals(2, p.b.ballInHand);
			assertTrue(p.panel(1).contains("1  积分")); // a stripe potted on the foul counts for its owner
			p.close();
		}
	}

	@Test
	public void usEightBallBreakGroupsFirstContactAndTheEarlyEight() {
		PoolPlay p = new PoolPlay(BoardType.Pool8Ball, Opponent.自己);
		assertTrue(p.b.breakingShot);
		p.outcome(5, 0x80000000, 0); // cue ball to a rail before any ball
		assertTrue(p.said().contains("犯规: 母球接触前置于机架导轨"));
		assertEquals(1, p.b.nCurPlayer);
		assertEquals(1, p.b.ballInHand); // behind the head string after a break foul
		assertFalse(p.b.breakingShot);

		// A new rack before each break outcome, so breakingShot is set again.
		p.b.ResetGame(true, true);
		p.outcome(1, 0x6, 0); // two rails, nothing potted
		assertTrue(p.said().contains("无法打击任何球或推动目标球到轨道"));
		p.b.ResetGame(true, true);
		p.outcome(1, 0x1e, 0, 8, 2); // the 8 on the break comes back, the pot keeps the turn
		assertTrue(p.said().contains("8球已被重新放置"));
		// Frames let the respotted 8 come back onto the table.
		p.settle();
		assertEquals(ACTIVE, p.ball(8).eActive);
		assertEquals(0, p.b.nCurPlayer);
		assertEquals(0, p.b.tableOpen);

		p.outcome(9, 0x2, 4, 9); // a clean stripe on the open table
		assertEquals(2, p.b.tableOpen);
		assertEquals(0, p.b.nCurPlayer);
		p.outcome(1, 0x2, 0); // a solid first while on the stripes
		assertTrue(p.said().contains("犯规: 第一次击球不符合规则"));
		assertEquals(1, p.b.nCurPlayer);
		assertEquals(2, p.b.ballInHand);
		assertEquals(Coin.Status.RePosition, p.ball(0).eActive);

		// The foul left the cue ball in hand. It is made Active so the next outcome sees it on the
		// table.
		p.ball(0).SetActive(ACTIVE);
		p.outcome(8, 0x2, 5, 8); // the 8 while solids are left: the rack goes to the other player
		assertTrue(p.said().contains("犯规: 8球非法入袋\n玩家00 赢了本场比赛"));
		assertEquals(GameState.eBoardOver, p.b.State);
		assertEquals(1, p.b.arrTeams[0].framesWon);
		assertEquals(0, p.b.arrTeams[1].framesWon);
		p.close();
	}

	@Test
	public void usEightBallTheLastEightWinsTheRackAndTheStats() {
		PoolPlay p = new PoolPlay(BoardType.Pool8Ball, Opponent.机器);
		// The stats are statics kept across tests, so only the change is checked.
		int won = GameSelection.statsPoolUS8.won, lost = GameSelection.statsPoolUS8.lost;
		p.only(8, 9);
		p.b.tableOpen = 1; // the solids are all down
		p.outcome(8, 0x100, 5, 8);
		assertTrue(p.said().contains("你赢了本场比赛 !!"));
		assertEquals(won + 1, GameSelection.statsPoolUS8.won);
		assertEquals(lost, GameSelection.statsPoolUS8.lost);
		assertEquals(1, p.b.arrTeams[0].framesWon);
		assertEquals(GameState.eBoardOver, p.b.State);
		p.s.frames(1); // the board shows the rack over, then asks
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你想再次游戏吗?", shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, p.b.nCurPlayer); // the computer breaks the next rack
		assertEquals(GameState.eAutoPlayBegin, p.b.State);
		assertTrue(p.b.breakingShot);
		p.close(); // the screen keeps the stats when it stops
		// The stats are saved under this key when the screen stops.
		assertEquals(won + 1, RuntimeEnvironment.getApplication().getSharedPreferences("Carrom3DCashValues", 0).getInt("赢PoolUS8", -1));
	}

	@Test
	public void nineBallLowestBallFirstAndTheNine() {
		// Row 1 of the sub-game list is 9-ball.
		android.content.Intent next = PoolGameTest.tap(ActivitySubGame.class, PoolGameTest.pool(), 1);
		next = PoolGameTest.tap(TableShape.class, next, 0);
		PoolGameTest.tap(OpponentsActivity.class, next, 0); // against self
		PoolPlay p = new PoolPlay(GameSelection.boardType, GameSelection.opponent);
		PoolRegular9Ball b = (PoolRegular9Ball) p.b;
		p.only(1, 2, 9);
		p.lineUp(1, 4, 25);
		p.shoot(1, 80);
		assertEquals(GONE, p.ball(1).eActive);
		assertEquals(0, b.nCurPlayer);
		// With the 1 down, the 2 is the lowest ball left.
		assertEquals(2, b.nextBall);
		assertTrue(p.panel(0).contains("积分  1"));

		p.outcome(9, 0x2, 0); // the 9 first while the 2 is the lowest
		assertTrue(p.said().contains("犯规: 第一次击球没有接触最低编号的球"));
		assertEquals(1, b.nCurPlayer);
		assertEquals(2, b.ballInHand);
		assertEquals(Coin.Status.RePosition, p.ball(0).eActive);
		p.ball(0).SetActive(ACTIVE);
		// -1 means no ball was hit first.
		p.outcome(-1, 0, 4, 9); // the 9 potted on a foul comes back
		p.settle();
		assertEquals(ACTIVE, p.ball(9).eActive);
		assertEquals(0, b.nCurPlayer);
		assertTrue(p.panel(1).contains("0  积分"));
		p.ball(0).SetActive(ACTIVE);
		p.outcome(2, 0x2, 4, 9); // the lowest ball first, then the 9 drops
		assertTrue(p.said().contains("玩家00 赢了本场比赛"));
		assertEquals(GameState.eBoardOver, b.State);
		assertEquals(1, b.arrTeams[0].framesWon);
		p.close();
	}

	@Test
	public void ukEightBallReRackFoulsAndTheSecondVisit() {
		PoolPlay p = new PoolPlay(BoardType.Pool8BallUK, Opponent.自己);
		PoolUK8Ball b = (PoolUK8Ball) p.b;
		p.outcome(3, 0x2, 4, 8); // the 8 on the break: re-rack, the same player breaks again
		assertTrue(p.said().contains("8球暂时休息.\n球框重新放置."));
		assertEquals(0, b.nCurPlayer);
		assertEquals(1, b.ballInHand);
		assertEquals(ACTIVE, p.ball(8).eActive);
		assertEquals(Coin.Status.RePosition, p.ball(0).eActive);
		assertTrue(b.breakingShot); // the re-rack is broken again
		p.outcome(3, 0x2, 4, 3, 0); // a pot on the break with the cue ball in after it
		assertTrue(p.said().contains("犯规: 自落"));
		assertEquals(1, b.nCurPlayer);
		assertEquals(1, b.ballInHand);
		assertEquals(Coin.Status.RePosition, p.ball(0).eActive);
		assertFalse(b.breakingShot);
		// Given back to player 0 so the stroke below is played as player 0.
		b.nCurPlayer = 0;

		p.only(3, 10, 12);
		p.lineUp(3, 4, 25);
		p.shoot(3, 50);
		assertEquals(1, b.tableOpen); // player 0 on 1-7
		assertEquals(0, b.nCurPlayer);
		p.outcome(1, 0x2, 4, 10); // potting the other group's ball
		assertTrue(p.said().contains("犯规: 放置非法球"));
		assertEquals(1, b.nCurPlayer);
		assertEquals(ACTIVE, p.ball(0).eActive); // no ball in hand while the cue ball stays up
		p.outcome(12, 0x2, 0); // a clean miss after the foul: the visit goes on
		assertTrue(p.said().contains("玩家01 is awarded a second visit"));
		assertEquals(1, b.nCurPlayer);
		// The second miss ends the visit.
		p.outcome(12, 0x2, 0);
		assertEquals(0, b.nCurPlayer);
		p.close();
	}

	@Test
	public void straightPoolScoresOnlyTheCalledBall() {
		PoolPlay p = new PoolPlay(BoardType.PoolStraight, Opponent.自己);
		PoolStraight b = (PoolStraight) p.b;
		p.only(3, 5, 6);
		p.lineUp(3, 4, 25);
		p.cue(3, 50); // nothing called: the board asks for a call or a safety
		p.s.frames(1);
		assertEquals(GameState.eBeginStroke, b.State);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("指定球", shadowOf(dlg).getTitle().toString());
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // safety
		ShadowLooper.idleMainLooper();
		p.settle();
		String said = p.said();
		assertTrue(said.contains("所谓的保险球"));
		assertTrue(said.contains("使用球框重新部署所有球")); // the uncalled ball comes back
		assertEquals(ACTIVE, p.ball(3).eActive);
		assertEquals(1, b.nCurPlayer);
		assertEquals(0, b.arrTeams[0].nTotalPoints);

		Vector2f cue = p.ball(0).pos.Clone();
		p.lineUp(5, 1, 25);
		p.ball(0).pos.CopyOf(cue); // down the table, clear of the cue stick
		Coin c = p.ball(5);
		float h = c.boardBaseY + c.centerOffset;
		for (float[] at : new float[][] {GameScreen.screen(c.pos.x, c.pos.y, h), GameScreen.screen(b.pockets[1].x, b.pockets[1].y, h)}) {
			p.s.tap(at); // tap the ball, then its pocket
		}
		assertEquals(5, b.calledBall);
		assertEquals(1, b.calledPocket);
		p.lineUp(5, 1, 25);
		p.shoot(5, 50);
		assertEquals(GONE, p.ball(5).eActive);
		assertEquals(1, b.nCurPlayer);
		assertEquals(1, b.arrTeams[1].nTotalPoints);
		assertEquals(-1, b.calledBall);

		// Player 1 is on the table, so the fouls go 1,0,1,0,1. Player 1: 1 - 3 - 15 = -17. Player
		// 0: -2.
		for (int i = 0; i < 5; i++)
			p.outcome(-1, 0, 0); // fouls by turns: the third in a row by one side costs 15 more
		assertTrue(p.said().contains("连续3次犯规罚15点积分"));
		assertEquals(1 - 3 - 15, b.arrTeams[1].nTotalPoints);
		assertEquals(-2, b.arrTeams[0].nTotalPoints);
		p.close();
	}

	@Test
	public void onePocketScoresEachSidesOwnPocket() {
		PoolPlay p = new PoolPlay(BoardType.OnePocket, Opponent.自己);
		GameBoard.Team[] t = p.b.arrTeams;
		// Each side starts on its own pocket. The breaker's tap below swaps the two.
		assertEquals(4, t[0].calledPocket);
		assertEquals(5, t[1].calledPocket);
		float[] at = GameScreen.screen(p.b.pockets[5].x, p.b.pockets[5].y, p.ball(0).boardBaseY + p.ball(0).centerOffset);
		p.s.tap(at); // the breaker taps the pocket to play for
		assertEquals(5, t[0].calledPocket);
		assertEquals(4, t[1].calledPocket);
		p.only(3, 5, 6, 7);
		p.lineUp(3, 5, 25);
		p.shoot(3, 50); // own pocket: a point and the turn goes on
		assertEquals(1, t[0].nTotalPoints);
		assertEquals(0, p.b.nCurPlayer);
		p.lineUp(5, 4, 25);
		p.shoot(5, 50); // the other side's pocket: their point, their turn
		assertEquals(1, t[0].nTotalPoints);
		assertEquals(1, t[1].nTotalPoints);
		assertEquals(1, p.b.nCurPlayer);
		assertEquals(4, p.b.calledPocket);
		p.lineUp(6, 1, 25);
		p.shoot(6, 50); // any other pocket: the ball is spotted again
		assertEquals(ACTIVE, p.ball(6).eActive);
		assertEquals(1, t[1].nTotalPoints);
		assertEquals(0, p.b.nCurPlayer);

		// Player 0 is on the table, so the fouls go 0,1,0,1,0. Player 0's third foul gives player
		// 1 the game.
		for (int i = 0; i < 5; i++)
			p.outcome(-1, 0, 0); // three fouls in a row lose the game
		assertTrue(p.said().contains("已连续发生三次犯规."));
		assertEquals(GameState.eBoardOver, p.b.State);
		assertEquals(1, t[1].framesWon); // player 1 wins
		p.close();
	}

	/** A carom outcome: the cue ball's contacts in order (3 = cushion). */
	static void contacts(PoolPlay p, int... seq) {
		System.arraycopy(seq, 0, p.b.collisions, 0, seq.length);
		p.b.collisionCount = seq.length;
		int first = -1;
		// The backward scan leaves the earliest contact that is not a cushion. No contacts gives
		// -1.
		for (int i = seq.length - 1; i >= 0; i--)
			if (seq[i] != 3) first = seq[i];
		p.outcome(first, 0, 0);
	}

	@Test
	public void caromBilliardsCountsThreeCushionsBeforeTheSecondBall() {
		PoolPlay p = null;
		CaromBilliards b = null;
		// Only the 方形 board is closed here. The last board built is the one played on below.
		for (PoolTableShapes shape : PoolTableShapes.values()) {
			p = new PoolPlay(BoardType.CaromBilliards, Opponent.自己, shape);
			b = (CaromBilliards) p.b;
			assertEquals(0, b.cueBallIdx);
			p.shoot(2, 50); // straight at the red: one ball, no cushions first
			assertEquals(2, b.collisions[0]);
			assertEquals(1, b.nCurPlayer);
			assertEquals(1, b.cueBallIdx); // the other player plays the other white
			assertEquals(0, b.arrTeams[0].nTotalPoints);
			if (shape == PoolTableShapes.方形) p.close();
		}

		// Red, three cushions, then the other white scores one point, and player 1 keeps the turn.
		contacts(p, 2, 3, 3, 3, 0);
		assertEquals(1, b.arrTeams[1].nTotalPoints);
		assertEquals(1, b.nCurPlayer);
		assertEquals(1, b.cueBallIdx);
		// Only two cushions: no point, the turn passes, and the cue ball goes back to 0.
		contacts(p, 2, 3, 3, 0); // two cushions only
		assertEquals(1, b.arrTeams[1].nTotalPoints);
		assertEquals(0, b.cueBallIdx);
		// No contacts at all: the first ball is -1.
		contacts(p);
		assertTrue(p.said().contains("犯规: 无法打击任何球"));
		b.breakingShot = true;
		contacts(p, 0, 3, 3, 3, 2); // the break must take the red first
		assertTrue(p.said().contains("犯规: 无法打击任何球或推动目标球到轨道"));
		assertEquals(0, b.nCurPlayer);
		// From 9 points, one more scoring shot ends the game.
		b.arrTeams[0].nTotalPoints = 9;
		contacts(p, 1, 3, 3, 3, 3, 2);
		assertTrue(p.said().contains("玩家00 赢了本盘"));
		assertEquals(GameState.eBoardOver, b.State);
		p.close();
	}

	@Test
	public void drillsFromTheSelectionFlow() {
		// Row 7 of the sub-game list is this drill. Row 6 below is the other one.
		android.content.Intent next = PoolGameTest.tap(ActivitySubGame.class, PoolGameTest.pool(), 7);
		next = PoolGameTest.tap(TableShape.class, next, 0);
		assertEquals(Carrom3DActivity.class.getName(), next.getComponent().getClassName());
		PoolPlay p = new PoolPlay(GameSelection.boardType, GameSelection.opponent);
		PoolDrill b = (PoolDrill) p.b;
		p.only(3);
		b.calledBall = 3;
		b.calledPocket = 4;
		p.lineUp(3, 4, 25);
		p.shoot(3, 50); // the called ball in the called pocket earns cash, then the table is dealt afresh
		// The amount is not fixed. It is checked against what the panel shows.
		int cash = b.arrTeams[0].inGameCash;
		assertTrue(cash > 0);
		assertTrue(p.panel(0).contains("奖金  " + cash));
		for (int i = 1; i < 16; i++)
			assertEquals(ACTIVE, p.ball(i).eActive);
		assertEquals(Coin.Status.RePosition, p.ball(0).eActive);
		assertEquals(0, b.nCurPlayer);
		p.only(3);
		b.calledBall = 5;
		p.lineUp(3, 4, 25);
		spin(p, KeyEvent.KEYCODE_DPAD_UP, 4);
		p.shoot(3, 50); // a scratch costs
		assertTrue(p.said().contains("犯规：自落"));
		// The scratch takes the drill's cash back to 0.
		assertEquals(0, b.arrTeams[0].inGameCash);
		p.close();

		next = PoolGameTest.tap(ActivitySubGame.class, PoolGameTest.pool(), 6);
		PoolGameTest.tap(TableShape.class, next, 0);
		p = new PoolPlay(GameSelection.boardType, GameSelection.opponent);
		PoolDrill2 d = (PoolDrill2) p.b;
		p.s.frames(30);
		// No centre offset, so the tap lands on the cloth rather than on a ball.
		float h = p.ball(0).boardBaseY;
		float[] at = GameScreen.screen(100, -50, h);
		p.s.tap(at); // a tap on the cloth sets a ball there
		int placed = -1;
		for (int i = 1; i < 16; i++)
			if (p.ball(i).eActive == ACTIVE) placed = i;
		assertTrue(placed > 0);
		assertEquals(100, p.ball(placed).pos.x, 0.5f);
		assertEquals(-50, p.ball(placed).pos.y, 0.5f);
		p.s.tap(at); // a tap on it takes it away
		assertEquals(Coin.Status.Hidden, p.ball(placed).eActive);
		p.s.tap(at); // a tap where it stood sets a ball there again
		placed = -1;
		for (int i = 1; i < 16; i++)
			if (p.ball(i).eActive == ACTIVE) placed = i;
		assertTrue(placed > 0);
		p.s.tap(at);
		// The taps may have changed these balls, so they are set Active again before the stroke.
		p.ball(3).SetActive(ACTIVE);
		p.ball(0).SetActive(ACTIVE);
		p.lineUp(3, 4, 25);
		p.shoot(3, 50);
		assertEquals(Coin.Status.Hidden, p.ball(3).eActive); // potted balls go back to the box
		assertEquals(0, p.ball(0).pos.Length(), 0.01f); // the cue ball comes back to the centre
		assertEquals(GameState.ePositionStriker, d.State);
		p.close();
	}
}
