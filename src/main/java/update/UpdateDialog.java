package update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.billing.FontManager;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * The "new version" panel laid over the container: the button opens the new link (the store page of
 * appId when there is none); a blocking update has no close button.
 */
public class UpdateDialog {
    private final View view;
    private final Activity activity;
    private final String appId;

    public UpdateDialog(View container, Typeface regular, Typeface bold, Activity activity, int layoutId, String appId) {
        this.activity = activity;
        this.appId = appId;
        // Inflated with the container's layout params but not attached, then added once, as the
        // last child so it lies above the rest.
        this.view = LayoutInflater.from(activity).inflate(layoutId, (ViewGroup) container, false);
        ((ViewGroup) container).addView(view);
        // The regular font goes to the whole tree first, so the bold typeface set on the title
        // afterwards wins.
        FontManager.applyFont(view, regular);
        ((TextView) view.findViewById(R.id.tv_update_titre)).setTypeface(bold);
        // Stays hidden until show is called.
        view.setVisibility(View.GONE);
    }

    public void show(String title, String message, String button, String close, final String newLink, boolean block) {
        // Null or empty texts keep the layout's default texts.
        setText(R.id.tv_update_titre, title);
        setText(R.id.tv_update_message, message);
        setText(R.id.tv_update_button, button);
        setText(R.id.tv_update_close, close);
        view.findViewById(R.id.tv_update_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String link = newLink == null || newLink.isEmpty() ? "market://details?id=" + appId : newLink;
                try {
                    // Opening can fail, for example when no app handles the link; it is caught so
                    // the click never crashes.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        View closeView = view.findViewById(R.id.tv_update_close);
        // A blocking update hides close, so the button is the only way to act on the panel.
        closeView.setVisibility(block ? View.GONE : View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close only hides the panel, so a later show reuses the same view.
                view.setVisibility(View.GONE);
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    private void setText(int id, String text) {
        if (text != null && !text.isEmpty()) ((TextView) view.findViewById(id)).setText(text);
    }
}
