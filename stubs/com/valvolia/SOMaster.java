// Stand-in for the SDK's native part (the .so its name points to), which builds the house-ad
// dialogs from the ads the ad server sends. Neither is in this program: every call answers null,
// which its callers take as "no dialog" (TorvetecInterstitialAd then turns to the ad network).
package com.valvolia;

import android.content.Context;

public final class SOMaster {
	public static Object execute(Context context, String method, Class[] types, Object[] args) {
		return null;
	}
}
