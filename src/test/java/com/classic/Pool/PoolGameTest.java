package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.classic.Pool.GameBoard.DisplayMode;
import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.AISkillActivity;
import com.classic.Pool.GameSelection.ActivityMain;
import com.classic.Pool.GameSelection.ActivitySubGame;
import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.GameSelection.GameSelection.Opponent;
import com.classic.Pool.GameSelection.GameSelection.PoolTableShapes;
import com.classic.Pool.GameSelection.OpponentsActivity;
import com.classic.Pool.GameSelection.TableShape;
import com.classic.Pool.Settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pool games played on the game screen as a player reaches and plays them. */
@RunWith(RobolectricTestRunner.class)
public class PoolGameTest {

	/** Starts the screen the intent names and taps row pos of its list; returns what that starts. */
	static <T extends Activity> Intent tap(Class<T> cls, Intent intent, int pos) {
		// The intent must name the expected screen before that screen is built.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.ListView01);
		// getChildAt is null if the row is not laid out. The click still reaches the listener.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// Null when the row starts nothing, as with the locked Lite rows.
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent pool() {
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The home screen's pool button starts the sub-game list.
		home.findViewById(R.id.pool).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Breaks with the keys: nudge the cue ball in hand, confirm, pull the cue back, shoot. */
	static void keyBreak(PoolPlay p) {
		// Only with the cue ball in hand: left then right leaves its spot unchanged, and center
		// confirms it.
		if (p.b.State == GameState.ePositionStriker)
			p.s.key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		// Each down press draws the cue further back. 25 presses are enough for the break to
		// scatter at least 8 balls.
		for (int i = 0; i < 25; i++)
			p.s.key(KeyEvent.KEYCODE_DPAD_DOWN);
		p.s.frames(2);
		p.s.key(KeyEvent.KEYCODE_PERIOD);
		assertEquals(GameState.eBeginStroke, p.b.State);
		p.settle();
	}

	@Test
	public void usEightBallAgainstTheComputerFromTheSelectionFlow() {
		for (int row = 2; row <= 5; row++) // UK 8-ball, straight, one-pocket, carom: locked in the Lite version
			assertNull(tap(ActivitySubGame.class, pool(), row));
		Intent next = tap(ActivitySubGame.class, pool(), 0);
		assertNull(tap(TableShape.class, next, 1)); // the hexagon too
		// Tapping the locked hexagon left the square shape and the slender setting in place.
		assertEquals(PoolTableShapes.方形, GameSelection.tableShape);
		assertTrue(Settings.slender);
		next = tap(TableShape.class, next, 0);
		next = tap(OpponentsActivity.class, next, 1);
		next = tap(AISkillActivity.class, next, 1);
		assertEquals(Carrom3DActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PoolTableShapes.方形, GameSelection.tableShape);
		// the game screen opens with the statics the selection screens left
		PoolPlay p = new PoolPlay(GameSelection.boardType, GameSelection.opponent);
		assertEquals(PoolRegular8Ball.class, p.b.getClass());
		assertEquals("你", p.b.GetPlayerName(0));
		assertEquals("机器", p.b.GetPlayerName(1));
		assertEquals(0, p.b.nCurPlayer);
		// Every object ball starts at or beyond the foot spot.
		for (int i = 1; i < 16; i++)
			assertTrue(p.ball(i).pos.x >= p.b.footSpot.x);
		// The rack is dealt at random and the camera, so the keys' aim, turns to the 1: rack it at the
		// apex in a set order, as a network game syncs a rack, so the break plays the same each run.
		p.b.SyncRackConfig("BJCKIDLEMFNGOPH");
		p.b.SetNextCameraTarget();
		GLView.renderer.fCameraRotY = 0; // where it started, before it turned to the dealt 1
		p.b.ChooseDisplayView();
		// Rack positions are recorded so the break can be judged by how many balls moved more than
		// 20.
		float[][] rack = new float[16][];
		for (int i = 1; i < 16; i++)
			rack[i] = new float[] {p.ball(i).pos.x, p.ball(i).pos.y};
		p.s.frames(60); // the camera swings round behind the cue ball
		keyBreak(p);
		int scattered = 0;
		for (int i = 1; i < 16; i++)
			if (Math.hypot(p.ball(i).pos.x - rack[i][0], p.ball(i).pos.y - rack[i][1]) > 20) scattered++;
		assertTrue("scattered " + scattered, scattered >= 8);
		// At most five more shots, so a run of pots cannot loop forever.
		for (int i = 0; i < 5 && p.b.nCurPlayer == 0; i++)
			keyBreak(p); // a pot keeps the turn: shoot on until it passes
		assertEquals(1, p.b.nCurPlayer);
		boolean thought = false, aimed = false;
		Vector2f cue = p.ball(0).pos.Clone();
		// Both flags are latched because thinking and aiming are passing states, gone by the time
		// the stroke starts.
		for (int i = 0; i < 400 && p.b.State != GameState.eStrokeStarted; i++) {
			p.s.frames(1);
			thought |= p.panel(1).contains("正在计算...");
			aimed |= p.b.State == GameState.eAutoPlayAnimateStroke;
		}
		assertTrue(thought && aimed);
		assertEquals(GameState.eStrokeStarted, p.b.State);
		assertEquals(1, p.b.nCurPlayer);
		p.settle();
		// The computer's stroke moved the cue ball.
		assertNotEquals(cue.x, p.ball(0).pos.x, 0.01f);
		p.close();
	}

	@Test
	public void touchPlacesAndAimsTheCueKeysSetSpinAndTiltTheShootButtonShoots() {
		PoolPlay p = new PoolPlay(BoardType.Pool8Ball, Opponent.自己);
		p.s.frames(60);
		Coin cue = p.ball(0);
		// Screen points are projected at the height of the ball's centre.
		float h = cue.boardBaseY + cue.centerOffset;
		assertEquals(Coin.Status.RePosition, cue.eActive);
		// The drag runs from the ball at (-105, 0) to 10 left and 30 up, ending at about (-115,
		// 30).
		p.s.drag(GameScreen.screen(cue.pos.x, cue.pos.y, h), GameScreen.screen(cue.pos.x - 10, cue.pos.y + 30, 4));
		assertEquals(GameState.eShootStriker, p.b.State);
		assertEquals(-115, cue.pos.x, 1);
		assertEquals(30, cue.pos.y, 1);
		p.s.frames(30);
		// the cue lies behind the ball along the aim: drag it back
		Vector2f aim = p.b.cueTarget.sub(cue.pos);
		aim.Normalize();
		aim.Rotate2DInPlace(Utils.DegToRad(GLView.renderer.fCameraRotY));
		// Dragging from 40 to 120 units behind the ball along the aim pulls the cue back.
		p.s.drag(GameScreen.screen(cue.pos.x - aim.x * 40, cue.pos.y - aim.y * 40, h + 2),
				GameScreen.screen(cue.pos.x - aim.x * 120, cue.pos.y - aim.y * 120, h + 2));
		assertTrue(p.b.bStroke && p.b.cueTipOffset > 40);
		p.s.key(KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(DisplayMode.CUESPIN, p.b.displayMode);
		assertEquals(0x9090, p.b.cueTipAB); // the arrows step on key down and key up alike
		assertTrue(p.b.cueTipA > 0 && p.b.cueTipB > 0);
		p.s.key(KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(DisplayMode.CUETILT, p.b.displayMode);
		assertEquals(6, p.b.fCueTilt, 0.01f);
		p.s.key(KeyEvent.KEYCODE_L);
		assertEquals(DisplayMode.NORMAL, p.b.displayMode);
		p.s.frames(1);
		p.s.tap(p.b.shootBtn);
		assertEquals(GameState.eBeginStroke, p.b.State);
		p.s.frames(1);
		assertEquals(GameState.eStrokeStarted, p.b.State);
		// along the aim, spinning
		assertEquals(1, (cue.vel.x * aim.x + cue.vel.y * aim.y) / cue.vel.Length(), 0.05f);
		assertTrue(cue.angVel.Length() > 0);
		p.settle();
		assertTrue(p.b.State == GameState.eShootStriker || p.b.State == GameState.ePositionStriker);
		p.close();
	}
}
