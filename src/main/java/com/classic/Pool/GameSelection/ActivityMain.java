/*
 * Shows the top-level game menu: four game panes plus help and scores panes, each a FrameLayout
 * whose background swaps between a selected and a plain drawable on touch or focus. A click on a
 * game pane writes the chosen game into the static GameSelection fields. It then starts either the
 * sub-game list or, for the one-board game, the opponents screen, passing a solo-only flag as an
 * extra. onCreate also restores user settings and records the installed version name in Settings.
 * A further chain compares that version with one fetched through GameServerClient at most once per
 * three days, may offer an upgrade, and then requires EULA acceptance, which onActivityResult
 * enforces.
 */
package com.classic.Pool.GameSelection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.R;
import com.classic.Pool.Settings.Settings;

import java.util.Date;

public class ActivityMain extends Activity {

	/**
	 * Highlights a pane while it holds focus, such as from a keypad, and restores the plain
	 * drawable when focus leaves; the type check ignores any view that is not a FrameLayout.
	 */
	View.OnFocusChangeListener onGameFocus = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean arg1) {
			if (v instanceof FrameLayout) {
				v.setBackgroundResource(arg1 ? R.drawable.rndpanesel
						: R.drawable.rndpane);
			}
		}
	};

	/**
	 * Clears every pane first so at most one shows as selected, then highlights the touched one.
	 * Returning false leaves the event unconsumed, so the pane's click listener still fires.
	 */
	View.OnTouchListener onGameTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			ClearGameFocus();
			v.setBackgroundResource(R.drawable.rndpanesel);
			return false;
		}
	};

	/**
	 * The pool and snooker panes set soloOnly to true, and carrom keeps both defaults. Crokinole
	 * has a single board, so its boardType is fixed here and the sub-game list is skipped.
	 */
	View.OnClickListener onGameClick = new View.OnClickListener() {
		public void onClick(View v) {
			boolean soloOnly = false, gotoSub = true;

			if (v == pool) {
				soloOnly = true;
				GameSelection.gameType = GameSelection.GameType.台球;
			} else if (v == snooker) {
				soloOnly = true;
				GameSelection.gameType = GameSelection.GameType.斯诺克;
			} else if (v == carrom) {
				GameSelection.gameType = GameSelection.GameType.印度台球;
			} else if (v == crokinole) {
				gotoSub = false;
				GameSelection.gameType = GameSelection.GameType.加拿大棋;
				GameSelection.boardType = GameSelection.BoardType.Crokinole;
			}

			// A view matched by none of the branches above keeps the previous gameType and still
			// opens the sub-game list.
			Intent intent = new Intent();
			intent.putExtra("com.classic.Pool.SoloOnly", soloOnly);
			if (gotoSub) {
				intent.setClassName("com.classic.Pool",
						"com.classic.Pool.GameSelection.ActivitySubGame");
			} else {
				intent.setClassName("com.classic.Pool",
						"com.classic.Pool.GameSelection.OpponentsActivity");
			}
			startActivity(intent);
		}
	};

	/**
	 * Handles only the help and scores panes; clicks from any other view do nothing.
	 */
	View.OnClickListener onAuxClick = new View.OnClickListener() {
		public void onClick(View v) {

			if (v == help) {
				Intent intent = new Intent();
				intent.setClassName("com.classic.Pool",
						"com.classic.Pool.Help.HelpActivity");
				startActivity(intent);
			} else if (v == cash) {
				Intent intent = new Intent();
				intent.setClassName("com.classic.Pool",
						"com.classic.Pool.ScoresActivity");
				startActivity(intent);
			}
		}
	};

	// Dialogs

	private ProgressDialog pdlgUpdate = null;

	// form controls
	private FrameLayout pool = null;
	private FrameLayout snooker = null;
	private FrameLayout carrom = null;
	private FrameLayout crokinole = null;
	private FrameLayout help = null;
	private FrameLayout cash = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.games);

		// Runs before the panes are looked up and wired, so stored settings are in place before
		// any game can be chosen.
		Settings.RestoreUserSettings(this);

		TextView title = (TextView) findViewById(R.id.TextView01);
		title.setText(getResources().getString(R.string.app_name).toUpperCase());

		pool = (FrameLayout) findViewById(R.id.pool);
		snooker = (FrameLayout) findViewById(R.id.snooker);
		carrom = (FrameLayout) findViewById(R.id.carrom);
		crokinole = (FrameLayout) findViewById(R.id.crokinole);
		help = (FrameLayout) findViewById(R.id.help);
		cash = (FrameLayout) findViewById(R.id.cash);

		// Every pane gets the same touch and focus listeners so highlighting behaves alike; only
		// the click handler differs between game panes and auxiliary panes.
		pool.setOnTouchListener(onGameTouch);
		snooker.setOnTouchListener(onGameTouch);
		carrom.setOnTouchListener(onGameTouch);
		crokinole.setOnTouchListener(onGameTouch);
		help.setOnTouchListener(onGameTouch);
		cash.setOnTouchListener(onGameTouch);

		pool.setOnClickListener(onGameClick);
		snooker.setOnClickListener(onGameClick);
		carrom.setOnClickListener(onGameClick);
		crokinole.setOnClickListener(onGameClick);
		help.setOnClickListener(onAuxClick);
		cash.setOnClickListener(onAuxClick);

		pool.setOnFocusChangeListener(onGameFocus);
		snooker.setOnFocusChangeListener(onGameFocus);
		carrom.setOnFocusChangeListener(onGameFocus);
		crokinole.setOnFocusChangeListener(onGameFocus);
		help.setOnFocusChangeListener(onGameFocus);
		cash.setOnFocusChangeListener(onGameFocus);

		String pkgName = "com.classic.Pool";
		// If the lookup throws, the exception is swallowed and Settings.versionName keeps whatever
		// value it already held.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(pkgName,
					PackageManager.GET_META_DATA);
			Settings.versionName = pInfo.versionName;
		} catch (Exception ex) {
		}
	}

	/**
	 * Resets all six panes to the unselected drawable. The null checks cover calls made before
	 * onCreate has looked the panes up.
	 */
	void ClearGameFocus() {

		if (pool != null)
			pool.setBackgroundResource(R.drawable.rndpane);
		if (snooker != null)
			snooker.setBackgroundResource(R.drawable.rndpane);
		if (carrom != null)
			carrom.setBackgroundResource(R.drawable.rndpane);
		if (crokinole != null)
			crokinole.setBackgroundResource(R.drawable.rndpane);
		if (help != null)
			help.setBackgroundResource(R.drawable.rndpane);
		if (cash != null)
			cash.setBackgroundResource(R.drawable.rndpane);
	}

	/**
	 * Last step of the startup chain. The lite flag becomes true whenever the running package name
	 * does not begin with the package prefix. If the stored acceptance flag is missing or false,
	 * the EULA screen opens with request code 301, and onActivityResult handles its result.
	 */
	private void checkEula() {

		SharedPreferences userSettings = getSharedPreferences(
				"Carrom3DPreferences", 0);

		// Determine if full (pro) or lite (slender) version
		Settings.slender = !getPackageName().startsWith("com.classic.Pool");

		// check for eula
		boolean eulaAccepted = userSettings.getBoolean("EulaAccepted2",
				false);
		if (!eulaAccepted) {
			Intent intent = new Intent();
			intent.setClassName("com.classic.Pool",
					"com.classic.Pool.Help.Eula");
			intent.putExtra("com.classic.Pool.EulaButton", true);
			startActivityForResult(intent, 301);
			return;
		}
	}

	/**
	 * The stored value is the millisecond timestamp of the last check, and 0 means no check has
	 * been made yet. Both paths end in checkEula: directly when no check is due, otherwise after
	 * the progress dialog is dismissed.
	 */
	private void CheckForUpdates(final String pkgName) {
		boolean checkUpdate = false;

		SharedPreferences userSettings = getSharedPreferences(
				"Carrom3DPreferences", 0);

		long past = userSettings
				.getLong("updateChkElapsedDays", 0L);
		if (past == 0)
			checkUpdate = true;
		else {
			Date d = new Date();
			// check again after three days
			if ((d.getTime() - past) > 259200000L)
				checkUpdate = true;
		}
		if (!checkUpdate) {
			checkEula();
			return;
		}
		// The timestamp is saved before the request runs, so a request that fails still waits the
		// full interval before the next attempt.
		Date d = new Date();
		// store the new time
		past = d.getTime();
		SharedPreferences.Editor editor = userSettings.edit();
		editor.putLong("updateChkElapsedDays", past);
		editor.commit();

		// start a thread to fetch the latest version number in the background
		try {
			pdlgUpdate = new ProgressDialog(ActivityMain.this);
			pdlgUpdate.setMessage("Checking for updates...");
			pdlgUpdate.setIndeterminate(true);
			pdlgUpdate.show();
			// The follow-up lives in the dismiss listener so it runs after the background fetch
			// ends. The comparison is a case-insensitive string comparison, so "2.1" counts as
			// newer than "2.0". A null or empty server value counts as no update.
			pdlgUpdate
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							boolean showEulaNext = true;
							if (GameServerClient.versionName != null
									&& GameServerClient.versionName.length() > 0
									&& GameServerClient.versionName
											.compareToIgnoreCase(Settings.versionName) > 0) {
								// new version available: show upgrade available
								// dialog
								showEulaNext = false;
								ShowUpgradeDlg(pkgName);
							}
							if (showEulaNext)
								checkEula();
						}
					});

			// The network call runs off the UI thread. If it throws, the exception is swallowed
			// and dismiss is not called from this thread.
			final Thread th = new Thread(new Runnable() {
				public void run() {
					try {
						GameServerClient.GetLatestVersion();
						pdlgUpdate.dismiss();
					} catch (Exception e) {
					}
				}
			});
			th.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ClearGameFocus();
	}

	/**
	 * Dismissing here also fires the dismiss listener, so the version comparison and its follow-up
	 * run if the activity pauses mid-check. Clearing the field prevents a second dismiss on a
	 * later pause.
	 */
	@Override
	protected void onPause() {
		// make sure all the system dialogs are closed
		if (pdlgUpdate != null) {
			pdlgUpdate.dismiss();
			pdlgUpdate = null;
		}
		super.onPause();
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. "Update Now" opens a market
	 * search for pkgName and does not go on to the EULA, while "No Thanks" continues to checkEula.
	 */
	private void ShowUpgradeDlg(final String pkgName) {
		AlertDialog.Builder db = new AlertDialog.Builder(ActivityMain.this);
		db.setCancelable(false);
		db.setTitle("New Version Available");
		String msg = "An updated version for Pool Break is available. It is recommended to upgrade to the most up-to-date version.";
		db.setMessage(msg);
		db.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String uri = "market://search?q=pname:" + pkgName;
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		});

		db.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				checkEula();
			}
		});
		// If creating or showing the dialog throws, the error is swallowed and neither button's
		// step can run.
		try {
			AlertDialog dlg = db.create();
			dlg.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a non-cancelable two-button notice: okBtn only closes it, and "Purchase" opens a
	 * market search for this package.
	 */
	private void ShowTrialDlg(String title, String msg, String okBtn) {
		AlertDialog.Builder db = new AlertDialog.Builder(ActivityMain.this);
		db.setCancelable(false);
		db.setTitle(title);
		db.setMessage(msg);
		db.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		db.setNegativeButton("Purchase", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String pkgName = "com.classic.Pool";
				intent.setData(Uri.parse("market://search?q=pname:" + pkgName));
				startActivity(intent);
			}
		});
		try {
			AlertDialog dlg = db.create();
			dlg.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts the remaining day count into the reminder text; for example, days = 3 yields "expire
	 * in 3 day(s)".
	 */
	private void TrialMessage(long days) {
		String msg = "Your trial version will expire in " + days
				+ " day(s). If you would like to purchase the full version, tap the \"Purchase\" button below.";
		ShowTrialDlg("Trial Version Reminder", msg, "Continue Trial");
	}

	private void TrialExpired() {
		String msg = "Your trial period has expired and Pool Break is now a Lite version. You may continue to use this Lite version for as long as you wish. Please note that the online multiplayer is disabled in this Lite version. If you would like to purchase the full version, please tap the \"Purchase\" button below.";
		ShowTrialDlg("Trial Expired", msg, "Continue Lite");
	}

	/**
	 * Handles only request code 301, the EULA screen. A cancelled result shows a centred long
	 * toast and closes this activity, while any other result leaves the menu open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 301) {
			// request EULA
			if (resultCode == Activity.RESULT_CANCELED) {
				Toast t = Toast.makeText(
						this,
						"In order to proceed, you must accept the End-User License Agreement.\n\n"
								+ "Pool Break will now close.",
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				t.show();
				finish();
				return;
			}
		}
	}
}
