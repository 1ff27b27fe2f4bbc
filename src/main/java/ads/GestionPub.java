/*
 * Coordinates all advertising for the app: init turns the configured provider order into a queue
 * of AdUnitKey entries, and onLaunch then loads banner, open-app, interstitial, native and
 * rewarded ads through providers that getOrCreateRegie creates on first use and caches by key.
 * Every provider reports through one callback. A failure asks getNextRegie or getNextRegieNative
 * for the next key to try, and a success is forwarded to the AdDisplayer. addAction counts user
 * actions and calls showInter on a count or elapsed-time schedule. checkConsent and the consent
 * dialogs set nonPersonalized, which each provider receives when it is created. init must run
 * before any other method, since they all read param, activity and bddParam.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ravencorp.ravenesslibrary.gestionapp.objet.GrpdPays;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewUpdateApp;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.billing.FontManager;
import app.billing.ParamStore;

import ovh.sauzanaprod.predictionfoot.R;
import promo.PromoManager;

/**
 * Subclasses supply the consent text, the three banner container view ids and the two consent
 * dialog factories; everything else lives here.
 */
public abstract class GestionPub {
    /**
     * Handed to the PromoManager built by createRegie for the AUTOPROMO key.
     */
    PromoManager.PromoListener promoListener;

    /**
     * UI-side receiver of ad events; every provider callback funnels into it through
     * getOrCreateRegie.
     */
    public interface AdDisplayer {
        void onInterNotAvailable();
        void onInterLoaded(boolean showsAtLaunch);
        void onInterClosed();
        void onNativeAdLoaded(ObjRecyclerViewAbstract nativeAd);
        void onInterDisplayed();
        void onClickNative();
        void onNativeAdShown(ObjRecyclerViewAbstract nativeAd);
    }
    /**
     * Passed to the IRON provider's loadRewardedVideo in initReward; nothing is loaded when it is
     * null.
     */
    public interface RewardListener {
        void onRewardLoaded();
        void onAdShown();
        void onRewardClosed();
        void onRewarded();
    }
    /**
     * onConsentResult is called from setConsent with the stored flag, and onDisplayed right after
     * the custom consent dialog is shown.
     */
    public interface ConsentListener {
        void onConsentResult(boolean nonPersonalizedAd);
        void onDisplayed();
    }
    /**
     * Provider cache keyed by AdUnitKey.buildKey(). It is filled only by getOrCreateRegie and
     * iterated by showInterIfReady and showReadyRegies.
     */
    Map<String, AdProvider> regies = new HashMap<>();
    public ParamGestionApp param;
    /**
     * Set to param only when UPDATE_APP_NATIVE is on, and attached to the update row added to the
     * native lists.
     */
    public ParamGestionApp nativeUpdateParam = null;
    protected AdDisplayer adDisplayer;
    protected Activity activity;
    protected ParamStore bddParam;
    /**
     * Copied into each ADMOB provider's delay when createRegie builds it, so changing it later
     * does not affect providers that already exist.
     */
    public int admobDelay = 1;
    /**
     * Makes runPub a one-shot, so repeated onLaunch calls do not reload ads.
     */
    private boolean runDone = false;
    public boolean wasLaunched = false;
    public boolean inactive = false;
    public boolean admobFailed = false;
    RewardListener rewardListener;
    protected ConsentListener consentListener;
    InstallReferrerClient installReferrerClient;
    public String username;
    private boolean onlyBanner;
    public boolean overlayRunning;

    private Application application;
    private String privacyUrl;
    private String admobKey;

    public abstract String getConsentText();

    public abstract int getTopBannerId();

    public abstract int getMiddleBannerId();

    public abstract int getBottomBannerId();

    public abstract ConsentDialog createConsentDialog();

    public abstract NotreConsentForm createNotreConsentForm(boolean forceNpaFromUser);

    protected FontManager theme;

    /**
     * Identifiant du conteneur de bannière actuellement affiché
     * (selon param.BANNIERE_POSITION : TOP / MIDDLE / BOTTOM).
     */
    private int getBannerContainerId() {
        // Any BANNIERE_POSITION other than TOP or MIDDLE, including an unknown value, selects the
        // bottom container.
        if (param.BANNIERE_POSITION.equals("TOP")) return getTopBannerId();
        else if (param.BANNIERE_POSITION.equals("MIDDLE")) return getMiddleBannerId();
        else return getBottomBannerId();
    }

    /**
     * Retourne la prochaine régie à utiliser pour un type d'annonce donné
     * ("banner", "inter" ou "native_inter") en avançant dans la file
     * {@link #regieQueue} à partir de {@code requestedRegie}.
     *
     * @param adType      type d'annonce demandé : banner, inter, etc.
     * @param requestedRegie dernière régie demandée
     * @param maxRegie régie maximum à utiliser pour ce type de pub selon la conf.
     * @return la régie suivante à tenter, ou une clé vide si la file est épuisée.
     */
    private AdUnitKey getNextRegie(String adType, AdUnitKey requestedRegie, /*plus haute regie active définie dans param*/AdUnitKey maxRegie) {
        // Defaults to the no-argument key, which every caller treats as the end of the fallback
        // chain.
        AdUnitKey nextRegie = new AdUnitKey();


        // Both positions come from List.indexOf and so from AdUnitKey equality. A key missing from
        // the queue gives -1.
        int iMaxRegie = regieQueue.indexOf(maxRegie);
        int iRequested = regieQueue.indexOf(requestedRegie);

        // A request with no previous provider starts at the head of the queue.
        if (requestedRegie.buildKey().equals(""))
            nextRegie = regieQueue.get(0);
        else if (iMaxRegie == iRequested) {
            // The configured provider itself failed, so the walk restarts at the head. With queue
            // [A0, A1, AUTOPROMO, IRON] and AUTOPROMO configured, a failing AUTOPROMO leads to A0.
            // On a single-entry queue, get(1) throws, and every caller catches that.
            if (iMaxRegie > 0)
                nextRegie = regieQueue.get(0);
            else if (iMaxRegie == 0) // on a demandé le premier et c'est lui qui est la plus haute regie => fallback
                nextRegie = regieQueue.get(1);
        } else {
            // Past the configured provider, the walk just advances. From IRON at index 3 in a
            // four-entry queue, 4 is out of range, so the default key is returned and the chain
            // stops.
            if (iRequested > iMaxRegie) {
                if (iRequested + 1 < regieQueue.size())
                    nextRegie = regieQueue.get(iRequested + 1);
            } else {
                // Before the configured provider, the walk advances but skips it because it was
                // already tried. From A1 at index 1 with AUTOPROMO at index 2, the result is IRON
                // at index 3. If both indexes are -1, no branch assigns, and the default key ends
                // the chain.
                if (iRequested + 1 == iMaxRegie) {
                    if (iRequested + 2 < regieQueue.size())
                        nextRegie = regieQueue.get(iRequested + 2);
                } else
                    nextRegie = regieQueue.get(iRequested + 1);
            }
        }

        Log.i("MY_DEBUG_G_PUB", "getNextRegie => type=" + adType + " fromRegie=" + requestedRegie + " fromParam=" + maxRegie + " nextRegie=" + nextRegie);
        return nextRegie;
    }

    /**
     * Variante pour les annonces natives : prend dans {@link #pendingRegies} (drainée au
     * fur et à mesure des demandes) la régie {@code maxRegie}, sinon la première restante.
     * Utilisée par {@link #requestNative(AdUnitKey)}.
     */
    private AdUnitKey getNextRegieNative(AdUnitKey requestedRegie, /*plus haute regie quel que soit son format définie dans param*/String maxRegie) {
        // Unlike getNextRegie, this consumes pendingRegies. Each returned key is removed, so a
        // queue entry is handed out for natives only once. With pending [A0, A1, AUTOPROMO, IRON]
        // and maxRegie IRON, the first call returns IRON. Later calls no longer find IRON and take
        // index 0, so A0, A1, AUTOPROMO follow in that order.
        int iNext = 0;

        int iMaxRegie = pendingRegies.indexOf(new AdUnitKey(maxRegie));
        if (iMaxRegie >= 0)
            iNext = iMaxRegie;
        AdUnitKey nextRegie = new AdUnitKey();
        // On an empty list the default key is returned, and requestNative may then fall back to a
        // banner.
        if (!pendingRegies.isEmpty()) {
            nextRegie = pendingRegies.get(iNext);
            pendingRegies.remove(iNext);
        }
        Log.i("MY_DEBUG_G_PUB", "getNextRegieNative => type=native fromRegie=" + requestedRegie + " fromParam=" + maxRegie + " nextRegie=" + nextRegie);
        return nextRegie;
    }

    /**
     * Fixed provider order built once in init. It is never consumed, and getNextRegie walks it by
     * position.
     */
    private List<AdUnitKey> regieQueue = new ArrayList<>();
    /**
     * Copy of regieQueue, taken after the AUTOPROMO reordering, and drained by getNextRegieNative.
     */
    private List<AdUnitKey> pendingRegies = new ArrayList<>();
    /**
     * Natives loaded for interstitial use, shown in rotation by showInterIfReady using
     * nativeIndex.
     */
    private List<ObjRecyclerViewAbstract> nativeAds = new ArrayList<>();
    /**
     * Every native received, plus the optional update row, exposed as the live list through
     * getLoadedNatives.
     */
    private List<ObjRecyclerViewAbstract> loadedNatives = new ArrayList<>();
    protected PromoManager.PromoConfig promoConfig = null;
    boolean adsRemoved;

    /**
     * The only provider names accepted from REGIE_ORDER; any other entry is dropped while the
     * queue is built.
     */
    private List<String> getSupportedRegies() {
        List<String> supported = new ArrayList<>();
        supported.add("IRON");
        supported.add("ADMOB");
        supported.add("AUTOPROMO");
        return supported;
    }

    /**
     * The key is forwarded to every ADMOB provider created by createRegie.
     */
    public GestionPub(String admobKey) {
        this.admobKey = admobKey;
    }

    /**
     * Stores every collaborator, builds regieQueue and pendingRegies, and applies launch-count and
     * rating overrides to param. Nothing is loaded here; onLaunch does that.
     */
    public void init(Application application, Activity activity, ParamGestionApp param, boolean ratingIsDisplayed, String username, boolean onlyBanner, boolean hasAdsRemoved, boolean fromCache, ParamStore bddParam, boolean overlayRunning, AdDisplayer adDisplayer, RewardListener rewardListener, ConsentListener consentListener, PromoManager.PromoConfig promoConfig, String privacyUrl, String publisherId, FontManager theme, PromoManager.PromoListener promoListener) {
        Log.i("MY_DEBUG_G_PUB", "GestionPub.hasAdsRemoved=" + hasAdsRemoved);
        this.adDisplayer = adDisplayer;
        this.theme = theme;
        this.promoListener = promoListener;
        this.publisherId = publisherId;
        this.application = application;
        this.promoConfig = promoConfig;
        this.overlayRunning = overlayRunning;
        this.privacyUrl = privacyUrl;
        this.rewardListener = rewardListener;
        this.consentListener = consentListener;
        this.adsRemoved = hasAdsRemoved;
        this.activity = activity;
        this.fromCache = fromCache;
        this.bddParam = bddParam;
        this.username = username;
        this.onlyBanner = onlyBanner;
        this.param = param;

        // The connection is started with a listener whose callbacks do nothing; the client is only
        // kept in the field.
        installReferrerClient = InstallReferrerClient.newBuilder(activity).build();
        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });

        List<String> supportedRegies = getSupportedRegies();

        int nbRegie;
        // One ADMOB key is created per index of the longest ADMOB unit list. For example, 2
        // banner, 3 inter and 1 native ids give nbRegie 3, so three ADMOB keys with indexes 0 to
        // 2.
        int nbAdmobBanner = param.ADMOB_BANNER_LIST.size();
        int nbAdmobInter = param.ADMOB_INTER_LIST.size();
        int nbAdmobNative = param.ADMOB_NATIVE_LIST.size();

        nbRegie = Math.max(nbAdmobBanner, nbAdmobInter);
        nbRegie = Math.max(nbRegie, nbAdmobNative);

        // Order follows REGIE_ORDER. For "IRON;ADMOB;FOO" with nbRegie 2, the queue is [IRON,
        // ADMOB 0, ADMOB 1] and FOO is dropped. A repeated name is added again, and indexOf then
        // only ever finds its first copy.
        String[] regiesFromConf = param.REGIE_ORDER.split(";");
        if (regiesFromConf.length > 0) {
            for (String regieString : regiesFromConf) {
                if (supportedRegies.contains(regieString)) {
                    if (regieString.equals("ADMOB")) {
                        for (int nb = 0; nb < nbRegie; nb++) {
                            regieQueue.add(new AdUnitKey(nb, regieString));
                        }
                    } else {
                        regieQueue.add(new AdUnitKey(regieString));
                    }
                }
            }
        }
        // Also reached when REGIE_ORDER names only ADMOB and every ADMOB list is empty. That case
        // yields just [AUTOPROMO, IRON], which also guarantees that get(0) below has an entry.
        if(regieQueue.isEmpty()) {
            // aucune régie reconnue dans REGIE_ORDER => ordre par défaut
            for (int nb = 0; nb < nbRegie; nb++) {
                regieQueue.add(new AdUnitKey(nb,"ADMOB"));
            }
            regieQueue.add(new AdUnitKey("AUTOPROMO"));
            regieQueue.add(new AdUnitKey("IRON"));
        }

        Log.i("MY_DEBUG_G_PUB","AutoPromoFirst param.NB_LAUNCH_WITHOUT_CLICK_PUB="+param.NB_LAUNCH_WITHOUT_CLICK_PUB+ " bddParam.getNbLaunchWithoutClick="+bddParam.getNbLaunchWithoutClick());
        // After at least NB_LAUNCH_WITHOUT_CLICK_PUB launches with no ad click (the click
        // callbacks reset the counter), AUTOPROMO is moved, or inserted if absent, to the front. A
        // threshold of 0 disables this.
        if(param.NB_LAUNCH_WITHOUT_CLICK_PUB>0 && bddParam.getNbLaunchWithoutClick()>=param.NB_LAUNCH_WITHOUT_CLICK_PUB && !regieQueue.get(0).buildKey().equals("AUTOPROMO")) {
            Log.i("MY_DEBUG_G_PUB","putAutoPromoFirst");
            for(int itr = 0;  itr < regieQueue.size(); itr++) {
                if(regieQueue.get(itr).buildKey().equals("AUTOPROMO")) {
                    regieQueue.remove(itr);
                    break;
                }
            }
            regieQueue.add(0,new AdUnitKey("AUTOPROMO"));
        }
        // Taken after the reordering so that native fallback sees the same order as banners and
        // interstitials.
        pendingRegies.addAll(regieQueue);
        for(AdUnitKey k:regieQueue)
            Log.i("MY_DEBUG_G_PUB","orderRegie="+k);
        Log.i("MY_DEBUG_G_PUB","bddParam.getNbLaunchWithoutClick="+bddParam.getNbLaunchWithoutClick());
        Log.i("MY_DEBUG_G_PUB","param.NB_LAUNCH_WITHOUT_CLICK_PUB="+param.NB_LAUNCH_WITHOUT_CLICK_PUB);

        // The same condition also makes AUTOPROMO the configured native and inter provider.
        // getNextRegie therefore treats it as maxRegie and skips it on fallback.
        if(param.NB_LAUNCH_WITHOUT_CLICK_PUB>0 && bddParam.getNbLaunchWithoutClick()>=param.NB_LAUNCH_WITHOUT_CLICK_PUB) {
            param.setRegieNative("AUTOPROMO");
            param.setRegieInter("AUTOPROMO");
            Log.i("MY_DEBUG_G_PUB","Mise en premier de l'auto promo");
        }
        // The update row goes into loadedNatives unconditionally, but addNativeAd(false) forwards
        // it to the UI only when NATIVE_ACTIVATE is on.
        if(param.UPDATE_APP_NATIVE) {
            nativeUpdateParam = this.param;
            ObjRecyclerViewAbstract updateRow = new ObjRecyclerViewUpdateApp();
            updateRow.adNative = nativeUpdateParam;
            loadedNatives.add(updateRow);
            addNativeAd(false, updateRow);
        }
        Log.i("MY_DEBUG_G_PUB","ratingIsDisplayed:"+ratingIsDisplayed);
        // This mutates the shared param object, so no provider shows an interstitial at the launch
        // where the rating prompt appears.
        if(ratingIsDisplayed) {
            param.FACEBOOK_INTER_AT_LAUNCH=false;
            param.IRON_INTER_AT_LAUNCH=false;
            param.ADMOB_INTER_AT_LAUNCH=false;
            param.NATIVE_INTER_AT_LAUNCH=false;
        }
    }

    /**
     * Number of addAction calls. At-launch shows set it to INTER_FIRST + INTER_RECURRENT so the
     * recurring schedule continues from there. With 3 and 5 it becomes 8, and the next count-based
     * inter comes at 13, since (13-3) % 5 == 0.
     */
    private int actionCount=0;
    /**
     * Rewarded video is loaded only on the IRON provider, and only when interstitial-type ads are
     * allowed, a listener exists and REWARD_ACTIVATE is set.
     */
    private void initReward() {

        Log.i("MY_DEBUG_G_PUB","GestionPub:initReward REWARD_ACTIVATE="+param.REWARD_ACTIVATE);
        if(!onlyBanner && rewardListener!=null && param.REWARD_ACTIVATE) {

            AdProvider sdk = getOrCreateRegie(new AdUnitKey("IRON"));
            sdk.loadRewardedVideo(rewardListener);
        }
    }
    /**
     * Each ad type is loaded in its own try block, so an exception for one type does not prevent
     * the others from loading.
     */
    private void runPub() {

        Log.i("MY_DEBUG_G_PUB","GestionPub:gestionpub_runPub.runDone="+runDone);
        if(runDone)
            return;

        runDone=true;
        FlurryAgent.logEvent("gestionpub_runPub");

        int nbLaunch = bddParam.getLaunchCount();
        Log.i("MY_DEBUG_G_PUB","GestionPub:BANNER_ACTIVATE:"+param.BANNER_ACTIVATE+":"+param.getRegieBanner()+" nbLaunch="+nbLaunch+" NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER="+param.NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER);
        // Banners wait until the stored launch count reaches NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER;
        // the other types have their own thresholds.
        if (param.BANNER_ACTIVATE && nbLaunch >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER) {
            try {
                int bannerContainerId= getBannerContainerId();
                AdProvider sdk = getOrCreateRegie(new AdUnitKey(param.getRegieBanner()));
                sdk.loadBanner(activity.findViewById(bannerContainerId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("MY_DEBUG_G_PUB","GestionPub:onlyBanner:"+onlyBanner);
        if (!onlyBanner) {
            try {
                Log.i("MY_DEBUG_G_PUB","GestionPub:OPEN_APP_ACTIVATE="+param.OPEN_APP_ACTIVATE+" param.ADMOB_OPEN_APP="+param.getAdmobOpenAd());
                // Open-app ads need an ad id and reuse the inter launch threshold. They load on a
                // key built from the bare ADMOB name rather than an indexed one.
                if( (param.OPEN_APP_ACTIVATE || param.getOpenAppInsteadOfInter()) && nbLaunch >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER && !param.getAdmobOpenAd().equals("")) {
                    AdProvider sdk = getOrCreateRegie(new AdUnitKey("ADMOB"));
                    sdk.loadOpenApp();
                }
            } catch (Exception e) {
                Log.e("MY_DEBUG_G_PUB","checkNative:"+e.getMessage());
            }
            try {
                Log.i("MY_DEBUG_G_PUB","GestionPub:INTER_ACTIVATE:"+param.INTER_ACTIVATE+":"+param.getRegieInter()+" nbLaunch="+nbLaunch+" NB_LAUNCH_MIN_FOR_DISPLAYING_INTER="+param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER);
                // With NATIVE_INTER_ACTIVATE, natives replace classic interstitials.
                // onInterNotAvailable is then reported so the UI does not wait for an inter that
                // is never requested.
                if( !param.NATIVE_INTER_ACTIVATE && param.INTER_ACTIVATE && nbLaunch >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER) {
                    AdProvider sdk = getOrCreateRegie(new AdUnitKey(param.getRegieInter()));
                    sdk.loadInterstitial();
                } else {
                    adDisplayer.onInterNotAvailable();
                }
            } catch (Exception e) {
                adDisplayer.onInterNotAvailable();
                Log.e("MY_DEBUG_G_PUB","checkLaunchIntersticiel:"+e.getMessage());
            }
            try {
                Log.i("MY_DEBUG_G_PUB","GestionPub:NATIVE_ACTIVATE="+param.NATIVE_ACTIVATE+"="+param.getRegieNative()+" multipleNative="+param.MULTIPLE_NATIVE+" first="+param.POSITION_FIRST_NATIVE+ " next="+param.getPositionNextNative()+" nbLaunch="+nbLaunch+" NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE="+param.NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE);
                // List natives are loaded with fromInter false. Their results go through
                // addNativeAd to onNativeAdLoaded.
                if( param.NATIVE_ACTIVATE && nbLaunch >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE) {

                    AdProvider sdk = getOrCreateRegie(new AdUnitKey(param.getRegieNative()));
                    sdk.loadNative(false);
                }
            } catch (Exception e) {
                Log.e("MY_DEBUG_G_PUB","checkNative:"+e.getMessage());
            }
            try {
                Log.i("MY_DEBUG_G_PUB","GestionPub:NATIVE_INTER_ACTIVATE="+param.NATIVE_INTER_ACTIVATE+"="+ param.getRegieNative()+" multipleNative="+param.MULTIPLE_NATIVE+" first="+param.POSITION_FIRST_NATIVE+ " next="+param.getPositionNextNative()+" nbLaunch="+nbLaunch+" NB_LAUNCH_MIN_FOR_DISPLAYING_INTER="+param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER);
                // Natives for interstitial use are loaded with fromInter true. Their results fill
                // nativeAds for showInterIfReady.
                if( param.NATIVE_INTER_ACTIVATE && nbLaunch >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER) {

                    AdProvider sdk = getOrCreateRegie(new AdUnitKey(param.getRegieNative()));
                    sdk.loadNative(true);
                }
            } catch (Exception e) {
                Log.e("MY_DEBUG_G_PUB","checkNative:"+e.getMessage());
            }
        } else {
            adDisplayer.onInterNotAvailable();
        }

        // Runs on both branches; initReward applies the onlyBanner check itself.
        initReward();
    }
    /**
     * Set when a non-inter native batch arrives non-empty, and blocks the banner fallback in
     * requestNative.
     */
    boolean nativeShown=false;
    /**
     * Ensures the at-launch native interstitial is shown at most once.
     */
    boolean nativeInterLaunched=false;

    /**
     * Consent flag shared by checkConsent, the dialogs and setConsent. Providers read it only when
     * createRegie builds them, so those created earlier keep the value they were given.
     */
    boolean nonPersonalized = false;

    /**
     * Stores the flag before anything that can throw, then updates ConsentInformation, notifies
     * the listener and logs acceptedEvent when the flag is true and refusedEvent otherwise.
     * Exceptions are printed and swallowed.
     */
    private void setConsent(boolean nonPersonalized, String acceptedEvent, String refusedEvent) {
        try {
            this.nonPersonalized = nonPersonalized;
            ConsentInformation consentInformation = ConsentInformation.getInstance(application);
            consentInformation.setConsentStatus(nonPersonalized ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
            consentListener.onConsentResult(nonPersonalized);
            if(nonPersonalized)
                FlurryAgent.logEvent(acceptedEvent);
            else
                FlurryAgent.logEvent(refusedEvent);
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.i("MY_DEBUG_G_PUB","consent = "+nonPersonalized);
    }

    private void addNativeAd(boolean fromInter,ObjRecyclerViewAbstract nativeAd) {

        // Inter natives are queued for rotation; the first one to arrive is also shown immediately
        // when NATIVE_INTER_AT_LAUNCH is set.
        if(fromInter) {

            nativeAds.add(nativeAd);

            if(param.NATIVE_INTER_AT_LAUNCH && !nativeInterLaunched) {
                // Jumps the action counter as if the first inter had already happened, so
                // addAction's recurring schedule continues from this show.
                actionCount=param.INTER_FIRST+param.INTER_RECURRENT;
                nativeInterLaunched=true;
                adDisplayer.onNativeAdShown(nativeAds.get(nativeIndex));
                nativeIndex++;
            }
        } else {
            // List natives are forwarded only while NATIVE_ACTIVATE is on. The update row from
            // init goes through the same check.
            if(param.NATIVE_ACTIVATE) {

                adDisplayer.onNativeAdLoaded(nativeAd);
            }
        }
    }

    /**
     * Rotation cursor into nativeAds; showInterIfReady wraps it back to 0 once it passes the end.
     */
    private int nativeIndex=0;
    /**
     * Called after both failures and successes from onNativeLoaded, so natives keep being
     * collected from each provider in queue order until getNextRegie returns the default key.
     */
    private void requestNativeInter(AdUnitKey regieRequested) {
        try {
            Log.i("MY_DEBUG_G_PUB","GestionPub requestNativeInter getNextRegie");
            AdUnitKey nextRegie=getNextRegie("native_inter",regieRequested,new AdUnitKey(param.getRegieNative()));

            if(!nextRegie.buildKey().equals("")) {
                AdProvider sdk = getOrCreateRegie(nextRegie);
                sdk.loadNative(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows an inter immediately, restricted to providers flagged for at-launch display, and moves
     * actionCount to the recurring phase first.
     */
    public boolean forceShowInterAtLaunch() {
        Log.i("MY_DEBUG_G_PUB","GestionPub:forceShowInterAtLaunch");
        actionCount=param.INTER_FIRST+param.INTER_RECURRENT;
        return showInterIfReady(true);
    }
    /***
     * Demande une bannière à la régie qui suit {@code regieRequested}.
     * @param regieRequested regie
     */
    private void requestBanner(AdUnitKey regieRequested) {
        // When the chain is exhausted, the container is collapsed to height 0 instead of leaving
        // empty space.
        try {
            Log.i("MY_DEBUG_G_PUB","GestionPub requestBanner getNextRegie");
            AdUnitKey nextRegie=getNextRegie("banner",regieRequested,new AdUnitKey(param.getRegieBanner()));

            if(!nextRegie.buildKey().equals("")) {
                Log.i("MY_DEBUG_G_PUB","GestionPub requestBanner="+nextRegie);
                AdProvider sdk = getOrCreateRegie(nextRegie);
                sdk.loadBanner(activity.findViewById(getBannerContainerId()));
            } else
                activity.findViewById(getBannerContainerId()).getLayoutParams().height=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * When the chain is exhausted or anything throws, the UI is told that no interstitial is
     * coming.
     */
    private void requestInter(AdUnitKey regieRequested) {
        try {
            AdUnitKey nextRegie=getNextRegie("inter",regieRequested,new AdUnitKey(param.getRegieInter()));

            Log.i("MY_DEBUG_G_PUB","GestionPub requestInter getNextRegie => nextRegie");
            if(!nextRegie.buildKey().equals("")) {
                AdProvider sdk = getOrCreateRegie(nextRegie);
                sdk.loadInterstitial();
            } else
                adDisplayer.onInterNotAvailable();
        } catch (Exception e) {
            adDisplayer.onInterNotAvailable();
            e.printStackTrace();
        }
    }

    /**
     * When pendingRegies is exhausted and no list native was ever shown, a banner is tried
     * instead, unless banners are already active. requested equals the configured banner provider
     * there, so that chain starts at queue index 0, or index 1 when that provider is first.
     */
    private void requestNative(AdUnitKey regieRequested) {
        try {
            Log.i("MY_DEBUG_G_PUB","GestionPub requestNative getNextRegie");
            AdUnitKey nextRegie=getNextRegieNative(regieRequested,param.getRegieNative());
            if(!nextRegie.buildKey().equals("")) {
                AdProvider sdk = getOrCreateRegie(nextRegie);
                sdk.loadNative(false);
            } else if(!nativeShown && param.BANNER_IF_NO_NATIVE_ACTIVATE && !param.BANNER_ACTIVATE) {
                requestBanner(new AdUnitKey(param.getRegieBanner()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A provider is built once per key. Its callback captures pluginId, so every retry continues
     * from this provider's position. createRegie returns null for an unknown name, making
     * setCallback throw; callers that pass configured names wrap this call in try blocks.
     */
    protected AdProvider getOrCreateRegie(AdUnitKey pluginId) {

        if(!regies.containsKey(pluginId.buildKey())) {

            AdProvider sdk = createRegie(pluginId);
            sdk.setCallback(new AdProvider.AdCallback() {
                @Override
                public void onBannerFailed() {
                    // A banner failure moves to the next provider in the queue.
                    requestBanner(pluginId);
                }

                @Override
                public void onInterstitialClosed() {
                    adDisplayer.onInterClosed();
                    // The timestamp is in seconds and is the reference point for addAction's
                    // INTER_X_SECONDES gating.
                    datePreviousInter=System.currentTimeMillis()/1000L;
                    try {
                        // Hides the soft keyboard that may reappear on the focused view once the
                        // interstitial closes; any error is ignored.
                        if(activity.getCurrentFocus()!=null) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch(Exception e) {}
                }

                @Override
                public void onClickNative() {
                    adDisplayer.onClickNative();
                    // Any ad click resets the launch counter that init uses to put AUTOPROMO
                    // first.
                    bddParam.resetNbLaunchWithoutClick();
                }

                @Override
                public void onNativeError(boolean fromInter, String error) {
                    Log.e("MY_DEBUG_G_PUB","REGIE onNativeError:"+error);
                    // Continues the native-interstitial or list-native fallback chain, depending
                    // on which kind failed.
                    if(fromInter)
                        requestNativeInter(pluginId);
                    else
                        requestNative(pluginId);
                    // Every ADMOB key builds with its index ("ADMOB_0", ...), so this comparison to
                    // the bare name never holds.
                    if(pluginId.buildKey().equals("ADMOB")) {
                        admobFailed=true;
                    }
                }

                @Override
                public void onInterstitialClicked() {
                    bddParam.resetNbLaunchWithoutClick();
                }

                @Override
                public void onInterstitialReady(boolean showsAtLaunch) {
                    // Forwarded as is; showing is left to showInterIfReady.
                    adDisplayer.onInterLoaded(showsAtLaunch);
                }

                @Override
                public void onInterstitialFailed() {
                    // An interstitial failure moves to the next provider in the queue.
                    requestInter(pluginId);
                }

                @Override
                public void onNativeLoaded(boolean fromInter, List natives) {
                    // The raw list is assumed to hold ObjRecyclerViewAbstract entries; any other
                    // element type fails the cast in the loop.
                    loadedNatives.addAll(natives);
                    for (ObjRecyclerViewAbstract nativeAd : (List<ObjRecyclerViewAbstract>) natives) {
                        addNativeAd(fromInter, nativeAd);
                    }
                    if (!pluginId.buildKey().equals("ADMOB") || !admobFailed) {
                        // Inter natives always chain to the next provider. List natives chain only
                        // when several are wanted (MULTIPLE_NATIVE) or natives also serve as
                        // interstitials.
                        if (fromInter)
                            requestNativeInter(pluginId);
                        else {
                            if (natives.size() > 0)
                                nativeShown = true;
                            if (param.MULTIPLE_NATIVE || param.NATIVE_INTER_ACTIVATE)
                                requestNative(pluginId);
                        }
                    }
                    if(pluginId.buildKey().equals("ADMOB")) {
                        admobFailed=true;
                    }

                }

                @Override
                public void onInterstitialShown() {
                    adDisplayer.onInterDisplayed();
                }

                @Override
                public void onLaunchInterAtLaunch() {
                    // A provider showing its own at-launch inter moves actionCount past the
                    // first-inter threshold, the same way forceShowInterAtLaunch does.
                    actionCount=param.INTER_FIRST+param.INTER_RECURRENT;
                }

                @Override
                public void onBannerClicked() {
                    bddParam.resetNbLaunchWithoutClick();
                }
            });

            // Stored under the same buildKey string used for the lookup, so later calls return
            // this same instance.
            regies.put(pluginId.buildKey(),sdk);
        }
        return regies.get(pluginId.buildKey());
    }

    /**
     * First page of the built-in consent dialog. Accept records true at once, and the other button
     * opens page 2, passing forceNpaFromUser on. Window sizing errors are only printed, so the
     * dialog still shows.
     */
    public void displayGenericConsent(boolean forceNpaFromUser) {
        try {

            FlurryAgent.logEvent("openConsentGeneriquePage1");
            Dialog dialog=new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.acces_consent);
            FontManager.applyFont(dialog.findViewById(R.id.screen), theme.getRegularFont());
            try {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch(Exception e) {
                e.printStackTrace();
            }
            TextView tv=dialog.findViewById(R.id.acces_consent_title);
            tv.setTypeface(theme.getBoldFont());
            tv.setText(getConsentText());

            TextView tvAccept =dialog.findViewById(R.id.acces_consent_button_accept);

            tvAccept.setTypeface(theme.getBoldFont());
            ((TextView)dialog.findViewById(R.id.acces_consent_title)).setTypeface(theme.getBoldFont());
            tvAccept.setOnClickListener(v -> onGenericConsentAccept(dialog, v));
            dialog.findViewById(R.id.acces_consent_button_samsung).setOnClickListener(v -> onConsentPage1Next(forceNpaFromUser, dialog, v));
            dialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepting on page 1 always records true, whatever the current flag holds.
     */
    private void onGenericConsentAccept(Dialog dialog, View v) {
        setConsent(true,"consent generique accepted page 1 via_menu="+viaMenu, "consent generique refused page 1 via_menu="+viaMenu);
        dialog.dismiss();
    }

    private void onConsentPage1Next(boolean nonPersonalizedFromUser, Dialog dialog, View v) {
        displayGenericConsentPage2(nonPersonalizedFromUser);
        dialog.dismiss();
    }

    /**
     * Only flips the shared flag and its icon; nothing is recorded until page 2's accept button is
     * pressed.
     */
    private void toggleNpa(ImageView iNpa, View v) {
        nonPersonalized=!nonPersonalized;
        iNpa.setImageResource(nonPersonalized?R.drawable.adsb_checked:R.drawable.adsb_unchecked);
    }

    /**
     * Opens privacyUrl with ACTION_VIEW, leaving the choice of viewer to the system.
     */
    private void openPrivacyPolicy(View v) {
        Intent browserIntent=new Intent( Intent.ACTION_VIEW,Uri.parse(privacyUrl));
        activity.startActivity(browserIntent);
    }
    /**
     * Records whatever state the toggle was left in.
     */
    private void onConsentPage2Accept(Dialog dialog, View v) {
        setConsent(nonPersonalized,"consent generique accepted page 1 via_menu="+viaMenu, "consent generique refused page 1 via_menu="+viaMenu);
            dialog.dismiss();
    }

    /**
     * Second page: a toggle for the flag, a privacy-policy link and an accept button that saves
     * the toggle's state through setConsent.
     */
    public void displayGenericConsentPage2(boolean forceNpaFromUser) {
        try {

            FlurryAgent.logEvent("openConsentGeneriquePage2");
            Dialog dialog=new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.acces_consent2);
            FontManager.applyFont(dialog.findViewById(R.id.screen), theme.getRegularFont());
            try {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch(Exception e) {
                e.printStackTrace();
            }
            TextView tv=dialog.findViewById(R.id.acces_consent_title);
            tv.setTypeface(theme.getBoldFont());
            tv.setText(getConsentText());
            TextView tvAccept=dialog.findViewById(R.id.acces_consent_button_accept2);
            tvAccept.setTypeface(theme.getBoldFont());
            dialog.findViewById(R.id.acces_consent2_google_text_button).setOnClickListener(v -> openPrivacyPolicy(v));
            ((TextView)dialog.findViewById(R.id.acces_consent_title)).setTypeface(theme.getBoldFont());
            tvAccept.setOnClickListener(v -> onConsentPage2Accept(dialog, v));

            // The choice starts checked when the caller forces it or the stored flag is set; the
            // icon, the toggle and the accept button all read nonPersonalized.
            nonPersonalized=(forceNpaFromUser || nonPersonalized);

            ImageView iNpa=dialog.findViewById(R.id.acces_consent2_personnalize);

            iNpa.setImageResource(nonPersonalized?R.drawable.adsb_checked:R.drawable.adsb_unchecked);
            iNpa.setOnClickListener(v -> toggleNpa(iNpa,v));
            dialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appelé au lancement de l'application
     */
    public void onLaunch() {

        if(adsRemoved)
            initReward();
        else {
            runPub();
        }

    }

    /**
     * On the first call the banner container is emptied and collapsed; it must be a LinearLayout
     * or the cast throws. Later calls only keep the flag, which makes addAction and
     * showInterIfReady return at once.
     */
    public void setAdsRemoved() {
        Log.i("DEBUG_MY_INAPP","GestionPub:setAdsRemoved");
        if(!adsRemoved) {
            ((LinearLayout) activity.findViewById(getBannerContainerId())).removeAllViews();
            activity.findViewById(getBannerContainerId()).getLayoutParams().height=0;
        }
        adsRemoved=true;
    }

    /**
     * Passed to PromoManager when the AUTOPROMO provider is created.
     */
    public boolean fromCache=false;

    private String publisherId="";
    /**
     * The request is asynchronous; the flag changes only inside the listener. A failed update is
     * just logged, leaving nonPersonalized as it was.
     */
    public void checkConsent() {
        try {
            FlurryAgent.logEvent("gestionpub_checkConsent");
            ConsentInformation consentInformation = ConsentInformation.getInstance(application);
            String[] publisherIds = {publisherId};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                    Log.i("MY_DEBUG_G_PUB","GestionPub:consentInformation.onConsentInfoUpdated="+consentStatus);
                    // With no stored status, a popup is shown only when the country rule asks for
                    // it, enough launches have occurred and one of the two consent forms is
                    // enabled. Otherwise, if a form is enabled, the country's FORCE_NPA value
                    // becomes the flag.
                    if (consentStatus == ConsentStatus.UNKNOWN) {

                        GrpdPays geo = param.getGrpdPays(activity);
                        Log.i("MY_DEBUG_G_PUB","GestionPub:consentInformation.onConsentInfoUpdated.grpdPays.DISPLAY_POPUP="+geo.DISPLAY_POPUP);
                        Log.i("MY_DEBUG_G_PUB","GestionPub:consentInformation.onConsentInfoUpdated.param.NOTRE_GRPD_V2.ENABLED="+param.NOTRE_GRPD_V2.ENABLED);
                        Log.i("MY_DEBUG_G_PUB","GestionPub:consentInformation.onConsentInfoUpdated.param.GOOGLE_GRPD="+param.GOOGLE_GRPD);
                        if (geo.DISPLAY_POPUP && bddParam.getLaunchCount() >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_GRPD && (param.NOTRE_GRPD_V2.ENABLED || param.GOOGLE_GRPD)) {
                            FlurryAgent.logEvent("atLaunch_open_consent");
                            displayConsent(true,false);
                        } else if(param.NOTRE_GRPD_V2.ENABLED || param.GOOGLE_GRPD) {
                            nonPersonalized = geo.FORCE_NPA;
                        }
                    } else {

                        // A known status is mapped straight onto the flag, and no dialog appears.
                        nonPersonalized = consentStatus == ConsentStatus.PERSONALIZED;
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String reason) {
                    Log.i("MY_DEBUG_G_PUB","GestionPub:consentInformation.onFailedToUpdateConsentInfo="+reason);
                }
            });
        } catch(Exception e) {
            Log.i("MY_DEBUG_G_PUB","GestionPub:consentInformation.Exception="+e);
        }
    }

    /**
     * viaMenu stays true from then on, so later event names carry via_menu=true. The dialog opens
     * with the current flag preselected.
     */
    public void showConsentFromMenu() {
        viaMenu=true;
        displayConsent(nonPersonalized, true);
    }
    boolean viaMenu=false;
    /**
     * The custom form is scheduled on a Timer thread and posted back to the UI thread, after 100
     * ms from the menu or 1000 ms at launch. Without it, the built-in dialog opens immediately.
     */
    private void displayConsent(boolean nonPersonalizedFromUser, boolean fromMenu) {
        Log.i("MY_DEBUG_G_PUB","GestionPub:displayConsent.npa="+nonPersonalizedFromUser);
        if(param.NOTRE_GRPD_V2.ENABLED) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside run stops the Timer's thread after this single execution.
                    timer.cancel();
                    activity.runOnUiThread(() -> runNotre(nonPersonalizedFromUser));
                }
                private void runNotre(boolean forceNpaFromUser) {
                    displayNotreConsent(forceNpaFromUser);
                }
            }, fromMenu ? 100 : 1000);
        } else
            displayGenericConsent(nonPersonalizedFromUser);
    }

    /**
     * Both the direct choice and the customize path end in setConsent, with event names marking
     * page 1 or page 2. onDisplayed fires as soon as the first dialog is shown.
     */
    private void displayNotreConsent(boolean forceNpaFromUser) {
        Log.i("MY_DEBUG_G_PUB", "GestionPub:displayNotreConsent.forceNpa=" + forceNpaFromUser);
        ConsentDialog dialog = createConsentDialog();
        dialog.setListener(new ConsentDialog.ConsentDialogListener() {
            @Override
            public void onCustomize() {
                NotreConsentForm notreConsentForm = createNotreConsentForm(forceNpaFromUser);
                notreConsentForm.setOnConsentListener((accepted) -> onPage2Consent(accepted));
                notreConsentForm.show(param.NOTRE_GRPD_V2);
                dialog.close();
            }

            private void onPage2Consent(boolean accepted) {
                setConsent(accepted, "notre_consent accepted page 2 via_menu=" + viaMenu, "notre_consent refused page 2 via_menu=" + viaMenu);
            }

            @Override
            public void onConsent(boolean nonPersonalized) {
                setConsent(nonPersonalized, "notre_consent accepted page 1 via_menu=" + viaMenu, "notre_consent refused page 1 via_menu=" + viaMenu);
            }
        });
        dialog.show(param.NOTRE_GRPD_V2);
        consentListener.onDisplayed();
    }

    /**
     * Seconds since the epoch of the last interstitial close; 0 means none has closed yet, which
     * disables time-based gating.
     */
    private long datePreviousInter=0;

    /**
     * Native interstitials take priority while any are loaded; that path still returns false.
     * Otherwise providers are tried in HashMap order, which has no defined order, and true is
     * returned for the first whose showInterstitial accepts.
     */
    public boolean showInterIfReady(boolean atLaunch) {
        if(adsRemoved)
            return false;

        try {
            if (param.NATIVE_INTER_ACTIVATE && !nativeAds.isEmpty()) {

                // The cursor wraps, so with three natives the shows go 0, 1, 2, 0, and so on.
                if (nativeIndex >= nativeAds.size())
                    nativeIndex=0;
                adDisplayer.onNativeAdShown(nativeAds.get(nativeIndex));
                nativeIndex++;
            } else if (param.INTER_ACTIVATE) {
                Iterator<Map.Entry<String, AdProvider>> it = regies.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, AdProvider> pair = it.next();

                    // At launch, providers not flagged for launch are skipped without calling
                    // showInterstitial; otherwise a false from showInterstitial moves on to the
                    // next provider.
                    if( (atLaunch && !pair.getValue().isLaunchInterAtLaunch()) || !pair.getValue().showInterstitial())
                        continue;
                    return true;
                }


            }
        } catch(Exception e) {
            Log.e("MY_DEBUG_G_PUB","showInterViaAddAction");
            e.printStackTrace();
        }
        return false;
    }

    public boolean showInter() {
        return showInterIfReady(false);
    }
    public boolean interAtLaunchDone = false;
    /**
     * Uses the IRON provider, creating it with the shared callback if initReward never did, in
     * which case no rewarded video has been loaded.
     */
    public void showRewardedVideo() {
        getOrCreateRegie(new AdUnitKey("IRON")).showRewardedVideo();
    }
    /**
     * Each cached provider that holds a pending ad is asked to show it, in HashMap iteration
     * order.
     */
    public void showReadyRegies() {
        Iterator<Map.Entry<String, AdProvider>> it = regies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AdProvider> pair = it.next();

            if(pair.getValue().hasPendingAd())
                pair.getValue().showPendingAd();
        }
    }
    /**
     * Decides on each user action whether to show an interstitial, with actionCount incremented
     * even when no inter can be shown.
     */
    public void addAction() {
        if(adsRemoved)
            return;
        actionCount++;
        Log.i("MY_DEBUG_G_PUB","addAction: nbActionEnCours="+actionCount+" nbFirstAction="+param.INTER_FIRST+" nbAutreAction="+param.INTER_RECURRENT+" datePreviousInter="+datePreviousInter);
        try {
            if( param.INTER_ACTIVATE || param.NATIVE_INTER_ACTIVATE) {
                // Once an inter has closed and INTER_X_SECONDES is non-zero, only elapsed time
                // counts and the count rules below are ignored. With a limit of 60, an action 75 s
                // after the last close shows one.
                if(datePreviousInter!=0 && param.INTER_X_SECONDES!=0) {
                    long now=System.currentTimeMillis()/1000L;
                    long diff=now-datePreviousInter;
                    Log.i("MY_DEBUG_G_PUB", "addAction: diff=" + diff+" >= "+param.INTER_X_SECONDES);
                    if (diff >= param.INTER_X_SECONDES) {

                        Log.i("MY_DEBUG_G_PUB", "addAction: showInter INTER_X_SECONDES");
                        showInter();
                    }
                } else if(param.INTER_FIRST>0 && param.INTER_RECURRENT>0 && actionCount==param.INTER_FIRST) {
                    Log.i("MY_DEBUG_G_PUB", "addAction: showInter first");
                    showInter();
                } else if(param.INTER_RECURRENT>0 && actionCount>param.INTER_FIRST && ((actionCount-param.INTER_FIRST)%param.INTER_RECURRENT)==0) {
                    Log.i("MY_DEBUG_G_PUB", "addAction: showInter autre");
                    showInter();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps a key to a concrete provider, capturing nonPersonalized and admobDelay at this moment.
     * Any key starting with ADMOB becomes an ADMOB provider whose unit ids come from param at
     * pluginId.index. Unrecognised keys yield null.
     */
    protected AdProvider createRegie(AdUnitKey pluginId) {
        if("IRON".equals(pluginId.buildKey())) {
            return new IronSourceProvider(this, application, activity, param.IRON_APP_KEY, param, nonPersonalized);
        }
        if(pluginId.buildKey().startsWith("ADMOB")) {
            AdRequestFactory sdk = new AdRequestFactory(this, application, activity, param, admobKey, nonPersonalized,
                    param.getAdmobBanner(pluginId.index),param.getAdmobInter(pluginId.index),param.getAdmobNative(pluginId.index), String.valueOf(pluginId.index));
            sdk.delay = admobDelay;
            return sdk;
        }
        if("AUTOPROMO".equals(pluginId.buildKey())) {
            return new PromoManager(application,activity,username,fromCache,param.AUTO_PROMO_ACTIVATE, param.hasAtLaunchGlobal(),this, promoConfig,param, promoListener);
        }
        return null;
    }
    /**
     * Returns the live field, so additions made by later native loads are visible to the caller.
     */
    public List getLoadedNatives() {
        return loadedNatives;
    }
}
