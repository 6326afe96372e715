/*
 * Static helpers that report network connectivity and build a JSON description of the app and
 * device, reading system services and shared preferences through the given Context.
 */
package com.hh.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.androidads.AdsConfig;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceState {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isMobileConnected(Context context) {
		// Checks only the mobile network type, so Wi-Fi alone leaves this false.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	public static JSONObject getDeviceInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			// "create" comes from the private "_service" preferences and is 0 when it was never
			// stored.
			info.put("pkg", context.getPackageName()).put("appid", AdsConfig.appId).put("model", Build.MODEL).put("brand", Build.BRAND)
					.put("os", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT).put("lang", Locale.getDefault().getLanguage())
					.put("country", Locale.getDefault().getCountry())
					.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
					.put("create", context.getSharedPreferences("_service", Context.MODE_PRIVATE).getInt("create", 0));
		} catch (JSONException e) {
			// A failed put leaves the object holding only the fields added before it.
			e.printStackTrace();
		}
		return info;
	}
}
