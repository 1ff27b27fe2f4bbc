package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/** A house campaign from the app-management API: a native row (type 102), the podcast popup, the partner panel. */
public class Campagne extends ObjRecyclerViewAbstract {
    public static class PromoCustom {
        public String titre = "";
    }

    public String id = "";
    public String titre = "";
    public String description = "";
    public String icone = "";
    public String image = "";
    public String button = "";
    public String link = "";
    public String link_impression = "";
    public boolean has = false;
    /**
     * Fields start non-null, so JSON with a missing key still leaves usable defaults.
     */
    public PromoCustom promo_custom = new PromoCustom();

    @Override public boolean isAd() { return true; }
    /**
     * Must match the house campaign view type in AdRecyclerAdapter.
     */
    @Override public int itemType() { return 102; }
}
