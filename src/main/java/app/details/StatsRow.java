package app.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.billing.FontManager;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * One statistic: its label, then each team's name and value.
 */
public class StatsRow {
    View view;

    public StatsRow(Context context, FontManager fonts, String label, String homeName, String awayName,
                    String homeValue, String awayValue) {
        // Inflated without a parent; the caller adds getView() to its container.
        view = LayoutInflater.from(context).inflate(R.layout.row_stats, null);
        ((TextView) view.findViewById(R.id.tv_stat_label)).setText(label);
        ((TextView) view.findViewById(R.id.tv_stat_home_name)).setText(homeName);
        ((TextView) view.findViewById(R.id.tv_stat_home_value)).setText(homeValue);
        ((TextView) view.findViewById(R.id.tv_stat_away_name)).setText(awayName);
        ((TextView) view.findViewById(R.id.tv_stat_away_value)).setText(awayValue);
        // The label's bold face is set after applyRegular on the whole row, so the regular face
        // does not overwrite it.
        fonts.applyRegular(view);
        ((TextView) view.findViewById(R.id.tv_stat_label)).setTypeface(fonts.getBoldFont());
    }

    public View getView() {
        return view;
    }
}
