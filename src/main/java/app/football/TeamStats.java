/*
 * Holds statistic lists, head-to-head entries and a standing table for a match, and maps a
 * statistic position to its label text.
 */
package app.football;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ovh.sauzanaprod.predictionfoot.R;

public class TeamStats {
	public List<MatchInfo> homeStatistics = new ArrayList();
	public List<String> awayStatistics = new ArrayList();
	public List<String> headToHead =  new ArrayList();
	public StandingTable table = new StandingTable();
	
	// label of the statistic at index 0..12, empty for any other index
	public static String getStatLabel(Context ctx, int statIndex) {
		// Labels come from string resources through Context.getString, so they follow the device's
		// language; ctx is only used for indexes 0 to 12.
		String statLabel = "";
		// Each index maps to one fixed label: 0 to 2 count wins, draws and losses, 3 and 4 average
		// goals, 5 and 6 next-match chances, 7 to 10 match counts, 11 and 12 durations without
		// goals.
		if (statIndex == 0) {
			statLabel = ctx.getString(R.string.number_of_team_wins);
		} else if (statIndex == 1) {
			statLabel = ctx.getString(R.string.number_of_team_draws);
		} else if (statIndex == 2) {
			statLabel = ctx.getString(R.string.number_of_team_loses);
		} else if (statIndex == 3) {
			statLabel = ctx.getString(R.string.average_scored_goals_per_match);
		} else if (statIndex == 4) {
			statLabel = ctx.getString(R.string.average_conceded_goals_per_match);
		} else if (statIndex == 5) {
			statLabel = ctx.getString(R.string.chance_to_score_goal_next_match);
		} else if (statIndex == 6) {
			statLabel = ctx.getString(R.string.chance_to_conceded_goal_next_match);
		} else if (statIndex == 7) {
			statLabel = ctx.getString(R.string.number_of_clean_sheet_matches);
		} else if (statIndex == 8) {
			statLabel = ctx.getString(R.string.failure_to_score_matches);
		} else if (statIndex == 9) {
			statLabel = ctx.getString(R.string.matches_over_2_5_goals_in);
		} else if (statIndex == 10) {
			statLabel = ctx.getString(R.string.matches_under_2_5_goals_in);
		} else if (statIndex == 11) {
			statLabel = ctx.getString(R.string.time_without_scored_goal);
		} else if (statIndex == 12) {
			statLabel = ctx.getString(R.string.time_without_conceded_goal);
		}				
		return statLabel;
	}
}
