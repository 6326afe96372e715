/*
 * Callback for payment outcomes: setup completion, then per-key success, failure, timeout or
 * cancel with free-form arguments; TYPE_* are integer codes 0 to 5.
 */
package com.valvolia.fee;

public interface IPaymentResult {
	public static final int TYPE_CHECKOUT = 0;
	public static final int TYPE_TELCOM = 1;
	public static final int TYPE_CHINAMOBILE = 2;
	public static final int TYPE_FORTUMO = 3;
	public static final int TYPE_MM = 4;
	public static final int TYPE_JOYMENG = 5;

	void onStartComplete(boolean success);

	void onFailure(int key, Object... arguments);

	void onSuccess(int key, Object... arguments);
	
	void onTimesOut(int key, Object... arguments);

	void onCancel(int key, Object... arguments);
}
