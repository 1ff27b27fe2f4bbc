// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
