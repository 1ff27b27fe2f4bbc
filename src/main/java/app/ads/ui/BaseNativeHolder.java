package app.ads.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;

import app.billing.ApiClient;
import promo.PromoManager;
import tracking.Tracker;

/**
 * Row holding a house native: the update-app card (its ad is the ParamGestionApp) or a house
 * campaign (the row is the Campagne; its impression is tracked once).
 */
public abstract class BaseNativeHolder extends AdViewHolder {
    ApiClient apiClient;
    ImageView icon, cover;
    TextView title, description, sponsored;
    View callToAction;
    RelativeLayout content, imageLayout;
    /**
     * The campaign whose impression was last sent. It is compared by identity, so rebinding the
     * same object does not track it again.
     */
    Object tracked;

    public abstract int getIconRes();
    public abstract String getAppName();

    public BaseNativeHolder(Activity activity, View view, ApiClient apiClient, ImageView icon, ImageView cover,
                            TextView title, TextView description, TextView sponsored, View callToAction,
                            RelativeLayout content, RelativeLayout imageLayout) {
        super(activity, view);
        this.apiClient = apiClient;
        this.icon = icon;
        this.cover = cover;
        this.title = title;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
        this.content = content;
        this.imageLayout = imageLayout;
    }

    /** Shows obj's house ad; with none the row stays hidden until one is bound. */
    public void loadNativeAd(int itemType, ObjRecyclerViewAbstract obj) {
        String link;
        // Reset on every bind, since holders are recycled. The cover stays hidden unless a
        // campaign has an image.
        content.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        icon.setImageResource(getIconRes());
        sponsored.setText(getAppName());
        if (obj != null && obj.adNative instanceof ParamGestionApp) {
            ParamGestionApp param = (ParamGestionApp) obj.adNative;
            title.setText(param.UPDATE_APP_TITRE);
            description.setText(param.UPDATE_APP_MESSAGE);
            if (callToAction instanceof TextView) ((TextView) callToAction).setText(param.UPDATE_APP_BUTTON);
            link = param.UPDATE_APP_NEW_LINK;
        } else if (obj instanceof Campagne) {
            Campagne campaign = (Campagne) obj;
            title.setText(campaign.titre);
            description.setText(campaign.description);
            if (callToAction instanceof TextView) ((TextView) callToAction).setText(campaign.button);
            // An empty icon keeps the app icon set above, and an empty image keeps the cover
            // hidden. Both fields must be non-null.
            if (!campaign.icone.isEmpty()) Picasso.get().load(campaign.icone).into(icon);
            if (!campaign.image.isEmpty()) {
                imageLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(campaign.image).into(cover);
            }
            link = campaign.link;
            if (tracked != campaign) {
                tracked = campaign;
                new Tracker(apiClient, false).track(campaign.link_impression);
            }
        } else {
            // Any other row hides the content and keeps no click listener from this bind.
            content.setVisibility(View.GONE);
            return;
        }
        // A house campaign's click goes through its provider, which resets the no-click counter
        View.OnClickListener open = v -> {
            // A PromoManager ad can only come from the Campagne branch, so the cast holds.
            // Otherwise the link opens in a viewer, which is UPDATE_APP_NEW_LINK for the update
            // card.
            if (obj.adNative instanceof PromoManager) ((PromoManager) obj.adNative).onClick((Campagne) obj);
            else activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        };
        content.setOnClickListener(open);
        callToAction.setOnClickListener(open);
    }

    @Override
    public void bindAd(ObjRecyclerViewAbstract obj) {
        loadNativeAd(getItemViewType(), obj);
    }
}
