// Stand-in for the loopj (wanmei fork) asynchronous HTTP client, over HttpURLConnection: runs each
// GET or POST on the client's thread pool and hands the answer to the response handler.
package com.loopj.wanmei.android.http;

import android.content.Context;

import org.apache.http.HttpEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Headers and timeout are read when a request is queued, and each request is tried only once,
 * while the library retries failed requests.
 */
public class AsyncHttpClient {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    private int timeout = 10 * 1000;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setThreadPool(ThreadPoolExecutor threadPool) {
        this.threadPool = threadPool;
    }

    /** Connect and read timeout, in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        send(url, null, null, responseHandler);
    }

    public void post(Context context, String url, HttpEntity entity, String contentType,
                     AsyncHttpResponseHandler responseHandler) {
        send(url, entity, contentType, responseHandler);
    }

    private void send(final String url, final HttpEntity entity, final String contentType,
                      final AsyncHttpResponseHandler responseHandler) {
        final Map<String, String> requestHeaders = new LinkedHashMap<>(headers);
        final int requestTimeout = timeout;
        threadPool.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(requestTimeout);
                connection.setReadTimeout(requestTimeout);
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // A null entity makes post() send a GET in this stub, while the library sends a
                // POST with an empty body.
                if (entity != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        entity.writeTo(out);
                    }
                }
                int status = connection.getResponseCode();
                InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                responseHandler.handleResponse(status, body);
            } catch (Throwable error) {
                responseHandler.handleFailure(error);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
