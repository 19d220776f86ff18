/*
 * Stand-in for the vehicle-tracking web service, which can't be had here: a small HTTP server on
 * loopback that answers the app's seven form posts from the accounts in a data file (data.json
 * beside it). Point times there are minutes before the server's start, so they stay recent.
 * Start: mvn -q exec:java -Dexec.args="PORT [DATA_FILE]"
 */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServer {
	public static final String FOLDER = "/webservice/service";

	private final JSONArray accounts;
	private final long startTime = System.currentTimeMillis();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** Each sign-up received by /email: its email, country and language. */
	public final List<Map<String, String>> emails = new ArrayList<Map<String, String>>();
	private final int port;
	private HttpServer http;

	public TrackingServer(int port, String dataFile) throws IOException, JSONException {
		accounts = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getJSONArray("accounts");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.port = http.getAddress().getPort();
		start();
	}

	public static void main(String[] args) throws Exception {
		TrackingServer server = new TrackingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/trackingserver/data.json");
		System.out.println("Tracking server on http://127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return port;
	}

	/** Listens again on the same port after stop(). */
	public void start() throws IOException {
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		}
		http.createContext(FOLDER, this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
		http = null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1), URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1));
			}
		}
		String answer;
		try {
			answer = answer(exchange.getRequestURI().getPath().substring(FOLDER.length()), form);
		} catch (JSONException e) {
			answer = "";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String path, Map<String, String> form) throws JSONException {
		switch (path) {
		case "":
			return login(form.get("login"), form.get("password"));
		case "/checkSession":
			JSONObject session = sessions.get(form.get("token"));
			boolean valid = session != null && session.getString("login").equals(form.get("login")) && session.getString("password").equals(form.get("password"));
			return data(new JSONObject().put("success", valid)).toString();
		case "/email":
			String email = form.get("email");
			if (email != null && !email.isEmpty()) {
				Map<String, String> signUp = new HashMap<String, String>(form);
				signUp.keySet().retainAll(List.of("email", "country", "language"));
				emails.add(signUp);
			}
			return data(new JSONObject().put("success", email != null && !email.isEmpty())).toString();
		case "/alert":
			return new JSONObject().put("alerts", alerts(sessions.get(form.get("token")))).toString();
		case "/lastTracking":
			JSONArray last = new JSONArray();
			JSONArray ids = new JSONArray(form.getOrDefault("id_trackers", "[]"));
			for (int i = 0; i < ids.length(); i++) {
				JSONObject tracker = tracker(ids.getString(i), null);
				if (tracker != null && newest(tracker) != null) {
					last.put(lastPoint(tracker));
				}
			}
			return last.toString();
		case "/lastTrackingSingleVehicle":
			JSONObject single = tracker(form.get("id_tracker"), form.get("id_vehicle"));
			JSONObject answer = new JSONObject().put("poi", pois(single));
			if (single != null && newest(single) != null) {
				answer.put("data", lastPoint(single));
			}
			return answer.toString();
		case "/polyline":
			JSONObject tracked = tracker(form.get("id_tracker"), form.get("id_vehicle"));
			return new JSONObject().put("data", window(tracked, Long.parseLong(form.get("start_date")), Long.parseLong(form.get("finish_date")))).put("poi", pois(tracked)).toString();
		default:
			return "";
		}
	}

	private String login(String login, String password) throws JSONException {
		JSONObject account = account(login);
		if (account == null || !account.getString("password").equals(password)) {
			return data(new JSONObject().put("success", false)).toString();
		}
		String token = UUID.randomUUID().toString();
		sessions.put(token, account);
		JSONArray trackers = new JSONArray();
		JSONArray owned = account.getJSONArray("trackers");
		for (int i = 0; i < owned.length(); i++) {
			JSONObject tracker = owned.getJSONObject(i);
			trackers.put(new JSONObject().put("id_trackeur", tracker.getString("id")).put("imei", tracker.getString("imei")).put("Matricule", tracker.get("registration"))
					.put("vehicule", tracker.getString("vehicle")).put("idAbonnement", tracker.get("subscription")));
		}
		return data(new JSONObject().put("success", true).put("token", token).put("trackers", trackers)).toString();
	}

	private static JSONObject data(JSONObject data) throws JSONException {
		return new JSONObject().put("data", data);
	}

	private JSONObject account(String login) throws JSONException {
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("login").equals(login)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/** The tracker of that id, and of that vehicle when one is given, with its account. */
	private JSONObject tracker(String id, String vehicle) throws JSONException {
		for (int i = 0; i < accounts.length(); i++) {
			JSONArray trackers = accounts.getJSONObject(i).getJSONArray("trackers");
			for (int j = 0; j < trackers.length(); j++) {
				JSONObject tracker = trackers.getJSONObject(j);
				if (tracker.getString("id").equals(id) && (vehicle == null || tracker.getString("vehicle").equals(vehicle))) {
					return new JSONObject(tracker.toString()).put("account", accounts.getJSONObject(i));
				}
			}
		}
		return null;
	}

	private long time(JSONObject point) throws JSONException {
		return startTime - point.getLong("minutesAgo") * 60000L;
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
	}

	private JSONObject newest(JSONObject tracker) throws JSONException {
		JSONObject newest = null;
		JSONArray points = tracker.getJSONArray("points");
		for (int i = 0; i < points.length(); i++) {
			if (newest == null || time(points.getJSONObject(i)) > time(newest)) {
				newest = points.getJSONObject(i);
			}
		}
		return newest;
	}

	private JSONObject lastPoint(JSONObject tracker) throws JSONException {
		JSONObject point = newest(tracker);
		return new JSONObject().put("langtitude", point.getString("longitude")).put("latitude", point.getString("latitude")).put("speed", point.getString("speed"))
				.put("acc", point.getString("acc")).put("date_tracking", date(time(point))).put("adress", point.getString("address"))
				.put("nameVehicle", tracker.isNull("registration") ? tracker.getString("imei") : tracker.getString("registration"))
				.put("imei", tracker.getString("imei")).put("id_tracker", tracker.getString("id")).put("id_vehicle", tracker.getString("vehicle"));
	}

	/** The tracker's points from start to finish (milliseconds), oldest first. */
	private JSONArray window(JSONObject tracker, long start, long finish) throws JSONException {
		List<JSONObject> inside = new ArrayList<JSONObject>();
		JSONArray points = tracker == null ? new JSONArray() : tracker.getJSONArray("points");
		for (int i = 0; i < points.length(); i++) {
			long time = time(points.getJSONObject(i));
			if (time >= start && time <= finish) {
				inside.add(points.getJSONObject(i));
			}
		}
		inside.sort((a, b) -> Long.compare(b.optLong("minutesAgo"), a.optLong("minutesAgo")));
		JSONArray window = new JSONArray();
		for (JSONObject point : inside) {
			window.put(new JSONObject().put("langtitude", point.getString("longitude")).put("latitude", point.getString("latitude")).put("speed", point.getString("speed"))
					.put("acc", point.getString("acc")).put("datetracking", date(time(point))).put("commande", point.getString("command"))
					.put("bearing", point.getString("bearing")).put("temperature", point.getString("temperature")));
		}
		return window;
	}

	private JSONArray pois(JSONObject tracker) throws JSONException {
		return tracker == null ? new JSONArray() : tracker.getJSONObject("account").getJSONArray("poi");
	}

	private JSONArray alerts(JSONObject account) throws JSONException {
		JSONArray alerts = new JSONArray();
		JSONArray owned = account == null ? new JSONArray() : account.getJSONArray("alerts");
		for (int i = 0; i < owned.length(); i++) {
			JSONObject alert = owned.getJSONObject(i);
			alerts.put(new JSONObject().put("Id_alerte", alert.getString("id")).put("Message", alert.getString("message")).put("Type", alert.getString("type"))
					.put("Matricule", alert.getString("registration")).put("datetracking", date(time(alert))));
		}
		return alerts;
	}
}
