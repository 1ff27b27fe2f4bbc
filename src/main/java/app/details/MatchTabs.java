/*
 * Drives a four-tab selector on the match details screen: clicking a tab records it in selectedTab
 * and calls refresh, which restyles all four tabs and shows only the activity layouts for that
 * tab. The constructor ends with a refresh, so the activity's section layouts, both team stats
 * holders and matchDetails must already be set when MatchTabs is built, or refresh fails on a null
 * field.
 */
package app.details;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.billing.FontManager;
import ovh.sauzanaprod.predictionfoot.DetailsActivity;
import ovh.sauzanaprod.predictionfoot.R;

public class MatchTabs {
    enum Tab {
        FACE_TO_FACE,
        FORME,
        CLASSEMENT,
        STATISTIQUES
    }

    /**
     * Starts on FACE_TO_FACE, so the first refresh shows the face-to-face section; only the click
     * listeners change it afterwards.
     */
    Tab selectedTab = Tab.FACE_TO_FACE;


    DetailsActivity activity;
    TextView faceToFaceTab;
    TextView formeTab;
    TextView classementTab;
    TextView statistiquesTab;

    public MatchTabs(View root, DetailsActivity activity, FontManager fontProvider) {
        this.activity = activity;
        faceToFaceTab = root.findViewById(R.id.tv_facetoface);
        formeTab = root.findViewById(R.id.tv_forme);
        classementTab = root.findViewById(R.id.tv_classement);
        statistiquesTab = root.findViewById(R.id.tv_statistiques);

        fontProvider.applyBold(root);

        faceToFaceTab.setOnClickListener(view -> {
            selectedTab = Tab.FACE_TO_FACE; refresh();
        });
        formeTab.setOnClickListener(view -> {
            selectedTab = Tab.FORME; refresh();
        });
        classementTab.setOnClickListener(view -> {
            selectedTab = Tab.CLASSEMENT; refresh();
        });
        statistiquesTab.setOnClickListener(view -> {
            selectedTab = Tab.STATISTIQUES; refresh();
        });

        // Draws the initial selection; without it the tabs keep their layout styling until the
        // first click.
        refresh();
    }

    public void refresh() {
        // Each line gives R.color.blanc to the selected tab and R.color.dn_text_gris to the rest;
        // with FORME selected only formeTab gets blanc.
        faceToFaceTab.setTextColor(selectedTab == Tab.FACE_TO_FACE ? ContextCompat.getColor(activity, R.color.blanc) : ContextCompat.getColor(activity, R.color.dn_text_gris));
        formeTab.setTextColor(selectedTab == Tab.FORME ? ContextCompat.getColor(activity, R.color.blanc) : ContextCompat.getColor(activity, R.color.dn_text_gris));
        classementTab.setTextColor(selectedTab == Tab.CLASSEMENT ? ContextCompat.getColor(activity, R.color.blanc) : ContextCompat.getColor(activity, R.color.dn_text_gris));
        statistiquesTab.setTextColor(selectedTab == Tab.STATISTIQUES ? ContextCompat.getColor(activity, R.color.blanc) : ContextCompat.getColor(activity, R.color.dn_text_gris));

        // The outer tabs use left and right rounded drawables when selected, while the two middle
        // tabs use the plain onglet_actif color, so the highlight shape matches the tab's place in
        // the row.
        faceToFaceTab.setBackgroundResource(selectedTab == Tab.FACE_TO_FACE ? R.drawable.rounded_onglet_selected_gauche : R.color.transparent);
        formeTab.setBackgroundResource(selectedTab == Tab.FORME ? R.color.onglet_actif : R.color.transparent);
        classementTab.setBackgroundResource(selectedTab == Tab.CLASSEMENT ? R.color.onglet_actif : R.color.transparent);
        statistiquesTab.setBackgroundResource(selectedTab == Tab.STATISTIQUES ? R.drawable.rounded_onglet_selected_droite : R.color.transparent);

        // GONE rather than INVISIBLE removes hidden sections from layout, so the visible one takes
        // their space.
        activity.faceToFaceLayout.setVisibility(selectedTab == Tab.FACE_TO_FACE ? View.VISIBLE : View.GONE);
        // The FORME tab reveals the last-10 groups of both teams at once.
        activity.statsTeam1.last10GroupLayout.setVisibility(selectedTab == Tab.FORME ? View.VISIBLE : View.GONE);
        activity.statsTeam2.last10GroupLayout.setVisibility(selectedTab == Tab.FORME ? View.VISIBLE : View.GONE);

        activity.statsTeam1.standingGroupLayout.setVisibility(selectedTab == Tab.CLASSEMENT ? View.VISIBLE : View.GONE);
        // The away standings are only shown when they belong to a different table than the home ones
        activity.statsTeam2.standingGroupLayout.setVisibility((selectedTab == Tab.CLASSEMENT
                && !activity.matchDetails.homeStats.table.title.equals(activity.matchDetails.awayStats.table.title)) ? View.VISIBLE : View.GONE);

        activity.groupStatsLayout.setVisibility(selectedTab == Tab.STATISTIQUES ? View.VISIBLE : View.GONE);
    }
}
