package app.football;

import android.graphics.Color;

/**
 * One coefficient box of a match row: its text (a percentage) and its outcome class.
 */
public class MatchResultCell {
	public String label = "";
	public String outcome = "";

	public void setOutcome(String outcome) {
		// outcome must not be null; it is trimmed so " success " still matches in getColor.
		this.outcome = outcome.trim();
	}

	/** The number in the label, 0 when there is none. */
	public int getValue() {
		try {
			// "45%" gives 45; "45.5%" fails to parse and gives 0.
			return Integer.parseInt(label.replace("%", "").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Light background colour of the box for its outcome. */
	public int getColor() {
		if (outcome.equals("success")) return Color.parseColor("#B9E8B5");
		if (outcome.equals("failed")) return Color.parseColor("#F5C2C2");
		if (outcome.equals("pending")) return Color.parseColor("#C3DDF0");
		return Color.parseColor("#E6E6E6");
	}
}
