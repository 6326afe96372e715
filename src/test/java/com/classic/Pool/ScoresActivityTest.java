/*
 * Seeds the stored per-game stats, opens the scores screen the way a player does from the home
 * screen's cash panel, and checks the HTML table it loads into its WebView. The home screen reads
 * the stats on setup, so the preferences must be written before it is built.
 */
package com.classic.Pool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.classic.Pool.GameSelection.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {

	@Test
	public void cashPanelShowsStoredStats() {
		// commit writes synchronously, so the values are in place before ActivityMain is created
		// and loads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("Carrom3DCashValues", 0).edit()
				.putInt("赢PoolUS8", 3).putInt("输PoolUS8", 2).putLong("奖金PoolUS8", 150)
				.putInt("赢Crokinole", 1).putInt("放弃Crokinole", 4).putLong("奖金Crokinole", -20).commit();

		// the home screen loads the stats; its cash panel opens the scores
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
		home.findViewById(R.id.cash).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class, i).setup().get();

		// WebView pages do not render under Robolectric; the loaded HTML is checked instead
		String html = shadowOf((WebView) scores.findViewById(R.id.WebView01)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<tr><td>美式8球台球</td><td>3</td><td>2</td><td>0</td><td>150</td></tr>"));
		assertTrue(html, html.contains("<tr><td>加拿大棋</td><td>1</td><td>0</td><td>4</td><td>-20</td></tr>"));
		// The total row sums each column: 3 + 1 = 4 won, 2 + 0 = 2 lost, 0 + 4 = 4 in the 放弃
		// column, and 150 + (-20) = 130 cash.
		assertTrue(html, html.contains("<td>总计</td><td>4</td><td>2</td><td>4</td><td>130</td>"));
	}
}
