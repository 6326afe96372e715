/*
 * A Runnable the facade posts to open the free-coin offer on the facade's activity. It passes no
 * listener, so the caller is not told the outcome.
 */
package com.valvolia;

import com.valvolia.ad.AdNetwork;

/**
 * Shows the ad network's free-coin offer.
 */
class FreeCoinTask implements Runnable {

    private final TorvetecFacade facade;

    FreeCoinTask(TorvetecFacade facade) {
        this.facade = facade;
    }

    @Override
    public void run() {
        AdNetwork.show(facade.context(), "freecoin", null);
    }

}
