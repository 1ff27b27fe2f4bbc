package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;
import ovh.sauzanaprod.predictionfoot.TestApp;

@RunWith(RobolectricTestRunner.class)
public class InAppManagerTest {
    int owned, notOwned;
    /**
     * Each callback only bumps a counter, so a test can assert how many times the manager reported
     * owned or not owned.
     */
    final InAppManager.PurchaseListener listener = new InAppManager.PurchaseListener() {
        @Override public void onNotOwned() { notOwned++; }
        @Override public void onOwned() { owned++; }
    };

    /**
     * Runs both before and after each test so the owned purchases and app state set by one test
     * never reach the next one.
     */
    @Before
    @After
    public void reset() {
        // No arguments clears the owned purchases.
        BillingClient.setOwnedPurchases();
        TestApp.reset();
    }

    /**
     * Billing answers are posted to the main looper, so asserts made after this see every answer
     * queued so far.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startApp() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the loaded params have REMOVE_ADS set, so a test starts after the param
        // load instead of racing it.
        waitFor(() -> a.gestionApp.getAppParams().REMOVE_ADS);
        return a;
    }

    @Test
    public void unpaidRemoveAdsFlowLeavesAdsOn() {
        MainActivity a = startApp();
        View removeAds = a.findViewById(R.id.tv_menu_remove_ads);
        removeAds.performClick(); // the stand-in's purchase flow ends unpaid, without an error toast
        idle();
        assertFalse(ShadowToast.showedToast("error"));
        assertFalse(a.bddParam.isAdsRemoved());
        assertEquals(View.VISIBLE, removeAds.getVisibility());
    }

    @Test
    public void ownedPurchaseSetByTheTestRemovesAdsAtLaunch() {
        BillingClient.setOwnedPurchases(new Purchase("remove_ads", "token-1", Purchase.PurchaseState.PURCHASED, true));
        MainActivity a = startApp();
        // Ads are removed asynchronously after launch, so this waits rather than asserting at
        // once.
        waitFor(() -> a.bddParam.isAdsRemoved());
        assertEquals(View.GONE, a.findViewById(R.id.tv_menu_remove_ads).getVisibility());
    }

    @Test
    public void launchCheckAndPurchaseFlowAnswerNotOwnedByDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppManager m = new InAppManager(activity, listener);
        // The constructor's launch check answers only once the looper runs; with nothing owned it
        // reports not owned exactly once.
        idle();
        assertEquals(1, notOwned);
        ParamGestionApp params = new ParamGestionApp();
        // Called with SUB_ADS false and then true to cover both products; neither call reports
        // owned or shows a toast.
        m.askRemoveOrSubAds2(params);
        params.SUB_ADS = true;
        m.askRemoveOrSubAds2(params);
        idle();
        assertEquals(0, owned);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void handlePurchaseOwnsAcknowledgedAndAcknowledgesTheOthers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppManager m = new InAppManager(activity, listener);
        idle();
        // An acknowledged, purchased item counts as owned at once and is reported after the looper
        // runs.
        assertTrue(m.handlePurchase(new Purchase("sub_ads", "t1", Purchase.PurchaseState.PURCHASED, true)));
        idle();
        assertEquals(1, owned);

        // A pending purchase is refused and must never be acknowledged.
        Purchase pending = new Purchase("remove_ads", "t2", Purchase.PurchaseState.PENDING, false);
        assertFalse(m.handlePurchase(pending));
        Purchase fresh = new Purchase("remove_ads", "t3", Purchase.PurchaseState.PURCHASED, false);
        // The purchase has to be in the owned list so the reload that follows acknowledgement
        // finds it.
        BillingClient.setOwnedPurchases(fresh);
        assertFalse(m.handlePurchase(fresh)); // not owned until acknowledged
        idle(); // acknowledged, then the reload finds it owned
        assertTrue(fresh.isAcknowledged());
        assertFalse(pending.isAcknowledged());
        assertEquals(2, owned);
    }
}
