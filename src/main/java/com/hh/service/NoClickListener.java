/*
 * Handles the refuse button of the dialog it is given: records an "ask_push_refuse" event, sets
 * the service's stopped flag with setServiceStopped(true), then dismisses the dialog.
 */
package com.hh.service;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class NoClickListener implements View.OnClickListener {
	private final Context context;
	private final AlertDialog alert;

	public NoClickListener(Context context, AlertDialog alert) {
		this.context = context;
		this.alert = alert;
	}

	@Override
	public void onClick(View v) {
		MyService.trackAskPushEvent(context, "ask_push_refuse", "ASK");
		MyService.setServiceStopped(context, true);
		alert.dismiss();
	}
}
