/*
 * Runs showMoreGame on the static facade; run never reads the Unity facade this task keeps.
 */
package com.valvolia;

class ShowMoreGameUnityTask implements Runnable {

    final TorvetecFacade4Unity unity;

    ShowMoreGameUnityTask(TorvetecFacade4Unity unity) {
        this.unity = unity;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showMoreGame();
    }

}
