package ovh.sauzanaprod.predictionfoot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import app.billing.DatabaseManager;
import stubserver.StubServers;

/** Shared set-up: stand-in servers, Picasso, an empty database, no activities of earlier tests, day mode. */
public class TestApp {

    public static void reset() {
        StubServers.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            // DatabaseManager keeps one database per process: this test opens its own, and the old
            // one stays open for callbacks that earlier tests' background loads still deliver
            Field helper = DatabaseManager.class.getDeclaredField("helper");
            helper.setAccessible(true);
            helper.set(null, null);
            // a night-mode change recreates every live activity: drop those of earlier tests
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than leaving state from earlier tests in
            // place.
            throw new AssertionError(e);
        }
        // The default night mode is static, so a night mode set by an earlier test would carry
        // over without this.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Polls for up to 20000 ms. Each round sleeps 20 ms for background threads, then runs the
     * main-looper tasks due within the next 100 ms. A condition that is already true returns at
     * once.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
