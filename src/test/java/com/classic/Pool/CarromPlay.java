package com.classic.Pool;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.classic.Pool.GameBoard.GameState;
import com.classic.Pool.GameSelection.GameSelection;

import java.util.function.BooleanSupplier;

/** A player's hands on the game screen: coins placed, the cue pulled, and waiting on the board. */
class CarromPlay {
	final GameScreen s;

	/** Opens a fresh game screen: the renderer (static) outlives a screen that was not finished. */
	CarromPlay(GameSelection.BoardType type, GameSelection.Opponent opponent) {
		GLView.renderer = null;
		s = new GameScreen(type, opponent);
	}

	/** Leaves the screen as the program does (finish), which lets the renderer go. */
	void close() {
		s.activity.finish();
		s.close();
	}

	GameBoard b() {
		return s.board();
	}

	/** Drags coin idx by dx along the board's x axis and lets go (positioning → shooting). */
	void place(int idx, float dx) {
		Coin c = b().aCoins[idx];
		float h = c.boardBaseY + c.centerOffset;
		s.drag(GameScreen.screen(c.pos.x, c.pos.y, h), GameScreen.screen(c.pos.x + dx, c.pos.y, 4));
		s.frames(40); // the camera turns to the shot
	}

	/** Takes the cue by touch, 15 units behind its tip, and pulls it back by pull pixels. */
	void pullCue(int pull) {
		GameBoard b = b();
		Coin c = b.aCoins[b.nPickedCoin];
		float[] p = GameScreen.screen(c.pos.x, c.pos.y, c.boardBaseY + c.centerOffset);
		s.tap(p); // works out where the cue lies
		Vector3f p1 = b.cueP1, p2 = b.cueP2;
		// screen takes (x, z, height), so the cue point's z goes second and its y last. t is the
		// share of p1→p2 that spans 15 units, e.g. 0.15 on a 100-unit cue.
		float t = 15f / p2.sub(p1).Length();
		float[] g = GameScreen.screen(p1.x + (p2.x - p1.x) * t, p1.z + (p2.z - p1.z) * t, p1.y + (p2.y - p1.y) * t);
		s.touch(MotionEvent.ACTION_DOWN, g);
		assertTrue("cue not picked", b.cuePicked);
		// Ten even steps down to the full pull, e.g. pull 50 moves 5, 10, … 50 pixels below the
		// grab point.
		for (int i = 1; i <= 10; i++)
			s.touch(MotionEvent.ACTION_MOVE, new float[] {g[0], g[1] + pull * i / 10f});
		s.touch(MotionEvent.ACTION_UP, new float[] {g[0], g[1] + pull});
		s.frames(2); // the stroke point follows the cue
	}

	/** Puts coin idx where the aimed striker cuts it to the pocket at (px, py) by the wall at wallY. */
	void lineUp(int idx, float px, float wallY) {
		GameBoard b = b();
		Coin st = b.aCoins[0], c = b.aCoins[idx];
		Vector2f d = b.strokePt.sub(st.pos).UnitVector();
		// The contact point lies along the aim, 0.45 of the striker's distance from the centre: a
		// striker 60 out touches 27 units ahead. A striker at the centre gives a contact point on
		// the striker itself.
		Vector2f contact = st.pos.add(d.mul(st.pos.Length() * 0.45f));
		// The coin aims at a point one coin radius inside the wall, so it reaches the pocket
		// without crossing the wall line.
		Vector2f u = new Vector2f(px, wallY - c.GetRadius()).sub(contact).UnitVector();
		// The coin centre sits one sum of radii past the contact point, on the line to that aim
		// point.
		c.pos = contact.add(u.mul(st.GetRadius() + c.GetRadius()));
		c.ClearVel();
		c.SetActive(Coin.Status.Active);
	}

	/** Moves the board's other active coins (not the striker, not keep) to a block in the lower left. */
	void clearCentre(int keep) {
		GameBoard b = b();
		for (int i = 1, n = 0; i < b.MAXCOINS; i++)
			if (i != keep && b.aCoins[i].eActive == Coin.Status.Active) {
				// Rows of five, 12 apart: the eighth coin moved (n = 7) goes to (-71, -48).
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
		// Checked once more so a run that used up max frames fails with what.
		assertTrue(what, cond.getAsBoolean());
	}

	static CharSequence title(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d).getTitle();
	}
}
