package com.classic.Pool.Help;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.classic.Pool.R;

import java.util.Calendar;

public class About extends Activity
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
		
		// Create the activity
		setContentView(R.layout.about);
		
		// Set the support email
		TextView info = (TextView)findViewById(R.id.TextView05);
		info.setText( "support@studio.example" );
		
		info = (TextView)findViewById(R.id.TextView04);
		
		// Get the current year
		final Calendar c = Calendar.getInstance();
		int year = c.get( Calendar.YEAR );
		
		// Append the copyright author to the top of the help info
		info.setText( "Copyright " + year + " Example Studio.\n" + 
		              info.getText() );
		
		info = (TextView)findViewById(R.id.credits);
		info.setText( "Credits and Attributions: " + 
                      "Certain pool sound portions were creatively adapted under the Creative Commons License from a sample sound clip authored and posted by user \'sampleuser\' on the site\n" + 
                      "www.freesound.org\n\n" 
                    );	
	}	
}
