/*
 * Drives the settings menu and its four screens through their list rows and dialogs, checking the
 * static Settings fields each action changes, then checks the save and restore round trip through
 * shared preferences. Helpers open an activity, click a row by position, read a row's summary text
 * or check image, and pick or slide inside the latest AlertDialog. Because Settings holds statics
 * shared by every test, each test first sets the fields it will change, so the expected result
 * does not depend on test order. Rows are found by visible child index, which the tall screen
 * qualifier keeps valid for every row.
 */
package com.classic.Pool.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.classic.Pool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screens, driven as a user does: tap rows, toggle checks, move sliders, pick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp") // every row on screen
public class SettingsScreensTest {

	/**
	 * setup takes the activity through create, start and resume, so its list is laid out and its
	 * rows exist as children.
	 */
	static <T extends ListActivity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static View row(ListActivity a, int pos) {
		return a.getListView().getChildAt(pos);
	}

	/**
	 * Passes the row's own view, position and id, firing the list's item-click listener as a real
	 * tap would; a row that is not on screen gives a null child.
	 */
	static void tap(ListActivity a, int pos) {
		ListView lv = a.getListView();
		lv.performItemClick(row(a, pos), pos, pos);
	}

	static String text02(ListActivity a, int pos) {
		return ((TextView) row(a, pos).findViewById(R.id.rowText02)).getText().toString();
	}

	/** The check image a row shows. */
	static int check(ListActivity a, int pos) {
		// Compares by the resource id the drawable was created from, so callers check against
		// R.drawable.check or R.drawable.uncheck.
		ImageView img = (ImageView) row(a, pos).findViewById(R.id.rowCB);
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks an item of the single-choice dialog just opened, then closes it. */
	static void choose(int item) {
		AlertDialog d = dialog();
		// The click goes by item index, so no view is needed; idling the main looper afterwards
		// runs whatever the pick or the dismissal queued before the test reads the result.
		d.getListView().performItemClick(null, item, item);
		d.dismiss();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void menuRowsOpenTheFourScreens() {
		SettingsActivity menu = open(SettingsActivity.class);
		// The menu has exactly four rows, and row i starts the screen at the same index in
		// screens.
		assertEquals(4, menu.getListAdapter().getCount());
		String[] screens = { "PhysicsSettings", "GeneralSettings", "DisplaySettings", "GameServerSettings" };
		for (int i = 0; i < 4; i++) {
			tap(menu, i);
			assertEquals("com.classic.Pool.Settings." + screens[i],
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void checksToggleTheirValueAndImage() {
		Settings.hideOffBoardGamePieces = false;
		Settings.showZoomButton = true;
		Settings.settingsModified = false;
		DisplaySettings disp = open(DisplaySettings.class);
		assertEquals(9, disp.getListAdapter().getCount());
		assertEquals(R.drawable.uncheck, check(disp, 4));
		tap(disp, 4);
		assertTrue(Settings.hideOffBoardGamePieces);
		assertEquals(R.drawable.check, check(disp, 4));
		// Not every check marks the settings modified: this row leaves the flag false, while the
		// zoom-button row below sets it.
		assertFalse(Settings.settingsModified);
		tap(disp, 8);
		assertFalse(Settings.showZoomButton);
		assertEquals(R.drawable.uncheck, check(disp, 8));
		assertTrue(Settings.settingsModified);

		Settings.useVBOs = true;
		GeneralSettings gen = open(GeneralSettings.class);
		assertEquals(10, gen.getListAdapter().getCount());
		tap(gen, 7);
		assertFalse(Settings.useVBOs);
		assertEquals(R.drawable.uncheck, check(gen, 7));

		Settings.elasticShots = false;
		PhysicsSettings phys = open(PhysicsSettings.class);
		tap(phys, 1);
		assertTrue(Settings.elasticShots);
		assertEquals(R.drawable.check, check(phys, 1));

		Settings.pollOnlinePlayers = true;
		GameServerSettings gsvr = open(GameServerSettings.class);
		assertEquals("Look for players waiting online while you play", text02(gsvr, 0));
		tap(gsvr, 0);
		assertFalse(Settings.pollOnlinePlayers);
		assertEquals(R.drawable.uncheck, check(gsvr, 0));
	}

	@Test
	public void singleChoiceDialogsSetTheirEnum() {
		Settings.eScenery = Settings.Scenery.标准;
		GeneralSettings gen = open(GeneralSettings.class);
		tap(gen, 2);
		// Four scenery choices; index 3 is 办公室, whose row summary then reads Office.
		assertEquals(4, dialog().getListView().getCount());
		choose(3);
		assertEquals(Settings.Scenery.办公室, Settings.eScenery);
		assertEquals("Office", text02(gen, 2));

		Settings.eCollisionVector = Settings.CollisionVector.Long;
		PhysicsSettings phys = open(PhysicsSettings.class);
		tap(phys, 0);
		choose(1);
		assertEquals(Settings.CollisionVector.CueOnly, Settings.eCollisionVector);
		assertEquals("Cue only", text02(phys, 0));

		Settings.eOnlineChat = Settings.OnlineChat.禁用;
		GameServerSettings gsvr = open(GameServerSettings.class);
		tap(gsvr, 1);
		assertEquals(3, dialog().getListView().getCount());
		choose(2);
		assertEquals(Settings.OnlineChat.所有, Settings.eOnlineChat);
		assertEquals("Everyone", text02(gsvr, 1));
	}

	/** Moves the slider of the dialog just opened one key step right, then closes it. */
	static void slideRight(int step) {
		AlertDialog d = dialog();
		SeekBar sb = (SeekBar) d.findViewById(R.id.SeekBar01);
		// The key increment sets how far one DPAD_RIGHT press moves the progress, so step is in
		// slider units, not setting units.
		sb.setKeyProgressIncrement(step);
		sb.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		d.dismiss();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void slidersMoveTheirValueAndRestoreDefaultsPutsThemBack() {
		Settings.strikerFric = 0.08f;
		Settings.coinFric = Settings.crokFric = 0.12f;
		Settings.fieldOfView = 15.0f;
		PhysicsSettings phys = open(PhysicsSettings.class);
		tap(phys, 2); // striker friction: layout max 1000, 0..0.5; 0.08 is step 160
		assertEquals(1000, ((SeekBar) dialog().findViewById(R.id.SeekBar01)).getMax());
		slideRight(50);
		// Progress maps linearly at 0.0005 per unit: 160 + 50 = 210 gives 0.105, and the row
		// summary shows it with three decimals.
		assertEquals(0.105f, Settings.strikerFric, 1e-6f);
		assertEquals("0.105", text02(phys, 2));
		// A row built fresh with no convert view must also show the new value, not just the row
		// that was already on screen.
		View redrawn = phys.getListAdapter().getView(2, null, phys.getListView());
		assertEquals("0.105", ((TextView) redrawn.findViewById(R.id.rowText02)).getText().toString());
		tap(phys, 3);
		slideRight(50);
		// Same scale from 0.12: step 240 + 50 = 290 gives 0.145, and this one slider sets both
		// frictions.
		assertEquals(0.145f, Settings.coinFric, 1e-6f);
		assertEquals(0.145f, Settings.crokFric, 1e-6f);
		tap(phys, 10); // field of view: max 24 over 6..30 degrees
		assertEquals(24, ((SeekBar) dialog().findViewById(R.id.SeekBar01)).getMax());
		slideRight(1);
		// 15 degrees is 9 steps above the 6 degree minimum; one more step is 10, so 16 degrees.
		assertEquals(16.0f, Settings.fieldOfView, 1e-6f);

		Settings.restitution = 0.5f;
		Settings.touchSensitivity = 0.8f;
		// Row 12 asks before restoring defaults; the negative button must leave every value as it
		// was.
		tap(phys, 12);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // cancel keeps them
		ShadowLooper.idleMainLooper();
		assertEquals(0.5f, Settings.restitution, 0f);
		tap(phys, 12);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.DEF_strikerFric, Settings.strikerFric, 0f);
		assertEquals(Settings.DEF_coinFric, Settings.coinFric, 0f);
		assertEquals(Settings.DEF_crokFric, Settings.crokFric, 0f);
		assertEquals(Settings.DEF_restitution, Settings.restitution, 0f);
		assertEquals(Settings.DEF_fieldOfView, Settings.fieldOfView, 0f);
		assertEquals(1.0f, Settings.touchSensitivity, 0f);
		// Summaries are redrawn from the restored values: friction with three decimals, field of
		// view with one decimal and the 度 unit.
		assertEquals("0.080", text02(phys, 2));
		assertEquals("15.0 度", text02(phys, 10));
	}

	@Test
	public void saveThenRestoreRoundTrips() {
		Context ctx = RuntimeEnvironment.getApplication();
		Settings.useVBOs = false;
		Settings.eCollisionVector = Settings.CollisionVector.无;
		Settings.showShadows = false;
		Settings.hidePrompts = false;
		Settings.enableSounds = false;
		Settings.useGLES20 = false;
		Settings.pollOnlinePlayers = false;
		Settings.elasticShots = true;
		Settings.poolSlidingFric = 0.33f;
		Settings.touchSensitivity = 1.5f;
		Settings.eScenery = Settings.Scenery.花式;
		Settings.eMeshComplexity = Settings.MeshComplexity.低;
		Settings.eOnlineChat = Settings.OnlineChat.私人;
		Settings.curLightIdx = 3;
		Settings.eAPSkillLevel = Settings.APSkill.AP_ROOKIE;
		// Writes to the Carrom3DPreferences file that is read back below.
		Settings.SaveUserSettings(ctx);

		SharedPreferences p = ctx.getSharedPreferences("Carrom3DPreferences", 0);
		assertFalse(p.getBoolean("useVBOs2", true));
		// The collision-vector choice 无 is stored as 0 under the ShowTrajectory key, and useVBOs
		// under useVBOs2.
		assertEquals(0, p.getInt("ShowTrajectory", -1));

		// Every saved field is set to a different value, so each assertion below proves the
		// restore read it back.
		Settings.useVBOs = Settings.showShadows = Settings.hidePrompts = Settings.enableSounds = true;
		Settings.useGLES20 = Settings.pollOnlinePlayers = true;
		Settings.elasticShots = false;
		Settings.eCollisionVector = Settings.CollisionVector.Long;
		Settings.poolSlidingFric = Settings.touchSensitivity = 0.0f;
		Settings.eScenery = Settings.Scenery.标准;
		Settings.eMeshComplexity = Settings.MeshComplexity.高;
		Settings.eOnlineChat = Settings.OnlineChat.禁用;
		Settings.curLightIdx = 9;
		// the skill just picked for this game survives the game screen's restore
		Settings.eAPSkillLevel = Settings.APSkill.AP_FLAWLESS;
		Settings.RestoreUserSettings(ctx);

		assertFalse(Settings.useVBOs);
		assertEquals(Settings.CollisionVector.无, Settings.eCollisionVector);
		assertFalse(Settings.showShadows || Settings.hidePrompts || Settings.enableSounds);
		assertFalse(Settings.useGLES20 || Settings.pollOnlinePlayers);
		assertTrue(Settings.elasticShots);
		assertEquals(0.33f, Settings.poolSlidingFric, 0f);
		assertEquals(1.5f, Settings.touchSensitivity, 0f);
		assertEquals(Settings.Scenery.花式, Settings.eScenery);
		assertEquals(Settings.MeshComplexity.低, Settings.eMeshComplexity);
		assertEquals(Settings.OnlineChat.私人, Settings.eOnlineChat);
		assertEquals(3, Settings.curLightIdx);
		// Restoring the light index also reloads ambLight: its first component times 16,
		// truncated, must equal 0x555 >> 8, which is 5.
		assertEquals(0x555 >> 8, (int) (Settings.ambLight[0] * 16));
		assertEquals(Settings.APSkill.AP_FLAWLESS, Settings.eAPSkillLevel);
	}
}
