// Stand-in for Google Analytics v2 (a downloaded jar that no registry serves): only the members
// this program calls. It sends nothing; the events stay in the Tracker for whoever reads them.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();
	private Context context;

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context ctx) {
		context = ctx;
	}
}
