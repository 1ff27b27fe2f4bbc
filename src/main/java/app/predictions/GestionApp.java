package app.predictions;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import ads.ConsentDialog;
import ads.GestionPub;
import ads.NotreConsentForm;
import app.ads.ui.AdsAppManager;
import app.ads.ui.LoadingOverlay;
import app.billing.FontManager;
import app.billing.ParamStore;
import ovh.sauzanaprod.predictionfoot.R;
import promo.PromoManager;
import promo.PromoView;

/** The app's launch flow and ad controller: its overlay, update panel, banner container and keys. */
public class GestionApp extends AdsAppManager {
    /**
     * Key names passed on as given: the ad controller gets ADMOB_APP_ID and the consent setup gets
     * CONSENT_PUBLISHER_ID.
     */
    static final String ADMOB_APP_ID = "ADMOB_APP_ID";
    static final String CONSENT_PUBLISHER_ID = "CONSENT_PUBLISHER_ID";

    public GestionApp(Application app, Activity act, String username, boolean skipIntro, String apiUrl, ParamStore paramStore, FontManager fontManager, AdsListener listener, GestionPub.RewardListener rewardListener, PromoManager.PromoListener promoListener) {
        // The privacy link is read from resources here, so act must already be usable when this
        // runs.
        super(app, act, username, skipIntro, apiUrl, paramStore, fontManager, listener, rewardListener, act.getString(R.string.link_privacy), CONSENT_PUBLISHER_ID, promoListener);
    }

    @Override
    public PromoView createPromoView(Campagne campaign) {
        return new PromoView(activity, campaign);
    }

    @Override
    public String getAppId() {
        // Uses the package name, so a build with another application id counts as another app.
        return activity.getPackageName();
    }

    @Override
    public int getUpdateViewId() {
        // The update panel goes into the activity's content root, so it can cover any screen.
        return android.R.id.content;
    }

    @Override
    public int getUpdateLayoutId() {
        return R.layout.include_update_app;
    }

    @Override
    public void setAdsVisible(boolean visible) {
        listener.onConsentChanged(visible);
    }

    @Override
    public GestionPub createAdController() {
        return new GestionPub(ADMOB_APP_ID) {
            public String getConsentText() { return activity.getString(R.string.consent_text); }
            // All three banner slots point to the same container, so any position fills ll_banner.
            public int getTopBannerId() { return R.id.ll_banner; }
            public int getMiddleBannerId() { return R.id.ll_banner; }
            public int getBottomBannerId() { return R.id.ll_banner; }
            public ConsentDialog createConsentDialog() { return new ConsentDialog(activity, fonts); }
            public NotreConsentForm createNotreConsentForm(boolean forceNpaFromUser) { return new NotreConsentForm(activity, fonts, forceNpaFromUser); }
        };
    }

    /** Lays the overlay (layout include_loading) over the whole activity. */
    @Override
    public LoadingOverlay createLoadingOverlay(ParamGestionApp param, boolean showAds, LoadingOverlay.LoadingListener loadingListener) {
        // Inflated without a parent and added over the current content at full size, so it draws
        // above the screen's layout.
        View root = LayoutInflater.from(activity).inflate(R.layout.include_loading, null);
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new LoadingOverlay(root, fonts.getRegularFont(), fonts.getBoldFont(), param, showAds, loadingListener) {
            // initViews must set these three fields; their ids come from include_loading.
            public void initViews() {
                percentText = rootView.findViewById(R.id.tv_loading_percent);
                progressBar = rootView.findViewById(R.id.pb_loading);
                nextButton = rootView.findViewById(R.id.ll_loading_next);
            }

            public View getHideableView() {
                return rootView.findViewById(R.id.ll_loading_progress);
            }
        };
    }
}
