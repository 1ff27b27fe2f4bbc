package resources;

import ovh.sauzanaprod.predictionfoot.R;

/* String resource ids read by the billing and network helpers. */
public final class StringResources {
    public static final int days = R.string.days;
    public static final int default_error = R.string.default_error;
    public static final int hours = R.string.hours;
    public static final int minutes = R.string.minutes;
    public static final int months = R.string.months;
    public static final int noConnection = R.string.no_connection;
    public static final int ratingAccept = R.string.rating_accept;
    public static final int ratingDecline = R.string.rating_decline;
    public static final int ratingTitle = R.string.rating_title;
    public static final int seconds = R.string.seconds;

    private StringResources() {}
}
