/*
 * Shows a list screen for viewing and tuning physics and camera values that live in static fields
 * of Settings. createRows fills a 13-entry rows array that the adapter draws. onListItemClick
 * picks an action by row position: a choice dialog, an in-place checkbox toggle, a slider dialog,
 * or a restore-defaults prompt. Slider drags write straight into Settings through one shared
 * listener, and closing a dialog calls UpdateValue to copy the value into both the rows entry and
 * the visible row. Row positions in createRows, onListItemClick and RestoreDefaults must stay in
 * the same order.
 */
package com.classic.Pool.Settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.classic.Pool.R;

public class PhysicsSettings extends ListActivity
{
	/**
	 * Each constant selects the Settings field that a slider edits; it rides on the value label's
	 * tag so the shared listener can tell the dialogs apart.
	 */
	enum SliderID { 
		StkrFric, CoinFric, RollFric, CoefRest, MassRatio, PoolMassRatio, PoolCushRest, PoolSlidingFric, fieldOfView, touchSensitivity
	};
	/**
	 * Shared by every slider dialog: the seek bar's tag is its value label and the label's tag is
	 * the SliderID. Only user drags (fromTouch) write values, so the setProgress call in
	 * ShowSliderDialog leaves Settings alone; each case scales progress linearly by its maximum
	 * over getMax.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
			if(fromTouch) {
				TextView tv = (TextView)seekBar.getTag();
				SliderID tag = (SliderID)tv.getTag();
				switch (tag) {
					case StkrFric:
						// For example, progress 16 on a bar whose max is 100 gives 16 * 0.5 / 100
						// = 0.08.
						Settings.strikerFric = (float)progress * 0.5f / seekBar.getMax(); // 0 to 0.5
						tv.setText(String.format("%.03f",Settings.strikerFric));
						break;
					case CoinFric:
						// The coin slider sets both crokFric and coinFric to the same value.
						Settings.crokFric = Settings.coinFric = (float)progress * 0.5f / seekBar.getMax(); // 0 to 0.5
						tv.setText(String.format("%.03f",Settings.coinFric));
						break;
					case RollFric:
						Settings.rollingFric = (float)progress * 0.2f / seekBar.getMax();  // 0 to 0.2
						tv.setText(String.format("%.03f",Settings.rollingFric));
						break;
					case CoefRest:
						Settings.restitution = (float)progress * 1.0f / seekBar.getMax();  // 0 to 1
						tv.setText(String.format("%.03f",Settings.restitution));
						break;
					case MassRatio:
						Settings.strikerCoinMassRatio = (float)progress * 5.0f / seekBar.getMax();  // 0 to 5
						tv.setText(String.format("%.03f",Settings.strikerCoinMassRatio));
						break;
					case PoolMassRatio:
						Settings.poolCueMassRatio = (float)progress * 5.0f / seekBar.getMax();  // 0 to 5
						tv.setText(String.format("%.03f",Settings.poolCueMassRatio));
						break;
					case PoolCushRest:
						Settings.poolCushRest = (float)progress * 1.0f / seekBar.getMax();  // 0 to 1
						tv.setText(String.format("%.03f",Settings.poolCushRest));
						break;
					case PoolSlidingFric:
						Settings.poolSlidingFric = (float)progress * 0.5f / seekBar.getMax();  // 0 to 0.5
						tv.setText(String.format("%.03f",Settings.poolSlidingFric));
						break;
					case fieldOfView:
						// Offset by 6, so with the 24-step bar that row 10 requests each step is
						// one degree: progress 9 gives 6 + 9 * 24 / 24 = 15.
						Settings.fieldOfView = (float)(6.0f + (float)progress * 24.0f / seekBar.getMax());  // 6 to 30 degrees
						tv.setText(String.format("%.1f 度",Settings.fieldOfView));
						break;
					case touchSensitivity:
						// Row 11 asks for a 20-step bar, so each step is 0.1; progress 10 gives
						// 1.0.
						Settings.touchSensitivity = (float)progress * 2.0f / seekBar.getMax();  // 0 to 2
						tv.setText(String.format("%.1f",Settings.touchSensitivity));
						break;
						
				}
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features have to be requested before any content is added, which here happens
        // once the list view is created by setListAdapter or getListView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the adapter is built, because the adapter is handed the rows array.
        createRows();
        
        setListAdapter(new GenericRowAdapter(this, rows, null));
		ListView lv = getListView();
		if(lv != null)
			lv.setBackgroundResource(R.drawable.bkgnd1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, whether or not a value actually changed.
        Settings.settingsModified = true;
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Cases follow the row order that createRows builds.
		switch(position) {
		case 0: // Collision Vector
			ShowSelectionDialog(getString(R.string.Settings_Phy_CollVec), R.array.collVector, Settings.eCollisionVector.getVec(), 0);
			break;			
		case 1: // Elastic Shots
		{
			// The checkbox flips through its view holder, and both the rows entry and Settings
			// take the new state so a redrawn row keeps it; with no holder the click does nothing.
			GenericRowAdapter.ChkRowViewHolder holder = (GenericRowAdapter.ChkRowViewHolder)v.getTag();
			if(holder != null) {
				holder.toggle();
				((ChkRow)rows[1]).checked = Settings.elasticShots = holder.checked;
			}
		}
		break;
		case 2: // Striker Friction
			ShowSliderDialog(R.string.Settings_Phy_Stkrfric, 2, SliderID.StkrFric, Settings.strikerFric, 0.5f);
			break;
		case 3: // Coin Friction
			ShowSliderDialog(R.string.Settings_Phy_Coinfric, 3, SliderID.CoinFric, Settings.coinFric, 0.5f);
			break;
		case 4: // Rolling Friction
			ShowSliderDialog(R.string.Settings_Phy_Rollfric, 4, SliderID.RollFric, Settings.rollingFric, 0.2f);
			break;
		case 5: // Coefficient of Restitution
			ShowSliderDialog(R.string.Settings_Phy_resti, 5, SliderID.CoefRest, Settings.restitution, 1.0f);
			break;
		case 6: // Striker / coin mass ratio
			ShowSliderDialog(R.string.Settings_Phy_massRatio, 6, SliderID.MassRatio, Settings.strikerCoinMassRatio, 5.0f);
			break;
		case 7: // Pool cue mass ratio
			ShowSliderDialog(R.string.Settings_Phy_poolMassRatio, 7, SliderID.PoolMassRatio, Settings.poolCueMassRatio, 5.0f);
			break;
		case 8: // Pool cushion restitution
			ShowSliderDialog(R.string.Settings_Phy_poolCushResti, 8, SliderID.PoolCushRest, Settings.poolCushRest, 1.0f);
			break;
		case 9: // Pool sliding friction
			ShowSliderDialog(R.string.Settings_Phy_poolSlidingFric, 9, SliderID.PoolSlidingFric, Settings.poolSlidingFric, 0.5f);
			break;
		case 10: // field of view
			// Minimum 6, maximum 30 and 24 steps match the listener's 6 + progress * 24 / max
			// scaling.
			ShowSliderDialog(R.string.Settings_Phy_fieldOfView, 10, SliderID.fieldOfView, Settings.fieldOfView, 30.0f, 6.0f, 24, "%.1f 度");
			break;
		case 11: // touch sensitivity
			// Range 0 to 2 in 20 steps matches the listener's 2.0 scaling.
			ShowSliderDialog(R.string.Settings_Phy_touchSensitivity, 11, SliderID.touchSensitivity, Settings.touchSensitivity, 2.0f, 0.0f, 20, "%.1f");
			break;
		case 12:
			RestoreDefaults();
			break;
			
		}
	}
    
    /**
     * Uses a minimum of 0, keeps the layout's own seek bar max (seekBarMax -1) and three decimals.
     */
    private void ShowSliderDialog(int titleID, int idx, SliderID tag, float value, float maxValue) {
        ShowSliderDialog(titleID, idx, tag, value, maxValue, 0.0f, -1, "%.03f");
    }
	
    /**
     * Builds the slider dialog and links bar, label and SliderID through tags. minValue, maxValue
     * and seekBarMax must match the scaling in the listener's case for this tag, or the bar opens
     * at a position that does not map back to the same value.
     */
    private void ShowSliderDialog(int titleID, final int idx, final SliderID tag, float value, float maxValue, float minValue, int seekBarMax, String format) {
        LayoutInflater factory = getLayoutInflater();
        
        View layout = factory.inflate(R.layout.slider, null);
        TextView text = (TextView)layout.findViewById(R.id.TextView01);
        text.setText(String.format(format, value));
        SeekBar sb = (SeekBar)layout.findViewById(R.id.SeekBar01);
        sb.setTag(text);
        // Only a positive seekBarMax replaces the layout's max.
        if(seekBarMax > 0)
            sb.setMax(seekBarMax);
        text.setTag(tag);
        // map value from [minValue, maxValue] onto the seek bar range
        sb.setProgress((int)((value - minValue) * sb.getMax() / (maxValue - minValue)));
        sb.setOnSeekBarChangeListener(seekBarChange);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleID);
        builder.setView(layout);
        AlertDialog alert = builder.create();
        // Closing the dialog in any way refreshes row idx from Settings.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			public void onDismiss(DialogInterface dialog) {
				UpdateValue(idx, tag);
			}
		});
        alert.show();
    }
    
    /**
     * Asks for confirmation without allowing back-out by touch. OK resets only the slider-backed
     * values and then refreshes rows 2 to 11; the collision vector and elastic-shots rows keep
     * their values.
     */
    private void RestoreDefaults() {
        AlertDialog.Builder db = new AlertDialog.Builder(this);
        db.setCancelable(false);
        db.setTitle(R.string.Settings_Phy_Restore);
        db.setMessage("你有要恢复其默认值的所有参数");
        db.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Settings.strikerFric = 0.08f;
                Settings.coinFric = 0.12f;
                Settings.crokFric = 0.12f;
                Settings.rollingFric = 0.015f;
                Settings.restitution = 0.9f;
                Settings.strikerCoinMassRatio = 1.8f;
                Settings.poolCueMassRatio = 1.0f;
                Settings.poolCushRest = 0.7f;
                Settings.poolSlidingFric = 0.2f;
                Settings.fieldOfView = 15.0f;
                Settings.touchSensitivity = 1.0f;
                
                UpdateValue(2, SliderID.StkrFric);
                UpdateValue(3, SliderID.CoinFric);
                UpdateValue(4, SliderID.RollFric);
                UpdateValue(5, SliderID.CoefRest);
                UpdateValue(6, SliderID.MassRatio);
                UpdateValue(7, SliderID.PoolMassRatio);
                UpdateValue(8, SliderID.PoolCushRest);
                UpdateValue(9, SliderID.PoolSlidingFric);
                UpdateValue(10, SliderID.fieldOfView);
                UpdateValue(11, SliderID.touchSensitivity);
            }
        });
        db.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Any exception from creating or showing is swallowed, and then no prompt appears.
        try {
            AlertDialog dlg = db.create();
            dlg.show();
        } catch (Exception e) {
        }
   }
    
    /**
     * Reads the current Settings value for the tag and formats it the same way createRows and the
     * listener do.
     */
    void UpdateValue(int childIdx, SliderID tag) {
    	float value=0.0f;
    	String fmt="%.03f";
		switch(tag) {
		case StkrFric:
			value = Settings.strikerFric;
			break;
		case CoinFric:
			value = Settings.coinFric;
			break;
		case RollFric:
			value = Settings.rollingFric;
			break;
		case CoefRest:
			value = Settings.restitution;
			break;
		case MassRatio:
			value = Settings.strikerCoinMassRatio;
			break;
		case PoolMassRatio:
			value = Settings.poolCueMassRatio;
			break;
		case PoolCushRest:
			value = Settings.poolCushRest;
			break;
		case PoolSlidingFric:
			value = Settings.poolSlidingFric;
			break;
		case fieldOfView:
			value = Settings.fieldOfView;
			fmt = "%.1f 度";
			break;			
		case touchSensitivity:
			value = Settings.touchSensitivity;
			fmt = "%.1f";
			break;	
		}
		
		// The adapter reads the rows array, so its entry gets the new value too.
		((IconRow)rows[childIdx]).text02 = String.format(fmt, value);
		
		ListView v = getListView();
		// getChildAt takes an index relative to the first visible row. If the row is scrolled off
		// screen the child is null, the getTag call throws and is caught, h stays null, and only
		// the rows entry is updated for when the row is next drawn.
		View w = v.getChildAt(childIdx - v.getFirstVisiblePosition());
		GenericRowAdapter.IconRowViewHolder h = null;
		try {
			h = (GenericRowAdapter.IconRowViewHolder)w.getTag();	
		} catch (Exception e) {}
		if(h != null)
			h.text02.setText(String.format(fmt, value));

    }
    
    /**
     * Picking an item applies it at once through UpdateSetting. The dialog stays open until
     * dismissed, and then the int arrayID selects the UpdateValue(int, int) overload to refresh
     * the label.
     */
    void ShowSelectionDialog(String title, final int arrayID, final int selectedIdx, final int listPos) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
	    builder.setSingleChoiceItems(arrayID, selectedIdx, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	UpdateSetting(listPos, item);
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			public void onDismiss(DialogInterface dialog) {
				UpdateValue(listPos, arrayID);
			}
		});
        alert.show();
	}

	/**
	 * Only position 0, the collision vector, is handled; other positions are ignored.
	 */
	void UpdateSetting(int position, int item) {
		switch(position) {
		case 0: // coll Vec
			Settings.eCollisionVector = Settings.CollisionVector.fromVec(item);
			break;			
		}	
	}

	/**
	 * Maps the row position to an index into the string array, with -1 meaning no label change.
	 * The label text comes from the same array createRows uses, so it matches the choice list.
	 */
	void UpdateValue(int position, int arrayID) {
		int arrayIdx = -1;
		switch(position) {
		case 0: // coll Vec
			arrayIdx = Settings.eCollisionVector.getVec();
			break;	
		}
		if(arrayIdx != -1) {
			ListView v = getListView();
			GenericRowAdapter.IconRowViewHolder h = (GenericRowAdapter.IconRowViewHolder)v.getChildAt(position - v.getFirstVisiblePosition()).getTag();
			Resources res = getResources();
	        String[] arr = res.getStringArray(arrayID);
			((IconRow)rows[position]).text02 = arr[arrayIdx];
			h.text02.setText(arr[arrayIdx]);
		}
	}
    /**
     * Indexed by list position and holding IconRow or ChkRow objects; callers cast by position, so
     * each index must keep its row type.
     */
    Object[] rows = null ;
    /**
     * Builds the 13 rows in the fixed order that onListItemClick and RestoreDefaults rely on,
     * formatting each value the way UpdateValue does.
     */
    void createRows() 
    {
        Resources res = getResources();
    	int size = 13;
    	rows = new Object[size];

    	int idx = 0;
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_CollVec), res.getStringArray(R.array.collVector)[Settings.eCollisionVector.getVec()]);
    	rows[idx++] = new ChkRow(Settings.elasticShots, R.string.Settings_Phy_ElastShots);
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_Stkrfric), String.format("%.03f",Settings.strikerFric));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_Coinfric), String.format("%.03f",Settings.coinFric));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_Rollfric), String.format("%.03f",Settings.rollingFric));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_resti), String.format("%.03f",Settings.restitution));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_massRatio), String.format("%.03f",Settings.strikerCoinMassRatio));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_poolMassRatio), String.format("%.03f",Settings.poolCueMassRatio));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_poolCushResti), String.format("%.03f",Settings.poolCushRest));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_poolSlidingFric), String.format("%.03f",Settings.poolSlidingFric));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_fieldOfView), String.format("%.1f 度",Settings.fieldOfView));
    	rows[idx++] = new IconRow(R.drawable.arrowr, getString(R.string.Settings_Phy_touchSensitivity), String.format("%.1f",Settings.touchSensitivity));
    	// The last row has no Settings value; clicking it opens the restore-defaults prompt.
    	rows[idx++] = new IconRow(R.drawable.back, getString(R.string.Settings_Phy_Restore), getString(R.string.Settings_Phy_RestoreDesc));
    }
}
