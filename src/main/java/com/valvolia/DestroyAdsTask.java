/*
 * Runnable posted by DestroyAds; when run, it calls destroy on the shared facade.
 */
package com.valvolia;

class DestroyAdsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.destroy();
    }

}
