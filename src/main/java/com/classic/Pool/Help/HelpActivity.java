/*
 * Lists help topics from the helpItems string array, plus a purchase row when Settings.slender is
 * true, and opens a screen for the tapped row. Rows 0 to 5 go to WebViewActivity with the row
 * index as helpidx. Rows 6 to 8 open About, Eula and ChatTerms with their buttons turned off, and
 * row 9 sends a market search intent.
 */
package com.classic.Pool.Help;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.classic.Pool.R;
import com.classic.Pool.Settings.GenericRowAdapter;
import com.classic.Pool.Settings.IconRow;
import com.classic.Pool.Settings.Settings;

public class HelpActivity extends ListActivity
{
	IconRow icons[] = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{	    
		// Call the superclass onCreate method
		super.onCreate(savedInstanceState);
				
	    // Remove the title bar
	    this.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    
	    // Hide the status bar
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		                  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Remove the title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	    
		// Create the rows and set up the menu
		createRows();		
		// createRows must run first, because it fills the icons field that the adapter reads.
		setListAdapter(new GenericRowAdapter( this, icons, null ) );
		
		ListView lv = getListView();
		
		if( lv != null )
			lv.setBackgroundResource( R.drawable.bkgnd1 );
	}	
	
	// On item click
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{   		    	
		Intent intent = new Intent();

		// The row index doubles as the help page index; for example, a tap on row 3 sends helpidx
		// 3.
		if( position <= 5 )
		{
			intent.setClassName( "com.classic.Pool", 
	                             "com.classic.Pool.Help.WebViewActivity"
	                           );
        
			intent.putExtra( "helpidx", position );
		}
	    else if( position == 6 )
	    	intent.setClassName( "com.classic.Pool", "com.classic.Pool.Help.About" );
	    else if( position == 7 )
	    {
	    	intent.setClassName( "com.classic.Pool", "com.classic.Pool.Help.Eula" );
        	intent.putExtra( "com.classic.Pool.EulaButton", false );	    	
	    }
	    else if( position == 8 )
	    {
	    	intent.setClassName( "com.classic.Pool", "com.classic.Pool.Help.ChatTerms" );
	    	// With ChatButtons false, ChatTerms hides its radio group and Accept button, so the
	    	// chat setting cannot change from here.
	    	intent.putExtra( "com.classic.Pool.ChatButtons", false );
	    }
	    else if( position == 9 )
	    {
	    	intent.setAction( Intent.ACTION_VIEW );
	    	intent.setData( Uri.parse( "market://search?q=pname:com.classic.Pool" ) );
	    }
	    
	    startActivity( intent );
	}
		
	// Create the rows for the list
	void createRows()
	{		
		String list[] = getResources().getStringArray(R.array.helpItems);			
		int len = list.length;
		
		// Adds one extra slot when Settings.slender is set; for example, 9 help strings give 10
		// rows, with the purchase row at index 9.
		icons = new IconRow[ len + ( Settings.slender ? 1 : 0 ) ];
		
		for( int i = 0; i < len; ++i )
			icons[ i ] = new IconRow( R.drawable.arrowr, list[ i ] );
		
		if( Settings.slender )
			icons[ len ] = new IconRow( R.drawable.shopping, "Purchase Pool Break Pro", "from the Android Market" );
	}		
}
