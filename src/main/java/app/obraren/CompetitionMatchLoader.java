/*
 * Posts a request for one competition's matches on a given date and passes the parsed match list
 * to a listener. startLoading records the id and date, then starts a background task unless one is
 * running. The task posts a form, logs the raw response, parses the matches and reports through
 * onLoaded or onError on the UI thread.
 */
package app.obraren;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.billing.HttpClient;
import app.predictions.PageLoader;
import app.predictions.PredictionScraper;

public class CompetitionMatchLoader {
	HttpClient http;
    PredictionScraper parser;
	
	boolean loading = false;
	/**
	 * Stored on every call, even while busy; the running task uses its execute arguments instead.
	 */
	String competitionId;
	String date;
	
	public CompetitionMatchLoader(Context context, PageLoader pageLoader){
		http = new HttpClient(context);
		http.cookie = TeamPageLoader.timezoneParam();
		parser = new PredictionScraper(pageLoader);
	}
	
	public void startLoading(String competitionId,String date){
		this.competitionId = competitionId;
		this.date = date;
		// While a task runs, a new request is neither sent nor queued.
		if (!loading){
			loading = true;
			// Arrives in doInBackground as params[0] (competition id) and params[1] (date).
			new MatchesFetchTask().execute(competitionId, date);
		}
	}
	
	protected MatchesListener listener = null;
	
	private class MatchesFetchTask extends AsyncTask<String, Void, String>{
		List matches;
		boolean failed = false;
		String errorMessage = "";	
		
		public MatchesFetchTask(){
			matches = new ArrayList();
		}
		
		@Override
		protected void onPreExecute(){}

		@Override
		protected String doInBackground(String... params) {
			String htmlPage="";
			
			try {
				HashMap<String, String> postData = new HashMap();
				// Posted as the "object" form field: a JSON string holding the action, competition
				// id and date as they were when this task started.
				postData.put("object", "{\"action\":\"getCompetitionMatches\",\"competitionid\":\"" + params[0] + "\",\"date\":\"" + params[1] +"\"}");
				htmlPage = http.fetchWithParams("http://www.obraren.com/actions/controller/", postData);

				Log.i("DEBUG", "HtmlPageLC="+htmlPage);

				// Parse errors land in the same catch as network errors, so either one yields
				// onError.
				matches = parser.parseMatches(htmlPage);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
				return "";
			}
				
			return "";			
		}
		
		protected void onPostExecute(String result){
			// Cleared before the listener runs, so the listener may start the next load.
			loading = false;
			try{
				if (errorMessage == null) errorMessage = "";
				if (failed) {
					listener.onError(errorMessage);
				} else {				
					if (listener != null) listener.onLoaded(matches);
				}
			} catch (Exception e) {
				// Exceptions thrown by the listener are printed and swallowed here.
				e.printStackTrace();
			}		
		}
	}	

	public void setListener(MatchesListener listener){
		this.listener = listener;
	}
	
	public interface MatchesListener{
		public void onLoaded(List matches);
		public void onError(String errorMessage);	
	}
}
