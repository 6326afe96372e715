package com.valvolia.ad;

import com.valvolia.free.IFreeResultListener;

public interface IAd {

	// Where in the game an ad shows; getPos() is the byte showAd takes (0 start, 1 pause, 2 exit,
	// 3 custom/gift, 4 level passed).
	enum AD_POS {
		/**
		 * Declaration order is the byte value: reordering or inserting constants changes getPos().
		 */
		GAME_START, GAME_PAUSE, GAME_EXIT, GAME_CUSTOM, GAME_PASSLEVEL;

		public int getPos() {
			return ordinal();
		}
	}

	// Kind of ad; getType() is the byte showAd takes (1 banner, 2 interstitial).
	enum AD_MODE {
		/**
		 * Offset by one: BANNER is 1, INTERSTITIAL 2; reordering changes both.
		 */
		BANNER, INTERSTITIAL;

		public byte getType() {
			return (byte) (ordinal() + 1);
		}
	}

	String getProperty(String key);

	void onPause();

	void onResume(IFreeResultListener listener);

	void showAd(boolean isShow, byte adType, byte dir);

	void showFreeCoin();
}
