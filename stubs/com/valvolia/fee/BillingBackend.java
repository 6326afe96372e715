// Stand-in for the billing backend behind IPaymentAdaptor (store or carrier billing): there is no
// backend here, so nothing is bought: every billing is answered unpaid (onCancel) and no item is
// purchased.
package com.valvolia.fee;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

public class BillingBackend implements IPaymentAdaptor {
	private IPaymentResult callback;

	public int getType() {
		return IPaymentResult.TYPE_CHECKOUT;
	}

	public boolean onCreate(Activity context, JSONObject parameters) {
		return true;
	}

	public void setCallback(IPaymentResult callback) {
		this.callback = callback;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public boolean onQuit() {
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean moreGame() {
		return false;
	}

	public void doBilling(int key) {
		Log.i("BillingBackend", "billing " + key + ": no billing backend, answered unpaid");
		if (callback != null)
			callback.onCancel(key);
	}

	public void doBilling(int key, Activity context) {
		doBilling(key);
	}

	public boolean isBillingSupported() {
		return true;
	}

	public boolean isBillingPurchased(int key) {
		return false;
	}
}
