/*
 * Runs the app's launch flow for ads and prompts. The constructor reads stored params and launch
 * counts from the ParamStore, starts the splash LoadingOverlay unless the intro is skipped, and
 * sets up the ParamLoader, whose result, or the stored params on error, goes to applyParams.
 * applyParams builds the GestionPub controller, feeding its interstitial callbacks into the
 * overlay and its native ad and consent callbacks to the AdsListener. When the overlay closes, or
 * at once when the intro is skipped, finishSplash shows the update dialog and at most one popup,
 * then reports onFlowDone. Params are fetched only when loadParams is called.
 */
package app.ads.ui;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

import ads.GestionPub;
import app.billing.FontManager;
import app.billing.ParamStore;
import promo.PromoManager;
import promo.PromoView;
import update.UpdateDialog;
import remote.AdTracker;
import remote.ParamLoader;

public abstract class AdsAppManager {

    PromoManager.PromoListener promoListener;

    /**
     * Falls back to a fresh default ParamGestionApp while no params are held.
     */
    public ParamGestionApp getAppParams() {
        return appParams == null ? new ParamGestionApp() : appParams;
    }

    public abstract PromoView createPromoView(Campagne campaign);

    public abstract String getAppId();

    private AdTracker consentTracker;
    private ParamLoader paramLoader;
    public LoadingOverlay loadingOverlay;
    public interface AdsListener {
        void onPopupRemoveAds();
        void onRatingRequested();
        void onParamsUpdated(ParamGestionApp param);

        void onNativeAdLoaded(ObjRecyclerViewAbstract ad);

        void onFlowDone();

        void onSplashEnd();


        void onPopupPodcast(Campagne popup_podcast);

        void onNativeAdShown(ObjRecyclerViewAbstract ad);

        void onConsentChanged(boolean consent);

        void onClickNative();
    }
    protected AdsListener listener;

    Application application;
    protected Activity activity;

    protected ParamStore userState;

    GestionPub.RewardListener rewardListener;

    private String publisherId;
    boolean showAds;

    private String privacyUrl;

    public void loadParams() {
        paramLoader.reload();
    }

    private boolean skipIntro;
    protected FontManager fonts;
    public int admobDelay = 1;

    public AdsAppManager(Application app, Activity act, String username, boolean skipIntro, String apiUrl, ParamStore paramStore, FontManager fontManager, AdsListener listener, GestionPub.RewardListener rewardListener, String privacyUrl, String publisherId, PromoManager.PromoListener promoListener) {
        Log.i("MY_DEBUG", "GestionPub");
        this.rewardListener = rewardListener;
        this.promoListener=promoListener;
        this.privacyUrl = privacyUrl;
        this.publisherId = publisherId;
        this.application = app;
        this.activity = act;
        this.username = username;
        this.userState = paramStore;
        Log.i("MY_DEBUG_REWARD", "GestionApp.bddParam.isAdsRemoved=" + paramStore.shouldAskRating());
        Log.i("MY_DEBUG_REWARD", "GestionApp.bddParam.getTimeLeftRemoveAdsReward=" + paramStore.getRemainingTime());
        // showAds becomes the overlay's interstitial flag, so a true value lets the overlay treat
        // the interstitial as ready at once; it also suppresses the update dialog.
        this.showAds = paramStore.shouldAskRating() || paramStore.getRemainingTime() > 0;
        this.skipIntro = skipIntro;
        this.fonts = fontManager;
        this.listener = listener;

        appParams = paramStore.getParamGestionApp();
        // Skipping the intro skips the overlay entirely, so loadingOverlay stays null and every later
        // use of it is guarded by skipIntro.
        if (!skipIntro) {
            loadingOverlay = createLoadingOverlay(appParams, showAds, new LoadingOverlay.LoadingListener() {
                @Override public void onLoadingDone() {
                    Log.i("MY_DEBUG_G_PUB", "GestionApp:onRequestDisplayInter param.INTER_ACTIVATE="+appParams.INTER_ACTIVATE+" bddParam.getNbLaunch() >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER="+(paramStore.getLaunchCount() >= appParams.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER));
                    try {
                        // The launch interstitial is forced only when a controller already exists,
                        // INTER_ACTIVATE is set, the launch count reaches
                        // NB_LAUNCH_MIN_FOR_DISPLAYING_INTER and hasAtLaunchGlobal holds. Every
                        // other path, including a false forceShowInterAtLaunch or any exception,
                        // marks it unavailable so the overlay can close without waiting.
                        if (adController != null && appParams.INTER_ACTIVATE && paramStore.getLaunchCount() >= appParams.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER) {


                            if(appParams.hasAtLaunchGlobal()) {

                                if (!adController.forceShowInterAtLaunch()) {
                                    loadingOverlay.setInterNotAvailable();
                                }
                            }
                            else {
                                loadingOverlay.setInterNotAvailable();}
                        } else {
                            loadingOverlay.setInterNotAvailable();
                        }
                    } catch (Exception e) {
                        loadingOverlay.setInterNotAvailable();
                    }
                }

                @Override public void onClosed() {
                    finishSplash();
                }
            });
            // Started only after the field is assigned, because the listener above reads
            // loadingOverlay.
            loadingOverlay.startLoading();
        } else {
            // With skipIntro, finishSplash runs inside the constructor with the stored params,
            // before paramLoader exists.
            finishSplash();
        }
        this.consentTracker = new AdTracker(act, username, apiUrl);
        this.paramLoader = new ParamLoader(act, username, apiUrl);
        // load params
        this.paramLoader.setListener(new ParamLoader.ParamLoadListener() {
            // Only a successful load reaches onParamsUpdated; the error path below builds the
            // controller from stored params without telling the listener.
            public void onLoaded(ParamGestionApp param) {
                AdsAppManager.this.applyParams(param);
                listener.onParamsUpdated(param);
            }
            public void onError(String reason) {
                // fall back to the stored params
                AdsAppManager.this.applyParams(paramStore.getParamGestionApp());
            }
        });
        // One more launch without an ad click (reset when an ad is clicked).
        paramStore.incrementNbLaunchWithoutClick();
    }

    /**
     * Because && short-circuits, the rating popup takes precedence, remove-ads is tried only when
     * rating is not due, and the podcast popup only when neither was shown. The update dialog is
     * independent of all three.
     */
    private void finishSplash() {
        showUpdateDialog();
        if (!showRatingPopup() && !showRemoveAdsPopup()) {
            showPopupPodcast();
        }
        splashShown = true;
        listener.onFlowDone();
    }

    private void showUpdateDialog() {
        Log.i("MY_DEBUG", "param.UPDATE_APP_SPLASH=" + appParams.UPDATE_APP_SPLASH);
        // Only when showAds is false and the intro is not skipped.
        if (!showAds && appParams.UPDATE_APP_SPLASH && !skipIntro) {
            // Built once and reused, with the view and layout ids from the subclass and the fonts
            // passed to the constructor.
            if (updateDialog == null)
                updateDialog = new UpdateDialog(activity.findViewById(getUpdateViewId()), fonts.getRegularFont(), fonts.getBoldFont(), activity, getUpdateLayoutId(), getAppId());
            updateDialog.show(appParams.UPDATE_APP_TITRE, appParams.UPDATE_APP_MESSAGE, appParams.UPDATE_APP_BUTTON, appParams.UPDATE_APP_CLOSE, appParams.UPDATE_APP_NEW_LINK, appParams.UPDATE_APP_SPLASH_BLOCK);
        }
    }

    public abstract int getUpdateViewId();
    public abstract int getUpdateLayoutId();
    public void pauseIronSource() {
        IronSource.onPause(activity);
    }

    public void resumeIronSource() {
        IronSource.onResume(activity);
    }

    public boolean splashShown = false;
    private boolean showPopupPodcast() {
        if(!userState.isRatingDone() && appParams.POPUP_PODCAST_FIRST > 0) {
            // Due on launch POPUP_PODCAST_FIRST, then every POPUP_PODCAST_RECURRENT launches after
            // that. With FIRST=3 and RECURRENT=5 that is launches 3, 13, 18 and so on; 8 is
            // skipped because the count must be strictly greater than FIRST+RECURRENT. A RECURRENT
            // of 0 means launch FIRST only.
            if (userState.getLaunchCount() == appParams.POPUP_PODCAST_FIRST ||
                    (appParams.POPUP_PODCAST_RECURRENT > 0 && userState.getLaunchCount()> appParams.POPUP_PODCAST_FIRST+appParams.POPUP_PODCAST_RECURRENT && (userState.getLaunchCount()-appParams.POPUP_PODCAST_FIRST) % appParams.POPUP_PODCAST_RECURRENT == 0)) {
                // Besides the cadence, the rating must not be done and the campaign needs a
                // non-empty link; the listener call is posted to the UI thread.
                if(appParams.autopromo_popup_podcast!=null && appParams.autopromo_popup_podcast.link != null && !appParams.autopromo_popup_podcast.link.isEmpty()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPopupPodcast(appParams.autopromo_popup_podcast);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same cadence as the podcast popup with the REMOVE_ADS values: with FIRST 2 and
     * RECURRENT 3 that is launches 2, 8, 11 and so on. It also needs REMOVE_ADS, no rating done,
     * shouldAskRating false and an elapsed time of 0.
     */
    private boolean showRemoveAdsPopup() {
        if (!this.userState.hasRatingDone()
                && !this.userState.shouldAskRating()
                && this.userState.getElapsedTime() == 0
                && appParams.REMOVE_ADS
                && appParams.REMOVE_ADS_FIRST > 0
                && (this.userState.getLaunchCount() == appParams.REMOVE_ADS_FIRST
                    || (appParams.REMOVE_ADS_RECURRENT > 0
                        && this.userState.getLaunchCount() > appParams.REMOVE_ADS_FIRST + appParams.REMOVE_ADS_RECURRENT
                        && (this.userState.getLaunchCount() - appParams.REMOVE_ADS_FIRST)
                            % appParams.REMOVE_ADS_RECURRENT == 0))) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    AdsAppManager.this.listener.onPopupRemoveAds();
                }
            });
            return true;
        }
        return false;
    }

    private boolean showRatingPopup() {

        if (this.isRatingDue()) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    AdsAppManager.this.listener.onRatingRequested();
                }
            });
            return true;
        }
        return false;
    }

    UpdateDialog updateDialog = null;
    public GestionPub adController = null;
    private String username;
    private ParamGestionApp appParams;
    /**
     * Runs on every load or load error, so each reload builds a new controller from
     * createAdController and replaces the old one.
     */
    private void applyParams(ParamGestionApp param) {
        Log.i("MY_DEBUG", "gestionApp.init=" + param);
        Log.i("MY_DEBUG", "gestionApp.init.p.SUB_ADS=" + param.SUB_ADS);

        this.appParams = param;
        if(!skipIntro){
            loadingOverlay.setParamsLoaded();
        }
        userState.setParamGestionApp(appParams);
        this.adController = createAdController();
        // The overlay-running argument is true only while the splash overlay is still polling;
        // fromCache comes from the loader's last result.
        adController.init(application,this.activity, this.appParams, isRatingDue(), username, skipIntro, showAds, paramLoader.result.fromCache, userState, !skipIntro && loadingOverlay.isRunning(), new GestionPub.AdDisplayer() {
            @Override
            public void onInterDisplayed() {
                Log.i("MY_DEBUG", "gestionApp.gestionPub.onInterDisplayed");
                if (!skipIntro)
                    loadingOverlay.setInterDisplayed();

                // The consent check follows the launch interstitial, whether it is displayed here
                // or reported unavailable below.
                listener.onSplashEnd();

                if(adController!=null)
                    adController.checkConsent();

            }

            @Override
            public void onInterClosed() {}
            @Override
            public void onNativeAdLoaded(ObjRecyclerViewAbstract ad) {
                Log.i("MY_DEBUG", "bddParam.getRemoveAdsRewardTimestampMax=" + userState.getElapsedTime());
                // Forwarded under the same store conditions that allow the remove-ads popup:
                // shouldAskRating false and an elapsed time of 0.
                if (!userState.shouldAskRating()&& userState.getElapsedTime() == 0) {
                    listener.onNativeAdLoaded(ad);
                }
            }
            @Override
            public void onInterLoaded(boolean isAd) {
                Log.i("MY_DEBUG", "gestionApp.gestionPub.onInterLoaded");
                if (!skipIntro)
                    loadingOverlay.setInterLoaded();
                // A load without an ad also marks the interstitial unavailable, so the overlay
                // need not wait for a display.
                if (!skipIntro && !isAd)
                    loadingOverlay.setInterNotAvailable();
            }
            @Override
            public void onClickNative() {
                listener.onClickNative();
            }

            @Override
            public void onNativeAdShown(ObjRecyclerViewAbstract ad) {
                listener.onNativeAdShown(ad);
            }

            @Override
            public void onInterNotAvailable() {
                Log.i("MY_DEBUG", "gestionApp.gestionPub.onInterNotAvaliable");

                if (!skipIntro)
                    loadingOverlay.setInterNotAvailable();
                if(adController!=null)
                    adController.checkConsent();


            }
        }, rewardListener, new GestionPub.ConsentListener() {
            @Override
            public void onConsentResult(boolean consent) {
                // Tracked as "1" or "0" for the user's answer, and as "-1" when the consent form
                // is shown.
                consentTracker.track(consent ? "1" : "0");
                setAdsVisible(consent);
            }

            @Override
            public void onDisplayed() {
                consentTracker.track("-1");
            }
        }, new PromoManager.PromoConfig() {

            @Override
            public PromoView createPromoView(Campagne campaign) {
                return AdsAppManager.this.createPromoView(campaign);
            }
        }, this.privacyUrl, publisherId, fonts, promoListener);
        // autoShow and admobDelay are only copied when a controller is built, so later changes
        // need another param load to take effect.
        adController.wasLaunched = this.autoShow;
        adController.admobDelay = this.admobDelay;
        adController.onLaunch();
        // Reported each time params are applied, from the NOTRE_GRPD_V2 flag.
        listener.onConsentChanged(appParams.NOTRE_GRPD_V2.ENABLED);
    }

    public abstract void setAdsVisible(boolean visible);

    public abstract GestionPub createAdController();

    /**
     * An empty new list stands in until a controller exists.
     */
    public List getNativeAds() {
        if (adController != null) {
            return adController.getLoadedNatives();
        }
        return new ArrayList<>();
    }

    public boolean autoShow = false;



    /**
     * Controllers built later receive the new showAds value through init.
     */
    public void allowInterstitial() {
        this.showAds = true;
        if(this.adController!=null)
            this.adController.setAdsRemoved();
    }

    public void addAction() {
        if(this.adController!=null)
            this.adController.addAction();
    }

    // due on launch RATING_FIRST, then every RATING_RECURRENT launches past RATING_FIRST + RATING_RECURRENT
    private boolean isRatingDue() {
        // Once the store reports a rating request, none is due again, whatever the launch count.
        if (userState.isRatingRequested()) return false;

        int launchCount = this.userState.getLaunchCount();
        // With RATING_FIRST=2 and RATING_RECURRENT=4, this is true on launches 2, 10, 14 and so
        // on. A RECURRENT of 0 means launch RATING_FIRST only.
        return launchCount == appParams.RATING_FIRST
                ||
                (appParams.RATING_RECURRENT > 0 && launchCount > appParams.RATING_FIRST + appParams.RATING_RECURRENT
                        && (launchCount - appParams.RATING_FIRST) % appParams.RATING_RECURRENT == 0);
    }

    public abstract LoadingOverlay createLoadingOverlay(ParamGestionApp param, boolean showAds, LoadingOverlay.LoadingListener loadingListener);
}
