package app.football;

/**
 * A label with enabled and selected flags, both false by default.
 */
public class Option {
	public String label = "";
	public boolean enabled = false;
	public boolean selected = false;
}
