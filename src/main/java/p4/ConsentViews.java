package p4;

import ovh.sauzanaprod.predictionfoot.R;

/** Views of the consent layouts. */
public final class ConsentViews {
    public static final int screen = R.id.screen;
    public static final int acces_consent_title = R.id.acces_consent_title;
    public static final int acces_consent_button_accept = R.id.acces_consent_button_accept;
    public static final int acces_consent_button_samsung = R.id.acces_consent_button_samsung;
    public static final int acces_consent_button_accept2 = R.id.acces_consent_button_accept2;
    public static final int acces_consent2_google_text_button = R.id.acces_consent2_google_text_button;
    public static final int acces_consent2_personnalize = R.id.acces_consent2_personnalize;
}
