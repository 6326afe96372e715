/*
 * Runnable that asks the shared facade to load the cloud entry for keyNum.
 */
package com.valvolia;

class LoadFromCloudTask implements Runnable {

    private final int keyNum;

	LoadFromCloudTask(int keyNum) {
		this.keyNum = keyNum;
	}
	
	@Override
	public void run() {
        TorvetecFacade4Unity.facade.loadFromCloud(keyNum);
	}

}
