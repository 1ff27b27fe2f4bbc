/*
 * Builds flat lists of list items from competitions or matches: a competition item carries only
 * its Competition, a match item carries its Match, plus the competition name and country when it
 * comes from fromCompetitions.
 */
package app.football;

import android.view.View;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchListItem extends ObjRecyclerView {
  public Competition competition = null;
  public Match match = null;
  public BettingOdds odds = null;	  
  public transient View view = null; //on peut pas serialiser une vue!!!
  public Prediction prediction = null;
  
  public String competitionName = "";
  public String competitionCountry = "";

  public boolean expanded = false;	  
  
  // flattens each competition followed by its matches into list items
  public static List fromCompetitions(List competitions){
	  // Two competitions with two and one matches yield five items in order: competition, match,
	  // match, competition, match.
	  List items = new ArrayList();
	  
	  Iterator it = competitions.iterator();
	  while (it.hasNext()) {
		  Competition competition = (Competition)it.next();
		  
		  MatchListItem itemCompetition = new MatchListItem();
		  itemCompetition.competition = competition;
		  items.add(itemCompetition);
	  
		  Iterator it2 = competition.matches.iterator();
		  while (it2.hasNext()) {
			  Match match = (Match)it2.next();
			  MatchListItem itemMatch = new MatchListItem();
			  itemMatch.match = match;
			  // Name and country are copied onto each match item, whose competition field stays
			  // null.
			  itemMatch.competitionName = competition.name;
			  itemMatch.competitionCountry = competition.country;
			  items.add(itemMatch);
		  }
	  }	  
	  
	  return items;
  }	 
  
  public static List fromMatches(List matches){
	  List items = new ArrayList();
	  
	  Iterator it = matches.iterator();
	  while (it.hasNext()) {
		  Match match = (Match)it.next();
		  // Here competitionName and competitionCountry stay empty and no competition items are
		  // added.
		  MatchListItem itemMatch = new MatchListItem();
		  itemMatch.match = match;
		  items.add(itemMatch);		  
	  }
	  
	  return items;
  }	  	  
  
  
}
