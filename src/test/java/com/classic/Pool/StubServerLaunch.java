package com.classic.Pool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.GameServer.GameServerClient;
import com.classic.Pool.GameServer.StubGameServer;
import com.classic.Pool.gl.GLDriver;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch with -Dgameserver=stub: starts the stand-in game server on 127.0.0.1 and points the client at it;
 * on JoinNetwork a new player joins a public online 8-ball board, waits, and a second client joins as the opponent.
 */
final class StubServerLaunch {

	static Activity join(Activity screen) throws Exception {
		// Constructing the server is enough: it listens on a free loopback port and sets
		// GameServerClient.serviceUri before any client is made.
		new StubGameServer();
		if (!screen.getClass().getSimpleName().equals("JoinNetwork"))
			return screen;
		GameSelection.boardType = GameSelection.BoardType.Pool8Ball;	// as the selection screens leave it
		GameSelection.opponent = GameSelection.Opponent.网络;
		((EditText) screen.findViewById(R.id.txtPlayerName)).setText("Ann");
		screen.findViewById(R.id.btnJoinPub).performClick();
		// The started intent is only recorded, so it is taken from the shadow and the game
		// activity is built with it by hand.
		Activity game = Robolectric.buildActivity(Carrom3DActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		GLDriver gl = new GLDriver(GLView.renderer, 800, 480);
		show(game, gl, GameBoard.NetWaitState.WAIT_FOR_OPPONENT);
		GameServerClient opponent = new GameServerClient(500);
		// An empty board id joins the oldest waiting public board of this type, so the type must
		// match the first player's for both to meet on one board.
		opponent.JoinVirtualBoard("", "Pool8BallV9", "Bob", "");
		show(game, gl, GameBoard.NetWaitState.OPPONENT_JOINED);
		return game;
	}

	/** Draws frames until the board reaches the state, then prints the score panel and the last message shown. */
	private static void show(Activity game, GLDriver gl, GameBoard.NetWaitState state) throws InterruptedException {
		// Gives up after 500 rounds, at least 5 s of sleep (500 × 10 ms), and prints in either
		// case.
		for (int i = 0; i < 500 && GameBoard.netWaitState != state; i++) {
			gl.drawFrames(1, 20);
			// Runs the main-thread work, such as toasts and text updates, that the paused looper
			// holds back.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		System.out.println(state + ": score panel \"" + ((TextView) game.findViewById(R.id.TextView01)).getText()
				+ "\" / \"" + ((TextView) game.findViewById(R.id.TextView02)).getText() + "\", message \""
				+ (toast == null ? "" : ((TextView) toast.findViewById(R.id.TextView01)).getText()) + "\"");
	}
}
