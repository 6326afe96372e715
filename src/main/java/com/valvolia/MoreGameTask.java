/*
 * Runnable posted by moreGame; when run, it calls moreGame on the facade.
 */
package com.valvolia;

class MoreGameTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.moreGame();
    }

}
