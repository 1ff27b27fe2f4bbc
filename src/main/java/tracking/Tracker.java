package tracking;

import java.net.URLEncoder;

import app.billing.ApiClient;

/**
 * One tracking hit of the partner panel, sent in the background: to the API's track path with
 * the value (toApi), or else the value is an impression link, fetched as is.
 */
public class Tracker {
    ApiClient api;
    boolean toApi;

    public Tracker(ApiClient api, boolean toApi) {
        this.api = api;
        this.toApi = toApi;
    }

    public void track(final String value) {
        new Thread(() -> {
            try {
                // Display hits go to the API's track path, with the value URL-encoded as UTF-8 so
                // it survives as a query parameter.
                if (toApi) api.send(api.url + "track?type=display&value=" + URLEncoder.encode(value, "UTF-8"));
                else api.sendQuietly(value);
            } catch (Exception e) {
                // A failed hit is only printed and never retried.
                e.printStackTrace();
            }
        }).start();
    }
}
