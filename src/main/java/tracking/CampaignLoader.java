package tracking;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import app.billing.ApiClient;

/**
 * Loads the partner campaign of the details screen: the API's usual parameters posted to the
 * campaign url, answered by one Campagne.
 */
public class CampaignLoader extends ApiClient {
    Listener listener;

    public CampaignLoader(Context context, String url, String username) {
        super(context, username, url);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new AsyncTask<Void, Void, Campagne>() {
            // Written in doInBackground and read in onPostExecute, which AsyncTask runs in that
            // order.
            String error;

            @Override
            protected Campagne doInBackground(Void... v) {
                try {
                    String answer = client.fetchWithParams(url, buildParams());
                    checkResponse(answer);
                    return new Gson().fromJson(answer, Campagne.class);
                } catch (Exception e) {
                    // A null message becomes "" so error is still non-null and the failure reaches
                    // onError.
                    error = e.getMessage() == null ? "" : e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Campagne campaign) {
                // Without a listener the result is dropped silently.
                if (listener == null) return;
                if (error != null) listener.onError(error);
                else listener.onLoaded(campaign);
            }
        }.execute();
    }

    public interface Listener {
        void onLoaded(Campagne campaign);

        void onError(String message);
    }
}
