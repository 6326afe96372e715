/*
 * Runnable that calls showTorvetecStartAds on TorvetecFacade4Unity's static facade.
 */
package com.valvolia;

class ShowTorvetecStartAdsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showTorvetecStartAds();
    }

}
