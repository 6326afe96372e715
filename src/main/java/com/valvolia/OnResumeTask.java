/*
 * Forwards resume to the facade, passing a new FreeGoldListener to receive results.
 */
package com.valvolia;

class OnResumeTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.onResume(TorvetecFacade4Unity.GetFreeGold());
    }

}
