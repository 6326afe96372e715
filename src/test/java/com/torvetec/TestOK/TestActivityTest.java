/*
 * Runs the demo activity of the ad, billing and game-service facade under Robolectric, one fresh
 * activity per test built by start() from an explicit component intent. Each test clicks buttons
 * and checks what the click left behind: the latest toast, the last entry of AdNetwork.requests,
 * the latest alert dialog's title, or the next started activity. The helpers read only the most
 * recent record, so each assertion has to follow the click it checks before another click
 * overwrites it.
 */
package com.torvetec.TestOK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.classic.Pool.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.valvolia.TorvetecFacade;
import com.valvolia.ad.AdNetwork;
import com.valvolia.define.PluginConfig;
import com.valvolia.more.MoreGameWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Each button group of the SDK demo screen, started as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	/**
	 * Set again by every start(); only the ads test uses it, to drive the activity through its
	 * lifecycle to destroy.
	 */
	private ActivityController<TestActivity> controller;

	private TestActivity start() {
		// The explicit package and class name give the activity an intent with a component, as a
		// launch from the manifest would.
		Intent intent = new Intent().setClassName("com.classic.Pool", "com.torvetec.TestOK.TestActivity");
		controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
		return controller.get();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String lastAd() {
		// The list is expected to be non-empty: with no recorded request the index is -1 and get
		// throws.
		return AdNetwork.requests.get(AdNetwork.requests.size() - 1);
	}

	private static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void adsGoToHouseAdThenAdNetworkAndDialogs() {
		TestActivity a = start();
		a.findViewById(R.id.notebook).performClick();
		// no house-ad dialog here: the position switches to the ad network, which shows nothing
		assertFalse(EasyTracker.getTracker().events.contains("GAME_START/TORVETEC_SHOW/null/0"));
		// After the first notebook click the custom-ad setting must have become the ad network
		// mode, which is why no house-ad event was tracked and a second click repeats the same
		// interstitial request.
		assertEquals(PluginConfig.INTERSTITIAL_MODE.ADMOB, PluginConfig.getSetting(PluginConfig.SETTING_IDX.CUSTOM_AD));
		assertEquals("interstitial GAME_CUSTOM", lastAd());
		a.findViewById(R.id.notebook).performClick();
		assertEquals("interstitial GAME_CUSTOM", lastAd());
		a.findViewById(R.id.box).performClick();
		assertEquals("banner 8", lastAd());
		a.findViewById(R.id.ipad).performClick();
		assertEquals("banner hidden", lastAd());
		a.findViewById(R.id.haltad).performClick();
		assertEquals("CONTINUE ADS", title());
		a.findViewById(R.id.exitad).performClick();
		assertEquals("EXIT", title());

		RoboMenu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.gamestart));
		// Ending the lifecycle after the ad buttons have run exercises the activity's teardown
		// while its ad flags are still set.
		controller.pause().stop().destroy(); // facade.destroy() with the ad flags on
	}

	@Test
	public void codesAndIdAreShown() {
		TestActivity a = start();
		a.findViewById(R.id.langcode).performClick();
		assertEquals(Locale.getDefault().getLanguage(), toast());
		a.findViewById(R.id.countrycode).performClick();
		assertEquals(Locale.getDefault().getCountry(), toast());
		a.findViewById(R.id.uniqueid).performClick();
		assertEquals("hualetest", toast());
	}

	@Test
	public void billingIsAnsweredUnpaid() {
		TestActivity a = start();
		a.findViewById(R.id.bill).performClick();
		assertEquals("Payment cancelled : 0", toast());
		assertFalse(TorvetecFacade.Instance().isBillingPurchased(0));
		// The toast count is compared before and after, because the latest toast text alone could
		// not show that the payment check posted nothing.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(R.id.check_payment).performClick();
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void gameServiceButtons() {
		TestActivity a = start();
		a.findViewById(R.id.singout).performClick();
		assertTrue(ShadowToast.showedToast("SignOut Google account"));
		assertEquals("SignIn Google account", toast());
		a.findViewById(R.id.platform_leaderboards).performClick();
		assertEquals("Show Google All LeaderBoards", toast());
		a.findViewById(R.id.platform_unlock_achievement).performClick();
		assertEquals("Unlock Google LeaderBoards : YOUR_ACHIEVEMENT_ID", toast());
		for (int id : new int[] { R.id.platform_achievements, R.id.platform_load_achievements,
				R.id.platform_reveal_achievement, R.id.platform_increment_achievement })
			a.findViewById(id).performClick();
		a.findViewById(R.id.platform_submit_score).performClick();
		// The score is cut from the demo's own toast by dropping its fixed prefix; showedToast
		// searches every toast shown, so it finds the earlier game-service toast carrying the same
		// number.
		String score = toast().substring("Submit score : ".length());
		assertTrue(ShadowToast.showedToast("Submit Google Score : " + score));
	}

	@Test
	public void moreGamesOpensTheBuiltUrl() {
		TestActivity a = start();
		a.findViewById(R.id.more_game).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreGameWeb.class.getName(), more.getComponent().getClassName());
		String url = "http://sdkhost.example/mobile/more.php?lang=" + Locale.getDefault().getLanguage()
				+ "&uid=hualetest&country=" + Locale.getDefault().getCountry() + "&platform=android";
		assertEquals(url, more.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(url, loaded(more));
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the web screen is expected to load the bundled invalid.html asset
		// instead of the built URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("file:///android_asset/html/invalid.html", loaded(more));
	}

	private static String loaded(Intent intent) {
		Activity web = Robolectric.buildActivity(MoreGameWeb.class, intent).setup().get();
		ViewGroup content = web.findViewById(android.R.id.content);
		// The WebView is taken as the first child of the content view; the shadow reports the last
		// URL it was asked to load, not whether loading succeeded.
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void freeCoinAndShares() {
		TestActivity a = start();
		a.findViewById(R.id.free_coin).performClick();
		assertEquals("freecoin", lastAd());
		a.findViewById(R.id.musicshare).performClick();
		// Both share buttons start a chooser, so the real ACTION_SEND intent is unwrapped from the
		// started intent's EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Pool Break", send.getStringExtra(Intent.EXTRA_SUBJECT));
		a.findViewById(R.id.photoshare).performClick();
		send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The photo share differs from the text share by its JPEG type and by carrying a stream
		// extra, which is checked only for presence.
		assertEquals("image/jpeg", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
