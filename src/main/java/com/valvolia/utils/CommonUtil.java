package com.valvolia.utils;

import android.app.Activity;

/**
 * Toasts on the activity the game service was set up with.
 */
public class CommonUtil {
	public static Activity context;

	/**
	 * Needs context set first; FacadeInitTask sets it before the game service is set up.
	 */
	public static void Toast(String message, boolean longTime) {
		PluginUtils.toast(context, message, longTime);
	}
}
