/*
 * Shows the game's own interstitials, either as dialogs or as a full-screen activity, through one
 * shared instance. show picks a handler by position: the custom position and any unlisted position
 * open a dialog whose only control is a close button, pause and pass-level open a continue dialog,
 * and exit opens a quit dialog; showFullAd instead launches TorvetecFullScreenAd. Each dialog
 * handler stores a tracking wrapper in the inherited listener field, then on the UI thread builds
 * the dialog through prepare and wires its buttons. The continue and quit dialogs also call the
 * private show to reveal their main button. When prepare returns null, the custom, pause and
 * pass-level handlers switch their setting to ADMOB mode and hand the position to TorvetecFacade,
 * while exit falls back on a plain confirm dialog.
 */
package com.valvolia.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.valvolia.TorvetecFacade;
import com.valvolia.SOMaster;
import com.valvolia.define.PluginConfig;
import com.valvolia.utils.PluginUtils;

import org.json.JSONObject;

public class TorvetecInterstitialAd extends AbsAndroidAd {

    /**
     * Created on the first instance() call and reused after that, so the listener stored by one
     * call stays in place until the next handler replaces it.
     */
    private static TorvetecInterstitialAd _instance = null;

    public static TorvetecInterstitialAd instance() {
        if (_instance == null) {
            _instance = new TorvetecInterstitialAd();
        }
        return _instance;
    }

    private TorvetecInterstitialAd() {

    }

    @Override
    public void load(Activity context, JSONObject props, IAdListener listener) {
        super.load(context, props, listener);
    }

    /**
     * Returns without any listener callback when there is no context, when a full-screen ad is
     * already showing, or when the START_AD setting is zero or below.
     */
    private void startAd(IAdListener _listener) {
        if (context == null || TorvetecFullScreenAd.isShow()
                || PluginConfig.getSetting(PluginConfig.SETTING_IDX.START_AD) <= 0)
            return;

        // Stored in a static field on the activity class rather than in the Intent, which carries
        // only the time extra.
        TorvetecFullScreenAd.listener = _listener;
        // The time extra comes from props: with feature_time 30 it is 30, and with the key missing
        // it is 3600. FLAG_ACTIVITY_NEW_TASK is added to the launch.
        context.startActivity(new Intent(context, TorvetecFullScreenAd.class).putExtra("time", props.optInt("feature_time", 3600)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    /**
     * Reuses the quit layout but hides the quit, waiting, rate and exit-notice views, which leaves
     * close as the only control. Unlike the other dialog handlers it never calls the private show,
     * so no button is switched to visible.
     */
    private void startCustom(IAdListener _listener) {
        if (context == null
                || PluginConfig.getSetting(PluginConfig.SETTING_IDX.CUSTOM_AD) <= 0)
            return;
        // Must be set before prepare runs, because prepare reports onAdShow to the field;
        // assigning it later would send that event to the previous caller's listener.
        this.listener = _listener;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                final String pkg = context.getPackageName();
                final AlertDialog ad = prepare(
                        res.getIdentifier("hl_ad_quit", "layout", pkg),
                        res.getIdentifier("hl_ad_image_view", "id", pkg),
                        IAd.AD_POS.GAME_CUSTOM);
                // No dialog is available for this position, so the CUSTOM_AD setting is switched
                // to ADMOB mode and the same position is passed to the facade's interstitial path.
                if (ad == null) {
                    PluginConfig.setSetting(PluginConfig.SETTING_IDX.CUSTOM_AD, PluginConfig.INTERSTITIAL_MODE.ADMOB);
                    TorvetecFacade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, IAd.AD_POS.GAME_CUSTOM);
                } else {
                    ad.findViewById(res.getIdentifier("hl_ad_quit_button", "id", pkg)).setVisibility(View.GONE);
                    ad.findViewById(res.getIdentifier("hl_ad_waiting", "id", pkg)).setVisibility(View.GONE);
                    ad.findViewById(res.getIdentifier("hl_ad_rate_button", "id", pkg)).setVisibility(View.GONE);
                    ad.findViewById(res.getIdentifier("hl_ad_exit_notice", "id", pkg)).setVisibility(View.GONE);
                    ad.findViewById(res.getIdentifier("hl_ad_close_button", "id", pkg))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses before reporting the hide, so the listener runs
                                    // with the dialog already closed.
                                    ad.dismiss();
                                    if (_listener != null) _listener.onAdHide(v);
                                }
                            });
                }
            }
        });
    }

    /**
     * Shown at the pause position when PAUSE_AD is positive. The waiting view stays visible until
     * show swaps it for the continue button.
     */
    private void continueAd(IAdListener _listener) {

        if (context == null
                || PluginConfig.getSetting(PluginConfig.SETTING_IDX.PAUSE_AD) <= 0) return;

        this.listener = _listener;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Resources res = context.getResources();
                final String pkg = context.getPackageName();

                final AlertDialog ad = prepare(
                        res.getIdentifier("hl_ad_continue", "layout", pkg),
                        res.getIdentifier("hl_ad_image_view", "id", pkg),
                        IAd.AD_POS.GAME_PAUSE);
                // Same fallback as the custom dialog, applied to the PAUSE_AD setting and the
                // GAME_PAUSE position.
                if (ad == null) {
                    PluginConfig.setSetting(PluginConfig.SETTING_IDX.PAUSE_AD, PluginConfig.INTERSTITIAL_MODE.ADMOB);
                    TorvetecFacade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, IAd.AD_POS.GAME_PAUSE);
                } else {

                    View continueButton = ad.findViewById(res.getIdentifier("hl_ad_continue_button", "id", pkg));
                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            if (_listener != null) _listener.onAdHide(v);
                        }
                    });
                    // Makes the continue button visible, hides the waiting view, and stores the
                    // same wrapper in the listener field again.
                    show(ad, continueButton,
                            res.getIdentifier("hl_ad_waiting", "id", pkg),
                            _listener);
                }

            }
        });
    }

    /**
     * Same steps as continueAd and the same continue layout, but gated by PASSLEVEL_AD and
     * reported to prepare and to the fallback under GAME_PASSLEVEL.
     */
    private void passlevelAd(IAdListener _listener) {

        if (context == null
                || PluginConfig.getSetting(PluginConfig.SETTING_IDX.PASSLEVEL_AD) <= 0) return;

        this.listener = _listener;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Resources res = context.getResources();
                final String pkg = context.getPackageName();

                final AlertDialog ad = prepare(
                        res.getIdentifier("hl_ad_continue", "layout", pkg),
                        res.getIdentifier("hl_ad_image_view", "id", pkg),
                        IAd.AD_POS.GAME_PASSLEVEL);
                if (ad == null) {
                    PluginConfig.setSetting(PluginConfig.SETTING_IDX.PASSLEVEL_AD, PluginConfig.INTERSTITIAL_MODE.ADMOB);
                    TorvetecFacade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, IAd.AD_POS.GAME_PASSLEVEL);
                } else {

                    View continueButton = ad.findViewById(res.getIdentifier("hl_ad_continue_button", "id", pkg));
                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            if (_listener != null) _listener.onAdHide(v);
                        }
                    });
                    show(ad, continueButton,
                            res.getIdentifier("hl_ad_waiting", "id", pkg),
                            _listener);
                }

            }
        });

    }

    /**
     * Unlike the other handlers it is public and checks neither the context nor a setting, so it
     * always tries to show something, and a null context fails at runOnUiThread.
     */
    public void quitAd(IAdListener _listener) {
        this.listener = _listener;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                final String pkg = context.getPackageName();
                final AlertDialog ad = prepare(
                        res.getIdentifier("hl_ad_quit", "layout", pkg),
                        res.getIdentifier("hl_ad_image_view", "id", pkg),
                        IAd.AD_POS.GAME_EXIT);
                // prepare returned null, so onAdShow was never reported on this path; only the
                // built-in confirm dialog appears.
                if (ad == null) {

                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                    b.setTitle("EXIT")
                            .setMessage("Are you sure exit?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finishes the activity and then ends the process, so onAdHide
                                    // is never reported for YES.
                                    context.finish();
                                    System.exit(0);
                                }
                            })
                            .setNeutralButton("RATE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PluginUtils.rate(context);
                                    // The argument is the dialog's button constant (which), not a
                                    // View as in the custom dialogs, so listeners cannot rely on
                                    // the argument's type.
                                    if (_listener != null) _listener.onAdHide(which);
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (_listener != null) _listener.onAdHide(which);
                                }
                            }).show();
                } else {

                    // In the custom quit dialog the quit button ends the process right after
                    // dismissing, again without onAdHide.
                    View quitButton = ad.findViewById(res.getIdentifier("hl_ad_quit_button", "id", pkg));
                    quitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            System.exit(0);
                        }
                    });

                    ad.findViewById(res.getIdentifier("hl_ad_close_button", "id", pkg))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ad.dismiss();
                                    if (_listener != null) _listener.onAdHide(v);
                                }
                            });

                    // Opens the rating flow and reports onAdHide but leaves this dialog open,
                    // unlike the close button.
                    ad.findViewById(res.getIdentifier("hl_ad_rate_button", "id", pkg))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PluginUtils.rate(context);
                                    if (_listener != null) _listener.onAdHide(v);
                                }
                            });

                    // Reveals the quit button and hides the waiting view.
                    show(ad, quitButton,
                            res.getIdentifier("hl_ad_waiting", "id", pkg),
                            _listener);
                }
            }
        });
    }


    /**
     * Builds the dialog reflectively through SOMaster's "prepareInterstitial", passing the layout,
     * the image view id, the numeric position and TorvetecFacade's class. A null result means no
     * dialog is available for this position, and every caller falls back on null. When a dialog is
     * built, onAdShow fires on whichever listener the caller stored just before, before the
     * dialog's buttons are revealed.
     */
    AlertDialog prepare(int layoutId, int adImageId, IAd.AD_POS pos) {
        AlertDialog obj = (AlertDialog) SOMaster.execute(context,
                "prepareInterstitial",
                new Class[]{
                        Context.class,
                        int.class,
                        int.class,
                        int.class,
                        Class.class
                },
                new Object[]{
                        context,
                        layoutId,
                        adImageId,
                        pos.getPos(),
                        TorvetecFacade.class
                }
        );
        if (obj != null && listener != null)
            listener.onAdShow();
        return obj;
    }

    /**
     * Reveals the action button and hides the progress view inside the dialog. onAdShow has
     * already been reported by prepare. This also replaces the stored listener with the one
     * passed in.
     */
    private void show(AlertDialog ad, View button, int progressbar, IAdListener listener) {
        this.listener = listener;
        View bar = ad.findViewById(progressbar);
        button.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
    }


    @Override
    public void show(boolean state, final IAdListener _listener, Object... args) {
        // With state false nothing happens and no listener callback fires.
        if (!state) return;
        // args[0] must be an AD_POS. Anything else throws here, outside the try. With no args the
        // position is GAME_START, which the switch routes to startCustom through its default case.
        final IAd.AD_POS pos = (args.length > 0) ? (IAd.AD_POS) args[0] : IAd.AD_POS.GAME_START;

        // Wraps the caller's listener so that show, failure and click events are also tracked
        // under pos.toString(). Hide events are passed through untracked, and a null caller
        // listener is tolerated.
        IAdListener cmdListener = new IAdListener() {
            @Override
            public void onAdShow(Object... args) {
                TorvetecFacade.Instance().trackEvent(pos.toString(), "TORVETEC_SHOW", 0l);
                if (_listener != null) _listener.onAdShow(args);
            }

            @Override
            public void onAdHide(Object... args) {
                if (_listener != null) _listener.onAdHide(args);
            }

            @Override
            public void onAdFailed(Object... args) {
                TorvetecFacade.Instance().trackEvent(pos.toString(), "TORVETEC_FAILED", 0l);
                if (_listener != null) _listener.onAdFailed(args);
            }

            @Override
            public void onAdClick(Object... args) {
                TorvetecFacade.Instance().trackEvent(pos.toString(), "TORVETEC_CLICK", 0l);
                if (_listener != null) _listener.onAdClick(args);
            }
        };


        try {

            // Example: show(true, l, AD_POS.GAME_PAUSE) goes to continueAd, and if PAUSE_AD is
            // positive the continue dialog opens and onAdShow is tracked and passed to l.
            // Otherwise nothing happens.
            switch (pos) {
                case GAME_CUSTOM:
                    startCustom(cmdListener);
                    break;
                case GAME_PAUSE:
                    continueAd(cmdListener);
                    break;
                case GAME_PASSLEVEL:
                    passlevelAd(cmdListener);
                    break;
                case GAME_EXIT:
                    quitAd(cmdListener);
                    break;
                default:
                    startCustom(cmdListener);
                    break;
            }
        } catch (Exception ex) {
            // Only exceptions thrown while the handler runs on this thread are caught. When called
            // off the UI thread, the dialog work runs later, and its exceptions do not reach this
            // catch.
            ex.printStackTrace();
        }
    }


    /**
     * Full-screen variant: the position is used only for tracking labels, since startAd ignores it
     * and always launches TorvetecFullScreenAd.
     */
    public void showFullAd(boolean state, final IAdListener _listener, Object... args) {
        if (!state) return;
        // Same position rule as show, so a non-AD_POS first argument throws before the try.
        final IAd.AD_POS pos = (args.length > 0) ? (IAd.AD_POS) args[0] : IAd.AD_POS.GAME_START;

        IAdListener cmdListener = new IAdListener() {
            @Override
            public void onAdShow(Object... args) {
                TorvetecFacade.Instance().trackEvent(pos.toString(), "TORVETEC_SHOW", 0l);
                if (_listener != null) _listener.onAdShow(args);
            }

            @Override
            public void onAdHide(Object... args) {
                if (_listener != null) _listener.onAdHide(args);
            }

            @Override
            public void onAdFailed(Object... args) {
                TorvetecFacade.Instance().trackEvent(pos.toString(), "TORVETEC_FAILED", 0l);
                if (_listener != null) _listener.onAdFailed(args);
            }

            @Override
            public void onAdClick(Object... args) {
                TorvetecFacade.Instance().trackEvent(pos.toString(), "TORVETEC_CLICK", 0l);
                if (_listener != null) _listener.onAdClick(args);
            }
        };


        try {

            // When startAd returns early because of its guards, neither the tracking wrapper nor
            // the caller's listener hears anything.
            startAd(cmdListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
