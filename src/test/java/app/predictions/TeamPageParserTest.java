package app.predictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import app.football.Prediction;
import app.football.StandingRow;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TeamPageParserTest {

    @BeforeClass
    public static void servers() {
        // Started once for the class, before any page is fetched.
        StubServers.start();
    }

    /** Today's match c/i of the site stand-in (c 0..2 a league, 3 the cup). */
    static Prediction parse(int c, int i) throws Exception {
        // id = epoch day * 100 + c * 10 + i. For example, epoch day 20000 with c 3 and i 1 gives
        // 2000031. This keeps c and i to one digit each.
        long id = LocalDate.now().toEpochDay() * 100 + c * 10 + i;
        try (java.io.InputStream in = new URL("https://www.obraren.com/match/" + id).openStream()) {
            return new TeamPageParser().parseTeamPage(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void sharedTableIsCopiedToTheAwayTeam() throws Exception {
        Prediction p = parse(0, 0);
        assertEquals(4, p.matches.size());
        assertEquals("England: Premier League", p.homeStats.table.title);
        // The away side gets a copy of the home table, so both have the same title and rows.
        assertEquals(p.homeStats.table.title, p.awayStats.table.title);
        assertEquals(6, p.awayStats.table.rows.size());
        assertEquals(10, p.homeStats.homeStatistics.size());
        assertEquals(13, p.awayStats.headToHead.size());
    }

    @Test
    public void cupTieWithoutMeetingsHasSeparateTablesAndComputedPoints() throws Exception {
        Prediction p = parse(3, 1);
        assertTrue(p.matches.isEmpty());
        assertEquals("Spain: La Liga", p.homeStats.table.title);
        assertEquals("England: Premier League", p.awayStats.table.title);
        // La Liga shows 0 points: 3 per win plus 1 per draw; its label row carries no stats
        assertTrue(p.homeStats.table.rows.get(0).relegated);
        // Rows 1 to 6 skip the label row at index 0.
        for (StandingRow r : p.homeStats.table.rows.subList(1, 7))
            assertEquals(3 * Integer.parseInt(r.wins) + Integer.parseInt(r.draws), Integer.parseInt(r.points));
    }
}
