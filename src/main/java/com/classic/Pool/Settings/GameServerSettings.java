/*
 * Shows two server options: a checkbox for polling online players and a row showing the current
 * online chat mode. Tapping the chat row opens a single-choice dialog, and each choice goes at
 * once to Settings.eOnlineChat through UpdateSetting. On dismissal, UpdateValue reads the setting
 * back and rewrites that row's second text in both the model and the visible view. onPause sets
 * Settings.notifyChatAvailability every time the screen is left.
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
import com.classic.Pool.Settings.GenericRowAdapter.ChkRowViewHolder;
import com.classic.Pool.Settings.GenericRowAdapter.IconRowViewHolder;
import com.classic.Pool.Settings.Settings.OnlineChat;

public class GameServerSettings extends ListActivity
{
	/**
	 * Holds mixed row types: index 0 is a ChkRow and index 1 is an IconRow, and the casts below
	 * rely on that order.
	 */
	Object[] rows = null;
	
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
		
		// Create the rows in the list 
		createRows();
		setListAdapter( new GenericRowAdapter( this, rows, null ) );
		
		ListView lv = getListView();
		
		if( lv != null )
			lv.setBackgroundResource( R.drawable.bkgnd1 );
	}

	// On item click
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{  		    	
		switch( position )
	   	{
	   		case 0:	ChkRowViewHolder holder = (ChkRowViewHolder)v.getTag();
	   	
	   				if( holder != null )
	   				{
	   					holder.toggle();
	   					((ChkRow)rows[ 0 ]).checked = Settings.pollOnlinePlayers = holder.checked;
	   				}
	   	
	   				break;
	   				
	   		// The last argument is the list position, which the dialog callbacks carry through to
	   		// UpdateSetting and UpdateValue.
	   		case 1: ShowSelectionDialog( getString( R.string.Settings_Gsvr_Chat ), 
	   									 R.array.chat, 
	   									 Settings.eOnlineChat.getOnlineChat(), 
	   									 1 
	   								   );	   			
	   				
	   			    break;
	   	}		
	}
	
	// Display the corresponding selection dialog
	void ShowSelectionDialog( String title, 
			                  int arrayID, 
			                  int selectedIdx, 
			                  final int listPos 
			                )
    {
		final AlertDialog alert;
		final int arrayIdx = arrayID;
		
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		
		builder.setTitle( title );
		
        // The current chat index preselects the matching choice in the dialog.
        builder.setSingleChoiceItems( arrayID, selectedIdx, 
        		                      new DialogInterface.OnClickListener() 
        {
            public void onClick( DialogInterface dialog,
                                 int item
                               ) 
            {   
            	UpdateSetting( listPos, item );
            }
        });
 
        alert = builder.create();
        
        // Because the refresh happens on dismiss rather than on each choice, the row text updates
        // once, however many choices were tapped.
        alert.setOnDismissListener( new DialogInterface.OnDismissListener()
        {
			public void onDismiss( DialogInterface dialog )
			{
				UpdateValue( listPos, arrayIdx );
			}
        });
        
        alert.show();
    }
	
	// Update the corresponding setting
	void UpdateSetting( int position, int item )
	{
		switch( position )
	   	{
	   		case 1: Settings.eOnlineChat = OnlineChat.fromOnlineChat( item );
				    break;	   				
	   	}		
	}
	
	// Update the text on the corresponding item to the newly selected change	
	void UpdateValue( int position, int arrayID )
	{		
		int arrayIdx = -1;
		
		// Get the index into the array of the setting
		switch( position )
	   	{
	   		// arrayIdx stays -1 for any position other than 1, which leaves the row untouched.
	   		case 1: arrayIdx = Settings.eOnlineChat.getOnlineChat();
				    break;	   				
	   	}
		
		if( arrayIdx != -1 )
		{
			// Get the corresponding row of the item selection changed
			ListView v = getListView();
			// getChildAt counts only visible children, so the list position is shifted by the
			// first visible one; for example, position 1 with first visible 0 gives child 1.
			View view = v.getChildAt( position - v.getFirstVisiblePosition() );
			IconRowViewHolder h = (IconRowViewHolder)view.getTag();
			
			// Get the resources for localization
			String arr[] = getResources().getStringArray( arrayID );
			
			// Set the text on to the newly selected item
			((IconRow)rows[ position ]).text02 = arr[ arrayIdx ];
			// Both the model row and the live view are updated, so the stored text and the shown
			// text agree.
			h.text02.setText( arr[ arrayIdx ] );										
		}
	}	

	@Override
	protected void onPause() 
	{
	    super.onPause();
	    
	    Settings.notifyChatAvailability = true;
	}
	
	void createRows()
	{
		Resources res = getResources();
		
		rows = new Object[ 2 ];
		
		rows[ 0 ] = new ChkRow( Settings.pollOnlinePlayers, R.string.Settings_Gsvr_Poll, R.string.Settings_GsvrDesc_Poll );
		
		// getOnlineChat doubles as the index into the chat string array; for example, a value of 2
		// picks its third entry.
		rows[ 1 ] = new IconRow( R.drawable.arrowr, 
								 getString( R.string.Settings_Gsvr_Chat ),
								 res.getStringArray( R.array.chat )
								         [ Settings.eOnlineChat.getOnlineChat() ] 
		   					   );
	}			
}
