/*
 * Checks that a GameScreen builds and draws frames for every board type. It also checks that
 * MultiVBOInfo packs several meshes into one GL buffer, using a proxy GL that records buffer calls
 * instead of drawing.
 */
package com.classic.Pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.classic.Pool.GameSelection.GameSelection;
import com.classic.Pool.Settings.Settings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void everyBoardTypeBuildsAndDrawsFrames() {
		for (GameSelection.BoardType type : GameSelection.BoardType.values()) {
			GameScreen screen = new GameScreen(type, GameSelection.Opponent.自己);
			assertNotNull(type.name(), screen.board());
			assertEquals(type, GameSelection.boardType);
			screen.frames(10);
			// screen.gl counts frames and its stub counts draw calls, so a board that renders
			// nothing fails here.
			assertEquals(10, screen.gl.frames);
			assertTrue(type.name() + " drew nothing", screen.gl.stub.drawCalls > 0);
			screen.close();
		}
	}

	@Test
	public void meshesShareOneBufferSideBySide() {
		List<Integer> allocated = new ArrayList<>();
		List<int[]> filled = new ArrayList<>(); // offset, size
		// The proxy hands out buffer id 1, records each glBufferData size and each glBufferSubData
		// offset and size, and returns null for every call.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class}, (o, m, a) -> {
			if (m.getName().equals("glGenBuffers")) ((int[]) a[1])[0] = 1;
			if (m.getName().equals("glBufferData")) allocated.add((Integer) a[1]);
			if (m.getName().equals("glBufferSubData")) filled.add(new int[] {(Integer) a[1], (Integer) a[2]});
			return null;
		});
		// The previous values are kept so the finally block can restore the shared static settings
		// for other tests.
		boolean vbos = Settings.useVBOs, es2 = Settings.usingGLES2;
		Settings.useVBOs = true;
		Settings.usingGLES2 = false;
		try {
			Mesh quad = Mesh.Construct(new float[12], new float[12], new float[8], null, new short[6]);
			Mesh tri = Mesh.Construct(new float[9], null, null, null, new short[3]);
			MultiVBOInfo info = MultiVBOInfo.CreateVBOInfo(gl, new Mesh[] {quad, tri});
			int total = info.infoArr[0].totalSize() + info.infoArr[1].totalSize();
			// Exactly one allocation, sized for both meshes together.
			assertEquals(Collections.singletonList(total), allocated);
			// The triangle starts where the quad ends, so the two lie side by side.
			assertEquals(info.infoArr[0].totalSize(), info.infoArr[1].vboOffset);
			// 6 is the number of non-null arrays passed, four for the quad and two for the
			// triangle, and every upload must fit inside the shared buffer.
			assertEquals(6, filled.size());
			for (int[] f : filled)
				assertTrue(f[0] + f[1] <= total);
		} finally {
			Settings.useVBOs = vbos;
			Settings.usingGLES2 = es2;
		}
	}
}
