/*
 * Runnable that hands a key number and its string payload to the facade's saveToCloud when run.
 */
package com.valvolia;

class SaveToCloudTask implements Runnable {

    private final int keyNum;
    private final String bytes;

	SaveToCloudTask(int keyNum, String bytes) {
		this.keyNum = keyNum;
		this.bytes = bytes;
	}
	
	@Override
	public void run() {
        TorvetecFacade4Unity.facade.saveToCloud(keyNum, bytes);
	}

}
