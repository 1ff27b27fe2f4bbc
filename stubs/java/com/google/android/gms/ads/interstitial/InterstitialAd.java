// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.interstitial.InterstitialAd.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback cb) {
		load(new InterstitialAd(), cb);
	}
}
