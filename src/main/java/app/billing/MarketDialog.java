/*
 * Shows a rating dialog whose accept button records the rating as done in the given ParamStore and
 * opens the store page through MarketLauncher. The decline button just closes the dialog.
 * buildShareUrl derives a sharing link from the service base URL and the package name.
 */
package app.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ovh.sauzanaprod.predictionfoot.R;
import ui.ToastHelper;

/*
 * MarketDialog — Shows the rating prompt AlertDialog.
 */
public abstract class MarketDialog {

        public static void show(final Context context, final ParamStore store, final String baseUrl) {
                try {
                        final AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.rating_title))
                                .setPositiveButton(R.string.rating_accept, null)
                                .setNegativeButton(R.string.rating_decline, null)
                                .create();

                        // The positive listener is attached in onShow because getButton returns
                        // the button only after the dialog is shown. Replacing the click listener
                        // also removes the automatic dismiss, which is why onClick dismisses the
                        // dialog itself.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dlg) {
                                        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        btn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                        try {
                                                                store.markRatingDone();
                                                                MarketLauncher.launch(context);
                                                        } catch (Exception ex) {
                                                                // A failed launch shows a short toast instead, and
                                                                // the rating is still marked done afterwards.
                                                                ToastHelper.show(context, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT);
                                                        }
                                                        store.markRatingDone();
                                                        dialog.dismiss();
                                                }
                                        });
                                }
                        });
                        dialog.show();
                } catch (Exception ex) {
                        ex.printStackTrace();
                }
        }

        public static String buildShareUrl(String baseUrl, Context context) {
                // Every "/api" in baseUrl is removed. Example: "base/api/" becomes "base/share/"
                // followed by the package name.
                return baseUrl.replace("/api", "") + "share/" + context.getPackageName();
        }

}
