/*
 * Static entry points that forward calls to one shared TorvetecFacade. Init must be called first,
 * because it fills the static facade field; most other methods dereference that field, so calling
 * them earlier throws NullPointerException. Most actions are wrapped in small Runnable task
 * objects and handed to facade.context().runOnUiThread, and those tasks read the same static field
 * when they run. Queries such as GetCountryCode and IsBillingSupported, together with DoBilling,
 * ShowBannerAd and CloseBannerAd, call the facade directly on the caller's thread and return its
 * answer. ShowAlertDialog and Toast do not touch the facade.
 */
package com.valvolia;

import android.app.Activity;

import com.valvolia.free.IFreeResultListener;
import com.valvolia.utils.CommonUtil2;

public class TorvetecFacade4Unity {

    private static final String TAG = "HualeFacade4Unity";

    /**
     * Assigned in Init. The task classes read this field when they run, not when they are created.
     */
    static TorvetecFacade facade;

    private TorvetecFacade4Unity() {
    }

    /**
     * Close Banner Ad
     */
    public static void CloseBannerAd() {
        facade.showAd(false, (byte) 1, (byte) 0);
    }

    /**
     * Close Ad
     *
     * @param forever close the banner with position 9 instead of 0
     */
    public static void CloseBannerAd(boolean forever) {
        if (forever) {
            facade.showAd(false, (byte) 1, (byte) 9);
        } else {
            // The non-forever case reuses CloseBannerAd(), so both overloads send the same
            // arguments in that case.
            CloseBannerAd();
        }
    }

    /**
     * Destroys the ads on the UI thread
     */
    public static void DestroyAds() {
        // Unlike CloseBannerAd and ShowBannerAd, this goes through the UI thread. runOnUiThread
        // runs the task at once if the caller is already on that thread; otherwise it queues it.
        facade.context().runOnUiThread(new DestroyAdsTask());
    }

    public static void DoBilling(int id) {
        facade.doBilling(id);
    }

    /**
     * get country code.
     */
    public static String GetCountryCode() {
        return facade.getCountryCode();
    }

    /**
     * Get Free Coin flag
     */
    public static boolean GetFreeCoinFlag() {
        return facade.getFreeCoinFlag();
    }

    /**
     * Returns a new listener on each call; OnResumeTask passes it to facade.onResume.
     */
    static IFreeResultListener GetFreeGold() {
        return new FreeGoldListener();
    }

    /**
     * get language code
     */
    public static String GetLangCode() {
        return facade.getLangCode();
    }

    /**
     * getPaymentType
     */
    public static int GetPaymentType() {
        return facade.getPaymentType();
    }

    /**
     * Get unique identifier
     */
    public static String GetUniqueIdentifier() {
        return facade.getUniqueIdentifier();
    }

    /**
     * Login flag
     */
    public static boolean HasAuthorised() {
        return facade.hasAuthorised();
    }

    public static void IncrementAchievement(String achievementId, int numSteps) {
        facade.context().runOnUiThread(new IncrementAchievementTask(achievementId, numSteps));
    }

    /**
     * TorvetecFacade initialization.
     */
    public static void Init(Activity context) {
        // facade is assigned before the task is posted, so InitTask and every task queued after it
        // see a non-null field.
        facade = TorvetecFacade.Instance();
        // If Init is called off the UI thread, it returns before facade.init has run, so a
        // synchronous getter called right away may run before that setup.
        context.runOnUiThread(new InitTask(context));
    }

    public static boolean IsBillingPurchased(int id) {
        return facade.isBillingPurchased(id);
    }

    public static boolean IsBillingSupported() {
        return facade.isBillingSupported();
    }

    public static void LoadAchievements() {
        facade.context().runOnUiThread(new LoadAchievementsTask());
    }

    public static void LoadFromCloud(int keyNum) {
        facade.context().runOnUiThread(new LoadFromCloudTask(keyNum));
    }

    /**
     * Forwards onDestroy to the facade on the UI thread
     */
    public static void OnDestroy() {
        facade.context().runOnUiThread(new OnDestroyTask());
    }

    /**
     * Forwards onPause to the facade on the UI thread
     */
    public static void OnPause() {
        facade.context().runOnUiThread(new OnPauseTask());
    }

    public static boolean OnQuit() {
        // Returns true as soon as the task is posted. The result does not depend on what onQuit
        // later does.
        facade.context().runOnUiThread(new OnQuitTask());
        return true;
    }

    /**
     * Forwards onResume to the facade on the UI thread
     */
    public static void OnResume() {
        facade.context().runOnUiThread(new OnResumeTask());
    }

    /**
     * Forwards onStart to the facade on the UI thread
     */
    public static void OnStart() {
        facade.context().runOnUiThread(new OnStartTask());
    }

    /**
     * Forwards onStop to the facade on the UI thread
     */
    public static void OnStop() {
        facade.context().runOnUiThread(new OnStopTask());
    }

    /**
     * get payment info as json string
     */
    public static String PaymentJson() {
        return facade.paymentJson();
    }

    public static void RevealAchievement(String achievementId) {
        facade.context().runOnUiThread(new RevealAchievementTask(achievementId));
    }

    public static void SaveToCloud(int keyNum, String bytes) {
        facade.context().runOnUiThread(new SaveToCloudTask(keyNum, bytes));
    }

    /**
     * share to anywhere
     */
    public static void Share(String subject, String text, boolean capture) {
        facade.context().runOnUiThread(new ShareTask(subject, text, capture));
    }

    public static void ShowAchievements() {
        facade.context().runOnUiThread(new ShowAchievementsTask());
    }

    /**
     * show ad
     */
    public static void ShowAd(String where) {
        facade.context().runOnUiThread(new ShowAdTask(where));
    }

    /**
     * show alert dialog
     */
    public static void ShowAlertDialog(String title, String message,
                                       String posBtn, String neuBtn, String negBtn, boolean cancelable) {
        CommonUtil2.showAlertDialog(title, message, posBtn, neuBtn, negBtn, cancelable);
    }

    public static void ShowAllLeaderBoards() {
        facade.context().runOnUiThread(new ShowAllLeaderBoardsTask());
    }

    /**
     * Show Banner Ad
     */
    public static void ShowBannerAd(int position) {
        // position is narrowed to byte, so 257 becomes 1, and the call runs on the caller's thread
        // instead of being posted.
        facade.showAd(true, (byte) 1, (byte) position);
    }

    public static void ShowFreeCoin() {
        facade.context().runOnUiThread(new ShowFreeCoinTask());
    }

    public static void ShowTorvetecContinueAds() {
        facade.context().runOnUiThread(new ShowTorvetecContinueAdsTask());
    }

    public static void ShowTorvetecExitAds() {
        facade.context().runOnUiThread(new ShowTorvetecExitAdsTask());
    }

    public static void ShowTorvetecStartAds() {
        facade.context().runOnUiThread(new ShowTorvetecStartAdsTask());
    }

    public static void ShowLeaderBoards(String leaderBoardId) {
        facade.context().runOnUiThread(new ShowLeaderBoardsTask(leaderBoardId));
    }

    public static void ShowMoreGame(boolean webview) {
        facade.context().runOnUiThread(new ShowMoreGameTask(webview));
    }

    public static void SignIn() {
        facade.context().runOnUiThread(new SignInTask());
    }

    public static void SignOut() {
        facade.context().runOnUiThread(new SignOutTask());
    }

    public static void StartAds() {
        facade.context().runOnUiThread(new StartAdsTask());
    }

    public static void StopAds() {
        facade.context().runOnUiThread(new StopAdsTask());
    }

    public static void SubmitScore(String leaderBoardId, long score) {
        facade.context().runOnUiThread(new SubmitScoreTask(leaderBoardId, score));
    }

    /**
     * toast
     */
    public static void Toast(String message, boolean longTime) {
        CommonUtil2.toast(message, longTime);
    }

    public static void UnlockAchievement(String achievementId) {
        facade.context().runOnUiThread(new UnlockAchievementTask(achievementId));
    }

    /**
     * get parameters and output it as string
     */
    static String getParams(Object[] param) {
        // This default is returned for both a null array and an empty array.
        String strParam = "0";
        if (param != null && param.length >= 1) {
            // Elements are joined with "|", so {7, "abc", null} becomes "7|abc|null".
            // String.valueOf turns a null element into the text "null".
            strParam = String.valueOf(param[0]);
            for (int i = 1; i < param.length; i++) {
                strParam += "|" + String.valueOf(param[i]);
            }
        }
        return strParam;
    }

    public static boolean moreGame() {
        facade.context().runOnUiThread(new MoreGameTask());
        // Like OnQuit, this reports true once the task is posted, whatever the task later does.
        return true;
    }

    public String GetMoreUrl() {
        return facade.getMoreUrl();
    }

    public void Share(boolean capture) {
        facade.context().runOnUiThread(new ShareUnityTask(this, capture));
    }

    public void ShowMoreGame() {
        facade.context().runOnUiThread(new ShowMoreGameUnityTask(this));
    }

}
