package app.ads.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * Row holding an AdMob native ad: shows its texts and registers the views on the NativeAdView.
 */
public abstract class BaseAdHolder extends AdViewHolder {
    ImageView icon;
    TextView title, description, sponsored;
    View callToAction;
    MediaView media;
    NativeAdView nativeAdView;

    public BaseAdHolder(Activity activity, View view, ImageView icon, TextView title, TextView description,
                        TextView sponsored, View callToAction, MediaView media, NativeAdView nativeAdView) {
        super(activity, view);
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
        this.media = media;
        this.nativeAdView = nativeAdView;
    }

    /** Shows the ad of obj; with no AdMob ad the row stays hidden until one is bound. */
    public void loadAdmobAd(int itemType, ObjRecyclerViewAbstract obj) {
        // A null row, or one whose ad is not an AdMob NativeAd, is hidden.
        if (obj == null || !(obj.adNative instanceof NativeAd)) {
            nativeAdView.setVisibility(View.GONE);
            return;
        }
        NativeAd ad = (NativeAd) obj.adNative;
        // Shown again because a recycled holder may have been hidden by an earlier bind.
        nativeAdView.setVisibility(View.VISIBLE);
        title.setText(ad.getHeadline());
        description.setText(ad.getBody());
        // Text is set only on a TextView, but any call-to-action view is still registered.
        if (callToAction instanceof TextView) ((TextView) callToAction).setText(ad.getCallToAction());
        // The asset views are registered before setNativeAd so the SDK tracks impressions and
        // clicks on them.
        nativeAdView.setHeadlineView(title);
        nativeAdView.setBodyView(description);
        nativeAdView.setIconView(icon);
        nativeAdView.setMediaView(media);
        nativeAdView.setCallToActionView(callToAction);
        nativeAdView.setNativeAd(ad);
    }

    @Override
    public void bindAd(ObjRecyclerViewAbstract obj) {
        loadAdmobAd(getItemViewType(), obj);
    }
}
