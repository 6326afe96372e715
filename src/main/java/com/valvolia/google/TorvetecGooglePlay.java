/*
 * Implements ITorvetecService without contacting Google Play: most operations only hand a
 * descriptive message to CommonUtil.Toast, the achievement load, show, increment and reveal
 * methods do nothing, and hasAuthorised returns true. Only the lower-case init keeps state,
 * storing the activity in CommonUtil.context and the static mParentActivity.
 */
package com.valvolia.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valvolia.ITorvetecService;
import com.valvolia.achievement.OnTorvetecAchievementLoadedListener;
import com.valvolia.utils.CommonUtil;

public class TorvetecGooglePlay implements ITorvetecService {
	private static final String TAG = "TorvetecGooglePlay";
	/**
	 * Static, so every instance shares it and the last init call wins.
	 */
	public static Activity mParentActivity = null;
	public static Activity mDummyActivity = null;

	String mInvitationId;

	/**
	 * A null activity is only logged; it is still stored and true is returned.
	 */
	public boolean init(Activity activity) {
		CommonUtil.Toast("Initialize Google Service", true);
		if (activity == null) {
			Log.d(TAG, "ParentActivity handle required");
		}
		CommonUtil.context = activity;
		mParentActivity = activity;
		return true;
	}

	@Override
	public boolean Init(Activity parentActivity) {
		return false;
	}

	@Override
	public void signIn() {
		CommonUtil.Toast("SignIn Google account", true);
	}

	@Override
	public void signOut() {
		CommonUtil.Toast("SignOut Google account", true);
	}

	@Override
	public void submitScore(String leaderboardId, long score) {
		CommonUtil.Toast("Submit Google Score : " + score, true);
	}

	@Override
	public void unlockAchievement(String achievementId) {
		CommonUtil.Toast("Unlock Google LeaderBoards : " + achievementId, true);
	}

	@Override
	public void loadFromCloud(int slot) {
		CommonUtil.Toast("Load from Google cloud : " + slot, true);
	}

	@Override
	public void saveToCloud(int slot, String data) {
		CommonUtil.Toast("Save to Google cloud : " + data, true);
	}

	@Override
	public void showAllLeaderBoards() {
		CommonUtil.Toast("Show Google All LeaderBoards", true);
	}

	@Override
	public void showLeaderBoards(String leaderboardId) {
		CommonUtil.Toast("Show Google LeaderBoards : " + leaderboardId, true);
	}

	@Override
	public void startResolutionForResult(Activity activity, int requestCode) {
		CommonUtil.Toast("Acme Google Service startResolutionForResult...", true);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		CommonUtil.Toast("Acme Google Service onActivityResult...", true);
	}

	@Override
	public void loadAchievements(OnTorvetecAchievementLoadedListener listener) {
	}

	@Override
	public void showAchievements() {
	}

	@Override
	public void incrementAchievement(String achievementId, int value) {
	}

	@Override
	public boolean hasAuthorised() {
		return true;
	}

	@Override
	public void revealAchievement(String achievementId) {
	}
}
