// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.nativead.NativeAdView: the call-to-action view reports clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
	private View callToActionView;

	public NativeAdView(Context context) { super(context); }

	public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

	/**
	 * Ignored; the SDK registers it for clicks.
	 */
	public void setHeadlineView(View v) {}

	public void setBodyView(View v) {}

	public void setIconView(View v) {}

	public void setMediaView(MediaView v) {}

	public void setCallToActionView(View v) { callToActionView = v; }

	public void setNativeAd(NativeAd ad) {
		if (callToActionView != null) callToActionView.setOnClickListener(v -> ad.performClick());
	}

	public void destroy() {}
}
