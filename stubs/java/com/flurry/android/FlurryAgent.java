// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): events are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", "event " + eventId);
    }

    public static class Builder {
        private FlurryAgentListener listener;

        public Builder withListener(FlurryAgentListener listener) { this.listener = listener; return this; }
        public Builder withCaptureUncaughtExceptions(boolean capture) { return this; }
        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) { return this; }
        public Builder withLogEnabled(boolean enabled) { return this; }
        public Builder withPerformanceMetrics(int metrics) { return this; }

        public void build(Context context, String apiKey) {
            // Called at once inside build here, while the real SDK reports the session start
            // later.
            if (listener != null) listener.onSessionStarted();
        }
    }
}
