/*
 * Screen for joining an online game. It restores the saved player name and private board id, and
 * keeps the private-join button enabled only while a board id is typed. When a join button is
 * pressed, it cleans the inputs and stores them in GameSelection and SharedPreferences, then opens
 * the game activity and closes itself. It first launches a chat terms screen unless acceptance is
 * already recorded, and closes itself if that screen returns a canceled result. An intent extra
 * can hide the spherical-coins checkbox.
 */
package com.classic.Pool.GameSelection;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.classic.Pool.R;
import com.classic.Pool.Settings.Settings;

public class JoinNetwork extends Activity implements View.OnClickListener {
	private Button btnJoinPub;
	private Button btnJoinPvt;
	private EditText tbPlayerName;
	private EditText tbBoardName;
	private CheckBox cbSpherical;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.networkdlg);


        // Mode 0 is private mode. onClick writes the name and board id back to this same file, so
        // the fields reopen with the last values used.
        SharedPreferences userSettings = getSharedPreferences("Carrom3DNetworkPrefs", 0);
        boolean termsAccepted = userSettings.getBoolean("ChatTermsAccepted", false);
        // startActivityForResult returns at once, so the setup below still runs; the terms result
        // arrives later in onActivityResult with request code 401.
        if (!termsAccepted) {
        	Intent i = new Intent();
    		i.setClassName("com.classic.Pool", "com.classic.Pool.Help.ChatTerms");
    		startActivityForResult(i, 401);
        }

        btnJoinPub = (Button)findViewById(R.id.btnJoinPub);
        btnJoinPvt = (Button)findViewById(R.id.btnJoinPvt);
        tbPlayerName = (EditText)findViewById(R.id.txtPlayerName);
        tbBoardName = (EditText)findViewById(R.id.txtBoardName);
        cbSpherical = (CheckBox) findViewById(R.id.cbSpherical);
        cbSpherical.setChecked(Settings.useSphericalCoins);
        
        GameSelection.yourName = userSettings.getString("yourName", null);
        GameSelection.privateBoardId = userSettings.getString("privateBoardId", null);
        
    	tbPlayerName.setText(GameSelection.yourName);
    	tbBoardName.setText(GameSelection.privateBoardId);
    	
        // The private-join button starts enabled only when a non-empty board id was restored; the
        // watcher below keeps it in step with later edits.
        if ((GameSelection.privateBoardId == null) || (GameSelection.privateBoardId.length() == 0)) {
        	btnJoinPvt.setBackgroundResource(R.drawable.redbtndisabled);
	        btnJoinPvt.setEnabled(false);
	        btnJoinPvt.setTextColor(0x66FFFFFF);
        }
        else {
        	btnJoinPvt.setBackgroundResource(R.drawable.redbtn);
	        btnJoinPvt.setEnabled(true);
	        btnJoinPvt.setTextColor(0xFFFFFFFF);
        }
        
        Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	// OpponentsActivity sets this flag to true for the pool and snooker board types it
        	// lists.
        	if (extras.getBoolean("com.classic.Pool.hideSpher"))
        		cbSpherical.setVisibility(View.GONE);
        }
        
        btnJoinPub.setOnClickListener(this);
        btnJoinPvt.setOnClickListener(this);
        tbBoardName.addTextChangedListener(
        		new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Any non-empty text enables the button with solid white text; an empty
						// field disables it and dims the text to alpha 0x66.
						if (tbBoardName.getText().toString().length() > 0) {
				        	btnJoinPvt.setBackgroundResource(R.drawable.redbtn);
					        btnJoinPvt.setEnabled(true);
					        btnJoinPvt.setTextColor(0xFFFFFFFF);
				        }
				        else {
				        	btnJoinPvt.setBackgroundResource(R.drawable.redbtndisabled);
					        btnJoinPvt.setEnabled(false);
					        btnJoinPvt.setTextColor(0x66FFFFFF);
				        }
					}

        		});
	}

	protected void onResume() {
        super.onResume();
        dismissSoftKeyboard();
	}
	
	protected void dismissSoftKeyboard() {
	}
	
    /**
     * Result code 0 is RESULT_CANCELED, so declining the terms shows a toast and closes this
     * screen; any other code leaves the screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {  
         if (requestCode == 401) {
	        if (resultCode == 0) {
	        	Toast toast = Toast.makeText(this, "In order to proceed with online play, you must accept the Terms and Conditions related to Online Chat.", Toast.LENGTH_LONG);
	        	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	        	toast.show();
	        	this.finish();
	        }
         }
    }

    
    /**
     * Steps run in order: line breaks become spaces; the characters < > : ; / = are removed; &, #
     * and character 26 become '-'; then the result is cut to maxLen characters. Example:
     * "a<b>:c&d" with maxLen 12 gives "abc-d". input must not be null.
     */
    protected String Sanitize(String input, int maxLen) {
    	String ret = input.replace('\n', ' ')
		    			.replace("<", "")
		    			.replace(">", "")
		    			.replace('&', '-')
		    			.replace('#', '-')
		    			.replace(":", "")
		    			.replace(";", "")
		    			.replace("/", "")
		    			.replace("=", "")
		    			.replace('\r', ' ')
		    			.replace((char)26, '-')
		    			.replace((char)26, '-');
		if (ret.length() > maxLen) {
			ret = ret.substring(0, maxLen);
		}
		return ret;
    }
    
	public void onClick(View v) {
		int btnID = v.getId();
		if ((btnID == R.id.btnJoinPub) || (btnID == R.id.btnJoinPvt)) {
			
			String boardName = tbBoardName.getText().toString();
			
			// Set from the pressed button before the board-name check, so it reflects the last tap
			// even when the check fails.
			GameSelection.joinPvt = (btnID == R.id.btnJoinPvt);
			
			// A public join goes ahead with any board text, even empty; a private join needs at
			// least one character.
			if ((btnID == R.id.btnJoinPub) || 
				(boardName.length() > 0)) {

		        btnJoinPub.setBackgroundResource(R.drawable.yellowbtndisabled);
		        btnJoinPub.setTextColor(0x66FFFFFF);
		        btnJoinPvt.setBackgroundResource(R.drawable.redbtndisabled);
		        btnJoinPvt.setTextColor(0x66FFFFFF);
		        
		        // The name is trimmed, and a bare "you" in any case is wrapped in underscores
		        // ("You" becomes "_You_"). Sanitize runs only after that, so the 12-character
		        // limit counts the added underscores.
		        GameSelection.yourName = tbPlayerName.getText().toString();
		        
		        GameSelection.yourName = GameSelection.yourName.trim();
		        if (GameSelection.yourName.toLowerCase().equals("you"))
		        	GameSelection.yourName = "_"+ GameSelection.yourName +"_";
		        GameSelection.yourName = Sanitize(GameSelection.yourName, 12);

		        GameSelection.privateBoardId = Sanitize(boardName, 20);
	    
		        // The checkbox choice is kept only in GameSelection; it is not written to
		        // preferences here.
		        GameSelection.useSphericalCoins = cbSpherical.isChecked();
		        SharedPreferences userSettings = getSharedPreferences("Carrom3DNetworkPrefs", 0);
		        SharedPreferences.Editor edit = userSettings.edit();
		        edit.putString("yourName", GameSelection.yourName);
		        edit.putString("privateBoardId", GameSelection.privateBoardId);
		        // commit writes at once, so the saved values are stored before the game activity
		        // starts.
		        edit.commit();
		        
		        Intent i = new Intent();
				i.setClassName("com.classic.Pool", "com.classic.Pool.Carrom3DActivity");
		    	startActivity(i);
		    	// When OpponentsActivity started this screen for a result, finishing here triggers
		    	// its onActivityResult, which closes that screen too.
		    	this.finish();
			}
		}
	}
}
