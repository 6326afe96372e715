/*
 * Declares the calls the facade makes on its game service. FacadeInitTask creates a
 * TorvetecGooglePlay and stores it as facade.torvetecService only when
 * PluginConfig.HAS_GOOGLE_SERVICE is set. With that flag off, no implementation is created here.
 * Most methods return nothing, so their results come back through the implementation's own paths,
 * such as the listener given to loadAchievements.
 */
package com.valvolia;

import android.app.Activity;
import android.content.Intent;

import com.valvolia.achievement.OnTorvetecAchievementLoadedListener;

/**
 * The game service (sign-in, leaderboards, achievements, cloud saves) behind the facade;
 * google.TorvetecGooglePlay implements it.
 */
public interface ITorvetecService {
	boolean Init(Activity parentActivity);

	void signIn();

	void signOut();

	void submitScore(String leaderboardId, long score);

	void unlockAchievement(String achievementId);

	void loadFromCloud(int slot);

	void saveToCloud(int slot, String data);

	void showAllLeaderBoards();

	void showLeaderBoards(String leaderboardId);

	void startResolutionForResult(Activity activity, int requestCode);

	void onActivityResult(int requestCode, int responseCode, Intent intent);

	/**
	 * LoadAchievementsTask passes an AchievementListener here, which works because that interface
	 * extends this listener type.
	 */
	void loadAchievements(OnTorvetecAchievementLoadedListener listener);

	void showAchievements();

	void incrementAchievement(String achievementId, int value);

	boolean hasAuthorised();

	void revealAchievement(String achievementId);
}
