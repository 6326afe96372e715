package com.classic.Pool.Help;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.classic.Pool.R;
import com.classic.Pool.Settings.Settings;
import com.classic.Pool.Settings.Settings.OnlineChat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the chat terms and, when asked, lets the user accept them and choose who can chat.
 */
public class ChatTerms extends Activity 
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
        
        // Inflate the chat terms layout
        setContentView(R.layout.chatterms);
        
        // Load terms and conditions to web view
        WebView wv = (WebView)findViewById(R.id.WebView01);
        InputStream strm = this.getResources().openRawResource(R.raw.chatterms);
        InputStreamReader isr = new InputStreamReader( strm );
        BufferedReader br = new BufferedReader( isr );
        String line;
        StringBuilder sb = new StringBuilder();
        
        try
        {
	        // Each line gets its newline back because readLine strips it; a read error leaves
	        // whatever text was read so far.
	        while ( (line = br.readLine()) != null )
	        {
	           	sb.append(line).append('\n');
	        }	      
        }
        catch( Exception e )
        {        	
        }
        
        // A background color of 0 is fully transparent, letting the layout background show through
        // the page.
        wv.setBackgroundColor(0);
        // The raw-resource base URL lets relative links in the terms HTML resolve against other
        // raw resources.
        wv.loadDataWithBaseURL( "file:///android_res/raw/", sb.toString(), "text/html", "UTF-8", null );
        
        // Save the preferences if the accept button is tapped and exit
        View btn = findViewById(R.id.BtnAccept);
        final RadioButton rbDisable = (RadioButton)findViewById(R.id.RadioButton01);
        final RadioButton rbPrivate = (RadioButton)findViewById(R.id.RadioButton02);
        final RadioButton rbPublic = (RadioButton)findViewById( R.id.RadioButton03 );

        // Get the resources for localization
        Resources res = getResources();
        // The radio order follows the chat array: index 0 disabled, 1 private, 2 public, the same
        // indexes getOnlineChat stores.
        String[] arr = res.getStringArray( R.array.chat );
        
        // Set the button text according to the current locale
        rbDisable.setText( arr[ 0 ] );
        rbPrivate.setText( arr[ 1 ] );
        rbPublic.setText( arr[ 2 ] );
        
        // Disabled is the choice checked when the screen opens; only Accept changes the setting.
        rbDisable.setChecked( true );

        btn.setOnClickListener( new OnClickListener() 
        {        	
			public void onClick( View v ) 
			{
				// Save off the fact chat terms were accepted
				SharedPreferences userSettings = 
				      getSharedPreferences( "Carrom3DNetworkPrefs",
				                            Activity.MODE_PRIVATE
                                          );
				
				// Acceptance is stored in a separate preferences file from the chat choice.
				SharedPreferences.Editor editor = userSettings.edit();
				editor.putBoolean( "ChatTermsAccepted", true );			
				editor.commit();
				
				// Save the desired OnlineChat availability
				if( rbDisable.isChecked() )
					Settings.eOnlineChat = OnlineChat.禁用;
				else if( rbPrivate.isChecked() )
					Settings.eOnlineChat = OnlineChat.私人;
				else if( rbPublic.isChecked() )
					Settings.eOnlineChat = OnlineChat.所有;
				
				editor = ChatTerms.this.
					     getSharedPreferences( "Carrom3DPreferences",
                                               Activity.MODE_PRIVATE
                                             ).edit();
				
				// Update the OnlineChat preference
				editor.putInt( "OnlineChat", Settings.eOnlineChat.getOnlineChat() );
				// commit writes synchronously, so both values are saved before finish returns
				// control.
				editor.commit();

				// Return the result and close
				ChatTerms.this.setResult( 1 );
				ChatTerms.this.finish();
			}});
        
    	// Without extras the radio group and button keep their layout visibility.
    	Bundle extras = getIntent().getExtras();
		View view = findViewById( R.id.RadioGroup01 );		    
     
		// Check if the radio group and accept button should be displayed
    	if( extras != null )
    	{
    		// Show or hide the radio group and accept button as specified
    		if( extras.getBoolean( "com.classic.Pool.ChatButtons" ) == true )
    		{
	    		view.setVisibility( android.view.View.VISIBLE );    	
	    		btn.setVisibility( android.view.View.VISIBLE );	
    		}
    		else
    		{
    			view.setVisibility( android.view.View.GONE );    	
	    		btn.setVisibility( android.view.View.GONE );	    			
    		}
	    }    	
	}
}
