package com.classic.Pool.Help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.classic.Pool.R;

public class ShortcutsActivity extends Activity
{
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
		
		// Inflate the Shortcuts Activity
		setContentView(R.layout.shortcuts);

		// Set the background depending on what was specified
    	Bundle extras = getIntent().getExtras();

    	// Without extras the background keeps whatever the layout sets.
    	if( extras != null )
    	{
    		View sv = findViewById( R.id.svShortcuts );
    		
    		if( extras.getBoolean( "com.classic.Pool.ShortcutsOpaque" ) )
    			sv.setBackgroundResource( R.drawable.bkgnd1 );
    		else
    			sv.setBackgroundColor( 0xC0000000 );
    	}		
	}	
}
