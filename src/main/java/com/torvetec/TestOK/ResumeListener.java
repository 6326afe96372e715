package com.torvetec.TestOK;

import com.valvolia.free.IFreeResultListener;

/**
 * Free coins found by the payment check on resume go to the demo screen's own handler.
 */
class ResumeListener implements IFreeResultListener {
	final TestActivity activity;

	ResumeListener(TestActivity activity) {
		this.activity = activity;
	}

	/**
	 * Passes the count on unchanged, zero included; the activity decides what to show.
	 */
	@Override
	public void onResult(int coins) {
		activity.onResult(coins);
	}
}
