// Stand-in for the Play Install Referrer library (com.android.installreferrer.api.InstallReferrerClient):
// there is no Play Store here, so a connection answers FEATURE_NOT_SUPPORTED through the listener.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class InstallReferrerClient {
	public static final class InstallReferrerResponse {
		public static final int OK = 0;
		public static final int SERVICE_UNAVAILABLE = 1;
		public static final int FEATURE_NOT_SUPPORTED = 2;
	}

	public static Builder newBuilder(Context context) { return new Builder(); }

	public abstract void startConnection(InstallReferrerStateListener listener);

	public static final class Builder {
		public InstallReferrerClient build() {
			return new InstallReferrerClient() {
				@Override
				public void startConnection(InstallReferrerStateListener l) {
					new Handler(Looper.getMainLooper()).post(() -> l.onInstallReferrerSetupFinished(InstallReferrerResponse.FEATURE_NOT_SUPPORTED));
				}
			};
		}
	}
}
