/*
 * Runs a background service that schedules alarms and shows promotional push notifications through
 * PushManager. Static helpers start, stop or keep the service alive, and all of them honour a user
 * "stop" boolean kept in the "stop" preferences file. onCreate records a first-create time and
 * arms a one-shot KEEPALIVE alarm. onStartCommand dispatches on the intent action: SHOW actions
 * post showNotification after a package-derived delay, KEEPALIVE re-arms itself or starts a
 * PushWorker, LAUNCH handles notification clicks, and any other non-null action runs
 * prepareNotifications to set the SHOW1/SHOW2 alarms. Events go to analytics through EasyTracker.
 */
package com.hh.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.androidads.AdsConfig;
import com.androidads.PushManager;
import com.androidads.Reporter;
import com.androidads.Util;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends	 Service {

	/**
	 * Sends an ASK4PUSH event with value 0, setting the tracker's context first on each call.
	 */
	static void trackAskPushEvent(Context context, String act, String label) {
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getTracker().sendEvent("ASK4PUSH", act, label, 0L);
	}

	/**
	 * The flag is committed before acting because startIfPossible reads it back. With the old true
	 * still stored, it would refuse to start.
	 */
	public static void setServiceStopped(Context context, boolean stop) {
		SharedPreferences sp = context.getSharedPreferences("stop", Context.MODE_PRIVATE);
		sp.edit().putBoolean("stop", stop).commit();

		if (stop) {
			if (isServiceRunning(context))
				stopIfPossible(context);
		} else {
			startIfPossible(context);
		}
	}

	static void trackServiceEvent(String act, String label, Context context) {
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getTracker().sendEvent("SERVICE", act, label, 0L);
	}

	/**
	 * Reports only whether a choice was ever stored, not its value, so a stored false still
	 * returns true.
	 */
	public static boolean hasStopFlag(Context context) {
		return context.getSharedPreferences("stop", Context.MODE_PRIVATE).contains("stop");
	}

	/**
	 * Starts true, so prepareNotifications fires at once until a KEEPALIVE carrying "init" calls
	 * setTestDevice(false). Being static, it is shared by the process and resets when the process
	 * restarts.
	 */
	public static boolean isTestDevice = true;
	public static boolean initialized = false;

	private void showNotification() {
		try {
			// Index 2 is the repeat interval in seconds, and indices 0 and 1 are times of day in
			// seconds. An empty array means no schedule, so nothing is shown.
			int[] times = PushManager.getShowTimes();

			if (times.length == 0) {
				Util.log("times length is 0");
				return;
			} else {
				int lastTime = PushManager.getLastShowTime();

				Util.log("show notification now");
				// Shift binds tighter than the comparison, so this tests whether (now - last) is
				// less than interval/2. For example, with an interval of 86400 s, a show 36000 s
				// ago is under 43200, so it is skipped.
				if (System.currentTimeMillis() / 1000 - lastTime < times[2] >> 1) {
					Util.log("well, current time - last show time is < " + (times[2] / 2));
					return;
				}

				Util.log("show notification now now");

				JSONObject appInfo = PushManager.getConfig();
				JSONObject games = PushManager.getGames();
				Util.log("show notification now " + appInfo.getInt("switcher"));
				// A switcher of 0 returns without saving and 2 pushes selected games. Every other
				// value takes the default branch, which pushes this app's own entry.
				switch (appInfo.getInt("switcher")) {
				default:
					JSONObject pushApp = games.getJSONObject(String.valueOf(AdsConfig.appId));
					// The toString round trip gives a separate object, so the title, desc and act
					// edits stay out of games. Only _last_show_time is written back to pushApp.
					JSONObject intent = new JSONObject(pushApp.toString());

					intent.put("title", intent.getString("mytitle")).put("desc", intent.getString("mydesc"));
					intent.put("act", 0).put("data", getPackageName()).put("method", 0);

					PushManager.showNotification("showhn", getApplicationContext(), intent, PushManager.baseUrl+"/pic/", "com.hh.service.LAUNCH", true);

					Util.log("well, i found a push id " + pushApp.getString("appid"));
					pushApp.put("_last_show_time", (int) (System.currentTimeMillis() / 1000));

					trackServiceEvent("push_show", pushApp.getString("title"), getApplicationContext());
					break;
				case 2:
					Iterator<String> its = games.keys();
					ArrayList<String> ids = new ArrayList<String>(games.length());
					while (its.hasNext()) {
						String value = its.next();
						JSONObject game = games.getJSONObject(value);
						// Only games whose _last_show_time is at least 86400 s old are candidates.
						// If the key is absent, getInt throws and the outer catch ends the method
						// before anything is saved.
						if ((int) (System.currentTimeMillis() / 1000) - game.getInt("_last_show_time") >= 24 * 60 * 60) {
							ids.add(value);
						}
					}
					String[] appids = new String[ids.size()];
					ids.toArray(appids);
					Util.log("game list length is " + appids.length);
					JSONObject selected = PushManager.selectGames(MyService.this, appids, true);
					Iterator<String> itsIt = selected.keys();
					while (itsIt.hasNext()) {
						String key = itsIt.next();
						PushManager.showNotification("showhn", getApplicationContext(), selected.getJSONObject(key), PushManager.baseUrl+"/pic/", "com.hh.service.LAUNCH", true);
						Util.log("well, i found a push id " + selected.getJSONObject(key).getString("appid"));
						// The stamp goes on the entry held in games, looked up by appid, so
						// saveGames below persists it.
						games.getJSONObject(selected.getJSONObject(key).getString("appid")).put("_last_show_time", (int) (System.currentTimeMillis() / 1000));

						trackServiceEvent("push_show", selected.getJSONObject(key).getString("title"), getApplicationContext());
					}
					break;
				case 0:
					return;
				}
				// Reached only from the default branch and case 2, because case 0 returns first.
				PushManager.saveGames(games, null);
				PushManager.saveState();
			}
		} catch (Exception ex) {
			// Any exception, JSON errors included, is printed and swallowed, and the games are not
			// saved.
			ex.printStackTrace();
		}
	}

	public static void showAskDialog(final Context context) {
		// The dialog appears only while some network is connected.
		if (DeviceState.isNetworkConnected(context) || DeviceState.isMobileConnected(context)) {
			Resources res = context.getResources();
			String pkgName = context.getPackageName();

			final AlertDialog alert = new AlertDialog.Builder(context).create();
			// The custom layout is set after show(), once the dialog's own content is in place, so
			// it replaces that content. The layout and button ids are resolved by name at runtime,
			// so the host package must contain them.
			alert.show();
			trackAskPushEvent(context, "ask_push_show", "ASK");
			alert.setCancelable(false);

			alert.setContentView(res.getIdentifier("hauthorize", "layout", pkgName));
			alert.findViewById(res.getIdentifier("enable_accept_btn", "id", pkgName)).setOnClickListener(new AcceptClickListener(context, alert));

			alert.findViewById(res.getIdentifier("enable_no_btn", "id", pkgName)).setOnClickListener(new NoClickListener(context, alert));
		}
	}

	/**
	 * Parses showContent as JSON and fills a missing appid with -1. The last argument is true only
	 * for the LAUNCH action. Malformed JSON shows nothing.
	 */
	public static void showPushNotification(Context context, String showContent, String action) {
		PushManager.init(context);
		try {
			JSONObject jobj = new JSONObject(showContent);
			if (!jobj.has("appid")) {
				jobj.put("appid", -1);
			}
			PushManager.showNotification("showhn", context, jobj, PushManager.baseUrl, action, action.equals("com.hh.service.LAUNCH"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void startIfPossible(Context context) {
		Util.log("start if possible");
		// A stored stop=true wins over any start request.
		if (isRefused(context)) {
			Util.log(new StringBuilder().append(context.getPackageName()).append("'s booting is refused caused by user set refused explicitly").toString());
			return;
		}

		// start the service only if it is not already running
		if (!isServiceRunning(context)) {
			Util.log("start service");
			// Uses an explicit component with the START action, which onStartCommand treats as a
			// no-op. A null result means the service could not be found.
			ComponentName compName = context.startService(new Intent(context.getApplicationContext(), MyService.class).setAction("com.hh.service.START"));

			if (compName == null) {
				Util.log("can't start service");
			}
		} else {
			Util.log("has my own service running");
		}
	}

	public static void stopIfPossible(Context context) {
		Util.log("stop if possible");
		if (!isServiceRunning(context))
			return;

		Util.log("stop service");

		// stopService returns false when no matching service was running.
		if (!context.stopService(new Intent(context.getApplicationContext(), MyService.class).setAction("com.hh.service.START"))) {
			Util.log("Can't stop service");
		}
	}

	public static void keepAlive(Context context) {
		Util.log("keep alive is called");
		if (isRefused(context)) {
			Util.log(new StringBuilder().append(context.getPackageName()).append("'s keep alive is refused caused by user set refused explicitly").toString());
			return;
		}

		// The "keepalive" extra makes onStartCommand, once initialized, arm a KEEPALIVE alarm
		// instead of starting a PushWorker.
		context.startService(new Intent("com.hh.service.KEEPALIVE").setPackage(context.getPackageName()).putExtra("keepalive", true));
	}

	private static boolean isRefused(Context context) {
		// An unset key reads as false, so the service is allowed until the user refuses.
		return context.getSharedPreferences("stop", Context.MODE_PRIVATE).getBoolean("stop", false);
	}

	private static boolean isServiceRunning(Context context) {
		String serviceClassName = MyService.class.getName();
		ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Both class and package must match, so the same class running in another app does not
			// count.
			if (service.service.getClassName().equals(serviceClassName) && service.service.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	// delay in [0, 60) derived from the package name, stable per package
	private static int randomDelaySeconds(Context context) {
		// The seed is the sum of the package name's bytes times its length, so Random gives the
		// same value on every run for a given package. For example, "ab" gives (97+98)*2 = 390.
		int delay;
		int ba = 0;
		byte[] bytes = context.getPackageName().getBytes();
		for (byte b : bytes) {
			ba += b;
		}
		delay = ba * context.getPackageName().length();
		return new Random(delay).nextInt(60);
	}

	public final void prepareNotifications() {
		Util.log("prepare4Notif now... isTestDevice " + isTestDevice);

		PushManager.init(MyService.this);
		long[] timings = { -1, -1 };
		int times[] = PushManager.getShowTimes();
		// On a test device, a single alarm is set for now and no daily schedule is computed.
		if (isTestDevice) {
			timings[0] = System.currentTimeMillis();
		} else {
			if (times.length > 0) {
				// Converts the interval to milliseconds in place, which is the unit the
				// setRepeating call below expects in this branch.
				times[2] *= 1000;

				for (byte i = 0; i < 2; ++i)
					if (times[i] != -1) {
						Util.log("times[i] = " + times[i]);
						Calendar calendar = new GregorianCalendar();
						// Splits seconds-of-day into hour and minute. For example, 73800 gives
						// hour 20 and minute (73800-72000)/60 = 30, which is 20:30 today.
						calendar.set(Calendar.HOUR_OF_DAY, times[i] / 3600);
						calendar.set(Calendar.MINUTE, (times[i] - times[i] / 3600 * 3600) / 60);
						calendar.set(Calendar.SECOND, 0);

						long timeInMillis = calendar.getTimeInMillis();
						// Steps forward by whole intervals until the time is in the future. For
						// example, 20:30 checked at 21:00 with a 24 h interval becomes 20:30
						// tomorrow.
						while (timeInMillis < System.currentTimeMillis()) {
							timeInMillis += times[2];
						}
						timings[i] = timeInMillis;
						Util.log("notif time is " + timings[i] + " current " + System.currentTimeMillis() + "  " + calendar.toString());
					}
			} else {
				// With no schedule, the default is 20:00, moved to the next day if that time has
				// passed.
				Calendar calendar = new GregorianCalendar();
				calendar.set(Calendar.HOUR_OF_DAY, 20);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);

				if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
					calendar.add(Calendar.DAY_OF_WEEK, 1);
				}

				timings[0] = calendar.getTimeInMillis();
			}
		}

		// Slot 0 fires SHOW1 and slot 1 fires SHOW2. Their actions differ, so their PendingIntents
		// are separate.
		String showMethod[] = { "com.hh.service.SHOW1", "com.hh.service.SHOW2" };
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		for (byte i = 0; i < 2; ++i) {
			if (timings[i] != -1) {
				// Adds up to 60 s of jitter. The compound assignment truncates the double back to
				// long.
				timings[i] += Math.random() * (1000 * 60);
				// Re-arming with an equal PendingIntent replaces the earlier alarm for that
				// action, so calling this again does not pile up alarms.
				am.setRepeating(AlarmManager.RTC, timings[i], times.length > 2 ? times[2] : AlarmManager.INTERVAL_DAY, 
						PendingIntent.getService(this, 0, new Intent(showMethod[i]).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
				Util.log(new StringBuilder().append((timings[i] - System.currentTimeMillis()) / 1000).append(" seconds after would call ").append(showMethod[i]).toString());
			}
		}
	}

	public final void setTestDevice(boolean test) {
		if (isTestDevice != test) {
			isTestDevice = test;

			// All KEEPALIVE alarms here use request code 0 and the same action, so Android treats
			// them as one PendingIntent. Scheduling any of them replaces the pending one, and
			// FLAG_UPDATE_CURRENT swaps in the new extras.
			int aftRef = 6;
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC, System.currentTimeMillis() + aftRef * 60 * 60 * 1000L, 
					aftRef * 60 * 60 * 1000L, PendingIntent.getService(this, 0, new Intent("com.hh.service.KEEPALIVE").setPackage(getPackageName()).putExtra("ref", "6HOURS"), PendingIntent.FLAG_UPDATE_CURRENT));
			Util.log(new StringBuilder().append("after ").append(aftRef * 60 * 60).append(" seconds it will call ").append("com.hh.service.KEEPALIVE").toString());
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is start-only and offers no binding.
		return null;
	}

	@Override
	public void onDestroy() {
		Util.log("onDestory now...");

		// Sends device info to the stat URL and flushes the log before teardown.
		Reporter.report(AdsConfig.statUrl, null, false, DeviceState.getDeviceInfo(this));
		Util.flush();
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		Util.log("on create here");
		super.onCreate();

		SharedPreferences preference = getSharedPreferences("_service", Context.MODE_PRIVATE);
		if (!preference.contains("create")) {
			// Written only once, this is the first-create time in seconds. SHOW handling compares
			// it with minInstallSeconds.
			preference.edit().putInt("create", (int) (System.currentTimeMillis() / 1000)).commit();
		}

		if (!isRefused(getApplicationContext())) {
			Util.log("i am not refuse to receiving info");
			AdsConfig.init(this);

			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The alarm fires after 1 s if external storage is mounted, otherwise after 100 s. Its
			// "init" extra counts by presence, not by its false value, so it sets initialized.
			int fir = Environment.getExternalStorageState().equals("mounted") ? 1 : 100;
			am.set(AlarmManager.RTC, System.currentTimeMillis() + fir * 1000, 
					PendingIntent.getService(MyService.this, 0, new Intent("com.hh.service.KEEPALIVE").putExtra("init", false).putExtra("ref", "create").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));

			Util.log("after " + fir + " seconds it will call " + "com.hh.service.KEEPALIVE");

		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// START_STICKY restarts can deliver a null intent, which only gets logged here.
		Util.log(new StringBuilder().append("i am onStart now and act is ").append(intent == null ? "NULL" : intent.getAction()).append(" and start id is ").append(startId).toString());

		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals("com.hh.service.SHOW1") || intent.getAction().equals("com.hh.service.SHOW3") || intent.getAction().equals("com.hh.service.SHOW2")) {
				SharedPreferences preference = getSharedPreferences("_service", Context.MODE_PRIVATE);
				if (!Util.isNetworkAvailable(this)) {
					System.out.println("network unavailable, skipped");
				} else if (System.currentTimeMillis() / 1000 - preference.getInt("create", 0) >= AdsConfig.minInstallSeconds) {
					PushManager.init(MyService.this);
					int random = randomDelaySeconds(MyService.this);
					Util.log("random " + random);
					// random [0, 60) * 500 ms
					long delay = random * 500;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showNotification();
							Util.log("show notification is finished");
						}
					}, delay);
				}
			} else if (intent.getAction().equals("com.hh.service.START")) {
				// nothing to do, the service is running now
			} else if (intent.getAction().equals("com.hh.service.KEEPALIVE")) {
				// START_KEEPALIVE
				Util.log(new StringBuilder().append(getPackageName()).append(" keep alive").toString());
				if (intent.hasExtra("init")) {
					Util.log("has extra init and initializing");
					initialized = true;
					setTestDevice(false);
				}

				// Until some KEEPALIVE carries "init", KEEPALIVE intents do nothing further.
				if (initialized) {
					if (intent.hasExtra("keepalive")) {
						Util.log("has extra keepalive and 20 seconds after would call keepalive");
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						int delay = randomDelaySeconds(MyService.this);
						// The one-shot KEEPALIVE alarm uses the package-derived delay of 0 to 59
						// seconds and carries ref "KEEPALIVE" without the keepalive extra, so its
						// firing takes the else branch.
						am.set(AlarmManager.RTC, System.currentTimeMillis() + delay * 1000, PendingIntent.getService(this, 0, new Intent("com.hh.service.KEEPALIVE").putExtra("ref", "KEEPALIVE").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
					} else {
						if (intent.hasExtra("ref") && intent.getStringExtra("ref").equals("KEEPALIVE")) {
							int lastShowTime = PushManager.getLastShowTime();
							// If more than 43200 s (12 h) have passed since the last show, SHOW3
							// is scheduled 10 s ahead.
							if (System.currentTimeMillis() / 1000 - lastShowTime > 60 * 60 * 12) {
								AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
								am.set(AlarmManager.RTC, System.currentTimeMillis() + 10 * 1000, PendingIntent.getService(this, 0, new Intent("com.hh.service.SHOW3").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
							}
						}

						// Runs for every initialized KEEPALIVE without the keepalive extra,
						// including the first "create" alarm.
						new PushWorker(MyService.this, intent).start();
					}
				}
			} else if (intent.getAction().equals("com.hh.service.STOP")) {
				stopSelf();
			} else if (intent.getAction().equals("com.hh.service.LAUNCH")) {
				// If handleClick returns null or lacks a title, the exception is caught and only
				// the analytics event is lost.
				JSONObject jobj = PushManager.handleClick(getApplicationContext(), intent);
				try {
					trackServiceEvent("push_click", jobj.getString("title"), this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Util.log("unknow action here start " + intent.getAction());
				// Any unlisted action reschedules the SHOW alarms.
				prepareNotifications();
				Util.log("unknow action here finish " + intent.getAction());
			}
		}
		return START_STICKY;
	}
}
