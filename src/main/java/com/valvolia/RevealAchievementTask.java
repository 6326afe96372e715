/*
 * Runnable that keeps an achievement id and asks the shared facade to reveal it when run.
 */
package com.valvolia;

class RevealAchievementTask implements Runnable {

    private final String achievementId;

    RevealAchievementTask(String achievementId) {
        this.achievementId = achievementId;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.revealAchievement(achievementId);
    }

}
