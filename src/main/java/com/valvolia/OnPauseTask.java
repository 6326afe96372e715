/*
 * Runnable that forwards a pause event to the shared facade when run.
 */
package com.valvolia;

class OnPauseTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.onPause();
    }

}
