package com.classic.Pool.GameSelection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.classic.Pool.R;
import com.classic.Pool.Settings.Settings;

/**
 * Purchase prompt shown for rows locked in the Lite version (Settings.slender). It only offers the
 * store page of the full version; it unlocks nothing.
 */
public class LiteVersion {

	/**
	 * OK (R.string.MB_OK) only closes the dialog; Purchase opens Settings.MarketURIFull in
	 * whatever app views that URI.
	 */
	static void ShowLiteDlg(String msg, final Activity ctx) {
		AlertDialog.Builder db = new AlertDialog.Builder(ctx);
		db.setMessage(msg);
		db.setPositiveButton(R.string.MB_OK, null);
		db.setNegativeButton("Purchase", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Settings.MarketURIFull));
				// ctx is an Activity, so startActivity needs no FLAG_ACTIVITY_NEW_TASK.
				ctx.startActivity(intent);
			}
		});
		db.create().show();
	}
}
