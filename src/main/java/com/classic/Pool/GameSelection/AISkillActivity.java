/*
 * Shows a full-screen list of AI skill levels, one row per entry of the skillLevel string array,
 * each with the same icon. Tapping a row stores the matching level in the static Settings field
 * and then starts the game activity by class name and finishes this one. The level is written
 * before the game is started.
 */
package com.classic.Pool.GameSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.classic.Pool.R;
import com.classic.Pool.Settings.GenericRowAdapter;
import com.classic.Pool.Settings.IconRow;
import com.classic.Pool.Settings.Settings;

public class AISkillActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this runs first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		// icons stays null until createRows runs, so it has to come before the adapter is built.
		createRows();

		ListView lv = (ListView)findViewById(R.id.ListView01);
		lv.setAdapter(new GenericRowAdapter(this, icons, null));
		lv.setOnItemClickListener(listItemClick);
	}

	protected AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// Positions follow the order of the skillLevel array, so reordering that array changes
			// which level each row picks.
			switch (pos)
			{
				case 0:
					Settings.eAPSkillLevel = Settings.APSkill.AP_FLAWLESS;
					break;

				case 2:
					Settings.eAPSkillLevel = Settings.APSkill.AP_GRADUATE;
					break;

				case 3:
					Settings.eAPSkillLevel = Settings.APSkill.AP_ROOKIE;
					break;

				// row 1 and any other row
				default:
					Settings.eAPSkillLevel = Settings.APSkill.AP_VETERAN;
					break;
			}
			StartGameAndClose();
		}
	};

	void StartGameAndClose()
	{
		Intent intent = new Intent();
		intent.setClassName("com.classic.Pool", "com.classic.Pool.Carrom3DActivity");
		startActivity(intent);
		// finish() closes this screen once the game is started, so Back from the game does not
		// return to it.
		finish();
	}

	IconRow icons[] = null;

	void createRows()
	{
		String list[] = getResources().getStringArray(R.array.skillLevel);
		// The row count comes from the array, so an empty array gives an empty list.
		int len = list.length;
		icons = new IconRow[len];
		for (int ii = 0; ii < len; ii++)
		{
			icons[ii] = new IconRow(R.drawable.aiplay, list[ii]);
		}
	}
}
