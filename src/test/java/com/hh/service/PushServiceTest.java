/*
 * Drives MyService, a background service that schedules alarms and posts notifications for listed
 * games. config() writes the config and game-list files the service reads, broadcast() delivers
 * intents to this app's receivers and runs the main looper, and alarm() finds a pending alarm by
 * action. The tests cover boot and keep-alive scheduling, showing a push, a prepared push and its
 * click, stopping, and the opt-in dialog. They check started services, alarms, notifications,
 * tracked events and reports. The static flags are reset before each test because they would
 * otherwise carry over.
 */
package com.hh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.androidads.Reporter;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	final NotificationManager notes = app.getSystemService(NotificationManager.class);
	// game 12 is not installed; game 13 is this app itself, shown longer ago
	static final String GAMES = "{'12':{'appid':'12','title':'Snooker Star','desc':'Pot them all','pkg':'com.example.snooker','_last_show_time':100},"
			+ "'13':{'appid':'13','title':'Pool Break','desc':'Back to the table','pkg':'com.classic.Pool','_last_show_time':0}}";

	@Before
	public void reset() {
		MyService.isTestDevice = true;
		// Cleared so each test starts with the service uninitialised.
		MyService.initialized = false;
	}

	/**
	 * The tests use switcher 0, under which a show posts nothing, and switcher 2, under which it
	 * posts.
	 */
	void config(int switcher) throws Exception {
		File dir = new File(app.getFilesDir(), "androidads");
		dir.mkdirs();
		Files.writeString(new File(dir, "config.json").toPath(), "{'switcher':" + switcher
				+ ",'times':[72000,-1,86400],'appid':13,'stat_url':'http://stats.example/r','min_install_seconds':0}");
		Files.writeString(new File(dir, "games.json").toPath(), GAMES);
	}

	void broadcast(Intent i) {
		// setPackage limits delivery to this app's receivers, and idling the looper runs them
		// before the method returns.
		app.sendBroadcast(i.setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
	}

	/** The intent of the pending alarm for `action`, or null. */
	Intent alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (action.equals(i.getAction()))
				return new Intent(i);
		}
		return null;
	}

	boolean tracked(String event) {
		// Events are recorded as slash-joined strings, so the tests match them whole.
		return EasyTracker.getTracker().events.contains(event);
	}

	@Test
	public void bootStartsServiceWhichSchedulesItsAlarmsAndKeepsAlive() throws Exception {
		config(2);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), start.getComponent().getClassName());
		// Building the service with the boot-started intent runs its start the way the system
		// would.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);

		Intent created = alarm("com.hh.service.KEEPALIVE");
		assertEquals("create", created.getStringExtra("ref"));
		// Running the first keep-alive alarm initialises the service and re-arms KEEPALIVE with
		// the 6HOURS ref.
		service.withIntent(created).startCommand(0, 2);
		assertTrue(MyService.initialized);
		assertEquals("6HOURS", alarm("com.hh.service.KEEPALIVE").getStringExtra("ref"));
		// Polls for up to 100 times 50 ms because the alarm is set from another thread.
		for (int i = 0; i < 100 && alarm("com.hh.service.SHOW1") == null; i++)
			Thread.sleep(50); // the PushWorker thread schedules SHOW1 at 20:00 (config times)
		assertNotNull(alarm("com.hh.service.SHOW1"));
		assertNull(alarm("com.hh.service.SHOW2"));

		broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// A connectivity change starts the service with the keepalive flag rather than a full
		// start.
		Intent keep = shadowOf(app).getNextStartedService();
		assertTrue(keep.getBooleanExtra("keepalive", false));
		service.withIntent(keep).startCommand(0, 3);
		Intent again = alarm("com.hh.service.KEEPALIVE");
		assertEquals("KEEPALIVE", again.getStringExtra("ref"));
		service.withIntent(again).startCommand(0, 4); // nothing shown for 12 hours: SHOW3 soon
		assertNotNull(alarm("com.hh.service.SHOW3"));
	}

	@Test
	public void showPostsAPushOnlyWhenTheConfigAllows() throws Exception {
		config(0);
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		service.withIntent(new Intent("com.hh.service.SHOW1")).startCommand(0, 1);
		// Thirty seconds of main-looper time gives any delayed push time to appear.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(0, notes.getActiveNotifications().length);

		// The same service instance rereads the rewritten config on its next start.
		config(2);
		service.withIntent(new Intent("com.hh.service.SHOW2")).startCommand(0, 2);
		assertEquals(0, notes.getActiveNotifications().length); // the start returns at once, the push comes later
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(1, notes.getActiveNotifications().length); // not this app, though shown longer ago
		Notification n = notes.getActiveNotifications()[0].getNotification();
		assertEquals("Snooker Star", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(tracked("SERVICE/push_show/Snooker Star/0"));
		// The service writes games.json back with a newer show time for the game it pushed.
		String saved = Files.readString(new File(app.getFilesDir(), "androidads/games.json").toPath());
		assertTrue(new JSONObject(saved).getJSONObject("12").getInt("_last_show_time") > 100);
	}

	@Test
	public void superPreparesShowsAndHandlesTheClick() throws Exception {
		config(2);
		broadcast(new Intent("com.hh.service.SUPER").putExtra("super_prepare", "{'title':'Mine','pkg':'com.classic.Pool'}"));
		// A package that is already installed gets no alarm.
		assertNull(alarm("com.hh.service.SUPER")); // installed already

		broadcast(new Intent("com.hh.service.SUPER").putExtra("super_prepare", "{'title':'Carrom King','desc':'Flick','pkg':'com.example.carrom'}"));
		// The only pending alarm is the prepared push; firing it and idling posts the
		// notification.
		ShadowAlarmManager.ScheduledAlarm prepared = alarms.getScheduledAlarms().get(0);
		alarms.fireAlarm(prepared);
		ShadowLooper.idleMainLooper();
		Notification n = notes.getActiveNotifications()[0].getNotification();
		assertEquals("Carrom King", n.extras.getString(Notification.EXTRA_TITLE));

		// Sending the content intent stands in for the user's tap, which opens the store page for
		// the game's package.
		n.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.example.carrom", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(tracked("SERVICE/push_click/Carrom King/0"));
	}

	@Test
	public void stopStopsTheServiceTheStopFlagKeepsItStoppedAndDestroyReports() throws Exception {
		config(2);
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, new Intent("com.hh.service.START")).create().startCommand(0, 1);
		// Listing MyService as running lets the STOP broadcast find it and stop it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MyService.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

		broadcast(new Intent("com.hh.service.STOP"));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// A STOP start command makes the service stop itself.
		service.withIntent(new Intent("com.hh.service.STOP")).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Cleared so the first entry is the report sent on destroy.
		Reporter.reports.clear();
		service.destroy();
		assertTrue(Reporter.reports.get(0).startsWith("http://stats.example/r {"));
		assertTrue(Reporter.reports.get(0).contains("\"pkg\":\"com.classic.Pool\""));

		// the opt-in dialog: "no" sets the stop flag, then neither boot nor the network starts it
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		MyService.showAskDialog(game);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The button ids are looked up by name through the app's resources.
		int no = app.getResources().getIdentifier("enable_no_btn", "id", app.getPackageName());
		dialog.findViewById(no).performClick();
		assertTrue(tracked("ASK4PUSH/ask_push_refuse/ASK/0"));
		assertTrue(MyService.hasStopFlag(app));
		// Cleared so a null below shows neither broadcast started the service.
		shadowOf(app).clearStartedServices();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertNull(shadowOf(app).getNextStartedService());

		// With no service listed as running, accepting the dialog starts it again.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		MyService.showAskDialog(game);
		int yes = app.getResources().getIdentifier("enable_accept_btn", "id", app.getPackageName());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(yes).performClick();
		assertNotNull(shadowOf(app).getNextStartedService());
	}
}
