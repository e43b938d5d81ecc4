package talvedex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the TalveDex report collector, on 127.0.0.1:PORT (the TALVEDEX_COLLECTOR_URL
 * meta-data in the manifest). POST /collect with the form fields type, data (Base64 of the
 * '|'-joined report), eventId and amount: the report is decoded and queued, and the reply is 200.
 */
public class CollectorServer {
	public static final int PORT = 18570;

	public static class Report {
		public final String type, eventId, amount;
		/** The decoded report split at '|': [0] interface or event id ... [last] extra data. */
		public final String[] fields;

		Report(Map<String, String> form) {
			type = form.get("type");
			eventId = form.get("eventId");
			amount = form.get("amount");
			fields = new String(Base64.getDecoder().decode(form.get("data")), StandardCharsets.UTF_8).split("\\|", -1);
		}
	}

	public final BlockingQueue<Report> reports = new LinkedBlockingQueue<>();
	private final HttpServer server;

	public CollectorServer() throws IOException, InterruptedException {
		HttpServer bound = null;
		for (int tries = 0; bound == null; tries++) {
			try {
				bound = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (BindException e) { // the tests of another build on this machine hold the port for now
				if (tries == 600) throw e;
				Thread.sleep(200);
			}
		}
		server = bound;
		server.createContext("/collect", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 400;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			if (form.containsKey("type") && form.containsKey("data")) {
				reports.add(new Report(form));
				status = 200;
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
