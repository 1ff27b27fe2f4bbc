// Stand-in for Google's consent library (com.google.ads.consent) ConsentInformation: keeps the status in
// SharedPreferences and answers an info update with the stored status (UNKNOWN until one is set).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private final SharedPreferences prefs;

	private ConsentInformation(Context context) {
		prefs = context.getSharedPreferences("consent_standin", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) { return new ConsentInformation(context); }

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus status) { prefs.edit().putString("status", status.name()).apply(); }

	/**
	 * Ignores publisherIds and never fails; the library queries a server.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
	}
}
