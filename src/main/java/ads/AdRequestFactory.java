package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.List;

/**
 * The AdMob provider: one instance per ADMOB index, with that index's banner, interstitial and
 * native unit ids.
 */
public class AdRequestFactory extends AdProvider {
    /**
     * Number of natives asked for a regular slot when MULTIPLE_NATIVE is on. A native-interstitial
     * slot always asks for one.
     */
    static final int NB_NATIVE_MULTIPLE = 3;
    /** Seconds between the show request and the interstitial display. */
    public int delay = 0;
    GestionPub gestionPub;
    String admobKey, bannerId, interId, nativeId, adTag;
    boolean consent;
    InterstitialAd interstitial;
    AppOpenAd openAd;

    public AdRequestFactory(GestionPub gestionPub, Application application, Activity activity, ParamGestionApp param, String admobKey, boolean consent,
                            String bannerId, String interId, String nativeId, String adTag) {
        super(application, activity, param);
        this.gestionPub = gestionPub;
        this.admobKey = admobKey;
        this.consent = consent;
        this.bannerId = bannerId;
        this.interId = interId;
        this.nativeId = nativeId;
        this.adTag = adTag;
    }

    /** Without consent the request asks for non-personalised ads ("npa"). */
    public static AdRequest buildRequest(boolean applyConsent, boolean consent, Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // With applyConsent false the request stays personalised, whatever consent says.
        if (applyConsent && !consent) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Only an interstitial loads its successor on dismissal. An open-app ad is not reloaded here.
     */
    private FullScreenContentCallback fullScreenCallback(boolean isInter) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onInterstitialShown();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onInterstitialClosed();
                if (isInter) loadInterstitial();
            }

            @Override
            public void onAdClicked() {
                callback.onInterstitialClicked();
            }
        };
    }

    @Override
    public void loadBanner(LinearLayout bannerContainer) {
        // An empty unit id means this index has no banner. Failing at once lets the next network
        // be tried.
        if (bannerId.equals("")) {
            callback.onBannerFailed();
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(bannerId);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Removing first also detaches this AdView, so a second onAdLoaded can re-add it
                // without the child-already-has-a-parent error.
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.onBannerFailed();
            }

            @Override
            public void onAdClicked() {
                callback.onBannerClicked();
            }
        });
        adView.loadAd(buildRequest(true, consent, activity));
    }

    @Override
    public void loadInterstitial() {
        // Cleared before loading, so showInterstitial returns false while a load is in flight and
        // an old ad cannot be shown again.
        interstitial = null;
        if (interId.equals("")) {
            callback.onInterstitialFailed();
            return;
        }
        InterstitialAd.load(activity, interId, buildRequest(true, consent, activity), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitial = ad;
                ad.setFullScreenContentCallback(fullScreenCallback(true));
                callback.onInterstitialReady(isLaunchInterAtLaunch());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.onInterstitialFailed();
            }
        });
    }

    @Override
    public boolean showInterstitial() {
        if (interstitial == null)
            return false;
        // The field is cleared before the delayed show, so a second call within the delay returns
        // false instead of showing the same ad twice.
        InterstitialAd ad = interstitial;
        interstitial = null;
        // Delay is in seconds: delay 2 posts after 2000 ms. True means scheduled, not yet shown.
        activity.getWindow().getDecorView().postDelayed(() -> ad.show(activity), delay * 1000L);
        return true;
    }

    @Override
    public boolean isLaunchInterAtLaunch() {
        return paramGestionApp.ADMOB_INTER_AT_LAUNCH;
    }

    @Override
    public void loadNative(boolean isForNativeInter) {
        // Example: with MULTIPLE_NATIVE on, a regular slot asks for 3 natives and a native-inter
        // slot asks for 1.
        int nb = !isForNativeInter && paramGestionApp.MULTIPLE_NATIVE ? NB_NATIVE_MULTIPLE : 1;
        new NativeAdLoader().loadNativeAd(isForNativeInter, nativeId, NativeAdOptions.ADCHOICES_TOP_RIGHT, activity, "", admobKey, nb,
                new NativeAdLoader.NativeAdListener() {
                    @Override
                    public void onNativeAdsLoaded(boolean fromInter, List list) {
                        callback.onNativeLoaded(fromInter, list);
                    }

                    @Override
                    public void onAdFailed(boolean fromInter, String error) {
                        callback.onNativeError(fromInter, error);
                    }

                    @Override
                    public void onClickNative() {
                        callback.onClickNative();
                    }
                }, consent, adTag);
    }

    @Override
    public void loadOpenApp() {
        // A failed open-app load is not reported to the callback.
        AppOpenAd.load(activity, paramGestionApp.getAdmobOpenAd(), buildRequest(true, consent, activity), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                openAd = ad;
                ad.setFullScreenContentCallback(fullScreenCallback(false));
            }
        });
    }

    @Override
    public boolean hasPendingAd() {
        return openAd != null;
    }

    @Override
    public void showPendingAd() {
        // Call only when hasPendingAd is true, since openAd is dereferenced unchecked. Clearing it
        // after the show keeps one ad from showing twice.
        openAd.show(activity);
        openAd = null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
