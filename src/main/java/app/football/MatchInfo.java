package app.football;

/**
 * One listed match of the team page (head-to-head or last matches); values are kept as read.
 */
public class MatchInfo {
	/**
	 * Fields start empty, so an unread value is never null.
	 */
	public String date = "";
	public String homeTeam = "";
	public String homeGoals = "";
	public String awayTeam = "";
	public String awayGoals = "";
	public String extra = "";
}
