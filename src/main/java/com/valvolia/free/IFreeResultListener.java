package com.valvolia.free;

/**
 * Told the free coins a player has earned.
 */
public interface IFreeResultListener {
	/**
	 * coins is the amount earned; ResumeListener passes it to TestActivity.onResult.
	 */
	void onResult(int coins);
}
