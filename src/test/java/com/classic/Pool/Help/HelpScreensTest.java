/*
 * Covers the help list and the screens its rows open. Rows 0 to 5 open WebViewActivity with their
 * index in helpidx, and each page's loaded HTML must carry that row's helpItems title as an h3
 * heading. Later rows open About, the licence, the chat terms and a store search, and the
 * read-only licence and terms views hide their buttons and choices. The other two tests drive the
 * terms and the licence with their buttons shown, checking the result code and the preference each
 * acceptance writes.
 */
package com.classic.Pool.Help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.classic.Pool.R;
import com.classic.Pool.Settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	/** WebView pages do not render under Robolectric; the loaded HTML is checked instead. */
	static String loaded(Activity a) {
		// Reads the last loadDataWithBaseURL call, so a page loaded any other way would not be
		// seen here.
		return shadowOf((WebView) a.findViewById(R.id.WebView01)).getLastLoadDataWithBaseURL().data;
	}

	static Intent click(HelpActivity help, int pos) {
		ListView lv = help.getListView();
		// Passes no row view and uses the position as the id, then pops the started intent from
		// the record.
		lv.performItemClick(null, pos, pos);
		return shadowOf(help).getNextStartedActivity();
	}

	@Test
	public void helpRowsOpenTheirScreens() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		String[] items = help.getResources().getStringArray(R.array.helpItems);
		// The one extra row is the purchase row, which has no entry in helpItems.
		assertEquals(items.length + 1, help.getListAdapter().getCount());	// Lite: purchase row

		for (int pos = 0; pos <= 5; pos++) {
			Intent i = click(help, pos);
			assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(pos, i.getIntExtra("helpidx", -1));
			WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
			assertTrue(items[pos], loaded(page).contains("<h3>" + items[pos] + "</h3>"));
		}
		assertEquals(About.class.getName(), click(help, 6).getComponent().getClassName());

		Intent i = click(help, 7);
		// True as the default means the extra must be present and false, so the licence opens
		// without its accept button.
		assertFalse(i.getBooleanExtra("com.classic.Pool.EulaButton", true));
		Eula eula = Robolectric.buildActivity(Eula.class, i).setup().get();
		assertTrue(((TextView) eula.findViewById(R.id.TextView01)).getText().toString().contains("licence"));
		assertFalse(eula.findViewById(R.id.BtnAccept).isShown());

		i = click(help, 8);
		// Set after the click and before the terms are built, so any write by the viewer would
		// change it.
		Settings.eOnlineChat = Settings.OnlineChat.所有;
		ChatTerms terms = Robolectric.buildActivity(ChatTerms.class, i).setup().get();
		assertEquals(Settings.OnlineChat.所有, Settings.eOnlineChat);	// viewing changes no setting
		assertEquals(View.GONE, terms.findViewById(R.id.RadioGroup01).getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.BtnAccept).getVisibility());

		i = click(help, 9);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://search?q=pname:com.classic.Pool", i.getDataString());
	}

	@Test
	public void chatTermsAcceptStoresTheChoice() {
		// JoinNetwork opens the terms without extras: choices and button shown
		ChatTerms terms = Robolectric.buildActivity(ChatTerms.class).setup().get();
		assertTrue(loaded(terms).contains("Chat terms"));
		RadioButton pub = terms.findViewById(R.id.RadioButton03);
		assertEquals("Everyone", pub.getText().toString());
		// RadioButton01 starts checked; choosing RadioButton03 instead proves the chosen value,
		// not the default, gets stored.
		assertTrue(((RadioButton) terms.findViewById(R.id.RadioButton01)).isChecked());
		pub.performClick();
		terms.findViewById(R.id.BtnAccept).performClick();

		// Acceptance writes two files: the terms flag in Carrom3DNetworkPrefs and the OnlineChat
		// code in Carrom3DPreferences. The second is read with -1 as its default, so a missing key
		// fails.
		assertTrue(terms.getSharedPreferences("Carrom3DNetworkPrefs", 0).getBoolean("ChatTermsAccepted", false));
		assertEquals(Settings.OnlineChat.所有.getOnlineChat(),
				terms.getSharedPreferences("Carrom3DPreferences", 0).getInt("OnlineChat", -1));
		// Result 1 is the code the join screen treats as accepted.
		assertEquals(1, shadowOf(terms).getResultCode());
		assertTrue(terms.isFinishing());
	}

	@Test
	public void eulaDeclineAndAccept() {
		// as ActivityMain.checkEula asks for it (request 301)
		Intent i = new Intent().putExtra("com.classic.Pool.EulaButton", true);
		// Taken from the first instance; the preference file is shared by both, so it also shows
		// the second instance's acceptance.
		SharedPreferences prefs;

		Eula eula = Robolectric.buildActivity(Eula.class, i).setup().get();
		prefs = eula.getSharedPreferences("Carrom3DPreferences", 0);
		eula.findViewById(R.id.BtnDecline).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(eula).getResultCode());
		assertTrue(eula.isFinishing());
		// Declining returns RESULT_CANCELED and leaves EulaAccepted2 unset.
		assertFalse(prefs.getBoolean("EulaAccepted2", false));

		eula = Robolectric.buildActivity(Eula.class, i).setup().get();
		eula.findViewById(R.id.BtnAccept).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
		assertTrue(eula.isFinishing());
		assertTrue(prefs.getBoolean("EulaAccepted2", false));
	}
}
