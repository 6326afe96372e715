// Stand-in for GLSurfaceView's GL thread, which never runs under a host without a GPU such as
// Robolectric: it hands the real renderer a StubGL surface and draws frames on the caller's thread,
// letting SystemClock move on between frames as the display's refresh would.
package com.classic.Pool.gl;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

public final class GLDriver {
	public final StubGL stub = new StubGL();
	public final GL10 gl = stub.create();
	private final GLSurfaceView.Renderer renderer;
	/** Frames drawn so far. */
	public int frames;

	public GLDriver(GLSurfaceView.Renderer renderer, int width, int height) {
		this.renderer = renderer;
		// A real GLSurfaceView passes the chosen EGLConfig here; this stub passes null.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
	}

	/** Draws count frames, frameMillis apart. */
	public void drawFrames(int count, long frameMillis) {
		for (int i = 0; i < count; i++) {
			SystemClock.sleep(frameMillis);
			renderer.onDrawFrame(gl);
			frames++;
		}
	}
}
