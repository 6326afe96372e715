/*
 * Builds a scores page as one HTML string and shows it in a full-screen WebView. Each game's stats
 * object gets the shared builder and a display label, between a header row and a closing totals
 * row. The totals row adds up the won, lost, abandoned and cash fields of every stats object
 * listed, so a new game must be added both to the per-game calls and to all four sums. For
 * example, 3 US 8-ball wins plus 2 snooker wins, with all others zero, gives a W total of 5. The
 * page is loaded as UTF-8 so the Chinese labels render, over a transparent WebView background so
 * the white text sits on the activity's own background.
 */
package com.classic.Pool;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.classic.Pool.GameSelection.GameSelection;

public class ScoresActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // set full screen without Action bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // The fullscreen flag hides the status bar, and the no-title feature removes the title
	    // bar.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, or Android throws a runtime
		// exception, so both feature requests come first.
		setContentView(R.layout.gamestats);

		// This one builder collects the whole page and is passed to every toHTMLString call, so
		// the order of appends decides the row order.
		StringBuilder sb = new StringBuilder();
		// The gamestats layout must contain a WebView with this id, or the cast and the later
		// calls fail.
		WebView wv = (WebView)findViewById(R.id.WebView01);

		// message subtitle with margin
		sb.append("<div style='width:100%;margin-top:20px;text-align:center;color:#ffffff'>");

		// display legend on its own line
		sb.append("<span style='margin-right:20px'>W: 赢</span><span style='margin-right:20px'>L: 输</span><span style='margin-right:20px'>A: 放弃</span><br/>");

		// display scores
		sb.append("<table border='1' cellspacing='0' cellpadding='5' style='width:100%;margin-left:auto;margin-right:auto;color:#ffffff'>");
		// The header defines five columns (game, W, L, A, cash), and the totals row below follows
		// the same order.
		sb.append("<tr><th style='text-align:left'>游戏</th><th style='text-align:center'>W</th><th style='text-align:center'>L</th><th style='text-align:center'>A</th><th style='text-align:center'>奖金</th></tr>");

		// Pool games
		GameSelection.statsPoolUS8.toHTMLString(sb,"美式8球台球");
		// Each call gets the same builder, so anything it appends lands after the header row and
		// before the totals row, in call order.
		GameSelection.statsPoolUS9.toHTMLString(sb,"美式9球台球");
		GameSelection.statsPoolUK8.toHTMLString(sb,"英式8球台球");
		GameSelection.statsPoolStraight.toHTMLString(sb,"直轨撞球");

		// Billiards games
		GameSelection.statsOnePocket.toHTMLString(sb,"单袋台球");
		GameSelection.statsCaromBilliards.toHTMLString(sb,"无袋台球");

		// Snooker games
		GameSelection.statsSnooker.toHTMLString(sb,"普通斯诺克");
		GameSelection.statsSnooker6.toHTMLString(sb,"6红球斯诺克");
		GameSelection.statsSnooker10.toHTMLString(sb,"10红球斯诺克");

		// Drills
		GameSelection.statsPoolDrill.toHTMLString(sb,"台球练习");

		// Carrom Games
		GameSelection.statsSquareCarrom.toHTMLString(sb,"方形印度台球");
		GameSelection.statsHexCarrom.toHTMLString(sb,"六角印度台球");
		// This is the last per-game call. The totals row that follows closes the table and div
		// opened above, so it has to stay at the end. Its %d placeholders need integer sums, or
		// String.format throws.
		GameSelection.statsRoundCarrom.toHTMLString(sb,"圆形印度台球");

		// Crokinole games
		GameSelection.statsCrokinole.toHTMLString(sb,"加拿大棋");

		// running total
		sb.append(String.format("<tr style='font-weight:bold;color:#ee7700'><td>总计</td><td>%d</td><td>%d</td><td>%d</td><td>%d</td></tr></table></div>",
				GameSelection.statsPoolUS8.won + GameSelection.statsPoolUS9.won + GameSelection.statsPoolUK8.won + GameSelection.statsPoolStraight.won	// pool games
				+ GameSelection.statsOnePocket.won + GameSelection.statsCaromBilliards.won	// billiards games
				+ GameSelection.statsSnooker.won + GameSelection.statsSnooker6.won + GameSelection.statsSnooker10.won	// snooker games
				+ GameSelection.statsPoolDrill.won	// drills
				+ GameSelection.statsSquareCarrom.won + GameSelection.statsRoundCarrom.won + GameSelection.statsHexCarrom.won	// carrom games
				+ GameSelection.statsCrokinole.won,	// Crokinole games
					GameSelection.statsPoolUS8.lost + GameSelection.statsPoolUS9.lost + GameSelection.statsPoolUK8.lost + GameSelection.statsPoolStraight.lost	// pool games
					+ GameSelection.statsOnePocket.lost + GameSelection.statsCaromBilliards.lost	// billiards games
					+ GameSelection.statsSnooker.lost + GameSelection.statsSnooker6.lost + GameSelection.statsSnooker10.lost	// snooker games
					+ GameSelection.statsPoolDrill.lost	// drills
				+ GameSelection.statsSquareCarrom.lost + GameSelection.statsRoundCarrom.lost + GameSelection.statsHexCarrom.lost	// carrom games
				+ GameSelection.statsCrokinole.lost,	// Crokinole games
					GameSelection.statsPoolUS8.abandoned + GameSelection.statsPoolUS9.abandoned + GameSelection.statsPoolUK8.abandoned + GameSelection.statsPoolStraight.abandoned	// pool games
					+ GameSelection.statsOnePocket.abandoned + GameSelection.statsCaromBilliards.abandoned	// billiards games
					+ GameSelection.statsSnooker.abandoned + GameSelection.statsSnooker6.abandoned + GameSelection.statsSnooker10.abandoned	// snooker games
					+ GameSelection.statsPoolDrill.abandoned	// drills
				+ GameSelection.statsSquareCarrom.abandoned + GameSelection.statsRoundCarrom.abandoned + GameSelection.statsHexCarrom.abandoned	// carrom games
				+ GameSelection.statsCrokinole.abandoned,	// Crokinole games
					GameSelection.statsPoolUS8.cash + GameSelection.statsPoolUS9.cash + GameSelection.statsPoolUK8.cash + GameSelection.statsPoolStraight.cash	// pool games
					+ GameSelection.statsOnePocket.cash + GameSelection.statsCaromBilliards.cash	// billiards games
					+ GameSelection.statsSnooker.cash + GameSelection.statsSnooker6.cash + GameSelection.statsSnooker10.cash	// snooker games
					+ GameSelection.statsPoolDrill.cash	// drills
				+ GameSelection.statsSquareCarrom.cash + GameSelection.statsRoundCarrom.cash + GameSelection.statsHexCarrom.cash	// carrom games
				+ GameSelection.statsCrokinole.cash	// Crokinole games
				));

		// make WebView transparent
		wv.setBackgroundColor(0x00000000);

		// load HTML data into WebView
		wv.loadDataWithBaseURL("file:///android_res/raw/", sb.toString(), "text/html", "UTF-8", null);
	}
}
