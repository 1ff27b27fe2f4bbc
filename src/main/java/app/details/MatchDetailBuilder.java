package app.details;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.billing.FontManager;
import app.football.KeyValue;
import app.football.MatchListItem;
import app.football.TeamSummary;
import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * The expanded match row's panel: the latest odds (1X2 full and half time, goals, team to score)
 * and both teams' summary (logo, name, last results, average goals).
 */
public class MatchDetailBuilder {
    MainActivity activity;
    MatchListItem item;
    FontManager fontProvider;

    public MatchDetailBuilder(MainActivity activity, MatchListItem item, FontManager fontProvider) {
        this.activity = activity;
        this.item = item;
        this.fontProvider = fontProvider;
    }

    public View build() {
        // Inflated without a parent, so the caller adds the returned view.
        View view = LayoutInflater.from(activity).inflate(R.layout.include_match_detail, null, false);
        addOdds(view.findViewById(R.id.ll_odds_ft), item.odds.fullTime1x2);
        addOdds(view.findViewById(R.id.ll_odds_ht), item.odds.halfTime1x2);
        addOdds(view.findViewById(R.id.ll_odds_goals), item.odds.overUnderGoals);
        addOdds(view.findViewById(R.id.ll_odds_score), item.odds.teamToScore);
        bindTeam(view.findViewById(R.id.ll_detail_team1), item.prediction.homeSummary);
        bindTeam(view.findViewById(R.id.ll_detail_team2), item.prediction.awaySummary);
        // Applied after the odds cells are added, so the generated cells get the font too.
        FontManager.applyFont(view, fontProvider.getRegularFont());
        return view;
    }

    void addOdds(LinearLayout row, List odds) {
        for (Object o : odds) {
            KeyValue kv = (KeyValue) o;
            TextView cell = new TextView(activity);
            // Key on the first line, value on the second.
            cell.setText(kv.key + "\n" + kv.value);
            cell.setGravity(Gravity.CENTER);
            // Width 0 and weight 1 share the row equally: three odds get a third each.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    void bindTeam(View team, TeamSummary summary) {
        // An empty URL keeps the layout's own logo.
        if (!summary.imageUrl.isEmpty())
            Picasso.get().load(summary.imageUrl).into((ImageView) team.findViewById(R.id.iv_detail_logo));
        ((TextView) team.findViewById(R.id.tv_detail_name)).setText(summary.teamName);
        ((TextView) team.findViewById(R.id.tv_detail_form)).setText(TextUtils.join(" ", summary.recentResults).trim());
        ((TextView) team.findViewById(R.id.tv_detail_goals)).setText(
                activity.getString(R.string.detail_avg_goals, summary.averageScoredGoals, summary.averageConcededGoals));
    }
}
