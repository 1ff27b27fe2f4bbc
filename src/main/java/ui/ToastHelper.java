package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Static helper only; the private constructor prevents instances.
 */
public final class ToastHelper {
    private ToastHelper() {}

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
