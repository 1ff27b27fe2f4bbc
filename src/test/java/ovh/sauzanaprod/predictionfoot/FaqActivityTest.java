package ovh.sauzanaprod.predictionfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.predictions.AppDatabase;
import app.predictions.PageLoader;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void showsTheFaqWithWorkingLinksInTheStoredTheme() {
        // The night mode is stored before the activity is built, so the activity must read it at
        // start and switch the default night mode.
        PageLoader store = new PageLoader(new AppDatabase(RuntimeEnvironment.getApplication()).getDatabase());
        store.setNightMode(true);
        FaqActivity a = Robolectric.buildActivity(FaqActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        TextView faq = a.findViewById(R.id.tv_text_faq);
        assertTrue(faq.getText().toString().contains("bet responsibly"));
        URLSpan[] links = ((Spanned) faq.getText()).getSpans(0, faq.getText().length(), URLSpan.class);
        // The FAQ text holds exactly one link. Clicking it must start a view intent for that same
        // URL.
        assertEquals(1, links.length);
        links[0].onClick(faq);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(links[0].getURL(), opened.getDataString());

        // The back arrow finishes the activity.
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
