/*
 * Holds one team's display data, such as image link, name, recent results, goal averages and
 * detail fields, and prints them all as labelled text.
 */
package app.football;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TeamSummary {
	public String imageUrl = "";
	public String teamName = "";
	public List recentResults = new ArrayList();
	public String averageScoredGoals = "";
	public String averageConcededGoals = "";
	public String detailTeamName = "";
	public String detailDateCreation = "";
	public String detailCountry = "";
	public String detailCountryUrl = "";
	public String detailWebsite = "";
	public String detailInfoUrl = "";
	
	public String toString() {
		String text = "";
		text += " url_image : " + imageUrl;
		text += " nom_team : " + teamName;	
		text += "\nresultatLast10 : ";
		// recentResults is read as Strings here, so other element types throw ClassCastException;
		// each result is followed by a comma, e.g. W and D give "W,D,".
		for ( Iterator it = recentResults.iterator(); it.hasNext(); ) {              
			String result = (String)it.next();           
			text += result + ",";        
		}			
		text += " average_scored_goals : " + averageScoredGoals;
		// The text falls on three lines: image and name, results with both averages, then detail
		// fields, ending with a newline.
		text += " average_conceded_goals : " + averageConcededGoals +"\n";
		text += " detail_nom_team : " + detailTeamName;
		text += " detail_date_creation : " + detailDateCreation;
		text += " detail_pays : " + detailCountry;
		text += " detail_pays_url : " + detailCountryUrl;
		text += " detail_website : " + detailWebsite;
		text += " detail_url_info : " + detailInfoUrl +"\n";
		return text;		
	}		  
}
