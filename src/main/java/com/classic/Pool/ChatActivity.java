/*
 * Shows an in-game chat screen: a bottom-stacked list of message rows read from the shared
 * GameBoard.gsvrClient, plus a text field and a send button. A Handler task polls that client
 * every two seconds and rebuilds the list adapter only when chatMsgCount has grown or a send has
 * set refreshList. Sending needs virtualBoard.allowChat to be nonzero; otherwise a dialog appears.
 * onPause copies the current message count into the client's toast and icon-flash counters, and
 * onDestroy stops the polling.
 */
package com.classic.Pool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.classic.Pool.Settings.ChatRow;
import com.classic.Pool.Settings.GenericRowAdapter;

public class ChatActivity extends Activity implements OnClickListener
{
    private ListView lv;
    private Button btnSend;
    private EditText edit;
    private Handler uiHandler;
    /**
     * Last message count this screen has shown; if the client reports 5 while this holds 3, the
     * list is rebuilt and this becomes 5.
     */
    int curMsgCnt = 0;
    /**
     * Forces a rebuild on the next poll even when the count is unchanged, as after a send.
     */
    boolean refreshList = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chatwnd);
        setTitle(R.string.chattitle);
        edit = (EditText)findViewById(R.id.txtMsg);
        lv = (ListView) findViewById(R.id.ListView01);
        lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv.setStackFromBottom(true);
        btnSend = (Button)this.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        uiHandler = new Handler();
        // Clearing first leaves only one pending instance; the first poll runs 200 ms after
        // creation, later ones every 2000 ms.
        uiHandler.removeCallbacks(uiUpdateTask);
        uiHandler.postDelayed(uiUpdateTask, 200);
        edit.addTextChangedListener(new TextWatcher() {

    		@Override
    		public void afterTextChanged(Editable s) {
    		}

    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    		}

    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			// The send button is enabled only while the field holds text, so it goes disabled
    			// again when onClick clears the field.
    			btnSend.setEnabled(edit.getText().toString().length() > 0);
    		}
        });
    }
    // Polls for new chat messages every two seconds
    private Runnable uiUpdateTask = new Runnable(){
    	public void run() {
    		GetMsgRows();
    		// The task reschedules itself, so polling continues, even while paused, until
    		// onDestroy removes it.
    		uiHandler.postDelayed(this, 2000);
    	}
     };

    void GetMsgRows(){
    	if (GameBoard.gsvrClient != null)
    	{
    		if (curMsgCnt < GameBoard.gsvrClient.chatMsgCount) {
    			refreshList = true;
    			curMsgCnt = GameBoard.gsvrClient.chatMsgCount;
    		}
        	if (refreshList){
        		refreshList = false;
           		// The adapter is replaced wholesale; a null result keeps the existing list.
           		ChatRow[] rows = GameBoard.gsvrClient.GetChatMsgRows();
           		if (rows != null)
           			lv.setAdapter(new GenericRowAdapter(this, rows, null));
        	}
    	}
    }

	@Override
	protected void onPause() {
		super.onPause();
		if (GameBoard.gsvrClient != null) {
    		GameBoard.gsvrClient.chatToastCnt = GameBoard.gsvrClient.chatIconFlashCnt = GameBoard.gsvrClient.chatMsgCount;
		}
	}
	@Override
	protected void onDestroy() {
		uiHandler.removeCallbacks(uiUpdateTask);
		super.onDestroy();
	}
	public void onClick(View v) {
		if(v.getId() == R.id.btnSend) {
			InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			if (GameBoard.gsvrClient != null)
			{
				if (GameBoard.gsvrClient.virtualBoard != null && GameBoard.gsvrClient.virtualBoard.allowChat != 0) {
		            GameBoard.gsvrClient.SendChatMsg(edit.getText().toString());
		            // The reported count may not have grown yet, so this flag makes the next poll
		            // refresh anyway.
		            refreshList = true;
				} else {
					ShowChatDisallowedDlg();
				}
			}
			// The field is cleared whether or not the message was sent, including when there is no
			// client.
			edit.setText("");
			btnSend.setEnabled(false);
		}		
	}
   private void ShowChatDisallowedDlg(){
    	AlertDialog.Builder db = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so only the positive button closes it.
		db.setCancelable(false);
		db.setTitle("聊天已禁用");
		db.setMessage("在线聊天当前不可用或已被你的对手禁用!");
		db.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int sumthin) {
 			}
		});
		// Exceptions from creating or showing the dialog are caught and ignored.
		try {
			AlertDialog dlg = db.create();
			dlg.show();
		} catch(Exception e) {
		}
    }
};
