// Stand-in for the ad network (AdMob: interstitials, banners, free-coin offers) behind
// InterstitialAd, BannerAd and FreeCoinTask: there is no network here, so each ad asked for shows
// nothing and is reported to its listener as failed. `requests` keeps what was asked, oldest first.
package com.valvolia.ad;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdNetwork {
	public static final List<String> requests = new ArrayList<String>();

	public static void show(Context context, String ad, IAdListener listener) {
		requests.add(ad);
		Log.i("AdNetwork", ad + ": no ad network, nothing shown");
		if (listener != null)
			listener.onAdFailed(ad);
	}

	public static void hide(Context context, String ad) {
		requests.add(ad + " hidden");
	}
}
