// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.nativead.NativeAd.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
	private final String headline, body, callToAction;

	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd ad);
	}

	protected NativeAd(String headline, String body, String callToAction) {
		this.headline = headline;
		this.body = body;
		this.callToAction = callToAction;
	}

	public String getHeadline() { return headline; }

	public String getBody() { return body; }

	public String getCallToAction() { return callToAction; }

	/** Stand-in for a tap on the ad's call to action (the SDK reports it through AdListener.onAdClicked). */
	public abstract void performClick();

	/**
	 * Empty; the SDK frees the ad's resources.
	 */
	public void destroy() {}
}
