/*
 * Hosts a demo screen where each button triggers one call on the shared TorvetecFacade singleton,
 * and passes the activity lifecycle (start, resume, pause, destroy) on to that facade. onCreate
 * must run first: it fetches the facade, initializes it with this activity and registers the
 * activity as the click listener for every button. onClick then dispatches on the view id.
 * Payment, achievement and manual resume results come back through separate listener objects built
 * with this activity, while free-coin counts arrive in onResult.
 */
package com.torvetec.TestOK;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.classic.Pool.R;
import com.valvolia.TorvetecFacade;
import com.valvolia.free.IFreeResultListener;
import com.valvolia.utils.CommonUtil2;

import java.util.Random;

/**
 * Demo screen that wires each button to one TorvetecFacade feature, and receives free-coin results
 * through onResult.
 */
public class TestActivity extends Activity implements View.OnClickListener,
		IFreeResultListener {

	/**
	 * Assigned in onCreate and used by every other callback, so none of them may run before
	 * onCreate.
	 */
	private TorvetecFacade facade;

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id with no case falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.notebook:
			facade.showAd(true,(byte) 2,(byte) 0);
			break;
		case R.id.box:
			facade.showAd(true,(byte) 1,(byte) 8);
			break;
		case R.id.ipad:
			facade.showAd(false, (byte) 1,(byte) 8);
			break;
		case R.id.haltad:
			facade.showTorvetecContinueAds();
			break;
		case R.id.exitad:
			facade.showTorvetecExitAds();
			break;
		case R.id.langcode:
			CommonUtil2.showMessage(facade.getLangCode(), true);
			break;
		case R.id.countrycode:
			CommonUtil2.showMessage(facade.getCountryCode(), true);
			break;
		case R.id.uniqueid:
			CommonUtil2.showMessage(facade.getUniqueIdentifier(), true);
			break;
		case R.id.bill:
			// The payment callback is installed on every click before doBilling, so a listener is
			// registered before billing starts.
			facade.setPaymentCallback(new PaymentListener(this));
			int paycode = 0;
			facade.doBilling(paycode);
			break;
		case R.id.singout:
			facade.signOut();
			facade.signIn();
			break;
		case R.id.platform_leaderboards:
			facade.showAllLeaderBoards();
			break;
		case R.id.platform_achievements:
			facade.showAchievements();
			break;
		case R.id.platform_submit_score:
			// nextLong spans the whole long range, so the submitted score can be negative; the
			// same value is then echoed in the message.
			long score = new Random().nextLong();
			facade.submitScore("YOUR_LEADERBOARD_ID", score);
			CommonUtil2.showMessage("Submit score : " + score, true);
			break;
		case R.id.platform_load_achievements:
			facade.loadAchievements(new AchievementsListener(this));
			break;
		case R.id.platform_unlock_achievement:
			facade.unlockAchievement("YOUR_ACHIEVEMENT_ID");
			break;
		case R.id.platform_reveal_achievement:
			facade.revealAchievement("YOUR_ACHIEVEMENT_ID");
			break;
		case R.id.platform_increment_achievement:
			facade.incrementAchievement("YOUR_ACHIEVEMENT_ID", 1);
			break;
		case R.id.more_game:
			facade.showMoreGame();
			break;
		case R.id.free_coin:
			facade.showFreeCoin();
			break;
		case R.id.check_payment:
			// Passes a dedicated ResumeListener, unlike the lifecycle onResume below, which passes
			// this activity.
			facade.onResume(new ResumeListener(this));
			break;
		case R.id.musicshare:
			facade.share(false);
			break;
		case R.id.photoshare:
			facade.share(true);
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torvetec_progress);
		// The facade must be fetched and initialized before any click listener is attached, since
		// every click calls into it.
		facade = TorvetecFacade.Instance();
		facade.init(this);
		System.out.println(R.string.MB_OK);

		// Each id registered here needs a matching case in onClick; without one its clicks fall to
		// the default branch.
		findViewById(R.id.notebook).setOnClickListener(this);
		findViewById(R.id.box).setOnClickListener(this);
		findViewById(R.id.ipad).setOnClickListener(this);
		findViewById(R.id.haltad).setOnClickListener(this);
		findViewById(R.id.exitad).setOnClickListener(this);
		findViewById(R.id.langcode).setOnClickListener(this);
		findViewById(R.id.countrycode).setOnClickListener(this);
		findViewById(R.id.uniqueid).setOnClickListener(this);
		findViewById(R.id.bill).setOnClickListener(this);
		findViewById(R.id.singout).setOnClickListener(this);
		findViewById(R.id.platform_leaderboards).setOnClickListener(this);
		findViewById(R.id.platform_achievements).setOnClickListener(this);
		findViewById(R.id.platform_submit_score).setOnClickListener(this);
		findViewById(R.id.platform_load_achievements).setOnClickListener(this);
		findViewById(R.id.platform_unlock_achievement).setOnClickListener(this);
		findViewById(R.id.platform_reveal_achievement).setOnClickListener(this);
		findViewById(R.id.platform_increment_achievement).setOnClickListener(this);
		findViewById(R.id.more_game).setOnClickListener(this);
		findViewById(R.id.free_coin).setOnClickListener(this);
		findViewById(R.id.check_payment).setOnClickListener(this);
		findViewById(R.id.musicshare).setOnClickListener(this);
		findViewById(R.id.photoshare).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gamestart, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so the facade is torn down last.
		facade.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Back ends the whole process through System.exit, so the normal finish path and onDestroy
		// do not run; every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			r = true;
			System.exit(0);
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	@Override
	protected void onPause() {
		super.onPause();
		facade.onPause();
	}

	@Override
	public void onResult(int coins) {
		// Zero or negative counts are ignored; a count of 5 shows "Get Free Coins : 5".
		if (coins > 0) {
			CommonUtil2.showMessage("Get Free Coins : " + coins, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes this activity, the same object that implements onResult.
		facade.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		facade.onStart();
	}

	@Override
	protected void onStop() {
		// Unlike onStart, nothing is passed on to the facade here.
		super.onStop();
	}
}
