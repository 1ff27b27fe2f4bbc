/*
 * Runs a points-for-time dialog: it shows the stored points balance and remaining time, lists
 * reward offers from the app parameters, and lets the user spend points on extra days or start a
 * rewarded video. Offer rows are built lazily on the first refresh, which show, redeem and the
 * watch button all call; redeem updates bddParam and then refreshes so the texts match the new
 * balance.
 */
package app.details;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ravencorp.ravenesslibrary.gestionapp.objet.RewardParameters;

import app.billing.TimeSpan;
import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;

public class RewardDialog {
    LinearLayout pointsLayout;
    TextView pointsText;
    TextView adButton;
    TextView noVideoText;
    TextView timeLeftText;
    ImageView closeButton;
    View root;
    MainActivity activity;
    /**
     * Guards loadRewards so offer rows are appended to pointsLayout once; a second load would
     * duplicate them.
     */
    boolean firstRun = true;


    public RewardDialog(View root, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.root = root;

        // Consumes clicks so they do not reach the views behind the dialog
        root.setOnClickListener(v -> {

        });

        pointsText = root.findViewById(R.id.tv_points);
        adButton = root.findViewById(R.id.tv_regarder);
        noVideoText = root.findViewById(R.id.tv_no_video);
        timeLeftText = root.findViewById(R.id.tv_temps_restant);
        closeButton = root.findViewById(R.id.iv_fermer);
        pointsLayout = root.findViewById(R.id.ll_points);

        // The watch button stays hidden until showAdButton is called, when a rewarded video has
        // loaded.
        adButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(view -> hide());

        // Swaps the button for noVideoText before requesting the video, so it cannot be pressed
        // again until showAdButton runs.
        adButton.setOnClickListener(view -> {
            refresh();
            adButton.setVisibility(View.GONE);
            noVideoText.setVisibility(View.VISIBLE);
            mainActivity.gestionApp.adController.showRewardedVideo();
        });
    }

    private void loadRewards() {
        RewardParameters rewardParameters = activity.gestionApp.getAppParams().getRewardParameters();
        rewardParameters.debug();

        // One RewardItem per configured offer, each wired to redeem with its own points cost and
        // day count.
        for (RewardParameters.OneParam oneParam : rewardParameters.params) {
            RewardItem rewardItem = new RewardItem(activity, oneParam.nbVideo, oneParam.nbJours);
            rewardItem.setOnRedeemListener((points, days) -> redeem(points, days));
            pointsLayout.addView(rewardItem.getView());
        }
    }

    public void showAdButton() {
        adButton.setVisibility(View.VISIBLE);
        noVideoText.setVisibility(View.GONE);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
        refresh();
    }

    /**
     * Spends points only when the balance covers the cost: with 5 points and a cost of 3, the
     * balance becomes 2 and days * 86400 seconds are added; with 2 points a toast is shown and
     * nothing is stored.
     */
    public void redeem(int points, int days) {
        int currentPoints = activity.bddParam.getPoints();

        if (currentPoints >= points) {
            activity.bddParam.addElapsedTime(days * 24 * 60 * 60);
            activity.bddParam.setPoints(currentPoints - points);

            refresh();
            activity.gestionApp.allowInterstitial();
            activity.adapter.setNativeEnabled(false);
        } else {
            Toast.makeText(activity, activity.getString(R.string.not_enought_points), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rereads points and remaining time from bddParam on each call, so it reflects any change made
     * since.
     */
    public void refresh() {
        if (firstRun) { loadRewards(); firstRun = false; }

        long timeLeft = activity.bddParam.getRemainingTime();
        pointsText.setText(String.valueOf(activity.bddParam.getPoints()));

        Log.i("MY_DEBUG_REWARD", "isAdsRemoved=" + activity.bddParam.isAdsRemoved());
        Log.i("MY_DEBUG_REWARD", "timeLeft=" + timeLeft);
        Log.i("MY_DEBUG_REWARD", "(new MyCountDown(timeLeft)).getString(mainActivity, false)=" + (new TimeSpan(timeLeft)).format(activity, false));

        // Shows TimeSpan's total days only while time remains; zero or negative remaining time is
        // shown as 0.
        if (timeLeft > 0)
            timeLeftText.setText((new TimeSpan(timeLeft)).getTotalDays());
        else
            timeLeftText.setText("0");
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts as showing, so an INVISIBLE root reads as hidden.
     */
    public boolean isShowing() {
        return root.getVisibility() == View.VISIBLE;
    }
}
