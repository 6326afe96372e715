/*
 * Cancel-button listener for the billing test dialog: it logs the click, then reports cancellation
 * for its stored billing id through the facade's paymentResult, skipping the call when that is
 * null.
 */
package com.valvolia;

import android.content.DialogInterface;
import android.util.Log;

class TorvetecFacade$1$3 implements DialogInterface.OnClickListener {
	final TorvetecFacade$1 task;
	private final int billingId;

	TorvetecFacade$1$3 (TorvetecFacade$1 outer, int id) {
		task = outer;
		billingId = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("tag", "你点击了取消");
		if (task.facade.paymentResult != null)
			task.facade.paymentResult.onCancel(billingId);
	}
}
