/*
 * Keeps one SQLite connection in static fields shared by all instances. The first constructed
 * instance opens it through an open helper, and every later instance returns that same connection.
 * When the file is first created, the helper builds the parametres table from ParamStore's SQL,
 * and an upgrade changes nothing.
 */
package app.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * DatabaseManager — Shared SQLite connection holding the parametres table.
 */
public abstract class DatabaseManager {

    private final Context context;

    private static String dbName;

    private static int dbVersion;

    private static SQLiteDatabase database;

    private static OpenHelper helper;

    private static class OpenHelper extends SQLiteOpenHelper {


        OpenHelper(Context context) {
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ParamStore.getCreateSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    public DatabaseManager(Context context, String dbName) {
        this(context, dbName, 1);
    }

    private DatabaseManager openDatabase() {

        // Because helper is static, a later constructor call with a different name or version
        // still gets the first database.
        if (helper == null) {

            helper = new OpenHelper(context);
            database = helper.getWritableDatabase();

        }
        return this;
    }

    /**
     * Stores the database name and version, then opens the shared database once.
     */
    public DatabaseManager(Context context, String dbName, int dbVersion) {
        // The static name and version must be set before openDatabase runs, since the helper reads
        // them when it is built, and context must be assigned for the same reason.
        DatabaseManager.dbVersion = dbVersion;
        DatabaseManager.dbName = dbName;
        this.context = context;
        openDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

}
