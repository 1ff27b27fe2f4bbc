package app.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.billing.FontManager;
import app.football.StandingRow;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * A sub-competition label inside a standings table (its text is kept in teamId).
 */
public class StandingGroupRow {
    View view;

    public StandingGroupRow(Context context, FontManager fonts, StandingRow row) {
        // Inflated without a parent, so the root's layout_ attributes are dropped; the caller adds
        // getView() to the table.
        view = LayoutInflater.from(context).inflate(R.layout.row_standing_group, null);
        TextView label = view.findViewById(R.id.tv_st_group);
        label.setText(row.teamId);
        label.setTypeface(fonts.getBoldFont());
    }

    public View getView() {
        return view;
    }
}
