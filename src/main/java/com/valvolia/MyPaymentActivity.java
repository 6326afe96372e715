/*
 * Hosts one billing flow. onStart reads the payment id from the launching intent and starts
 * billing on the facade. The result that comes back through onActivityResult is handed to the
 * facade, and then the activity finishes. Both facade steps are skipped when
 * PluginConfig.HAS_PAYMENT is false.
 */
package com.valvolia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.valvolia.define.PluginConfig;
import com.valvolia.utils.CommonUtil;

public class MyPaymentActivity extends Activity {

    private static final String TAG = "PaymentActivity";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PluginConfig.HAS_PAYMENT) {
            Log.i(TAG, "Payment onActivityResult " + resultCode);
            CommonUtil.Toast("PaymentActivity onActivityResult " + resultCode, true);
            TorvetecFacade.Instance().onActivityResult(requestCode, resultCode, data);
        }
        // finish runs whether or not payment is enabled, so the activity closes after any result.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (PluginConfig.HAS_PAYMENT) {
                Bundle extras = getIntent().getExtras();
                // Bundle.getInt gives 0 when the "id" key is absent.
                int paymentId = extras.getInt(("id"));
                TorvetecFacade.Instance().doBilling(paymentId);
            }
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, iae.getLocalizedMessage());
        }
    }

}
