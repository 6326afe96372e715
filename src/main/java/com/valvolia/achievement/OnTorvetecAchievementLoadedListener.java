package com.valvolia.achievement;

/**
 * Told when the game service has loaded the player's achievements.
 */
public interface OnTorvetecAchievementLoadedListener {
}
