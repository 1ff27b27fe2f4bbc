package ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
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
    private final FontManager theme;
    private ConsentDialogListener listener;
    private Dialog dialog;

    public ConsentDialog(Activity activity, FontManager theme) {
        this.activity = activity;
        this.theme = theme;
    }

    public void setListener(ConsentDialogListener listener) {
        this.listener = listener;
    }

    public void show(ParamGestionApp.NotreGrpdV2 config) {
        dialog = open(activity, theme, R.layout.acces_consent, config.TEXTE);
        dialog.findViewById(R.id.acces_consent_button_accept).setOnClickListener(v -> {
            listener.onConsent(true);
            close();
        });
        dialog.findViewById(R.id.acces_consent_button_samsung).setOnClickListener(v -> listener.onCustomize());
        dialog.show();
    }

    /** A full-screen consent page of the given layout, in the app's fonts, showing text as its title. */
    static Dialog open(Activity activity, FontManager theme, int layout, String text) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        FontManager.applyFont(dialog.findViewById(R.id.screen), theme.getRegularFont());
        TextView title = dialog.findViewById(R.id.acces_consent_title);
        title.setTypeface(theme.getBoldFont());
        title.setText(text);
        return dialog;
    }

    public void close() {
        dialog.dismiss();
    }
}
