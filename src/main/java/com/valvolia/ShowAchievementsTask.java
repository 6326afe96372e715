/*
 * Runnable that asks the shared facade to show achievements when run.
 */
package com.valvolia;

class ShowAchievementsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showAchievements();
    }

}
