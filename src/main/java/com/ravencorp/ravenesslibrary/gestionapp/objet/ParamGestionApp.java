package com.ravencorp.ravenesslibrary.gestionapp.objet;

import android.content.Context;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Remote parameters of the app-management API (stored as JSON by ParamStore). */
public class ParamGestionApp {
    /** The "notre" consent form's settings. */
    public static class NotreGrpdV2 {
        public boolean ENABLED = false;
        public String TEXTE = "We and our partners use cookies and data to show ads. Do you accept personalised ads?";
    }

    // launch overlay
    public boolean LOADING_ENABLE = true;
    public int LOADING_TIMEOUT = 6;
    public int LOADING_TIMEOUT_MIN = 2;
    public boolean LOADING_BUTTON_NEXT_ENABLE = false;

    // popups: due on launch FIRST, then every RECURRENT launches
    public int RATING_FIRST = 2;
    public int RATING_RECURRENT = 4;
    public boolean REMOVE_ADS = false;
    public int REMOVE_ADS_FIRST = 0;
    public int REMOVE_ADS_RECURRENT = 0;
    public int POPUP_PODCAST_FIRST = 0;
    public int POPUP_PODCAST_RECURRENT = 0;
    /**
     * Null by default, unlike the other objects here; callers must check it.
     */
    public Campagne autopromo_popup_podcast = null;
    public boolean SUB_ADS = false;

    // update dialog / update native
    public boolean UPDATE_APP_SPLASH = false;
    public boolean UPDATE_APP_SPLASH_BLOCK = false;
    public boolean UPDATE_APP_NATIVE = false;
    public String UPDATE_APP_TITRE = "";
    public String UPDATE_APP_MESSAGE = "";
    public String UPDATE_APP_BUTTON = "";
    public String UPDATE_APP_CLOSE = "";
    public String UPDATE_APP_NEW_LINK = "";

    // ad mediation
    public String REGIE_ORDER = "ADMOB;AUTOPROMO;IRON";
    public String REGIE_BANNER = "ADMOB";
    public String REGIE_INTER = "ADMOB";
    public String REGIE_NATIVE = "AUTOPROMO";
    /**
     * Lists start empty, never null, so the index getters below can read size() directly.
     */
    public List<String> ADMOB_BANNER_LIST = new ArrayList<>();
    public List<String> ADMOB_INTER_LIST = new ArrayList<>();
    public List<String> ADMOB_NATIVE_LIST = new ArrayList<>();
    public String ADMOB_OPEN_APP = "";
    public String IRON_APP_KEY = "";
    public boolean IRON_BANNER_ENABLED = false;
    public boolean IRON_INTER_ENABLED = false;
    public boolean AUTO_PROMO_ACTIVATE = true;
    public boolean BANNER_ACTIVATE = false;
    public boolean BANNER_IF_NO_NATIVE_ACTIVATE = false;
    public String BANNIERE_POSITION = "BOTTOM";
    public boolean INTER_ACTIVATE = false;
    public int INTER_FIRST = 3;
    public int INTER_RECURRENT = 5;
    public int INTER_X_SECONDES = 0;
    public boolean ADMOB_INTER_AT_LAUNCH = false;
    public boolean IRON_INTER_AT_LAUNCH = false;
    public boolean FACEBOOK_INTER_AT_LAUNCH = false;
    public boolean NATIVE_INTER_AT_LAUNCH = false;
    public boolean OPEN_APP_ACTIVATE = false;
    public boolean OPEN_APP_INSTEAD_OF_INTER = false;
    public boolean NATIVE_ACTIVATE = true;
    public boolean NATIVE_INTER_ACTIVATE = false;
    public boolean MULTIPLE_NATIVE = true;
    public int POSITION_FIRST_NATIVE = 3;
    public int POSITION_NEXT_NATIVE = 10;
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_INTER = 2;
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER = 0;
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE = 0;
    public int NB_LAUNCH_WITHOUT_CLICK_PUB = 0;

    // consent
    public boolean GOOGLE_GRPD = false;
    /**
     * Non-null default, so NOTRE_GRPD_V2.ENABLED can be read without a null check.
     */
    public NotreGrpdV2 NOTRE_GRPD_V2 = new NotreGrpdV2();
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_GRPD = 1;
    public List<GrpdPays> GRPD_PAYS = new ArrayList<>();

    // rewards and partner campaign
    public boolean REWARD_ACTIVATE = false;
    /**
     * Non-null by default, so callers of getRewardParameters() can read params unless the JSON
     * sets it to null.
     */
    public RewardParameters REWARD_PARAMETERS = new RewardParameters();
    public String campaignUrl = "";

    /** True when some provider is set to show an interstitial at launch. */
    public boolean hasAtLaunchGlobal() {
        return ADMOB_INTER_AT_LAUNCH || IRON_INTER_AT_LAUNCH || FACEBOOK_INTER_AT_LAUNCH || NATIVE_INTER_AT_LAUNCH;
    }

    public String getRegieBanner() { return REGIE_BANNER; }
    public String getRegieInter() { return REGIE_INTER; }
    public String getRegieNative() { return REGIE_NATIVE; }
    public void setRegieInter(String regie) { REGIE_INTER = regie; }
    public void setRegieNative(String regie) { REGIE_NATIVE = regie; }

    /**
     * An index past the end gives "" instead of throwing; with two banner ids, getAdmobBanner(2)
     * returns "". A negative index still throws.
     */
    public String getAdmobBanner(int index) { return index < ADMOB_BANNER_LIST.size() ? ADMOB_BANNER_LIST.get(index) : ""; }
    public String getAdmobInter(int index) { return index < ADMOB_INTER_LIST.size() ? ADMOB_INTER_LIST.get(index) : ""; }
    public String getAdmobNative(int index) { return index < ADMOB_NATIVE_LIST.size() ? ADMOB_NATIVE_LIST.get(index) : ""; }
    public String getAdmobOpenAd() { return ADMOB_OPEN_APP; }
    public boolean getOpenAppInsteadOfInter() { return OPEN_APP_INSTEAD_OF_INTER; }
    public int getPositionNextNative() { return POSITION_NEXT_NATIVE; }
    public RewardParameters getRewardParameters() { return REWARD_PARAMETERS; }

    /** The consent rule of the device's country; none listed means no popup and no forced NPA. */
    public GrpdPays getGrpdPays(Context context) {
        // The country comes from the configuration locale; a locale like fr_FR matches PAYS "fr"
        // or "FR".
        Locale locale = context.getResources().getConfiguration().locale;
        for (GrpdPays pays : GRPD_PAYS) {
            // The first match wins; later entries for the same country are ignored.
            if (pays.PAYS.equalsIgnoreCase(locale.getCountry())) return pays;
        }
        // A fresh object on each call, so changing it affects nothing stored.
        return new GrpdPays();
    }
}
