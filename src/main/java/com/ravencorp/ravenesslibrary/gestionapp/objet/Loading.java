package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** A "loading" row (view type 200). */
public class Loading extends ObjRecyclerViewAbstract {
    @Override public boolean isAd() { return false; }
    /**
     * 200 must stay apart from the ad view types 102, 103 and 110.
     */
    @Override public int itemType() { return 200; }
}
