/*
 * Shows the general game settings as a ten-row list built from the static fields of Settings, and
 * writes the user's changes straight back to them. Rows 0 to 3 show the current choice as
 * secondary text and open a single-choice dialog. Picking an item stores it through UpdateSetting,
 * and closing the dialog refreshes the row through UpdateValue. Rows 4 to 9 are check rows that
 * toggle in place. Each row's index in rows must match the case numbers in onListItemClick,
 * UpdateSetting and UpdateValue, because all of them treat list position as the row identity.
 */
package com.classic.Pool.Settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.classic.Pool.R;

public class GeneralSettings extends ListActivity {

	/**
	 * Row models by list position, filled by createRows and shared with the adapter, which reads
	 * each element again whenever it builds a view.
	 */
	Object[] rows = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove notification bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen hides the status bar; window features must be requested before any content or
		// adapter is attached.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must run before the adapter is created, since the adapter is handed this array and keeps
		// it.
		createRows();

		// No click listener is given, so taps arrive only through onListItemClick.
		setListAdapter(new GenericRowAdapter(this, rows, null));
		ListView lv = getListView();
		if (lv != null)
			lv.setBackgroundResource(R.drawable.bkgnd1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set on every pause whether or not any value changed.
		Settings.settingsModified = true;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		// Positions 0 to 3 open a dialog; the last argument is the list position to update
		// afterwards. Positions 4 to 9 toggle check rows.
		switch (position) {
		case 0:
			ShowSelectionDialog("选择对手等级", R.array.skillLevel,
					Settings.eAPSkillLevel.getSkill(), 0);
			break;
		case 1:
			ShowSelectionDialog("选择台板风格", R.array.boardDesign,
					Settings.eBoardDesign.getDesign(), 1);
			break;
		case 2:
			ShowSelectionDialog("选择背景风格", R.array.scenery,
					Settings.eScenery.getScenery(), 2);
			break;
		case 3:
			ShowSelectionDialog("网格复杂性", R.array.meshcomplexity,
					Settings.eMeshComplexity.getMeshComplexity(), 3);
			break;
		case 4:
			// The tag is the ChkRowViewHolder set by the adapter. toggle flips its image and flag,
			// and the chained assignment copies the new flag into both Settings and the row model,
			// so a later getView, which reads row.checked, keeps it. Example: sounds on, tap, then
			// holder.checked, Settings.enableSounds and rows[4].checked all become false.
			GenericRowAdapter.ChkRowViewHolder holder = (GenericRowAdapter.ChkRowViewHolder) view.getTag();
			if (holder != null) {
				holder.toggle();
				((ChkRow) rows[4]).checked = Settings.enableSounds = holder.checked;
			}
			break;
		case 5:
			holder = (GenericRowAdapter.ChkRowViewHolder) view.getTag();
			if (holder != null) {
				holder.toggle();
				((ChkRow) rows[5]).checked = Settings.enablePanMode = holder.checked;
			}
			break;
		case 6:
			holder = (GenericRowAdapter.ChkRowViewHolder) view.getTag();
			if (holder != null) {
				holder.toggle();
				((ChkRow) rows[6]).checked = Settings.useSphericalCoins = holder.checked;
			}
			break;
		case 7:
			holder = (GenericRowAdapter.ChkRowViewHolder) view.getTag();
			if (holder != null) {
				holder.toggle();
				((ChkRow) rows[7]).checked = Settings.useVBOs = holder.checked;
			}
			break;
		case 8:
			holder = (GenericRowAdapter.ChkRowViewHolder) view.getTag();
			if (holder != null) {
				holder.toggle();
				((ChkRow) rows[8]).checked = Settings.preventSleep = holder.checked;
			}
			break;
		case 9:
			holder = (GenericRowAdapter.ChkRowViewHolder) view.getTag();
			if (holder != null) {
				holder.toggle();
				((ChkRow) rows[9]).checked = Settings.useGLES20 = holder.checked;
			}
			break;
		}
	}

	/**
	 * selectedIdx preselects the current item. Each tap applies the setting at once, and the row
	 * text is refreshed only when the dialog is dismissed.
	 */
	void ShowSelectionDialog(String title, final int arrayID, int selectedIdx,
			final int listPos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setSingleChoiceItems(arrayID, selectedIdx,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// item is the index within the string array, used as the setting's numeric
						// value.
						UpdateSetting(listPos, item);
					}
				});
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Reads the setting back rather than using the tapped item, so the row shows
				// whatever Settings finally holds.
				UpdateValue(listPos, arrayID);
			}
		});
		alert.show();
	}

	/**
	 * Converts an array index into the matching setting value; positions other than 0 to 3 change
	 * nothing.
	 */
	void UpdateSetting(int position, int item) {
		switch (position) {
		case 0:
			Settings.eAPSkillLevel = Settings.APSkill.fromSkill(item);
			break;
		case 1:
			Settings.eBoardDesign = Settings.BoardDesign.fromDesign(item);
			break;
		case 2:
			Settings.eScenery = Settings.Scenery.fromScenery(item);
			break;
		case 3:
			Settings.eMeshComplexity = Settings.MeshComplexity
					.fromMeshComplexity(item);
			break;
		}
	}

	void UpdateValue(int position, int arrayID) {
		// -1 marks a position with no dialog-backed setting, so nothing below runs for rows 4 to
		// 9.
		int arrayIdx = -1;

		switch (position) {
		case 0:
			arrayIdx = Settings.eAPSkillLevel.getSkill();
			break;
		case 1:
			arrayIdx = Settings.eBoardDesign.getDesign();
			break;
		case 2:
			arrayIdx = Settings.eScenery.getScenery();
			break;
		case 3:
			arrayIdx = Settings.eMeshComplexity.getMeshComplexity();
			break;
		}
		if (arrayIdx != -1) {
			ListView listView = getListView();
			// getChildAt counts only visible children, so the first visible position is
			// subtracted. Example: position 3 with first visible position 1 gives child 2.
			GenericRowAdapter.IconRowViewHolder holder = (GenericRowAdapter.IconRowViewHolder) listView
					.getChildAt(position - listView.getFirstVisiblePosition())
					.getTag();
			String arr[] = getResources().getStringArray(arrayID);
			((IconRow) rows[position]).text02 = arr[arrayIdx];
			holder.text02.setText(arr[arrayIdx]);
		}
	}

	/**
	 * Each index here is the identity used by the switch statements. The three-argument IconRow
	 * gives the adapter secondary text, so it picks the two-line layout.
	 */
	void createRows() {

		Resources res = getResources();
		// Ten rows: four choice rows, then six check rows.
		rows = new Object[10];
		rows[0] = new IconRow(R.drawable.arrowr,
				getString(R.string.Settings_Gen_Skill), res
						.getStringArray(R.array.skillLevel)[Settings.eAPSkillLevel
						.getSkill()]);
		rows[1] = new IconRow(
				R.drawable.arrowr,
				getString(R.string.Settings_Gen_BrdDsgn),
				res.getStringArray(R.array.boardDesign)[Settings.eBoardDesign
						.getDesign()]);
		rows[2] = new IconRow(R.drawable.arrowr,
				getString(R.string.Settings_Gen_Scenery),
				res.getStringArray(R.array.scenery)[Settings.eScenery
						.getScenery()]);
		rows[3] = new IconRow(
				R.drawable.arrowr,
				getString(R.string.Settings_Gen_MeshComplexity),
				res.getStringArray(R.array.meshcomplexity)[Settings.eMeshComplexity
						.getMeshComplexity()]);
		rows[4] = new ChkRow(Settings.enableSounds,
				R.string.Settings_Gen_Sounds);
		rows[5] = new ChkRow(Settings.enablePanMode,
				R.string.Settings_Gen_Pan);
		rows[6] = new ChkRow(
				Settings.useSphericalCoins,
				R.string.Settings_Gen_Spher);
		rows[7] = new ChkRow(
				Settings.useVBOs,
				R.string.Settings_Gen_UseVBOs);
		rows[8] = new ChkRow(Settings.preventSleep,
				R.string.Settings_Gen_Sleep);
		rows[9] = new ChkRow(Settings.useGLES20,
				R.string.Settings_Gen_UseGLES20);
	}
}
