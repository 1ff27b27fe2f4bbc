package app.football;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * recentResults must hold only Strings; toString casts each one.
 */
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
	
	/**
	 * Debug text; each result is followed by a comma, including the last.
	 */
	public String toString() {
		String prediction = "";
		prediction += " url_image : " + imageUrl;
		prediction += " nom_team : " + teamName;	
		prediction += "\nresultatLast10 : ";
		for ( Iterator it = recentResults.iterator(); it.hasNext(); ) {              
			String obj = (String)it.next();           
			prediction += obj + ",";        
		}			
		prediction += " average_scored_goals : " + averageScoredGoals;
		prediction += " average_conceded_goals : " + averageConcededGoals +"\n";
		prediction += " detail_nom_team : " + detailTeamName;
		prediction += " detail_date_creation : " + detailDateCreation;
		prediction += " detail_pays : " + detailCountry;
		prediction += " detail_pays_url : " + detailCountryUrl;
		prediction += " detail_website : " + detailWebsite;
		prediction += " detail_url_info : " + detailInfoUrl +"\n";
		return prediction;		
	}		  
}
