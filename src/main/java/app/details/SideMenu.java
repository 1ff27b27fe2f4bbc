package app.details;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.football.Competition;
import ovh.sauzanaprod.predictionfoot.FaqActivity;
import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * Drawer: the loaded competitions (tap scrolls the list to one), FAQ, night mode switch,
 * ad consent and remove-ads entries.
 */
public class SideMenu {
    public interface Listener {
        void onCompetitionSelected(Competition competition);
    }

    MainActivity activity;
    View root;
    LinearLayout competitionsLayout;
    View removeAds;
    Listener listener;

    public SideMenu(final MainActivity activity, View root) {
        this.activity = activity;
        this.root = root;
        competitionsLayout = root.findViewById(R.id.ll_menu_competitions);
        removeAds = root.findViewById(R.id.tv_menu_remove_ads);
        root.findViewById(R.id.tv_menu_faq).setOnClickListener(v -> activity.startActivity(new Intent(activity, FaqActivity.class)));
        root.findViewById(R.id.tv_menu_consent).setOnClickListener(v -> {
            // the ad controller exists once the launch flow has applied its params
            if (activity.gestionApp.adController != null) activity.gestionApp.adController.showConsentFromMenu();
        });
        removeAds.setOnClickListener(v -> activity.inApp.askRemoveOrSubAds2(activity.gestionApp.getAppParams()));
        CompoundButton nightMode = root.findViewById(R.id.sw_night_mode);
        // Set before the listener is attached, so the initial state neither saves nor recreates.
        nightMode.setChecked(activity.bddParam.isNightMode());
        nightMode.setOnCheckedChangeListener((button, checked) -> {
            activity.bddParam.setNightMode(checked);
            // recreate restarts the activity so the new mode takes effect in every view.
            activity.recreate();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilt from scratch on each call. setListener must run before a competition is tapped,
     * since the listener is called unchecked.
     */
    public void setCompetitions(List competitions) {
        competitionsLayout.removeAllViews();
        for (Object o : competitions) {
            final Competition competition = (Competition) o;
            TextView item = new TextView(activity);
            item.setText(competition.name);
            item.setPadding(30, 20, 30, 20);
            item.setOnClickListener(v -> {
                // The drawer closes before the listener acts on the chosen competition.
                activity.drawerLayout.closeDrawers();
                listener.onCompetitionSelected(competition);
            });
            competitionsLayout.addView(item);
        }
    }

    public void hideAds() {
        removeAds.setVisibility(View.GONE);
    }

    public void open() {
        // Root is passed as the drawer view, so it must be the drawer child of drawerLayout.
        activity.drawerLayout.openDrawer(root);
    }
}
