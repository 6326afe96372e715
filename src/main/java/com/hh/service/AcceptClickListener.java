/*
 * Handles the accept button of the dialog it is given: records an "ask_push_accept" event in
 * category "ASK", clears the service's stopped flag with setServiceStopped(false), then dismisses
 * the dialog.
 */
package com.hh.service;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class AcceptClickListener implements View.OnClickListener {
	private final Context context;
	private final AlertDialog alert;

	public AcceptClickListener(Context context, AlertDialog alert) {
		this.context = context;
		this.alert = alert;
	}

	@Override
	public void onClick(View v) {
		MyService.trackAskPushEvent(context, "ask_push_accept", "ASK");
		MyService.setServiceStopped(context, false);
		alert.dismiss();
	}
}
