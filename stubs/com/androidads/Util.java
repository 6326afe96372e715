// Stand-in for the helpers of the private com.androidads SDK: log lines are gathered and written to
// logcat (tag "androidads") by flush(); the network check asks the ConnectivityManager.
package com.androidads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Util {
	private static final StringBuilder pending = new StringBuilder();

	public static synchronized void log(String msg) {
		pending.append(msg).append('\n');
	}

	public static synchronized void flush() {
		if (pending.length() > 0) {
			Log.d("androidads", pending.toString());
			pending.setLength(0);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
