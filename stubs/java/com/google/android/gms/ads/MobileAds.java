// Stand-in for Google Mobile Ads SDK (play-services-ads) com.google.android.gms.ads.MobileAds: called members only.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
	/** Stand-in switch: when true, ad loads fill; by default every load fails with "no fill". */
	public static boolean fill = false;

	public static void initialize(Context context) {}

	/**
	 * Ignored; the SDK mutes its ads' audio.
	 */
	public static void setAppMuted(boolean muted) {}

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	static LoadAdError noFill() { return new LoadAdError(3, "No fill."); }
}
