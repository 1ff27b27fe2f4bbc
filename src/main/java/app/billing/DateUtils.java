/*
 * Formats date strings to match the device's date order and reads the clock in whole seconds. Each
 * conversion parses the input with the caller's pattern, then asks isDayFirstLocale which output
 * pattern to use. Parse or format errors are printed and yield an empty string.
 */
package app.billing;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 * DateUtils — Static helpers: locale-aware date formatting and unix time.
 */
public abstract class DateUtils {


    public static boolean isDayFirstLocale(Context context) {
        boolean res = false;
        try {
            DateFormat df = android.text.format.DateFormat.getDateFormat(context);
            Calendar lastDay = Calendar.getInstance();
            lastDay.set(2000, Calendar.DECEMBER, 31);
            String formatted = df.format(lastDay.getTime());
            // Detects day-first order by formatting 31 December, which gives "31/12/..." only
            // when the day comes first; any other layout, or an error, counts as not day-first.
            if (formatted != null && formatted.length() > 2) {
            	if (formatted.substring(0, 3).equals("31/")) {
            		res = true;
            	} 
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return res;
    }

    public static String convertDate(Context context, String date, String currentpattern) {
        // Example: 31 December 2000 given as yyyy-MM-dd becomes "31/12/2000" on a day-first device
        // and stays in yyyy-MM-dd form otherwise.
        return convertDateWithPatterns(context, date, currentpattern, "dd/MM/yyyy", "yyyy-MM-dd");
    }

    public static String convertDateWithPatterns(Context context, String date, String currentpattern,
                                                 String dayFirstPattern, String defaultPattern) {
        String res = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(currentpattern);
            Date dateObj = sdf.parse(date);
            if (isDayFirstLocale(context)) {
                sdf = new SimpleDateFormat(dayFirstPattern);
            } else {
                sdf = new SimpleDateFormat(defaultPattern);
            }
            // The output formatter uses the default zone, the same zone the parser used, so the
            // calendar day does not shift between parsing and formatting.
            sdf.setTimeZone(TimeZone.getDefault());
            res = sdf.format(dateObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Follows the same flow as convertDateWithPatterns but keeps only day and month, giving
     * "31/12" or "12/31" for the last day of a year.
     */
    public static String formatDate(Context context, String date, String pattern) {
        String res = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date dateObj = sdf.parse(date);
            if (isDayFirstLocale(context)) {
                sdf = new SimpleDateFormat("dd/MM");
            } else {
                sdf = new SimpleDateFormat("MM/dd");
            }
            sdf.setTimeZone(TimeZone.getDefault());
            res = sdf.format(dateObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    public static long currentUnixTime() {
        long res = 0;
        try {
            Date d = new Date();
            // Dividing milliseconds by 1000 truncates to whole seconds, and ParamStore compares
            // its stored times against this value.
            res = d.getTime() / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

}
