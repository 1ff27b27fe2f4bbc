package ads;

import static org.junit.Assert.assertEquals;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import com.google.android.gms.ads.MobileAds;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAdmob;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.TestApp;
import stubserver.GestionApiStub;

@RunWith(RobolectricTestRunner.class)
public class NativeListTest {
    @After
    public void tearDown() {
        // These are static, so they are reset to keep other tests on the default stub.
        MobileAds.fill = false;
        GestionApiStub.setParams(null);
    }

    /** Natives at 2, then every 3: AUTOPROMO's two campaigns first, then AdMob's stand-in natives (fill on). */
    @Test
    public void nativesAreInsertedAtTheConfiguredPositions() throws Exception {
        TestApp.reset();
        String params = new String(Files.readAllBytes(Paths.get("stubs/server/gestion-params.json")), "UTF-8");
        // Moves the first native from row 3 to row 2 and the step from 8 to 3, giving rows 2, 5,
        // 8, 11, 14. If the json text no longer matches exactly, replace changes nothing and the
        // defaults stay.
        GestionApiStub.setParams(params.replace("\"POSITION_FIRST_NATIVE\": 3", "\"POSITION_FIRST_NATIVE\": 2")
                .replace("\"POSITION_NEXT_NATIVE\": 8", "\"POSITION_NEXT_NATIVE\": 3"));
        MobileAds.fill = true;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for row 14, the last native slot the assertions check.
        waitFor(() -> a.adapter.getItems().size() > 14 && a.adapter.getItems().get(14) instanceof ObjRecyclerViewAdmob);
        List items = a.adapter.getItems();
        // The two house campaigns fill the first two slots, rows 2 and 5.
        assertEquals("promo-1", ((Campagne) items.get(2)).id);
        assertEquals("promo-2", ((Campagne) items.get(5)).id);
        // AdMob natives sit at rows 8, 11 and 14 and nowhere else.
        for (int i = 0; i < items.size(); i++)
            assertEquals("row " + i, i == 8 || i == 11 || i == 14, items.get(i) instanceof ObjRecyclerViewAdmob);
    }

    @Test
    public void anEmptyNativeIdIsReportedAsAFailure() {
        List<String> failures = new ArrayList<>();
        new NativeAdLoader().loadNativeAd(false, "", 0, RuntimeEnvironment.getApplication(), "", "", 1, new NativeAdLoader.NativeAdListener() {
            public void onNativeAdsLoaded(boolean fromInter, List list) {}
            public void onAdFailed(boolean fromInter, String error) { failures.add(error); }
            public void onClickNative() {}
        }, false, "0");
        // The failure is already reported when loadNativeAd returns, exactly once.
        assertEquals(1, failures.size());
    }
}
