package app.predictions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.billing.DatabaseManager;

/*
 * ConfigLoader — Opens the app's parameter database and gives it to PageLoader.
 */
public class ConfigLoader extends DatabaseManager {

    public ConfigLoader(Context context) {
        super(context, "predictionfoot.db");
    }

    public SQLiteDatabase getConfig() {
        return getDatabase();
    }
}
