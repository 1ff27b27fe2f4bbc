// Stand-in for Google Mobile Ads SDK com.google.ads.mediation.admob.AdMobAdapter (names the extras bundle of a request).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
