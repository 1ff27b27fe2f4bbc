/*
 * Holds one match's text fields and stat cells, and derives values from them: score halves split
 * on a colon, kick-off time in seconds for sorting, and dash-free date strings.
 */
package app.football;

import java.util.ArrayList;
import java.util.List;

public class Match{
	public String time = ""; public String id = ""; public String venue = "";	  
	public String date = ""; public String lastUpdate = ""; public String score = ""; 
	public String result = ""; public List events = new ArrayList(); public MatchResultCell homeStats = new MatchResultCell();	  
	public MatchResultCell awayStats = new MatchResultCell();  public MatchResultCell headToHead = new MatchResultCell(); 	  
	public MatchResultCell homeForm = new MatchResultCell();  public MatchResultCell awayForm = new MatchResultCell(); 	 
	public MatchResultCell homeGoals = new MatchResultCell();  public MatchResultCell awayGoals = new MatchResultCell();
	public MatchResultCell homeRecord = new MatchResultCell();  public MatchResultCell awayRecord = new MatchResultCell();
	public MatchResultCell homeTable = new MatchResultCell();  public MatchResultCell awayTable = new MatchResultCell();
	public String status = "";
	
	public String league = "";
	
	
	/**
	 * Takes the part before the first colon, e.g. "2:1" gives "2"; a score without a colon returns
	 * the whole string.
	 */
	public String getHomeScore() {
		String homeScore = "";
		try {
			homeScore = score.split(":")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return homeScore;
	}

	/**
	 * Takes the second colon-separated part; without a colon that index is missing, the exception
	 * is printed and an empty string is returned.
	 */
	public String getAwayScore() {
		String awayScore = "";
		try {
			awayScore = score.split(":")[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return awayScore;
	}

	// "HH:mm" time converted to seconds, 0 when it cannot be parsed
	public int getTimeInSeconds() {
		int time_in_seconds = 0;
		try {
			String[] time_array = time.split(":");
			int hours = Integer.parseInt(time_array[0])*3600;
			int minutes = Integer.parseInt(time_array[1])*60;
			// Only hours and minutes count, e.g. "9:05" gives 32400 + 300 = 32700.
			time_in_seconds = hours+minutes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time_in_seconds;
	}	
	
	public String getTime() {
		return time;
	}
	/**
	 * Removes every dash from the date and keeps the rest unchanged.
	 */
	public String getDateDigits() {
		return date.replace("-", "");
	}
	public String getLastUpdateDigits() {
		return lastUpdate.replace("-", "");
	}	
}
