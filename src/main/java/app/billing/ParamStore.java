/*
 * Reads and writes string values keyed by integer codes in the parametres table of a SQLite
 * database passed to the constructor. Every read goes through queryParam, which inserts an empty
 * row when the code is absent. updateParam relies on that row existing because it only updates.
 * getParamOrDefault treats the empty string as missing, so defaults apply both to new codes and to
 * values cleared with "". Subclasses supply the launch count and the rating policy.
 */
package app.billing;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/*
 * ParamStore — Key/value store for persisted app parameters (parametres table).
 */
public abstract class ParamStore {

        /**
         * Code 10012 holds an absolute unix time: the new value is now plus any time still
         * remaining plus elapsedTime. Example: with 100 s remaining and elapsedTime 60 at time T,
         * it stores T + 160.
         */
        public void addElapsedTime(long elapsedTime) {
                long remained = getRemainingTime();
                long remainedAdded = remained + elapsedTime;
                long elapsedTimeAdded = DateUtils.currentUnixTime() + remainedAdded;
                updateParam(10012, String.valueOf(elapsedTimeAdded));
        }

        protected void insertParam(int paramCode, String value) {
                ContentValues values = new ContentValues();
                values.put("code", paramCode);
                values.put("value", value);
                db.insert("parametres", null, values);
        }

        public int getNbLaunchWithoutClick() {
                // An unset or empty counter reads as -1.
                return Integer.parseInt(getParamOrDefault(10007, "-1"));
        }

        public abstract int getLaunchCount();

        protected String queryParam(int key) {
                Cursor mCursor = db.query(true, "parametres", new String[]{"value"},
                        "code" + "=" + "'" + key + "'", null, null, null, null, null);
                String value = "";
                // Only the first row is read, and because code is the primary key at most one row
                // exists.
                if (mCursor != null && mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        value = mCursor.getString(mCursor
                                .getColumnIndex("value"));
                } else {
                        insertParam(key, "");
                }
                if (mCursor != null) {
                        mCursor.close();
                }
                return value;

        }

        public abstract boolean shouldAskRating();

        public abstract boolean isRatingRequested();

        public abstract void markRatingDone();

        private SQLiteDatabase db;

        /**
         * Caches the decoded JSON of code 10005. setParamGestionApp sets it, and the first
         * getParamGestionApp call fills it.
         */
        ParamGestionApp cachedParams = null;

        protected String getParamOrDefault(int paramCode, String defaultValue) {
                String res = queryParam(paramCode);
                if (res.equals("")) {
                        return defaultValue;
                } else {
                        return res;
                }
        }

        public ParamGestionApp getParamGestionApp() {
            if (cachedParams == null) {
                    // When nothing is stored, the default is the JSON of a fresh ParamGestionApp,
                    // so the result is a default object rather than null.
                    cachedParams = new Gson().fromJson(
                                    getParamOrDefault(10005,
                                                    new Gson().toJson(new ParamGestionApp())),
                                    ParamGestionApp.class);
            }
            return cachedParams;
        }

        public long getElapsedTime() {
                String time = getParamOrDefault(10012, "0");
                return Long.parseLong(time);
        }

        /**
         * Returns the seconds left until the stored time, floored at 0, and a stored 0 means none.
         * Example: a stored T + 160 read at T + 100 gives 60.
         */
        public long getRemainingTime() {
                if (getElapsedTime() == 0) {
                        return 0;
                }
                return Math.max(getElapsedTime() - DateUtils.currentUnixTime(), 0);
        }

        public boolean isRatingDone() {
                String res = getParamOrDefault(10016, "0");
                return res.equals("1");
        }

        public boolean hasRatingDone() {
                // Reads the same code 10016 as isRatingDone with the same test, and only "1"
                // counts as done.
                String res = getParamOrDefault(10016, "0");
                return (res.equals("1"));
        }

        public void resetNbLaunchWithoutClick() {
                // The counter starts at -1, so the first incrementNbLaunchWithoutClick brings it to 0.
                updateParam(10007, "-1");
        }

        protected void updateParam(int paramCode, String value) {
                // Reading first inserts an empty row when the code does not exist yet
                queryParam(paramCode);

                ContentValues values = new ContentValues();
                values.put("value", value);

                db.update("parametres", values, "code" + "=" + "'" + paramCode + "'", null);
        }

        public void setParamGestionApp(ParamGestionApp param) {
                // A null parameter stores "" and clears the cache, so the next read falls back to
                // a default ParamGestionApp.
                if (param == null) {
                        updateParam(10005, "");
                } else {
                        String jsonParam = new Gson().toJson(param);
                        updateParam(10005, jsonParam);
                }
                cachedParams = param;
        }

        public static String getCreateSql() {
                return "create table parametres ( code integer primary key, value text not null);";
        }

        public ParamStore(SQLiteDatabase db) {
                this.db = db;
        }

        public void incrementNbLaunchWithoutClick() {
                // Each call reads code 10007 and then writes it back in a separate update, stored
                // as decimal text.
                updateParam(10007, String.valueOf(getNbLaunchWithoutClick() + 1));
        }


}
