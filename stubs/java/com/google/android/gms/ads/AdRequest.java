// Stand-in for Google Mobile Ads SDK com.google.android.gms.ads.AdRequest: called members only.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public final Bundle extras;

	AdRequest(Bundle extras) { this.extras = extras; }

	public static class Builder {
		Bundle extras = new Bundle();

		/**
		 * Ignores adapter; the SDK keeps extras per adapter class.
		 */
		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle b) { extras.putAll(b); return this; }

		public AdRequest build() { return new AdRequest(extras); }
	}
}
