/*
 * Checks the home screen reached through the package's launcher intent: its title, its six
 * FrameLayout panels, and, for three panels, what a tap leaves in the static GameSelection fields
 * and which activity it starts next. The next activity is read from Robolectric's record of
 * started activities.
 */
package com.classic.Pool.GameSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.classic.Pool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@Test
	public void launcherOpensHomeAndPanelsPickTheGame() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.classic.Pool");
		// The launcher intent must resolve to ActivityMain, and the activity is then built from
		// that same intent.
		assertEquals(ActivityMain.class.getName(), launch.getComponent().getClassName());
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();

		assertEquals("POOL BREAK", ((TextView) home.findViewById(R.id.TextView01)).getText().toString());
		for (int id : new int[] { R.id.pool, R.id.snooker, R.id.carrom, R.id.crokinole, R.id.help, R.id.cash })
			assertTrue(home.findViewById(id) instanceof FrameLayout);

		home.findViewById(R.id.pool).performClick();
		assertEquals(GameSelection.GameType.台球, GameSelection.gameType);
		// getNextStartedActivity pops one recorded start, so each tap is followed by exactly one
		// read to keep later reads matched to their taps.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("com.classic.Pool.GameSelection.ActivitySubGame", next.getComponent().getClassName());
		// The pool panel goes to the sub-game list with SoloOnly set.
		assertTrue(next.getBooleanExtra("com.classic.Pool.SoloOnly", false));

		home.findViewById(R.id.crokinole).performClick();
		assertEquals(GameSelection.GameType.加拿大棋, GameSelection.gameType);
		assertEquals(GameSelection.BoardType.Crokinole, GameSelection.boardType);
		next = shadowOf(home).getNextStartedActivity();
		assertEquals("com.classic.Pool.GameSelection.OpponentsActivity", next.getComponent().getClassName());
		// With true as the default, a missing extra would fail here, so crokinole must pass
		// SoloOnly explicitly as false.
		assertFalse(next.getBooleanExtra("com.classic.Pool.SoloOnly", true));

		home.findViewById(R.id.cash).performClick();
		assertEquals("com.classic.Pool.ScoresActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
