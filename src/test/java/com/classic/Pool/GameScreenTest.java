package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.classic.Pool.GameSelection.GameSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void everyBoardTypeBuildsAndDrawsFrames() {
		for (GameSelection.BoardType type : GameSelection.BoardType.values()) {
			// A new screen for each type, closed before the next, so each board is built from that
			// type's statics.
			GameScreen screen = new GameScreen(type, GameSelection.Opponent.自己);
			assertNotNull(type.name(), screen.board());
			assertEquals(type, GameSelection.boardType);
			screen.frames(10);
			// gl.frames counts exactly the frames asked for.
			assertEquals(10, screen.gl.frames);
			assertTrue(type.name() + " drew nothing", screen.gl.stub.drawCalls > 0);
			screen.close();
		}
	}
}
