package app.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.billing.FontManager;
import app.football.MatchInfo;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * One of a team's last matches with its form letter (W, D or L, coloured).
 */
public class LastMatchRow {
    View view;

    public LastMatchRow(Context context, MatchInfo match, boolean shaded, FontManager fonts, String form) {
        view = LayoutInflater.from(context).inflate(R.layout.row_last_match, null);
        ((TextView) view.findViewById(R.id.tv_row_date)).setText(match.date);
        ((TextView) view.findViewById(R.id.tv_row_home)).setText(match.homeTeam);
        ((TextView) view.findViewById(R.id.tv_row_score)).setText(match.homeGoals + " - " + match.awayGoals);
        ((TextView) view.findViewById(R.id.tv_row_away)).setText(match.awayTeam);
        ((TextView) view.findViewById(R.id.tv_row_extra)).setText(match.extra);
        TextView formText = view.findViewById(R.id.tv_row_form);
        String letter = form.trim();
        formText.setText(letter);
        formText.setBackgroundResource(letter.equals("W") ? R.color.forme_gagne
                : letter.equals("L") ? R.color.forme_perdu : R.color.forme_nul);
        fonts.applyRegular(view);
        formText.setTypeface(fonts.getBoldFont());
        if (shaded) view.setBackgroundResource(R.color.dn_fond_ligne);
    }

    public View getView() {
        return view;
    }
}
