/*
 * Runnable that forwards a stop event to the shared facade when run.
 */
package com.valvolia;

class OnStopTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.onStop();
    }

}
