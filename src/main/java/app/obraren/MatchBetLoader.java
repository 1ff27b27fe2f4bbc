/*
 * Fetches odds and team details for one match in a background task and hands both to a listener.
 * startLoading records the match id and starts a task unless one is running. The task posts a
 * request, parses coefficients and teams from the same response, and reports through onLoaded or
 * onError on the UI thread.
 */
package app.obraren;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import app.billing.HttpClient;
import app.football.BettingOdds;
import app.football.Prediction;
import app.predictions.PageLoader;
import app.predictions.PredictionScraper;

public class MatchBetLoader {
	String betMatchId;
	boolean loading = false;
	HttpClient http;	
	PredictionScraper parser;
	
	public MatchBetLoader(Context context, PageLoader pageLoader){
		http = new HttpClient(context);
		http.cookie = TeamPageLoader.timezoneParam();
		parser = new PredictionScraper(pageLoader);
	}

	public void startLoading(String matchId){
		// Stored even while a task is busy; the task reads this field in doInBackground rather
		// than taking it as an argument.
		betMatchId = matchId;
		if (!loading){
			loading = true;
			new BetFetchTask().execute();
		}
	}
	
	protected BetListener listener = null;
	
	private class BetFetchTask extends AsyncTask<String, Void, String>{
		BettingOdds betInfo;
		Prediction betDetails;
		boolean failed = false;
		String errorMessage = "";	
		
		public BetFetchTask(){
			// Placeholders that a successful fetch replaces with parsed values.
			betInfo = new BettingOdds();
			betDetails = new Prediction();
		}
		
		@Override
		protected void onPreExecute(){}

		@Override
		protected String doInBackground(String... params) {
			String htmlPage="";
			
			try {
				HashMap postData = new HashMap();
				// The "object" form field carries a JSON string with the action name and the match
				// id.
				postData.put("object", "{\"action\":\"getMatchBetInformation\",\"matchid\":\""+betMatchId+"\"}");
				htmlPage = http.fetchWithParams("http://www.obraren.com/actions/controller/",postData);

                betInfo = parser.parseCoefficients(htmlPage);
				// The same response is parsed a second time, for the team details.
				betDetails = parser.parseTeams(htmlPage);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
				return "";
			}
				
			return "";			
		}
		
		protected void onPostExecute(String result){
			// Cleared before the listener is called, so a new load can start from inside it.
			loading = false;
			try{
				if (errorMessage == null) errorMessage = "";
				if (failed) {
					listener.onError(errorMessage);
				} else {				
					if (listener != null) listener.onLoaded(betInfo, betDetails);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}	

	public void setListener(BetListener listener){
		this.listener = listener;
	}
	
	public interface BetListener{
		public void onLoaded(BettingOdds betInfo, Prediction betDetails); 
		public void onError(String errorMessage);	
	}
}
