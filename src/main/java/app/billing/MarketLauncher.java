package app.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/* Opens the app's store page. */
public final class MarketLauncher {
    private MarketLauncher() {}

    public static void launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a non-Activity context needs NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
