package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.ActivityMain;
import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.GameSelection.GameSelection.Opponent;
import com.classic.Pool.GameSelection.GameSelection.PoolTableShapes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Snooker with 15, 6 and 10 reds, played on the game screen through the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SnookerTest {

	static GameScreen open(BoardType type, Opponent opponent, PoolTableShapes shape) {
		GameScreen s = new GameScreen(type, opponent, shape);
		// Forty frames give the camera time to settle behind the cue ball.
		s.frames(40); // the camera settles behind the cue ball
		return s;
	}

	/** Starts the screen the intent names and taps row of its list; returns what that starts (or null). */
	static Intent choose(Intent intent, int row) throws Exception {
		// The intent's target class is started with the intent itself, so its extras reach the
		// screen.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.ListView01);
		lv.performItemClick(lv.getChildAt(row), row, row);
		// Returns null when the tap starts nothing, as a locked row does.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Home, snooker, then a row on each selection screen; opens the game screen they lead to. */
	static GameScreen select(int... rows) throws Exception {
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
		home.findViewById(R.id.snooker).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		for (int row : rows)
			next = choose(next, row);
		assertEquals(Carrom3DActivity.class.getName(), next.getComponent().getClassName());
		// The game screen is built from the static selections the taps left in GameSelection.
		return open(GameSelection.boardType, GameSelection.opponent, GameSelection.tableShape);
	}

	/**
	 * Shoots as a user does: taps the cue ball when it is in hand, drags the cue stick (drawn below
	 * the ball on screen) back by pull pixels and taps the shoot button; then draws frames until the
	 * next player may shoot.
	 */
	static void shootByTouch(GameScreen s, int pull) {
		GameBoard b = s.board();
		Coin cue = b.aCoins[0];
		// The cue ball centre, at height boardBaseY + centerOffset, is projected to screen pixels.
		float[] p = GameScreen.screen(cue.pos.x, cue.pos.y, cue.boardBaseY + cue.centerOffset);
		// With the ball in hand, a tap places it. The camera then moves, so the ball is projected
		// again.
		if (b.State == GameState.ePositionStriker) {
			s.tap(p);
			assertEquals(GameState.eShootStriker, b.State);
			s.frames(40);
			p = GameScreen.screen(cue.pos.x, cue.pos.y, cue.boardBaseY + cue.centerOffset);
		}
		// The touch starts 40 px below the ball, on the stick drawn there.
		s.touch(MotionEvent.ACTION_DOWN, new float[] {p[0], p[1] + 40});
		for (int i = 1; i <= 10; i++)
			s.touch(MotionEvent.ACTION_MOVE, new float[] {p[0], p[1] + 40 + i * pull / 10});
		s.touch(MotionEvent.ACTION_UP, new float[] {p[0], p[1] + 40 + pull});
		// One frame applies the drag before the shoot button is tapped.
		s.frames(1);
		s.tap(b.shootBtn);
		assertEquals(GameState.eBeginStroke, b.State);
		untilShot(s);
	}

	/** Draws frames until a player may shoot (a human placing or aiming), or the frame is over. */
	static void untilShot(GameScreen s) {
		GameBoard b = s.board();
		// The 3000-frame cap makes a stuck game fail the test instead of hanging it.
		for (int n = 0; n < 3000; n++) {
			s.frames(1);
			// The computer's placing and aiming states keep the loop running; only a human's, or
			// eAwaitingUserInput, stop it.
			if (b.State == GameState.eAwaitingUserInput || !b.arrPlayers[b.nCurPlayer].bComputer
					&& (b.State == GameState.eShootStriker || b.State == GameState.ePositionStriker))
				return;
		}
		throw new AssertionError("no shot to play: " + b.State);
	}

	@Test
	public void snooker15SelfByTouch() throws Exception {
		GameSelection.tableShape = PoolTableShapes.六角形;
		// The hexagon set just above shows that the selection screens overwrite tableShape with
		// the rectangle.
		GameScreen s = select(0, 0, 0); // 15 reds, rectangle, self
		Snooker b = (Snooker) s.board();
		assertEquals(BoardType.Snooker, GameSelection.boardType);
		assertEquals(PoolTableShapes.方形, b.tableShape);
		assertEquals("玩家01", b.GetPlayerName(1));
		// 15 reds, 6 colours and the cue ball make 22 balls.
		assertEquals(22, b.MAXCOINS);
		float x = b.aCoins[0].pos.x;
		shootByTouch(s, 80);
		assertNotEquals(x, b.aCoins[0].pos.x, 1f); // the break moved the cue ball
		assertEquals(-1, b.firstCollIdx);          // and was judged: a new shot is set up

		// a red near the baulk corner pocket, the cue ball behind it on the pocket's line
		int shooter = b.nCurPlayer, panelId = shooter == 0 ? R.id.TextView01 : R.id.TextView02;
		int points = b.arrTeams[shooter].nTotalPoints;
		Vector2f pocket = b.pockets[2];
		// The red and the cue ball lie on the same diagonal from the pocket, 28 and 70 units out,
		// so a straight pull pots the red.
		b.aCoins[1].SetPos(pocket.x + 28, pocket.y + 28);
		b.aCoins[0].SetPos(pocket.x + 70, pocket.y + 70);
		b.AssignNextPlayer(true); // the camera turns to the red
		s.frames(40);
		String before = s.panel(panelId);
		shootByTouch(s, 40);
		assertEquals(Coin.Status.Inactive, b.aCoins[1].eActive);
		assertEquals(points + 1, b.arrTeams[shooter].nTotalPoints);
		assertEquals(shooter, b.nCurPlayer); // plays on, now for a colour
		assertEquals(-2, b.nextBall);
		assertNotEquals(before, s.panel(panelId));
		// The second panel line holds no digits but the new point total.
		assertTrue(s.panel(panelId).split("\n")[1].matches("\\D*" + (points + 1) + "\\D*")); // the points line
		s.close();
	}

	/**
	 * Each board class on each table shape racks its reds and plays a break by touch. 6 and 10 reds
	 * and the hexagonal table are locked in the Lite menus, so these are built directly.
	 */
	@Test
	public void breaksOnBothTables() throws Exception {
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
		home.findViewById(R.id.snooker).performClick();
		Intent variants = shadowOf(home).getNextStartedActivity();
		GameSelection.boardType = BoardType.Snooker;
		// Rows 1 and 2 are locked: they start nothing, leave boardType alone and show a dialog
		// about the paid version.
		assertNull(choose(variants, 1));
		assertNull(choose(variants, 2));
		assertEquals(BoardType.Snooker, GameSelection.boardType);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("paid version"));

		for (BoardType type : new BoardType[] { BoardType.Snooker, BoardType.Snooker6, BoardType.Snooker10 })
			for (PoolTableShapes shape : PoolTableShapes.values()) {
				if (type == BoardType.Snooker && shape == PoolTableShapes.方形)
					continue; // snooker15SelfByTouch
				GameScreen s = open(type, Opponent.自己, shape);
				Snooker b = (Snooker) s.board();
				int reds = type == BoardType.Snooker ? 15 : type == BoardType.Snooker6 ? 6 : 10;
				// Rows of 1+2+3+4+5 make 15 reds, 1+2+3+4 make 10, and 1+2+3 make 6.
				int rows = reds == 15 ? 5 : reds == 10 ? 4 : 3;
				assertEquals(reds, b.REDBALLS);
				assertEquals(reds + 7, b.MAXCOINS);
				// the reds make a triangle of rows rows, its apex on the foot spot
				assertEquals(b.footSpot.x, b.aCoins[1].pos.x, 0.01f);
				// Rows of touching balls are sqrt(3) * (radius + gap) apart along x, so 15 reds
				// span 4 * 1.732 * (radius + gap) from the apex to the last red.
				assertEquals((rows - 1) * Utils.sqrtf(3f) * (PoolBall.radius + b.coinGap),
						b.aCoins[reds].pos.x - b.aCoins[1].pos.x, 0.01f);
				float x = b.aCoins[0].pos.x;
				shootByTouch(s, 80);
				assertNotEquals(x, b.aCoins[0].pos.x, 1f);
				assertEquals(-1, b.firstCollIdx);
				// judged: a break without a pot hands over; a pot asks for a colour
				assertTrue(b.nCurPlayer == 1 || b.nextBall == -2);
				s.close();
			}
	}

	/** Pots the given balls in a stroke whose first contact was firstHit, and lets the board judge it. */
	static void judge(Snooker b, int firstHit, int... potted) {
		// This sets the stroke's outcome directly, without physics, and counts each potted ball as
		// the board would.
		b.firstCollIdx = firstHit;
		for (int i : potted) {
			b.aCoins[i].SetActive(Coin.Status.InPocket);
			b.nCoinsPocketed++;
		}
		b.AnalyzeStrokeOutcome();
	}

	@Test
	public void snookerRules() {
		GameScreen s = open(BoardType.Snooker, Opponent.自己, PoolTableShapes.方形);
		Snooker b = (Snooker) s.board();
		GameBoard.Team[] t = b.arrTeams;
		// The colours follow the reds in index order: yellow, then green at +1, blue at +3 and
		// black at +5.
		int red = 3, yellow = b.REDBALLS + 1, green = yellow + 1, blue = yellow + 3, black = yellow + 5;
		// a red, then a colour: the shooter scores and plays on; the colour goes back on its spot
		judge(b, red, red);
		assertEquals(1, t[0].nTotalPoints);
		assertEquals(0, b.nCurPlayer);
		assertEquals(-2, b.nextBall);
		assertEquals(Coin.Status.Inactive, b.aCoins[red].eActive);
		b.aCoins[blue].SetPos(100, 50);
		judge(b, blue, blue);
		s.frames(60);
		assertEquals(6, t[0].nTotalPoints);
		assertEquals(0, b.nCurPlayer);
		assertEquals(-1, b.nextBall);
		assertEquals(Coin.Status.Active, b.aCoins[blue].eActive);
		// The blue was moved off its spot, at the origin, so the 60 frames are seen to put it
		// back.
		assertEquals(0f, b.aCoins[blue].pos.Length(), 0.01f);
		// fouls score to the opponent, who plays next: the black hit first when on a red costs 7
		judge(b, black);
		// With a red on, hitting the black first gives the opponent the black's 7.
		assertEquals(7, t[1].nTotalPoints);
		assertEquals(1, b.nCurPlayer);
		assertEquals("犯规: 第一次击球不符合规则", b.sStatusMsg);
		// a red potted but the cue ball too: 4 away, and the next player has the ball in hand
		judge(b, red + 1, red + 1, 0);
		// 6 + 4 = 10 for player 0.
		assertEquals(10, t[0].nTotalPoints);
		assertEquals(7, t[1].nTotalPoints);
		assertEquals(0, b.nCurPlayer);
		assertEquals(GameState.ePositionStriker, b.State);
		assertEquals(-1, b.nextBall);
		// missing every ball: 4 away
		judge(b, -1);
		// 7 + 4 = 11 for player 1.
		assertEquals(11, t[1].nTotalPoints);
		assertEquals(1, b.nCurPlayer);
		// no reds left: the colours in order, each staying down
		for (int i = 1; i <= b.REDBALLS; i++)
			b.aCoins[i].SetActive(Coin.Status.Inactive);
		b.nextBall = yellow;
		judge(b, yellow, yellow);
		// The yellow is worth 2: 11 + 2 = 13.
		assertEquals(13, t[1].nTotalPoints);
		assertEquals(Coin.Status.Inactive, b.aCoins[yellow].eActive);
		assertEquals(green, b.nextBall);
		// a colour out of turn is a foul and comes back
		judge(b, green, blue);
		// The foul is worth the blue's 5, not 4: 10 + 5 = 15.
		assertEquals(15, t[0].nTotalPoints);
		assertEquals(0, b.nCurPlayer);
		assertEquals(Coin.Status.Active, b.aCoins[blue].eActive);
		assertEquals(green, b.nextBall);
		s.close();
	}

	@Test
	public void snooker15AgainstComputerToTheEndOfAFrame() throws Exception {
		GameScreen s = select(0, 0, 1, 1); // 15 reds, rectangle, computer, a skill
		Snooker b = (Snooker) s.board();
		assertEquals(Opponent.机器, GameSelection.opponent);
		GameBoard.Team[] t = b.arrTeams;
		// The win count is read now, so a rise of one can be checked after the frame.
		int black = b.MAXCOINS - 1, won = GameSelection.statsSnooker.won;
		assertEquals("你", b.GetPlayerName(0));
		// your shot clock ran out: 4 to the computer, whose turn it is
		b.shotTimedOut = true;
		b.AnalyzeStrokeOutcome();
		assertTrue(GameScreen.toasts().contains("未能在规定的时间内执行击球.\n你已放弃轮到你的击球权."));
		assertEquals(4, t[1].nTotalPoints);
		assertEquals(GameState.eAutoPlayBegin, b.State);
		// the computer breaks and plays until it is your turn
		float apex = b.aCoins[1].pos.x;
		untilShot(s);
		assertEquals(0, b.nCurPlayer);
		assertNotEquals(apex, b.aCoins[1].pos.x, 0.01f);

		// only the black left, on for you: potting it to tie re-spots it, and the tie goes on
		for (int i = 1; i < black; i++)
			b.aCoins[i].SetActive(Coin.Status.Inactive);
		// 3 + 7 for the black makes 10 to 10, a tie.
		t[0].nTotalPoints = 3;
		t[1].nTotalPoints = 10;
		b.nextBall = black;
		judge(b, black, black);
		assertTrue(b.sStatusMsg.startsWith("因为这是平局重置黑球."));
		assertEquals(Coin.Status.Active, b.aCoins[black].eActive);
		assertEquals(GameState.ePositionStriker, b.State); // ball in hand for the drawn player, you
		assertEquals(0, t[0].framesWon);
		// potting it again wins the frame; the stats record it
		judge(b, black, black);
		assertEquals("你赢了这一局 !!", b.sStatusMsg);
		assertEquals(1, t[0].framesWon);
		assertEquals(won + 1, GameSelection.statsSnooker.won);
		assertEquals(GameState.eBoardOver, b.State);
		// Frames are drawn until the board leaves eBoardOver and shows the dialog.
		while (b.State == GameState.eBoardOver)
			s.frames(1); // the black goes back to its spot, the board-over pause, then the dialog
		AlertDialog dlg = GameScreen.dialog();
		assertEquals("球局已完成", shadowOf(dlg).getTitle().toString());
		GameScreen.click(dlg, AlertDialog.BUTTON_POSITIVE); // "继续": the next frame
		assertEquals(Coin.Status.Active, b.aCoins[1].eActive);
		assertEquals(0, t[0].nTotalPoints);
		assertEquals(1, t[0].framesWon);
		s.close();
		// The win is also saved to the stats preferences, which the score screen reads.
		assertEquals(won + 1, s.activity.getSharedPreferences("Carrom3DCashValues", 0).getInt("赢Snooker", -1));
	}
}
