// Stands in for the app's API host: api.emulator.example, api.example, games.example, apps.example and
// www.stats.example on port 80 of 127.0.0.1 (README's hosts entries). It serves the index page, game
// lists and details, game files (with Range), icons, banners and screenshots, the web pages, update
// information and the statistics receipt log, every answer computed from stubs/data/catalogue.json.
package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHost implements HttpHandler {

	public static final int PORT = 80;
	static final String FILE_BASE = "http://games.example/file/";
	static final String IMG_BASE = "http://games.example/img/";
	static final int HOME_RANK_SIZE = 6;
	// The receipt log lives in a system property so that every copy of this class (Robolectric loads
	// test classes once per sandbox) sees the same log; it also marks that the host runs in this JVM.
	private static final String LOG_PROPERTY = "stubhost.log";

	private static HttpServer server;

	private final JSONObject catalogue;
	private final List<JSONObject> games = new ArrayList<JSONObject>();

	ApiHost(JSONObject catalogue) throws JSONException {
		this.catalogue = catalogue;
		JSONArray array = catalogue.getJSONArray("games");
		for (int i = 0; i < array.length(); i++)
			games.add(array.getJSONObject(i));
	}

	/** Starts the host once; later calls (also from another class loader's copy) do nothing. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			s.createContext("/", new ApiHost(loadCatalogue()));
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "api-host");
					t.setDaemon(true);
					return t;
				}
			}));
			s.start();
			server = s;
			if (System.getProperty(LOG_PROPERTY) == null)
				System.setProperty(LOG_PROPERTY, "");
		} catch (BindException e) {
			if (System.getProperty(LOG_PROPERTY) == null)
				throw new IllegalStateException("port " + PORT + " is taken", e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdownNow();
		server = null;
		System.clearProperty(LOG_PROPERTY);
	}

	/** The raw query strings of the /log.php calls since start, oldest first. */
	public static List<String> log() {
		List<String> entries = new ArrayList<String>(Arrays.asList(System.getProperty(LOG_PROPERTY, "").split("\n", -1)));
		entries.remove(entries.size() - 1);
		return entries;
	}

	private static void record(String query) {
		synchronized (System.getProperties()) {
			System.setProperty(LOG_PROPERTY, System.getProperty(LOG_PROPERTY, "") + (query == null ? "" : query) + "\n");
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("API host on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	static JSONObject loadCatalogue() throws IOException, JSONException {
		InputStream in = ApiHost.class.getResourceAsStream("/catalogue.json");
		if (in == null)
			in = new FileInputStream("stubs/data/catalogue.json");
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String slashed = path.endsWith("/") ? path : path + "/";
			JSONObject pages = catalogue.getJSONObject("pages");
			if (path.startsWith("/api/")) {
				JSONObject answer = api(slashed, form(ex));
				if (answer == null)
					send(ex, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/file/")) {
				file(ex, path.substring("/file/".length()));
			} else if (path.startsWith("/img/")) {
				image(ex, path);
			} else if (path.equals("/log.php")) {
				record(ex.getRequestURI().getRawQuery());
				send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else if (pages.has(slashed)) {
				send(ex, 200, "text/html; charset=utf-8", page(pages.getString(slashed)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (ex.getResponseCode() == -1)
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject api(String path, Map<String, String> form) throws JSONException {
		JSONObject answer = new JSONObject();
		if ("/api/getPage/name/index/".equals(path)) {
			answer.put("errno", 0).put("data", index());
		} else if ("/api/listGame/".equals(path)) {
			List<JSONObject> hits = select(form.get("platform"), form.get("name"), "hot".equals(form.get("order")));
			int start = Math.max(0, number(form.get("start"), 0));
			int end = Math.min(hits.size(), start + Math.max(0, number(form.get("cnt"), 20)));
			JSONArray data = new JSONArray();
			for (int i = start; i < end; i++)
				data.put(game(hits.get(i)));
			answer.put("errno", 0).put("total", hits.size()).put("data", data);
		} else if ("/api/getGame/".equals(path)) {
			JSONObject g = find(form.get("id"));
			if (g == null)
				answer.put("errno", 1).put("errmsg", "no game with id " + form.get("id"));
			else
				answer.put("errno", 0).put("data", game(g));
		} else if ("/api/getVersion/".equals(path)) {
			JSONObject app = catalogue.getJSONObject("app");
			answer.put("errno", 0).put("data", new JSONObject()
					.put("version_code", app.getInt("version_code"))
					.put("min_version", app.getInt("min_version"))
					.put("version_name", app.getString("version_name"))
					.put("download_url", FILE_BASE + app.getString("file"))
					.put("description", app.getString("description")));
		} else {
			return null;
		}
		return answer;
	}

	private JSONObject index() throws JSONException {
		JSONArray banners = new JSONArray();
		JSONArray source = catalogue.getJSONArray("banners");
		for (int i = 0; i < source.length(); i++) {
			JSONObject b = source.getJSONObject(i);
			banners.put(new JSONObject().put("img_url", IMG_BASE + "banner/" + b.getString("id") + ".png")
					.put("id", b.getString("id")).put("url", b.optString("url")).put("extra", b.optString("extra")));
		}
		JSONArray recommen = new JSONArray();
		JSONArray ids = catalogue.getJSONArray("recommen");
		for (int i = 0; i < ids.length(); i++)
			recommen.put(game(find(ids.getString(i))));
		JSONArray gameList = new JSONArray();
		JSONArray platforms = catalogue.getJSONArray("platforms");
		for (int i = 0; i < platforms.length(); i++) {
			List<JSONObject> hits = select(platforms.getString(i), "", true);
			JSONArray data = new JSONArray();
			for (int j = 0; j < hits.size() && j < HOME_RANK_SIZE; j++)
				data.put(game(hits.get(j)));
			gameList.put(new JSONObject().put("platform_str", platforms.getString(i)).put("data", data));
		}
		return new JSONObject().put("banner", banners).put("recommen", recommen).put("game_list", gameList);
	}

	/** Games of the platform (any when empty) whose name contains the keyword, ignoring case. */
	private List<JSONObject> select(String platform, String name, boolean hot) {
		String key = name == null ? "" : name.trim().toLowerCase();
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject g : games) {
			if (platform != null && platform.length() > 0 && !platform.equalsIgnoreCase(g.optString("platform_str")))
				continue;
			if (g.optString("name").toLowerCase().contains(key))
				hits.add(g);
		}
		if (hot) {
			Collections.sort(hits, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("download_count"), a.optLong("download_count"));
				}
			});
		}
		return hits;
	}

	private JSONObject find(String id) {
		for (JSONObject g : games)
			if (g.optString("id").equals(id))
				return g;
		return null;
	}

	private static String fileName(JSONObject g) {
		return g.optString("id") + "." + g.optString("platform_str").toLowerCase();
	}

	/** A game as SoftInfo.fromJson reads it. */
	private static JSONObject game(JSONObject g) throws JSONException {
		String id = g.getString("id");
		String platform = g.getString("platform_str");
		StringBuilder shots = new StringBuilder();
		for (int i = 1; i <= g.optInt("shots"); i++)
			shots.append(i > 1 ? ";" : "").append(IMG_BASE).append("shot/").append(id).append('_').append(i).append(".png");
		return new JSONObject().put("id", id).put("name", g.getString("name"))
				.put("icon", IMG_BASE + "icon/" + id + ".png")
				.put("pname", "emulator." + platform.toLowerCase() + ".game" + id)
				.put("size", g.getLong("size")).put("download_url", FILE_BASE + fileName(g))
				.put("download_count", g.getLong("download_count")).put("platform_str", platform)
				.put("description", g.getString("description")).put("screenshot", shots.toString());
	}

	/** Serves a game's (or the app's) file at its declared size, honouring a single byte Range. */
	private void file(HttpExchange ex, String name) throws IOException, JSONException {
		long size = -1;
		for (JSONObject g : games)
			if (fileName(g).equals(name))
				size = g.getLong("size");
		JSONObject app = catalogue.getJSONObject("app");
		if (app.getString("file").equals(name))
			size = app.getLong("size");
		if (size < 0) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long from = 0, to = size - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			try {
				String[] r = range.substring(6).trim().split("-", -1);
				if (r[0].isEmpty()) {
					from = Math.max(0, size - Long.parseLong(r[1]));
				} else {
					from = Long.parseLong(r[0]);
					if (!r[1].isEmpty())
						to = Math.min(to, Long.parseLong(r[1]));
				}
				code = 206;
			} catch (NumberFormatException e) {
				from = 0;
				to = size - 1;
			}
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		if (code == 206)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		long length = to - from + 1;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, length);
		OutputStream out = ex.getResponseBody();
		int seed = name.hashCode();
		byte[] buffer = new byte[16 * 1024];
		for (long pos = from; pos <= to;) {
			int n = (int) Math.min(buffer.length, to - pos + 1);
			for (int i = 0; i < n; i++)
				buffer[i] = contentByte(seed, pos + i);
			out.write(buffer, 0, n);
			pos += n;
		}
		out.close();
	}

	/** The byte at offset pos of a generated file, the same for every request. */
	static byte contentByte(int seed, long pos) {
		return (byte) (seed + pos * 131 + (pos >>> 9));
	}

	private void image(HttpExchange ex, String path) throws IOException {
		String[] parts = path.split("/");
		Map<String, int[]> sizes = new HashMap<String, int[]>();
		sizes.put("icon", new int[] { 72, 72 });
		sizes.put("banner", new int[] { 480, 180 });
		sizes.put("shot", new int[] { 240, 160 });
		if (parts.length != 4 || !sizes.containsKey(parts[2]) || !parts[3].endsWith(".png")) {
			send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int[] wh = sizes.get(parts[2]);
		send(ex, 200, "image/png", png(wh[0], wh[1], path.hashCode() & 0xffffff));
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++) {
			deflater.write(0);
			for (int x = 0; x < width; x++) {
				deflater.write(rgb >> 16);
				deflater.write(rgb >> 8);
				deflater.write(rgb);
			}
		}
		deflater.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	private String page(String title) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(title).append("</title></head><body><h1>").append(title).append("</h1><ul>");
		for (JSONObject g : games)
			html.append("<li>").append(g.optString("name")).append(" (").append(g.optString("platform_str")).append(")</li>");
		return html.append("</ul></body></html>\n").toString();
	}

	/** The form fields of the body and the query string. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String text : new String[] { query, body }) {
			if (text == null || text.isEmpty())
				continue;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
