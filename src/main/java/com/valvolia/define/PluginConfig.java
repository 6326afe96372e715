/*
 * Keeps app-wide settings in mutable static fields that start with compiled-in defaults, and
 * load(Context) overwrites many of them from the JSON asset "raw/conf". Other code reads the
 * fields directly or through the ad-index and interstitial-setting accessors, so the state is
 * shared process-wide with no locking. load must run before reading the fields it alone assigns:
 * FETCH_GAME_INFO_LOCAL_URL, RANK_URL, RANK_API_URL, MORE_URL and share stay null until it
 * succeeds. The fixed store URLs, schemes and package names are constants that load never touches.
 */
package com.valvolia.define;

import android.content.Context;
import android.os.Environment;

import com.valvolia.utils.PluginUtils;

import java.io.InputStream;

import org.json.JSONObject;

public final class PluginConfig {
	public static String FETCH_GAME_INFO_LOCAL_URL;
	public static String FETCH_GAME_ERROR_URL = "file:///android_asset/html/invalid.html";
	public static String GOOGLE_MARKET = "market://";
	public static String GOOGLE_MARKET_HTTPS = "https://play.google.com/store/apps/";
	public static String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";
	/**
	 * 30 * 1000 = 30000; load() replaces it with the required "timeout" key, which has no
	 * fallback.
	 */
	public static int LOAD_TIME_OUT = 30 * 1000;
	public static String INACTIVE = "http://sdkhost.example/mobile/inactive.php";

	public static final String GOOGLE_URL = "https://play.google.com/store/apps/details?id=";
	public static final String GOOGLE_SCHEME = "market://details?id=";
	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

	public static final String AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?s=";
	public static final String AMAZON_SCHEME = "amzn://aps/android?p=";
	public static final String AMAZON_PACKAGE_NAME = "com.amazon.venezia";

	public static String RANK_URL;
	public static String RANK_API_URL;
	public static String MORE_URL;

	public static boolean HAS_RANK = false;

	public static final byte HL_AD_BANNER_INDEX = 0;
	public static final byte HL_AD_INTERSTITIAL_INDEX = 1;
	public static final byte HL_AD_FREECOIN_INDEX = 2;
	public static final byte HL_AD_VIDEO_INDEX = 3;

	public static int CONF_APPID = 0;
	public static String CONF_PLATFORM = "android";
	public static String CONF_PUSH_URL = "http://www.sdkhost.example/mobile/version.php";
	public static int CONF_PUSH_VERSION = 1;

	/**
	 * Four slots addressed by the HL_AD_*_INDEX constants 0 to 3; each starts at 0 and load() does
	 * not fill it, so the getters below return 0 until something writes the array.
	 */
	public static int[] CONF_ADINFO = new int[4];

	public static int getBannerAdIndex() {
		return CONF_ADINFO[HL_AD_BANNER_INDEX];
	}

	public static int getInterstitialAdIndex() {
		return CONF_ADINFO[HL_AD_INTERSTITIAL_INDEX];
	}

	public static int getFreeCoinAdIndex() {
		return CONF_ADINFO[HL_AD_FREECOIN_INDEX];
	}

	public static int getVideoAdIndex() {
		return CONF_ADINFO[HL_AD_VIDEO_INDEX];
	}

	public static String INTERSTITIALAD_URL = "http://www.sdkhost.example/mobile/hiads.php";

	public final static byte HL_INT_AD_RANDOM = 0;
	public final static byte HL_INT_AD_TORVETEC = 1;
	public final static byte HL_INT_AD_ADMOB = 2;
	public final static byte HL_INT_AD_CHARTBOOST = 3;
	public final static byte HL_INT_AD_PLAYHAVEN = 4;

	// Interstitial mode by position (HL_INT_AD_*; 0 or less turns the position off), house ads
	// (TORVETEC) until a position is switched to the ad network.
	public enum SETTING_IDX {
		START_AD, CUSTOM_AD, PAUSE_AD, PASSLEVEL_AD
	}

	public static final class INTERSTITIAL_MODE {
		public static final int ADMOB = HL_INT_AD_ADMOB;
	}

	/**
	 * One mode per SETTING_IDX constant, matched by ordinal, so the enum order must match this
	 * array; adding a constant without a slot makes getSetting and setSetting throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] SETTINGS = { HL_INT_AD_TORVETEC, HL_INT_AD_TORVETEC, HL_INT_AD_TORVETEC, HL_INT_AD_TORVETEC };

	public static int getSetting(SETTING_IDX idx) {
		return SETTINGS[idx.ordinal()];
	}

	public static void setSetting(SETTING_IDX idx, int mode) {
		SETTINGS[idx.ordinal()] = mode;
	}

	public static boolean SHOW_MORE_IN_VEBVIEW = true;
	public static boolean HAS_TORVETEC_INTERSTITIAL_AD = true;
	public static boolean HAS_PUSH_INFO = false;
	public static boolean HAS_START_AD = false;
	public static boolean HAS_EXIT_AD = false;
	public static boolean HAS_PAUSE_AD = false;
	public static boolean HAS_BANNER_AD = false;
	public static boolean HAS_GOOGLE_SERVICE = false;
	public static byte BANNER_INIT_POS = 0;
	public static boolean HAS_FREECOIN = false;
	public static boolean HAS_PAYMENT = false;
	
	public static int PUSH_SLEEP_TIME = 86400; // 24hours

	/**
	 * Null until load() runs; load then sets an empty JSONObject when the "share" key is absent.
	 */
	public static JSONObject share;

	public static void load(Context context) {
		try {
			// The whole asset is read into one buffer and parsed as a single JSON object.
			InputStream x = context.getAssets().open("raw/conf");

			byte[] buffer = new byte[x.available()];
			x.read(buffer);
			String s = new String(buffer);
			JSONObject o = new JSONObject(s);
			// "error_url", "timeout" and "platform" are read without a has() check, so a missing
			// key throws JSONException; the catch then skips every later assignment, which keep
			// their previous values.
			FETCH_GAME_ERROR_URL = (String) o.getString("error_url");
			GOOGLE_MARKET = o.has("market") ? o.getString("market") : GOOGLE_MARKET;
			GOOGLE_MARKET_HTTPS = o.has("mk_http") ? o.getString("mk_http") : GOOGLE_MARKET_HTTPS;
			GOOGLE_PLAY_STORE_PACKAGE = o.has("ps_pkg_name") ? o.getString("ps_pkg_name") : GOOGLE_PLAY_STORE_PACKAGE;
			LOAD_TIME_OUT = o.getInt("timeout");
			CONF_PLATFORM = o.getString("platform");
			INTERSTITIALAD_URL = o.has("hiad_url") ? o.getString("hiad_url") : INTERSTITIALAD_URL;
			// Integer flags become booleans by testing for non-zero, e.g. "has_hiad": 0 gives
			// false and 2 gives true; absent keys leave the current value.
			HAS_TORVETEC_INTERSTITIAL_AD = o.has("has_hiad") ? (o.getInt("has_hiad") != 0) : HAS_TORVETEC_INTERSTITIAL_AD;

			HAS_PUSH_INFO = o.has("has_hp") ? (o.getInt("has_hp") != 0) : HAS_PUSH_INFO;
			HAS_START_AD = o.has("start") ? (o.getInt("start") != 0) : HAS_START_AD;
			HAS_EXIT_AD = o.has("exit") ? (o.getInt("exit") != 0) : HAS_EXIT_AD;
			HAS_PAUSE_AD = o.has("pause") ? (o.getInt("pause") != 0) : HAS_PAUSE_AD;
			// The int is narrowed to a byte before the sign test: "banner": 2 turns the banner on,
			// 0 turns it off, and 200 wraps to -56 and also turns it off.
			if (o.has("banner")) {
				BANNER_INIT_POS = (byte) o.getInt("banner");
				HAS_BANNER_AD = BANNER_INIT_POS > 0;
			}
			HAS_GOOGLE_SERVICE = o.has("has_gs") ? o.getInt("has_gs") != 0 : HAS_GOOGLE_SERVICE;

			CONF_PUSH_URL = o.has("hp_url") ? o.getString("hp_url") : CONF_PUSH_URL;
			CONF_PLATFORM = o.has("platform") ? o.getString("platform") : CONF_PLATFORM;
			CONF_APPID = o.has("appid") ? o.getInt("appid") : CONF_APPID;
			INACTIVE = o.has("inactive") ? o.getString("inactive") : INACTIVE;

			HAS_RANK = o.has("has_rank") ? o.getInt("has_rank") != 0 : HAS_RANK;
			// Unlike the flags, absent URL keys reset these to "" rather than keeping the previous
			// value.
			RANK_URL = o.has("rank_url") ? o.getString("rank_url") : "";
			RANK_API_URL = o.has("rank_api_url") ? o.getString("rank_api_url") : "";

			MORE_URL = o.has("moreurl") ? o.getString("moreurl") : "";
			SHOW_MORE_IN_VEBVIEW = o.has("more_in") ? (o.getInt("more_in") != 0) : SHOW_MORE_IN_VEBVIEW;

			share = o.has("share") ? o.getJSONObject("share") : new JSONObject();
			HAS_FREECOIN = o.has("freecoin") ? o.getInt("freecoin") != 0 : HAS_FREECOIN;
			HAS_PAYMENT = o.has("payment") ? o.getInt("payment") != 0 : HAS_PAYMENT;
			CONF_PUSH_VERSION = o.has("version") ? o.getInt("version") : CONF_PUSH_VERSION;
			PUSH_SLEEP_TIME = o.has("sleep") ? o.getInt("sleep") : PUSH_SLEEP_TIME;

			FETCH_GAME_INFO_LOCAL_URL = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/.more/" + PluginConfig.CONF_PLATFORM + "/"
					+ PluginUtils.lang(context) + "/index.html";
		} catch (Exception e) {
			// Any failure (missing asset, bad JSON, missing required key) is only printed; fields
			// assigned before it keep their new values.
			e.printStackTrace();
		}
	}
}
