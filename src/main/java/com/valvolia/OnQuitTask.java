/*
 * Runnable posted by OnQuit; when run, it calls onQuit on the facade.
 */
package com.valvolia;

class OnQuitTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.onQuit();
    }

}
