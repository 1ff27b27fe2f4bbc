/*
 * Holds one league table row as text fields and prints it as a single space-separated line.
 */
package app.football;

public class StandingRow {
  public boolean highlighted = false;
  public boolean relegated = false;
  public String teamId = "";
  public String position = "";
  public String team = "";	  
  public String played = "";
  public String wins = "";
  public String draws = "";
  public String losses = "";
  public String scored = "";
  public String points = "";
  
  public String toString() {
	  // Keys are abbreviated and the line ends in a newline; relegated and teamId are not printed,
	  // e.g. "highlight=false position=1 team=... m=10 ...".
	  String rowString = "";
	  rowString += "highlight=" + highlighted + " ";
	  rowString += "position=" + position + " ";
	  rowString += "team=" + team + " ";
	  rowString += "m=" + played + " ";
	  rowString += "w=" + wins + " ";
	  rowString += "d=" + draws + " ";
	  rowString += "l=" + losses + " ";
	  rowString += "sc=" + scored + " ";
	  rowString += "p=" + points + " ";
	  rowString += "\n";

	  return rowString;
  }
}
