/*
 * Fetches a team page in the background, parses it into a Prediction and passes it to a listener.
 * It also builds the timezone cookie string that the competition, match, bet and team loaders all
 * set on their HTTP clients. startLoading runs one task at a time. The task retries once with
 * spaces encoded if the first fetch throws, then reports on the UI thread.
 */
package app.obraren;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.billing.HttpClient;
import app.football.Prediction;
import app.predictions.TeamPageParser;

public class TeamPageLoader {
	boolean loading = false;
	HttpClient http;
	String url;
	TeamPageParser parser;

	public TeamPageLoader(Context context){
		http = new HttpClient(context);
		http.cookie = timezoneParam();
		parser = new TeamPageParser();
	}


	/**
	 * Zone plus DST offset in milliseconds, divided by 3,600,000 into whole hours. UTC+2 gives
	 * "statareacustomtimezone=GMT+%2B2", UTC-5 gives "GMT+-5" and UTC gives "GMT+0". Integer
	 * division drops fractions, so +5:30 becomes 5.
	 */
	public static String timezoneParam() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		int offset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
		String param = "statareacustomtimezone=GMT+";
		if (offset > 0) {
			// %2B is the percent-encoded '+', added only for positive offsets; negative ones
			// already carry '-'.
			param += "%2B" + offset;
		} else {
			param += offset;
		}
		return param;
	}

	public void startLoading(String pageUrl){
		url = pageUrl;
		// Calls made while a task runs only replace url, which the running task reads when it
		// fetches.
		if (!loading) {
			loading = true;
			new PageFetchTask().execute();
		}
	}

	protected PageListener listener = null;

	private class PageFetchTask extends AsyncTask<String, Void, String>{
		Prediction result;
		boolean failed = false;
		String errorMessage = "";

		public PageFetchTask() {
			result = new Prediction();
		}

		@Override
		protected void onPreExecute(){}

		@Override
		protected String doInBackground(String... p) {
			String htmlPage="";

			try {
				// No parameters are sent; the page is selected by the URL alone.
				HashMap<String,String> params = new HashMap<>();
				try {
					htmlPage = http.fetchWithParams(url, params);
				} catch (Exception e) {
					// A single retry with spaces percent-encoded; if it also throws, the outer
					// catch reports the error.
					htmlPage = http.fetchWithParams(url.replace(" ", "%20"), params);
				}
				result = parser.parseTeamPage(htmlPage);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
				return "";
			}

			return "";
		}

		protected void onPostExecute(String result){
			loading = false;
			try{
				if (errorMessage == null) errorMessage = "";
				if (failed) {
					listener.onError(errorMessage);
				} else {
					// this.result is the parsed Prediction field; the parameter named result is
					// the unused return string.
					if (listener != null) listener.onLoaded(this.result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setListener(PageListener listener){
		this.listener = listener;
	}

	public interface PageListener{
		void onLoaded(Prediction prediction);
		void onError(String errorMessage);
	}
}
