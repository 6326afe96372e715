package com.valvolia;

/**
 * The achievement id is captured at post time and unlocked on the UI thread.
 */
class UnlockAchievementTask implements Runnable {

    private final String achievementId;

    UnlockAchievementTask(String achievementId) {
        this.achievementId = achievementId;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.unlockAchievement(achievementId);
    }

}
