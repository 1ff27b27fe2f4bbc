/*
 * Collects team summaries, stats and matches for a prediction, with win, draw and loss counts kept
 * as text and parsed on demand.
 */
package app.football;

import java.util.ArrayList;
import java.util.List;

public class Prediction {
	
	public TeamSummary homeSummary = new TeamSummary();
	public TeamSummary awaySummary = new TeamSummary();
	public List<MatchInfo> matches = new ArrayList();
	
	public String date = "";
	public String wins = "";
	public String draws = "";
	public String losses = "";
	public TeamStats homeStats = new TeamStats();
	public TeamStats awayStats = new TeamStats();
	
	public int getWins() {
		// The empty default throws NumberFormatException, so the count must hold an integer first.
		return Integer.parseInt(wins);
	}
	
	public int getDraws() {
		return Integer.parseInt(draws);
	}
	
	public int getLosses() {
		return Integer.parseInt(losses);
	}
	
	public int getTotal() {
		// Parses all three counts on each call, e.g. 3, 2 and 1 give 6.
		return getWins()+getDraws()+getLosses();
	}
	
	public String toString() {
		return "\n";		
	}		
}
