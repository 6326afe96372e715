package com.valvolia.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Toasts and dialogs on the activity the facade was set up with.
 */
public class CommonUtil2 {
	public static Activity context;

	public static void toast(String message, boolean longTime) {
		PluginUtils.toast(context, message, longTime);
	}

	/**
	 * Same as toast; the demo's payment listener calls this name.
	 */
	public static void showMessage(String message, boolean longTime) {
		toast(message, longTime);
	}

	// A null button text leaves that button out.
	public static void showAlertDialog(final String title, final String message, final String posBtn,
			final String neuBtn, final String negBtn, final boolean cancelable) {
		// Built on the UI thread, so callers may be on any thread; context must already be set.
		context.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton(posBtn, null).setNeutralButton(neuBtn, null)
						.setNegativeButton(negBtn, null).setCancelable(cancelable).show();
			}
		});
	}
}
