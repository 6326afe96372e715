/*
 * Talks to a remote game service for a networked board game, doing all HTTP work on one background
 * worker thread. Public methods run on the caller's thread and turn each action into a WorkItem of
 * positional string parameters, then add it to a shared LinkedList queue. The worker in run takes
 * items in order and sends one form-encoded POST per item. Replies to join, board-state and
 * abandon requests are parsed into a new VirtualBoard, and the caller reads it from public fields.
 * When the queue stays empty, the worker queues its own board-state poll after each wait, which
 * keeps that snapshot current. The queue object is the lock and wait/notify monitor for the queue,
 * pause and done, while the chat list has its own lock.
 */
package com.classic.Pool.GameServer;

import android.os.SystemClock;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.ChatRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Implements Runnable so the constructor can give this object to its own worker thread, which runs
 * the loop in run.
 */
public class GameServerClient implements Runnable {

	// ------------------------------------
	// Static data

	public static String versionName = "";
	
	// ------------------------------------
	// Types
	
	public enum BoardStatus {
		/**
		 * ParseBoardData converts the server's status text with valueOf, so these constant names
		 * must match that text exactly. Any other text throws, and the handler that called the
		 * parse catches it. Unknown is also set locally on a failed board-state poll.
		 */
		Unknown,
		Waiting,
		ReadyToPlay,
		ReadyToOpen,
		PositioningStriker,
		StrokeStarted,
		BoardCompleted,
		BoardAbandoned
	}

	/**
	 * JoinVirtualBoard sets JoiningBoard before queueing. The worker then sets JoinedBoard or
	 * FailedToJoin from the reply, and ResetClient returns the state to NotJoined.
	 */
	public enum SyncState {
		NotJoined,
		FailedToJoin,
		JoiningBoard,
		JoinedBoard
	}
	
	/**
	 * Coordinates are filled by decoding hex float bit patterns from the board reply.
	 */
	public class Vector2f {
		public float x, y;
	}
	
	/**
	 * The name comes from the '$'-separated player list in the board reply and the version from
	 * the ':'-separated version list. The version stays null when the reply has fewer versions
	 * than names.
	 */
	public class Player {
		public String name;
		public String version;
	}
	
	/**
	 * ParseBoardData builds a fresh snapshot from every successful reply, and the worker swaps the
	 * whole virtualBoard reference. The one in-place change is setting status to Unknown after a
	 * failed poll.
	 */
	public class VirtualBoard {
		public String boardID;
		public String boardType;
		public int maxPlayers, numPlayers;
		public int myPlayerID, curPlayerID;
		public float strokePower, openingAngleOffset;
		public Vector2f strikerPos = new Vector2f();
		public Vector2f strokeDir = new Vector2f();
		public Player players[] = null;
		public BoardStatus status = BoardStatus.Unknown;
		public int strokeCount = 0;
		/**
		 * Read as a bit mask by HasStrokeCompletedForAll, which compares it with the value that
		 * has the low numPlayers bits set.
		 */
		public int strokeCompleted = 0;
		public String rackConfig = "";
		public int cueSpin = 0;
		public int calledObjects = 0;
		public int allowChat = 0;
		
		/**
		 * Computes 2^numPlayers in double and casts it to int, so the target is the mask with
		 * every player bit set. With numPlayers 2 that is 4 - 1 = 3, so only strokeCompleted 3
		 * gives true, and 1 or 2 gives false. With numPlayers 0 the target is 0.
		 */
		public boolean HasStrokeCompletedForAll() {
			int num = (int)Math.pow(2.0, this.numPlayers);
			return (this.strokeCompleted == num - 1);			
		}
	};
	
	/**
	 * One chat entry. msgTS is the local time the entry was added, not a time taken from the
	 * server.
	 */
	public class ChatMsg {
		public int playerID;
		public String from, msg;
		public Date msgTS;
	};
	
	// ------------------------------------
	// Private types
	
	enum WebMethod {
		/**
		 * run's switch dispatches on each value. Unknown, and any value with no case of its own,
		 * falls into the default branch and the item is dropped.
		 */
		Unknown,
		GetBoardState,
		PeekAvailableBoards,
		Join,
		PositionAndShootStriker,
		ArrangeForOpeningShot,
		StrokeCompleted,
		SetNextPlayer,
		AbandonBoard,
		TerminateThread,
		SetRackConfig,
		GetLatestVersion,
		SetCalledObjects,
		SendChatMsg,
		EnableChat
	}
	
	/**
	 * The params order is fixed by the public method that builds the item. The private handler of
	 * the same name reads the fields back by index, so both sides must change together.
	 */
	class WorkItem {
		String params[] = null;
		WebMethod curMethod = WebMethod.Unknown;
	}
	
	// ------------------------------------
	// Private

	static String serviceUri = "http://service.example/gsvc/GameServiceEx.asmx";
	
	// ------------------------------------
	// Public data members
	
	public int boardsAvailable = 0;
	/**
	 * Null until the first successful parse. After that the worker thread replaces it as a whole,
	 * and callers read it directly.
	 */
	public VirtualBoard virtualBoard = null;
	/**
	 * An empty value means the client is not on a board. GetBoardState and AbandonBoard return
	 * without queueing anything in that case.
	 */
	public String myBoardID = "";
	/**
	 * -1 until a join succeeds, when it is set from the player ID in the server's reply.
	 */
	public int myPlayerID = -1;
	public String myPlayerName = "";
	public SyncState syncState = SyncState.NotJoined;
	public int runningStrokeCount = 0;
	/**
	 * Milliseconds an idle worker waits on the queue before polling board state. Zero or a
	 * negative value means a 5000 ms wait instead.
	 */
	public int threadPollingInterval = 500;
	
	// ------------------------------------
	// Private data members

	private Thread thread = null;
	/**
	 * Stays null when network play was not allowed at construction. Its monitor also guards pause
	 * and done and carries the worker's wait/notify.
	 */
	private LinkedList<WorkItem> queue = null;

	/**
	 * Guarded by its own lock rather than the queue's, and capped at 20 entries by
	 * AddChatMsgToList.
	 */
	public LinkedList<ChatMsg> chatMsgList = new LinkedList<ChatMsg>();
	/**
	 * Incremented only for incoming messages found while parsing a board reply. Locally sent
	 * messages do not count.
	 */
	public int chatMsgCount = 0;
	public int chatToastCnt = 0;
	public int chatIconFlashCnt = 0;
	
	// ------------------------------------
	// Constructors and destructors
	
	public GameServerClient(int threadPollInterval) {
		// Stored before the thread starts, so the first wait already uses the caller's interval.
		threadPollingInterval = threadPollInterval;
		// When network play is not allowed, no queue and no thread are created.
		if (GameSelection.AllowNetworkPlay()) {
			queue = new LinkedList<WorkItem>();
			thread = new Thread(this);
			// The worker runs at the lowest thread priority.
			thread.setPriority(Thread.MIN_PRIORITY);
			// The thread starts at once. Until a board is joined, myBoardID is empty and its idle
			// timeouts queue nothing.
			thread.start();
		}
	}

	// ------------------------------------
	// Public methods

	public void Close() {
		// Delegates with terminate set to true.
		Close(true);
	}
	
	public void Close(boolean terminate) {
		if (queue != null) {
			// Pending items are dropped and done is set under the queue lock, with no notify. The
			// worker therefore stops at its next loop check, after its current wait or request
			// returns.
			synchronized (queue) {
				queue.clear();
				done = true;
			}
		}
		// Sends the abandon request synchronously on the caller's thread, because the queue was
		// just cleared. It has to come before ResetClient, which empties the board and player IDs
		// it sends.
		AbandonBoard2();
		ResetClient();
	}
	
	/**
	 * The worker loop. It runs until done is set, and each pass takes at most one item.
	 */
	public void run() {
        while (!done) {
            WorkItem curWorkItem = null;
            synchronized (queue) {
                // The worker waits only when it is not done, not paused, and has nothing queued.
                // Queued items skip the wait, so they go out at once.
                if (!done && !pause && queue.isEmpty()) {
                    try {
                        if (this.threadPollingInterval > 0) {
                            queue.wait(this.threadPollingInterval);
                        } else {
                            queue.wait(5000);
                        }
                    } catch (InterruptedException e) {
                        // Ignore
                    } catch (Exception ex) {
                    	// Ignore
                    }
                    // Still empty after the wait means a timeout or a bare notify, so a
                    // board-state poll is queued. internal is true because this thread already
                    // holds the queue lock.
                    if (queue.isEmpty()) {
                    	GetBoardState(true);
                    }
                }
                // The item is removed under the lock, but the HTTP call below runs outside it.
                // Callers can therefore keep queueing while a request is in flight.
                if (!queue.isEmpty()) {
                    curWorkItem = queue.removeFirst();
                } else if (pause) {
	                try {
	                    queue.wait();
	                } catch (InterruptedException e) {
	                    // Ignore
	                }
                }
            }
            if (curWorkItem != null) {
                // Each handler catches its own checked exceptions. Any RuntimeException left over
                // is swallowed here so the loop keeps running.
                try {
                	switch (curWorkItem.curMethod) {
                		case GetBoardState:
                			GetBoardState(curWorkItem);
                			break;
                		case PeekAvailableBoards:
                			PeekAvailableBoards(curWorkItem);
                			break;
                		case Join:
                			JoinVirtualBoard(curWorkItem);
                			break;
                		case PositionAndShootStriker:
                			PositionAndShootStriker(curWorkItem);
                			break;
                		case ArrangeForOpeningShot:
                			ArrangeForOpeningShot(curWorkItem);
                			break;
                		case StrokeCompleted:
                			StrokeCompleted(curWorkItem);
                			break;
                		case SetNextPlayer:
                			SetNextPlayer(curWorkItem);
                			break;
                		case AbandonBoard:
                			AbandonBoard(curWorkItem);
                			break;
                		case TerminateThread:
                			// Only sets the flag. Items queued behind this one are never
                			// processed.
                			done = true;
                			break;
                		case SetRackConfig:
                			SetRackConfig(curWorkItem);
                			break;
                		case SetCalledObjects:
                			SetCalledObjects(curWorkItem);
                			break;
                		case SendChatMsg:
                			SendChatMsg(curWorkItem);
                			break;
                		case EnableChat:
                			EnableChat(curWorkItem);
                			break;
                		default:
                			break;
                	}
                } catch (RuntimeException ex) {
                    // Ignore
                }
            } // item
        } // while
	} // run
	
    /**
     * Appends without clearing, then notifies the worker.
     */
    private void AddWorkToQueue(WorkItem item) {
        AddWorkToQueue(item, false, false);
    }

    /**
     * With clearQueue true, unsent items are discarded before this one is appended. State-changing
     * calls use this so only the newest action is sent; for example, a new striker position
     * replaces an unsent older one along with any pending polls.
     */
    private void AddWorkToQueue(WorkItem item, boolean clearQueue) {
        AddWorkToQueue(item, clearQueue, false);
    }
    
    /**
     * internal must be true only when the caller already holds the queue lock, which means the
     * worker's own idle poll. That path skips locking and notify because the worker is the only
     * waiter. Every other caller takes the lock, and its notify wakes the waiting worker.
     */
    private void AddWorkToQueue(WorkItem item, boolean clearQueue, boolean internal) {
    	if (internal) {
            if (clearQueue) {
                queue.clear();
            }
            queue.addLast(item);
    	} else {
    		synchronized (queue) {
                if (clearQueue) {
                    queue.clear();
                }
                queue.addLast(item);
                queue.notify();
        	}
    	}
    }

    /**
     * Wakes the worker early. If nothing is queued, it queues a board-state poll right away, so
     * this acts as a forced refresh.
     */
    public void NotifyQueue() {
        synchronized (queue) {
            queue.notify();
        }
    }

    private boolean pause = false;
    
    /**
     * Queued items still drain, because the wait in run is skipped when paused. Only an empty
     * queue makes the worker wait without a timeout. While paused, waitSatisfied also returns
     * false.
     */
    public void PauseThread() {
        synchronized (queue) {
            pause = true;
        }
    }
    
    /**
     * The notify ends the untimed wait that run enters while paused with an empty queue.
     */
    public void ResumeThread() {
    	synchronized (queue) {
    		pause =  false;
    		queue.notify();
    	}
    }
    
    /**
     * Clears board identity, sync state and chat, each under its own lock where there is one. The
     * queue and the worker thread are left as they are.
     */
    public void ResetClient() {
    	boardsAvailable = 0;
    	virtualBoard = null;
    	myBoardID = "";
    	myPlayerID = -1;
    	myPlayerName = "";
    	syncState = SyncState.NotJoined;
    	runningStrokeCount = 0;
    	lastSyncStatus = "";
    	synchronized (chatMsgList) {
    		chatMsgList.clear();
    	}
    	chatMsgCount = 0;
    	chatIconFlashCnt = 0;
    	chatToastCnt = 0;
    }
    
    /**
     * Static and synchronous on the calling thread, with its own client using a 3 s connect and 4
     * s read timeout. The start marker must sit at index 1 or later. For example,
     * "x[VER_S]1.2[VER_E]" gives sn 1 + 7 = 8 and en 11, so versionName becomes "1.2".
     */
    public static void GetLatestVersion() {   	
    	HttpParams httpParameters = new BasicHttpParams();
    	int timeoutConnection = 3000;
    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	int timeoutSocket = 4000;
    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    	DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(serviceUri + "/GetLatestVersion");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // Cleared first, so any failure below leaves it empty.
        versionName = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("platform", "android"));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
            if (response != null) {
                int sn = response.indexOf("[VER_S]");
                if (sn > 0) {
                	sn += ("[VER_S]").length();
                	int en = response.indexOf("[VER_E]");
                	if (en > sn) {
                		versionName = response.substring(sn, en);
                	}
                }
            }      
        } catch (Exception ex) {
        	versionName = "";
        }
    }
    
    /**
     * The synchronous abandon used by Close, with the same timeouts as GetLatestVersion. The reply
     * is ignored and all exceptions are swallowed. It returns at once when not on a board.
     */
    public void AbandonBoard2() {
        if ((myBoardID == null) || (myBoardID=="")) {
        	return;
        }
    	HttpParams httpParameters = new BasicHttpParams();
    	int timeoutConnection = 3000;
    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	int timeoutSocket = 4000;
    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    	DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(serviceUri + "/AbandonBoard");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        versionName = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", new String(myBoardID)));
            nameValuePairs.add(new BasicNameValuePair("playerID", Integer.toString(myPlayerID)));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
        	String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {        	
        }
    }
    
    /**
     * Clears identity before queueing, so polls and abandons are skipped until the worker's join
     * reply sets them again. Queueing with clearQueue drops any pending work for an earlier board.
     * A null boardID or playerName is sent as an empty string.
     */
    public void JoinVirtualBoard(String boardID, String boardType, String playerName, String denom) {
    	myBoardID = "";
    	myPlayerID = -1;
    	myPlayerName = "";
    	syncState = SyncState.JoiningBoard;
    	WorkItem item = new WorkItem();
    	item.curMethod = WebMethod.Join;
    	item.params = new String[4];
 		item.params[0] = new String(boardID==null ? "" : boardID);
    	item.params[1] = new String(boardType);
    	item.params[2] = new String(playerName==null ? "" : playerName);
    	// Sent to the server under the form field "rack".
    	item.params[3] = new String(denom);
    	AddWorkToQueue(item, true);
    }

    /**
     * Board and player IDs are captured when the item is queued, not when it is sent. The angle
     * travels as the hex form of its raw float bits.
     */
    public void ArrangeForOpeningShot(float initAngle) {
    	WorkItem item = new WorkItem();
    	item.curMethod = WebMethod.ArrangeForOpeningShot;
    	item.params = new String[3];
    	item.params[0] = new String(myBoardID);
    	item.params[1] = Integer.toString(myPlayerID);
    	item.params[2] = FloatToHexString(initAngle);
    	AddWorkToQueue(item, true);
    }
    
    /**
     * Replaces unsent queued items, like the other state-changing calls.
     */
    public void SetRackConfig(String rackConfig) {
    	WorkItem item = new WorkItem();
    	item.curMethod = WebMethod.SetRackConfig;
    	item.params = new String[3];
    	item.params[0] = new String(myBoardID);
    	item.params[1] = Integer.toString(myPlayerID);
    	item.params[2] = new String(rackConfig);
    	AddWorkToQueue(item, true);
    }
    
    /**
     * Sends only the board ID and the object count, with no player ID.
     */
    public void SetCalledObjects(int calledObjs) {
    	WorkItem item = new WorkItem();
    	item.curMethod = WebMethod.SetCalledObjects;
    	item.params = new String[2];
    	item.params[0] = new String(myBoardID);
    	item.params[1] = Integer.toString(calledObjs);
    	AddWorkToQueue(item, true);
    }
    
    /**
     * Each float is sent as hex of its IEEE bits so the value crosses the wire without rounding.
     * rfu goes out as the cueSpin field, and shoot as the text "true" or "false". Clearing the
     * queue means a later call replaces this one if it is still unsent.
     */
    public void PositionAndShootStriker(float x, float y, float vx, float vy, float initAngle, float power, int rfu, int calledObjs, boolean shoot) {
    	WorkItem item = new WorkItem();
    	item.curMethod = WebMethod.PositionAndShootStriker;
    	item.params = new String[11];
    	item.params[0] = new String(myBoardID);
    	item.params[1] = Integer.toString(myPlayerID);
    	item.params[2] = FloatToHexString(x);
    	item.params[3] = FloatToHexString(y);
    	item.params[4] = FloatToHexString(vx);
    	item.params[5] = FloatToHexString(vy);
    	item.params[6] = FloatToHexString(initAngle);
    	item.params[7] = FloatToHexString(power);
    	item.params[8] = Integer.toString(rfu);
    	item.params[9] = Integer.toString(calledObjs);
    	item.params[10] = Boolean.toString(shoot);
    	AddWorkToQueue(item, true);
    }
    
    /**
     * Appended without clearing, so it is sent after anything already queued. The handler reads
     * only the first two params.
     */
    public void StrokeCompleted() {
    	WorkItem item = new WorkItem();
    	item.curMethod = WebMethod.StrokeCompleted;
    	item.params = new String[3];
    	item.params[0] = new String(myBoardID);
    	item.params[1] = Integer.toString(myPlayerID);
    	AddWorkToQueue(item);
    }
    
    public void SetNextPlayer(int nextPlayerID) {
    	WorkItem item = new WorkItem();
    	item.curMethod = WebMethod.SetNextPlayer;
    	item.params = new String[3];
    	item.params[0] = new String(myBoardID);
    	item.params[1] = Integer.toString(myPlayerID);
    	item.params[2] = Integer.toString(nextPlayerID);
    	AddWorkToQueue(item, true);
    }
    
    // internal: caller already holds the queue lock
    public void GetBoardState(boolean internal) {
        if ((myBoardID == null) || myBoardID == "") {
            return;
        }
        WorkItem item = new WorkItem();
        item.curMethod = WebMethod.GetBoardState;
        item.params = new String[2];
        item.params[0] = new String(myBoardID);
        item.params[1] = Integer.toString(myPlayerID);
        AddWorkToQueue(item, false, internal);
    }

    /**
     * Can run without a board, in which case an empty board ID is sent along with the denomination
     * as "type".
     */
    public void PeekAvailableBoards(String denom) {
        WorkItem item = new WorkItem();
        item.curMethod = WebMethod.PeekAvailableBoards;
        item.params = new String[2];
        item.params[0] = new String(myBoardID==null ? "" : myBoardID);
        item.params[1] = new String(denom);
        AddWorkToQueue(item);
    }
           
    /**
     * Echoes the message into the local list at once, before the worker sends it. The sender name
     * is the player name with a fixed suffix. chatMsgCount is not incremented for this echo.
     */
    public void SendChatMsg(String msg) {
        WorkItem item = new WorkItem();
        item.curMethod = WebMethod.SendChatMsg;
        item.params = new String[3];
        item.params[0] = new String(myBoardID==null ? "" : myBoardID);
        item.params[1] = Integer.toString(myPlayerID);
        item.params[2] = new String(msg);
        AddWorkToQueue(item);
        AddChatMsgToList(msg, myPlayerName + " (你)", myPlayerID);
    }
    
    /**
     * The flag is sent as the text "true" or "false".
     */
    public void EnableChat(boolean enable) {
        WorkItem item = new WorkItem();
        item.curMethod = WebMethod.EnableChat;
        item.params = new String[3];
        item.params[0] = new String(myBoardID==null ? "" : myBoardID);
        item.params[1] = Integer.toString(myPlayerID);
        item.params[2] = Boolean.toString(enable);
        AddWorkToQueue(item);    	
    }
    
    /**
     * Queued with clearQueue, so it replaces any unsent actions. It does not reset local state;
     * the worker may replace virtualBoard with the reply.
     */
    public void AbandonBoard() {
        if ((myBoardID == null) || (myBoardID=="")) {
        	return;
        }
        WorkItem item = new WorkItem();
        item.curMethod = WebMethod.AbandonBoard;
        item.params = new String[2];
        item.params[0] = new String(myBoardID);
        item.params[1] = Integer.toString(myPlayerID);
        AddWorkToQueue(item, true);
    }

    /**
     * Appended without clearing, so items already queued run before the worker stops.
     */
    public void TerminateThread() {
        WorkItem item = new WorkItem();
        item.curMethod = WebMethod.TerminateThread;
        AddWorkToQueue(item);
    }
    
    /**
     * Throttle for caller-side sending. The required gap grows by 10 ms for each queued item,
     * starting at 200 ms. With 3 items queued, more than 230 ms must have passed since any of the
     * three ok methods last returned true.
     */
    public boolean okToSendRequest() {
    	int cnt = queue.size();
    	int waitTime = (cnt) * 10 + 200;
    	return waitSatisfied(waitTime);    	
    }

    public int queueSize() {
    	return queue.size();
    }
    
    /**
     * With minInterval 1000 and 5 queued items, the gap is max(1000, 250) = 1000 ms.
     */
    public boolean okToSendRequest(int minInterval) {
    	int cnt = queue.size();
    	int waitTime = Math.max(minInterval, (cnt) * 10 + 200);
    	return waitSatisfied(waitTime);
    }
    
    /**
     * Uses the same shared clock as okToSendRequest, with no term for the queue size.
     */
    public boolean okToPollOnlinePlayers(int minInterval) {
    	return waitSatisfied(minInterval);
    }
    
    // --------------------------------------------------------------------------
    // Private methods
    
    private long lastTick = 0;
	
    /**
     * elapsedRealtime counts milliseconds since boot and does not jump with wall-clock changes.
     * The method returns true and records the time only when strictly more than waitTime has
     * passed. Because lastTick starts at 0, the first call succeeds unless the device booted less
     * than waitTime ms ago.
     */
    private boolean waitSatisfied(int waitTime) {
    	boolean retVal = false;
    	if (!pause) {
	    	long currentTick = SystemClock.elapsedRealtime();
	    	if (((currentTick - lastTick) > waitTime)) {
	    		lastTick = currentTick;
	    		retVal = true;
	    	}
    	}
    	return retVal;
    }
        
    /**
     * Reads the number between the peek markers, for example "ok[PEEK_S]4[PEEK_E]" gives 4. If the
     * markers are missing, boardsAvailable becomes 0. Text that is not a number throws, which
     * leaves boardsAvailable unchanged and stores the exception message.
     */
    private void PeekAvailableBoards(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/PeekAvailableBoards");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("type", curWorkItem.params[1]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
            if (response != null) {
                int val = 0;
                int sn = response.indexOf("[PEEK_S]");
                if (sn > 0) {
                	sn += "[PEEK_S]".length();
                	int en = response.indexOf("[PEEK_E]");
                	if (en > sn) {
                		val = Integer.parseInt(response.substring(sn, en));
                	}
                }
                boardsAvailable = val;
                lastSyncStatus = "SUCCESS";
            } else {
            	lastSyncStatus = "NO_RESPONSE";
            }
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }

    /**
     * On success the board ID and player ID are taken from the server's reply, not from the
     * request. Only the player name comes from the request. A reply without board data stores the
     * raw reply text as the status. Malformed fields throw inside the try and end up as
     * FailedToJoin.
     */
    private void JoinVirtualBoard(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/JoinEx2");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("type", curWorkItem.params[1]));
            nameValuePairs.add(new BasicNameValuePair("playerName", curWorkItem.params[2]));
            nameValuePairs.add(new BasicNameValuePair("rack", curWorkItem.params[3]));
            // The client sends a fixed protocol value here, not the app's version name.
            nameValuePairs.add(new BasicNameValuePair("version", "5"));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
            if (response != null) {
            	VirtualBoard board = ParseBoardData(response);
            	if (board != null) {
            		virtualBoard = board;
                	lastSyncStatus = "SUCCESS";
                	syncState = SyncState.JoinedBoard;
                	myBoardID = board.boardID;
                	myPlayerID = board.myPlayerID;
                	myPlayerName = curWorkItem.params[2];
                	return;
            	} else {
            		lastSyncStatus = response;
            		syncState = SyncState.FailedToJoin;
            		return;
            	}
            }
            lastSyncStatus = "NO_RESPONSE";
            syncState = SyncState.FailedToJoin;
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        	syncState = SyncState.FailedToJoin;
        }
    }
    
    /**
     * A successful parse replaces the snapshot and returns early. Every other path, whether no
     * board data, no response or an exception, falls through and marks the existing board's status
     * Unknown, so readers can see the snapshot is stale.
     */
    private void GetBoardState(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/GetBoardState");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("playerID", curWorkItem.params[1]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
            if (response != null) {
            	VirtualBoard board = ParseBoardData(response);
            	if (board != null) {
            		virtualBoard = board;
                	lastSyncStatus = "SUCCESS";
                	return;
            	}
            }
            lastSyncStatus = "NO_RESPONSE";
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
        if (virtualBoard != null) virtualBoard.status = BoardStatus.Unknown;
    }

    /**
     * The reply is parsed like a board state, but unlike GetBoardState a failure does not set the
     * status to Unknown.
     */
    private void AbandonBoard(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/AbandonBoard");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("playerID", curWorkItem.params[1]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
            if (response != null) {
            	VirtualBoard board = ParseBoardData(response);
            	if (board != null) {
            		virtualBoard = board;
                	lastSyncStatus = "SUCCESS";
                	return;
            	}
            }
            lastSyncStatus = "NO_RESPONSE";
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }

    /**
     * Sends and ignores the reply. Only an exception changes lastSyncStatus. SetRackConfig,
     * SetCalledObjects, SendChatMsg, EnableChat, PositionAndShootStriker, StrokeCompleted and
     * SetNextPlayer below follow the same pattern.
     */
    private void ArrangeForOpeningShot(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/ArrangeForOpeningShot");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("playerID", curWorkItem.params[1]));
            nameValuePairs.add(new BasicNameValuePair("angle", curWorkItem.params[2]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }
    
    private void SetRackConfig(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/SetRackConfig");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("playerID", curWorkItem.params[1]));
            nameValuePairs.add(new BasicNameValuePair("rack", curWorkItem.params[2]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }    	
    }
    
    private void SetCalledObjects(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/SetCalledObjects");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("objs", curWorkItem.params[1]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }
    
    private void SendChatMsg(WorkItem curWorkItem) {
       	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/SendChatMsg");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("playerID", curWorkItem.params[1]));
            nameValuePairs.add(new BasicNameValuePair("msg", curWorkItem.params[2]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }

    private void EnableChat(WorkItem curWorkItem) {
       	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/EnableChat");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("playerID", curWorkItem.params[1]));
            nameValuePairs.add(new BasicNameValuePair("enable", curWorkItem.params[2]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }    	
    }
    
    private void PositionAndShootStriker(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        // The field names below must match the params order built by the public
        // PositionAndShootStriker.
        HttpPost httppost = new HttpPost(serviceUri + "/PositionAndShootStrikerEx3");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            nameValuePairs.add(new BasicNameValuePair("playerID", curWorkItem.params[1]));            
            nameValuePairs.add(new BasicNameValuePair("x", curWorkItem.params[2]));
            nameValuePairs.add(new BasicNameValuePair("y", curWorkItem.params[3]));
            nameValuePairs.add(new BasicNameValuePair("vx", curWorkItem.params[4]));
            nameValuePairs.add(new BasicNameValuePair("vy", curWorkItem.params[5]));
            nameValuePairs.add(new BasicNameValuePair("initAngle", curWorkItem.params[6]));
            nameValuePairs.add(new BasicNameValuePair("power", curWorkItem.params[7]));
            nameValuePairs.add(new BasicNameValuePair("cueSpin", curWorkItem.params[8]));
            nameValuePairs.add(new BasicNameValuePair("calledObjs", curWorkItem.params[9]));
            nameValuePairs.add(new BasicNameValuePair("shoot", curWorkItem.params[10]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }
    
    private void StrokeCompleted(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/StrokeCompleted");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            // The local player's ID is sent under the field name curPlayerID.
            nameValuePairs.add(new BasicNameValuePair("curPlayerID", curWorkItem.params[1]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }
    
    private void SetNextPlayer(WorkItem curWorkItem) {
    	HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
        HttpPost httppost = new HttpPost(serviceUri + "/SetNextPlayerEx");
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("boardID", curWorkItem.params[0]));
            // As in StrokeCompleted, the local player's ID goes out as curPlayerID, and the chosen
            // player goes out as nextPlayer.
            nameValuePairs.add(new BasicNameValuePair("curPlayerID", curWorkItem.params[1]));
            nameValuePairs.add(new BasicNameValuePair("nextPlayer", curWorkItem.params[2]));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            httppost.setEntity(reqEntity);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = httpclient.execute(httppost, responseHandler);
        } catch (Exception ex) {
        	lastSyncStatus = ex.getMessage();
        }
    }
    
    /**
     * Takes the text between the two markers, where the start marker must be at index 1 or later.
     * It splits that text on '~' into positional fields, 0 to 21 in the order read below. It
     * returns null when the markers are missing or out of order. Bad field contents throw out to
     * the calling handler instead of returning null.
     */
    private VirtualBoard ParseBoardData(String response) {
    	int sn = response.indexOf("[BoardStart]");
    	if (sn > 0) {
    		sn += "[BoardStart]".length();
    		int en = response.indexOf("[BoardEnd]");
    		if (en > sn) {
    			String boardData = response.substring(sn, en);
    			// String.split drops trailing empty strings, so empty trailing fields shorten the
    			// array. Reading them then throws ArrayIndexOutOfBoundsException.
    			String data[] = boardData.split("~");
    			VirtualBoard board = new VirtualBoard();
    			
    			board.boardID = data[0];
    			board.boardType = data[1];
    			board.maxPlayers = Integer.parseInt(data[2]);
    			board.numPlayers = Integer.parseInt(data[3]);
    			board.myPlayerID = Integer.parseInt(data[4]);
    			board.curPlayerID = Integer.parseInt(data[5]);
    			board.strikerPos.x = HexStringToFloat(data[6]);
    			board.strikerPos.y = HexStringToFloat(data[7]);
    			board.strokeDir.x = HexStringToFloat(data[8]);
    			board.strokeDir.y = HexStringToFloat(data[9]);
    			board.strokePower = HexStringToFloat(data[10]);
    			board.openingAngleOffset = HexStringToFloat(data[11]);
    			board.status = BoardStatus.valueOf(data[12]);  			
    			
    			board.strokeCount = Integer.parseInt(data[13]);
    			board.strokeCompleted = Integer.parseInt(data[14]);
    			// The regex is an escaped '$' inside a group, so the split happens on each literal
    			// dollar sign.
    			String players[] = data[15].split("(\\$)");
    			board.rackConfig = data[16];
    			board.cueSpin = Integer.parseInt(data[17]);
    			board.calledObjects = Integer.parseInt(data[18]);
    			String msg = data[19];
    			if ((msg != null) && (msg.length() > 0)) {
                    // The message is credited to the other of two seats, using this client's
                    // current myPlayerID. For example, myPlayerID 1 gives fromID 0 and the name
                    // players[0]. During a join the ID is still -1, which also gives 0.
                    int fromID = (myPlayerID == 0) ? 1 : 0;
    				AddChatMsgToList(msg, players[fromID], fromID);
    				chatMsgCount += 1;
    			}
    			board.allowChat = Integer.parseInt(data[20]);
    			// Versions are matched to names by index. A shorter list leaves the later players'
    			// versions null.
    			String versions[] = data[21].split(":");
    			board.players = new Player[players.length];
    			for (int i = 0; i < players.length; i += 1) {
    				board.players[i] = new Player();
    				board.players[i].name = players[i];
    				if (i < versions.length) {
    					board.players[i].version = versions[i]; // a player may have left
    				}
    			}
    			
    			return board;
    		}
    	}
    	
    	return null;
    }

    /**
     * Keeps at most 20 entries. Adding a 21st removes the oldest, so the list always holds the
     * newest messages in arrival order.
     */
    private void AddChatMsgToList(String msg, String from, int fromID) {
		ChatMsg obj = new ChatMsg();
		obj.msgTS = new Date();
		obj.msg = msg;
		obj.from = from;
		obj.playerID = fromID;
		synchronized (chatMsgList) {
			chatMsgList.add(obj);
			if (chatMsgList.size() > 20) {
				chatMsgList.removeFirst();
			}
		}
    }
    
    /**
     * Returns null when the list is empty.
     */
    public ChatMsg GetLastChatMsg() {
    	synchronized (chatMsgList) {
    		return (chatMsgList.size() > 0) ? chatMsgList.getLast() : null;
    	}
    }
    
    /**
     * Copies the list under its lock, oldest first, so callers never iterate the live list. An
     * empty list gives null rather than an empty array.
     */
    public ChatRow[] GetChatMsgRows() {
    	ChatRow msgs[] = null;
    	
    	synchronized (chatMsgList) {
    		int k = chatMsgList.size();
    		if (k > 0) {
    			msgs = new ChatRow[k];
    			ListIterator<ChatMsg> li = chatMsgList.listIterator();
    			int x = 0;
    			while (li.hasNext()) {
    				ChatMsg cm = li.next();
    				msgs[x] = new ChatRow(cm.from, cm.msg);
    				msgs[x].fromID = cm.playerID;
    				x += 1;
    			}
    		}
    	}
    	
    	return msgs;
    }
    
    /**
     * Parses as a long so bit patterns with the top bit set, which are negative floats, do not
     * overflow Integer.parseInt. The cast then keeps the low 32 bits. For example, "3f800000"
     * gives 1.0f and "bf800000" gives -1.0f.
     */
    private float HexStringToFloat(String s) {
    	long i = Long.parseLong(s, 16);
    	return Float.intBitsToFloat((int)i);
    }
    
    /**
     * Writes lowercase hex without leading zeros, so 1.0f becomes "3f800000" and 0.0f becomes "0".
     * HexStringToFloat reverses it exactly.
     */
    private String FloatToHexString(float f) {
    	int i = Float.floatToIntBits(f);
    	return String.format("%x", i);
    }
    
    /**
     * Written by the worker. It holds "SUCCESS", "NO_RESPONSE", raw reply text after a failed
     * join, or an exception message, which can be null.
     */
    String lastSyncStatus = "";
    /**
     * Set by Close under the queue lock or by a TerminateThread item. Once it is true the loop
     * ends and nothing starts the thread again.
     */
    private boolean done = false;

}
