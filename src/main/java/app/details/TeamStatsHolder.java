/*
 * Fills one team's detail sections, a list of recent matches and a standings table, by adding row
 * views into layouts looked up once in the constructor. bindSections appends rows and prefixes
 * titles onto their current text, so a second call would add the team name again and duplicate
 * every row.
 */
package app.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.FontManager;
import app.football.MatchInfo;
import app.football.StandingRow;
import app.football.TeamStats;
import ovh.sauzanaprod.predictionfoot.R;

public class TeamStatsHolder {
    LinearLayout last10Layout;
    TextView lastMatchTitle;
    LinearLayout standingsLayout;
    TextView standingsTitle;

    public LinearLayout last10GroupLayout;
    public LinearLayout standingGroupLayout;
    TextView standingsHeader;

    FontManager fontProvider;

    public TeamStatsHolder(View rootView, FontManager fontProvider) {
        this.fontProvider = fontProvider;

        last10Layout = rootView.findViewById(R.id.ll_last_10_match);
        lastMatchTitle = rootView.findViewById(R.id.tv_last_match);
        standingsLayout = rootView.findViewById(R.id.ll_team_stantings);
        standingsTitle = rootView.findViewById(R.id.tv_titre_team_standings);
        last10GroupLayout = rootView.findViewById(R.id.ll_group_last10_match);
        standingGroupLayout = rootView.findViewById(R.id.ll_group_team_standing);
        standingsHeader = rootView.findViewById(R.id.tv_steam_standings);

        lastMatchTitle.setTypeface(fontProvider.getBoldFont());
        standingsHeader.setTypeface(fontProvider.getBoldFont());
    }

    public void bindSections(TeamStats teamStats, Context context, String teamName, boolean sharedTable) {
        lastMatchTitle.setText(teamName + " - " + lastMatchTitle.getText().toString());
        // When sharedTable is true the standings header keeps its text without the team name.
        if (!sharedTable) standingsHeader.setText(teamName + " - " + standingsHeader.getText().toString());

        int idx = 0;
        for (MatchInfo matchInfo : teamStats.homeStatistics) {
            // Pairs homeStatistics with awayStatistics read backwards: with ten entries, idx 0
            // uses awayStatistics[9]; awayStatistics needs at least as many entries as
            // homeStatistics. Even indexes pass true, so shading starts on the first row.
            LastMatchRow lastMatchRow = new LastMatchRow(context, matchInfo, idx % 2 == 0, fontProvider, teamStats.awayStatistics.get(teamStats.awayStatistics.size() - 1 - idx));
            last10Layout.addView(lastMatchRow.getView());
            idx++;
        }

        // An empty title means no standings: the message replaces the title and no rows are added.
        if (teamStats.table.title.equals("")) {
            standingsTitle.setText(context.getString(R.string.no_team_standings));
        }
        else {
            standingsTitle.setText(teamStats.table.title);

            idx = 0;
            for (StandingRow standingRow : teamStats.table.rows) {
                // A row at position "1" gets an extra view built with both flags true ahead of its
                // own row, without advancing idx.
                if (standingRow.position.equals("1")) {
                    StandingRowView standingRowView = new StandingRowView(context, fontProvider, standingRow, true, true);
                    standingsLayout.addView(standingRowView.getView());
                }

                if (standingRow.relegated) {
                    StandingGroupRow groupRow = new StandingGroupRow(context, fontProvider, standingRow);
                    standingsLayout.addView(groupRow.getView());
                    // A relegated row is drawn as a group label and resets idx so the alternating
                    // row shading restarts after it.
                    idx = 0;
                } else {
                    // For rows 1 and 2, a relegated label, then another row, idx is 0, 1, then 1
                    // again because the reset is followed by idx++, so rows 2 and the last are
                    // shaded.
                    StandingRowView standingRowView = new StandingRowView(context, fontProvider, standingRow, false, idx % 2 != 0);
                    standingsLayout.addView(standingRowView.getView());
                }

                idx++;
            }
        }
    }
}
