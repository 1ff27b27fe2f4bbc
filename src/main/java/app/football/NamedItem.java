/*
 * Wraps one string value; FavoriteList stores each id in one.
 */
package app.football;

public class NamedItem{
	public String value = "";
}
