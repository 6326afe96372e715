/*
 * Runnable that calls showTorvetecContinueAds on TorvetecFacade4Unity's static facade.
 */
package com.valvolia;

class ShowTorvetecContinueAdsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showTorvetecContinueAds();
    }

}
