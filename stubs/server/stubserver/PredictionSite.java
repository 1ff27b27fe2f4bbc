package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the football predictions web site the app reads (www.obraren.com, http and https).
 * Keeps a small data set (three leagues of six teams, a cup between two of them, fixtures for every
 * day) and renders per request, in the HTML shapes app.predictions.PredictionScraper and
 * TeamPageParser read: the predictions page (/predictions, /predictions/date/yyyy-MM-dd/competition),
 * the controller actions getCompetitionMatches and getMatchBetInformation, the match pages
 * (/match/ID) and small PNG logos/flags.
 */
public final class PredictionSite implements HttpHandler {
	static final String SITE = "https://www.obraren.com";
	/** Logo the parsers blank out ("no emblem"). */
	static final String NO_EMBLEM = "http://media02.obraren.com/images/teams/embl/18506.png";
	/** code, flag, name, club suffix, country; index 3 is the cup between the first two leagues. */
	static final String[][] COMPS = {
			{"eng1", "gb", "England: Premier League", " Football Club", "England"},
			{"esp1", "es", "Spain: La Liga", " Club de Futbol", "Spain"},
			{"ita1", "it", "Italy: Serie A", " Calcio", "Italy"},
			{"eur1", "eu", "Europe: Champions League"}};
	/** Teams by league, strongest first (strength 9 down to 4). Team id = league * 6 + index. */
	static final String[][] TEAMS = {
			{"Arsenal", "Liverpool", "Chelsea", "Newcastle", "Brighton", "Everton"},
			{"Real Madrid", "Barcelona", "Sevilla", "Villarreal", "Valencia", "Getafe"},
			{"Inter", "Juventus", "Milan", "Napoli", "Roma", "Lazio"}};
	/** Page order of the competitions; -1 is the advertisement block. Serie A (2) lists no matches. */
	static final int[] PAGE = {3, 0, -1, 1, 2};
	static final String[] LABELS = {"1", "X", "2", "1", "X", "2", "Over 1.5", "Under 1.5", "Over 2.5", "Under 2.5",
			"Over 3.5", "Under 3.5", "Yes", "No"};
	static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE, DAY = DateTimeFormatter.ofPattern("dd.MM.yy");

	private static boolean running;

	/** Binds https on 443 and http on 80; a port already bound counts as running (another sandbox). */
	public static synchronized void start() throws Exception {
		if (running) return;
		PredictionSite site = new PredictionSite();
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			serve(https, site);
		} catch (BindException e) {
			// already served by a server started from another class loader
		}
		try {
			serve(HttpServer.create(new InetSocketAddress(80), 0), site);
		} catch (BindException e) {
			// idem
		}
		running = true;
	}

	private static void serve(HttpServer server, HttpHandler handler) {
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "prediction-site");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** The build's keystore (tools/stub-env.sh), the same file the run trusts. */
	static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub.jks"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		// Conscrypt (Robolectric's TLS): once Robolectric installs it first, the JDK's own TLS fails to start
		SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int tz = tzOffset(ex.getRequestHeaders().getFirst("Cookie"));
			String html = null;
			if (path.startsWith("/img/") || path.startsWith("/images/")) {
				send(ex, 200, "image/png", png(path));
				return;
			} else if (path.equals("/predictions") || path.equals("/predictions/")) {
				html = page(LocalDate.now(), tz);
			} else if (path.matches("/predictions/date/\\d{4}-\\d\\d-\\d\\d/competition/?")) {
				html = page(LocalDate.parse(path.substring(18, 28)), tz);
			} else if (path.startsWith("/actions/controller")) {
				String object = "";
				for (String kv : body.split("&"))
					if (kv.startsWith("object=")) object = URLDecoder.decode(kv.substring(7), StandardCharsets.UTF_8);
				String action = field(object, "action");
				if (action.equals("getCompetitionMatches")) html = competitionMatches(field(object, "competitionid"), field(object, "date"), tz);
				else if (action.equals("getMatchBetInformation")) html = betInformation(Long.parseLong(field(object, "matchid")));
			} else if (path.matches("/match/\\d+/?")) {
				html = matchPage(Long.parseLong(path.replaceAll("\\D", "")));
			}
			if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	/** Hours of the "statareacustomtimezone=GMT+%2B5" / "GMT+-5" cookie the app sends; 0 without it. */
	static int tzOffset(String cookie) {
		Matcher m = Pattern.compile("statareacustomtimezone=GMT\\+(?:%2B)?(-?\\d+)").matcher(cookie == null ? "" : cookie);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	// ---------------------------------------------------------------- data

	static String team(int t) { return TEAMS[t / 6][t % 6]; }

	static int strength(int t) { return 9 - t % 6; }

	static String logo(int t) { return t == 5 ? NO_EMBLEM : SITE + "/img/team/" + t + ".png"; }

	static String teamLink(int t) { return SITE + "/team/" + t + "/" + team(t).replace(' ', '-'); }

	/** The fixtures {home, away} of competition c on a day: a round robin per league, two cup ties. */
	static int[][] fixtures(int c, long day) {
		if (c == 3) return new int[][]{{(int) Math.floorMod(day, 6), 6 + (int) Math.floorMod(day + 1, 6)},
				{6 + (int) Math.floorMod(day + 3, 6), (int) Math.floorMod(day + 2, 6)}};
		int r = (int) Math.floorMod(day, 5);
		int[] l = new int[6];
		for (int k = 1; k < 6; k++) l[k] = 1 + (k - 1 + r) % 5;
		int[][] f = new int[3][];
		for (int i = 0; i < 3; i++) f[i] = r % 2 == 0 ? new int[]{c * 6 + l[i], c * 6 + l[5 - i]} : new int[]{c * 6 + l[5 - i], c * 6 + l[i]};
		return f;
	}

	/** One match of the data set; its id encodes day, competition and index. */
	static final class Fx {
		long id, day;
		int c, i, home, away, hg, ag, hh, ha, kickoff;
		boolean finished, postponed;
		int[] pct;

		Fx(long id) {
			this.id = id;
			day = id / 100;
			c = (int) (id / 10 % 10);
			i = (int) (id % 10);
			int[] f = fixtures(c, day)[i];
			home = f[0];
			away = f[1];
			kickoff = c == 3 ? (i == 0 ? 1125 : 1260) : new int[]{780, 930, 1200}[i];
			long today = LocalDate.now().toEpochDay();
			postponed = day == today && c == 1 && i == 2;
			finished = !postponed && (day < today || (day == today && i == 0));
			int sh = strength(home), sa = strength(away);
			Random rnd = new Random(id);
			hg = rnd.nextInt(3) + (sh - sa >= 2 ? 1 : 0);
			ag = rnd.nextInt(3) + (sa - sh >= 2 ? 1 : 0);
			hh = rnd.nextInt(hg + 1);
			ha = rnd.nextInt(ag + 1);
			int d = sh - sa + 1;
			int p1 = clamp(38 + 6 * d, 8, 80), p2 = clamp(34 - 6 * d, 8, 80);
			int h1 = Math.max(5, p1 - 10), h2 = Math.max(5, p2 - 10);
			int o15 = clamp(60 + 3 * (sh + sa - 11), 30, 90), bts = clamp(40 + 2 * Math.min(sh, sa), 20, 80);
			pct = new int[]{p1, 100 - p1 - p2, p2, h1, 100 - h1 - h2, h2, o15, o15 - 22, Math.max(5, o15 - 42), bts, 100 - bts};
		}

		static Fx of(LocalDate date, int c, int i) { return new Fx(date.toEpochDay() * 100 + c * 10 + i); }

		String tip() { return pct[0] >= pct[2] ? (pct[0] >= 50 ? "1" : "1X") : (pct[2] >= 50 ? "2" : "X2"); }

		boolean tipWon() {
			String t = tip();
			return t.equals("1") ? hg > ag : t.equals("2") ? hg < ag : t.equals("1X") ? hg >= ag : hg <= ag;
		}

		/** Whether the event of coefficient box k (1 X 2, HT 1 X 2, over 1.5/2.5/3.5, both score, not both) came true. */
		boolean happened(int k) {
			boolean both = hg > 0 && ag > 0;
			return new boolean[]{hg > ag, hg == ag, hg < ag, hh > ha, hh == ha, hh < ha, hg + ag > 1, hg + ag > 2, hg + ag > 3, both, !both}[k];
		}

		String time(int tz) {
			int m = Math.floorMod(kickoff + 60 * tz, 1440);
			return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
		}
	}

	static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

	static String odd(int pct) { return String.format(Locale.US, "%.2f", Math.max(1.01, 95.0 / Math.max(pct, 1))); }

	/** A team's last n matches before a day, newest first: {goals for, goals against, home?1:0, opponent, day}. */
	static List<int[]> lastMatches(int t, long day) {
		List<int[]> list = new ArrayList<>();
		int n = t == 4 ? 7 : 10;
		for (int k = 1; k <= n; k++) {
			int opp = (t / 6) * 6 + (t % 6 + 1 + (k - 1) % 5) % 6;
			Random rnd = new Random(t * 1000L + k + day * 7919L);
			int gf = rnd.nextInt(3) + (strength(t) > strength(opp) ? 1 : 0), ga = rnd.nextInt(3);
			list.add(new int[]{gf, ga, k % 2, opp, (int) (day - 7 * k)});
		}
		return list;
	}

	static String form(int[] m) { return m[0] > m[1] ? "W" : m[0] == m[1] ? "D" : "L"; }

	static String formClass(int[] m) { return m[0] > m[1] ? "win" : m[0] == m[1] ? "draw" : "lose"; }

	static String avg(List<int[]> l, int k) {
		int s = 0;
		for (int[] m : l) s += m[k];
		return String.format(Locale.US, "%.1f", s / (double) l.size());
	}

	// ---------------------------------------------------------------- predictions page

	static String page(LocalDate shown, int tz) {
		LocalDate today = LocalDate.now();
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>Football predictions</title></head><body>");
		sb.append("<div class='header'><h1>Football predictions</h1></div>");
		sb.append("<div class='navigator'><div class='menubutton'>");
		for (int d = -2; d <= 2; d++) {
			LocalDate day = today.plusDays(d);
			String cls = ((day.equals(shown) ? "pressed" : "") + (d == 2 ? " last" : "")).trim();
			String label = d == -1 ? "yesterday" : d == 0 ? "today" : d == 1 ? "tomorrow"
					: day.format(DateTimeFormatter.ofPattern("EEE dd", Locale.US));
			sb.append("<a class='").append(cls.isEmpty() ? "day" : cls).append("' href='").append(SITE)
					.append("/predictions/date/").append(day.format(ISO)).append("/competition'>").append(label).append("</a>");
		}
		sb.append("<div class='label'>Select date</div></div></div><div class='predictions'>");
		for (int c : PAGE) {
			if (c < 0) {
				sb.append("<div class='competition' id='adv'><img src='").append(SITE)
						.append("/img/flag/ad.png'><div class='name'>Advertisement</div><div class='banner'>Sponsored</div></div>");
				continue;
			}
			sb.append("<div class='competition' id='").append(COMPS[c][0]).append("'><img src='").append(SITE)
					.append("/img/flag/").append(COMPS[c][1]).append(".png'><div class='name'>").append(COMPS[c][2]).append("</div>");
			if (c == 2) sb.append("<div class='more'>Show matches</div>");
			else sb.append(matches(shown, c, tz));
			sb.append("</div>");
		}
		sb.append("<div class='clear'></div></div> <footer id=\"footer\">Stand-in predictions site</footer></body></html>");
		return sb.toString();
	}

	static String competitionMatches(String code, String date, int tz) {
		LocalDate day;
		try {
			day = LocalDate.parse(date);
		} catch (Exception e) {
			day = LocalDate.now();
		}
		for (int c = 0; c < COMPS.length; c++)
			if (COMPS[c][0].equals(code)) return "<div class='matches'>" + matches(day, c, tz) + "</div>";
		return "<div class='matches'></div>";
	}

	static String matches(LocalDate day, int c, int tz) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fixtures(c, day.toEpochDay()).length; i++) {
			Fx f = Fx.of(day, c, i);
			sb.append("<div class='match' id='").append(f.id).append("'><div class='date'>").append(f.time(tz))
					.append("</div><div class='info'><a href='").append(SITE).append("/match/").append(f.id).append("'>i</a></div>")
					.append("<div class='teams'><div class='hostteam'>");
			if (f.finished) sb.append("<a class='goals'>").append(f.hg).append("</a>");
			sb.append("<div class='name'><a href='").append(teamLink(f.home)).append("'>").append(team(f.home))
					.append("</a></div></div><div class='guestteam'>");
			if (f.finished) sb.append("<a class='goals'>").append(f.ag).append("</a>");
			sb.append("<div class='name'><a href='").append(teamLink(f.away)).append("'>").append(team(f.away)).append("</a></div></div>");
			if (f.finished) sb.append("<div class='htres'>").append(f.hh).append(':').append(f.ha).append("</div>");
			if (f.postponed) sb.append("<div class='cancel'>Postponed</div>");
			sb.append("</div><div class='tip'><div class='value").append(f.finished ? (f.tipWon() ? " success" : " failed") : "")
					.append("'><span>").append(f.tip()).append("</span></div></div><div class='coefrow'>");
			for (int k = 0; k < 11; k++) {
				if (k == 3) sb.append("<div class='sep'></div>");
				sb.append("<div class='coefbox'><div class='value ").append(f.finished ? (f.happened(k) ? "success" : "failed") : "pending")
						.append("'>").append(f.pct[k]).append("</div></div>");
			}
			sb.append("</div></div>");
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- controller: bet information

	static String betInformation(long id) {
		Fx f = new Fx(id);
		int[] p = f.pct;
		int[] pairs = {p[0], p[1], p[2], p[3], p[4], p[5], p[6], 100 - p[6], p[7], 100 - p[7], p[8], 100 - p[8], p[9], 100 - p[9]};
		StringBuilder sb = new StringBuilder("<div class='betinfo'><div class='label'>Latest bet coefficients</div>");
		for (int k = 0; k < 14; k++)
			sb.append("<div class='coef'><div class='value'>").append(odd(pairs[k])).append("</div><div class='label'>").append(LABELS[k]).append("</div></div>");
		sb.append("</div><div class='teamsinfo'><div class='label'>Briefly team information...</div>");
		for (int t : new int[]{f.home, f.away}) {
			List<int[]> last = lastMatches(t, f.day);
			sb.append("<div class='team'><img src='").append(logo(t)).append("'><div class='form'>");
			for (int[] m : last) sb.append("<div class='item ").append(formClass(m)).append("'>").append(form(m)).append("</div>");
			sb.append("<div class='clearfix'></div></div><div class='name'>").append(team(t))
					.append("</div><div class='avrggoals'><div class='value'>").append(avg(last, 0))
					.append("</div><div class='label'>Goals scored</div></div><div class='avrggoals'><div class='value'>").append(avg(last, 1))
					.append("</div><div class='label'>Goals conceded</div></div></div>");
		}
		return sb.append("</div>").toString();
	}

	// ---------------------------------------------------------------- match page

	static String matchPage(long id) {
		Fx f = new Fx(id);
		int[] teams = {f.home, f.away};
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><body><div class=\"mainlabel\">")
				.append(team(f.home)).append(" - ").append(team(f.away)).append("</div><h2>Teams information</h2>");
		for (int t : teams) {
			String[] l = COMPS[t / 6];
			String slug = team(t).toLowerCase(Locale.US).replace(" ", "");
			sb.append("<div class='teaminfo'><img src='").append(logo(t)).append("'><div class='name'>").append(team(t))
					.append("</div><div class='details'><div>Name: <span id='teamname'>").append(team(t)).append(l[3])
					.append("</span></div><div>Founded: <span id='teamfound'>").append(1880 + (t * 7) % 40)
					.append("</span></div><div>Country: <img src='").append(SITE).append("/img/flag/").append(l[1])
					.append(".png'><span class='name'>").append(l[4]).append("</span></div><div>Website: <span id='url'>")
					.append(t % 6 == 5 ? "n\\a" : "www." + slug + ".example").append("</span></div></div></div>");
		}
		// matches between the teams: four for league rivals, two for the first cup tie, none for the second
		sb.append("<h2>Matches between teams</h2>");
		boolean sameLeague = f.home / 6 == f.away / 6;
		int meetings = sameLeague ? 4 : f.i == 0 ? 2 : 0, hostWins = 0, guestWins = 0, draws = 0;
		if (meetings == 0) sb.append("<div class='nomatches'><div class='date'>No matches found</div></div>");
		for (int j = 0; j < meetings; j++) {
			Random rnd = new Random(f.home * 100L + f.away + j * 7L);
			int g1 = rnd.nextInt(4), g2 = rnd.nextInt(3);
			boolean swap = j % 2 == 1;
			if (g1 > g2) hostWins++; else if (g1 < g2) guestWins++; else draws++;
			sb.append("<div class='matchitem'><div class='league'>").append(sameLeague ? COMPS[f.home / 6][2] : COMPS[3][2])
					.append("</div><div class='date'>").append(LocalDate.ofEpochDay(f.day - 120L * (j + 1) - 3).format(DAY)).append("</div>")
					.append(side(swap ? f.away : f.home, swap ? g2 : g1)).append(side(swap ? f.home : f.away, swap ? g1 : g2)).append("</div>");
		}
		String[] sumLabels = {"Matches", team(f.home) + " wins", "Draws", team(f.away) + " wins"};
		int[] sum = {meetings, hostWins, draws, guestWins};
		sb.append("<div class='summary'>");
		for (int k = 0; k < 4; k++)
			sb.append("<div class='sitem'><div class='value'>").append(sum[k]).append("</div><div class='label'>").append(sumLabels[k]).append("</div></div>");
		sb.append("</div><h2>Last 10 team matches</h2>");
		List<List<int[]>> lasts = new ArrayList<>();
		for (int t : teams) {
			List<int[]> last = lastMatches(t, f.day);
			lasts.add(last);
			sb.append("<div class=\"halfcontainer\"><div class='title'>").append(team(t)).append("</div>");
			int k = 0;
			for (int[] m : last) {
				boolean home = m[2] == 1;
				sb.append("<div class='lastmatch'><div class='date'>").append(LocalDate.ofEpochDay(m[4]).format(DAY)).append("</div>")
						.append("<div class='goals'>").append(home ? m[0] : m[1]).append("</div><a href='").append(teamLink(home ? t : m[3])).append("'>")
						.append(team(home ? t : m[3])).append("</a><div class='goals'>").append(home ? m[1] : m[0]).append("</div>");
				if (k++ % 4 != 3) sb.append("<div class='extra'>(").append((home ? m[0] : m[1]) / 2).append('-').append((home ? m[1] : m[0]) / 2).append(")</div>");
				sb.append("<a href='").append(teamLink(home ? m[3] : t)).append("'>").append(team(home ? m[3] : t)).append("</a></div>");
			}
			sb.append("<div class=\"graphics\">");
			for (int j = last.size() - 1; j >= 0; j--)
				sb.append("<div class='teamform ").append(formClass(last.get(j))).append("'>").append(form(last.get(j))).append("</div>");
			sb.append("</div></div>");
		}
		sb.append("<div class=\"clearfix\"></div><h2>Team statistics</h2><div class=\"teamsstatistics\"> ");
		for (List<int[]> last : lasts) {
			sb.append("<div class=\"halfcontainer\"> ");
			for (String v : statistics(last)) sb.append("<div class='stat'><div class='value'>").append(v).append("</div></div>");
			sb.append("</div>");
		}
		sb.append("</div><h2>Team standings</h2>");
		if (sameLeague) sb.append("<div class=\"halfcontainer\">").append(standings(f.home / 6, teams)).append("</div>");
		else for (int t : teams) sb.append("<div class=\"halfcontainer\">").append(standings(t / 6, teams)).append("</div>");
		return sb.append("<a name=\"linkbetstat\"></a><div class=\"mainlabel blue\">Bet statistics</div></body></html>").toString();
	}

	static String side(int t, int goals) {
		return "<div class='side'><div class='goals'>" + goals + "</div><a href='" + teamLink(t) + "'>" + team(t) + "</a></div>";
	}

	/** The 13 values in TeamStats.getStatLabel order, from a team's last matches. */
	static List<String> statistics(List<int[]> last) {
		int w = 0, d = 0, l = 0, scored = 0, conceded = 0, clean = 0, blank = 0, over = 0, noScore = 0, noConcede = 0;
		boolean scoring = true, conceding = true;
		for (int[] m : last) {
			if (m[0] > m[1]) w++; else if (m[0] == m[1]) d++; else l++;
			if (m[0] > 0) scored++; else blank++;
			if (m[1] > 0) conceded++; else clean++;
			if (m[0] + m[1] > 2) over++;
			if (m[0] > 0) scoring = false;
			if (scoring) noScore += 90;
			if (m[1] > 0) conceding = false;
			if (conceding) noConcede += 90;
		}
		int n = last.size();
		return Arrays.asList("" + w, "" + d, "" + l, avg(last, 0), avg(last, 1), 100 * scored / n + "%", 100 * conceded / n + "%",
				"" + clean, "" + blank, "" + over, "" + (n - over), (noScore + 23) + " min", (noConcede + 11) + " min");
	}

	/** A league table; the match's teams are highlighted. La Liga shows points as 0 and a subcompetition row. */
	static String standings(int league, int[] highlight) {
		Integer[] order = {0, 1, 2, 3, 4, 5};
		Arrays.sort(order, (a, b) -> points(league * 6 + b) - points(league * 6 + a));
		StringBuilder sb = new StringBuilder("<div class='standings'><div class='competition'>").append(COMPS[league][2]).append("</div>");
		if (league == 1) sb.append("<div class='standingrow subcompetition'>Regular season</div>");
		for (int pos = 0; pos < 6; pos++) {
			int t = league * 6 + order[pos], s = strength(t), w = 2 + s, d = (s * 7) % 4, l = 14 - w - d;
			boolean hl = t == highlight[0] || t == highlight[1];
			sb.append("<div class='standingrow").append(hl ? " highlite" : "").append("'><div class='points'>")
					.append(league == 1 ? 0 : points(t)).append("</div><div class='wins'>").append(w).append("</div><div class='draws'>").append(d)
					.append("</div><div class='loses'>").append(l).append("</div><div class='goals host'>").append(10 + 2 * w + d)
					.append("</div><div class='goals guest'>").append(8 + 2 * l + d).append("</div><div class='pos'>").append(pos + 1)
					.append("</div><div class='matches'>14</div><a href='").append(teamLink(t)).append("'>").append(team(t)).append("</a></div>");
		}
		return sb.append("<div class='standingrow legend'><div class='pos'>#</div><div class='points'>Pts</div></div></div>").toString();
	}

	static int points(int t) {
		int s = strength(t);
		return 3 * (2 + s) + (s * 7) % 4;
	}

	// ---------------------------------------------------------------- images

	/** A small solid badge whose colour follows the path, so logos and flags tell apart. */
	static byte[] png(String path) throws Exception {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f));
		if (path.contains("/flag/")) g.fillRect(0, 8, 48, 32);
		else g.fillOval(2, 2, 44, 44);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
