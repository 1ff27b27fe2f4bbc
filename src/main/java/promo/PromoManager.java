package promo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

import ads.AdProvider;
import ads.GestionPub;
import app.billing.ApiClient;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * The AUTOPROMO provider: the maker's house campaigns from the app-management API, shown as list
 * natives and as interstitials. A house native row carries this provider in adNative, so its holder
 * reports a click through {@link #onClick(Campagne)}.
 */
public class PromoManager extends AdProvider {
    public interface PromoListener {
        void onCampaignSelected(Campagne campagne);
    }

    public interface PromoConfig {
        PromoView createPromoView(Campagne campagne);
    }

    interface CampagnesListener {
        void onLoaded(List<Campagne> campagnes);
    }

    static class Answer {
        List<Campagne> campagnes = new ArrayList<>();
    }

    static class AutopromoClient extends ApiClient {
        AutopromoClient(Context context, String username) {
            super(context, username, context.getString(R.string.link_api_gestion_app) + "autopromo");
        }

        List<Campagne> load() throws Exception {
            String answer = client.fetchWithParams(url, buildParams());
            checkResponse(answer);
            return new Gson().fromJson(answer, Answer.class).campagnes;
        }
    }

    String username;
    boolean fromCache, active, atLaunch;
    GestionPub gestionPub;
    PromoConfig config;
    PromoListener listener;
    Campagne interCampagne;
    /** Campaigns already handed out as natives (per slot kind): each one is shown once. */
    List<String> served = new ArrayList<>();

    public PromoManager(Application application, Activity activity, String username, boolean fromCache, boolean active, boolean atLaunch,
                        GestionPub gestionPub, PromoConfig config, ParamGestionApp param, PromoListener listener) {
        super(application, activity, param);
        this.username = username;
        this.fromCache = fromCache;
        this.active = active;
        this.atLaunch = atLaunch;
        this.gestionPub = gestionPub;
        this.config = config;
        this.listener = listener;
    }

    /** Answers an empty list when the provider is off, the API was unreachable at launch, or on error. */
    private void loadCampagnes(CampagnesListener done) {
        // Campaigns are only fetched when the provider is on and the launch param load succeeded.
        // Otherwise the empty answer comes back synchronously, before this method returns.
        if (!active || fromCache) {
            done.onLoaded(new ArrayList<>());
            return;
        }
        new AsyncTask<Void, Void, List<Campagne>>() {
            @Override
            protected List<Campagne> doInBackground(Void... v) {
                try {
                    List<Campagne> campagnes = new AutopromoClient(activity, username).load();
                    // A missing list is turned into an empty one, so listeners never need a null
                    // check.
                    return campagnes == null ? new ArrayList<>() : campagnes;
                } catch (Exception e) {
                    // Any load or parse failure becomes an empty list, which callers treat as "no
                    // campaign".
                    Log.e("MY_DEBUG_G_PUB", "PromoManager load: " + e.getMessage());
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(List<Campagne> campagnes) {
                // onPostExecute runs on the main thread, so every listener and callback here fires
                // on the UI thread.
                done.onLoaded(campagnes);
            }
        }.execute();
    }

    @Override
    public void loadNative(boolean isForNativeInter) {
        loadCampagnes(campagnes -> {
            List<Campagne> natives = new ArrayList<>();
            for (Campagne c : campagnes)
                if (!served.contains(isForNativeInter + c.id)) {
                    served.add(isForNativeInter + c.id);
                    // Lets the row holder route its click back to onClick here.
                    c.adNative = this;
                    natives.add(c);
                }
            // Once every campaign has been served for this slot kind, each further load fails, so
            // the caller moves on to another provider.
            if (natives.isEmpty())
                callback.onNativeError(isForNativeInter, "no campaign");
            else
                callback.onNativeLoaded(isForNativeInter, natives);
        });
    }

    @Override
    public void loadInterstitial() {
        loadCampagnes(campagnes -> {
            if (campagnes.isEmpty()) {
                callback.onInterstitialFailed();
                return;
            }
            // Only the first campaign is used. It is not recorded in served, so the same
            // interstitial can come back on every load.
            interCampagne = campagnes.get(0);
            callback.onInterstitialReady(atLaunch);
        });
    }

    @Override
    public boolean showInterstitial() {
        if (interCampagne == null)
            return false;
        // Held in a local so a click opens the campaign actually on screen, even if a later load
        // replaces interCampagne.
        Campagne campagne = interCampagne;
        PromoView view = config.createPromoView(campagne);
        view.show(new PromoView.Listener() {
            @Override
            public void onClick() {
                callback.onInterstitialClicked();
                open(campagne);
            }

            @Override
            public void onClose() {
                callback.onInterstitialClosed();
            }
        });
        // Reported as soon as the dialog opens, before any click or close.
        callback.onInterstitialShown();
        return true;
    }

    /** A click on a house native row. */
    public void onClick(Campagne campagne) {
        callback.onClickNative();
        open(campagne);
    }

    private void open(Campagne campagne) {
        // The listener hears of the selection first. A campaign with an empty link only notifies
        // and opens nothing.
        if (listener != null) listener.onCampaignSelected(campagne);
        if (!campagne.link.isEmpty())
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.link)));
    }

    @Override
    public boolean isLaunchInterAtLaunch() {
        return atLaunch;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
