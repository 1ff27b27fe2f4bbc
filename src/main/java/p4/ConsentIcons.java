package p4;

import ovh.sauzanaprod.predictionfoot.R;

/** Check icons of the consent layouts. */
public final class ConsentIcons {
    public static final int checked = R.drawable.adsb_checked;
    public static final int unchecked = R.drawable.adsb_unchecked;
}
