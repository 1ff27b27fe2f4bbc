package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** The app's own (non-ad) rows. */
public class ObjRecyclerView extends ObjRecyclerViewAbstract {
    @Override public boolean isAd() { return false; }
    /**
     * View type 0 must differ from 102, 103, 110 and 200.
     */
    @Override public int itemType() { return 0; }
}
