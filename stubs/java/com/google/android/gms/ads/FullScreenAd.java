// Stand-in helper (no SDK counterpart): common loading/showing of the stand-in full-screen ads
// (InterstitialAd, AppOpenAd): a load fills only when MobileAds.fill is on; show reports shown then dismissed.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
	private FullScreenContentCallback callback;

	protected static <T> void load(T ad, AdLoadCallback<T> cb) {
		MobileAds.post(() -> {
			if (MobileAds.fill) cb.onAdLoaded(ad);
			else cb.onAdFailedToLoad(MobileAds.noFill());
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }

	/**
	 * Draws nothing; the SDK shows a full-screen ad.
	 */
	public void show(Activity activity) {
		MobileAds.post(() -> {
			if (callback == null) return;
			callback.onAdShowedFullScreenContent();
			callback.onAdDismissedFullScreenContent();
		});
	}
}
