package com.classic.Pool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.classic.Pool.gl.GLDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric, its host here (README, "Start"): the manifest's launcher
 * activity, or the activity named by -Dactivity=..., and saves a picture of its screen as
 * target/&lt;Activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp")
public class Launch {

	@Test
	public void start() throws Exception {
		// An empty value falls back to the manifest's launcher activity.
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.classic.Pool");
			// The class name is needed both to build the activity and to name the picture.
			name = intent.getComponent().getClassName();
		} else {
			intent = new Intent().setClassName("com.classic.Pool", name);
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		if ("stub".equals(System.getProperty("gameserver"))) {
			// the stand-in game server; from JoinNetwork a new player joins a board on it
			activity = StubServerLaunch.join(activity);
			name = activity.getClass().getName();
		}
		if (GLView.renderer != null) {
			// the game screen: play the GL thread's part so the board draws and posts its scores
			GLDriver driver = new GLDriver(GLView.renderer, 800, 480);
			driver.drawFrames(60, 20);
			System.out.println("Drew " + driver.frames + " frames (" + driver.stub.drawCalls + " draw calls)");
		}
		// Posted UI work such as toasts and score updates runs before the window is drawn.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// The decor view's size comes from the w400dp-h640dp qualifier. createBitmap throws if
		// either size is zero.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Simple class name, e.g. "com.classic.Pool.GameSelection.ActivityMain" gives
		// target/ActivityMain.png. The target directory must already exist.
		File out = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Started " + name + "; screen saved as " + out.getAbsolutePath());
	}
}
