// Stand-in for the config of the private com.androidads SDK: the app's push id, the report URL and
// the install age before pushes start, read from PushManager's local config.json.
package com.androidads;

import android.content.Context;

import org.json.JSONObject;

public class AdsConfig {
	public static int appId;
	public static String statUrl = "";
	public static int minInstallSeconds = 24 * 60 * 60;

	public static void init(Context context) {
		PushManager.init(context);
		JSONObject config = PushManager.getConfig();
		appId = config.optInt("appid", 0);
		statUrl = config.optString("stat_url", "");
		minInstallSeconds = config.optInt("min_install_seconds", 24 * 60 * 60);
	}
}
