/*
 * Drives the game-selection screens one at a time, much as the program chains them. Each step
 * starts an activity from the intent the previous screen recorded, taps a row of its list, and
 * checks the static GameSelection and Settings fields and the next intent. Routes differ by game:
 * pool boards pass through the table-shape list before the opponents list, carrom goes straight to
 * opponents, and the drill goes from table shape to the game. Locked rows show the purchase
 * prompt, change no selection and start nothing.
 */
package com.classic.Pool.GameSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.GameSelection.GameSelection.GameType;
import com.classic.Pool.GameSelection.GameSelection.Opponent;
import com.classic.Pool.GameSelection.GameSelection.PoolTableShapes;
import com.classic.Pool.R;
import com.classic.Pool.Settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Walks the selection screens as the program joins them: by class name, state in statics. */
@RunWith(RobolectricTestRunner.class)
public class SelectionFlowTest {

	/**
	 * A null intent builds the screen with no extras, for screens whose input is set directly in
	 * the statics. Otherwise the recorded intent must name the class being built, so a wrong route
	 * fails here.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent != null)
			assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps row pos of the screen's list; returns the activity it starts (null if none). */
	static Intent tap(Activity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.ListView01);
		// The row view comes from the laid-out list, so setup() must have run; the position
		// doubles as the row id.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// Pops the next recorded start; null means the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	static int rows(Activity a) {
		// The count comes from the adapter, so it includes disabled and locked rows.
		return ((ListView) a.findViewById(R.id.ListView01)).getAdapter().getCount();
	}

	static String rowText(Activity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.ListView01);
		return ((TextView) lv.getChildAt(pos).findViewById(R.id.rowText)).getText().toString();
	}

	@Test
	public void poolUs8BallRectangleAgainstComputer() {
		GameSelection.gameType = GameType.台球;
		ActivitySubGame sub = start(ActivitySubGame.class, null);
		// Eight rows for 台球; the drill sits at index 7, which the second test taps.
		assertEquals(8, rows(sub));
		assertEquals("US 8-Ball", rowText(sub, 0));
		Intent next = tap(sub, 0);
		assertEquals(BoardType.Pool8Ball, GameSelection.boardType);
		assertTrue(sub.isFinishing());

		// A non-default shape is set first to show that opening TableShape resets it to 方形.
		GameSelection.tableShape = PoolTableShapes.六角形;
		TableShape shape = start(TableShape.class, next);
		assertEquals(PoolTableShapes.方形, GameSelection.tableShape);
		assertEquals(2, rows(shape));
		next = tap(shape, 0);
		assertEquals(PoolTableShapes.方形, GameSelection.tableShape);
		// True as the default means the extra must be present and false for this route.
		assertFalse(next.getBooleanExtra("com.classic.Pool.SoloOnly", true));

		OpponentsActivity opp = start(OpponentsActivity.class, next);
		assertEquals(3, rows(opp));
		assertEquals("Computer", rowText(opp, 1));
		next = tap(opp, 1);
		assertEquals(Opponent.机器, GameSelection.opponent);
		// OpponentType() gives 1 for 机器.
		assertEquals(1, GameSelection.OpponentType());

		AISkillActivity skill = start(AISkillActivity.class, next);
		assertEquals(4, rows(skill));
		// Row 2 of the four skill rows selects AP_GRADUATE, and with it the game starts and the
		// skill screen finishes.
		next = tap(skill, 2);
		assertEquals(Settings.APSkill.AP_GRADUATE, Settings.eAPSkillLevel);
		assertEquals("com.classic.Pool.Carrom3DActivity", next.getComponent().getClassName());
		assertEquals("com.classic.Pool", next.getComponent().getPackageName());
		assertTrue(skill.isFinishing());
		assertTrue(Settings.slender);
	}

	@Test
	public void carromSnookerAndDrillTakeTheirOwnRoutes() {
		GameSelection.gameType = GameType.印度台球;
		ActivitySubGame sub = start(ActivitySubGame.class, null);
		assertEquals(3, rows(sub));
		Intent next = tap(sub, 0);
		assertEquals(BoardType.SquareCarrom, GameSelection.boardType);
		OpponentsActivity opp = start(OpponentsActivity.class, next); // no table shape for carrom
		next = tap(opp, 0);
		// Row 0 selects 自己, and the game activity starts directly with no skill screen.
		assertEquals(Opponent.自己, GameSelection.opponent);
		assertEquals("com.classic.Pool.Carrom3DActivity", next.getComponent().getClassName());

		GameSelection.gameType = GameType.斯诺克;
		sub = start(ActivitySubGame.class, null);
		assertEquals(3, rows(sub));
		next = tap(sub, 0);
		assertEquals(BoardType.Snooker, GameSelection.boardType);
		// Building TableShape from the recorded intent is the check: start fails if the snooker
		// row started any other screen.
		start(TableShape.class, next);

		// the drill skips the opponents: TableShape starts the game itself
		GameSelection.gameType = GameType.台球;
		// Set beforehand to show that choosing the drill overwrites the opponent with 自己.
		GameSelection.opponent = Opponent.机器;
		sub = start(ActivitySubGame.class, null);
		next = tap(sub, 7);
		assertEquals(BoardType.PoolDrill, GameSelection.boardType);
		assertEquals(Opponent.自己, GameSelection.opponent);
		// NoOpponent makes TableShape start the game itself instead of the opponents list.
		assertTrue(next.getBooleanExtra("com.classic.Pool.NoOpponent", false));
		next = tap(start(TableShape.class, next), 0);
		assertEquals("com.classic.Pool.Carrom3DActivity", next.getComponent().getClassName());

		// solo-only: the computer row is disabled
		opp = start(OpponentsActivity.class, new Intent().setClassName("com.classic.Pool",
				OpponentsActivity.class.getName()).putExtra("com.classic.Pool.SoloOnly", true));
		// With SoloOnly set, the computer row at index 1 is disabled in the adapter.
		assertFalse(((ListView) opp.findViewById(R.id.ListView01)).getAdapter().isEnabled(1));
	}

	/**
	 * Shared check for a locked row: the latest dialog shows the purchase prompt, its negative
	 * button starts an ACTION_VIEW for Settings.MarketURIFull, nothing else starts, and the screen
	 * stays open.
	 */
	static void assertLitePrompt(Activity a) {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		assertTrue(shadowOf(dlg).getMessage().toString().contains("Pool Break Pro"));
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs pending main-looper work so anything the button posts has happened before the
		// record is read.
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Settings.MarketURIFull, store.getDataString());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		assertTrue(Settings.slender);
	}

	@Test
	public void lockedRowsShowThePurchasePromptAndStartNothing() {
		GameSelection.gameType = GameType.台球;
		GameSelection.boardType = BoardType.Pool9Ball;
		ActivitySubGame sub = start(ActivitySubGame.class, null);
		// Row 2 is locked; boardType still holding Pool9Ball shows the tap changed nothing.
		assertNull(tap(sub, 2)); // UK 8-ball
		assertEquals(BoardType.Pool9Ball, GameSelection.boardType);
		assertLitePrompt(sub);

		TableShape shape = start(TableShape.class, null);
		assertNull(tap(shape, 1)); // hexagon
		assertEquals(PoolTableShapes.方形, GameSelection.tableShape);
		assertLitePrompt(shape);

		// network play: only US 8-ball in the Lite version
		GameSelection.boardType = BoardType.SquareCarrom;
		GameSelection.opponent = Opponent.自己;
		OpponentsActivity opp = start(OpponentsActivity.class, null);
		assertNull(tap(opp, 2));
		assertEquals(Opponent.自己, GameSelection.opponent);
		assertLitePrompt(opp);

		GameSelection.boardType = BoardType.Pool8Ball;
		opp = start(OpponentsActivity.class, null);
		tap(opp, 2);
		assertEquals(Opponent.网络, GameSelection.opponent);
		ShadowActivity.IntentForResult join = shadowOf(opp).getNextStartedActivityForResult();
		// The join screen is started for result 201 with hideSpher set. A cancelled result
		// finishes the opponents screen.
		assertEquals(201, join.requestCode);
		assertEquals(JoinNetwork.class.getName(), join.intent.getComponent().getClassName());
		assertTrue(join.intent.getBooleanExtra("com.classic.Pool.hideSpher", false));
		shadowOf(opp).receiveResult(join.intent, Activity.RESULT_CANCELED, null);
		assertTrue(opp.isFinishing());
	}
}
