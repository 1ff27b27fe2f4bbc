package app.details;

import android.content.Context;
import android.widget.TextView;

import app.billing.FontManager;
import app.football.MatchInfo;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * One of a team's last matches with its extra score and its form letter (W, D or L, coloured).
 */
public class LastMatchRow extends MatchRow {

    public LastMatchRow(Context context, MatchInfo match, boolean shaded, FontManager fonts, String form) {
        // The superclass fills date, teams and score from this layout, which must carry the same
        // row ids.
        super(context, R.layout.row_last_match, match, shaded, fonts);
        ((TextView) view.findViewById(R.id.tv_row_extra)).setText(match.extra);
        TextView formText = view.findViewById(R.id.tv_row_form);
        // Anything other than W or L after trimming, empty included, gets the draw colour.
        String letter = form.trim();
        formText.setText(letter);
        formText.setBackgroundResource(letter.equals("W") ? R.color.forme_gagne
                : letter.equals("L") ? R.color.forme_perdu : R.color.forme_nul);
        formText.setTypeface(fonts.getBoldFont());
    }
}
