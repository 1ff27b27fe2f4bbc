package app.predictions;

import android.content.Context;

import app.billing.DatabaseManager;

/*
 * AppDatabase — Opens the app's parameter database and gives it to PageLoader.
 */
public class AppDatabase extends DatabaseManager {

    public AppDatabase(Context context) {
        // Renaming the file would leave the parameters already stored behind.
        super(context, "predictionfoot.db");
    }
}
