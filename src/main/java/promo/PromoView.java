package promo;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.squareup.picasso.Picasso;

import ovh.sauzanaprod.predictionfoot.R;

/** A house campaign shown full screen: image, title, text, a button opening its link, and close. */
public class PromoView {
    public interface Listener {
        void onClick();

        void onClose();
    }

    private final Activity activity;
    private final Campagne campagne;

    public PromoView(Activity activity, Campagne campagne) {
        this.activity = activity;
        this.campagne = campagne;
    }

    public void show(Listener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promo_view);
        // Must follow setContentView so the dialog fills the screen rather than wrapping its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) dialog.findViewById(R.id.promo_title)).setText(campagne.titre);
        ((TextView) dialog.findViewById(R.id.promo_description)).setText(campagne.description);
        TextView button = dialog.findViewById(R.id.promo_button);
        // An empty button text keeps the label from the layout.
        if (!campagne.button.isEmpty()) button.setText(campagne.button);
        // An empty image url skips the load, leaving the layout's image in place.
        if (!campagne.image.isEmpty())
            Picasso.get().load(campagne.image).into((ImageView) dialog.findViewById(R.id.promo_image));
        button.setOnClickListener(v -> {
            listener.onClick();
            // The click also dismisses, so onClose always follows onClick.
            dialog.dismiss();
        });
        dialog.findViewById(R.id.promo_close).setOnClickListener(v -> dialog.dismiss());
        // Every way the dialog goes away (button, close or back) ends in exactly one onClose.
        dialog.setOnDismissListener(d -> listener.onClose());
        dialog.show();
    }
}
