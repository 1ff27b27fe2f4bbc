package ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.billing.FontManager;
import ovh.sauzanaprod.predictionfoot.R;

/** Options page of the "notre" consent form: the personalised-ads choice, saved by its button. */
public class NotreConsentForm {
    public interface OnConsentListener {
        void onConsent(boolean accepted);
    }

    private final Activity activity;
    private final FontManager fonts;
    private boolean accepted;
    private OnConsentListener listener;

    /**
     * The check box starts from forceNpaFromUser, as given.
     */
    public NotreConsentForm(Activity activity, FontManager fonts, boolean forceNpaFromUser) {
        this.activity = activity;
        this.fonts = fonts;
        this.accepted = forceNpaFromUser;
    }

    public void setOnConsentListener(OnConsentListener listener) {
        this.listener = listener;
    }

    public void show(ParamGestionApp.NotreGrpdV2 config) {
        Dialog dialog = ConsentDialog.open(activity, fonts, R.layout.acces_consent2, config.TEXTE);
        // The text button of this layout is not used on this page.
        dialog.findViewById(R.id.acces_consent2_google_text_button).setVisibility(View.GONE);
        ImageView check = dialog.findViewById(R.id.acces_consent2_personnalize);
        check.setImageResource(accepted ? R.drawable.adsb_checked : R.drawable.adsb_unchecked);
        check.setOnClickListener(v -> {
            // Toggling only changes local state. Nothing is reported until the save button.
            accepted = !accepted;
            check.setImageResource(accepted ? R.drawable.adsb_checked : R.drawable.adsb_unchecked);
        });
        dialog.findViewById(R.id.acces_consent_button_accept2).setOnClickListener(v -> {
            // A listener must be set before show, because it is called unchecked.
            listener.onConsent(accepted);
            dialog.dismiss();
        });
        dialog.show();
    }
}
