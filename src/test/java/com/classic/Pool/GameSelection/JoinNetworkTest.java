/*
 * Exercises the network join screen. On opening, it asks for the chat terms with request 401
 * unless ChatTermsAccepted is already in the Carrom3DNetworkPrefs store, and the terms result
 * decides whether it stays open. The private-join button is enabled only while a board name is
 * present. Both join buttons clean the player and board names, write them to GameSelection statics
 * and to the same preferences, start the game activity by class name and finish.
 */
package com.classic.Pool.GameSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.classic.Pool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JoinNetworkTest {

	/**
	 * Same preference file the screen reads, so tests can seed the terms flag and inspect the
	 * stored names directly.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Carrom3DNetworkPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * hideSpher true leaves the spherical-coins checkbox GONE; false leaves it VISIBLE.
	 */
	static JoinNetwork open(boolean hideSpher) {
		Intent i = new Intent().setClassName("com.classic.Pool", JoinNetwork.class.getName())
				.putExtra("com.classic.Pool.hideSpher", hideSpher);
		return Robolectric.buildActivity(JoinNetwork.class, i).setup().get();
	}

	@Test
	public void chatTermsRoundTrip() {
		JoinNetwork join = open(true);
		ShadowActivity.IntentForResult terms = shadowOf(join).getNextStartedActivityForResult();
		assertEquals(401, terms.requestCode);
		assertEquals("com.classic.Pool.Help.ChatTerms", terms.intent.getComponent().getClassName());
		// Result code 1 counts as acceptance, and the screen stays open.
		shadowOf(join).receiveResult(terms.intent, 1, null); // accepted
		assertFalse(join.isFinishing());
		assertEquals(View.GONE, join.findViewById(R.id.cbSpherical).getVisibility());

		join = open(false);
		terms = shadowOf(join).getNextStartedActivityForResult();
		// Result 0 finishes the join screen, so declining the terms leaves no way to join.
		shadowOf(join).receiveResult(terms.intent, 0, null); // declined (Back)
		assertTrue(join.isFinishing());

		// commit writes at once, so the next open finds the flag and asks for no terms, which is
		// why no request is recorded below.
		prefs().edit().putBoolean("ChatTermsAccepted", true).commit();
		join = open(false);
		assertNull(shadowOf(join).getNextStartedActivityForResult());
		assertEquals(View.VISIBLE, join.findViewById(R.id.cbSpherical).getVisibility());
	}

	@Test
	public void privateJoinNeedsABoardNameAndJoinStoresSanitisedValues() {
		// Clears stored names and board ids so the button starts disabled, and keeps the terms
		// flag so no terms request interferes.
		prefs().edit().clear().putBoolean("ChatTermsAccepted", true).commit();
		JoinNetwork join = open(false);
		Button pvt = (Button) join.findViewById(R.id.btnJoinPvt);
		EditText board = (EditText) join.findViewById(R.id.txtBoardName);
		assertFalse(pvt.isEnabled());
		board.setText("a");
		assertTrue(pvt.isEnabled());
		board.setText("");
		assertFalse(pvt.isEnabled());
		pvt.performClick(); // no board name: nothing happens
		assertNull(shadowOf(join).getNextStartedActivity());

		((EditText) join.findViewById(R.id.txtPlayerName)).setText(" You ");
		// The expected value shows the cleaning: markup and punctuation dropped or turned into
		// hyphens, the newline turned into a space, and the result cut to 20 characters, so the
		// trailing 456789 is lost.
		board.setText("My<Board>:#1/2=3;&x\nyz0123456789");
		((CheckBox) join.findViewById(R.id.cbSpherical)).setChecked(true);
		pvt.performClick();
		assertTrue(GameSelection.joinPvt);
		// The spaces around " You " become underscores, giving "_You_".
		assertEquals("_You_", GameSelection.yourName);
		assertEquals("MyBoard-123-x yz0123", GameSelection.privateBoardId);
		assertTrue(GameSelection.useSphericalCoins);
		assertEquals("_You_", prefs().getString("yourName", null));
		assertEquals("MyBoard-123-x yz0123", prefs().getString("privateBoardId", null));
		assertEquals("com.classic.Pool.Carrom3DActivity",
				shadowOf(join).getNextStartedActivity().getComponent().getClassName());
		assertTrue(join.isFinishing());

		// the next visit shows the stored values, and private join is open at once
		join = open(false);
		// Stored values fill the fields at startup, and a stored board id alone enables private
		// join.
		assertEquals("_You_", ((EditText) join.findViewById(R.id.txtPlayerName)).getText().toString());
		assertTrue(join.findViewById(R.id.btnJoinPvt).isEnabled());
		((EditText) join.findViewById(R.id.txtPlayerName)).setText("ABCDEFGHIJKLMNOP");
		join.findViewById(R.id.btnJoinPub).performClick();
		assertFalse(GameSelection.joinPvt);
		// Public join also stores the name, cut here to its first 12 characters, and clears
		// joinPvt.
		assertEquals("ABCDEFGHIJKL", prefs().getString("yourName", null));
	}
}
