package com.loopj.wanmei.android.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The HTTP client stand-in does real GETs into files and real POSTs against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestMethod().equals("POST")
                    ? ("{\"ret\":0,\"echo\":" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8") + "}").getBytes("UTF-8")
                    : ("file " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
            int status = exchange.getRequestURI().getPath().contains("missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getSavesTheBodyAndHandsBackTheSameKey() throws Exception {
        File dir = Files.createTempDirectory("http").toFile();
        final String key = new String("sub/serverstatus.bin");
        final AtomicReference<String> done = new AtomicReference<>();
        final int[] notified = {0};
        new AsyncHttpClient().get(base + "sub/serverstatus.bin", new BinaryHttpResponseHandler(key, dir + "/") {
            @Override
            public void onSuccess(int statusCode, String urlKey) {
                done.set(urlKey);
            }

            @Override
            public void onNotifySize(int size, String urlKey) {
                notified[0] += size;
            }
        });
        waitFor(done);
        assertSame(key, done.get());
        byte[] expected = "file /sub/serverstatus.bin".getBytes("UTF-8");
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "sub/serverstatus.bin").toPath()));
        assertEquals(expected.length, notified[0]);

        final AtomicReference<Throwable> failed = new AtomicReference<>();
        new AsyncHttpClient().get(base + "missing", new BinaryHttpResponseHandler("missing", dir + "/") {
            @Override
            public void onFailure(Throwable error, String urlKey) {
                failed.set(error);
            }
        });
        waitFor(failed);
        assertEquals("HTTP status 404", failed.get().getMessage());
    }

    @Test
    public void postSendsTheEntityAndParsesTheJsonAnswer() throws Exception {
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        new AsyncHttpClient().post(null, base + "report", new StringEntity("{\"uid\":7}"),
                "application/x-www-form-urlencoded", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        answer.set(response);
                    }
                });
        waitFor(answer);
        assertEquals(0, answer.get().getInt("ret"));
        assertEquals(7, answer.get().getJSONObject("echo").getInt("uid"));
    }
}
