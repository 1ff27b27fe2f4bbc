/*
 * Base holder for an ad row that keeps the Activity and the row view as adView; subclasses fill it
 * from an item in bindAd.
 */
package app.ads.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public abstract class AdViewHolder extends RecyclerView.ViewHolder {
    public View adView;

    public abstract void bindAd(ObjRecyclerViewAbstract obj);

    Activity activity;
    public AdViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.adView = itemView;
    }
}
