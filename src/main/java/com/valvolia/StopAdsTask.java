/*
 * Runnable posted by StopAds; when run, it calls stop on the facade.
 */
package com.valvolia;

class StopAdsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.stop();
    }

}
