package com.classic.Pool.Help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.classic.Pool.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Shows the end-user licence agreement. With the extra "com.classic.Pool.EulaButton" true the user
 * accepts (stores "EulaAccepted2", RESULT_OK) or declines (RESULT_CANCELED); otherwise the text is
 * only shown.
 */
public class Eula extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);
		
		// Remove the title bar and hide the status bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN 
                                 );
		// requestWindowFeature must come before this call, or Android throws.
		setContentView(R.layout.agreement2);
		
		// Load the agreement text
		BufferedReader br = new BufferedReader( new InputStreamReader( getResources().openRawResource( R.raw.eula ) ) );
		StringBuilder sb = new StringBuilder();
		String line;
		
		try
		{
			// readLine strips line ends, so each '\n' is put back; a read error keeps the text
			// read so far.
			while ( (line = br.readLine()) != null )
				sb.append(line).append('\n');
			br.close();
		}
		catch( Exception e )
		{
		}
		((TextView)findViewById(R.id.TextView01)).setText( sb.toString() );
		
		// Leaving without a choice (back key) keeps the default result, RESULT_CANCELED
		if( !getIntent().getBooleanExtra( "com.classic.Pool.EulaButton", false ) )
		{
			// Hides the button row, so view-only mode leaves just the back key.
			findViewById( R.id.LinearLayout02 ).setVisibility( View.GONE );
			return;
		}
		
		findViewById( R.id.BtnAccept ).setOnClickListener( new OnClickListener() 
		{
			public void onClick( View v ) 
			{
				// commit writes synchronously, so the flag is stored before the result is
				// returned.
				getSharedPreferences( "Carrom3DPreferences", Activity.MODE_PRIVATE ).edit()
					.putBoolean( "EulaAccepted2", true ).commit();
				setResult( RESULT_OK );
				finish();
			}});
		
		findViewById( R.id.BtnDecline ).setOnClickListener( new OnClickListener() 
		{
			public void onClick( View v ) 
			{
				// Same as the default result, so Decline and back end alike.
				setResult( RESULT_CANCELED );
				finish();
			}});
	}
}
