package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** An AdMob native ad row; adNative holds the SDK's NativeAd. */
public class ObjRecyclerViewAdmob extends ObjRecyclerViewAbstract {
    @Override public boolean isAd() { return true; }
    /**
     * Must match the AdMob native view type in AdRecyclerAdapter.
     */
    @Override public int itemType() { return 110; }
}
