/*
 * Captures an achievement id and a step count so IncrementAchievement can pass them to the facade
 * later, on the UI thread.
 */
package com.valvolia;

class IncrementAchievementTask implements Runnable {

    private final String achievementId;
    private final int numSteps;

    IncrementAchievementTask(String achievementId, int numSteps) {
        this.achievementId = achievementId;
        this.numSteps = numSteps;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.incrementAchievement(achievementId, numSteps);
    }

}
