package app.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.billing.DateUtils;
import app.billing.FontManager;
import app.football.Option;
import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * One tab per date of the page's date menu; tapping a tab reloads the list for that date.
 */
public class DateTabs {
    public static class Tab {
        public String date;
        public TextView view;

        Tab(String date) {
            this.date = date;
        }
    }

    LinearLayout tabsLayout;
    MainActivity activity;
    FontManager fontManager;
    /**
     * A placeholder with no view, so select() skips un-highlighting before any tab is chosen.
     */
    Tab selected = new Tab("");

    public DateTabs(View root, MainActivity activity, FontManager fontManager) {
        this.activity = activity;
        this.fontManager = fontManager;
        tabsLayout = root.findViewById(R.id.ll_onglets_date);
    }

    /** Rebuilds the tabs; the option marked selected becomes the selected tab. */
    public void setDates(List options) {
        tabsLayout.removeAllViews();
        for (Object o : options) {
            Option option = (Option) o;
            final Tab tab = new Tab(option.label);
            tab.view = new TextView(activity);
            // The label is a yyyy-MM-dd date kept as the tab's date. Today's tab shows the today
            // string instead.
            tab.view.setText(option.today ? activity.getString(R.string.today) : DateUtils.formatDate(activity, option.label, "yyyy-MM-dd"));
            tab.view.setPadding(30, 20, 30, 20);
            tab.view.setTypeface(fontManager.getBoldFont());
            // The tapped tab is highlighted and the list shows progress before the load for its
            // date starts.
            tab.view.setOnClickListener(v -> {
                select(tab);
                activity.adapter.showProgress();
                activity.matchLoader.loadForDate(tab.date);
            });
            tabsLayout.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // If several options are marked, the last wins. If none is, selected stays as it was.
            if (option.selected) select(tab);
            else tab.view.setBackgroundResource(R.color.onglet_date_inactif);
        }
    }

    void select(Tab tab) {
        if (selected.view != null) selected.view.setBackgroundResource(R.color.onglet_date_inactif);
        selected = tab;
        tab.view.setBackgroundResource(R.color.onglet_date_actif);
    }

    public Tab getSelected() {
        return selected;
    }
}
