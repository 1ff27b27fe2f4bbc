package app.football;

/**
 * A label with today and selected flags, both false by default.
 */
public class Option {
	public String label = "";
	public boolean today = false;
	public boolean selected = false;
}
