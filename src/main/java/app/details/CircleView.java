package app.details;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ovh.sauzanaprod.predictionfoot.R;

/**
 * One of the three head-to-head circles: count, share of all matches and label; the leading one is
 * coloured.
 */
public class CircleView {
    TextView valueText, percentText, labelText;

    public CircleView(View root) {
        valueText = root.findViewById(R.id.tv_circle_value);
        percentText = root.findViewById(R.id.tv_circle_percent);
        labelText = root.findViewById(R.id.tv_circle_label);
    }

    public void bind(String value, boolean leading, Context context, int total, String label) {
        valueText.setText(value);
        // Value must parse as an integer and total must be non-zero. Integer division truncates: 7
        // of 20 gives 35%, 1 of 3 gives 33%.
        percentText.setText(Integer.parseInt(value) * 100 / total + "%");
        labelText.setText(label);
        valueText.setBackgroundResource(leading ? R.drawable.circle_leading : R.drawable.circle_value);
    }
}
