/*
 * Runnable that calls showTorvetecExitAds on TorvetecFacade4Unity's static facade.
 */
package com.valvolia;

class ShowTorvetecExitAdsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showTorvetecExitAds();
    }

}
