/*
 * Adapts the IronSource mediation SDK to the AdProvider contract for banners, interstitials and
 * rewarded videos, while native requests are answered with an immediate failure. Each load method
 * initialises the SDK for its own ad unit with the app key, attaches a listener and, for banners
 * and interstitials, requests an ad. SDK events are passed on to the callback inherited from
 * AdProvider or to a reward listener. Banner and interstitial loads report failure at once when
 * the app key is empty or their enable flag in ParamGestionApp is false. The interstitial path can
 * show one ad automatically at launch, reading and writing flags on the shared GestionPub.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.billing.ServiceException;

/**
 * Implementation concrète IronSource.
 */
public class IronSourceProvider extends AdProvider {
    /**
     * An empty value makes banner and interstitial loads fail at once; the rewarded video path
     * does not check it.
     */
    String appKey;
    /**
     * Replaced on every loadBanner call; the banner listener adds this layout to the container
     * once it has loaded.
     */
    IronSourceBannerLayout bannerLayout;
    /**
     * Starts from IRON_INTER_AT_LAUNCH and is set to false after the first launch attempt, so
     * automatic showing happens at most once per provider.
     */
    boolean launchInterAtLaunch;
    /**
     * Supplies interAtLaunchDone, which is read and set here, and overlayRunning, which is only
     * read.
     */
    GestionPub gestionPub;

    public IronSourceProvider(GestionPub gestionPub, Application application, Activity activity, String appKey,
                              ParamGestionApp param, boolean consent) {
        super(application, activity, param);
        this.launchInterAtLaunch=param.IRON_INTER_AT_LAUNCH;
        this.appKey=appKey;
        this.gestionPub=gestionPub;
        // Only a true flag reaches the SDK; false leaves the SDK's consent setting as it was.
        if (consent) IronSource.setConsent(true);
        Log.i("MY_DEBUG","MyIronSource : appKey="+appKey+" launchInterAtLaunch="+launchInterAtLaunch);
}

    @Override
    public boolean isLaunchInterAtLaunch() {
        return launchInterAtLaunch;
        }

    @Override
    public void loadNative(boolean isForNativeInter) {
        // The failure goes back through the callback with the same slot flag so the caller can
        // move on; nothing is requested from IronSource.
        if (callback!=null)callback.onNativeError(isForNativeInter,"Not implemented");

    }

    @Override
    public void loadRewardedVideo(GestionPub.RewardListener rewardListener) {
        Log.e("MY_DEBUG", "MyIronSource.getReward");
        // Unlike banner and interstitial, this path checks neither appKey nor an enable flag
        // before initialising.
        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdOpened");
                // Each SDK event is moved to the UI thread before it reaches the reward listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardListener.onAdShown();
                    }
                });


            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing only logs; the listener's onRewardClosed comes from availability turning
                // false.
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdRewarded.placement=" + placement);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardListener.onRewarded();
                    }
                });
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdShowFailed.error=" + ironSourceError);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAdClicked.placement=" + placement);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.e("MY_DEBUG", "MyIronSource.getReward.onRewardedVideoAvailabilityChanged.available=" + available);
                // true maps to onRewardLoaded and false to onRewardClosed, so every availability
                // change reaches the listener as one of these two events.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (available) rewardListener.onRewardLoaded();
                        else rewardListener.onRewardClosed();
                    }
                });
            }
        });
    }

    @Override
    public void loadBanner(LinearLayout bannerContainer) {
        Log.i("MY_DEBUG","MyIronSource  launchBanner");
        try {
            // Both configuration checks throw ServiceException, caught below and turned into
            // onBannerFailed like any other exception.
            if (appKey.equals("")) throw new ServiceException("MyIronSource pas d'appKey");
            if (!paramGestionApp.IRON_BANNER_ENABLED) throw new ServiceException("MyIronSource IRON_BANNER_ENABLED not true");

            IronSource.init(activity, appKey, IronSource.AD_UNIT.BANNER);
            // SMART lets the SDK pick the banner size for the device.
            bannerLayout = IronSource.createBanner(activity, ISBannerSize.SMART);
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.i("MY_DEBUG", "launchBanner MyIronSource  onAdLoaded");
                    // Clearing the container first means a reload leaves only the newest banner in
                    // it.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerLayout);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    Log.e("MY_DEBUG", "launchBanner MyIronSource  onError:" + ironSourceError.getErrorMessage());
                    if (callback != null) callback.onBannerFailed();
                }

                @Override
                public void onBannerAdClicked() {
                    Log.i("MY_DEBUG", "launchBanner MyIronSource  onAdClicked");
                    callback.onBannerClicked();
                }

                @Override
                public void onBannerAdScreenPresented() {
                }

                @Override
                public void onBannerAdScreenDismissed() {
                }

                @Override
                public void onBannerAdLeftApplication() {
                }
            });
            // Attaching the listener before this call means the loaded and failed events are
            // delivered to it.
            IronSource.loadBanner(bannerLayout);
        } catch (ServiceException e) {
            Log.e("MY_DEBUG", "launchBanner MyIronSource  Exception:" + e.getMessage());
            if (callback != null) callback.onBannerFailed();
        } catch (Exception e) {
            Log.e("MY_DEBUG", "launchBanner MyIronSource  Exception:" + e.getMessage());
            e.printStackTrace();
            if (callback != null) callback.onBannerFailed();
        }


    }

    @Override
    public void loadInterstitial() {
        Log.i("MY_DEBUG", "MyIronSource  launchInter");
        try {
            if (appKey.equals("")) throw new ServiceException("MyIronSource  pas d'appKey");
            if (!paramGestionApp.IRON_INTER_ENABLED) throw new ServiceException("MyIronSource IRON_INTER_ENABLED not true");
            // Runs again on every reload, including the one triggered from onInterstitialAdClosed,
            // with a fresh listener each time.
            IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.setInterstitialListener(new InterstitialListener() {

                @Override
                public void onInterstitialAdReady() {
                    Log.i("MY_DEBUG", "MyIronSource  launchInter onAdLoaded launchInterAtLaunch=" + launchInterAtLaunch+" gestionPub.interAtLaunchDone="+gestionPub.interAtLaunchDone);
                    // The argument says whether this ready ad may be the launch interstitial.
                    // Example: with launchInterAtLaunch true, interAtLaunchDone false and
                    // overlayRunning false, the ad is shown; after it closes and a new one is
                    // ready, the flag is false, so the callback only receives
                    // onInterstitialReady(false).
                    if (callback != null) callback.onInterstitialReady(launchInterAtLaunch);
                    // The launch interstitial is shown at most once per GestionPub, and only while
                    // gestionPub.overlayRunning is false.
                    if(launchInterAtLaunch && !gestionPub.interAtLaunchDone && !gestionPub.overlayRunning){
                        Log.i("MY_DEBUG", "MyIronSource : launchInterAtLaunch showInter");
                        // onLaunchInterAtLaunch fires only when showInterstitial found an ad ready
                        // and started it.
                        if(showInterstitial()){
                            if (callback!=null)callback.onLaunchInterAtLaunch();
                        }
                        // Both flags are cleared even when the show failed, so a failed launch
                        // attempt is not retried on later ready events.
                        launchInterAtLaunch=false;
                        gestionPub.interAtLaunchDone=true;
                    }
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    Log.e("MY_DEBUG", "MyIronSource  launchInter onError="+ironSourceError.getErrorMessage());
                    if (callback != null) callback.onInterstitialFailed();
                }

                @Override
                public void onInterstitialAdOpened() {
                }

                @Override
                public void onInterstitialAdClosed() {
                    if (callback != null) callback.onInterstitialClosed();
                    // Reloading as soon as the ad closes keeps another interstitial waiting for
                    // the next show.
                    loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    if (callback != null) callback.onInterstitialShown();
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                }

                @Override
                public void onInterstitialAdClicked() {
                    callback.onInterstitialClicked();
                }
            });

            IronSource.loadInterstitial();
        } catch (ServiceException e) {
            // Configuration failures are reported without logging, while other exceptions are
            // logged first.
            if (callback != null) callback.onInterstitialFailed();
        } catch (Exception e) {
            Log.e("MY_DEBUG", "MyIronSource  launchBanner Exception:" + e.getMessage());
            if (callback != null) callback.onInterstitialFailed();
        }
    }

    @Override
    public boolean showInterstitial() {
        // Returns true only when the SDK had an ad ready and the show was started, otherwise false
        // with nothing shown.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            Log.i("MY_DEBUG", "MyIronSource.showInter.true");
            return true;
        }
        Log.i("MY_DEBUG", "MyIronSource.showInter.false");
        return false;
    }

    @Override
    public void showRewardedVideo() {
        // With no video available the call does nothing and reports nothing.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    @Override
    public boolean isSupported() {
        // IronSource counts as supported, even though its native loading always fails.
        return true;
    }
}
