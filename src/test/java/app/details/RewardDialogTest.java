package app.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
public class RewardDialogTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void watchedVideoEarnsAPointThatBuysAdFreeDays() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View rewardItem = a.findViewById(R.id.tv_reward);
        // The reward entry becomes visible only after the app params load.
        waitFor(() -> rewardItem.getVisibility() == View.VISIBLE);
        rewardItem.performClick();
        View page = a.findViewById(R.id.include_page_reward);
        assertEquals(View.VISIBLE, page.getVisibility());
        ViewGroup rows = page.findViewById(R.id.ll_points);
        assertEquals(3, rows.getChildCount()); // one per offer of the stand-in params
        // The remaining ad-free time is shown in days and starts at zero.
        assertEquals("0", text(page, R.id.tv_temps_restant));

        View watch = page.findViewById(R.id.tv_regarder);
        // The watch button appears only once a rewarded video is ready.
        waitFor(() -> watch.getVisibility() == View.VISIBLE);
        watch.performClick();
        waitFor(() -> a.bddParam.getPoints() == 1);
        assertEquals("1", text(page, R.id.tv_points));

        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick(); // 1 point = 1 day
        assertEquals(0, a.bddParam.getPoints());
        assertEquals("0", text(page, R.id.tv_points));
        assertEquals("1", text(page, R.id.tv_temps_restant));
        // Remaining time is in seconds, and one day is 86400. The lower bound of 86000 leaves room
        // for the time between redeeming and reading.
        long left = a.bddParam.getRemainingTime();
        assertTrue(left > 86000 && left <= 86400);
    }

    @Test
    public void redeemWithoutEnoughPointsOnlyShowsAToast() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for REWARD_ACTIVATE so the reward page has its offer rows.
        waitFor(() -> a.gestionApp.getAppParams().REWARD_ACTIVATE);
        // Two points, one short of the three that the second offer costs.
        a.bddParam.setPoints(2);
        a.rewardPage.show();
        ViewGroup rows = a.findViewById(R.id.ll_points);
        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick(); // costs 3 points
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        // A refused redeem leaves both the points and the remaining time unchanged.
        assertEquals(2, a.bddParam.getPoints());
        assertEquals(0, a.bddParam.getRemainingTime());
    }
}
