/*
 * Runs the game board screen and turns game events into on-screen feedback. onCreate restores
 * settings, requests a full-screen window with no title, loads the board layout and hands the
 * score-panel views to the GLView and to GameBoard statics. GameBoard posts Message objects to
 * alertHandler, and the message's what code picks a dialog, toast, shot-clock or score update,
 * which then runs on the UI thread. Menu choices, dialog buttons and key presses reach the game
 * through GLView.HandleKeyDown, sometimes with custom codes. onResume creates a new SoundManager
 * and may take a wake lock, and onPause releases both. Exits go through EndActivity, which can
 * save first.
 */
package com.classic.Pool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.Settings.Settings;

public class Carrom3DActivity extends Activity 
{
	private static final boolean DEBUG_CHECK_GL_ERROR = false;
		
	/**
	 * GL surface looked up in onCreate; it also holds the score-panel views that UpdateScoreBoard
	 * writes to.
	 */
	private GLView mGLView;	
	private TextView txtClock;
	/**
	 * In-memory copy of the "panModeAlertDisplayed" flag in the "Carrom3DExtra" preferences; it
	 * starts false in each instance, so onResume checks the stored flag until this becomes true.
	 */
	boolean panModeAlertDisplayed = false;
	/**
	 * Static, so one wake lock is shared by every instance; AcquireLock replaces it and
	 * ReleaseLock drops it.
	 */
	private static PowerManager.WakeLock wLock = null; 

	/**
	 * Created as a field of an activity, so it is bound to the main thread's looper and
	 * handleMessage runs on the UI thread; GameBoard receives it in onCreate and posts to it from
	 * elsewhere.
	 */
	private Handler alertHandler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) 
        {
        	switch(msg.what)
        	{
        	case 20:
        		ShowJoinNetworkAlert();	
        		break;
        		
        	// msg.obj must be the GameBoard whose dialog buttons will call NominateBall or
        	// CallSafety.
        	case 15:
        		ShowSafetyConfirm((GameBoard)msg.obj);        	
        		break;
        		
        	case 10:
        		ShowExitAlert();        	
        		break;
        		
        	case 17:
        		OpenChatWindow(msg.obj);
        		break;
        		
        	case 18:
        		ShowChatMessage((GameServerClient.ChatMsg) msg.obj);        		
        		break;
        		
        	case 1:
        		ShowBoardAbandonedAlert(msg.arg1);
        		break;
        		
        	// Codes 4 and 6 share one dialog; 6 marks the whole game as over, and arg1 carries the
        	// game sub-type that picks the text.
        	case 4:
        	case 6:
        		ShowGameOrBoardOverAlert(msg.what == 6, (GameBoard)msg.obj, msg.arg1);
        		break;
        		
        	// msg.obj holds the text; code 3 gives a short toast and 2 a long one, and arg1 == 1
        	// picks the red layout instead of the green one.
        	case 2:
        	case 3:
        		String msgText = (String)msg.obj;
        		ShowToast(msgText, (msg.what == 3), msg.arg1 == 1);
        		break;
        		
        	case 12:
        		// arg1 is the seconds left; zero or less hides the clock.
        		ShowShotClock(msg.arg1);
        		break;
        		
        	case 9:
        		// msg.obj must be an Integer; it is unboxed here, so a null obj throws a
        		// NullPointerException.
        		ShowOnlineIcon((Integer)msg.obj, msg.arg1 == 1);
        		break;
        		
        	case 5:
        		// Needs exactly two strings, left and right; arg1 and arg2 are image resource ids,
        		// and any other array length is ignored.
        		String[] scores = (String[]) msg.obj;
        		if(scores != null && scores.length == 2)
        			UpdateScoreBoard(scores[0], scores[1], msg.arg1, msg.arg2);
        	}        	
        }
	};
	
    @Override protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Settings are loaded before anything reads them and are saved again in onStop.
        Settings.RestoreUserSettings(this);
        // Window features must be requested before setContentView, so both calls come first.
        setFullscreen();
		setNoTitle();
        // From here on GameBoard can post alerts to this activity's handler.
        GameBoard.alertHandler = alertHandler;
        // Hardware volume keys now adjust the music stream, not the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.board);
        this.mGLView = ((GLView) findViewById(R.id.glview));
        mGLView.leftPnl = (LinearLayout) findViewById(R.id.LeftPnl);
        mGLView.rightPnl = (LinearLayout) findViewById(R.id.RightPnl);
        mGLView.textView1 = (TextView) findViewById(R.id.TextView01);
        mGLView.textView2 = (TextView) findViewById(R.id.TextView02);
        mGLView.imgPlayer1 = (ImageView) findViewById(R.id.imgPlayer1);
        mGLView.imgPlayer2 = (ImageView) findViewById(R.id.imgPlayer2);        
        // Views that are not clickable do not consume touches, so taps on the score overlays reach
        // the board underneath.
        mGLView.textView1.setClickable(false);
        mGLView.textView2.setClickable(false);
        mGLView.leftPnl.setClickable(false);
        mGLView.rightPnl.setClickable(false);  
        mGLView.imgPlayer1.setClickable(false);
        mGLView.imgPlayer2.setClickable(false);
        // GameBoard keeps static references to the panels.
        GameBoard.ScorePanelLeft = mGLView.leftPnl;
        GameBoard.ScorePanelRight = mGLView.rightPnl;
        txtClock = (TextView) findViewById(R.id.txtClock);
        mGLView.requestFocus();
    }
    
    /**
     * Shows the long green "online" toast only when msg is true; otherwise nothing happens.
     */
    private void ShowOnlineIcon(int val, boolean msg)
    {
    	if(msg)
    	{
    		ShowToast(getString(R.string.msg_online), false, false);        		
    	}
    }
    
    private void OpenChatWindow(Object msg)
    {
    	// Chat opens only if the server client and its virtual board both exist and allowChat is
    	// non-zero; any other case shows the disallowed dialog.
    	if(GameBoard.gsvrClient == null || GameBoard.gsvrClient.virtualBoard == null || GameBoard.gsvrClient.virtualBoard.allowChat == 0)
    	{
    		ShowChatDisallowedDlg();
    	}
    	else
    	{
        	Intent chatWindow = new Intent();
    		// Targets the chat activity by explicit package and class name.
    		chatWindow.setClassName("com.classic.Pool", "com.classic.Pool.ChatActivity");
            startActivity(chatWindow);
    	}
    }
    
    private void ShowChatDisallowedDlg()
    {
    	// A modal notice whose only button just dismisses it.
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
        db.setTitle("聊天已禁用");
        db.setMessage("在线聊天当前不可用或你的对手已被禁用!");
        
        db.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        	{
                public void onClick( DialogInterface dialog, int which )
                {    
                }
            }
        );         
        // Any exception from creating or showing the dialog is swallowed, so a failed show leaves
        // no dialog and does not crash the activity.
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
    }
    
    /**
     * One-time help about pan mode: the stored flag is set to true and committed before the dialog
     * is built, so it never appears again even if showing it fails.
     */
    private void ShowDoubleTapAlert()
    {
    	SharedPreferences userSettings = getSharedPreferences("Carrom3DExtra", MODE_PRIVATE);
		panModeAlertDisplayed = userSettings.getBoolean("panModeAlertDisplayed", false);

		if(!panModeAlertDisplayed)
		{
			panModeAlertDisplayed = true;
			SharedPreferences.Editor editor = userSettings.edit();
			editor.putBoolean("panModeAlertDisplayed", panModeAlertDisplayed);
			editor.commit();
			AlertDialog.Builder db=new AlertDialog.Builder(this);
	    	db.setCancelable(false);
	        db.setTitle("全景模式");
	        db.setMessage("如果设备支持多点触控屏, 您可能会“双点”在屏幕上任意位置切换全景模式. 在图表中用两个手指拖动场景您可以使用此模式查看遮蔽的部分.");	        
	        db.setPositiveButton("确定", new DialogInterface.OnClickListener() 
	        	{
	                public void onClick( DialogInterface dialog, int which )
	                {    
	                }
	            }
	        );         
	        try { AlertDialog dlg = db.create(); dlg.show(); }
	        catch(Exception excp) {}
		}
    }
    
    /**
     * Shows the incoming chat text, msg.msg, in a long custom toast built from the toastchat
     * layout.
     */
    private void ShowChatMessage(GameServerClient.ChatMsg msg)
    {
    	 LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.toastchat, (ViewGroup) findViewById(R.id.ToastChatRoot));
         TextView text = (TextView) layout.findViewById(R.id.TextView01);
         text.setText(msg.msg);
         Toast toast = new Toast(this);         
         toast.setDuration(Toast.LENGTH_LONG); 
         toast.setView(layout);
         toast.show();    	
    }
    
    private void ShowShotClock(int val)
    {
    	// Example: val 0 or -3 hides the clock, and val 12 shows "12".
    	if(val <= 0) 
    		txtClock.setVisibility(View.GONE);
    	else
    	{
    		txtClock.setText(Integer.toString(val));
    		txtClock.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Each item id matches a case in onOptionsItemSelected; items appear in the order they are
     * added, so Help (id 5) comes before Load (id 4).
     */
    @Override public boolean onCreateOptionsMenu(Menu menu)	
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.Menu_New).setIcon(R.drawable.icon_new);
		menu.add(0, 2, 0, R.string.Menu_Info).setIcon(R.drawable.icon_info);
		menu.add(0, 3, 0, R.string.Menu_Settings).setIcon(R.drawable.icon_settings);
		menu.add(0, 5, 0, R.string.Menu_Help).setIcon(R.drawable.icon_help);
		menu.add(0, 4, 0, R.string.Menu_Load).setIcon(R.drawable.icon_load);
		menu.add(0, 6, 0, R.string.Menu_Cash).setIcon(R.drawable.icon_cash);
		return true;		
	}
    
    
    /**
     * Confirms a restart; only "yes" does anything.
     */
    private void ShowRestartDlg()
    {
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
        db.setTitle("重新游戏");
        db.setMessage("你确定要重新启动本场比赛?");
        
        db.setPositiveButton("是", new DialogInterface.OnClickListener() 
        	{
                public void onClick( DialogInterface dialog, int which )
                {                	
                	// Sends custom code 10500 with a matching ACTION_DOWN event; what it does is
                	// up to GLView.HandleKeyDown.
                	mGLView.HandleKeyDown(10500, new KeyEvent(KeyEvent.ACTION_DOWN, 10500));
                }
            }
        ); 
        
        db.setNegativeButton("否", new DialogInterface.OnClickListener() 
    	{
            public void onClick( DialogInterface dialog, int which )
            {
            }
        }
        );
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
         
    }
    
    /**
     * Builds a dialog that can be dismissed with back, showing the current game's name, icon,
     * opponent type and, for an online opponent, their name and device.
     */
    private void ShowInfoDlg()
    {
    	Dialog dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.gameinfo);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        TextView text1 = (TextView) dialog.findViewById(R.id.GameType);
        int id1 = GameSelection.GameNameResId();
       	// GameNameResId returns -1 when no game is known, which shows the fallback text; the icon
       	// below falls back to the help icon the same way.
       	text1.setText(id1 == -1 ? "未知" : getResources().getString(id1));
       	
       	ImageView img = (ImageView) dialog.findViewById(R.id.GameIcon);
        int id2 = GameSelection.GameIconResId();
        if(id2 == -1) id2 = R.drawable.icon_help;
        img.setImageResource(id2);
       	
        TextView text2 = (TextView) dialog.findViewById(R.id.OpponentName);
       	int id3 = GameSelection.OpponentType();
       	// The opponent type indexes the selectOpponents string array; type 2 takes the online path
       	// below.
       	text2.setText(id3 == -1 ? "未知" : getResources().getStringArray(R.array.selectOpponents)[id3]);
       	
       	TextView text4 = (TextView) dialog.findViewById(R.id.PlayerName);
        TextView text5 = (TextView) dialog.findViewById(R.id.Device);        
       	if(id3 == 2)
       	{
       		try
       		{
       			if(GLView.renderer != null && GLView.renderer.board != null && GameBoard.gsvrClient != null && GameBoard.gsvrClient.virtualBoard != null)
       			{
           			// Players are numbered 0 and 1, so the opponent is the other one; myPlayerID 0
           			// gives 1, and any other value gives 0.
           			int opponentPlayerID = GameBoard.gsvrClient.myPlayerID == 0 ? 1 : 0; 
           			text4. setText(GameBoard.gsvrClient.virtualBoard.players[opponentPlayerID].name);
           			String pltVersion = GameBoard.gsvrClient.virtualBoard.players[opponentPlayerID].version; 
           			// Version "I" or "A" sets the device label; any other value leaves text5 as
           			// the layout defines it.
           			if(pltVersion.compareTo("I") == 0)
           				text5.setText("(on IPhone/IPad)");
           			else if(pltVersion.compareTo("A") == 0)
           				text5.setText("(on Android)");
       			}
       		}
       		catch(Exception excp)
       		{
       			// Any failure while reading the opponent (a null name or version, a bad index)
       			// hides both fields.
       			text4.setVisibility(View.GONE);
           		text5.setVisibility(View.GONE);
       		}
       	}
       	else
       	{
       		// Local games have no opponent name or device to show.
       		text4.setVisibility(View.GONE);
       		text5.setVisibility(View.GONE);
       	}
            	
        dialog.show();    	
    }
    
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Returns true when the item was handled; false for an unknown id or when launching an
    	// activity threw.
    	boolean retVal = true;

		switch (item.getItemId()) 
		{
		
		case 5:
			// Each launch names its target class explicitly; if startActivity throws, the item
			// counts as not handled.
			Intent helpActivity = new Intent();
    		helpActivity.setClassName("com.classic.Pool", "com.classic.Pool.Help.HelpActivity");					
			try 
			{
				startActivity(helpActivity);
			} 
			catch (Exception e) 
			{
				retVal = false;
			}
			break;
			
		case 3:
			Intent settingsActivity = new Intent();
    		settingsActivity.setClassName("com.classic.Pool", "com.classic.Pool.Settings.SettingsActivity");					
			try 
			{
				startActivity(settingsActivity);
			} 
			catch (Exception e) 
			{
				retVal = false;
			}			
			break;
			
		case 6:
			Intent scoresActivity = new Intent();
    		scoresActivity.setClassName("com.classic.Pool", "com.classic.Pool.ScoresActivity");					
			try 
			{
				startActivity(scoresActivity);
			} 
			catch (Exception e) 
			{
				retVal = false;
			}
			break;
			
		case 1:
			// New game asks for confirmation first.
			ShowRestartDlg();
			break;
			
		case 2:
			ShowInfoDlg();			
			break;
			
		case 4:
			// Load sends custom code 10000 to the GL view.
			mGLView.HandleKeyDown(10000, new KeyEvent(KeyEvent.ACTION_DOWN, 10000));			
			break;
			
		case 11:
			// Ids 11–19 and 103 replay a platform key code, as if that key had been pressed on a
			// keyboard.
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S));
			break;
			
		case 12:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_U, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_U));
			break;
			
		case 13:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_H, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
			break;
			
		case 14:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_K, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_K));
			break;
			
		case 15:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_8, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
			break;
			
		case 16:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
			break;
			
		case 17:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_EQUALS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_EQUALS));
			break;
			
		case 18:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_R, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R));
			break;
			
		case 19:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_POUND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
			break;
			
		case 101:
			// Ids 101 and 102 send custom codes 10001 and 10002.
			mGLView.HandleKeyDown(10001, new KeyEvent(KeyEvent.ACTION_DOWN, 10001));
			break;
			
		case 102:
			mGLView.HandleKeyDown(10002, new KeyEvent(KeyEvent.ACTION_DOWN, 10002));
			break;
			
		case 103:
			mGLView.HandleKeyDown(KeyEvent.KEYCODE_SLASH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLASH));
			break;
		
		default:
			retVal = false;
			break;
		}    	
		
    	return(retVal);
    }

    /**
     * Saves settings each time the activity leaves the screen, to match the restore in onCreate.
     */
    @Override protected void onStop()
    {
   	 super.onStop();
     Settings.SaveUserSettings(this);   	 
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The wake lock is released before super.onPause; the sound manager is released and set to
     * null so nothing plays through it while paused.
     */
    @Override protected void onPause()
    {
    	ReleaseLock(); 
        super.onPause();
        if(GameBoard.spMgr != null)
        	GameBoard.spMgr.release();
        GameBoard.spMgr = null;
        // The GL view is paused last, after sound and the lock are gone.
        mGLView.onPause();
    }

    /**
     * Any old sound manager is released before a new one is built and initialised, then the GL
     * view resumes and the wake lock is taken again.
     */
    @Override protected void onResume()
    {
    	super.onResume();
    	if(GameBoard.spMgr != null)
        	GameBoard.spMgr.release();
        GameBoard.spMgr = new SoundManager(this);
        GameBoard.spMgr.init();
        mGLView.onResume();
        AcquireLock(); 
    	// The field is false until the preference has been read once, so this checks the stored
    	// flag on each resume until it is found set.
    	if(!panModeAlertDisplayed) 
    		ShowDoubleTapAlert();
    }
    
    public void setFullscreen()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
	public void setNoTitle()
	{
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
    
    /**
     * The GL view gets trackball input first; only events it does not consume go to the default
     * dispatch.
     */
    @Override public boolean dispatchTrackballEvent(MotionEvent event)
    {
    	if(mGLView.HandleTrackballEvent(event))
            return(true);
    	return(super.dispatchTrackballEvent(event));
    }    
    /**
     * Routes every key event: MENU goes to the system, SPACE opens the shortcuts screen, and all
     * other keys go to the GL view first; an unhandled BACK opens the exit dialog, and other
     * unhandled keys go to the system.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
    	int keyCode = event.getKeyCode();
    	boolean callSysFunc = false, retVal = true;
    	if(keyCode == KeyEvent.KEYCODE_MENU)
    		callSysFunc = true;
    	else if(keyCode == KeyEvent.KEYCODE_SPACE)
    	{
			Intent helpActivity = new Intent();
    		helpActivity.setClassName("com.classic.Pool", "com.classic.Pool.Help.ShortcutsActivity");					
			// Only the ACTION_DOWN of SPACE starts the activity; its ACTION_UP is still consumed,
			// because retVal stays true.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				startActivity(helpActivity);
    	}
    	else if(!mGLView.HandleKeyDown(keyCode, event))
    	{
    		if(keyCode == KeyEvent.KEYCODE_BACK)
                ShowExitAlert();
    		else
    			callSysFunc = true;
    	}    	
    	if(callSysFunc)
    		retVal = super.dispatchKeyEvent(event);
    	return(retVal);
    }
    
    /**
     * Drops any held lock, then takes a new dim-screen lock only when Settings.preventSleep is on;
     * ON_AFTER_RELEASE keeps the screen lit a little after release, and any exception leaves wLock
     * null.
     */
    void AcquireLock()
    {
    	try
    	{
	    	if(wLock != null && wLock.isHeld())
	    		wLock.release();
	    	wLock = null;
	    	if(Settings.preventSleep)
	    	{
	    		PowerManager pm1 = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wLock = pm1.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
				wLock.acquire();
	    	}
    	}
    	catch(Exception excp) {}
    }
    
    /**
     * The reference is cleared only after a successful release of a held lock.
     */
    void ReleaseLock()
    {
    	if(wLock != null && wLock.isHeld())
    	{
    		try
    		{
    			wLock.release();
    			wLock = null;
    		}
    		catch(Exception excp) {}
    	}
    }
    
    /**
     * Saves through the renderer's board only when asked and when both the renderer and the board
     * exist, then lets go of the wake lock and finishes.
     */
    void EndActivity(boolean saveFirst)
    {
    	if(saveFirst && GLView.renderer != null && GLView.renderer.board != null)
    		GLView.renderer.board.SaveGame();
    	ReleaseLock(); 
    	finish();
    }
    
    @Override protected void onDestroy() 
    {
    	// isFinishing separates a real exit from a destroy caused by the system, so shared state
    	// is torn down only on a real exit.
    	if (this.isFinishing()) 
    	{
    		try
    		{
	    		if(GLView.renderer != null)
	    		{
	    			if(GLView.renderer.board != null)
	    				GLView.renderer.board.CloseServerClient();
	                // Cleanup is queued as a user command for the renderer, not run here directly.
	                GLView.renderer.AddUserCommand(UserCommandType.CleanUp);
	    		}
	        	Shaders.cleanUp();
    		}
            catch (Exception e) {}
        	finally { GLView.renderer = null; }
        }
       super.onDestroy();
    }
    
    /**
     * Offers to join an online opponent; "join now" passes code 38 with a null event, so
     * HandleKeyDown must accept a null event for that code.
     */
    @SuppressWarnings("deprecation") private void ShowJoinNetworkAlert()
    {
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
        db.setTitle("加入在线对手");
        db.setMessage("你有加入在线游戏的网络对手.");
        
        db.setPositiveButton("现在加入", new DialogInterface.OnClickListener() 
        	{
                public void onClick( DialogInterface dialog, int which )
                {    
                	mGLView.HandleKeyDown(38, null);
                }
            }
        );    
        
        db.setNegativeButton("取消", new DialogInterface.OnClickListener() 
    	{
            public void onClick( DialogInterface dialog, int which )
            {
            }
        }
        ); 
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
    }
    
    /**
     * winState 0 means the opponent conceded and you win; any other value means they declined a
     * rematch. In both cases OK ends the activity without saving.
     */
    @SuppressWarnings("deprecation") private void ShowBoardAbandonedAlert(int winState)
    {
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
        db.setTitle("放弃游戏");
        
        if(winState == 0)
        	db.setMessage("你的对手已承认失败,游戏中离开. 你赢了 !!");
        else
        	db.setMessage("你的对手选择不继续进行另一场比赛. 现在你的网络游戏会话将结束.");
        
        db.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        	{
                public void onClick( DialogInterface dialog, int which )
                {    
                	EndActivity(false);
                }
            }
        ); 
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
    }
    
    /**
     * Online games get OK/Cancel and a warning when leaving carries a penalty; local games get
     * Save, Don't save and Cancel.
     */
    @SuppressWarnings("deprecation") private void ShowExitAlert()
    {
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
        db.setTitle("确认");
        if(GameBoard.networkPlay)
        {
        	if(GLView.renderer != null && GLView.renderer.board != null && GLView.renderer.board.IsPlayingNetworkOpponent() && GLView.renderer.board.HasPenaltyForNetworkExit())
        		db.setMessage("您即将结束本场比赛. 这是一个网络游戏和你输掉这场比赛，和你的对手在这场比赛中累积的奖金值。按OK确认.");
        	else
        		db.setMessage("您即将结束本场比赛.按OK确认.");
        	
        	db.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        			{
        				public void onClick( DialogInterface dialog, int which )
        				{
        					if(GLView.renderer != null && GLView.renderer.board != null)
        					{
        						// Stats are updated with the fixed arguments 0, 1, 1 only when the
        						// opponent is online and leaving has a penalty, and the board's
        						// exit handling runs before the activity ends.
        						if(GLView.renderer.board.IsPlayingNetworkOpponent() && GLView.renderer.board.HasPenaltyForNetworkExit())
        							GameSelection.UpdateStats(0, 1, 1);        					
        						GLView.renderer.board.DoOnExitStuff();
        					}
        					EndActivity(false);        					
        				}
        			}
        	);
        }
        else
        {
        	db.setMessage("您现在即将结束本场比赛. 你想保存当前的游戏状态吗?");        
        	// Save ends the activity with a save and Don't save ends it without one; Cancel, added
        	// below for both modes, does nothing.
        	db.setPositiveButton("保存", new DialogInterface.OnClickListener() 
        		{
        			public void onClick( DialogInterface dialog, int which )
        			{
        				EndActivity(true);        	
        			}
        		}
        	);
        	db.setNeutralButton("不保存", new DialogInterface.OnClickListener() 
        		{
					public void onClick( DialogInterface dialog, int which )
					{
						EndActivity(false);
					}
    	    	}
        	);
        }
        
        db.setNegativeButton("取消", new DialogInterface.OnClickListener() 
    	{
            public void onClick( DialogInterface dialog, int which )
            {
            }
        }
        ); 
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
    }
    
    /**
     * The board is final so the button listeners can call back into it: one nominates a ball and
     * pocket, the other calls safety.
     */
    @SuppressWarnings("deprecation") private void ShowSafetyConfirm(final GameBoard board)
    {
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
        db.setTitle("指定球");
        db.setMessage("在击球前必须指定的一个球和口袋,指定, 你必须点击一个球和口袋. 你想这样做目前或称之为保险球?");               
        db.setPositiveButton("指定", new DialogInterface.OnClickListener() 
        	{
                public void onClick( DialogInterface dialog, int which )
                {                	
                	board.NominateBall();
                }
            }
        ); 
        db.setNegativeButton("保险球", new DialogInterface.OnClickListener() 
    	{
            public void onClick( DialogInterface dialog, int which )
            {
            	board.CallSafety();
            }
        }
        );  
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig) 
    { 
        super.onConfigurationChanged(newConfig); 
    }
    
    /**
     * Chooses between "match over, play again" and "frame complete, continue". Example: gameOver
     * false with sub-type 0 gives the continue text, while gameOver true or sub-type 1 or 2 gives
     * play again.
     */
    @SuppressWarnings("deprecation") private void ShowGameOrBoardOverAlert(final boolean gameOver, final GameBoard board, final int gameSubType)
    {
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
    	String posText = "";
    	if(gameOver)
    	{
    		db.setTitle("比赛结束");
            db.setMessage("你想再次游戏吗?");
            posText = "再玩一次";
    	}
    	else if(gameSubType == 1 || gameSubType == 2)
    	{
    		db.setTitle("比赛结束");
            db.setMessage("你想再次游戏吗?");
            posText = "再玩一次";
    	}
    	else if(gameSubType == 2)
    	{
    		db.setTitle("画面已结束");
            db.setMessage("你想再次游戏吗?");
            posText = "再玩一次";
    	}
    	else
    	{
    		db.setTitle("球局已完成");
            db.setMessage("您想继续下一局游戏?");
            posText = "继续";
    	}    	
    	
        db.setPositiveButton(posText, new DialogInterface.OnClickListener() 
        	{
                public void onClick( DialogInterface dialog, int which )
                {
                	// gameOver tells the board whether this is a full reset or only a move to the
                	// next frame.
                	board.ResetGame(gameOver, true); 
                }
            }
        ); 
        db.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener() 
    	{
            public void onClick( DialogInterface dialog, int which )
            {                
            	// Declining saves the game, then ends the activity.
            	EndActivity(true);
            }
        }
        );
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
    }
    
    /**
     * red picks the red toast layout and false the green one; lenShort picks the short or long
     * duration.
     */
    private void ShowToast(String msg, boolean lenShort, boolean red)
    {
    	 LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(red ? R.layout.toastred : R.layout.toastgrn, (ViewGroup) findViewById(R.id.ToastRoot));
         TextView text = (TextView) layout.findViewById(R.id.TextView01);
         text.setText(msg);
         Toast toast = new Toast(this); 
         toast.setDuration(lenShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG); 
         toast.setView(layout);
         toast.show();
    }
    
    /**
     * A null or empty score string hides its panel; an image id greater than zero becomes that
     * player's background image, and zero or less hides the image.
     */
    private void UpdateScoreBoard(String s1, String s2, int imgRes1, int imgRes2)
    {
    	mGLView.textView1.setText(s1);
    	mGLView.textView2.setText(s2);
    	mGLView.leftPnl.setVisibility(s1 != null && !s1.isEmpty() ? View.VISIBLE : View.GONE);
    	mGLView.rightPnl.setVisibility(s2 != null && !s2.isEmpty() ? View.VISIBLE : View.GONE);
    	if(imgRes1 > 0)
    	{
    		mGLView.imgPlayer1.setBackgroundResource(imgRes1);
    		mGLView.imgPlayer1.setVisibility(View.VISIBLE);
    	}
    	else
    		mGLView.imgPlayer1.setVisibility(View.GONE);
    	if(imgRes2 > 0)
    	{
    		mGLView.imgPlayer2.setBackgroundResource(imgRes2);
    		mGLView.imgPlayer2.setVisibility(View.VISIBLE);
    	}
    	else
    		mGLView.imgPlayer2.setVisibility(View.GONE);
    }
    
    /**
     * Shows a modal dialog with the given title and body and a single OK button that only
     * dismisses it.
     */
    private void ShowGeneralAlert(String body, String title)
    {
    	AlertDialog.Builder db=new AlertDialog.Builder(this);
    	db.setCancelable(false);
        db.setTitle(title);
        db.setMessage(body);
        db.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        	{
                public void onClick( DialogInterface dialog, int which )
                {    
                }
            }
        );         
        try { AlertDialog dlg = db.create(); dlg.show(); }
        catch(Exception excp) {}
    }
}
