package com.valvolia.ad;

/**
 * The ad network's interstitial (AdNetwork); the house one is TorvetecInterstitialAd.
 */
public class InterstitialAd extends AbsAndroidAd {

	@Override
	public void show(boolean state, IAdListener _listener, Object... args) {
		// Only showing acts; show(false) neither hides anything nor reports to a listener.
		if (state)
			AdNetwork.show(context, "interstitial " + (args.length > 0 ? args[0] : ""),
					_listener != null ? _listener : listener);
	}

	// The network keeps no ad loaded between requests: nothing to start, pause or free.
	public void start() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
