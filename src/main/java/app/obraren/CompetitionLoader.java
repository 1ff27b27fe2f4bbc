/*
 * Fetches a competitions page in the background and hands the parsed dates and competitions to a
 * listener. loadForDate sets the URL, and startLoading runs one fetch task at a time, showing the
 * progress bar until the task ends. The task fetches the page, parses it twice and records any
 * exception message. onPostExecute then clears the busy flag before calling onLoaded or onError.
 */
package app.obraren;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.billing.HttpClient;
import app.predictions.PageLoader;
import app.predictions.PredictionScraper;

public class CompetitionLoader {
	HttpClient http;
	String url = "";
	/**
	 * Set while a task runs; startLoading calls made meanwhile are ignored.
	 */
	boolean loading = false;
	public PredictionScraper parser;
	ProgressBar progressBar;
	
	public CompetitionLoader(Context context, PageLoader pageLoader, ProgressBar mediumProgressBar){
		progressBar = mediumProgressBar;
		http = new HttpClient(context);
		// The timezone string is sent as the cookie on every request.
		http.cookie = TeamPageLoader.timezoneParam();
		parser = new PredictionScraper(pageLoader);
	}

	public void startLoading(){	
		if (!loading){
			loading = true;
			progressBar.setVisibility(View.VISIBLE);	
			new CompetitionFetchTask().execute();
		}
	}
	
	public void loadForDate(String date){
		// For date "D" the URL becomes parser.url + "/date/D/competition"; an empty date uses
		// parser.url itself.
		if (!date.equals(""))
			url = parser.url+"/date/"+date+"/competition";
		else
			url = parser.url;
		startLoading();
	}
	
	protected CompetitionListener listener = null;
	
	private class CompetitionFetchTask extends AsyncTask<String, Void, String>{
		List dates;
		List competitions;
		boolean failed = false;
		String errorMessage = "";	
		
		public CompetitionFetchTask(){
			dates = new ArrayList(0);
			competitions = new ArrayList(0);
		}
		
		@Override
		protected void onPreExecute(){}

		@Override
		protected String doInBackground(String... params) {
			String htmlPage="";
			
			try {
				// url is read on the background thread when the task runs.
				htmlPage = http.fetch(url);	
			} catch (Exception e) {
				e.printStackTrace();
				// getMessage() may be null; onPostExecute turns that into "".
				errorMessage = e.getMessage();
				failed = true;
				// The returned string is unused; the outcome travels in the task's fields.
				return "";
			}
			
			try {
				dates = parser.parseDates(htmlPage);
				competitions = parser.parseCompetitions(htmlPage);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
				return "";
			}

			return "";			
		}
		
		protected void onPostExecute(String result){
			// Runs on the UI thread; loading is cleared before the listener is called, so the
			// listener can start another load.
			progressBar.setVisibility(View.INVISIBLE);	
			loading = false;
			try{
				if (errorMessage == null) errorMessage = "";
				if (failed) {
					listener.onError(errorMessage);
				} else {				
					if (listener != null) listener.onLoaded(dates, competitions);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}	

	public void setListener(CompetitionListener listener){
		this.listener = listener;
	}
	
	public interface CompetitionListener{
		public void onLoaded(List dates, List competitions);
		public void onError(String errorMessage);	
	}
}
