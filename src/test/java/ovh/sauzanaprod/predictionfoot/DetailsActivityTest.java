package ovh.sauzanaprod.predictionfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.football.BettingOdds;
import app.football.KeyValue;
import app.football.Match;
import app.football.MatchListItem;
import app.football.Prediction;
import app.obraren.TeamPageLoader;
import stubserver.GestionApiStub;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    /**
     * Same id scheme as the page parser: epoch day * 100 + c * 10 + i.
     */
    static long matchId(int c, int i) {
        return LocalDate.now().toEpochDay() * 100 + c * 10 + i;
    }

    static String matchUrl(int c, int i) {
        return "https://www.obraren.com/match/" + matchId(c, i);
    }

    /** A match of the site stand-in: competition c (0 league, 3 cup), index i, today. */
    static DetailsActivity start(int c, int i) {
        MatchListItem item = new MatchListItem();
        item.match = new Match();
        // The status carries the match id as text.
        item.match.status = String.valueOf(matchId(c, i));
        // Shares of 50, 30 and 20 add up to 100; the first two are asserted on screen as
        // percentages.
        item.match.homeStats.label = "50";
        item.match.awayStats.label = "30";
        item.match.headToHead.label = "20";
        item.competitionName = "England: Premier League";
        // The activity reads these three extras, and the list item is passed as Gson JSON.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("URL", matchUrl(c, i))
                .putExtra("DATE", LocalDate.now().toString())
                .putExtra("LinearizCompetMatch", new Gson().toJson(item));
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fillsEverySectionFromTheMatchPageAndSwitchesTabs() {
        DetailsActivity a = start(0, 0);
        waitFor(() -> a.matchesLayout.getChildCount() > 0);

        View team1 = a.findViewById(R.id.include_team_info_1);
        assertFalse(text(team1, R.id.tv_team_name).isEmpty());
        assertEquals("50%", text(team1, R.id.tv_team_percent));
        assertEquals("30%", text(a.findViewById(android.R.id.content), R.id.tv_null_ft));
        // Four past meetings and 13 head-to-head facts, the same counts the parser reads from this
        // page.
        assertEquals(4, a.matchesLayout.getChildCount());
        assertEquals(View.GONE, a.noMatchesText.getVisibility());
        assertTrue(text(a.findViewById(R.id.include_circle_value_color_team_draw), R.id.tv_circle_percent).endsWith("%"));
        assertEquals(a.matchDetails.draws, text(a.findViewById(R.id.include_circle_value_color_team_draw), R.id.tv_circle_value));
        assertEquals(a.matchDetails.losses, text(a.findViewById(R.id.include_circle_value_color_team_2), R.id.tv_circle_value));
        assertEquals(13, a.statsFactsLayout.getChildCount());
        View stats1 = a.findViewById(R.id.include_stats_team_1);
        assertEquals(10, ((LinearLayout) stats1.findViewById(R.id.ll_last_10_match)).getChildCount());
        assertEquals("England: Premier League", text(stats1, R.id.tv_titre_team_standings));
        // 6 rows plus the header before the first-placed team
        assertEquals(7, ((LinearLayout) stats1.findViewById(R.id.ll_team_stantings)).getChildCount());

        assertEquals(View.VISIBLE, a.faceToFaceLayout.getVisibility());
        // Each tab shows its own group and hides the others.
        a.findViewById(R.id.tv_forme).performClick();
        assertEquals(View.GONE, a.faceToFaceLayout.getVisibility());
        assertEquals(View.VISIBLE, a.statsTeam2.last10GroupLayout.getVisibility());
        a.findViewById(R.id.tv_classement).performClick();
        assertEquals(View.VISIBLE, a.statsTeam1.standingGroupLayout.getVisibility());
        // one shared table: the away copy stays hidden
        assertEquals(View.GONE, a.statsTeam2.standingGroupLayout.getVisibility());
        a.findViewById(R.id.tv_statistiques).performClick();
        assertEquals(View.VISIBLE, a.groupStatsLayout.getVisibility());

        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cupTieWithoutMeetingsShowsNotFoundAndBothTables() {
        DetailsActivity a = start(3, 1);
        // This page has no meetings, so the wait is on the facts instead.
        waitFor(() -> a.statsFactsLayout.getChildCount() > 0);
        assertEquals(View.VISIBLE, a.noMatchesText.getVisibility());
        a.findViewById(R.id.tv_classement).performClick();
        assertEquals(View.VISIBLE, a.statsTeam2.standingGroupLayout.getVisibility());
    }

    @Test
    public void aPageLoadCanStartTheNextOneFromItsCallback() {
        TeamPageLoader loader = new TeamPageLoader(RuntimeEnvironment.getApplication());
        List<Prediction> pages = new ArrayList<>();
        loader.setListener(new TeamPageLoader.PageListener() {
            @Override public void onLoaded(Prediction page) {
                pages.add(page);
                // Starts the next load from inside the callback, so the loader must accept a new
                // load while delivering the previous one.
                if (pages.size() == 1) loader.startLoading(matchUrl(3, 1));
            }
            @Override public void onError(String message) {}
        });
        loader.startLoading(matchUrl(0, 0));
        // Both pages arrive, in the order they were requested.
        waitFor(() -> pages.size() == 2);
        assertEquals(4, pages.get(0).matches.size());
        assertTrue(pages.get(1).matches.isEmpty());
    }

    @Test
    public void isLeadingNeedsTheLargestAndOneStrictlySmaller() {
        assertTrue(DetailsActivity.isLeading(3, 3, 1));
        assertTrue(DetailsActivity.isLeading(3, 1, 3));
        assertFalse(DetailsActivity.isLeading(2, 2, 2));
        assertFalse(DetailsActivity.isLeading(1, 3, 0));
    }

    @Test
    public void oddsPanelNeedsCampaignWithHasAndThreeOddsAndTracksOnce() {
        DetailsActivity a = start(0, 1);
        Campagne camp = new Campagne();
        camp.has = true;
        camp.link = "https://partner.example.com/";
        camp.promo_custom.titre = "panel-test";
        camp.link_impression = "http://localhost:8765/api/track?type=impression&value=panel-test";
        BettingOdds odds = new BettingOdds();
        // Only two odds; the panel needs all three full-time odds.
        for (int k = 0; k < 2; k++) odds.fullTime1x2.add(new KeyValue());
        a.campaign = camp;
        a.odds = odds;
        a.trackingSent = false; // the stand-in's own campaign may already have been shown
        a.updateXbet();
        assertEquals(View.GONE, a.xbetLayout.getVisibility());
        odds.fullTime1x2.add(new KeyValue());
        // Three odds but no campaign flag, so the panel stays hidden.
        camp.has = false;
        a.updateXbet();
        assertEquals(View.GONE, a.xbetLayout.getVisibility());
        camp.has = true;
        a.updateXbet();
        // Called twice so the test can check that tracking is sent only once.
        a.updateXbet();
        assertEquals(View.VISIBLE, a.oddsXbetView.getVisibility());

        a.xbetLayout.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals("https://partner.example.com/", opened.getDataString());
        // Waits for both tracking hits, then pauses so any duplicate hit would have time to arrive
        // before counting.
        waitFor(() -> GestionApiStub.hits().stream().filter(h -> h.contains("panel-test")).count() >= 2);
        try { Thread.sleep(500); } catch (InterruptedException e) { throw new RuntimeException(e); }
        // Exactly one display hit and one impression hit, despite two updates and a click.
        assertEquals(1, GestionApiStub.hits().stream().filter(h -> h.contains("type=display") && h.contains("panel-test")).count());
        assertEquals(1, GestionApiStub.hits().stream().filter(h -> h.contains("type=impression") && h.contains("panel-test")).count());
    }
}
