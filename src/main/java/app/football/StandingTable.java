/*
 * Holds a titled list of standing rows and prints the title line followed by each row's own line
 * in list order.
 */
package app.football;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandingTable {
	public String title = "";
	public List<StandingRow> rows = new ArrayList();

	public String toString() {
		String tableString = title+"\n";
		for ( Iterator it = rows.iterator(); it.hasNext(); ) {              
			StandingRow row = (StandingRow)it.next();           
			tableString += row.toString();        
		}
		return tableString;
		
	}		
}
