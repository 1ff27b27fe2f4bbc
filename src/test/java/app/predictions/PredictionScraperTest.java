package app.predictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ovh.sauzanaprod.predictionfoot.TestApp.waitFor;

import android.content.Context;
import android.widget.ProgressBar;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.football.Competition;
import app.football.FavoriteList;
import app.football.Match;
import app.football.Option;
import app.obraren.CompetitionLoader;
import ovh.sauzanaprod.predictionfoot.TestApp;

/** The predictions page of the stand-in site, through CompetitionLoader and PredictionScraper. */
@RunWith(RobolectricTestRunner.class)
public class PredictionScraperTest {

    @Test
    public void pageParsesDatesAndCompetitionsWithFavouritesFirst() throws Exception {
        TestApp.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        PageLoader store = new PageLoader(new AppDatabase(ctx).getDatabase());
        FavoriteList favorites = new FavoriteList();
        // The name must match the competition's name exactly for it to be sorted first.
        favorites.add("Spain: La Liga");
        store.saveFavorites(favorites);

        // Holds the dates, then the competitions, as the listener passes them.
        List<List> result = new ArrayList<>();
        CompetitionLoader loader = new CompetitionLoader(ctx, store, new ProgressBar(ctx));
        loader.setListener(new CompetitionLoader.CompetitionListener() {
            public void onLoaded(List dates, List competitions) { result.add(dates); result.add(competitions); }
            // Any load error fails the test.
            public void onError(String e) { throw new AssertionError(e); }
        });
        String shown = LocalDate.now().plusDays(2).toString();   // the last tab: class 'pressed last'
        loader.loadForDate(shown);
        waitFor(() -> !result.isEmpty());

        List<Option> dates = result.get(0);
        // Five date tabs: only the requested one is selected, and only the one labelled with
        // today's date is flagged today.
        assertEquals(5, dates.size());
        for (Option o : dates) {
            assertEquals(o.label.equals(shown), o.selected);
            assertEquals(o.label.equals(LocalDate.now().toString()), o.today);
        }

        List<Competition> competitions = result.get(1);
        assertEquals(4, competitions.size());   // the Advertisement block is dropped
        assertEquals("Spain: La Liga", competitions.get(0).name);
        assertTrue(competitions.get(0).hasOdds);
        for (Competition c : competitions) {
            assertFalse(c.name.equals("Advertisement"));
            // a competition listed without matches is marked for fetching on tap
            assertEquals(c.name.equals("Italy: Serie A"), c.live);
            assertEquals(c.live, c.matches.isEmpty());
            // Within a competition, matches are sorted by start time in ascending order.
            for (int i = 1; i < c.matches.size(); i++)
                assertTrue(((Match) c.matches.get(i - 1)).getTimeInSeconds() <= ((Match) c.matches.get(i)).getTimeInSeconds());
        }
        Match m = (Match) competitions.get(1).matches.get(0);
        // The first match of the second competition must come with a status, an id and a result.
        assertFalse(m.status.isEmpty());
        assertFalse(m.id.isEmpty() || m.result.isEmpty());
        // The three prediction shares are percentages that add up to 100.
        assertTrue(m.homeStats.getValue() + m.awayStats.getValue() + m.headToHead.getValue() == 100);
    }
}
