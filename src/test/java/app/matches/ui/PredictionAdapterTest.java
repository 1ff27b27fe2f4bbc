package app.matches.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.Predicate;

import app.football.Competition;
import app.football.MatchListItem;
import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;
import ovh.sauzanaprod.predictionfoot.TestApp;

/** The main list's rows against the stand-in site: match details, fetch on tap, column sets. */
@RunWith(RobolectricTestRunner.class)
public class PredictionAdapterTest {
    MainActivity a;
    RecyclerView list;

    @Before
    public void setUp() {
        TestApp.reset();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = a.findViewById(R.id.listview);
        // Rows load asynchronously, so every test starts only once the adapter holds items.
        waitFor(() -> !a.adapter.getItems().isEmpty());
    }

    /**
     * Returns the first index at or after from whose item is a MatchListItem matching p, or -1.
     * Items of other types are skipped.
     */
    int find(int from, Predicate<MatchListItem> p) {
        List items = a.adapter.getItems();
        for (int i = from; i < items.size(); i++)
            if (items.get(i) instanceof MatchListItem && p.test((MatchListItem) items.get(i))) return i;
        return -1;
    }

    /**
     * A view holder exists only for positions in the layout, so this scrolls first and then waits
     * for the bind.
     */
    View row(int pos) {
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void tappingAMatchRowLoadsItsOddsIntoTheDetailPanel() {
        int pos = find(0, i -> i.match != null);
        MatchListItem item = (MatchListItem) a.adapter.getItems().get(pos);
        row(pos).findViewById(R.id.rl_ligne).performClick();
        // Odds load asynchronously; item.view is set once the detail panel has been built from
        // them.
        waitFor(() -> item.odds != null && item.view != null);
        ViewGroup panel = row(pos).findViewById(R.id.ll_contenu);
        assertEquals(View.VISIBLE, panel.getVisibility());
        LinearLayout fullTime = panel.findViewById(R.id.ll_odds_ft);
        // Full-time odds give three cells, and the middle one puts the draw label "X" on its own
        // line.
        assertEquals(3, fullTime.getChildCount());
        assertTrue(((TextView) fullTime.getChildAt(1)).getText().toString().startsWith("X\n"));
        assertEquals(2, ((LinearLayout) panel.findViewById(R.id.ll_odds_score)).getChildCount());
        View home = panel.findViewById(R.id.ll_detail_team1);
        assertEquals(item.match.id, ((TextView) home.findViewById(R.id.tv_detail_name)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_detail_form)).getText().toString().matches("[WDL ]+"));

        // the row recycled for another expanded match shows none of these details while its odds load
        assertEquals(item.view, panel.getChildAt(0));
        int other = find(pos + 1, i -> i.match != null);
        ((MatchListItem) a.adapter.getItems().get(other)).expanded = true;
        // Binding this holder to another item's position mimics RecyclerView recycling the row.
        a.adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(pos), other);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel stays visible because the other match is expanded, but it stays empty until
        // that match's odds arrive.
        assertEquals(0, panel.getChildCount());
    }

    @Test
    public void tappingACompetitionWithoutMatchesFetchesThemThenCollapses() {
        // A live competition is one listed without matches; its matches are fetched on tap.
        int pos = find(0, i -> i.competition != null && i.competition.live);
        Competition c = ((MatchListItem) a.adapter.getItems().get(pos)).competition;
        row(pos).performClick();
        // finished is set once the fetch completes.
        waitFor(() -> c.finished);
        // The item right after the competition is its first fetched match.
        int next = find(pos + 1, i -> true);
        assertTrue(((MatchListItem) a.adapter.getItems().get(next)).match != null);
        assertEquals(View.VISIBLE, row(next).findViewById(R.id.rl_ligne).getVisibility());
        // A second tap collapses the competition and hides its match rows.
        row(pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(next).findViewById(R.id.rl_ligne).getVisibility());
    }

    @Test
    public void columnDialogShowsOneColumnSetInHeadersAndRows() {
        a.showColumnDialog();
        // Item 2 picks the third of the four column sets.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        int[] sets = {R.id.ll_colonne_num_1, R.id.ll_colonne_num_2, R.id.ll_colonne_num_3, R.id.ll_colonne_num_4};
        // Checks one header row and one match row; both must show only the chosen set.
        for (int pos : new int[]{find(0, i -> i.competition != null), find(0, i -> i.match != null)}) {
            View r = row(pos);
            for (int k = 0; k < 4; k++)
                assertEquals(k == 2 ? View.VISIBLE : View.GONE, r.findViewById(sets[k]).getVisibility());
        }
    }
}
