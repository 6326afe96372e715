package com.classic.Pool;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.GameSelection;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A player at a pool table on the game screen: balls, strokes, the rules' say. */
class PoolPlay {
	final GameScreen s;
	final PoolRegular8Ball b;
	private int toastsRead;

	PoolPlay(GameSelection.BoardType type, GameSelection.Opponent opponent, GameSelection.PoolTableShapes shape) {
		s = new GameScreen(type, opponent, shape);
		b = (PoolRegular8Ball) s.board();
		// Two frames let the board finish its first setup before a test touches it.
		s.frames(2);
	}

	PoolPlay(GameSelection.BoardType type, GameSelection.Opponent opponent) {
		this(type, opponent, GameSelection.PoolTableShapes.方形);
	}

	Coin ball(int i) {
		return b.aCoins[i];
	}

	/** Draws frames until the board waits on a player again, or the rack is over. */
	void settle() {
		// At most 3000 frames, then the test fails with the state the board is stuck in.
		for (int i = 0; i < 3000; i++) {
			s.frames(1);
			GameState st = b.State;
			// Settled means no balls are still moving (nMarshalCnt 0) and the board is in none of
			// the in-stroke states.
			if (b.nMarshalCnt == 0 && st != GameState.eBeginStroke && st != GameState.eStrokeStarted
					&& st != GameState.eStrokeFinished && st != GameState.eAssignNextPlayer)
				return;
		}
		throw new AssertionError("still " + b.State);
	}

	/** Leaves only the cue ball and the given object balls on the table (the others are pocketed). */
	void only(int... balls) {
		// Index 0 is skipped here. The cue ball is switched on last because cueBallIdx can be 1,
		// as in carom.
		for (int i = 1; i < b.MAXCOINS; i++) ball(i).SetActive(Coin.Status.Inactive);
		for (int i : balls) ball(i).SetActive(Coin.Status.Active);
		ball(b.cueBallIdx).SetActive(Coin.Status.Active);
		// With the opening and break flags cleared, the next stroke is judged as a mid-rack shot.
		b.bOpeningShot = b.breakingShot = false;
		b.SetState(GameState.eShootStriker);
	}

	/** Puts object ball i dist short of pocket k, on the pocket's mouth line, and the cue ball 50 behind it. */
	void lineUp(int i, int k, float dist) {
		Vector2f p = b.pockets[k];
		// On the square table the ball sits diagonally off the pocket, and for a side pocket with
		// x 0 signum gives (0, -sign y). Other shapes aim straight at the centre.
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
		// strokePt lies power units from the cue ball toward ball i. Its distance is the stroke's
		// power.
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
			// Appended after any balls already counted in aPocketedOrder.
			b.aPocketedOrder[b.nCoinsPocketed++] = i;
		}
		b.AnalyzeStrokeOutcome();
		// The board posts its toasts and dialogs. Idling delivers them before the caller reads
		// said().
		ShadowLooper.idleMainLooper();
	}

	/** What the board told the player (its toasts) since the last call. */
	String said() {
		List<String> toasts = GameScreen.toasts();
		StringBuilder sb = new StringBuilder();
		// toastsRead is kept between calls, so each call returns only the toasts that are new.
		for (; toastsRead < toasts.size(); toastsRead++)
			sb.append(toasts.get(toastsRead)).append('\n');
		return sb.toString();
	}

	/** The score panel of player n (0 left, 1 right). */
	String panel(int n) {
		return s.panel(n == 0 ? R.id.TextView01 : R.id.TextView02);
	}

	void close() {
		s.close();
	}
}
