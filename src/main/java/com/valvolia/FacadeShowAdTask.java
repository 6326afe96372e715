package com.valvolia;

import com.valvolia.ad.IAd;
import com.valvolia.ad.TorvetecInterstitialAd;
import com.valvolia.define.PluginConfig;

/**
 * The facade's showAd on the UI thread. Kind 1 is the banner, any other the interstitial: the
 * house one (TorvetecInterstitialAd) unless house ads are off or the position's setting has been
 * switched to the ad network (ADMOB).
 */
class FacadeShowAdTask implements Runnable {

    private final TorvetecFacade facade;
    private final byte adType;
    private final byte pos;
    private final boolean show;

    FacadeShowAdTask(TorvetecFacade facade, byte adType, byte pos, boolean show) {
        this.facade = facade;
        this.adType = adType;
        this.pos = pos;
        this.show = show;
    }

    @Override
    public void run() {
        // Any kind byte other than 1, including 0, is treated as an interstitial.
        if (adType == 1) {
            // The banner gets the raw position byte, not the mapped enum.
            facade.banner.show(show, null, pos);
            return;
        }
        // An unmatched position byte falls back to GAME_START; ordinals are unique, so at most one
        // matches.
        IAd.AD_POS where = IAd.AD_POS.GAME_START;
        for (IAd.AD_POS p : IAd.AD_POS.values()) {
            if (p.getPos() == pos) where = p;
        }
        // GAME_EXIT has no setting, so idx stays null and exit uses the house ad whenever house
        // ads are on.
        PluginConfig.SETTING_IDX idx = null;
        switch (where) {
            case GAME_START: idx = PluginConfig.SETTING_IDX.START_AD; break;
            case GAME_CUSTOM: idx = PluginConfig.SETTING_IDX.CUSTOM_AD; break;
            case GAME_PAUSE: idx = PluginConfig.SETTING_IDX.PAUSE_AD; break;
            case GAME_PASSLEVEL: idx = PluginConfig.SETTING_IDX.PASSLEVEL_AD; break;
            default: break;
        }
        if (PluginConfig.HAS_TORVETEC_INTERSTITIAL_AD
                && (idx == null || PluginConfig.getSetting(idx) != PluginConfig.INTERSTITIAL_MODE.ADMOB)) {
            TorvetecInterstitialAd.instance().show(show, null, where);
        } else {
            facade.interstitial.show(show, null, where);
        }
    }

}
