package app.predictions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.UUID;

import app.billing.ParamStore;
import app.football.FavoriteList;

/*
 * PageLoader — The app's stored preferences (parametres table): night mode, ads removed,
 * favourite competitions, reward points, launch count and the API username.
 */
public class PageLoader extends ParamStore {
    /**
     * Keys of the parametres table; changing a number loses the value stored under the old one.
     */
    static final int LAUNCH_COUNT = 10001, NIGHT_MODE = 10002, ADS_REMOVED = 10003, FAVORITES = 10004,
            USERNAME = 10006, POINTS = 10008, RATING_DONE = 10016;

    public PageLoader(SQLiteDatabase db) {
        super(db);
    }

    /** Called once per launch: counts it. */
    public void init() {
        // Each call adds one, so calling it twice in a launch counts two launches.
        updateParam(LAUNCH_COUNT, String.valueOf(getLaunchCount() + 1));
    }

    @Override
    public int getLaunchCount() {
        // A stored value that is not a number throws NumberFormatException.
        return Integer.parseInt(getParamOrDefault(LAUNCH_COUNT, "0"));
    }

    public boolean isNightMode() {
        // Stored as "1" or "0"; anything else reads as false.
        return getParamOrDefault(NIGHT_MODE, "0").equals("1");
    }

    public void setNightMode(boolean night) {
        updateParam(NIGHT_MODE, night ? "1" : "0");
    }

    public boolean isAdsRemoved() {
        return getParamOrDefault(ADS_REMOVED, "0").equals("1");
    }

    public void setAdsRemoved(boolean removed) {
        updateParam(ADS_REMOVED, removed ? "1" : "0");
    }

    /** Read by the ad manager as "ads removed". */
    @Override
    public boolean shouldAskRating() {
        return isAdsRemoved();
    }

    /** Read by the ad manager as "rating already done". */
    @Override
    public boolean isRatingRequested() {
        return isRatingDone();
    }

    @Override
    public void markRatingDone() {
        updateParam(RATING_DONE, "1");
    }

    public FavoriteList getFavorites() {
        // With nothing stored, "{}" gives an empty FavoriteList rather than null.
        return new Gson().fromJson(getParamOrDefault(FAVORITES, "{}"), FavoriteList.class);
    }

    public void saveFavorites(FavoriteList favorites) {
        updateParam(FAVORITES, new Gson().toJson(favorites));
    }

    /** A stable id for this install, sent as the API username. */
    public String getUsername(Context ctx) {
        String name = getParamOrDefault(USERNAME, "");
        if (name.equals("")) {
            // ANDROID_ID is tried first and a random UUID only if it is null. The value is stored
            // once, so later calls return the same id.
            name = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (name == null) name = UUID.randomUUID().toString();
            updateParam(USERNAME, name);
        }
        return name;
    }

    public int getPoints() {
        return Integer.parseInt(getParamOrDefault(POINTS, "0"));
    }

    public void setPoints(int points) {
        updateParam(POINTS, String.valueOf(points));
    }
}
