/*
 * Static helper that keeps the Activity given to initialize and uses it to load PluginConfig and
 * to show simple dialogs and toasts. Rank reads are passed straight to RankUtil, and the locale
 * codes come from the default Locale. initialize must run before showContinueAd, showQuitAd or
 * showRanks, because each of them calls context.runOnUiThread, and context stays null until then
 * and again after destroy. Each dialog or toast is built inside the posted Runnable, so the UI
 * work happens on the UI thread.
 */
package com.valvolia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.valvolia.define.PluginConfig;
import com.valvolia.rank.RankUtil;
import com.valvolia.utils.CommonUtil;

import java.util.HashMap;
import java.util.Locale;

public class PluginManager {


    /**
     * Set by initialize and cleared by destroy. While it is null, the three show methods that post
     * to it throw NullPointerException.
     */
    static Activity context;

    /*
     * Init
     */
    public static void initialize(final Activity act) {
        PluginManager.context = act;
        PluginConfig.load(act);
    }

    public static void destroy() {
        // After this, showContinueAd, showQuitAd and showRanks throw NullPointerException until
        // initialize is called again.
        context = null;
    }

    public static void getCommonRank(String gameid, int startpos,
                                     int amount, boolean highest,
                                     RankUtil.IRankResultListener listener) {
        // Pure delegation: startpos, amount and highest are passed on unchanged, without checks
        // here.
        RankUtil.getCommonRank(gameid, startpos, amount, highest, listener);
    }

    public static void setCommonRank(String playerId, String gameid,
                                     int score) {

    }

    public static void setCommonRank(String playerId, String gameid, int score, RankUtil.IRankResultListener... pParam) {

    }

    public static long getWeeklyRankLeftTime(String gameid) {

        return 100000;
    }

    /*
     * check level rank
     */
    public static void getLevelRank(String playerId, int rootlev,
                                    int startpos, int amount, boolean highest,
                                    RankUtil.IRankResultListener listener) {
        RankUtil.getLevelRank(playerId, rootlev, startpos, amount, highest,
                listener);
    }

    public static void setLevelRank(String playerId, String username,
                                    int score, int rootlev) {

    }

    public static void getMyselfRank(String playerId, String gameid,
                                     boolean highest, RankUtil.IRankResultListener

                                             listener) {
        RankUtil.getMyselfRank(playerId, gameid, highest, listener);
    }

    public static HashMap getTags() {
        return RankUtil.getTags();
    }

    public static String getTagTitle(String tag) {
        return RankUtil.getTag(tag);
    }

    public static void showContinueAd() {
        // The dialog is built inside runOnUiThread, so this method can be called from any thread.
        // runOnUiThread runs the task at once when the caller is already on the UI thread;
        // otherwise it queues it.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(PluginManager.context)
                        .setTitle("CONTINUE ADS").setMessage("ad content!")
                        .setPositiveButton("continue",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The toast reads PluginManager.context at click time, not
                                        // at the time the dialog was built.
                                        Toast.makeText(PluginManager.context,
                                                "continue", Toast.LENGTH_SHORT)
                                                .show();
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    public static void showQuitAd() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(PluginManager.context)
                        .setTitle("EXIT").setMessage("Are you sure?")
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Toast.makeText(PluginManager.context,
                                                "YES button pressed",
                                                Toast.LENGTH_SHORT).show();
                                        // System.exit(0) ends the whole process right after the
                                        // toast is requested, without dismissing the dialog first.
                                        System.exit(0);
                                    }
                                })
                        .setNegativeButton("RATE",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Toast.makeText(PluginManager.context,
                                                "RATE button pressed",
                                                Toast.LENGTH_SHORT).show();
                                        // RATE only closes the dialog; no other action is taken.
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    /*
     * get user unique id to identify user
     */
    public static String getUniqueIdentifier() {
        return "hualetest";
    }

    /*
     * show top player rank.
     */
    public static void showRanks() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PluginManager.context, "show ranking in webview", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public static void showStartAd() {
        // With this flag off, the method does nothing at all.
        if (PluginConfig.HAS_TORVETEC_INTERSTITIAL_AD) {
            CommonUtil.Toast("Show Start Interstitial Ad", true);
        }
    }

    /**
     * Check if it has FreeCoin flag
     */
    public static boolean getFreeCoinFlag() {
        return PluginConfig.HAS_FREECOIN;
    }

    /**
     * Get country code
     */
    public static String getCountryCode() {
        // Returns an empty string when the default locale has no country, for example a locale
        // that names only a language.
        return Locale.getDefault().getCountry();
    }

    /**
     * Get lang code
     */
    public static String getLangCode() {
        // Returns the default locale's language code, for example "en" for an English locale.
        return Locale.getDefault().getLanguage();
    }
}
