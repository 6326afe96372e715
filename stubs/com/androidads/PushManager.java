// Stand-in for the push manager of the private com.androidads SDK (no registry serves it): only the
// members com.hh.service calls. Config, game list and state are local JSON files in <files>/androidads/
// (config.json, games.json, state.json) where the SDK kept its server's answers; nothing is fetched
// (pictures neither). Notifications are real and their click comes back as `action` with extra "push".
package com.androidads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
	/** config "base_url": where the SDK's pictures live. */
	public static String baseUrl = "";

	private static Context context;
	// config.json: "switcher" (0 off, 2 games from the list, else this app), "times" [SHOW1 and SHOW2 as
	// seconds of the day or -1, period in seconds], "appid", "stat_url", "min_install_seconds", "base_url"
	private static JSONObject config = new JSONObject();
	// games.json: by appid, {"appid", "title", "desc", "pkg", this app's own also "mytitle", "mydesc"}
	private static JSONObject games = new JSONObject();
	// state.json: "last_show_time" (seconds)
	private static JSONObject state = new JSONObject();

	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		config = read("config.json");
		games = read("games.json");
		state = read("state.json");
		baseUrl = config.optString("base_url", "");
		try {
			for (Iterator<String> it = games.keys(); it.hasNext();) {
				JSONObject game = games.getJSONObject(it.next());
				if (!game.has("_last_show_time"))
					game.put("_last_show_time", 0);
			}
		} catch (JSONException e) {
			Util.log("bad games.json: " + e);
		}
	}

	public static JSONObject getConfig() {
		return config;
	}

	public static JSONObject getGames() {
		return games;
	}

	/** {SHOW1, SHOW2 (seconds of the day, -1 none), period (seconds)}; empty when the config has none. */
	public static int[] getShowTimes() {
		JSONArray a = config.optJSONArray("times");
		if (a == null || a.length() < 3)
			return new int[0];
		return new int[] { a.optInt(0, -1), a.optInt(1, -1), a.optInt(2, 24 * 60 * 60) };
	}

	public static int getLastShowTime() {
		return state.optInt("last_show_time", 0);
	}

	/** Pushes are on and the pushed game is not installed already. */
	public static boolean canShow(JSONObject push) {
		return config.optInt("switcher", 0) != 0 && !isInstalled(push.optString("pkg"));
	}

	/** Of the given games, those that can be shown; with `one`, only the one shown least lately. */
	public static JSONObject selectGames(Context ctx, String[] appids, boolean one) throws JSONException {
		JSONObject selected = new JSONObject();
		String oldest = null;
		for (String id : appids) {
			JSONObject game = games.optJSONObject(id);
			if (game == null || !canShow(game))
				continue;
			if (!one)
				selected.put(id, game);
			else if (oldest == null || game.optInt("_last_show_time") < games.getJSONObject(oldest).optInt("_last_show_time"))
				oldest = id;
		}
		if (oldest != null)
			selected.put(oldest, games.getJSONObject(oldest));
		return selected;
	}

	/** Posts `push` ("title", "desc", "appid") as notification `tag`/appid; a click sends `action` to the service or as a broadcast. */
	public static void showNotification(String tag, Context ctx, JSONObject push, String picUrl, String action, boolean toService) throws JSONException {
		int id = push.optInt("appid", -1);
		Intent click = new Intent(action).setPackage(ctx.getPackageName()).putExtra("push", push.toString());
		PendingIntent pi = toService ? PendingIntent.getService(ctx, id, click, PendingIntent.FLAG_UPDATE_CURRENT)
				: PendingIntent.getBroadcast(ctx, id, click, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification.Builder(ctx).setSmallIcon(ctx.getApplicationInfo().icon).setContentTitle(push.getString("title"))
				.setContentText(push.optString("desc")).setContentIntent(pi).setAutoCancel(true).setWhen(System.currentTimeMillis()).build();
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(tag, id, n);
		state.put("last_show_time", (int) (System.currentTimeMillis() / 1000));
		Util.log("posted " + tag + " " + id + " (picture " + picUrl + " not fetched)");
	}

	/** The push a notification click carries ({} if none); opens the app ("act" 0, package in "data") or the game's store page. */
	public static JSONObject handleClick(Context ctx, Intent intent) {
		String extra = intent.getStringExtra("push");
		if (extra == null)
			return new JSONObject();
		try {
			JSONObject push = new JSONObject(extra);
			Intent open = push.optInt("act", -1) == 0 ? ctx.getPackageManager().getLaunchIntentForPackage(push.optString("data")) : null;
			if (open == null)
				open = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + push.optString("pkg")));
			ctx.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return push;
		} catch (Exception e) {
			Util.log("click not handled: " + e);
			return new JSONObject();
		}
	}

	/** Writes the game list (to `file`, or games.json when null). */
	public static synchronized void saveGames(JSONObject list, File file) {
		games = list;
		write(file != null ? file : new File(dir(), "games.json"), list);
	}

	public static synchronized void saveState() {
		write(new File(dir(), "state.json"), state);
	}

	private static boolean isInstalled(String pkg) {
		try {
			return pkg.length() > 0 && context.getPackageManager().getPackageInfo(pkg, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static File dir() {
		File dir = new File(context.getFilesDir(), "androidads");
		dir.mkdirs();
		return dir;
	}

	private static JSONObject read(String name) {
		File f = new File(dir(), name);
		try {
			return f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
		} catch (Exception e) {
			Util.log("can't read " + f + ": " + e);
			return new JSONObject();
		}
	}

	private static void write(File f, JSONObject obj) {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(obj.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Util.log("can't write " + f + ": " + e);
		}
	}
}
