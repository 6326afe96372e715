package com.valvolia.ad;

/**
 * The ad network's banner (AdNetwork); the argument is its position.
 */
public class BannerAd extends AbsAndroidAd {

	@Override
	public void show(boolean state, IAdListener _listener, Object... args) {
		// With no position argument the request is "banner " with a trailing space; hiding takes
		// no listener.
		if (state)
			AdNetwork.show(context, "banner " + (args.length > 0 ? args[0] : ""),
					_listener != null ? _listener : listener);
		else
			AdNetwork.hide(context, "banner");
	}
}
