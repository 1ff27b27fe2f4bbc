/*
 * Shows a static FAQ screen. It applies the stored night mode before inflating the layout, tints
 * the status bar, and renders the txt_faq string resource as HTML with tappable links. The back
 * icon closes the activity.
 */
package ovh.sauzanaprod.predictionfoot;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.predictions.AppDatabase;
import app.predictions.PageLoader;

public class FaqActivity extends AppCompatActivity {

    public PageLoader settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = new PageLoader(new AppDatabase(this).getDatabase());
        try {
            // A WebView is built on the application context and dropped; any exception is printed
            // and creation continues.
            new WebView(getApplicationContext());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (settings.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Night mode is set before super.onCreate and setContentView so the layout inflates in the
        // chosen mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        try {
            FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        getWindow().setStatusBarColor(ContextCompat.getColor(FaqActivity.this, R.color.gris_entete));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity directly instead of going through back-press handling.
                finish();
            }
        });

        TextView txtFaq = findViewById(R.id.tv_text_faq);

        // API 24 and later use the two-argument fromHtml with compact mode; earlier versions only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtFaq.setText(Html.fromHtml(getString(R.string.txt_faq), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            txtFaq.setText(Html.fromHtml(getString(R.string.txt_faq)));
        }
        // Without LinkMovementMethod, links in the rendered HTML would show but not respond to
        // taps.
        txtFaq.setMovementMethod(LinkMovementMethod.getInstance());


    }

}
