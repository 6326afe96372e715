package com.classic.Pool;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;
import com.classic.Pool.gl.GLDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Opens the game screen as the selection screens leave it, plays the GL thread's part, and a player's hands. */
public class GameScreen {
	public final ActivityController<Carrom3DActivity> controller;
	public final Carrom3DActivity activity;
	public final GLDriver gl;
	public final View glView;
	private long downTime;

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
		// This must follow setup: the renderer was cleared above and the activity builds the one
		// driven here.
		gl = new GLDriver(GLView.renderer, 800, 480);
		glView = activity.findViewById(R.id.glview);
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

	/** Board point (x, z) at height h that the touch at screen point (sx, sy) picks. */
	private static float[] hit(float sx, float sy, float h) {
		Vector3f o = new Vector3f(), d = new Vector3f();
		GLView.renderer.GeneratePickingRay(sx, sy, o, d);
		// Where the ray meets the level plane y = h. A ray level with the plane (d.y zero) has no
		// finite answer.
		float t = (h - o.y) / d.y;
		return new float[] {o.x + d.x * t, o.z + d.z * t};
	}

	/** Screen point over board point (x, z) at height h, found through the renderer's picking. */
	public static float[] screen(float x, float z, float h) {
		float sx = GLView.renderer.clientWidth / 2f, sy = GLView.renderer.clientHeight / 2f;
		// Newton steps from the screen centre. Each one measures how the board point moves for a
		// one-pixel step in x and in y.
		for (int i = 0; i < 30; i++) {
			float[] p = hit(sx, sy, h), px = hit(sx + 1, sy, h), py = hit(sx, sy + 1, h);
			// (a, c) is the change for +1 in sx and (b, e) for +1 in sy. A zero det (no change)
			// makes the step infinite.
			float a = px[0] - p[0], b = py[0] - p[0], c = px[1] - p[1], e = py[1] - p[1], det = a * e - b * c;
			float rx = x - p[0], ry = z - p[1];
			// This solves the 2×2 system by its inverse, moving the screen point by the pixels
			// that close the gap (rx, ry).
			sx += (e * rx - b * ry) / det;
			sy += (a * ry - c * rx) / det;
		}
		return new float[] {sx, sy};
	}

	/** A touch at screen point p, 20 ms after the one before. */
	public void touch(int action, float[] p) {
		// Each event is 20 ms later than the one before, so a gesture carries rising times.
		SystemClock.sleep(20);
		long now = SystemClock.uptimeMillis();
		// MOVE and UP events reuse the down time of the gesture they belong to.
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, p[0], p[1], 0);
		glView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	public void drag(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 8; i++)
			touch(MotionEvent.ACTION_MOVE, new float[] {from[0] + (to[0] - from[0]) * i / 8, from[1] + (to[1] - from[1]) * i / 8});
		touch(MotionEvent.ACTION_UP, to);
	}

	public void tap(float[] p) {
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
	}

	/** Taps a button the board draws over the scene. */
	public void tap(GameBoard.HUDObject btn) {
		// HUD y counts up from the bottom, and touch y down from the top. On a 480-high screen, a
		// button at ypos 20 and 40 high is hit at y 440.
		tap(new float[] {btn.xpos + btn.width / 2, GLView.renderer.clientHeight - btn.ypos - btn.height / 2});
	}

	/** Presses and releases each key. */
	public void key(int... codes) {
		for (int code : codes) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	/** The text of a view on the screen, such as a player's score panel. */
	public String panel(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the toasts shown so far. */
	public static List<String> toasts() {
		// Toasts posted to the main looper count only once it has run.
		ShadowLooper.idleMainLooper();
		List<String> texts = new ArrayList<>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			texts.add(((TextView) toast.getView().findViewById(R.id.TextView01)).getText().toString());
		return texts;
	}

	/** The last dialog shown, once the screen has handled its messages. */
	public static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// The dialog's click handlers run on the main looper.
		ShadowLooper.idleMainLooper();
	}
}
