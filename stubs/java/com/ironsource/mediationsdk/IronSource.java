// Stand-in for the IronSource mediation SDK (com.ironsource.mediationsdk.IronSource): called members only.
// Answers through the SDK's listeners on the main thread. A rewarded video is always available;
// banner and interstitial loads fail with "no fill" unless a test sets fill.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
	public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

	/** Stand-in switch: when true, banner and interstitial loads fill. */
	public static boolean fill = false;
	private static RewardedVideoListener rewardedListener;
	private static InterstitialListener interstitialListener;
	private static boolean interstitialReady;

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	static IronSourceError noFill() { return new IronSourceError(509, "No ads to show"); }

	/**
	 * Ignores the key and units; the SDK initialises only the listed units.
	 */
	public static void init(Activity activity, String appKey, AD_UNIT... units) {}

	public static void setConsent(boolean consent) {}

	public static void setRewardedVideoListener(RewardedVideoListener l) {
		rewardedListener = l;
		post(() -> l.onRewardedVideoAvailabilityChanged(true));
	}

	public static void setInterstitialListener(InterstitialListener l) { interstitialListener = l; }

	public static boolean isRewardedVideoAvailable() { return true; }

	public static void showRewardedVideo() {
		RewardedVideoListener l = rewardedListener;
		if (l == null) return;
		post(() -> {
			l.onRewardedVideoAdOpened();
			l.onRewardedVideoAdStarted();
			l.onRewardedVideoAdEnded();
			l.onRewardedVideoAdRewarded(new Placement(0, "DefaultRewardedVideo", "points", 1));
			l.onRewardedVideoAdClosed();
			l.onRewardedVideoAvailabilityChanged(true);
		});
	}

	public static void loadInterstitial() {
		InterstitialListener l = interstitialListener;
		post(() -> {
			interstitialReady = fill;
			if (fill) l.onInterstitialAdReady();
			else l.onInterstitialAdLoadFailed(noFill());
		});
	}

	public static boolean isInterstitialReady() { return interstitialReady; }

	/**
	 * Reports success even when nothing loaded; the SDK then calls onInterstitialAdShowFailed.
	 */
	public static void showInterstitial() {
		InterstitialListener l = interstitialListener;
		interstitialReady = false;
		post(() -> {
			l.onInterstitialAdOpened();
			l.onInterstitialAdShowSucceeded();
			l.onInterstitialAdClosed();
		});
	}

	public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
		return new IronSourceBannerLayout(activity);
	}

	public static void loadBanner(IronSourceBannerLayout banner) {
		post(() -> {
			if (fill) banner.getBannerListener().onBannerAdLoaded();
			else banner.getBannerListener().onBannerAdLoadFailed(noFill());
		});
	}

	public static void onPause(Activity activity) {}

	public static void onResume(Activity activity) {}
}
