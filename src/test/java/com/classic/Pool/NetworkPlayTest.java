/*
 * Plays network games against StubGameServer. One side is a GameScreen driving the real board; the
 * other is a bare GameServerClient whose calls act as a second player. Both exchange data with the
 * server on worker threads, so every check waits through until, which draws frames until a
 * condition holds. State is shared through statics (GameSelection choices and stats,
 * GameBoard.gsvrClient, netWaitState and networkPlay, Settings poll values). setUp therefore
 * resets the selection, and tearDown closes bob, stops the server and restores the poll interval.
 */
package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameSelection.JoinNetwork;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.GameServer.GameServerClient.BoardStatus;
import com.classic.Pool.GameServer.GameServerClient.SyncState;
import com.classic.Pool.GameServer.StubGameServer;
import com.classic.Pool.Settings.ChatRow;
import com.classic.Pool.Settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Network play through GameServerClient against the stand-in game server, one screen and one bare client. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPlayTest {
	/**
	 * A fresh server for each test, so board and player ids start over.
	 */
	StubGameServer server;
	/**
	 * Kept in a field so tearDown closes it even when a test fails midway.
	 */
	GameServerClient bob;

	@Before
	public void setUp() throws Exception {
		server = new StubGameServer();
		GameSelection.boardType = GameSelection.BoardType.Pool8Ball;
		GameSelection.yourName = "Ann";
		GameSelection.joinPvt = false;
	}

	@After
	public void tearDown() {
		if (bob != null) bob.Close();
		server.stop();
		// Restores the value after the test that lowers it to 200.
		Settings.pollInterval = 4000;
	}

	/** Draws frames, letting the clients' worker threads talk to the server, until cond holds. */
	static void until(GameScreen screen, BooleanSupplier cond) throws InterruptedException {
		// Up to 1500 rounds of one frame plus a 5 ms sleep, about 7.5 s of sleep in all, before
		// the final assertion fails. With a null screen only the sleep runs, for waits on bare
		// clients.
		for (int i = 0; i < 1500 && !cond.getAsBoolean(); i++) {
			if (screen != null) screen.frames(1);
			Thread.sleep(5);
		}
		assertTrue(cond.getAsBoolean());
	}

	static boolean toast(String text) {
		// The toast text sits in a custom view, found by R.id.TextView01.
		return ShadowToast.showedCustomToast(text, R.id.TextView01);
	}

	@Test
	public void twoPlayersShareStrokesAndChatUntilOneLeaves() throws Exception {
		// Ann opens the 8-ball screen against a network opponent and waits; Bob joins her board; she opens
		GameScreen screen = new GameScreen(GameSelection.BoardType.Pool8Ball, GameSelection.Opponent.网络);
		Settings.eOnlineChat = Settings.OnlineChat.所有;
		until(screen, () -> GameBoard.netWaitState == GameBoard.NetWaitState.WAIT_FOR_OPPONENT);
		assertTrue(toast("您的玩家ID是 [Ann]\n\n正在等待对手加入..."));
		assertEquals("正在等待网络的对手...", ((TextView) screen.activity.findViewById(R.id.TextView01)).getText().toString());
		bob = new GameServerClient(500);
		// An empty board name with the same game id puts Bob on Ann's public board.
		bob.JoinVirtualBoard("", "Pool8BallV9", "Bob", "");
		GameBoard b = screen.board();
		until(screen, () -> bob.syncState == SyncState.JoinedBoard && b.State == GameBoard.GameState.ePositionStriker);
		// Bob joined second, so he is player 1 and Ann keeps 0.
		assertEquals(1, bob.myPlayerID);
		assertEquals(GameBoard.gsvrClient.myBoardID, bob.myBoardID);
		assertTrue(toast("Bob 已加入您的网络对手球局"));

		Coin cue = b.aCoins[b.GetStrikerIndex()];
		// Ann places the cue ball and shoots it softly at the head rail
		b.nPickedCoin = b.GetStrikerIndex();
		b.DropCoin(false, 0, 0);
		// strokePt 20 units left of the cue ball gives the stroke direction x of -20 that Bob
		// receives.
		b.strokePt.x = cue.pos.x - 20;
		b.strokePt.y = cue.pos.y;
		b.bStroke = true;
		// The period key fires the prepared stroke.
		screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
		until(screen, () -> bob.virtualBoard.status == BoardStatus.StrokeStarted);
		GameServerClient.VirtualBoard vb = bob.virtualBoard;
		assertEquals(1, vb.strokeCount);
		assertEquals(0, vb.curPlayerID);
		assertEquals(-105f, vb.strikerPos.x, 0.01f);
		assertEquals(-20f, vb.strokeDir.x, 0.01f);
		assertEquals(1f, vb.strokePower, 0f);
		// Bob's board replays it and reports; Ann's screen then hands him the turn
		bob.StrokeCompleted();
		until(screen, () -> bob.virtualBoard.status == BoardStatus.ReadyToPlay);
		assertEquals(1, bob.virtualBoard.curPlayerID);
		assertEquals(1, b.nCurPlayer);
		assertEquals(GameBoard.GameState.eNetworkPlayerActive, b.State);

		// Bob's stroke is replayed on Ann's screen, which reports it done; Bob gives the turn back
		bob.PositionAndShootStriker(-105f, 10f, 15f, 0f, vb.openingAngleOffset, 1f, vb.cueSpin, 0, true);
		until(screen, () -> b.State == GameBoard.GameState.eStrokeStarted);
		assertEquals(10f, cue.pos.y, 0.01f);
		// Bit 0 of strokeCompleted marks player 0, Ann, reporting the replay done.
		until(screen, () -> (bob.virtualBoard.strokeCompleted & 1) != 0);
		bob.StrokeCompleted();
		bob.SetNextPlayer(0);
		until(screen, () -> b.State == GameBoard.GameState.ePositionStriker);
		assertEquals(0, b.nCurPlayer);

		// chat: both allow it, Ann opens the chat window from its icon, Bob's line arrives as a toast and in the list
		bob.EnableChat(true);
		// Chat opens only once Bob enables it; Ann allowed it by setting eOnlineChat to 所有 at the
		// start.
		until(screen, () -> GameBoard.gsvrClient.virtualBoard.allowChat == 1);
		screen.tap(b.chatIcon);
		// One frame lets the board act on the icon tap and start ChatActivity.
		screen.frames(1);
		Intent intent = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		bob.SendChatMsg("hello Ann");
		until(screen, () -> toast("hello Ann"));
		ListView list = chat.get().findViewById(R.id.ListView01);
		// The adapter appears only after a message arrives, so it is waited for.
		until(screen, () -> list.getAdapter() != null);
		ChatRow row = (ChatRow) list.getAdapter().getItem(0);
		assertEquals("Bob", row.fromText);
		assertEquals("hello Ann", row.msgText);
		((EditText) chat.get().findViewById(R.id.txtMsg)).setText("hi Bob");
		chat.get().findViewById(R.id.btnSend).performClick();
		until(screen, () -> bob.chatMsgCount == 1);
		assertEquals("hi Bob", bob.GetLastChatMsg().msg);
		assertEquals("Ann", bob.GetLastChatMsg().from);
		chat.pause().stop().destroy();

		// Ann leaves through the exit dialog: she pays the penalty and the board ends for Bob too
		GameSelection.GameStats stats = GameSelection.statsPoolUS8;
		long cash = stats.cash;
		int lost = stats.lost;
		screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming the exit dialog charges 100 cash and one loss to the US 8-ball stats.
		GameScreen.click(GameScreen.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.activity.isFinishing());
		assertEquals(cash - 100, stats.cash);
		assertEquals(lost + 1, stats.lost);
		screen.close();
		// Closing the screen clears the static client, and the server then marks the board
		// abandoned for Bob.
		assertNull(GameBoard.gsvrClient);
		until(null, () -> bob.virtualBoard.status == BoardStatus.BoardAbandoned);
	}

	@Test
	public void privateJoinMeetsTheOpponentWhoseLeavingIsAWin() throws Exception {
		bob = new GameServerClient(500);
		// Bob waits on private board "club"; Ann then joins it by the same name through the join
		// screen.
		bob.JoinVirtualBoard("club", "Pool8BallV9", "Bob", "");
		until(null, () -> bob.syncState == SyncState.JoinedBoard);
		JoinNetwork join = Robolectric.buildActivity(JoinNetwork.class).setup().get();
		((EditText) join.findViewById(R.id.txtPlayerName)).setText("Ann");
		((EditText) join.findViewById(R.id.txtBoardName)).setText("club");
		join.findViewById(R.id.btnJoinPvt).performClick();
		assertEquals(Carrom3DActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
		// The screen picks up joinPvt and privateBoardId set by the join screen.
		GameScreen screen = new GameScreen(GameSelection.BoardType.Pool8Ball, GameSelection.Opponent.网络);
		until(screen, () -> toast("您的玩家ID是 [Ann]\n\n你的网络对手玩家ID [Bob]"));
		// Ann joined second, so she is player 1 and Bob, player 0, opens.
		assertEquals(1, GameBoard.gsvrClient.myPlayerID);
		assertEquals(GameBoard.GameState.eNetworkPlayerActive, screen.board().State);	// Bob opens
		int won = GameSelection.statsPoolUS8.won;
		bob.AbandonBoard();
		// networkPlay turns false when the opponent abandons. The screen counts a win and clears
		// the client before showing the dialog.
		until(screen, () -> !GameBoard.networkPlay);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你的对手已承认失败,游戏中离开. 你赢了 !!", shadowOf(dlg).getMessage().toString());
		assertEquals(won + 1, GameSelection.statsPoolUS8.won);
		assertNull(GameBoard.gsvrClient);
		GameScreen.click(dlg, DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.activity.isFinishing());
		screen.close();
	}

	@Test
	public void joinWithoutABoardRecordFails() throws Exception {
		GameServerClient ann = new GameServerClient(500), carl = new GameServerClient(500);
		bob = new GameServerClient(500);
		ann.JoinVirtualBoard("club", "Pool8BallV9", "Ann", "");
		until(null, () -> ann.syncState == SyncState.JoinedBoard);
		// The same board name under another game id finds no board record, so the join fails.
		bob.JoinVirtualBoard("club", "SnookerV9", "Bob", "");	// another game's board id
		until(null, () -> bob.syncState == SyncState.FailedToJoin);
		carl.JoinVirtualBoard("club", "Pool8BallV9", "Carl", "");
		until(null, () -> carl.syncState == SyncState.JoinedBoard);
		assertEquals(1, carl.myPlayerID);
		// The board already holds Ann and Carl, so a third join fails and myPlayerID stays -1.
		bob.JoinVirtualBoard("club", "Pool8BallV9", "Bob", "");	// the board is full
		until(null, () -> bob.syncState == SyncState.FailedToJoin);
		assertEquals(-1, bob.myPlayerID);
		ann.Close();
		carl.Close();
	}

	@Test
	public void offlineEightBallPeeksAtOpenBoardsAndJoinsOne() throws Exception {
		bob = new GameServerClient(500);
		bob.JoinVirtualBoard("", "Pool8BallV9", "Bob", "");
		until(null, () -> bob.syncState == SyncState.JoinedBoard);
		// A stale private setting; the join below still lands on Bob's public board.
		GameSelection.joinPvt = true;	// left from an earlier private join
		GameSelection.privateBoardId = "club";
		GameScreen screen = new GameScreen(GameSelection.BoardType.Pool8Ball, GameSelection.Opponent.机器);
		Settings.pollOnlinePlayers = true;
		// Polling every 200 ms lets the online icon appear well within the limit of until.
		Settings.pollInterval = 200;
		GameBoard b = screen.board();
		until(screen, () -> b.onlineIconDisplayed);
		assertTrue(toast(screen.activity.getString(R.string.msg_online)));
		screen.tap(b.onlineIconBtn);
		screen.frames(1);
		AlertDialog join = GameScreen.dialog();
		assertEquals("加入在线对手", shadowOf(join).getTitle().toString());
		GameScreen.click(join, DialogInterface.BUTTON_POSITIVE);
		until(screen, () -> bob.virtualBoard.status == BoardStatus.ReadyToPlay);
		// Ann's screen joined under a name not set here, so the expected text reads it from the
		// server's board record.
		until(screen, () -> toast("您的玩家ID是 [" + bob.virtualBoard.players[1].name + "]\n\n你的网络对手玩家ID [Bob]"));
		assertTrue(GameBoard.networkPlay);
		assertEquals(GameSelection.Opponent.网络, GameSelection.opponent);
		assertEquals(bob.myBoardID, GameBoard.gsvrClient.myBoardID);	// the waiting player's public board
		screen.activity.finish();
		screen.close();

		// Lite: other games neither play online nor peek
		screen = new GameScreen(GameSelection.BoardType.Snooker, GameSelection.Opponent.网络);
		Settings.pollOnlinePlayers = true;
		screen.frames(5);
		assertFalse(GameBoard.networkPlay);
		assertNull(GameBoard.gsvrClient);
		screen.close();
	}
}
