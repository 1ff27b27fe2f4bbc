package remote;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import app.billing.ApiClient;

/** Sends the consent events ("1" accepted, "0" refused, "-1" form shown) to the API's "track". */
public class AdTracker extends ApiClient {

    public AdTracker(Context context, String username, String url) {
        super(context, username, url);
    }

    public void track(final String value) {
        // Params are built on the calling thread. The send is fire-and-forget and a failure is
        // only logged.
        final HashMap params = buildParams();
        params.put("type", "consent");
        params.put("value", value);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // "track" is appended directly to url, so url is the API base path.
                    client.fetchWithParams(url + "track", params);
                } catch (Exception e) {
                    Log.e("MY_DEBUG", "AdTracker: " + e.getMessage());
                }
            }
        }).start();
    }
}
