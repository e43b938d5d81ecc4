/*
 * Looks up the control server once and caches the result in static fields. The fields are
 * volatile, so any thread may read them. discover fetches the discovery URL with 10 s connect and
 * read timeouts, reads the whole body as UTF-8 and hands it to DiscoveryResponseParser. Until a
 * discover succeeds, getServerHost returns null and getServerPort returns 0. A failed discover
 * throws and leaves earlier values in place.
 */
package mobi.normerio.lib.net;

import com.melmemex.icefire.R;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the control server: asks the discovery URL (string voice_discovery_url) and keeps the
 * host and the first port of its reply (see DiscoveryResponseParser for the format).
 */
public class ServerDiscoverer {

	private static volatile String serverHost;
	private static volatile int serverPort;

	public static void discover() throws IOException {
		discover(VoiceManager.INSTANCE.appLevelContext.getString(R.string.voice_discovery_url));
	}

	/**
	 * Package-private so a URL can be passed in directly, bypassing the Android resource.
	 */
	static void discover(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
		} finally {
			// Runs even when reading fails, so the connection is always released.
			conn.disconnect();
		}
		DiscoveryResponseParser.Result result = new DiscoveryResponseParser().parseResponse(body.toString("UTF-8"));
		// A reply counts as a failure if it is unsuccessful, has no host or lists no ports. All
		// three throw with the parser's reason.
		if (!result.isSuccess() || result.getHost() == null || result.getPorts().isEmpty()) {
			throw new IOException("Server discovery failed: " + result.getReason());
		}
		serverHost = result.getHost();
		serverPort = result.getPorts().getFirst();
	}

	public static String getServerHost() {
		return serverHost;
	}

	public static int getServerPort() {
		return serverPort;
	}
}
