/*
 * Runs facade setup on the UI thread. If PluginConfig.HAS_PAYMENT is set, it then registers a
 * callback that relays each payment outcome through UnityMassager as an "id:params" string.
 */
package com.valvolia;

import android.app.Activity;

import com.valvolia.define.PluginConfig;
import com.valvolia.fee.IPaymentResult;
import com.valvolia.utils.UnityMassager;

class InitTask implements Runnable {

    private final Activity context;

    InitTask(Activity context) {
        this.context = context;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.init(context);
        if (PluginConfig.HAS_PAYMENT) {
            TorvetecFacade4Unity.facade.setPaymentCallback(new IPaymentResult() {
                @Override
                public void onCancel(int paymentId, Object... param) {
                    // Example: onCancel(4, "x", 2) sends "4:x|2". With no extra arguments the
                    // varargs array is empty, so the params part is "0" and the message is "4:0".
                    UnityMassager.Send("TorvetecPaymentOnCancel", paymentId + ":" + TorvetecFacade4Unity.getParams(param));
                }

                @Override
                public void onFailure(int cause, Object... param) {
                    // Unlike the other callbacks, the number before the colon here is the failure
                    // cause, not a payment id.
                    UnityMassager.Send("TorvetecPaymentOnFailure", cause + ":" + TorvetecFacade4Unity.getParams(param));
                }

                @Override
                public void onStartComplete(boolean success)
                {

                }

                @Override
                public void onSuccess(int paymentId, Object... param) {
                    UnityMassager.Send("TorvetecPaymentOnSuccess", paymentId + ":" + TorvetecFacade4Unity.getParams(param));
                }

                @Override
                public void onTimesOut(int paymentId, Object... param) {
                    UnityMassager.Send("TorvetecPaymentOnTimesOut", paymentId + ":" + TorvetecFacade4Unity.getParams(param));
                }

            });
        }
    }

}
