/*
 * An Activity subclass that adds no fields or methods, so all behavior is inherited from Activity.
 */
package com.classic.Pool.GameSelection;

import android.app.Activity;

public class PlayersActivity extends Activity {
}
