package com.classic.Pool;

import android.content.Intent;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;
import com.classic.Pool.gl.GLDriver;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opens the game screen as the selection screens leave it, and plays the GL thread's part. */
public class GameScreen {
	public final ActivityController<Carrom3DActivity> controller;
	public final Carrom3DActivity activity;
	public final GLDriver gl;

	public GameScreen(GameSelection.BoardType type, GameSelection.Opponent opponent) {
		this(type, opponent, GameSelection.PoolTableShapes.方形);
	}

	/** The table shape is a static too: set it each time, or one a test chose before carries on. */
	public GameScreen(GameSelection.BoardType type, GameSelection.Opponent opponent, GameSelection.PoolTableShapes shape) {
		Settings.pollOnlinePlayers = false;
		GameSelection.boardType = type;
		GameSelection.opponent = opponent;
		GameSelection.tableShape = shape;
		GLView.renderer = null;	// the renderer is static: a new game screen builds its own board
		controller = Robolectric.buildActivity(Carrom3DActivity.class,
				new Intent().setClassName("com.classic.Pool", "com.classic.Pool.Carrom3DActivity")).setup();
		activity = controller.get();
		Settings.pollOnlinePlayers = false;	// onCreate restored it from the preferences
		gl = new GLDriver(GLView.renderer, 800, 480);
	}

	public GameBoard board() {
		return GLView.renderer.board;
	}

	/** Draws count frames 20 ms apart, then lets the screen handle the board's messages. */
	public void frames(int count) {
		gl.drawFrames(count, 20);
		ShadowLooper.idleMainLooper();
	}

	public void close() {
		controller.pause().stop().destroy();
	}
}
