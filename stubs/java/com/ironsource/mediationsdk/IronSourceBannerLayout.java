// Stand-in for the IronSource mediation SDK com.ironsource.mediationsdk.IronSourceBannerLayout.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
	private BannerListener listener;

	public IronSourceBannerLayout(Activity activity) {
		super(activity);
		TextView t = new TextView(activity);
		t.setText("Test banner");
		t.setOnClickListener(v -> listener.onBannerAdClicked());
		addView(t);
	}

	public void setBannerListener(BannerListener l) { listener = l; }

	public BannerListener getBannerListener() { return listener; }
}
