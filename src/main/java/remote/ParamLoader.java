package remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.billing.ApiClient;

/** Loads the remote parameters from the app-management API ("param") off the UI thread. */
public class ParamLoader extends ApiClient {

    public interface ParamLoadListener {
        void onLoaded(ParamGestionApp param);
        void onError(String reason);
    }

    /** The last load: the params received, or fromCache when the API failed and stored params are used. */
    public static class Result {
        public ParamGestionApp param;
        public boolean fromCache;
    }

    public Result result;
    private ParamLoadListener listener;
    /**
     * Bound to the main looper so result and the listener are only touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ParamLoader(Context context, String username, String url) {
        super(context, username, url);
    }

    /** Registers the listener of every later (re)load. */
    public void setListener(ParamLoadListener listener) {
        this.listener = listener;
    }

    public void reload() {
        new Thread(new Runnable() {
            public void run() {
                final Result res = new Result();
                String error = null;
                try {
                    String json = client.fetchWithParams(url + "param", buildParams());
                    checkResponse(json);
                    res.param = new Gson().fromJson(json, ParamGestionApp.class);
                } catch (Exception e) {
                    Log.e("MY_DEBUG", "ParamLoader: " + e.getMessage());
                    // String.valueOf turns a null message into "null", so a failure always reaches
                    // onError rather than onLoaded.
                    error = String.valueOf(e.getMessage());
                    // On failure param stays null and fromCache tells readers to fall back to the
                    // stored params.
                    res.fromCache = true;
                }
                final String reason = error;
                handler.post(new Runnable() {
                    public void run() {
                        // result is assigned before the listener runs, so the listener can already
                        // read it. setListener must have been called before reload.
                        result = res;
                        if (reason == null) listener.onLoaded(res.param);
                        else listener.onError(reason);
                    }
                });
            }
        }).start();
    }
}
