/*
 * A title-less activity that relays activity results to the facade's services. In onStart, when
 * HAS_GOOGLE_SERVICE is set and the facade returns a Google-service object, it asks that object to
 * start a resolution for result with request code 9001. The result comes back through
 * onActivityResult. That method passes it to the same service and, when HAS_PAYMENT is set, to the
 * facade, then finishes the activity. An IllegalArgumentException on the Google-service path is
 * logged rather than rethrown.
 */
package com.valvolia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.valvolia.define.PluginConfig;

public class DummyActivity extends Activity {
	private static final String TAG = "DummyActivity";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (PluginConfig.HAS_GOOGLE_SERVICE) {
            try {
                ITorvetecService mTorvetecService = TorvetecFacade.Instance()
                        .getTorvetecService();

                if (mTorvetecService != null) {
                    mTorvetecService.onActivityResult(requestCode, resultCode,
                            data);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }

        if (PluginConfig.HAS_PAYMENT) {
            TorvetecFacade.Instance().onActivityResult(requestCode, resultCode,
                    data);
        }

        // Runs after both flag checks whatever their outcome, so every returned result closes this
        // activity.
        DummyActivity.this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is set, so it has to stay in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            if (PluginConfig.HAS_GOOGLE_SERVICE) {
                ITorvetecService mTorvetecService = TorvetecFacade.Instance()
                        .getTorvetecService();

                if (mTorvetecService != null) {
                    mTorvetecService.startResolutionForResult(DummyActivity.this,
                            9001);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }
}
