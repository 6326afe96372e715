/*
 * Runnable that builds and shows the billing test dialog on the facade's activity with the billing
 * id in its message, passing that id to both button listeners and consuming the search key.
 * Because the dialog is not cancelable, back presses and outside taps do not close it.
 */
package com.valvolia;

import android.app.AlertDialog;

class TorvetecFacade$1 implements Runnable {
	final TorvetecFacade facade;
	private final int billingId;

	TorvetecFacade$1(final TorvetecFacade owner, int id) {
		facade = owner;
		billingId = id;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(facade.context()).setTitle("计费测试窗口").setMessage("测试计费ID : " + billingId)
		.setPositiveButton("确定", new TorvetecFacade$1$1 (this, billingId))
		.setCancelable(false)
		.setOnKeyListener(new TorvetecFacade$1$2 (this))
		.setNegativeButton("取消", new TorvetecFacade$1$3 (this, billingId))
		.show();
	}
}
