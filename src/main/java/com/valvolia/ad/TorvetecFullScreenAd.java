package com.valvolia.ad;

import android.app.Activity;
import android.os.Bundle;

/**
 * The house full-screen ad (TorvetecInterstitialAd.showFullAd starts it): up for the extra "time"
 * in milliseconds, then gone; it tells the static listener when it shows and hides.
 */
public class TorvetecFullScreenAd extends Activity {
	public static IAdListener listener;
	/**
	 * Static, so isShow() covers any live instance: set in onCreate, cleared in onDestroy.
	 */
	private static boolean shown;

	public static boolean isShow() {
		return shown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shown = true;
		if (listener != null) listener.onAdShow();
		// Without the "time" extra the ad stays 3600 ms (3.6 s); finishing leads to onDestroy and
		// onAdHide.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, getIntent().getIntExtra("time", 3600));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shown = false;
		if (listener != null) listener.onAdHide();
	}
}
