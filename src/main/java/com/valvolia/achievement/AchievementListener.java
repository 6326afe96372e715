package com.valvolia.achievement;

/**
 * The listener a game hands to TorvetecFacade.loadAchievements.
 */
public interface AchievementListener extends OnTorvetecAchievementLoadedListener {
}
