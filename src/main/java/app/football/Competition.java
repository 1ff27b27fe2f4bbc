/*
 * Groups a competition's matches with its labels and status flags, and orders competitions
 * alphabetically by name when used as a Comparator.
 */
package app.football;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Competition implements Comparator {
	public boolean hasResults = false;
	public boolean hasOdds = false;
	public boolean live = false;
	public boolean finished = false;
	public String code = "";
	public String country = "";
	public String name = "";
	public String subtitle = null;
	public List matches = new ArrayList();


	public int compareByName(Competition competition1, Competition competition2) {
		// String.compareTo is case-sensitive, so uppercase names sort before lowercase ones; a
		// null name throws NullPointerException.
		return competition1.name.compareTo(competition2.name);
	}	
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByName((Competition) lhs, (Competition) rhs);
	}	
}
