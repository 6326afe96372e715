// Stand-in for Google Analytics v2's Tracker (see EasyTracker): records the events sent.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
	/** Each event as "category/action/label/value", oldest first. */
	public final List<String> events = new ArrayList<String>();

	public synchronized void sendEvent(String category, String action, String label, Long value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}
}
