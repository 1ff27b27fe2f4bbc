/*
 * Splits a count of seconds into 30-day months, days, hours, minutes and seconds and renders them
 * with localized unit words. format prints from the largest nonzero unit downward, so once a unit
 * appears all smaller ones follow, even when they are zero.
 */
package app.billing;

import android.content.Context;

import ovh.sauzanaprod.predictionfoot.R;

/*
 * TimeSpan — Human-readable duration value object (months, days, hours, minutes, seconds).
 */
public class TimeSpan {

	int months;
	int days;
	int hours;
	int minutes;
	int seconds;
	
	long totalSeconds;

	public TimeSpan(long inTotalSeconds) {
		totalSeconds = inTotalSeconds;
		// Example: 90061 s gives 0 months, 1 day, 1 hour, 1 minute and 1 second.
		months = (int) Math.floor(inTotalSeconds / (24 * 60 * 60 * 30));
		days = (int) Math.floor((inTotalSeconds % (24 * 60 * 60 * 30)) / (24 * 60 * 60));
		hours = (int) Math.floor((inTotalSeconds % (24 * 60 * 60)) /
				(60 * 60));
		minutes = (int) Math.floor((inTotalSeconds % (60 * 60)) / (60));
		seconds = (int) (inTotalSeconds % (60));
	}

	public String format(Context context, boolean showSeconds) {
		String fstring = "";
		if (months > 0) {
			fstring = months + " " + context.getString(R.string.months) + " ";
		}
		
		if (!fstring.isEmpty() ||  (days > 0) ) {
			fstring += (days + " " + context.getString(R.string.days) + 
					" "); 
		}	
		
		if (!fstring.isEmpty() || (hours > 0)) {
			fstring += (hours + " " +  context.getString(R.string.hours) +
					" "); 
		}	
		
		// Without seconds, minutes are always printed, so 30 s formats as "0" followed by the
		// minutes word.
		if (!fstring.isEmpty() || (minutes > 0 || !showSeconds)) {
			fstring += (minutes + " " + context.getString(R.string.minutes) +
					" "); 
		}	
		
		if (showSeconds) {
			fstring += (seconds + " " + context.getString(R.string.seconds)
			);
		}	
		
		
		return fstring;
	}

	public String getTotalDays() {
		// Rounds up to whole days, so 90061 s gives "2".
		return String.valueOf(((int) Math.ceil(totalSeconds / ((double) 24*60*60))));
	}

}
