// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.AdView (banner): answers through its AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdListener listener;

	public AdView(Context context) { super(context); }

	/**
	 * Ignored here; the SDK needs it set before loading.
	 */
	public void setAdUnitId(String id) {}

	public void setAdSize(AdSize size) {}

	public void setAdListener(AdListener l) { listener = l; }

	public void loadAd(AdRequest request) {
		MobileAds.post(() -> {
			if (!MobileAds.fill) { listener.onAdFailedToLoad(MobileAds.noFill()); return; }
			TextView t = new TextView(getContext());
			t.setText("Test ad");
			t.setOnClickListener(v -> listener.onAdClicked());
			removeAllViews();
			addView(t);
			listener.onAdLoaded();
		});
	}
}
