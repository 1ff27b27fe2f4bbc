package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    SQLiteDatabase db;

    @After
    public void close() {
        if (db != null) db.close();
    }

    ParamStore newStore() {
        // A null path gives an in-memory database, dropped at close.
        db = SQLiteDatabase.create(null);
        db.execSQL(ParamStore.getCreateSql());
        // Launch and rating methods are stubbed so only the param table is exercised.
        return new ParamStore(db) {
            @Override public int getLaunchCount() { return 0; }
            @Override public boolean shouldAskRating() { return false; }
            @Override public boolean isRatingRequested() { return false; }
            @Override public void markRatingDone() { }
        };
    }

    @Test
    public void timeSpanFormatsFromMonthsDownAndRoundsDaysUp() {
        Context c = RuntimeEnvironment.getApplication();
        // 2678400 s is 31 days, read as 1 month 1 day, so a month counts 30 days. true prints
        // every unit, zeros included.
        assertEquals("1 months 1 days 0 hours 0 minutes 0 seconds", new TimeSpan(2678400).format(c, true));
        // 3665 s is 1 h 1 min 5 s. false drops the seconds and leading zero units, but always
        // keeps minutes.
        assertEquals("1 hours 1 minutes ", new TimeSpan(3665).format(c, false));
        assertEquals("0 minutes ", new TimeSpan(59).format(c, false));
        // 90000 s is about 1.04 days, rounded up to 2; exactly 86400 s stays 1.
        assertEquals("2", new TimeSpan(90000).getTotalDays());
        assertEquals("1", new TimeSpan(86400).getTotalDays());
    }

    @Test
    public void deadlineAddsToTheTimeLeftAndRestartsFromNowOncePast() {
        ParamStore store = newStore();
        // With nothing stored, no time is left.
        assertEquals(0, store.getRemainingTime());
        store.addElapsedTime(100);
        store.addElapsedTime(50);
        long now = DateUtils.currentUnixTime();
        // Additions sum onto a deadline starting now: now plus 150. A second may tick between
        // calls, hence the tolerance.
        assertTrue(Math.abs(store.getElapsedTime() - (now + 150)) <= 1);

        store.updateParam(10012, String.valueOf(now - 500)); // a past deadline
        assertEquals(0, store.getRemainingTime());
        store.addElapsedTime(60);
        // After a past deadline the next addition counts from now, not from the old value.
        assertTrue(Math.abs(store.getRemainingTime() - 60) <= 1);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void datesFollowTheDayFirstLocaleAndBadInputGivesEmpty() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(DateUtils.isDayFirstLocale(c));
        // A French locale puts the day first and the time part is dropped.
        assertEquals("05/03/2024", DateUtils.convertDate(c, "2024-03-05 18:30", "yyyy-MM-dd HH:mm"));
        // formatDate keeps only day and month.
        assertEquals("05/03", DateUtils.formatDate(c, "2024-03-05", "yyyy-MM-dd"));
        // Text that does not match the pattern gives "" instead of throwing.
        assertEquals("", DateUtils.convertDate(c, "5 March", "yyyy-MM-dd"));
        assertTrue(Math.abs(DateUtils.currentUnixTime() - System.currentTimeMillis() / 1000) <= 1);

        // Changing qualifiers mid-test also changes the order the same context reports.
        RuntimeEnvironment.setQualifiers("en-rUS"); // month first, whatever today's date
        assertFalse(DateUtils.isDayFirstLocale(c));
        assertEquals("03/05", DateUtils.formatDate(c, "2024-03-05", "yyyy-MM-dd"));
    }
}
