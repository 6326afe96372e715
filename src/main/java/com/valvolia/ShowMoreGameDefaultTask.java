/*
 * Runnable that calls the facade's no-argument showMoreGame when run.
 */
package com.valvolia;

class ShowMoreGameDefaultTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showMoreGame();
    }

}
