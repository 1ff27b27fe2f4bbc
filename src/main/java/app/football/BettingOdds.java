/*
 * Holds four lists of betting odds for one match and prints them as text, one labelled line per
 * market, with each entry shown through KeyValue.toString.
 */
package app.football;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BettingOdds {
	public List<KeyValue> fullTime1x2 = new ArrayList();
	public List halfTime1x2 = new ArrayList();
	public List overUnderGoals = new ArrayList();
	public List teamToScore = new ArrayList();
	
	public String toString() {	
		String s = "";
		
		s += "FullTime1x2 : ";
		// Every list is read as KeyValue entries here, so any other element type in any of the
		// four raw lists throws ClassCastException; entries are joined with no separator, e.g.
		// {1=2.10}{X=3.20}.
		for ( Iterator it = fullTime1x2.iterator(); it.hasNext(); ) {              
			KeyValue obj = (KeyValue)it.next();           
			s += obj.toString();        
		}
		
		s += "\nHalfTime1x2 : ";
		for ( Iterator it = halfTime1x2.iterator(); it.hasNext(); ) {              
			KeyValue obj = (KeyValue)it.next();           
			s += obj.toString();        
		}
		
		s += "\nOverUnderGoals : ";
		for ( Iterator it = overUnderGoals.iterator(); it.hasNext(); ) {              
			KeyValue obj = (KeyValue)it.next();           
			s += obj.toString();        
		}
		
		s += "\nTeamToScore : ";
		for ( Iterator it = teamToScore.iterator(); it.hasNext(); ) {              
			KeyValue obj = (KeyValue)it.next();           
			s += obj.toString();        
		}		
		
		return s;
	}
}
