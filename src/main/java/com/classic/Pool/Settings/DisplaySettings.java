/*
 * Shows one checkbox row per display option and writes each toggle straight into the matching
 * static field of Settings. createRows seeds every ChkRow from the current Settings values.
 * onListItemClick maps the tapped position back to the same field, so the row order in createRows
 * and the switch cases must stay aligned.
 */
package com.classic.Pool.Settings;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.classic.Pool.R;
import com.classic.Pool.Settings.GenericRowAdapter.ChkRowViewHolder;

public class DisplaySettings extends ListActivity
{
	/**
	 * Row models shared between the adapter and onListItemClick.
	 */
	ChkRow rows[] = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{
		// Call the superclass onCreate method
		super.onCreate(savedInstanceState);
		
		// Remove the title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Hide the status bar
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN 
                                 );

		// Remove the title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		rows = createRows();
		setListAdapter( new GenericRowAdapter( this, rows, null ) );
		
		ListView lv = getListView();
		
		if( lv != null )
			lv.setBackgroundResource( R.drawable.bkgnd1 );
	}

	// On item click
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{  		
	   	// The view holder is taken from the row view's tag, and a row without one is ignored.
	   	ChkRowViewHolder holder = (ChkRowViewHolder)v.getTag();
	   	
	   	if( holder != null )
    	{
	   		// The holder flips first, and its new checked value is then copied to both the
	   		// Settings field and the backing ChkRow, so the model matches what is shown.
	   		holder.toggle();
		   	ChkRow curRow = rows[ position ];
		   			   		
	   		// Positions past 8 fall through without changing any setting.
	   		switch( position )
	   		{
	   			case 0: curRow.checked = Settings.showShadows = holder.checked;
	   					break;
	   					
	   			case 1: curRow.checked = Settings.showPocketNets = holder.checked;
	   					break;
	   					
	   			case 2: curRow.checked = Settings.showScenery = holder.checked;
	   					break;
	   					
	   			case 3: curRow.checked = Settings.showPedestal = holder.checked;
	   					break;
	   					
	   			case 4: curRow.checked = Settings.hideOffBoardGamePieces = holder.checked;
	   					break;
	   					
	   			case 5: curRow.checked = Settings.hidePrompts = holder.checked;
	   					break;
	   					
	   			case 6: curRow.checked = Settings.ballReflections = holder.checked;
	   					break;
	   					
	   			case 7: curRow.checked = Settings.trainingCueBall = holder.checked;
	   					break;
	   					
	   			case 8: curRow.checked = Settings.showZoomButton = holder.checked;
	   					// Only the zoom button toggle also raises Settings.settingsModified.
	   					Settings.settingsModified = true;
	   					break;	   						   			
	   		}
	   	}
	}
	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	}
	
	ChkRow[] createRows()
	{		
		// Each index here is the switch position above; for example, row 4 is
		// hideOffBoardGamePieces.
		ChkRow rows[] = 
		{
			new ChkRow( Settings.showShadows, R.string.Settings_Disp_Shadows ),
			new ChkRow( Settings.showPocketNets, R.string.Settings_Disp_Nets ),
			new ChkRow( Settings.showScenery, R.string.Settings_Disp_Scenery ),
			new ChkRow( Settings.showPedestal, R.string.Settings_Disp_Pedestal ),
			new ChkRow( Settings.hideOffBoardGamePieces, R.string.Settings_Disp_OffBoardPieces ),
			new ChkRow( Settings.hidePrompts, R.string.Settings_Disp_Prompts ),
			new ChkRow( Settings.ballReflections, R.string.Settings_Disp_BallRefl ),
			new ChkRow( Settings.trainingCueBall, R.string.Settings_Disp_Training ),
			new ChkRow( Settings.showZoomButton, R.string.Settings_Disp_Zoom )
		};

		return rows;
	}	
}
