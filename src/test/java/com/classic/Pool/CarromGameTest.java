/*
 * Plays whole carrom and crokinole games under Robolectric as a player would, through menu taps,
 * touches, keys and frames. The static helpers open selection screens and follow the intents they
 * start; each test builds a CarromPlay harness, whose GameScreen `s` feeds input to the board.
 * Tests set board fields directly, such as coin counts, queen status and disc indices, to reach a
 * late position quickly. Each then plays one real stroke and checks the state, scores, dialogs and
 * panel text. GameSelection and Settings fields are static, so a test that changes numPlayers puts
 * it back in a finally block.
 */
package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.AISkillActivity;
import com.classic.Pool.GameSelection.ActivityMain;
import com.classic.Pool.GameSelection.ActivitySubGame;
import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.GameSelection.GameSelection.Opponent;
import com.classic.Pool.GameSelection.OpponentsActivity;
import com.classic.Pool.Settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.EnumSet;

/** Carrom and crokinole played through the game screen as a player plays them. */
@RunWith(RobolectricTestRunner.class)
public class CarromGameTest {

	/** Taps row pos of a selection screen's list; returns what it starts. */
	static Intent tap(Activity a, int pos) {
		// Clicks the child view at index pos, so that row must already be laid out as a child of
		// the list.
		ListView lv = (ListView) a.findViewById(R.id.ListView01);
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// The shadow hands each started intent out once; null means the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		// Checking the target class first makes a wrong navigation fail with both class names, not
		// with a later cast error; setup() then creates, starts and resumes the activity.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Checks the inclusive range from..to and returns the first index still Active, or -1 when
	 * every coin in it is pocketed.
	 */
	static int firstActive(GameBoard b, int from, int to) {
		for (int i = from; i <= to; i++)
			if (b.aCoins[i].eActive == Coin.Status.Active) return i;
		return -1;
	}

	/**
	 * Reaches the game by the real menus, then plays a break, a pocketing cut, a missed shot that
	 * hands over to the computer, and a board-ending shot.
	 */
	@Test(timeout = 120000)
	public void squareCarromFromTheHomeScreenAgainstTheComputer() {
		// home → carrom → square (round and hex are locked in Lite) → computer → skill → game
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
		home.findViewById(R.id.carrom).performClick();
		ActivitySubGame sub = open(ActivitySubGame.class, shadowOf(home).getNextStartedActivity());
		assertNull(tap(sub, 1));
		assertNull(tap(sub, 2));
		// Closes the dialog the locked rows raised so it is not taken for a later one.
		GameScreen.dialog().dismiss();
		// Reads inside out: row 0 of the sub-game list opens OpponentsActivity, its row 1 opens
		// AISkillActivity, and that screen's row 0 gives the game intent.
		Intent game = tap(open(AISkillActivity.class, tap(open(OpponentsActivity.class, tap(sub, 0)), 1)), 0);
		assertEquals(Carrom3DActivity.class.getName(), game.getComponent().getClassName());
		// No extras travel with the intent, so the choice lives only in the static GameSelection
		// fields, which CarromPlay is then built from.
		assertNull(game.getExtras());
		assertEquals(BoardType.SquareCarrom, GameSelection.boardType);
		assertEquals(Opponent.机器, GameSelection.opponent);
		CarromPlay p = new CarromPlay(GameSelection.boardType, GameSelection.opponent);
		GameBoard b = p.b();
		p.s.frames(30);
		assertTrue(p.is(GameState.ePositionStriker));
		assertEquals(0, b.nCurPlayer);

		// the break by touch moves the coins
		float[] rack = new float[40];
		// Stores coins 0 to 19 as x,y pairs at rack[2i] and rack[2i+1]; coin 0 is the striker, so
		// the count below starts at 1.
		for (int i = 0; i < 20; i++) { rack[2 * i] = b.aCoins[i].pos.x; rack[2 * i + 1] = b.aCoins[i].pos.y; }
		p.place(0, 20);
		assertEquals(GameState.eShootStriker, b.State);
		assertEquals(20, b.aCoins[0].pos.x, 0.5f);
		p.pullCue(300);
		assertTrue(b.bStroke);
		p.s.tap(p.b().shootBtn);
		p.until(() -> b.nCurPlayer == 0 && p.is(GameState.ePositionStriker), 3000, "the player's turn again");
		int moved = 0;
		for (int i = 1; i < 20; i++)
			if (b.aCoins[i].pos.x != rack[2 * i] || b.aCoins[i].pos.y != rack[2 * i + 1]) moved++;
		// Any change in x or y counts, so at least 10 of the 19 other coins must leave their rack
		// spots.
		assertTrue(moved + " coins moved", moved >= 10);

		// a white coin cut into the far left pocket: the panel counts it, the turn stays
		int white = firstActive(b, 2, 10), count = b.arrTeams[0].nCoinCnt;
		String panel = p.s.panel(R.id.TextView01);
		p.clearCentre(white);
		// An offset of 40 minus the current x takes the striker to x 40, wherever the last stroke
		// left it.
		p.place(0, 40 - b.aCoins[0].pos.x);
		p.pullCue(300);
		p.lineUp(white, -102, 109.93f);
		p.s.tap(p.b().shootBtn);
		// The tap starts the stroke at once, before any frame runs.
		assertEquals(GameState.eBeginStroke, b.State);
		p.until(() -> p.is(GameState.ePositionStriker), 600, "stroke analysed");
		assertEquals(count + 1, b.arrTeams[0].nCoinCnt);
		assertEquals(0, b.nCurPlayer);
		assertNotEquals(panel, p.s.panel(R.id.TextView01));

		// a soft shot by keys pockets nothing: the turn passes and the computer plays
		p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
		p.s.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(GameState.eShootStriker, b.State);
		// One DOWN press, against six in keyShot, keeps this shot soft.
		p.s.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.s.key(KeyEvent.KEYCODE_PERIOD); // the shoot key
		assertEquals(GameState.eBeginStroke, b.State);
		EnumSet<GameState> computer = EnumSet.noneOf(GameState.class);
		// Gathers every state seen while player 1 is on turn, so the check below shows the
		// computer computed and played a stroke rather than passing.
		p.until(() -> {
			if (b.nCurPlayer == 1) computer.add(b.State);
			return b.nCurPlayer == 0 && p.is(GameState.ePositionStriker);
		}, 3000, "back to the player");
		assertTrue(computer.toString(), computer.containsAll(EnumSet.of(GameState.eAutoPlayDoneComputing,
				GameState.eAutoPlayAnimateStroke, GameState.eStrokeStarted, GameState.eStrokeFinished)));

		// the board's last white coin, the queen covered: the board ends and the next begins
		int black = Math.max(0, b.arrTeams[1].nCoinCnt);
		// With team 1 holding no queen, the covered queen set by whitesDownButOne belongs to team
		// 0.
		b.arrTeams[1].eQueenPocketed = GameBoard.QUEEN_STATUS.NOTPOCKETED;
		whitesDownButOne(b);
		p.clearCentre(2);
		p.place(0, 40 - b.aCoins[0].pos.x);
		// Seven DOWN presses make a firm shot; the frame lets them take effect before lining up.
		for (int i = 0; i < 7; i++) p.s.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.lineUp(2, -102, 109.93f);
		p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// eAwaitingUserInput is the state in which the end-of-board dialog waits.
		p.until(() -> b.State == GameState.eAwaitingUserInput, 600, "board over");
		AlertDialog d = GameScreen.dialog();
		assertEquals("球局已完成", CarromPlay.title(d).toString());
		assertEquals(12 - black, b.arrTeams[0].nTotalPoints);
		assertEquals(1, GameSelection.statsSquareCarrom.won);
		GameScreen.click(d, AlertDialog.BUTTON_POSITIVE);
		// Two frames let the next board be laid out: counts reset, totals carry over, every coin
		// but the striker is back, and the computer opens.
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
		// The striking disc is index 11, used for placing and for the inactive check after the
		// round.
		int disc = b.strikingCoinIdx;
		assertEquals(11, disc);
		String before = p.s.panel(R.id.TextView01);
		// the round's last disc for each side
		b.arrPlayers[0].nCoinIdx = -1;
		b.arrPlayers[1].nCoinIdx = 0;

		// A zero offset leaves the disc in place but still moves to aiming.
		p.place(disc, 0);
		assertEquals(GameState.eShootStriker, b.State);
		for (int i = 0; i < 3; i++) p.s.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.s.tap(p.b().shootBtn);
		assertEquals(GameState.eBeginStroke, b.State);
		EnumSet<GameState> computer = EnumSet.noneOf(GameState.class);
		p.until(() -> {
			if (b.nCurPlayer == 1) computer.add(b.State);
			return b.State == GameState.eAwaitingUserInput;
		}, 3000, "round over");
		// The disc in the 20 hole counts as one pocketed coin, leaves play and scores 20 this
		// round.
		assertEquals(1, b.arrTeams[0].nCoinCnt); // in the 20 hole
		assertEquals(Coin.Status.Inactive, b.aCoins[disc].eActive);
		assertTrue(computer.toString(), computer.containsAll(EnumSet.of(GameState.eAutoPlayAnimateStroke, GameState.eStrokeStarted)));
		assertEquals(20, b.arrTeams[0].nCurPoints);
		int total = b.arrTeams[0].nTotalPoints;
		// Only the margin is added, floored at 0: if the computer scores 15 the total is 5, and if
		// it scores 25 the total is 0.
		assertEquals(Math.max(0, 20 - b.arrTeams[1].nCurPoints), total);
		AlertDialog d = GameScreen.dialog();
		assertEquals("球局已完成", CarromPlay.title(d).toString());
		assertNotEquals(before, p.s.panel(R.id.TextView01));
		assertTrue(p.s.panel(R.id.TextView01), p.s.panel(R.id.TextView01).contains("积分  " + total));

		// Accepting starts the next round with the computer on turn and both sides' disc indices
		// reset to 10 and 11.
		GameScreen.click(d, AlertDialog.BUTTON_POSITIVE); // the next round
		p.s.frames(2);
		assertEquals(1, b.nCurPlayer);
		assertEquals(10, b.arrPlayers[1].nCoinIdx);
		assertEquals(11, b.arrPlayers[0].nCoinIdx);
		assertEquals(0, b.arrTeams[0].nCoinCnt);
		assertEquals(total, b.arrTeams[0].nTotalPoints);
		p.close();
	}

	/** Positions, states and team scores, as text. */
	static String snapshot(GameBoard b) {
		StringBuilder sb = new StringBuilder().append(b.nCurPlayer).append(b.State);
		for (int i = 0; i < b.MAXCOINS; i++)
			sb.append(' ').append(b.aCoins[i].eActive).append(b.aCoins[i].pos.x).append(',').append(b.aCoins[i].pos.y);
		for (int i = 0; i < 2; i++)
			sb.append(' ').append(b.arrTeams[i].nCoinCnt).append('/').append(b.arrTeams[i].nTotalPoints).append('/').append(b.arrTeams[i].inGameCash);
		return sb.toString();
	}

	/** A strong shot by keys from a little left of the middle of the base line. */
	static void keyShot(CarromPlay p) {
		p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
		p.s.key(KeyEvent.KEYCODE_DPAD_LEFT);
		p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Six DOWN presses make a strong pull; here DPAD_CENTER, not the period key, fires the
		// shot.
		for (int i = 0; i < 6; i++) p.s.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(1);
		p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test(timeout = 120000)
	public void backSavesTheGameAndMenuLoadResumesIt() {
		CarromPlay p = new CarromPlay(BoardType.SquareCarrom, Opponent.机器);
		GameBoard b = p.b();
		p.s.frames(30);
		keyShot(p);
		p.until(() -> b.nCurPlayer == 0 && p.is(GameState.ePositionStriker), 3000, "the player's turn again");
		// An unusual score for team 1, drawn into the panel, makes the saved game easy to tell
		// from a fresh one.
		b.arrTeams[1].nTotalPoints = 17;
		b.UpdateScorePanel();
		p.s.frames(1);
		String saved = snapshot(b), panel = p.s.panel(R.id.TextView02);
		assertTrue(panel, panel.contains("17  积分"));

		p.s.key(KeyEvent.KEYCODE_BACK);
		AlertDialog exit = GameScreen.dialog();
		assertEquals("确认", CarromPlay.title(exit).toString());
		// The positive button saves and closes the game screen.
		GameScreen.click(exit, AlertDialog.BUTTON_POSITIVE); // 保存
		assertTrue(p.s.activity.isFinishing());
		p.close();

		CarromPlay q = new CarromPlay(BoardType.SquareCarrom, Opponent.机器);
		GameBoard b2 = q.b();
		q.s.frames(2);
		// A fresh game of the same type and opponent differs from the saved one until menu item 4
		// loads the save back into the same board object.
		assertNotEquals(saved, snapshot(b2));
		assertTrue(shadowOf(q.s.activity).clickMenuItem(4)); // Load
		q.s.frames(1);
		assertEquals(saved, snapshot(b2));
		assertEquals(panel, q.s.panel(R.id.TextView02));
		q.close();
	}

	@Test(timeout = 120000)
	public void gameScreenCommands() {
		CarromPlay p = new CarromPlay(BoardType.SquareCarrom, Opponent.机器);
		Carrom3DActivity a = p.s.activity;
		p.s.frames(2);

		// menu: Info, Settings, Help, Scores, New
		assertTrue(shadowOf(a).clickMenuItem(2));
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.Menu_CrmS), ((TextView) info.findViewById(R.id.GameType)).getText().toString());
		assertEquals(a.getResources().getStringArray(R.array.selectOpponents)[1],
				((TextView) info.findViewById(R.id.OpponentName)).getText().toString());
		info.dismiss();
		// Pairs of menu item id and the class of the screen it must start.
		String[][] screens = {{"3", "com.classic.Pool.Settings.SettingsActivity"}, {"5", "com.classic.Pool.Help.HelpActivity"},
				{"6", "com.classic.Pool.ScoresActivity"}};
		for (String[] m : screens) {
			assertTrue(shadowOf(a).clickMenuItem(Integer.parseInt(m[0])));
			assertEquals(m[1], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		p.s.key(KeyEvent.KEYCODE_SPACE); // the shortcuts, once for a press and release
		assertEquals("com.classic.Pool.Help.ShortcutsActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Null here shows the key release did not open a second screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		GameBoard old = p.b();
		assertTrue(shadowOf(a).clickMenuItem(1));
		AlertDialog restart = GameScreen.dialog();
		assertEquals("重新游戏", CarromPlay.title(restart).toString());
		GameScreen.click(restart, AlertDialog.BUTTON_POSITIVE);
		p.s.frames(2);
		GameBoard b = p.b();
		// Confirming a new game replaces the board object with a fresh square board.
		assertNotSame(old, b);
		assertTrue(b instanceof CarromBoardSquare);

		// renderer keys: camera, display toggles; round and hex carrom stay locked
		boolean shadows = Settings.showShadows, sounds = Settings.enableSounds;
		p.s.key(KeyEvent.KEYCODE_W);
		p.s.key(KeyEvent.KEYCODE_B);
		p.s.key(KeyEvent.KEYCODE_D);
		float rotY = GLView.renderer.fCameraRotY;
		p.s.key(KeyEvent.KEYCODE_DPAD_LEFT);
		p.s.key(KeyEvent.KEYCODE_U);
		p.s.key(KeyEvent.KEYCODE_H);
		p.s.frames(10);
		assertNotEquals(shadows, Settings.showShadows);
		assertNotEquals(sounds, Settings.enableSounds);
		assertTrue(GameScreen.toasts().toString(), GameScreen.toasts().toString().contains(sounds ? "声音 关闭" : "声音 开启"));
		assertTrue(b.birdsEyeView);
		assertNotEquals(rotY, GLView.renderer.fCameraRotY, 0.01f);
		assertSame(b, p.b());
		// Pressing W, B and D again must undo the sound toggle.
		p.s.key(KeyEvent.KEYCODE_W);
		p.s.key(KeyEvent.KEYCODE_B);
		p.s.key(KeyEvent.KEYCODE_D);
		p.s.frames(30);
		assertEquals(sounds, Settings.enableSounds);

		// X takes back a stroke while it runs
		String before = snapshot(b).replaceAll(" RePosition\\S*", "");
		keyShot(p);
		p.s.frames(3);
		// After three frames the stroke is running; X must restore the earlier position within one
		// frame.
		assertEquals(GameState.eStrokeStarted, b.State);
		p.s.key(KeyEvent.KEYCODE_X);
		p.s.frames(1);
		assertEquals(GameState.ePositionStriker, b.State);
		assertEquals(before, snapshot(b).replaceAll(" RePosition\\S*", ""));

		// the match ends at 100: the game-over dialog; leaving saves, the scores keep the cash
		b.bOpeningShot = false;
		b.arrTeams[0].nTotalPoints = 97;
		whitesDownButOne(b);
		CarromRulesTest.stroke(p, 2);
		assertEquals(GameState.eGameOver, b.State);
		assertEquals(109, b.arrTeams[0].nTotalPoints);
		p.until(() -> b.State == GameState.eAwaitingUserInput, 100, "game over");
		AlertDialog over = GameScreen.dialog();
		assertEquals("比赛结束", CarromPlay.title(over).toString());
		long cash = GameSelection.statsSquareCarrom.cash;
		assertNotEquals(0, cash);
		GameScreen.click(over, AlertDialog.BUTTON_NEGATIVE); // 不,谢谢
		assertTrue(a.isFinishing());
		// The leaving save's file name joins the board class name, the opponent and "_last.sav".
		assertTrue(Arrays.asList(a.fileList()).contains("CarromBoardSquare_机器_last.sav"));
		p.close();

		// Fresh stats in memory, yet the table still shows the cash, so the scores screen reads
		// what was stored when the game ended.
		GameSelection.statsSquareCarrom = new GameSelection.GameStats();
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
		home.findViewById(R.id.cash).performClick();
		ScoresActivity scores = open(ScoresActivity.class, shadowOf(home).getNextStartedActivity());
		String html = shadowOf((WebView) scores.findViewById(R.id.WebView01)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<tr><td>方形印度台球</td><td>0</td><td>0</td><td>0</td><td>" + cash + "</td></tr>"));
	}

	@Test(timeout = 120000)
	public void roundAndHexCarromPlayAStroke() {
		for (BoardType type : new BoardType[] {BoardType.RoundCarrom, BoardType.HexCarrom}) {
			// Both boards are played against the self opponent, so no computer turn follows the
			// stroke.
			CarromPlay p = new CarromPlay(type, Opponent.自己);
			GameBoard b = p.b();
			p.s.frames(30);
			String rack = snapshot(b);
			keyShot(p);
			// The stroke point is copied before analysis to compare with later replays.
			Vector2f shot = b.strokePt.Clone();
			p.until(() -> p.is(GameState.ePositionStriker), 600, type + " stroke analysed");
			assertNotEquals(rack, snapshot(b));
			assertFalse(type + " opening shot", b.bOpeningShot);
			if (type == BoardType.HexCarrom) {
				// a replay shows the last stroke, not the aim taken since, also after a replay
				assertTrue(b.HandleCommand(GameBoard.CMD_SMREPLAY));
				// Waits for the replay to end before aiming a new shot.
				p.until(() -> !b.bSMReplay, 3000, "replay over");
				p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
				p.s.key(KeyEvent.KEYCODE_DPAD_LEFT);
				p.s.key(KeyEvent.KEYCODE_DPAD_CENTER);
				for (int i = 0; i < 3; i++) p.s.key(KeyEvent.KEYCODE_DPAD_DOWN);
				p.s.frames(1);
				assertTrue(b.strokePt.sub(shot).Length() > 0.01f); // aimed anew
				// A second replay must put the stroke point back to the recorded shot, undoing the
				// new aim.
				assertTrue(b.HandleCommand(GameBoard.CMD_SMREPLAY));
				assertEquals(shot.x, b.strokePt.x, 0.001f);
				assertEquals(shot.y, b.strokePt.y, 0.001f);
			}
			p.close();
		}
	}

	@Test(timeout = 120000)
	public void hexRackTurnsToTheOpeningSeat() {
		try {
			// Seat checks run for four and six players on the hex board.
			for (int n : new int[] {4, 6}) {
				GameSelection.numPlayers = n;
				CarromPlay p = new CarromPlay(BoardType.HexCarrom, Opponent.自己);
				CarromBoard b = (CarromBoard) p.b();
				p.s.frames(2);
				GameBoard.Player s0 = b.arrPlayers[0];
				// The midpoint of seat 0's base line, the point each rotation is applied to.
				float x0 = (s0.StrikerPt1.x + s0.StrikerPt2.x) / 2, y0 = (s0.StrikerPt1.y + s0.StrikerPt2.y) / 2;
				for (int k = 1; k < n; k++) {
					// seat 0's base line, turned clockwise as far as the rack, is seat k's
					b.nCurPlayer = k;
					float a = Utils.DegToRad(b.GetOpeningShotArrangementAngle());
					GameBoard.Player sk = b.arrPlayers[k];
					// A clockwise turn by a: x' = x cos a + y sin a and y' = y cos a - x sin a, so
					// at 90 degrees (x0, y0) becomes (y0, -x0).
					assertEquals(n + "/" + k, (sk.StrikerPt1.x + sk.StrikerPt2.x) / 2, x0 * Utils.cosf(a) + y0 * Utils.sinf(a), 0.1f);
					assertEquals(n + "/" + k, (sk.StrikerPt1.y + sk.StrikerPt2.y) / 2, y0 * Utils.cosf(a) - x0 * Utils.sinf(a), 0.1f);
				}
				p.close();
			}
		} finally {
			// Restores the two-player count for the tests that follow.
			GameSelection.numPlayers = 2;
		}
	}

	/** White has the queen covered and eight of its coins pocketed: one more ends the board. */
	static void whitesDownButOne(GameBoard b) {
		b.arrTeams[0].eQueenPocketed = GameBoard.QUEEN_STATUS.POCKETED;
		b.eQueenStatus = GameBoard.QueenStatus.QUEEN_COVERED;
		// Coin 1 leaves the board with the covered queen.
		b.aCoins[1].SetActive(Coin.Status.Inactive);
		b.arrTeams[0].nCoinCnt = 8;
		// Coins 3 to 10 fill team 0's pocket slots 0 to 7, leaving coin 2 as the last white.
		for (int i = 0; i < 8; i++) {
			b.arrTeams[0].nCoinsArray[i] = 3 + i;
			b.aCoins[3 + i].SetActive(Coin.Status.Inactive);
		}
	}
}
