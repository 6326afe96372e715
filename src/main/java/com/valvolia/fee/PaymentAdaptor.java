/*
 * Wraps a BillingBackend that the constructor both creates and starts with onCreate, so billing is
 * live as soon as FacadeInitTask builds this object. Every other method passes its call and
 * arguments straight to that backend and returns the backend's answer unchanged.
 */
package com.valvolia.fee;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The facade's side of billing: passes each call to the billing backend (an IPaymentAdaptor).
 */
public class PaymentAdaptor {
	/**
	 * Final and assigned once, so every forwarded call reaches the same backend instance.
	 */
	private final IPaymentAdaptor adaptor;

	/**
	 * FacadeInitTask passes the parsed "payment" property as info; if that text fails to parse,
	 * info is an empty JSONObject rather than null.
	 */
	public PaymentAdaptor(Activity context, JSONObject info) {
		adaptor = new BillingBackend();
		adaptor.onCreate(context, info);
	}

	/**
	 * The answer to doBilling goes to the callback set here, so set it before the first
	 * BillingTask runs.
	 */
	public void setPaymentCallback(IPaymentResult callback) {
		adaptor.setCallback(callback);
	}

	public int getPaymentType() {
		return adaptor.getType();
	}

	public void doBilling(int id) {
		adaptor.doBilling(id);
	}

	public boolean isBillingPurchased(int id) {
		return adaptor.isBillingPurchased(id);
	}

	public boolean isBillingSupported() {
		return adaptor.isBillingSupported();
	}

	public boolean onQuit() {
		return adaptor.onQuit();
	}

	public boolean moreGame() {
		return adaptor.moreGame();
	}

	public void onPause() {
		adaptor.onPause();
	}

	public void onStart() {
		adaptor.onStart();
	}

	public void onStop() {
		adaptor.onStop();
	}

	public void onDestroy() {
		adaptor.onDestroy();
	}

	public void onResume() {
		adaptor.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		adaptor.onActivityResult(requestCode, resultCode, data);
	}
}
