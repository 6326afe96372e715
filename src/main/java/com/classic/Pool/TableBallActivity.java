/*
 * Starts the game by handing GameScreen, TableScreen and a new GameDelegate to the inherited
 * launchGame.
 */
package com.classic.Pool;

import android.os.Bundle;

import com.classic.Pool.data.TableScreen;
import com.zalrovex.lib.TorvetecActivity;

public class TableBallActivity extends TorvetecActivity {

	@Override
	public void onCreate(Bundle arg0) {
		// launchGame itself calls super.onCreate with a null bundle; passing no portrait argument
		// leaves config.a false.
		launchGame(GameScreen.class, TableScreen.class, new GameDelegate());
	}

	@Override
	public void onSuccess(int arg0, Object[] arg1) {

	}

	@Override
	public void onCancel(int arg0, Object[] arg1) {

	}

	@Override
	public void onResult(int arg0) {

	}

	@Override
	public void onFailure(int arg0, Object[] arg1) {

	}

	@Override
	public void onTimesOut(int arg0, Object[] arg1) {

	}
}
