package app.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.billing.FontManager;
import app.football.StandingRow;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * A standings line; as header it shows the column titles instead of the row's values. The page's
 * own team (highlighted) is coloured, other rows are shaded when asked.
 */
public class StandingRowView {
    View view;

    public StandingRowView(Context context, FontManager fonts, StandingRow row, boolean header, boolean shaded) {
        view = LayoutInflater.from(context).inflate(R.layout.row_standing, null);
        // For a header, row is never read, so it may be null; the layout's own texts are kept as
        // the column titles.
        if (!header) {
            ((TextView) view.findViewById(R.id.tv_st_pos)).setText(row.position);
            ((TextView) view.findViewById(R.id.tv_st_team)).setText(row.team);
            ((TextView) view.findViewById(R.id.tv_st_played)).setText(row.played);
            ((TextView) view.findViewById(R.id.tv_st_wins)).setText(row.wins);
            ((TextView) view.findViewById(R.id.tv_st_draws)).setText(row.draws);
            ((TextView) view.findViewById(R.id.tv_st_losses)).setText(row.losses);
            ((TextView) view.findViewById(R.id.tv_st_goals)).setText(row.scored);
            ((TextView) view.findViewById(R.id.tv_st_points)).setText(row.points);
        }
        // Bold for the header and for the page's own team.
        if (header || row.highlighted) fonts.applyBold(view); else fonts.applyRegular(view);
        // The highlight colour wins over shading; a header can be shaded but is never highlighted.
        if (!header && row.highlighted) view.setBackgroundResource(R.color.onglet_actif);
        else if (shaded) view.setBackgroundResource(R.color.dn_fond_ligne);
    }

    public View getView() {
        return view;
    }
}
