package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's update/CDN server, on 127.0.0.1:PORT (the address in res/values/game.xml
 * and assets/artres/url.lst):
 * GET /app/plat_*.json      the app-version file, GBK: [{"verCode":"<appVersionCode>","apkurl":...}]
 * GET /res/version.meta     the latest resource version: <meta version="<resourceVersion>"/>
 * GET /server/serverstatus.bin, .md5   the game server list and the MD5 hex of it
 * POST /achievement/report  {"active_counter":[{"activeid","counter"}],"sign","appid","uid"}: stores counters
 * POST /achievement/get     {"sign","appid","uid"} -> {"ret":0,"active_counter":[...]}
 * GET /web/...              the in-game web page; each request's path and query go to webRequests
 * A sign that is not the MD5 of uid+appid gets {"ret":-1}. Anything else is a 404.
 */
public class UpdateServer {
	public static final int PORT = 18181;

	/** The newest app version the server offers; above the app's versionCode it asks for an update. */
	public volatile int appVersionCode = 1;
	public volatile int resourceVersion = 1;
	public volatile String serverList = "127.0.0.1 game server\n";
	/** Achievement counters per user id. */
	public final Map<Integer, Map<String, Integer>> achievements = new ConcurrentHashMap<>();
	public final BlockingQueue<String> webRequests = new LinkedBlockingQueue<>();

	private final HttpServer server;

	public UpdateServer() throws IOException, InterruptedException {
		HttpServer created = null;
		for (int tries = 0; created == null; tries++) {
			try {
				created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (BindException e) { // the tests of another build on this machine hold the port for now
				if (tries == 600)
					throw e;
				Thread.sleep(200);
			}
		}
		server = created;
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/app/plat_") && path.endsWith(".json")) {
				JSONObject version = new JSONObject().put("verCode", String.valueOf(appVersionCode))
						.put("apkurl", "http://127.0.0.1:" + PORT + "/app/clashfordawn.apk");
				send(exchange, 200, new JSONArray().put(version).toString().getBytes(Charset.forName("GBK")));
			} else if (path.equals("/res/version.meta")) {
				send(exchange, 200, ("<meta version=\"" + resourceVersion + "\"/>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/server/serverstatus.bin")) {
				send(exchange, 200, serverList.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/server/serverstatus.md5")) {
				send(exchange, 200, md5(serverList).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/achievement/") && exchange.getRequestMethod().equals("POST")) {
				send(exchange, 200, achievement(path, new JSONObject(read(exchange.getRequestBody())))
						.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/web/")) {
				webRequests.add(exchange.getRequestURI().toString());
				send(exchange, 200, "<html><body>Clash for Dawn</body></html>".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, new byte[0]);
			}
		} catch (JSONException e) {
			send(exchange, 400, new byte[0]);
		}
	}

	private JSONObject achievement(String path, JSONObject request) throws JSONException {
		int uid = request.getInt("uid");
		if (!md5(uid + "" + request.getInt("appid")).equals(request.optString("sign")))
			return new JSONObject().put("ret", -1);
		Map<String, Integer> counters = achievements.computeIfAbsent(uid, k -> new TreeMap<>());
		if (path.equals("/achievement/report")) {
			JSONArray reported = request.getJSONArray("active_counter");
			for (int i = 0; i < reported.length(); i++)
				counters.put(reported.getJSONObject(i).getString("activeid"), reported.getJSONObject(i).getInt("counter"));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> counter : counters.entrySet())
			list.put(new JSONObject().put("activeid", counter.getKey()).put("counter", counter.getValue()));
		return new JSONObject().put("ret", 0).put("active_counter", list);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
