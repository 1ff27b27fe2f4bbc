// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.appopen.AppOpenAd.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {
	/**
	 * Ad unit and request are ignored, unlike the SDK.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback cb) {
		load(new AppOpenAd(), cb);
	}

	public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
	}
}
