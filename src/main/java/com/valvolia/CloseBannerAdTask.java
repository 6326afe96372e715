/*
 * Runnable that hides the banner through the facade, using the same arguments as CloseBannerAd().
 */
package com.valvolia;

class CloseBannerAdTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showAd(false, (byte) 1, (byte) 0);
    }

}
