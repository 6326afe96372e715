package com.hh.service;

import android.content.Intent;

import com.androidads.Util;

// Off the main thread: loads the push config and game list again and schedules the SHOW alarms from them.
public class PushWorker extends Thread {
	private final MyService service;
	private final Intent intent;

	public PushWorker(MyService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		// A missing "ref" extra is logged as "null" rather than failing.
		Util.log("push worker for " + intent.getStringExtra("ref"));
		service.prepareNotifications();
		Util.flush();
	}
}
