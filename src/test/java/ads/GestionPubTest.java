package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.FontManager;
import app.predictions.AppDatabase;
import app.predictions.PageLoader;
import ovh.sauzanaprod.predictionfoot.R;
import ovh.sauzanaprod.predictionfoot.TestApp;

@RunWith(RobolectricTestRunner.class)
public class GestionPubTest {
    final List<String> loads = new ArrayList<>();
    int shows, interNotAvailable;
    Boolean consent;
    String interOk = "";
    PageLoader store;
    ParamGestionApp param = new ParamGestionApp();
    Fake iron;

    /** A provider whose loads all fail (interstitial loads succeed when interOk), recording each load. */
    class Fake extends AdProvider {
        final String key;
        boolean interOk;

        Fake(String key) {
            // Fake never touches application, activity or param, so nulls are enough here.
            super(null, null, null);
            this.key = key;
        }

        @Override public void loadInterstitial() {
            loads.add(key);
            // Failing synchronously lets the whole fallback chain finish inside launch().
            if (!interOk) callback.onInterstitialFailed();
        }

        @Override public void loadNative(boolean fromInter) {
            loads.add(key);
            callback.onNativeError(fromInter, "no fill");
        }

        @Override public boolean showInterstitial() {
            shows++;
            return true;
        }

        @Override public boolean isSupported() { return true; }
    }

    class TestPub extends GestionPub {
        TestPub() { super("key"); }

        @Override protected AdProvider createRegie(AdUnitKey k) {
            Fake f = new Fake(k.buildKey());
            if (k.buildKey().equals("IRON")) iron = f;
            // Only the provider whose key equals interOk loads an interstitial successfully.
            f.interOk = interOk.equals(k.buildKey());
            return f;
        }

        @Override public String getConsentText() { return ""; }
        @Override public int getTopBannerId() { return 0; }
        @Override public int getMiddleBannerId() { return 0; }
        @Override public int getBottomBannerId() { return 0; }
        @Override public ConsentDialog createConsentDialog() { return null; }
        @Override public NotreConsentForm createNotreConsentForm(boolean b) { return null; }
    }

    @Before
    public void setUp() {
        TestApp.reset();
        store = new PageLoader(new AppDatabase(RuntimeEnvironment.getApplication()).getDatabase());
        // Everything starts off; each test turns on the kind of ad it exercises.
        param.NATIVE_ACTIVATE = false;
        param.INTER_ACTIVATE = false;
        // A zero launch minimum allows an interstitial on the very first launch.
        param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER = 0;
        // The expected loads list one ADMOB key per banner id: two ids give ADMOB_0 and ADMOB_1.
        param.ADMOB_BANNER_LIST = Arrays.asList("b0", "b1");
        param.ADMOB_INTER_LIST = Arrays.asList("i0");
    }

    GestionPub launch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestionPub pub = new TestPub();
        pub.init(activity.getApplication(), activity, param, false, "user", false, false, false, store, false,
                new GestionPub.AdDisplayer() {
                    @Override public void onInterNotAvailable() { interNotAvailable++; }
                    @Override public void onInterLoaded(boolean isAd) {}
                    @Override public void onInterClosed() {}
                    @Override public void onNativeAdLoaded(ObjRecyclerViewAbstract nativeAd) {}
                    @Override public void onInterDisplayed() {}
                    @Override public void onClickNative() {}
                    @Override public void onNativeAdShown(ObjRecyclerViewAbstract nativeAd) {}
                }, null, new GestionPub.ConsentListener() {
                    @Override public void onConsentResult(boolean nonPersonalizedAd) { consent = nonPersonalizedAd; }
                    @Override public void onDisplayed() {}
                }, null, "", "", new FontManager(activity.getAssets()), null);
        // onLaunch starts the loads; with Fake they all complete before it returns.
        pub.onLaunch();
        return pub;
    }

    @Test
    public void interstitialFailuresWalkTheQueueFromItsHeadSkippingTheConfiguredProvider() {
        param.REGIE_ORDER = "ADMOB;AUTOPROMO;IRON";
        param.REGIE_INTER = "AUTOPROMO";
        param.INTER_ACTIVATE = true;
        launch();
        // The configured provider goes first. The queue is then walked from its head, skipping it.
        // When all fail, onInterNotAvailable is reported once.
        assertEquals(Arrays.asList("AUTOPROMO", "ADMOB_0", "ADMOB_1", "IRON"), loads);
        assertEquals(1, interNotAvailable);
    }

    @Test
    public void nativeFailuresTakeTheConfiguredProviderThenTheRestInQueueOrder() {
        param.REGIE_ORDER = "ADMOB;AUTOPROMO;IRON";
        param.ADMOB_BANNER_LIST = Arrays.asList("b0");
        param.REGIE_NATIVE = "IRON";
        param.NATIVE_ACTIVATE = true;
        launch();
        // IRON is loaded twice before the queue. The rest follow in queue order and IRON is not
        // tried again.
        assertEquals(Arrays.asList("IRON", "IRON", "ADMOB_0", "AUTOPROMO"), loads);
    }

    @Test
    public void autopromoGoesFirstAfterEnoughLaunchesWithoutClickAndAClickResetsTheCount() {
        // Three stored launches without a click, against a threshold of 2.
        for (int i = 0; i < 3; i++) store.incrementNbLaunchWithoutClick();
        param.NB_LAUNCH_WITHOUT_CLICK_PUB = 2;
        param.REGIE_ORDER = "ADMOB;IRON;AUTOPROMO";
        param.ADMOB_BANNER_LIST = Arrays.asList("b0");
        param.REGIE_INTER = "IRON";
        param.INTER_ACTIVATE = true;
        launch();
        // Past the threshold AUTOPROMO replaces the configured IRON as interstitial provider.
        assertEquals("AUTOPROMO", param.getRegieInter());
        // IRON now comes last, in its queue place, and AUTOPROMO is not tried twice.
        assertEquals(Arrays.asList("AUTOPROMO", "ADMOB_0", "IRON"), loads);
        iron.callback.onInterstitialClicked();
        // A click through any provider stores -1 as the count.
        assertEquals(-1, store.getNbLaunchWithoutClick());
    }

    @Test
    public void addActionShowsOnFirstThenEveryRecurrentActionThenByElapsedSeconds() throws Exception {
        param.REGIE_ORDER = "IRON";
        param.REGIE_INTER = interOk = "IRON";
        param.INTER_ACTIVATE = true;
        param.INTER_FIRST = 4;
        param.INTER_RECURRENT = 2;
        GestionPub pub = launch();
        List<Integer> shownAt = new ArrayList<>();
        // With first 4 and recurrent 2, actions 1 to 3 show nothing, then every second action
        // shows.
        for (int action = 1; action <= 8; action++) {
            int before = shows;
            pub.addAction();
            if (shows > before) shownAt.add(action);
        }
        assertEquals(Arrays.asList(4, 6, 8), shownAt); // none before the first threshold

        param.INTER_X_SECONDES = 60;
        iron.callback.onInterstitialClosed();
        shows = 0;
        pub.addAction();
        pub.addAction();
        pub.addAction();
        // Within the 60-second gap after the close, no action shows, whatever the action count.
        assertEquals(0, shows);
        java.lang.reflect.Field date = GestionPub.class.getDeclaredField("datePreviousInter");
        date.setAccessible(true);
        // Moves the last interstitial 61 seconds back, just past the 60-second gap, so the next
        // action shows.
        date.set(pub, System.currentTimeMillis() / 1000L - 61);
        pub.addAction();
        assertEquals(1, shows);
    }

    @Test
    public void consentPageTwoStartsFromTheForcedChoiceItShowsAndStoresIt() {
        GestionPub pub = launch();
        // true starts page two with the personalize choice already checked.
        pub.displayGenericConsentPage2(true);
        Dialog page = ShadowDialog.getLatestDialog();
        ImageView icon = page.findViewById(R.id.acces_consent2_personnalize);
        assertEquals(R.drawable.adsb_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(R.drawable.adsb_unchecked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        page.findViewById(R.id.acces_consent_button_accept2).performClick();
        // Accepting with the box toggled back on reports true to onConsentResult.
        assertEquals(true, consent);
    }
}
