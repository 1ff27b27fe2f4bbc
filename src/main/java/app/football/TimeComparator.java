/*
 * Orders matches by kick-off time, earliest first, using Match.getTimeInSeconds; times that fail
 * to parse count as 0 and tie with "0:00".
 */
package app.football;

import java.util.Comparator;

public class TimeComparator implements Comparator {

	public int compareByTime(Match match1, Match match2) {
		if (match1.getTimeInSeconds() > match2.getTimeInSeconds()) {
			return 1;
		} else if (match1.getTimeInSeconds() < match2.getTimeInSeconds()) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByTime((Match) lhs, (Match) rhs);
	}	
}
