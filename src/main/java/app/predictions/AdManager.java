package app.predictions;

import android.app.Activity;
import android.app.Application;

import ads.GestionPub;
import app.billing.FontManager;
import app.billing.ParamStore;
import promo.PromoManager;

/** The details screen's ad manager: the same flow, opened without the launch overlay. */
public class AdManager extends GestionApp {
    /**
     * Adds no behaviour of its own; every argument goes straight to GestionApp, together with its
     * hooks and keys.
     */
    public AdManager(Application app, Activity act, String username, boolean skipIntro, String apiUrl, ParamStore paramStore, FontManager fontManager, AdsListener listener, GestionPub.RewardListener rewardListener, PromoManager.PromoListener promoListener) {
        super(app, act, username, skipIntro, apiUrl, paramStore, fontManager, listener, rewardListener, promoListener);
    }
}
