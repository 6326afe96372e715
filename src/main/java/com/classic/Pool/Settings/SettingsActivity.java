/*
 * Shows the top-level settings menu as a full-screen list, with one arrow row for each entry of
 * the SettingsList string resource, paired with the same-index entry of SettingsDescList. Tapping
 * a row starts another settings screen by explicit class name, chosen only by row position, so the
 * order of SettingsList must match onListItemClick.
 */
package com.classic.Pool.Settings;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.classic.Pool.R;

public class SettingsActivity extends ListActivity {

	/**
	 * Stays null until createRows fills it in onCreate, which must happen before the adapter is
	 * built.
	 */
	IconRow[] icons  = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// disable titlebar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

    	// set fullscreen
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	createRows();
    	GenericRowAdapter adapter = new GenericRowAdapter(this, icons, null);
    	setListAdapter(adapter);

    	ListView lv = getListView();
    	if (lv != null)
    		lv.setBackgroundResource(R.drawable.bkgnd1);
	}

	/**
	 * Only positions 0 to 3 start a screen; a tap on any later row does nothing.
	 */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

		if (position == 0) {                 // physics settings
   			Intent i = new Intent();
   			i.setClassName("com.classic.Pool", "com.classic.Pool.Settings.PhysicsSettings");
	    	startActivity(i);

		} else if (position == 1) {          // general settings
   			Intent i = new Intent();
   			i.setClassName("com.classic.Pool", "com.classic.Pool.Settings.GeneralSettings");
	    	startActivity(i);

		} else if (position == 2) {          // display settings
   			Intent i = new Intent();
   			i.setClassName("com.classic.Pool", "com.classic.Pool.Settings.DisplaySettings");
	    	startActivity(i);

		} else if (position == 3) {          // game server settings
   			Intent i = new Intent();
   			i.setClassName("com.classic.Pool", "com.classic.Pool.Settings.GameServerSettings");
	    	startActivity(i);
		}
	}

	/**
	 * Builds one row per SettingsList entry. SettingsDescList must have at least as many entries,
	 * or indexing it throws ArrayIndexOutOfBoundsException.
	 */
	void createRows() {

		Resources r = getResources();
		String[] list = r.getStringArray(R.array.SettingsList);
		String[] listDesc = r.getStringArray(R.array.SettingsDescList);

		int len = list.length;
		icons = new IconRow[len];
		for(int i = 0; i < len; i++) {
			icons[i] = new IconRow(R.drawable.arrowr, list[i], listDesc[i]);
		}

	}
}
