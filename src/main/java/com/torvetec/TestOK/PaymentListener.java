/*
 * Turns each billing callback into a long toast that shows either the ready flag or the key. The
 * arguments after the key are never read. Every toast goes through CommonUtil2 to its static
 * activity, so CommonUtil2.context must be set before the first callback arrives.
 */
package com.torvetec.TestOK;

import com.valvolia.fee.IPaymentResult;
import com.valvolia.utils.CommonUtil2;

/**
 * Shows each billing answer on the demo screen.
 */
class PaymentListener implements IPaymentResult {
	/**
	 * Kept for the demo screen, but none of the callbacks below read it.
	 */
	final TestActivity activity;

	PaymentListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartComplete(boolean success) {
		CommonUtil2.showMessage("Payment ready : " + success, true);
	}

	@Override
	public void onFailure(int key, Object... arguments) {
		CommonUtil2.showMessage("Payment failed : " + key, true);
	}

	@Override
	public void onSuccess(int key, Object... arguments) {
		CommonUtil2.showMessage("Payment success : " + key, true);
	}

	@Override
	public void onTimesOut(int key, Object... arguments) {
		CommonUtil2.showMessage("Payment timed out : " + key, true);
	}

	@Override
	public void onCancel(int key, Object... arguments) {
		CommonUtil2.showMessage("Payment cancelled : " + key, true);
	}
}
