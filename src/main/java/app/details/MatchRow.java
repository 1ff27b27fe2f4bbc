package app.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.billing.FontManager;
import app.football.MatchInfo;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * A head-to-head match line: date, home team, score, away team; alternate rows are shaded.
 */
public class MatchRow {
    View view;

    /**
     * Uses the head-to-head layout. Subclasses pass their own layout, which needs the same ids.
     */
    public MatchRow(Context context, MatchInfo match, boolean shaded, FontManager fonts) {
        this(context, R.layout.row_match_between, match, shaded, fonts);
    }

    MatchRow(Context context, int layout, MatchInfo match, boolean shaded, FontManager fonts) {
        // Inflated without a parent. Callers attach it through getView.
        view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.tv_row_date)).setText(match.date);
        ((TextView) view.findViewById(R.id.tv_row_home)).setText(match.homeTeam);
        ((TextView) view.findViewById(R.id.tv_row_score)).setText(match.homeGoals + " - " + match.awayGoals);
        ((TextView) view.findViewById(R.id.tv_row_away)).setText(match.awayTeam);
        // Regular font first, then bold on the score. Reversing the order would turn the score
        // regular.
        fonts.applyRegular(view);
        ((TextView) view.findViewById(R.id.tv_row_score)).setTypeface(fonts.getBoldFont());
        if (shaded) view.setBackgroundResource(R.color.dn_fond_ligne);
    }

    public View getView() {
        return view;
    }
}
