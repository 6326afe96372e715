/*
 * Runnable that forwards a destroy event to the shared facade when run.
 */
package com.valvolia;

class OnDestroyTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.onDestroy();
    }

}
