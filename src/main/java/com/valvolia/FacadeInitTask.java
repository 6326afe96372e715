package com.valvolia;

import android.app.Activity;

import com.valvolia.ad.BannerAd;
import com.valvolia.ad.InterstitialAd;
import com.valvolia.ad.TorvetecInterstitialAd;
import com.valvolia.define.PluginConfig;
import com.valvolia.fee.PaymentAdaptor;
import com.valvolia.google.TorvetecGooglePlay;
import com.valvolia.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The facade's own init step (TorvetecFacade.init posts it): sets up the ads, the game service and
 * the payment adaptor that the config (asset raw/conf, properties raw/default.properties) asks for.
 */
class FacadeInitTask implements Runnable {

    private final TorvetecFacade facade;
    private final Activity context;

    FacadeInitTask(TorvetecFacade facade, Activity context) {
        this.facade = facade;
        this.context = context;
    }

    @Override
    public void run() {
        // The house interstitial is a shared instance; the network banner and interstitial are new
        // each run.
        TorvetecInterstitialAd.instance().load(context, new JSONObject(), null);
        facade.interstitial = new InterstitialAd();
        facade.interstitial.load(context, new JSONObject(), null);
        facade.banner = new BannerAd();
        // Banner and interstitial load with no listener, so their shows report only to one passed
        // to show().
        facade.banner.load(context, new JSONObject(), null);

        // Game service and billing relay toast through CommonUtil.
        CommonUtil.context = context;
        // torvetecService stays unset when the build has no game service.
        if (PluginConfig.HAS_GOOGLE_SERVICE) {
            TorvetecGooglePlay service = new TorvetecGooglePlay();
            service.init(context);
            facade.torvetecService = service;
        }

        // Property "payment": the billing items, as JSON, handed to the billing backend.
        if (PluginConfig.HAS_PAYMENT) {
            facade.paymentJson = facade.getProperty("payment");
            try {
                // Malformed JSON falls back to an empty object, so the adaptor is still built.
                facade.paymentInfo = new JSONObject(facade.paymentJson);
            } catch (JSONException e) {
                facade.paymentInfo = new JSONObject();
            }
            // Built after paymentInfo is final, because the backend's onCreate receives it.
            facade.paymentAdaptor = new PaymentAdaptor(context, facade.paymentInfo);
        }
    }

}
