package ovh.sauzanaprod.predictionfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.football.Competition;
import app.football.MatchListItem;
import app.obraren.CompetitionLoader;
import app.predictions.AppDatabase;
import app.predictions.PageLoader;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    /**
     * Loading runs off the main thread against the stub servers, so this waits until the adapter
     * has items before any test reads them.
     */
    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !a.adapter.getItems().isEmpty());
        return a;
    }

    static PageLoader store(MainActivity a) {
        return new PageLoader(new AppDatabase(a).getDatabase());
    }

    /**
     * Returns the adapter index of the n-th (0-based) item with a competition and no subtitle, or
     * -1. Because of &&, seen only counts items that pass both checks. For example, with [no
     * competition, competition A, subtitled, competition B] and n = 1, it returns 3.
     */
    static int competitionAt(List items, int n) {
        int seen = 0;
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof MatchListItem && ((MatchListItem) o).competition != null
                    && ((MatchListItem) o).competition.subtitle == null && seen++ == n) return i;
        }
        return -1;
    }

    @Test
    public void mainScreenShowsTheLoadedCompetitions() {
        MainActivity a = start();
        Competition first = ((MatchListItem) a.adapter.getItems().get(competitionAt(a.adapter.getItems(), 0))).competition;
        assertFalse(first.name.isEmpty());
        assertFalse(a.dateTabs.getSelected().date.isEmpty());
        LinearLayout menu = a.findViewById(R.id.ll_menu_competitions);
        assertTrue(menu.getChildCount() > 1);
        assertTrue(((TextView) menu.getChildAt(0)).getText().toString().contains(first.name));
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_results).getVisibility());
        // Rows are laid out only when the main looper runs, so a view holder may be missing until
        // this holds.
        waitFor(() -> a.recyclerView.getChildCount() > 0);
        RecyclerView.ViewHolder row = a.recyclerView.findViewHolderForAdapterPosition(competitionAt(a.adapter.getItems(), 0));
        assertEquals(first.name, ((TextView) row.itemView.findViewById(R.id.nom_competition)).getText().toString());
    }

    @Test
    public void tappingADateTabReloadsThatDate() {
        MainActivity a = start();
        LinearLayout tabs = a.findViewById(R.id.ll_onglets_date);
        String before = a.dateTabs.getSelected().date;
        // Picks a tab that is not the selected one: the second tab if the first is selected,
        // otherwise the first.
        int index = tabs.getChildAt(0) == a.dateTabs.getSelected().view ? 1 : 0;
        View oldTab = tabs.getChildAt(index);
        oldTab.performClick();
        String tapped = a.dateTabs.getSelected().date;
        assertFalse(tapped.equals(before));
        // The tab row is rebuilt on reload, so a new view at the same index shows the reload has
        // finished.
        waitFor(() -> tabs.getChildAt(index) != oldTab);
        // the reloaded page marks the tapped date as pressed
        assertEquals(tapped, a.dateTabs.getSelected().date);
        assertEquals(tabs.getChildAt(index), a.dateTabs.getSelected().view);
    }

    @Test
    public void nightModeSwitchIsStoredAndAppliedOnNextStart() {
        MainActivity a = start();
        CompoundButton night = a.findViewById(R.id.sw_night_mode);
        assertFalse(night.isChecked());
        night.performClick();
        assertTrue(store(a).isNightMode());

        // A second activity acts as the next start. It must read the stored flag and come up in
        // night mode.
        MainActivity b = start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, b.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((CompoundButton) b.findViewById(R.id.sw_night_mode)).isChecked());
    }

    @Test
    public void loadErrorShowsToastAndMaintenanceDialogWhoseOkRetries() throws Exception {
        MainActivity a = start();
        // The private url field is set through reflection so that the next load fails.
        Field url = CompetitionLoader.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(a.matchLoader, "http://localhost:9/predictions");
        List loaded = a.adapter.getItems();
        // Clears earlier dialogs and toasts so the checks below see only those from this failed
        // load.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        a.matchLoader.startLoading();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.server_maintenance), shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
        // This is an identity check: a failed load must leave the very same list in the adapter.
        assertTrue(a.adapter.getItems() == loaded);

        // The parser keeps the working url, so it is restored before OK is pressed and the retry
        // can succeed.
        url.set(a.matchLoader, a.matchLoader.parser.url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> a.adapter.getItems() != loaded);
        assertTrue(competitionAt(a.adapter.getItems(), 0) >= 0);
    }

    @Test
    public void starredCompetitionIsSavedAndSortedFirstOnNextLoad() {
        MainActivity a = start();
        // The second competition is starred so that it can be seen moving into first place.
        int pos = competitionAt(a.adapter.getItems(), 1);
        String name = ((MatchListItem) a.adapter.getItems().get(pos)).competition.name;
        // A row that is off screen has no view holder, so it is scrolled into view first.
        a.recyclerView.scrollToPosition(pos);
        waitFor(() -> a.recyclerView.findViewHolderForAdapterPosition(pos) != null);
        a.recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_fav).performClick();
        assertTrue(store(a).getFavorites().contains(name));

        List loaded = a.adapter.getItems();
        a.matchLoader.loadForDate("");
        // A finished load puts a new list instance in the adapter, so identity shows the reload is
        // done.
        waitFor(() -> a.adapter.getItems() != loaded);
        assertNotSame(loaded, a.adapter.getItems());
        assertEquals(name, ((MatchListItem) a.adapter.getItems().get(competitionAt(a.adapter.getItems(), 0))).competition.name);
    }
}
