package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** The "update the app" native row; adNative holds the ParamGestionApp with the UPDATE_APP_ texts. */
public class ObjRecyclerViewUpdateApp extends ObjRecyclerViewAbstract {
    @Override public boolean isAd() { return true; }
    /**
     * Treated as an ad row, with 103 as its view type.
     */
    @Override public int itemType() { return 103; }
}
