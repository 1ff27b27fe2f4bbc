// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.AdLoader (native ads): answers through its listeners.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
	NativeAd.OnNativeAdLoadedListener nativeListener;
	AdListener adListener;
	boolean loading;

	public boolean isLoading() { return loading; }

	public void loadAd(AdRequest request) {
		loading = true;
		MobileAds.post(() -> {
			loading = false;
			if (!MobileAds.fill) { adListener.onAdFailedToLoad(MobileAds.noFill()); return; }
			nativeListener.onNativeAdLoaded(new NativeAd("Test native ad", "Stand-in native ad", "Open") {
				@Override
				public void performClick() { adListener.onAdClicked(); }
			});
		});
	}

	public static class Builder {
		AdLoader loader = new AdLoader();

		/**
		 * Context and ad unit id are ignored; the SDK loads for that unit.
		 */
		public Builder(Context context, String adUnitId) {}

		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) { loader.nativeListener = l; return this; }

		public Builder withAdListener(AdListener l) { loader.adListener = l; return this; }

		public Builder withNativeAdOptions(NativeAdOptions o) { return this; }

		public AdLoader build() { return loader; }
	}
}
