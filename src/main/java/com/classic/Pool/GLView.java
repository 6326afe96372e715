/*
 * A GL surface view that shares one static renderer across instances and forwards user input to
 * it. On construction it either creates the renderer or gives the existing one the new context and
 * queues an ActivityResumed command. It then picks ES 2.0 when settings allow it and the device
 * supports it, before attaching the renderer. Touch, trackball and key events go to the renderer,
 * except that a double tap in pan mode is offered to it first, and two debug keys write stats into
 * textView1.
 */
package com.classic.Pool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.Pool.Settings.Settings;

public class GLView extends GLSurfaceView {

	/**
	 * Static so the renderer and its state outlive a single view; a new view reuses it rather than
	 * rebuilding the scene.
	 */
	public static Carrom3DRenderer renderer = null;

	private GestureDetector gestureDetector;

	private MyGestureListener myGestureListener = new MyGestureListener();

	public LinearLayout leftPnl = null;

	public LinearLayout rightPnl = null;

	public TextView textView1 = null;

	public TextView textView2 = null;

	public ImageView imgPlayer1 = null;

	public ImageView imgPlayer2 = null;

	GLView(Context context) {
		super(context);

		if (renderer == null)
			renderer = new Carrom3DRenderer(context);
		else {
			renderer.SetContext(context);
			renderer.AddUserCommand(UserCommandType.ActivityResumed);
		}

		// Check if the system supports OpenGL ES 2.0.
		Settings.usingGLES2 = false;
		if (detectOpenGLES20(context)) {
			// The client version has to be set before setRenderer, which is why detection runs
			// first.
			setEGLContextClientVersion(2);
			Settings.usingGLES2 = true;
		}
		setRenderer(renderer);
		gestureDetector = new GestureDetector(context, myGestureListener);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (renderer == null)
			renderer = new Carrom3DRenderer(context);
		else {
			renderer.SetContext(context);
			renderer.AddUserCommand(UserCommandType.ActivityResumed);
		}

		// Check if the system supports OpenGL ES 2.0.
		Settings.usingGLES2 = false;
		if (detectOpenGLES20(context)) {
			setEGLContextClientVersion(2);
			Settings.usingGLES2 = true;
		}
		setRenderer(renderer);

		gestureDetector = new GestureDetector(context, myGestureListener);
	}

	private boolean detectOpenGLES20(Context context) {
		if (Settings.useGLES20) {

			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			// The major version sits in the high 16 bits, so 0x20000 is 2.0 and, for example,
			// 0x30000 also passes.
			return (info.reqGlEsVersion >= 0x20000);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (renderer == null)
			return false;

		// The detector only sees events in pan mode, and it returns true only for the double tap
		// the listener claims. If the renderer declines that tap, the event still falls through to
		// normal touch handling.
		if (Settings.enablePanMode && gestureDetector.onTouchEvent(event)) {
			if (renderer.OnDoubleTap(event))
				return true;
		}

		return renderer.onTouchEvent(event);

	}

	public boolean HandleTrackballEvent(MotionEvent ev) {
		if (renderer != null)
			return renderer.HandleTrackballEvent(ev);
		else
			return false;
	}

	public boolean HandleKeyDown(int keyCode, KeyEvent msg) {
		if (renderer != null) {
			if (msg != null && msg.getAction() == KeyEvent.ACTION_DOWN) {

				if (keyCode == KeyEvent.KEYCODE_F) {
					// A zero frame time is clamped to 1 ms to avoid dividing by zero, so the
					// display shows 1000.00 fps.
					if (renderer.instMSPerFrame == 0)
						renderer.instMSPerFrame = 1;
					String str = String.format("%5.2f fps", 1000.0f
							/ renderer.instMSPerFrame);
					textView1.setText(str);
					return true;
				}

				if (keyCode == KeyEvent.KEYCODE_SLASH
						&& msg.isAltPressed()) {
					// The first line holds the UI factory indices and the second line holds the
					// board's factories, in the same vector2f, vector3f, matrix, float4 order.
					String str = String.format("%d, %d, %d, %d\n%d, %d, %d, %d",
							renderer.vector2fFactoryUI.getIdx(),
							renderer.vector3fFactoryUI.getIdx(),
							renderer.matrixFFactoryUI.getIdx(),
							renderer.float4FactoryUI.getIdx(),
							renderer.board.vector2fFactory.getIdx(),
							renderer.board.vector3fFactory.getIdx(),
							renderer.board.matrixFFactory.getIdx(),
							renderer.board.float4Factory.getIdx());
					textView1.setText(str);

					return true;
				}

			}
			// Other keys, and any action that is not a key press, are left to the renderer.
			return renderer.HandleKeyDown(keyCode, msg);
		} else
			return false;
	}

	public void setAlertHandler(final Handler handler) {
		// Queued so the renderer receives the handler on the GL thread it renders on.
		queueEvent(new Runnable() {
			public void run() {
				renderer.setAlertHandler(handler);
			}
		});
	}

	/**
	 * Claiming the double tap is what makes gestureDetector.onTouchEvent return true for it in
	 * onTouchEvent.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			return true;
		}
	}
}
