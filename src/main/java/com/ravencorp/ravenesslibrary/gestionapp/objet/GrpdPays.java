package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** Consent rule of one country (ISO code in PAYS). */
public class GrpdPays {
    /**
     * Defaults mean no popup and no forced NPA for unlisted countries.
     */
    public String PAYS = "";
    public boolean DISPLAY_POPUP = false;
    public boolean FORCE_NPA = false;
}
