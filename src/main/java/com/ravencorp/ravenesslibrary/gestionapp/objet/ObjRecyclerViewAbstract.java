package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** A row of an ad-aware list: the app's own rows and the ad rows share this base. */
public abstract class ObjRecyclerViewAbstract {
    /** The ad object behind an ad row (an SDK native ad, the params of the update-app row...). */
    public transient Object adNative = null;

    public abstract boolean isAd();

    /** View type of the row in AdRecyclerAdapter (ad rows: 110 AdMob, 102 house campaign, 103 update app). */
    public abstract int itemType();

    /**
     * Drops the reference to the ad object only; nothing is called on the object itself.
     */
    public void destroy() {
        adNative = null;
    }
}
