/*
 * Holds one string key and value, printed as {key=value}.
 */
package app.football;

public class KeyValue {
	public String key = "";
	public String value = "";
	
	public String toString() {
		return "{" + key + "=" + value + "}";
	}
}
