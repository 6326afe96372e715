/*
 * Key listener for the billing test dialog that consumes the search key by returning true for it
 * and leaves every other key to default handling.
 */
package com.valvolia;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TorvetecFacade$1$2 implements DialogInterface.OnKeyListener {
	final TorvetecFacade$1 task;

	TorvetecFacade$1$2 (TorvetecFacade$1 outer) {
		task = outer;
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;		//禁用搜索按钮
	}
}
