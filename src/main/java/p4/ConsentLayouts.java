package p4;

import ovh.sauzanaprod.predictionfoot.R;

/** The two pages of the generic consent dialog. */
public final class ConsentLayouts {
    public static final int acces_consent = R.layout.acces_consent;
    public static final int acces_consent2 = R.layout.acces_consent2;
}
