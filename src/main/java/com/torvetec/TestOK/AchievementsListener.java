/*
 * Ties an achievement listener to the demo activity; the listener interface shown declares no
 * methods, so the class only keeps that activity.
 */
package com.torvetec.TestOK;

import com.valvolia.achievement.AchievementListener;

class AchievementsListener implements AchievementListener {
	final TestActivity activity;

	AchievementsListener(TestActivity activity) {
		this.activity = activity;
	}
}
