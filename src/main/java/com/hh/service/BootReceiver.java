/*
 * Routes broadcasts by action: boot starts the service, the stop action stops it, and regained
 * connectivity keeps it alive. A SUPER broadcast with "super_prepare" schedules an alarm that
 * rebroadcasts SUPER with "super_show" to display the push, and one with neither extra counts as a
 * click.
 */
package com.hh.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.androidads.PushManager;
import com.androidads.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Util.log("booting...");
		if (intent != null) {
			Util.log("start " + intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				MyService.startIfPossible(context);
			} else if (intent.getAction().equals("com.hh.service.STOP")) {
				MyService.stopIfPossible(context);
			} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				if (DeviceState.isNetworkConnected(context)) {
					MyService.keepAlive(context);
				}
			} else if (intent.getAction().equals("com.hh.service.SUPER")) {
				if (intent.hasExtra("super_prepare")) {
					try {
						PushManager.init(context);
						JSONObject jobj = new JSONObject(intent.getStringExtra("super_prepare"));
						if (PushManager.canShow(jobj)) {
							// Current epoch seconds plus a random 0 to 1000 seconds; e.g. now
							// 1,000,000 s and random 0.25 gives 1,000,250 s, turned back into
							// milliseconds below.
							int timeAfer = (int) (System.currentTimeMillis() / 1000 + Math.random() * 1000.0); 

							Util.log("super prepare: after " + timeAfer + " seconds would call super show");

							// setPackage keeps the rebroadcast inside this app.
							Intent showWidget = new Intent("com.hh.service.SUPER").setPackage(context.getPackageName()).putExtra("super_show", jobj.toString());
							AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
							// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent,
							// so a later prepare replaces an earlier pending show.
							am.set(AlarmManager.RTC, timeAfer * 1000L, PendingIntent.getBroadcast(context, 0, showWidget, PendingIntent.FLAG_UPDATE_CURRENT));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(intent.hasExtra("super_show")){
					MyService.showPushNotification(context, intent.getStringExtra("super_show"), "com.hh.service.SUPER");
				} else{
					JSONObject jobj = PushManager.handleClick(context, intent);
					try {
						// A click payload without "title" throws here.
						MyService.trackServiceEvent("push_click", jobj.getString("title"), context);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Util.flush();
	}
};
