package app.details;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ovh.sauzanaprod.predictionfoot.R;

/* One offer row of the rewards page: "points = days" and a redeem button. */
public class RewardItem {
    public interface OnRedeemListener {
        void onRedeem(int points, int days);
    }

    private final LinearLayout view;
    private final int points;
    private final int days;
    private OnRedeemListener listener;

    public RewardItem(Context context, int points, int days) {
        this.points = points;
        this.days = days;
        // 8 dp in pixels: at density 2.0 this is 16 px. The redeem button doubles it horizontally.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(context.getResources().getColor(R.color.reward_ligne));

        TextView offer = new TextView(context);
        offer.setText(context.getString(R.string.reward_offer, points, days));
        offer.setTextColor(context.getResources().getColor(R.color.reward_texte));
        // Width 0 and weight 1 let the offer text take the remaining width, while the button keeps
        // its own size.
        view.addView(offer, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView redeem = new TextView(context);
        redeem.setText(R.string.reward_redeem);
        redeem.setTextColor(context.getResources().getColor(R.color.reward_bouton_texte));
        redeem.setBackgroundColor(context.getResources().getColor(R.color.reward_bouton));
        redeem.setPadding(pad * 2, pad, pad * 2, pad);
        // The listener is optional. Taps before one is set are ignored.
        redeem.setOnClickListener(v -> { if (listener != null) listener.onRedeem(this.points, this.days); });
        view.addView(redeem);
        // Set on the row itself so the top margin separates stacked rows once a parent adds it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        view.setLayoutParams(lp);
    }

    public void setOnRedeemListener(OnRedeemListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }
}
