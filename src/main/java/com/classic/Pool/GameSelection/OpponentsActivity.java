/*
 * Lists three opponent choices from a string array. A tap records the choice in
 * GameSelection.opponent and moves on: row 0 starts the game, row 1 opens the AI skill screen, and
 * row 2 opens JoinNetwork unless that row is locked. The first two routes start the next screen
 * and finish this one. The network route starts JoinNetwork for a result and finishes this screen
 * when it returns. A SoloOnly extra disables row 1.
 */
package com.classic.Pool.GameSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.classic.Pool.R;
import com.classic.Pool.GameSelection.GameSelection.BoardType;
import com.classic.Pool.Settings.GenericRowAdapter;
import com.classic.Pool.Settings.IconRow;

public class OpponentsActivity extends Activity {
	
	/**
	 * Built once in onCreate and indexed by list position; the click handler and isSlender rely on
	 * that order.
	 */
	IconRow icons[] = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.main);
    	
        icons  = createRows();

        Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	if (extras.getBoolean("com.classic.Pool.SoloOnly")) {
    	        icons[1].enabled = false;
    	        ShowPreviewDlg();
        	}
        }
    	
        ListView lv = (ListView) findViewById(R.id.ListView01);
        lv.setAdapter(new GenericRowAdapter(this, icons, null));
        lv.setOnItemClickListener(listItemClick);
	}

	/**
	 * Reports whether the row at position carries the lock icon, which createRows sets on the
	 * network row when AllowNetworkPlay is false. A tap on a locked row shows a LiteVersion dialog
	 * and returns true, so the caller does nothing more. Out-of-range positions give false.
	 */
	protected boolean isSlender(int position) {
	 	boolean ret = false;
		if ((position >= 0) && (position < icons.length)) {
		    ret = (icons[position].iconID2 == R.drawable.lock1);
		    if (ret) {
		    	LiteVersion.ShowLiteDlg("Online Multiplayer support for this game type is only available in the paid version (Pool Break Pro). If you would like to purchase Pool Break Pro, please tap the \"Purchase\" button below.", this);
		    }
		}
		return ret;
	}
	
	
	private void ShowPreviewDlg() {
	}

	

	protected AdapterView.OnItemClickListener listItemClick = 
        			new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (position == 0) {
					GameSelection.opponent = GameSelection.Opponent.自己;
					StartGameAndClose();
				}
				else if (position == 1) {		
					GameSelection.opponent = GameSelection.Opponent.机器;
					SelectSkillAndClose();
				}
				else if (position == 2) {	
					if (!isSlender(position)) {
						GameSelection.opponent = GameSelection.Opponent.网络;
				    	Intent i = new Intent();
				    	
				    	// These eight pool and snooker types hide JoinNetwork's spherical-coins
				    	// checkbox; the carrom types, Crokinole, PoolDrill2, OnePocket and
				    	// CaromBilliards leave it shown.
				    	if ((GameSelection.boardType == BoardType.Pool8Ball) ||
							(GameSelection.boardType == BoardType.Pool9Ball) ||
							(GameSelection.boardType == BoardType.Pool8BallUK) ||
							(GameSelection.boardType == BoardType.PoolStraight) ||
							(GameSelection.boardType == BoardType.PoolDrill) ||
							(GameSelection.boardType == BoardType.Snooker) ||
							(GameSelection.boardType == BoardType.Snooker6) ||
							(GameSelection.boardType == BoardType.Snooker10))		
							i.putExtra("com.classic.Pool.hideSpher", true);
						else
							i.putExtra("com.classic.Pool.hideSpher", false);
						
						i.setClassName("com.classic.Pool", "com.classic.Pool.GameSelection.JoinNetwork");
				    	startActivityForResult(i, 201);
					}
				}
			}
        };
		
        /**
         * Finishing after starting the game removes this list from the back stack, so Back does
         * not return here.
         */
        void StartGameAndClose() {
	        Intent i = new Intent();
	    	i.setClassName("com.classic.Pool", "com.classic.Pool.Carrom3DActivity");
	    	startActivity(i);
	    	this.finish();
        }

        void SelectSkillAndClose() {
	    	Intent i = new Intent();
	    	i.setClassName("com.classic.Pool", "com.classic.Pool.GameSelection.AISkillActivity");
	    	startActivity(i);
	    	this.finish();
        }
        
        /**
         * Runs for any result from JoinNetwork (request 201) and closes this list whether the
         * player joined or backed out.
         */
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        	this.finish();
       }

        /**
         * Rows are placed by index to match the click handler's positions 0, 1 and 2, and each row
         * takes the array entry at its index as its label. The network row's second icon is -1
         * when network play is allowed and the lock drawable otherwise.
         */
        IconRow[] createRows() { 

			String[] list = getResources().getStringArray(R.array.selectOpponents); 

			int len = list.length;

			IconRow[] icons = new IconRow[len];  

			for (int i = 0; i < len; i++) { 

				if (i == 2) 
					icons[2] = new IconRow(
							R.drawable.netplay, 
							(GameSelection.AllowNetworkPlay())? -1 : R.drawable.lock1, 
							list[2]);
				else if (i == 1) 
					icons[1] = new IconRow(R.drawable.aiplay, list[1]);
				else  
					icons[0] = new IconRow(R.drawable.solo, list[0]);
			}
			return icons;
		}
}
