package ads;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.List;

/**
 * One ad network. Every load answers through the callback: a format the network does not serve
 * reports a failure, so GestionPub asks the next network.
 */
public abstract class AdProvider {

    public interface AdCallback {
        void onBannerFailed();
        void onBannerClicked();
        void onInterstitialReady(boolean showsAtLaunch);
        void onInterstitialFailed();
        void onInterstitialShown();
        void onInterstitialClosed();
        void onInterstitialClicked();
        void onLaunchInterAtLaunch();
        void onNativeLoaded(boolean fromInter, List natives);
        void onNativeError(boolean fromInter, String error);
        void onClickNative();
    }

    protected Application application;
    protected Activity activity;
    protected ParamGestionApp paramGestionApp;
    protected AdCallback callback;

    /**
     * The callback is not set here. setCallback must run before any load, because the default
     * loads below call it directly.
     */
    public AdProvider(Application application, Activity activity, ParamGestionApp paramGestionApp) {
        this.application = application;
        this.activity = activity;
        this.paramGestionApp = paramGestionApp;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the failure at once, so the caller moves on to the next network without waiting.
     */
    public void loadBanner(LinearLayout bannerContainer) {
        callback.onBannerFailed();
    }

    public void loadInterstitial() {
        callback.onInterstitialFailed();
    }

    public void loadNative(boolean isForNativeInter) {
        callback.onNativeError(isForNativeInter, "not supported");
    }

    /**
     * The open-app and rewarded defaults do nothing and report nothing to the callback.
     */
    public void loadOpenApp() {
    }

    public void loadRewardedVideo(GestionPub.RewardListener rewardListener) {
    }

    public void showRewardedVideo() {
    }

    public abstract boolean showInterstitial();

    public boolean isLaunchInterAtLaunch() {
        return false;
    }

    /**
     * With no pending ad by default, showPendingAd's empty default matches it.
     */
    public boolean hasPendingAd() {
        return false;
    }

    public void showPendingAd() {
    }

    public abstract boolean isSupported();
}
