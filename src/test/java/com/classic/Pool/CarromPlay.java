package com.classic.Pool;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.GameSelection;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** A player's hands on the game screen: touches at board points, keys, and waiting on the board. */
class CarromPlay {
	final GameScreen s;
	final View glView;
	private long downTime;

	/** Opens a fresh game screen: the renderer (static) outlives a screen that was not finished. */
	CarromPlay(GameSelection.BoardType type, GameSelection.Opponent opponent) {
		GLView.renderer = null;
		s = new GameScreen(type, opponent);
		glView = s.activity.findViewById(R.id.glview);
	}

	/** Leaves the screen as the program does (finish), which lets the renderer go. */
	void close() {
		s.activity.finish();
		s.close();
	}

	GameBoard b() {
		return s.board();
	}

	/** Board-plane point (x, z at height h) that the touch at screen point (sx, sy) picks. */
	private static float[] hit(float sx, float sy, float h) {
		Vector3f o = new Vector3f(), d = new Vector3f();
		GLView.renderer.GeneratePickingRay(sx, sy, o, d);
		float t = (h - o.y) / d.y;
		return new float[] {o.x + d.x * t, o.z + d.z * t};
	}

	/** Screen point over board point (x, z) at height h, found through the renderer's picking. */
	static float[] screen(float x, float z, float h) {
		float sx = GLView.renderer.clientWidth / 2f, sy = GLView.renderer.clientHeight / 2f;
		for (int i = 0; i < 30; i++) {
			float[] p = hit(sx, sy, h), px = hit(sx + 1, sy, h), py = hit(sx, sy + 1, h);
			float a = px[0] - p[0], b = py[0] - p[0], c = px[1] - p[1], e = py[1] - p[1], det = a * e - b * c;
			float rx = x - p[0], ry = z - p[1];
			sx += (e * rx - b * ry) / det;
			sy += (a * ry - c * rx) / det;
		}
		return new float[] {sx, sy};
	}

	void touch(int action, float[] p) {
		SystemClock.sleep(20);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, p[0], p[1], 0);
		glView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	void drag(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 8; i++)
			touch(MotionEvent.ACTION_MOVE, new float[] {from[0] + (to[0] - from[0]) * i / 8, from[1] + (to[1] - from[1]) * i / 8});
		touch(MotionEvent.ACTION_UP, to);
	}

	void key(int code) {
		s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Drags coin idx by dx along the board's x axis and lets go (positioning → shooting). */
	void place(int idx, float dx) {
		Coin c = b().aCoins[idx];
		float h = c.boardBaseY + c.centerOffset;
		drag(screen(c.pos.x, c.pos.y, h), screen(c.pos.x + dx, c.pos.y, 4));
		s.frames(40); // the camera turns to the shot
	}

	/** Takes the cue by touch, 15 units behind its tip, and pulls it back by pull pixels. */
	void pullCue(int pull) {
		GameBoard b = b();
		Coin c = b.aCoins[b.nPickedCoin];
		float[] p = screen(c.pos.x, c.pos.y, c.boardBaseY + c.centerOffset);
		touch(MotionEvent.ACTION_DOWN, p); // works out where the cue lies
		touch(MotionEvent.ACTION_UP, p);
		Vector3f p1 = b.cueP1, p2 = b.cueP2;
		float t = 15f / p2.sub(p1).Length();
		float[] g = screen(p1.x + (p2.x - p1.x) * t, p1.z + (p2.z - p1.z) * t, p1.y + (p2.y - p1.y) * t);
		touch(MotionEvent.ACTION_DOWN, g);
		assertTrue("cue not picked", b.cuePicked);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, new float[] {g[0], g[1] + pull * i / 10f});
		touch(MotionEvent.ACTION_UP, new float[] {g[0], g[1] + pull});
		s.frames(2); // the stroke point follows the cue
	}

	void pressShootButton() {
		GameBoard.HUDObject btn = b().shootBtn;
		float[] p = {btn.xpos + btn.width / 2, GLView.renderer.clientHeight - btn.ypos - btn.height / 2};
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
	}

	/** Puts coin idx where the aimed striker cuts it to the pocket at (px, py) by the wall at wallY. */
	void lineUp(int idx, float px, float wallY) {
		GameBoard b = b();
		Coin st = b.aCoins[0], c = b.aCoins[idx];
		Vector2f d = b.strokePt.sub(st.pos).UnitVector();
		Vector2f contact = st.pos.add(d.mul(st.pos.Length() * 0.45f));
		Vector2f u = new Vector2f(px, wallY - c.GetRadius()).sub(contact).UnitVector();
		c.pos = contact.add(u.mul(st.GetRadius() + c.GetRadius()));
		c.ClearVel();
		c.SetActive(Coin.Status.Active);
	}

	/** Moves the board's other active coins (not the striker, not keep) to a block in the lower left. */
	void clearCentre(int keep) {
		GameBoard b = b();
		for (int i = 1, n = 0; i < b.MAXCOINS; i++)
			if (i != keep && b.aCoins[i].eActive == Coin.Status.Active) {
				b.aCoins[i].SetPos(-95 + 12 * (n % 5), -60 + 12 * (n / 5));
				n++;
			}
	}

	boolean is(GameState st) {
		return b().State == st && b().nMarshalCnt == 0;
	}

	/** Draws frames until cond holds (or max frames). */
	void until(BooleanSupplier cond, int max, String what) {
		for (int i = 0; i < max && !cond.getAsBoolean(); i++)
			s.frames(1);
		assertTrue(what, cond.getAsBoolean());
	}

	String panel(int id) {
		return ((TextView) s.activity.findViewById(id)).getText().toString();
	}

	static String toasts() {
		StringBuilder sb = new StringBuilder();
		for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts())
			sb.append(((TextView) t.getView().findViewById(R.id.TextView01)).getText()).append('|');
		return sb.toString();
	}

	static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static CharSequence title(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d).getTitle();
	}
}
