/*
 * Starts the Flurry analytics agent for an activity when a non-empty key is passed, and an empty
 * key leaves analytics off. Any failure, including a null key, is printed and swallowed, so
 * callers never receive an exception from startAnalytics.
 */
package app.billing;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryPerformance;

/*
 * AnalyticsBootstrap — Initializes the Flurry analytics SDK when a key is given.
 */
public abstract class AnalyticsBootstrap {

        public static void startAnalytics(Activity activity, String apiKey) {
                try {
                        if (!apiKey.isEmpty()) {
                                try {
                                        // The builder turns on uncaught-exception capture,
                                        // background sessions in metrics, SDK logging and all
                                        // performance metrics. The session listener does nothing.
                                        new FlurryAgent.Builder()
                                                .withListener(new FlurryAgentListener() {
                                                        @Override
                                                        public void onSessionStarted() {
                                                        }
                                                })
                                                .withCaptureUncaughtExceptions(true)
                                                .withIncludeBackgroundSessionsInMetrics(true)
                                                .withLogEnabled(true)
                                                .withPerformanceMetrics(FlurryPerformance.ALL)
                                                .build(activity, apiKey);
                                } catch (Exception ex) {
                                        ex.printStackTrace();
                                }
                        }
                } catch (Exception ex) {
                        // The outer catch handles a null apiKey, whose isEmpty call throws before
                        // the builder runs.
                        ex.printStackTrace();
                }
        }

}
