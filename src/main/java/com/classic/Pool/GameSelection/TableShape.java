/*
 * Shows a two-row list of table shapes, records the tapped shape in the shared static
 * GameSelection.tableShape, then opens the next screen and finishes itself. onCreate builds the
 * rows, resets tableShape to 方形, reads the SoloOnly and NoOpponent extras and attaches
 * listItemClick. A tap on row 1 goes through isSlender, which can refuse it when the row shows the
 * lock icon. Otherwise StartAndClose picks the next activity from noOpponent and forwards soloOnly
 * to it.
 */
package com.classic.Pool.GameSelection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.classic.Pool.R;
import com.classic.Pool.GameSelection.GameSelection.PoolTableShapes;
import com.classic.Pool.Settings.GenericRowAdapter;
import com.classic.Pool.Settings.IconRow;
import com.classic.Pool.Settings.Settings;

public class TableShape extends Activity
{	    
    /**
     * Handles taps on the shape list; a refused tap on row 1 returns before StartAndClose, so the
     * screen stays open and tableShape keeps the 方形 value set in onCreate.
     */
    protected OnItemClickListener listItemClick = new OnItemClickListener()
    {
        // Tap on a list item
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
        {
            if( pos == 0 )
            	GameSelection.tableShape = PoolTableShapes.方形;
            else if( pos == 1 )
            {
            	// Row 1 carries the lock1 icon only when Settings.slender was true as createRows
            	// ran, and then the tap stops here.
            	if( isSlender( pos ) )
            		return;
            	
            	GameSelection.tableShape = PoolTableShapes.六角形;
            }
            
            StartAndClose();
        }
    }; 
	
	/**
	 * Rows built by createRows; isSlender also reads them to find the lock icon.
	 */
	IconRow icons[] = null;
	/**
	 * Read from the intent extras and forwarded to the opponent screen.
	 */
	boolean soloOnly = false;
	/**
	 * When true, StartAndClose skips opponent selection and opens Carrom3DActivity directly.
	 */
	boolean noOpponent = false;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{	
		// Call the superclass onCreate method
	    super.onCreate(savedInstanceState);
	    
	    this.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    	                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		        
		// Create the rows and set up the menu
		icons = createRows();				

		// Select square table shape by default
		GameSelection.tableShape = PoolTableShapes.方形;
		
		// With no extras both flags stay false, so the opponent screen is opened with SoloOnly
		// false.
		Bundle extras = getIntent().getExtras();
		
		if( extras != null )
		{
			// Check if only practice shots are permitted
			soloOnly = extras.getBoolean( "com.classic.Pool.SoloOnly" );
			
			// Check if no opponent should be selected
			noOpponent = extras.getBoolean( "com.classic.Pool.NoOpponent" );
		}
		
       	ListView lv = (ListView)findViewById( R.id.ListView01 );
       	lv.setAdapter(new GenericRowAdapter(this, icons, null));  
       	lv.setOnItemClickListener( listItemClick );
	}
	
	// Check if selected item is the locked item
	protected boolean isSlender( int position )
	{
		boolean bSlender = false;
		
		// The bounds check keeps a position outside the rows from indexing the array; only a row
		// whose second icon is lock1 is refused.
		if( position >= 0 && position < icons.length &&
			icons[ position ].iconID2 == R.drawable.lock1 )
		{	// Block the locked item from being selected
			LiteVersion.ShowLiteDlg( "This feature is only available in the " +
					                 "paid version (Pool Break Pro). If you " +
					                 "would like to purchase Pool Break Pro, " +
		                             "please tap the \"Purchase\" button below.", this );	   		    	
		    bSlender = true;
		}
		
		return bSlender;
	}
	
	// Start the opponent selection activity and close this one
    void StartAndClose()
    {    	
		Intent intent = new Intent();
		
		if( noOpponent )
			intent.setClassName( "com.classic.Pool", "com.classic.Pool.Carrom3DActivity" );
		else
		{
			// soloOnly is passed on only along the opponent path; Carrom3DActivity gets no extras.
			intent.putExtra( "com.classic.Pool.SoloOnly", soloOnly );
	        intent.setClassName( "com.classic.Pool", "com.classic.Pool.GameSelection.OpponentsActivity" );
		}
        startActivity( intent );
        
        // finish removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish();    	
    }
    
    // Create the rows for the list
    IconRow[] createRows()
    {
    	Resources res = getResources();
 
    	IconRow[] icons = new IconRow[ 2 ];
    	
    	icons[ 0 ] = new IconRow( R.drawable.poolrect, res.getString( R.string.poolRect ) );
    	// -1 as the second icon means no lock; isSlender compares this value against lock1, so it
    	// decides whether row 1 can be chosen.
    	icons[ 1 ] = new IconRow( R.drawable.poolhex, 
    			                  Settings.slender ? R.drawable.lock1 : -1, 
    			                  res.getString( R.string.poolHex ) );
    		
    	return icons;
    }
}
