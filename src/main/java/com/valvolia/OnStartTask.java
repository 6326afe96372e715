/*
 * Runnable that forwards a start event to the shared facade when run.
 */
package com.valvolia;

class OnStartTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.onStart();
    }

}
