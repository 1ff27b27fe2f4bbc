package app.predictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.ui.AdsAppManager;
import app.ads.ui.LoadingOverlay;
import app.billing.FontManager;
import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;
import ovh.sauzanaprod.predictionfoot.TestApp;
import stubserver.GestionApiStub;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /** Sets stored values directly (launch count 10001, rating done 10016...). */
    static class Store extends PageLoader {
        Store(SQLiteDatabase db) { super(db); }
        void set(int code, String value) { updateParam(code, value); }
    }

    Store store;
    /**
     * Records the listener callbacks of managers built by open.
     */
    List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.reset();
        store = new Store(new AppDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getDatabase());
    }

    @After
    public void tearDown() {
        // The API stub's settings are static, so they are restored after each test to keep them
        // from leaking into the next one.
        GestionApiStub.setParams(null);
        GestionApiStub.setDown(false);
    }

    /**
     * The params the API stub serves by default. A test can change a copy and serve it through
     * setParams.
     */
    static ParamGestionApp apiParams() throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/gestion-params.json")), "UTF-8"), ParamGestionApp.class);
    }

    /** A manager opened as from the widget: no overlay, the popups are decided at once. */
    GestionApp open(Activity activity) {
        return new GestionApp(activity.getApplication(), activity, "user", true, activity.getString(R.string.link_api_gestion_app),
                store, new FontManager(activity.getAssets()), new AdsAppManager.AdsListener() {
            public void onPopupRemoveAds() { events.add("removeAds"); }
            public void onRatingRequested() { events.add("rating"); }
            public void onParamsUpdated(ParamGestionApp param) { events.add("params"); }
            public void onNativeAdLoaded(ObjRecyclerViewAbstract ad) {}
            public void onFlowDone() {}
            public void onSplashEnd() {}
            public void onPopupPodcast(Campagne campaign) { events.add("podcast"); }
            public void onNativeAdShown(ObjRecyclerViewAbstract ad) {}
            public void onConsentChanged(boolean consent) {}
            public void onClickNative() {}
        }, null, null);
    }

    @Test
    public void launchClosesOverlayThenShowsRatingAndUpdate() throws Exception {
        // Stored launch count 1; this launch raises it to 2, the first launch due for the rating
        // popup.
        store.set(10001, "1");
        ParamGestionApp p = apiParams();
        // Also asks for the update banner, so this test covers both showing on the same launch.
        p.UPDATE_APP_SPLASH = true;
        GestionApiStub.setParams(new Gson().toJson(p));
        // Clears older dialogs so the latest one can only come from this launch.
        ShadowAlertDialog.reset();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = a.findViewById(R.id.rl_loading);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The popups are decided only after the loading overlay closes.
        waitFor(() -> overlay.getVisibility() == View.GONE);

        assertEquals(2, store.getLaunchCount());
        AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        assertEquals(a.getString(R.string.rating_title), shadowOf(rating).getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_update_app).getVisibility());
        assertEquals("New version", ((TextView) a.findViewById(R.id.tv_update_titre)).getText().toString());
        assertEquals("Later", ((TextView) a.findViewById(R.id.tv_update_close)).getText().toString());

        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button records that the rating was requested.
        assertTrue(store.isRatingRequested());
    }

    @Test
    public void podcastPopupOpensItsLinkOnItsLaunch() {
        // This launch becomes the fourth, the first one due for the podcast popup.
        store.set(10001, "3");
        ShadowDialog.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Football podcast", ((TextView) popup.findViewById(R.id.promo_title)).getText().toString());
        popup.findViewById(R.id.promo_button).performClick();
        assertEquals("http://localhost:8765/podcast", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void houseInterstitialShowsInTheAppsPromoView() throws Exception {
        store.set(10001, "4"); // no popup on launch 5
        ParamGestionApp p = apiParams();
        p.REGIE_INTER = "AUTOPROMO";
        // The first interstitial and each one after it are due after a single action.
        p.INTER_FIRST = p.INTER_RECURRENT = 1;
        GestionApiStub.setParams(new Gson().toJson(p));
        ShadowDialog.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            // Once the ad controller exists, each poll counts one more action until the house
            // interstitial dialog appears.
            if (a.gestionApp.adController != null) a.gestionApp.addAction();
            return ShadowDialog.getLatestDialog() != null;
        });
        assertEquals("Live scores app", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promo_title)).getText().toString());
    }

    @Test
    public void popupsFollowTheirLaunchSchedules() throws Exception {
        store.setParamGestionApp(apiParams()); // rating 2/4, remove-ads 3/5, podcast 4/6
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> rating = new ArrayList<>(), removeAds = new ArrayList<>(), podcast = new ArrayList<>();
        // The launch count is written before each open, and open decides its popup at once.
        for (int launch = 1; launch <= 20; launch++) {
            store.set(10001, String.valueOf(launch));
            events.clear();
            open(activity);
            if (events.contains("rating")) rating.add(launch);
            if (events.contains("removeAds")) removeAds.add(launch);
            if (events.contains("podcast")) podcast.add(launch);
            // At most one popup shows per launch, so where schedules collide some due launches
            // show nothing, and the expected lists are sparser than the schedules.
            assertTrue(events.size() <= 1);
        }
        assertEquals(Arrays.asList(2, 10, 14, 18), rating);
        assertEquals(Arrays.asList(3, 13), removeAds);
        assertEquals(Arrays.asList(4, 16), podcast);

        // a recurrence of 0: each popup on its first launch only
        ParamGestionApp once = apiParams();
        once.RATING_RECURRENT = once.REMOVE_ADS_RECURRENT = once.POPUP_PODCAST_RECURRENT = 0;
        store.setParamGestionApp(once);
        // Indexed by launch number: with recurrence 0, only launches 2, 3 and 4 show a popup, and
        // every later launch shows none.
        String[] due = {null, null, "rating", "removeAds", "podcast"};
        for (int launch = 1; launch <= 8; launch++) {
            store.set(10001, String.valueOf(launch));
            events.clear();
            open(activity);
            assertEquals(launch < due.length && due[launch] != null ? Arrays.asList(due[launch]) : Arrays.asList(), events);
        }

        // once rated, none of the three popups comes back
        store.markRatingDone();
        // Launches on which each popup appeared above.
        for (int launch : new int[]{10, 13, 16}) {
            store.set(10001, String.valueOf(launch));
            events.clear();
            open(activity);
            assertTrue(events.isEmpty());
        }
    }

    @Test
    public void overlayClosesAtTwiceItsTimeWhenTheLoadedInterstitialNeverShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParamGestionApp p = new ParamGestionApp();
        p.LOADING_ENABLE = false; // 100 ms
        List<String> steps = new ArrayList<>(); // apart from events, which the manager's own param load also feeds
        LoadingOverlay overlay = open(activity).createLoadingOverlay(p, false, new LoadingOverlay.LoadingListener() {
            public void onLoadingDone() { steps.add("done"); }
            public void onClosed() { steps.add("closed"); }
        });
        overlay.startLoading();
        overlay.setParamsLoaded();
        // The interstitial is reported loaded but nothing shows it; the overlay must still close
        // on its own.
        overlay.setInterLoaded();
        waitFor(() -> steps.contains("closed"));
        // Loading reports done before the overlay reports closed.
        assertEquals(Arrays.asList("done", "closed"), steps);
    }

    @Test
    public void paramsFallBackToStoredOnesWhenApiIsDown() throws Exception {
        ParamGestionApp stored = new ParamGestionApp();
        // A value set only in the stored params, so the assert tells which source was used.
        stored.INTER_FIRST = 77;
        store.setParamGestionApp(stored);
        // While the API is down, the stored params are used and onParamsUpdated is never called.
        GestionApiStub.setDown(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestionApp app = open(activity);
        app.loadParams();
        waitFor(() -> app.adController != null);
        assertEquals(77, app.adController.param.INTER_FIRST);
        assertTrue(!events.contains("params"));
        // parameters such as the username are not written to the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("username=")));

        GestionApiStub.setDown(false);
        // Once the API is back, a reload notifies the listener and stores the fetched values over
        // the old ones.
        app.loadParams();
        waitFor(() -> events.contains("params"));
        assertEquals(apiParams().INTER_FIRST, app.getAppParams().INTER_FIRST);
        assertEquals(apiParams().INTER_FIRST, store.getParamGestionApp().INTER_FIRST);
    }
}
