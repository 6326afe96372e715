package com.valvolia;

import android.app.Activity;

import com.valvolia.define.PluginConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the facade's calls by name: "cachedGameList" (this game's entry, by app id, with the
 * share texts of asset raw/conf) and "getUid" (the player's unique id).
 */
public final class ReflectInvoker {

	static Activity context;

	public static void init(Activity ctx) {
		context = ctx;
	}

	/**
	 * Unknown method names return null; ctx, types and args are not read.
	 */
	public static Object invoke(Object ctx, String method, Class[] types, Object[] args) {
		if ("cachedGameList".equals(method)) {
			// With no share texts the answer is an empty object, never null.
			JSONObject list = new JSONObject();
			try {
				if (PluginConfig.share != null)
					list.put(String.valueOf(PluginConfig.CONF_APPID), PluginConfig.share);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		if ("getUid".equals(method)) {
			return PluginManager.getUniqueIdentifier();
		}
		return null;
	}
}
