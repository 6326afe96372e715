/*
 * Runnable form of CloseBannerAd(boolean): when run, it makes the same facade calls, choosing
 * between them by the forever flag fixed at construction.
 */
package com.valvolia;

class CloseBannerAdOptionTask implements Runnable {

    private final boolean forever;

    CloseBannerAdOptionTask(boolean forever) {
        this.forever = forever;
    }

    @Override
    public void run() {
        if (forever) {
            TorvetecFacade4Unity.facade.showAd(false, (byte) 1, (byte) 9);
        } else {
            TorvetecFacade4Unity.CloseBannerAd();
        }
    }

}
