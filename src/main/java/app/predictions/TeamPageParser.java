/*
 * Turns the HTML of a match-prediction page into a Prediction by walking it once with one
 * DelimitedTextParser whose position only moves forward, so each read starts where the previous
 * one stopped and the calls must follow the page layout. It reads the two team summaries, then the
 * head-to-head matches and totals, then each team's recent matches and form results, then the team
 * statistics values. Last it passes two standings fragments to parseStandings. Any exception stops
 * the walk, and the partly filled Prediction is still returned.
 */
package app.predictions;

import android.util.Log;

import app.billing.DelimitedTextParser;
import app.football.MatchInfo;
import app.football.Prediction;
import app.football.StandingRow;
import app.football.StandingTable;
import app.football.TeamSummary;

/**
 * Has no fields; each call builds its own parser and result, so nothing carries over from one page
 * to the next.
 */
public class TeamPageParser {

	/**
	 * Returns a Prediction for the page text; fields not reached before a failure keep whatever
	 * values a new Prediction has.
	 */
	public Prediction parseTeamPage(final String str) {
		final Prediction prediction = new Prediction();
		final DelimitedTextParser parser = new DelimitedTextParser();
		try {
			// The result is discarded; the call only moves the position past the heading so later
			// reads start in the teams block.
			parser.extract(str, "<h2>Teams information</h2>", "", parser.position);
			// The first pass fills homeSummary and the second fills awaySummary, and both read the
			// same run of fields in page order.
			for (int j = 1; j <= 2; j++) {
				final TeamSummary teamSummary = new TeamSummary();
				teamSummary.imageUrl = parser.extract(str, "<img src='", "'", parser.position);
				// When the team image is this one specific URL, it is stored as an empty string.
				if (teamSummary.imageUrl.equals("http://media02.obraren.com/images/teams/embl/18506.png")) {
					teamSummary.imageUrl = "";
				}
				teamSummary.teamName = parser.extract(str, "<div class='name'>", "</div>", parser.position);
				teamSummary.detailTeamName = parser.extract(str, "id='teamname'>", "<", parser.position);
				teamSummary.detailDateCreation = parser.extract(str, "id='teamfound'>", "<", parser.position);
				// This is the next image after the founding date, and it is stored as the country
				// image, so it must stay after the date read.
				teamSummary.detailCountryUrl = parser.extract(str, "<img src='", "'", parser.position);
				teamSummary.detailCountry = parser.extract(str, "<span class='name'>", "<", parser.position);
				teamSummary.detailWebsite = parser.extract(str, "<span id='url'>", "<", parser.position);
				teamSummary.detailInfoUrl = "";
				// A website given as the text n\a is stored as empty.
				if (teamSummary.detailWebsite.equals("n\\a")) {
					teamSummary.detailWebsite = "";
				}
				if (j == 1) {
					prediction.homeSummary = teamSummary;
				} else {
					prediction.awaySummary = teamSummary;
				}
			}
			parser.extract(str, "<h2>Matches between teams</h2>", "", parser.position);
			while (true) {
				// Every head-to-head read has the heading of the next section as its stop marker,
				// so an empty list cannot make the loop take matches from the later section.
				parser.extractStopping(str, "<div class='matchitem'>", "</div>", parser.position,
						("<h2>Last 10 team matches</h2>")); // MATCH ITEM
				parser.extractStopping(str, "<div class='date'>", "</div>", parser.position,
						("<h2>Last 10 team matches</h2>"));// DATE
				// An empty date or a "No matches found" text ends the head-to-head list; with no
				// matches, nothing is added.
				if (parser.lastMatch.equals("") || parser.lastMatch.contains("No matches found")) {
					break;
				}
				final MatchInfo matchInfo = new MatchInfo();
				matchInfo.date = parser.lastMatch.trim();
				parser.extractStopping(str, "<div class='goals'>", "<", parser.position,
						("<h2>Last 10 team matches</h2>")); // GOALS
				matchInfo.homeGoals = parser.lastMatch;
				// The first read skips the link's opening tag. The second, with an empty start
				// marker, takes the link text up to the next tag as the team name.
				parser.extractStopping(str, "<a href='", ">", parser.position, ("<h2>Last 10 team matches</h2>"));
				parser.extractStopping(str, "", "<", parser.position, ("<h2>Last 10 team matches</h2>"));
				matchInfo.homeTeam = parser.lastMatch;
				parser.extractStopping(str, "<div class='goals'>", "<", parser.position,
						("<h2>Last 10 team matches</h2>"));// GOALS
				matchInfo.awayGoals = parser.lastMatch;
				parser.extractStopping(str, "<a href='", ">", parser.position, ("<h2>Last 10 team matches</h2>"));
				parser.extractStopping(str, "", "<", parser.position, ("<h2>Last 10 team matches</h2>"));
				matchInfo.awayTeam = parser.lastMatch;
				prediction.matches.add(matchInfo);
			}
			// After the match list, the next four values are taken in order as date, wins, draws
			// and losses. Reordering these lines would swap the fields.
			parser.extractStopping(str, "class='value'>", "<", parser.position, ("<h2>Last 10 team matches</h2>")); // VALUE
			prediction.date = parser.lastMatch;
			parser.extractStopping(str, "class='value'>", "<", parser.position, ("<h2>Last 10 team matches</h2>")); // VALUE
			prediction.wins = parser.lastMatch;
			parser.extractStopping(str, "class='value'>", "<", parser.position, ("<h2>Last 10 team matches</h2>")); // VALUE
			prediction.draws = parser.lastMatch;
			parser.extractStopping(str, "class='value'>", "<", parser.position, ("<h2>Last 10 team matches</h2>")); // VALUE
			prediction.losses = parser.lastMatch;
			parser.extract(str, "<h2>Last 10 team matches</h2>", "", parser.position); // LAST10 MATCHES LABEL
			parser.extract(str, "<div class=\"halfcontainer\">", "", parser.position); // LABEL DIV
			// Reads the home team's recent matches, and each read stops at the next half
			// container, which holds the away team's matches.
			while (true) { // HOME team page
				parser.extractStopping(str, "<div class='date'>", "</div>", parser.position,
						("<div class=\"halfcontainer\">"));// DATE
				// No further date means the match rows are done. The parser moves into the
				// graphics block and collects every form result until none is left.
				if (parser.lastMatch.equals("")) {
					parser.extractStopping(str, "<div class=\"graphics\">", "", parser.position,
							("<div class=\"halfcontainer\">")); // GRAPHICS
					while (true) {
						parser.extractStopping(str, "class='teamform", ">", parser.position,
								("<div class=\"halfcontainer\">")); // FORM
						if (parser.lastMatch.equals("")) {
							break;
						}
						parser.extractStopping(str, "", "<", parser.position, ("<div class=\"halfcontainer\">")); // result
						Log.i("DEBUG", "last10MatchesCarreTeam=" + parser.lastMatch);
						// Form results go into homeStats.awayStatistics as strings, while the
						// match rows go into homeStats.homeStatistics.
						prediction.homeStats.awayStatistics.add(parser.lastMatch);
					}
					break;
				}
				final MatchInfo matchInfo2 = new MatchInfo();
				matchInfo2.date = parser.lastMatch.trim();
				parser.extractStopping(str, "<div class='goals'>", "<", parser.position,
						("<div class=\"halfcontainer\">")); // GOALS
				matchInfo2.homeGoals = parser.lastMatch;
				parser.extractStopping(str, "<a href='", ">", parser.position, ("<div class=\"halfcontainer\">"));
				parser.extractStopping(str, "", "<", parser.position, ("<div class=\"halfcontainer\">"));
				matchInfo2.homeTeam = parser.lastMatch;
				parser.extractStopping(str, "<div class='goals'>", "<", parser.position,
						("<div class=\"halfcontainer\">")); // GOALS
				matchInfo2.awayGoals = parser.lastMatch;
				// The extra field's stop marker is the next link, so it is only filled when it
				// comes before the away team's link.
				parser.extractStopping(str, "<div class='extra'>", "<", parser.position, ("<a href='"));
				matchInfo2.extra = parser.lastMatch;
				parser.extractStopping(str, "<a href='", ">", parser.position, ("<div class=\"halfcontainer\">"));
				parser.extractStopping(str, "", "<", parser.position, ("<div class=\"halfcontainer\">"));
				matchInfo2.awayTeam = parser.lastMatch;
				prediction.homeStats.homeStatistics.add(matchInfo2);
			}
			// Moves into the second half container, which holds the away team's recent matches,
			// read the same way as the home ones.
			parser.extract(str, "<div class=\"halfcontainer\">", "", parser.position);
			while (true) {
				parser.extractStopping(str, "<div class='date'>", "</div>", parser.position,
						("<div class=\"graphics\">")); // DATE
				if (parser.lastMatch.equals("")) {
					// Here the form results are bounded by the clearfix div, not a half container,
					// because this is the last half.
					parser.extractStopping(str, "<div class=\"graphics\">", "", parser.position,
							("<div class=\"clearfix\"></div>")); // GRAPHICS
					while (true) {
						parser.extractStopping(str, "class='teamform", ">", parser.position,
								("<div class=\"clearfix\"></div>")); // FORM
						if (parser.lastMatch.equals("")) {
							break;
						}
						parser.extractStopping(str, "", "<", parser.position, ("<div class=\"clearfix\"></div>")); // result
						Log.i("DEBUG", "last10MatchesCarreTeam=" + parser.lastMatch);
						prediction.awayStats.awayStatistics.add(parser.lastMatch);
					}
					break;
				}
				final MatchInfo matchInfo3 = new MatchInfo();
				matchInfo3.date = parser.lastMatch.trim();
				parser.extractStopping(str, "<div class='goals'>", "<", parser.position,
						("<div class=\"graphics\">")); // GOALS
				matchInfo3.homeGoals = parser.lastMatch;
				parser.extractStopping(str, "<a href='", ">", parser.position, ("<div class=\"graphics\">"));
				parser.extractStopping(str, "", "<", parser.position, ("<div class=\"graphics\">"));
				matchInfo3.homeTeam = parser.lastMatch;
				parser.extractStopping(str, "<div class='goals'>", "<", parser.position,
						("<div class=\"graphics\">")); // GOALS
				matchInfo3.awayGoals = parser.lastMatch;
				parser.extractStopping(str, "<div class='extra'>", "<", parser.position, ("<a href='"));
				matchInfo3.extra = parser.lastMatch;
				parser.extractStopping(str, "<a href='", ">", parser.position, ("<div class=\"graphics\">"));
				parser.extractStopping(str, "", "<", parser.position, ("<div class=\"graphics\">"));
				matchInfo3.awayTeam = parser.lastMatch;
				prediction.awayStats.homeStatistics.add(matchInfo3);
			}
			// These markers end in a space, so they must match the page text including that space.
			parser.extract(str, "<div class=\"teamsstatistics\"> ", "", parser.position);
			parser.extract(str, "<div class=\"halfcontainer\"> ", "", parser.position);
			// Collects every value in the home half until a read comes back empty; the count
			// depends on the page.
			while (true) {
				parser.extractStopping(str, "class='value'>", "<", parser.position,
						("<div class=\"halfcontainer\">")); // VALUE
				if (parser.lastMatch.equals("")) {
					break;
				}
				prediction.homeStats.headToHead.add(parser.lastMatch);
			}
			parser.extract(str, "<div class=\"halfcontainer\"> ", "", parser.position);
			while (true) {
				parser.extractStopping(str, "class='value'>", "<", parser.position,
						("<div class=\"halfcontainer\">")); // VALUE
				if (parser.lastMatch.equals("")) {
					break;
				}
				prediction.awayStats.headToHead.add(parser.lastMatch);
			}
			parser.extract(str, "<h2>Team standings</h2>", "", parser.position);
			// First tries the text between two half containers. If that is empty, it falls back to
			// the text up to the betting-stats anchor, and then to the text up to the next blue
			// label.
			String standingsHtml = parser.extractStopping(str, "<div class=\"halfcontainer\">",
					("<div class=\"halfcontainer\">"), parser.position, ("<div class=\"mainlabel blue\">"));
			if (standingsHtml.isEmpty()) {
				standingsHtml = parser.extract(str, "", ("<a name=\"linkbetstat\">"), parser.position);
			}
			if (standingsHtml.isEmpty()) {
				standingsHtml = parser.extract(str, "", ("<div class=\"mainlabel blue\">"), parser.position);
			}
			prediction.homeStats.table = this.parseStandings(standingsHtml, 1);
			// The away fragment starts where the home fragment ended and uses the same two
			// fallbacks.
			standingsHtml = parser.extract(str, "", ("<a name=\"linkbetstat\">"), parser.position);
			if (standingsHtml.isEmpty()) {
				standingsHtml = parser.extract(str, "", ("<div class=\"mainlabel blue\">"), parser.position);
			}
			prediction.awayStats.table = this.parseStandings(standingsHtml, 2);
			// both teams may share one table; reuse the home table when the away one is missing
			if (prediction.awayStats.table.title.equals("")) {
				prediction.awayStats.table.title = prediction.homeStats.table.title;
				prediction.awayStats.table.rows.addAll(prediction.homeStats.table.rows);
			} else if (prediction.awayStats.table.title.contains("No team standings")) {
				prediction.awayStats.table.title = "";
			}
		} catch (Exception ex) {
			// The stack trace is printed and parsing stops, so later sections stay at their
			// defaults.
			ex.printStackTrace();
		}
		Log.i("DEBUG", prediction.toString());
		return prediction;
	}

	/**
	 * Parses one standings fragment with its own parser. A "No team standings" notice or a missing
	 * competition title returns early with only the title set. Otherwise it adds one StandingRow
	 * per row until the legend row or the end of the rows.
	 */
	StandingTable parseStandings(final String str, final int n) {
		final StandingTable standingTable = new StandingTable();
		final DelimitedTextParser parser = new DelimitedTextParser();
		try {
			// The notice check comes first because a fragment with the notice has no competition
			// title to read.
			standingTable.title = parser.extract(str, ("<div class=\"noitems\">"), ("</div>"), parser.position);
			if (standingTable.title.contains("No team standings")) {
				return standingTable;
			}
			standingTable.title = parser.extract(str, ("<div class='competition'>"), ("</div>"), parser.position);
			if (standingTable.title.isEmpty()) {
				return standingTable;
			}
			while (true) {
				parser.extractStopping(str, ("<div class='standingrow"), (">"), parser.position,
						("<div class='standingrow legend'>"));
				// The loop stops when no row is found or the row's class is legend, so the legend
				// row is never added.
				if (parser.lastMatch.equals("") || parser.lastMatch.trim().equals("legend")) {
					break;
				}
				final StandingRow standingRow = new StandingRow();
				// A subcompetition row is marked relegated, and its text up to the closing div is
				// stored as teamId; the other fields stay unset.
				if (parser.lastMatch.contains("subcompetition")) {
					standingRow.relegated = true;
					parser.extractStopping(str, "", ("</div>"), parser.position, ("<div class='standingrow legend'>"));
					standingRow.teamId = parser.lastMatch.trim();
				} else {
					if (parser.lastMatch.contains("highlite")) {
						standingRow.highlighted = true;
					}
					parser.extractStopping(str, ("<div class='points'>"), ("</div>"), parser.position,
							("<div class='standingrow legend'>"));
					standingRow.points = parser.lastMatch.trim();
					parser.extractStopping(str, ("<div class='wins'>"), ("</div>"), parser.position,
							("<div class='standingrow legend'>"));
					standingRow.wins = parser.lastMatch.trim();
					parser.extractStopping(str, ("<div class='draws'>"), ("</div>"), parser.position,
							("<div class='standingrow legend'>"));
					standingRow.draws = parser.lastMatch.trim();
					parser.extractStopping(str, ("<div class='loses'>"), ("</div>"), parser.position,
							("<div class='standingrow legend'>"));
					standingRow.losses = parser.lastMatch.trim();
					parser.extractStopping(str, ("<div class='goals host'>"), ("<"), parser.position,
							("<div class='standingrow legend'>"));
					// Goals are joined as host, a dash, then guest. For example, 12 and 7 become
					// "12-7".
					standingRow.scored = parser.lastMatch.trim() + "-";
					parser.extractStopping(str, ("<div class='goals guest'>"), ("</div>"), parser.position,
							("<div class='standingrow legend'>"));
					standingRow.scored += parser.lastMatch.trim();
					parser.extractStopping(str, ("<div class='pos'>"), ("</div>"), parser.position,
							("<div class='standingrow legend'>"));
					standingRow.position = parser.lastMatch.trim();
					parser.extractStopping(str, ("<div class='matches'>"), ("</div>"), parser.position,
							("<div class='standingrow legend'>"));
					standingRow.played = parser.lastMatch.trim();
					parser.extractStopping(str, "<a href='", ("'>"), parser.position, ("<div class='standingrow legend'>"));
					parser.extractStopping(str, "", ("</a>"), parser.position, ("<div class='standingrow legend'>"));
					standingRow.team = parser.lastMatch.trim();
					try {
						// A points value of 0 is recomputed as three per win plus one per draw: 5
						// wins and 2 draws give 17. A value that is not a number throws here, and
						// the points keep the text as read.
						if (Integer.parseInt(standingRow.points) == 0) {
							standingRow.points = String.valueOf(3 * Integer.parseInt(standingRow.wins) + Integer.parseInt(standingRow.draws));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				standingTable.rows.add(standingRow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return standingTable;
	}

}
