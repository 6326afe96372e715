/*
 * Asks TorvetecFacade4Unity's static facade to load achievements with an empty anonymous listener,
 * so the loaded result is not used.
 */
package com.valvolia;

import com.valvolia.achievement.AchievementListener;

class LoadAchievementsTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.loadAchievements(new AchievementListener() {
        });
    }

}
