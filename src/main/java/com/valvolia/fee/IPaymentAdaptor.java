/*
 * Contract for a payment backend: the host activity forwards its lifecycle and activity results to
 * it, sets an IPaymentResult callback for outcomes, and starts purchases by an integer key.
 */
package com.valvolia.fee;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public interface IPaymentAdaptor {
	int getType();

	boolean onCreate(Activity context, JSONObject parameters);

	void setCallback(IPaymentResult callback);

	void onStart();

	void onStop();

	void onResume();

	void onPause();

	void onDestroy();

	boolean onQuit();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	boolean moreGame();

	void doBilling(int key);

	void doBilling(int key, Activity context);

	boolean isBillingSupported();

	boolean isBillingPurchased(int key);
}
