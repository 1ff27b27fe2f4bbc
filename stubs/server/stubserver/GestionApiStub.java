package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app-management API (string link_api_gestion_app = http://localhost:8765/api/):
 * param (the remote parameters, stubs/server/gestion-params.json), campaign (gestion-campaign.json),
 * autopromo (the house campaigns, gestion-autopromo.json), track (records the hit), and /privacy.
 * Each Robolectric sandbox loads this class anew, so the state tests change (params, down) lives in
 * System properties, shared by every copy.
 */
public final class GestionApiStub {
	public static final int PORT = 8765;
	private static final String PARAMS = "gestionapi.params", DOWN = "gestionapi.down", HITS = "gestionapi.hits";
	private static HttpServer server;

	private GestionApiStub() {}

	/** Idempotent; a port bound by another sandbox's copy counts as running. */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		if (!System.getProperties().containsKey(HITS))
			System.getProperties().put(HITS, Collections.synchronizedList(new ArrayList<String>()));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", GestionApiStub::handle);
		server.start();
	}

	/** Replaces the data file's parameters (JSON) until called with null. */
	public static void setParams(String json) {
		if (json == null) System.clearProperty(PARAMS);
		else System.setProperty(PARAMS, json);
	}

	/** While down, every request gets HTTP 503. */
	public static void setDown(boolean down) {
		System.setProperty(DOWN, String.valueOf(down));
	}

	/** Requests received, each as "path?form-params". */
	@SuppressWarnings("unchecked")
	public static List<String> hits() {
		return (List<String>) System.getProperties().get(HITS);
	}

	private static void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String form = URLDecoder.decode((query == null ? "" : query + (body.isEmpty() ? "" : "&")) + body, "UTF-8");
		hits().add(path + "?" + form);
		String answer;
		int status = 200;
		if (Boolean.getBoolean(DOWN)) {
			status = 503;
			answer = "down";
		} else if (path.equals("/api/param")) {
			answer = System.getProperty(PARAMS) != null ? System.getProperty(PARAMS) : data("gestion-params.json");
		} else if (path.equals("/api/campaign")) {
			answer = data("gestion-campaign.json");
		} else if (path.equals("/api/autopromo")) {
			answer = data("gestion-autopromo.json");
		} else if (path.equals("/api/track")) {
			answer = "{\"ERROR\":false,\"ERROR_MESSAGE\":\"\"}";
		} else if (path.equals("/privacy")) {
			answer = "<html><body><h1>Privacy policy</h1><p>Stand-in page.</p></body></html>";
		} else {
			status = 404;
			answer = "{\"ERROR\":true,\"ERROR_MESSAGE\":\"unknown path\"}";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", path.equals("/privacy") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String data(String name) throws java.io.IOException {
		File f = new File(System.getProperty("user.dir"), "stubs/server/" + name);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
