package com.classic.Pool.Help;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.classic.Pool.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Shows help page "helpidx" (0 to 5, the order of the helpItems array) in a WebView.
 */
public class WebViewActivity extends Activity
{
	/**
	 * Indexed by "helpidx"; the order must match the helpItems array.
	 */
	static final int pages[] = { R.raw.genhelp, R.raw.howtopool, R.raw.howtosnooker,
	                             R.raw.howtocarrom, R.raw.howtocrok, R.raw.scoring };

	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);
		
		// Remove the title bar and hide the status bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN 
                                 );
		setContentView(R.layout.webview);
		
		// Read the help page from its raw resource
		int idx = getIntent().getIntExtra( "helpidx", 0 );
		// A missing extra gives page 0; a value outside 0..5 throws
		// ArrayIndexOutOfBoundsException.
		BufferedReader br = new BufferedReader( new InputStreamReader( getResources().openRawResource( pages[ idx ] ) ) );
		StringBuilder sb = new StringBuilder();
		String line;
		
		try
		{
			// readLine strips line ends, so each one is put back.
			while ( (line = br.readLine()) != null )
				sb.append(line).append('\n');
			br.close();
		}
		catch( Exception e )
		{
		}
		
		// Transparent, so the layout background shows through the page
		WebView wv = (WebView)findViewById(R.id.WebView01);
		wv.setBackgroundColor(0);
		// The base URL lets relative links and images in the page resolve to res/raw files.
		wv.loadDataWithBaseURL( "file:///android_res/raw/", sb.toString(), "text/html", "UTF-8", null );
	}
}
