/*
 * Runnable form of ShowBannerAd. The int position is cast to byte, so 300 becomes 44.
 */
package com.valvolia;

class ShowBannerAdTask implements Runnable {

    private final int position;

    ShowBannerAdTask(int position) {
        this.position = position;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showAd(true, (byte) 1, (byte) this.position);
    }

}
