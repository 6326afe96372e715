/*
 * Runnable posted by StartAds; when run, it calls start on the facade.
 */
package com.valvolia;

class StartAdsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.start();
    }

}
