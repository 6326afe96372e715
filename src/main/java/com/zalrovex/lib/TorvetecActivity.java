/*
 * Base libGDX Android activity for games. launchGame builds the root layout, the libGDX view and a
 * LaunchController. It then fills FeatureFlags.storage and helper and initialises TorvetecFacade.
 * Lifecycle callbacks forward to the facade, and many of them are gated by FeatureFlags.isEnabled
 * bits. The static current and rootLayout fields are set in launchGame and shared process-wide.
 * delegate receives game-start and background calls. dispatchMessage handles toast,
 * progress-dialog, SMS and email messages by what code and returns false for any other code.
 */
package com.zalrovex.lib;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalrovex.lib.data.StorageProvider;
import com.zalrovex.lib.game.GameBridge;
import com.zalrovex.lib.util.Messaging;
import com.zalrovex.lib.util.SdkSwitches;
import com.zalrovex.lib.util.ShakeSensor;
import com.valvolia.TorvetecFacade;
import com.valvolia.fee.IPaymentResult;
import com.valvolia.free.IFreeResultListener;

public abstract class TorvetecActivity extends AndroidApplication implements ActivityCallback, IPaymentResult, IFreeResultListener {

	/**
	 * Points to the most recent activity that ran launchGame and holds it until another launch
	 * replaces it.
	 */
	public static TorvetecActivity current;

	public static RelativeLayout rootLayout;

	public ActivityState state = new ActivityState();

	/**
	 * Set from launchGame's listener argument, so it stays null until launchGame has run.
	 */
	protected ActivityCallback delegate;

	/**
	 * Non-null only while a dialog opened by message 8 is showing; message 9 dismisses it and
	 * clears the field.
	 */
	private ProgressDialog progressDialog;

	public static void showInterstitialAd(byte style) {
		if (FeatureFlags.isEnabled(2)) {
			TorvetecFacade.Instance().showAd(true, (byte) 1, style);
		}
	}

	public static void showMoreGame2() {
		// If flag 32 is on and moreGame returns true, nothing else happens; in every other case
		// flag 256 decides whether showMoreGame runs.
		if (FeatureFlags.isEnabled(32) && TorvetecFacade.Instance().moreGame()) {

		} else if (FeatureFlags.isEnabled(256)) {
			TorvetecFacade.Instance().showMoreGame();
		}
	}

	@Override
	public final void onStartGame() {
		delegate.onStartGame();
		if (FeatureFlags.isEnabled(1024)) {
			ShakeSensor.register(this);
		}
	}

	protected final boolean dispatchMessage(Message msg) {
		switch (msg.what) {
		case 6:
			Toast.makeText(this, (CharSequence) msg.obj, msg.arg1).show();
			break;
		case 8:
			// A show request that arrives while a dialog is already up is ignored, so at most one
			// dialog exists.
			if (progressDialog == null) {
				String[] obj = (String[]) msg.obj;
				// obj[0] is the title and obj[1] the message. With fewer than two entries, an
				// empty dialog shows a bare ProgressBar instead.
				if (obj.length > 1) {
					progressDialog = ProgressDialog.show(this, obj[0], obj[1]);
				} else {
					progressDialog = ProgressDialog.show(this, "", "");
					progressDialog.setContentView(new ProgressBar(this));
				}
				progressDialog.setCancelable(false);
			}
			break;
		case 9:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			break;
		case 1:
			Messaging.sendSms(msg.getData());
			break;
		case 10:
			Messaging.sendEmail();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public final void onBackgroundDelegate() {
		// Skipped when the delegate is this activity, because calling it would re-enter this same
		// method endlessly.
		if (delegate != this)
			delegate.onBackgroundDelegate();
	}

	@Override
	public final void showRewardAd() {
		if (FeatureFlags.isEnabled(16)) {
			TorvetecFacade.Instance().showAd(true, (byte) 2, (byte) 0);
		}
	}

	@Override
	public final void onExit() {
		// The facade's exit ads show unless flag 32 is on and onQuit reports the quit as handled.
		if (!FeatureFlags.isEnabled(32) || !TorvetecFacade.Instance().onQuit()) {
			TorvetecFacade.Instance().showTorvetecExitAds();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The default handling runs unless flag 32 is on and the facade consumes the result.
		if (!FeatureFlags.isEnabled(32) || !TorvetecFacade.Instance().onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		GameBridge.onBackPressed();
	}

	@Override
	public void onDestroy() {
		TorvetecFacade.Instance().destroy();
		if (FeatureFlags.isEnabled(32)) {
			TorvetecFacade.Instance().onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.zalrovex.lib.util.PauseHelper.onPause();
		if (FeatureFlags.isEnabled(64)) {
			FeatureFlags.onPause();
		}
		if (FeatureFlags.isEnabled(32)) {
			TorvetecFacade.Instance().onPause();
		}
		// Runs regardless of flags, so with flag 32 on the facade's onPause is called twice.
		TorvetecFacade.Instance().onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (FeatureFlags.isEnabled(30)) {
			TorvetecFacade.Instance().resume();
		}
		if (FeatureFlags.isEnabled(32)) {
			TorvetecFacade.Instance().onResume(this);
		}
		// As in onPause, flag 32 leads to two onResume calls on the facade.
		TorvetecFacade.Instance().onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (FeatureFlags.isEnabled(30)) {
			TorvetecFacade.Instance().start();
		}
		if (FeatureFlags.isEnabled(32)) {
			TorvetecFacade.Instance().onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (FeatureFlags.isEnabled(30)) {
			TorvetecFacade.Instance().stop();
		}
		if (FeatureFlags.isEnabled(32)) {
			TorvetecFacade.Instance().onStop();
		}
	}

	@Override
	public void onStartComplete(boolean bRefresh) {
		// Both switches take the same bRefresh value before the bridge is told that start has
		// completed.
		SdkSwitches.setStarted(bRefresh);
		SdkSwitches.setRefreshed(bRefresh);
		GameBridge.get().onStartComplete();
	}

	public final void launchGame(Class context, Class storage, ActivityCallback listener, boolean... portrait) {
		final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Portrait is used only when the first varargs value is true; omitting the argument gives
		// false.
		config.a = portrait.length > 0 && portrait[0];
		// AndroidApplication.onCreate runs here with a null bundle, so no saved state reaches it.
		super.onCreate(null);
		current = this;
		rootLayout = new RelativeLayout(this);
		delegate = listener;
		LaunchController app = new LaunchController(context, this);
		// The view must be created from app before app.start runs below.
		rootLayout.addView(initializeForView(app, config));
		// If the storage class cannot be instantiated, the error is only printed, neither
		// FeatureFlags field is assigned, and the launch carries on.
		try {
			FeatureFlags.storage = (StorageProvider) storage.newInstance();
			FeatureFlags.helper = new ActivityHelper(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		app.start();
		setContentView(rootLayout);
		TorvetecFacade.Instance().init(this);
		if (FeatureFlags.isEnabled(32)) {
			TorvetecFacade.Instance().setPaymentCallback(this);
			// When the payment type is 2, both switches are reset to false right after init.
			if (TorvetecFacade.Instance().getPaymentType() == 2) {
				SdkSwitches.setStarted(false);
				SdkSwitches.setRefreshed(false);
			}
		}
	}
}
