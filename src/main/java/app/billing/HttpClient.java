/*
 * Sends POST or GET requests over HttpURLConnection and returns the response body as one string.
 * executeRequest checks connectivity, optionally adds a locale parameter, and sets headers and an
 * optional cookie. For POST it writes a form body built by buildQuery, then it optionally
 * re-issues redirects and decodes the reply with readResponse. Behaviour is controlled through
 * public fields set before the call, and fetch and fetchWithParams are shortcuts with empty
 * parameter maps. The constructors relax StrictMode so these blocking calls can run on the calling
 * thread.
 */
package app.billing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import ovh.sauzanaprod.predictionfoot.R;

/*
 * HttpClient — HTTP client wrapper with cookie support, POST/GET, and connectivity check.
 */
public class HttpClient {

	private ConnectivityManager connectivityManager;
	public String cookie = "";
	/**
	 * When true, a 301, 302 or 303 reply is handled by calling executeRequest again with the URL
	 * from the Location header.
	 */
	public boolean followRedirects = false;
	public boolean addLocale = true;
	/**
	 * POST is the default, so fetch also posts unless this is set to false.
	 */
	public boolean isPost = true;
	public boolean keepAlive = false;
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	public int timeoutMs = 30000;
	private String userAgent;
	private Context  context;

	public HttpClient(Context inContext) {
		this(inContext, "Le Roukin:" +
				System.getProperty("http.agent"));
	}

	public static String readResponse(InputStream source, HttpURLConnection connection) throws IOException {
		InputStream input = source;
		// The body is unzipped only when the server reports gzip content encoding, which the
		// request invites through its Accept-Encoding header.
		if ("gzip".equals(connection.getContentEncoding())) {
			input = new GZIPInputStream(source);
		}
		final StringBuilder sb = new StringBuilder();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String line;
		// readLine drops line breaks, so a multi-line body is returned joined with no separators.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		String body = sb.toString();
		reader.close();
		return body;
	}

	public String executeRequest(String inUrl, HashMap inParams, HashMap inMultiParams) throws Exception {
		try {
			int responseStatus;
			if (!isNetworkAvailable()) {
				throw new Exception(context.getString(R.string.no_connection));
			}
			if (addLocale) {
				// This puts _locale into the caller's map, so the entry stays in that map after
				// the call and is also sent on a redirect retry.
				inParams.put("_locale", context.getResources().getConfiguration().locale.getLanguage());
			}
			Log.i("MY_DEBUG", inUrl);
			HttpURLConnection httpConn = (HttpURLConnection)
					new URL(inUrl).openConnection();
			httpConn.setReadTimeout(timeoutMs);
			httpConn.setConnectTimeout(timeoutMs);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty("User-Agent", userAgent);
			httpConn.setRequestProperty("Accept-Language",
					context.getResources().getConfiguration().locale.getLanguage());
			if (keepAlive) {
				httpConn.setRequestProperty("Connection", "keep-alive");
			}
			if (!cookie.isEmpty()) {
				httpConn.setRequestProperty("Cookie", cookie);
			}
			Log.i("MY_DEBUG", "isPost=" + isPost);
			if (isPost) {
				httpConn.setRequestMethod("POST");
				httpConn.setDoOutput(true);
				httpConn.setDoInput(true);
				OutputStream os = httpConn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, StandardCharsets
								.UTF_8));
				writer.write(buildQuery(inParams, inMultiParams));
				writer.flush();
				writer.close();
				os.close();
			} else {
				httpConn.setRequestMethod("GET");
			}
			httpConn.connect();
			// Follow 301/302/303 manually by re-issuing the request to the Location header
			if ((followRedirects) && (((responseStatus =
					httpConn.getResponseCode()) ==
					HttpURLConnection.HTTP_MOVED_TEMP)
					||
					(responseStatus == HttpURLConnection
							.HTTP_MOVED_PERM) ||
					(responseStatus == HttpURLConnection.HTTP_SEE_OTHER))) {
				String newUrl = httpConn.getHeaderField("Location");
				Log.i("RECU", "Redirect newUrl =");
				// The same parameter maps go to the new URL, so a POST stays a POST and its body
				// is sent again.
				return executeRequest(newUrl, inParams, inMultiParams);
			}
			return readResponse(httpConn.getInputStream(), httpConn);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("An error has occured");
		}
	}

	public String buildQuery(HashMap params, HashMap multiParams) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		Iterator<String> keyIter = params.keySet().iterator();
		while (keyIter.hasNext()) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			String key = keyIter.next();
			sb.append(key);
			sb.append("=");
			// Keys are written as given, while values are URL-encoded in UTF-8.
			sb.append(URLEncoder.encode((String) params.get(key), "UTF-8"));
		}
		// Each list entry becomes its own pair under the same key. Example: params {q="a b"} and
		// multiParams {id=[1,2]} give q=a+b&id=1&id=2, with HashMap key order unspecified.
		for (String key : (Set<String>) multiParams.keySet()) {
			for (String val : (List<String>) multiParams.get(key)) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(val, "UTF-8"));
			}
		}
		return sb.toString();
	}

	public boolean isNetworkAvailable() {
		// Without a ConnectivityManager or an active network, the device counts as offline.
		if (connectivityManager == null) {
			return false;
		}
		if (connectivityManager.getActiveNetworkInfo() == null) {
			return false;
		}
		return connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	public HttpClient(Context inContext, String inUserAgent) {
		// permitAll lifts the thread policy for the whole calling thread, not only for this
		// object.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		userAgent = inUserAgent;
		connectivityManager = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		context  = inContext;
	}

	public HttpClient(Context inContext, boolean inKeep) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		keepAlive = inKeep;
		userAgent = System.getProperty("http.agent") + ";";
		connectivityManager = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		context  = inContext;
	}

	public String fetch(String url) throws Exception {
		return executeRequest(url, new HashMap(), new HashMap());
	}

	public String fetchWithParams(String url, HashMap params) throws Exception {
		return executeRequest(url, params, new HashMap());
	}

}
