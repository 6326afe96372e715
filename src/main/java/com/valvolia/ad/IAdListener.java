/*
 * Callbacks an ad reports to; TorvetecFullScreenAd calls onAdShow and onAdHide with no arguments.
 */
package com.valvolia.ad;

public interface IAdListener {
	void onAdShow(Object... args);

	void onAdHide(Object... args);

	void onAdFailed(Object... args);

	void onAdClick(Object... args);
}
