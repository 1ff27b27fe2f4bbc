package ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.billing.FontManager;
import ovh.sauzanaprod.predictionfoot.R;

/** First page of the "notre" consent form: accept everything, or open the options page. */
public class ConsentDialog {
    public interface ConsentDialogListener {
        void onCustomize();

        void onConsent(boolean nonPersonalized);
    }

    private final Activity activity;
    private final FontManager fonts;
    private ConsentDialogListener listener;
    private Dialog dialog;

    public ConsentDialog(Activity activity, FontManager fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    public void setListener(ConsentDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A listener must be set before show, because both buttons call it without a null check.
     */
    public void show(ParamGestionApp.NotreGrpdV2 config) {
        dialog = open(activity, fonts, R.layout.acces_consent, config.TEXTE);
        dialog.findViewById(R.id.acces_consent_button_accept).setOnClickListener(v -> {
            // Accepting closes this page. The customise button leaves it open.
            listener.onConsent(true);
            close();
        });
        dialog.findViewById(R.id.acces_consent_button_samsung).setOnClickListener(v -> listener.onCustomize());
        dialog.show();
    }

    /** A full-screen consent page of the given layout, in the app's fonts, showing text as its title. */
    static Dialog open(Activity activity, FontManager fonts, int layout, String text) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // setLayout comes after setContentView to fill the screen. The transparent window
        // background lets the layout draw its own.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every layout passed here must contain R.id.screen and R.id.acces_consent_title.
        FontManager.applyFont(dialog.findViewById(R.id.screen), fonts.getRegularFont());
        TextView title = dialog.findViewById(R.id.acces_consent_title);
        title.setTypeface(fonts.getBoldFont());
        title.setText(text);
        return dialog;
    }

    /**
     * Valid only after show, since dialog is set there.
     */
    public void close() {
        dialog.dismiss();
    }
}
