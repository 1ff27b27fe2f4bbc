package app.details;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * Top bar: the menu icon opens the drawer, the title opens the column dialog and the reward item
 * (hidden until rewards are enabled) opens the reward page.
 */
public class BarMenu {
    public TextView title;
    public View rewardItem;
    Listener listener;

    public interface Listener {
    }

    /**
     * Root must contain tv_titre_bar, tv_reward and tv_menu. drawerLayout and rewardPage are read
     * only at click time.
     */
    public BarMenu(final MainActivity activity, View root) {
        title = root.findViewById(R.id.tv_titre_bar);
        rewardItem = root.findViewById(R.id.tv_reward);
        root.findViewById(R.id.tv_menu).setOnClickListener(v -> activity.drawerLayout.openDrawer(GravityCompat.START));
        title.setOnClickListener(v -> activity.showColumnDialog());
        rewardItem.setOnClickListener(v -> activity.rewardPage.show());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
