package com.classic.Pool;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.GameSelection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A player at a pool table on the game screen: touches at table points, keys, strokes, the rules' say. */
class PoolPlay {
	final GameScreen s;
	final PoolRegular8Ball b;
	final View view;
	private long down;
	private int toastsRead;

	PoolPlay(GameSelection.BoardType type, GameSelection.Opponent opponent, GameSelection.PoolTableShapes shape) {
		s = new GameScreen(type, opponent, shape);
		b = (PoolRegular8Ball) s.board();
		view = s.activity.findViewById(R.id.glview);
		s.frames(2);
	}

	PoolPlay(GameSelection.BoardType type, GameSelection.Opponent opponent) {
		this(type, opponent, GameSelection.PoolTableShapes.方形);
	}

	Coin ball(int i) {
		return b.aCoins[i];
	}

	void key(int... codes) {
		for (int code : codes) {
			s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	private static float[] hit(float sx, float sy, float h) {
		Vector3f o = new Vector3f(), d = new Vector3f();
		GLView.renderer.GeneratePickingRay(sx, sy, o, d);
		float t = (h - o.y) / d.y;
		return new float[] {o.x + d.x * t, o.z + d.z * t};
	}

	/** Screen point over table point (x, z) at height h, found through the renderer's picking. */
	static float[] screen(float x, float z, float h) {
		float sx = GLView.renderer.clientWidth / 2f, sy = GLView.renderer.clientHeight / 2f;
		for (int i = 0; i < 20; i++) {
			float[] p = hit(sx, sy, h), px = hit(sx + 1, sy, h), py = hit(sx, sy + 1, h);
			float a = px[0] - p[0], c = py[0] - p[0], e = px[1] - p[1], f = py[1] - p[1], det = a * f - c * e;
			sx += (f * (x - p[0]) - c * (z - p[1])) / det;
			sy += (a * (z - p[1]) - e * (x - p[0])) / det;
		}
		return new float[] {sx, sy};
	}

	void touch(int action, float[] p) {
		SystemClock.sleep(30);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) down = now;
		MotionEvent ev = MotionEvent.obtain(down, now, action, p[0], p[1], 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	void drag(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 8; i++)
			touch(MotionEvent.ACTION_MOVE, new float[] {from[0] + (to[0] - from[0]) * i / 8, from[1] + (to[1] - from[1]) * i / 8});
		touch(MotionEvent.ACTION_UP, to);
	}

	void tap(GameBoard.HUDObject btn) {
		float[] p = {btn.xpos + btn.width / 2, GLView.renderer.clientHeight - btn.ypos - btn.height / 2};
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
	}

	/** Draws frames until the board waits on a player again, or the rack is over. */
	void settle() {
		for (int i = 0; i < 3000; i++) {
			s.frames(1);
			GameState st = b.State;
			if (b.nMarshalCnt == 0 && st != GameState.eBeginStroke && st != GameState.eStrokeStarted
					&& st != GameState.eStrokeFinished && st != GameState.eAssignNextPlayer)
				return;
		}
		throw new AssertionError("still " + b.State);
	}

	/** Leaves only the cue ball and the given object balls on the table (the others are pocketed). */
	void only(int... balls) {
		for (int i = 1; i < b.MAXCOINS; i++) ball(i).SetActive(Coin.Status.Inactive);
		for (int i : balls) ball(i).SetActive(Coin.Status.Active);
		ball(b.cueBallIdx).SetActive(Coin.Status.Active);
		b.bOpeningShot = b.breakingShot = false;
		b.SetState(GameState.eShootStriker);
	}

	/** Puts object ball i dist short of pocket k, on the pocket's mouth line, and the cue ball 50 behind it. */
	void lineUp(int i, int k, float dist) {
		Vector2f p = b.pockets[k];
		Vector2f u = b.tableShape == GameSelection.PoolTableShapes.方形
				? new Vector2f(-Math.signum(p.x), -Math.signum(p.y)) : new Vector2f(-p.x, -p.y);
		u.Normalize();
		ball(i).SetPos(p.x + u.x * dist, p.y + u.y * dist);
		ball(b.cueBallIdx).SetPos(p.x + u.x * (dist + 50), p.y + u.y * (dist + 50));
	}

	/** Aims the cue ball at ball i and begins the stroke, as the shoot key does with the cue pulled back by power. */
	void cue(int i, float power) {
		Vector2f p = ball(b.cueBallIdx).pos, d = ball(i).pos.sub(p);
		d.Normalize();
		b.strokePt = new Vector2f(p.x + d.x * power, p.y + d.y * power);
		b.nPickedCoin = b.cueBallIdx;
		b.SetState(GameState.eBeginStroke);
	}

	void shoot(int i, float power) {
		cue(i, power);
		settle();
	}

	/** The shot's outcome as the physics leaves it: first ball hit, cushion bits, pocketed balls. */
	void outcome(int first, int cushions, int pocket, int... potted) {
		b.firstCollIdx = first;
		b.wallCollBits = cushions;
		for (int i : potted) {
			ball(i).SetActive(Coin.Status.InPocket);
			ball(i).pos.CopyOf(b.pockets[pocket]);
			b.aPocketedOrder[b.nCoinsPocketed++] = i;
		}
		b.AnalyzeStrokeOutcome();
		ShadowLooper.idleMainLooper();
	}

	/** What the board told the player (its toasts) since the last call. */
	String said() {
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		StringBuilder sb = new StringBuilder();
		for (; toastsRead < toasts.size(); toastsRead++)
			sb.append(((TextView) toasts.get(toastsRead).getView().findViewById(R.id.TextView01)).getText()).append('\n');
		return sb.toString();
	}

	/** The score panel of player n (0 left, 1 right). */
	String panel(int n) {
		return ((TextView) s.activity.findViewById(n == 0 ? R.id.TextView01 : R.id.TextView02)).getText().toString();
	}

	void close() {
		s.close();
	}
}
