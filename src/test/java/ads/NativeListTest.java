package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAdmob;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import ovh.sauzanaprod.predictionfoot.MainActivity;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NativeListTest {
    @After
    public void tearDown() {
        MobileAds.fill = false;
    }

    /** Stand-in params: natives at 3, then every 8; AUTOPROMO's two campaigns first, then AdMob's (fill on). */
    @Test
    public void nativesAreInsertedAtTheConfiguredPositions() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StubServers.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MobileAds.fill = true;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        List items = a.adapter.getItems();
        while (items.size() <= 19 || !(items.get(19) instanceof ObjRecyclerViewAdmob)) {
            if (System.currentTimeMillis() > end) { for (Object o : items) System.out.println("ITEM " + o.getClass().getSimpleName()); }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            items = a.adapter.getItems();
        }
        assertEquals("promo-1", ((Campagne) items.get(3)).id);
        assertEquals("promo-2", ((Campagne) items.get(11)).id);
        for (int i = 0; i < 19; i++)
            if (i != 3 && i != 11) assertTrue(i + " is a native", !(items.get(i) instanceof Campagne));
    }
}
