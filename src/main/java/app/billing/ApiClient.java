package app.billing;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;

import ovh.sauzanaprod.predictionfoot.R;
import ui.ToastHelper;

/**
 * Wraps an HttpClient so every request carries the same identifying parameters, and turns JSON
 * error replies into exceptions.
 */
public class ApiClient {

    public HttpClient client;
    public String url = "";
    public String username = "";
    public Context context = null;

    public ApiClient(Context context, String username, String url) {
        this.client = new HttpClient(context, true);
        this.context = context;
        this.username = username;
        this.url = url;

        if(url.startsWith("http://dev")) {
            ToastHelper.show(this.context, "MODE DEV", Toast.LENGTH_SHORT);
        }
    }

    public void send(String requestUrl) throws Exception {
        try {
            client.fetchWithParams(requestUrl, buildParams());
        } catch(Exception e) {
            Log.e("DEBUG",e.getMessage());
            // Callers get an empty message; the cause reaches only the log.
            throw new Exception("");
        }
    }

    // Sends without locale and as a non-POST request, then restores the client's settings
    public void sendQuietly(String requestUrl) throws Exception {
        try {
            // The flags are saved first so the finally block restores them even when fetch throws;
            // otherwise later send calls would run without locale or POST.
            boolean pAddLocale = client.addLocale;
            boolean pIsPost = client.isPost;
            client.addLocale = false;
            client.isPost = false;
            try {
                client.fetch(requestUrl);
            } finally {
                client.addLocale = pAddLocale;
                client.isPost = pIsPost;
            }
        } catch(Exception e) {
            Log.e("DEBUG",e.getMessage());
            throw new Exception("");
        }
    }

    /**
     * A readable package gives an integer versionCode string such as "42"; any failure reading it
     * sends "0.0.0" instead.
     */
    protected HashMap buildParams()
    {
        HashMap params = new HashMap();
        params.put("version_api", "4");
        params.put("username", username);
        params.put("os", "ANDROID");
        params.put("locale", Locale.getDefault().toString());
        params.put("package", context.getPackageName());
        params.put("android_version_code", String.valueOf(Build.VERSION.SDK_INT));
        try {
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            params.put("version", String.valueOf(version));
        } catch (Exception e) {
            params.put("version", "0.0.0");
            e.printStackTrace();
        }

        return params;
    }

    // Parses a JSON error response and throws when it reports an error
    protected void checkResponse(String response) throws Exception {
        com.ravencorp.ravenesslibrary.gestionapp.objet.Error error = new Gson().fromJson(response, com.ravencorp.ravenesslibrary.gestionapp.objet.Error.class);

        // Gson returns null for an empty string, so this check must stay ahead of any use of
        // error.
        if(response.equals("")) {
            throw(new Exception(context.getString(R.string.default_error)));
        }

        // Success needs both a false ERROR flag and an empty message; a false flag with a message
        // still throws.
        if(!error.isERROR()) {
            if(error.getERROR_MESSAGE().equals("")) {
                return;
            }
        }

        String errMsg = error.getERROR_MESSAGE();
        if(errMsg.equals("")) {
            errMsg = context.getString(R.string.default_error);
        }

        // A nonzero code throws ServiceException with the server message as sent; the default text
        // applies only to the plain Exception below.
        if(error.getERROR_CODE() != 0) {
            throw(new ServiceException(error.getERROR_MESSAGE(),error.getERROR_CODE()));
        }

        throw(new Exception(errMsg));
    }
}
