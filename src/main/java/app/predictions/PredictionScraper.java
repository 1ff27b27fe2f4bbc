/*
 * Scrapes football prediction pages into app model objects. A select method picks the page URL and
 * sets the mode flags. The caller loads the page at url and passes its HTML to the parse methods.
 * parseCompetitions and parseDates read tipsMode, so the select call must come before parsing.
 * parseCompetitions cuts the page into competition blocks with string delimiters and hands each
 * block to parseMatches, which reads every match with jsoup and uses parseTips and parseCoefBox.
 * Every parse method except parseCoefBox catches its own exceptions and returns what it had built
 * so far, so a malformed page gives partial or empty results instead of an error.
 */
package app.predictions;

import android.os.Build;
import android.util.Log;

import app.billing.DelimitedTextParser;
import app.football.BettingOdds;
import app.football.Competition;
import app.football.FavoriteList;
import app.football.KeyValue;
import app.football.Match;
import app.football.MatchResultCell;
import app.football.Option;
import app.football.Prediction;
import app.football.StatusItem;
import app.football.TimeComparator;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PredictionScraper {

  /**
   * The page to load, rewritten by each select method. On devices below Android O the constructor
   * and the select methods use the http form of the address instead of https.
   */
  public String url = "https://www.obraren.com/predictions";

  /**
   * When true, parseCompetitions reads tips-group headers and parseDates looks for tips date links
   * instead of predictions date links.
   */
  boolean tipsMode = false;
  /**
   * Set by the select methods together with tipsMode, so at most one of the two flags is true.
   */
  boolean topMode = false;

  /**
   * Supplies the favorite list that parseCompetitions uses to mark competitions and move them to
   * the top.
   */
  PageLoader loader;

  public PredictionScraper(PageLoader loader) {
    this.loader = loader;

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      url = "http://www.obraren.com/predictions";
    }
  }

  /**
   * Returns a list with at most one StatusItem, built from the first div.value among the tips. Its
   * status is the class with "value" removed: "value success" gives "success", while "value" alone
   * or "value draw" both become "pending". If there is no such div or it has no child, the
   * exception is caught and an empty list is returned.
   */
  private static List parseTips(Elements tips) {
    List events = new ArrayList();

    try {
      StatusItem statusItem =  new StatusItem();

      Element tip = tips.select("div.value").first();

      statusItem.status = tip.attr("class");
      statusItem.status = statusItem.status.replace("value", "").trim();
      if (statusItem.status.isEmpty() || (!statusItem.status.equals("success") && !statusItem.status.equals("failed") )) {
        statusItem.status = "pending";
      }
      statusItem.value = tip.child(0).text();

      events.add(statusItem);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return events;
  }

  /**
   * In tips mode the outer loop runs once per tipicon header and adds a header Competition that
   * has only a subtitle and a name, followed by that group's competitions. Otherwise the outer
   * loop runs once. Competitions named "Advertisement" or "Ads" are left out, and a competition
   * with no parsed matches is flagged live.
   */
  public List parseCompetitions(String text) {
    FavoriteList favorites = loader.getFavorites();
    List competitions = new ArrayList(0);
    DelimitedTextParser parser = new DelimitedTextParser();

    try {
      do {
        // parse subtitle for tips only
        if (tipsMode) {
          parser.extract(text, "<div class=\"tipicon\">", "<", parser.position);
          Competition competition = new Competition();

          // No further tipicon header ends the whole tips scan.
          if (parser.lastMatch.equals(""))
            break;

          competition.subtitle = parser.lastMatch;
          parser.extract(text, ">", "<", parser.position);
          competition.name = parser.lastMatch;
          competitions.add(competition);
        }

        // parse competition
        try {
          // This loop ends at a break when no further competition block is found. An exception
          // also ends it, and the catch below then lets the tips-mode outer loop try the next
          // header.
          do {
            List stop = new ArrayList();
            if (tipsMode) {
              // This is a look-ahead only. If another tipicon header follows, it becomes a stop
              // string for the block search, and the position is then restored so that the probe
              // consumes nothing.
              int position = parser.position;
              parser.extract(text, "<div class=\"tipicon\">", "<", position);
              if (!parser.lastMatch.isEmpty())
                stop.add("<div class=\"tipicon\">");
              parser.position = position;
            }

            // The end delimiters are tried in turn: the next competition tag, a clear div, in tips
            // mode a closing div, and finally the page footer.
            parser.extractStoppingAny(text, "<div class='competition'", "<div class='competition'", parser.position, stop);
            if (parser.lastMatch.equals(""))
              parser.extractStoppingAny(text, "<div class='competition'", "<div class='clear'></div>", parser.position, stop);

            if (tipsMode && parser.lastMatch.equals(""))
              parser.extractStoppingAny(text, "<div class='competition'", "</div >", parser.position, stop);

            if (parser.lastMatch.equals(""))
              parser.extractStoppingAny(text, "<div class='competition'", " <footer id=\"footer\">", parser.position, stop);
            else
              // step back to the start of the next competition tag
              parser.setPosition(parser.position - 24);

            if (parser.lastMatch.equals(""))
              break;

            Competition competition = new Competition();
            String competitionText = parser.lastMatch;
            DelimitedTextParser competitionParser = new DelimitedTextParser();

            competitionParser.extract(competitionText, "id='", "'", competitionParser.position);
            competition.code = competitionParser.lastMatch;

            competitionParser.extract(competitionText, "<img src='", "'", competitionParser.position);
            competition.country = competitionParser.lastMatch;

            competitionParser.extract(competitionText, "<div class='name'>", "</div>", competitionParser.position);
            competition.name = competitionParser.lastMatch;
            // This continue goes back to the top of the do-while(true) loop, so parsing goes on
            // with the next block.
            if (competition.name.equals("Advertisement"))
              continue;

            competition.hasOdds = favorites.contains(competition.name);

            // parse matches
            competition.matches = parseMatches(competitionText);
            // Matches are sorted by TimeComparator before the emptiness check, so the live flag
            // depends only on how many matches were parsed.
            Collections.sort(competition.matches, new TimeComparator());

            if (competition.matches.size() == 0)
              competition.live = true;

            if (!competition.name.equals("Ads")) {
              competitions.add(competition);
            }
          }
          while (true);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      while (tipsMode);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    List sortedCompetitions = new ArrayList(0);

    // make sure all favorite competitions are at the top
    if (!tipsMode) {
      for (Competition c : (List<Competition>)competitions)
        if (c.hasOdds)
          sortedCompetitions.add(c);

      for (Competition c : (List<Competition>)competitions)
        if (!c.hasOdds)
          sortedCompetitions.add(c);
    }
    else
      sortedCompetitions.addAll(competitions);

    return sortedCompetitions;
  }

  /**
   * Reads the date navigator into Option entries. Each entry is marked selected when its link
   * class is "pressed" or "pressed last", and today when its visible text is exactly "today". The
   * label is the path segment after "date/", and the loop stops at the first link without one.
   */
  public List parseDates(String text) {
    List options = new ArrayList(0);
    DelimitedTextParser parser = new DelimitedTextParser();

    try {
      parser.extract(text, "<div class='navigator'>" +
          "<div class='menubutton'>", "<div class='label'>Select date</div>", 0);
      // If the plain navigator is not found, the variant with id='cdate' is tried. Only the
      // date-menu slice is kept, and a fresh parser then walks it from the start.
      if (parser.lastMatch.equals("")) {
        parser.extract(text, "<div class='navigator' id='cdate'>" +
            "<div class='menubutton'>", "<div class='label'>Select date</div>", 0);
        Log.i("DEBUG", "TOP 10=" + parser.lastMatch);
      }

      text = parser.lastMatch;
      parser = new DelimitedTextParser();
      do {
        Option option = new Option();

        parser.extract(text, "a class='", "'", parser.position);

        if (parser.lastMatch.equals("pressed") || parser.lastMatch.equals("pressed last"))
          option.selected = true;

        if (tipsMode)
          parser.extract(text, "tips/date/", "/", parser.position);
        else
          parser.extract(text, "predictions/date/", "/", parser.position);
        if (parser.lastMatch.equals(""))
          break;
        option.label = parser.lastMatch;

        parser.extract(text, ">", "<", parser.position);
        // Only the entry labelled "today" is marked today.
        if (parser.lastMatch.equals("today"))
          option.today = true;

        options.add(option);
      }
      while (true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return options;
  }

  /**
   * Reads value/label pairs in page order after the "Latest bet coefficients" label: 3 for full
   * time 1X2, 3 for half time, 6 for over/under goals and 2 for team to score, 14 in all. Each
   * value comes before its label. If a step throws, the lists that were already filled are
   * returned as they stand.
   */
  public BettingOdds parseCoefficients(String text) {
    BettingOdds odds = new BettingOdds();
    DelimitedTextParser parser = new DelimitedTextParser();

    try {
      parser.extract(text, "<div class='label'>Latest bet coefficients</div>", "", parser.position);
      for (int i = 0; i < 3; i++) {
        KeyValue kv = new KeyValue();
        parser.extract(text, "<div class='value'>", "</div>", parser.position);
        kv.value = parser.lastMatch;
        parser.extract(text, "<div class='label'>", "</div>", parser.position);
        kv.key = parser.lastMatch;
        odds.fullTime1x2.add(kv);
      }
      for (int i = 0; i < 3; i++) {
        KeyValue kv = new KeyValue();
        parser.extract(text, "<div class='value'>", "</div>", parser.position);
        kv.value = parser.lastMatch;
        parser.extract(text, "<div class='label'>", "</div>", parser.position);
        kv.key = parser.lastMatch;
        odds.halfTime1x2.add(kv);
      }
      for (int i = 0; i < 6; i++) {
        KeyValue kv = new KeyValue();
        parser.extract(text, "<div class='value'>", "</div>", parser.position);
        kv.value = parser.lastMatch;
        parser.extract(text, "<div class='label'>", "</div>", parser.position);
        kv.key = parser.lastMatch;
        odds.overUnderGoals.add(kv);
      }
      for (int i = 0; i < 2; i++) {
        KeyValue kv = new KeyValue();
        parser.extract(text, "<div class='value'>", "</div>", parser.position);
        kv.value = parser.lastMatch;
        parser.extract(text, "<div class='label'>", "</div>", parser.position);
        kv.key = parser.lastMatch;
        odds.teamToScore.add(kv);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return odds;
  }

  public List parseMatches(String text) {
    List matches = new ArrayList(0);

    try {
      Document doc = Jsoup.parse(text);
      Elements matchData = doc.select("div.match");
      // The try is per match, so a single broken match is skipped.
      for (Element match : matchData) try {
        Match p = new Match();

        // Any missing required element, such as date, info link, teams, host name or coefrow,
        // throws. That match is then skipped and the following ones are still read.
        p.time = match.select("div.date").first().text();
        // The match div's id attribute is stored as status, and the href of the info link is
        // stored as league.
        p.status = match.attr("id");

        p.league = match.select("div.info > a").first().attr("href");

        Elements tips = match.select("div.tip");
        p.events = parseTips(tips);

        Element teams = match.select("div.teams").first();

        Element hostDiv = teams.select("div.hostteam").first();
        Elements goals = hostDiv.select("a.goals");
        // Host goals go into date, guest goals into lastUpdate, guest name into result and the
        // cancel text into venue. Callers read these fields with those meanings.
        if (!goals.isEmpty())
          p.date = goals.first().text();
        p.id = hostDiv.select("div.name > a").first().text();

        Element guestDiv = teams.select("div.guestteam").first();
        goals = guestDiv.select("a.goals");
        if (!goals.isEmpty())
          p.lastUpdate = goals.first().text();
        Elements links = guestDiv.select("div.name > a");
        if (!links.isEmpty())
          p.result = links.first().text();

        Elements cancellations = teams.select("div.cancel");
        if (!cancellations.isEmpty())
          p.venue = cancellations.first().text();

        Elements results = teams.select("div.htres");
        if (!results.isEmpty()) {
          // The inner HTML is kept with the HT marker removed. For example, "<b>HT</b> 1-0"
          // becomes "1-0".
          p.score = results.first().html();
          p.score = p.score.replace("<b>HT</b>", "").trim();
        }

        Element boxes = match.select("div.coefrow").first();
        // Only children whose class contains "coefbox" advance i, and the boxes are given out by
        // position. For example, [coefbox, spacer, coefbox] fills homeStats and awayStats. Boxes
        // after the eleventh are ignored.
        int i = 0;
        for (Element element : boxes.children()) {
          if (element.attr("class").contains("coefbox")) {
            i ++;
            if (i == 1)
              p.homeStats = parseCoefBox(element);
            else if (i == 2)
              p.awayStats = parseCoefBox(element);
            else if (i == 3)
              p.headToHead = parseCoefBox(element);
            else if (i == 4)
              p.homeForm = parseCoefBox(element);
            else if (i == 5)
              p.awayForm = parseCoefBox(element);
            else if (i == 6)
              p.homeGoals = parseCoefBox(element);
            else if (i == 7)
              p.awayGoals = parseCoefBox(element);
            else if (i == 8)
              p.homeRecord = parseCoefBox(element);
            else if (i == 9)
              p.awayRecord = parseCoefBox(element);
            else if (i == 10)
              p.homeTable = parseCoefBox(element);
            else if (i == 11)
              p.awayTable = parseCoefBox(element);
          }
        }

        matches.add(p);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return matches;
  }

  /**
   * Reads the home team block and then the away block, following on from the same parser position
   * after the "Briefly team information" label. Each block gives an image, up to ten recent
   * results, a name, average goals scored and then average goals conceded. These last two are
   * found with the same delimiter, so their page order decides which is which.
   */
  public Prediction parseTeams(String text) {
    Prediction prediction = new Prediction();
    DelimitedTextParser parser = new DelimitedTextParser();

    try {
      parser.extract(text, "<div class='label'>Briefly team information...</div>", "", parser.position);

      parser.extract(text, "<img src='", "'", parser.position);
      prediction.homeSummary.imageUrl = parser.lastMatch;
      // This one image address is turned into an empty string, so that image is not used.
      if (prediction.homeSummary.imageUrl.equals("http://media02.obraren.com/images/teams/embl/18506.png"))
        prediction.homeSummary.imageUrl = "";

      // Each team ends up with exactly ten recentResults entries. When no item is found before the
      // clearfix stop, "" is added and the position is restored. For example, seven items give
      // [r1..r7, "", "", ""], and after the reverse this becomes ["", "", "", r7..r1].
      for (int i = 0; i < 10; i ++) {
        int position = parser.position;
        parser.extractStopping(text, "<div class='item", "'", parser.position, "<div class='clearfix'>");
        if (parser.lastMatch.equals("")) {
          prediction.homeSummary.recentResults.add("");
          parser.setPosition(position);
        }
        else {
          parser.extract(text, ">", "<", parser.position);
          prediction.homeSummary.recentResults.add(parser.lastMatch);
        }
      }
      Collections.reverse(prediction.homeSummary.recentResults);

      parser.extract(text, "class='name'>", "</div>", parser.position);
      prediction.homeSummary.teamName = parser.lastMatch;
      parser.extract(text, "<div class='avrggoals'><div class='value'>", "</div>", parser.position);
      prediction.homeSummary.averageScoredGoals = parser.lastMatch;
      parser.extract(text, "<div class='avrggoals'><div class='value'>", "</div>", parser.position);
      prediction.homeSummary.averageConcededGoals = parser.lastMatch;

      parser.extract(text, "<img src='", "'", parser.position);
      prediction.awaySummary.imageUrl = parser.lastMatch;
      if (prediction.awaySummary.imageUrl.equals("http://media02.obraren.com/images/teams/embl/18506.png"))
        prediction.awaySummary.imageUrl = "";

      for (int i = 0; i < 10; i ++) {
        int position = parser.position;
        parser.extractStopping(text, "<div class='item", "'", parser.position, "<div class='clearfix'>");
        if (parser.lastMatch.equals("")) {
          prediction.awaySummary.recentResults.add("");
          parser.setPosition(position);
        }
        else {
          parser.extract(text, ">", "<", parser.position);
          prediction.awaySummary.recentResults.add(parser.lastMatch);
        }
      }
      Collections.reverse(prediction.awaySummary.recentResults);

      parser.extract(text, "class='name'>", "</div>", parser.position);
      prediction.awaySummary.teamName = parser.lastMatch;
      parser.extract(text, "<div class='avrggoals'><div class='value'>", "</div>", parser.position);
      prediction.awaySummary.averageScoredGoals = parser.lastMatch;
      parser.extract(text, "<div class='avrggoals'><div class='value'>", "</div>", parser.position);
      prediction.awaySummary.averageConcededGoals = parser.lastMatch;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return prediction;
  }

  /**
   * Uses the first nested div of the box. Its class with "value " removed becomes the outcome, and
   * its text becomes the label. If there is no such div this throws, and the per-match catch in
   * parseMatches handles it.
   */
  public MatchResultCell parseCoefBox(Element element) {
    MatchResultCell cell = new MatchResultCell();

    cell.setOutcome(element.select("div > div").first().attr("class").replace("value ", ""));
    cell.label = element.select("div > div").first().text();

    return cell;
  }

  /**
   * The select methods only reset url and the two flags. The caller has to reload url and parse
   * again after calling one of them.
   */
  public void selectPredictions() {
    url = "https://www.obraren.com/predictions";
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      url = "http://www.obraren.com/predictions";
    }

    tipsMode = false;
    topMode = false;
  }

  /**
   * Tips mode changes how parseCompetitions groups competitions and which date links parseDates
   * reads.
   */
  public void selectTips() {
    url = "https://www.obraren.com/tips";
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      url = "http://www.obraren.com/tips";
    }

    tipsMode = true;
    topMode = false;
  }

  /**
   * Top mode uses the predictions page parsing, because tipsMode is false.
   */
  public void selectTopPredictions() {
    url = "https://www.obraren.com/toppredictions";
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      url = "http://www.obraren.com/toppredictions";
    }

    tipsMode = false;
    topMode = true;
  }
}
