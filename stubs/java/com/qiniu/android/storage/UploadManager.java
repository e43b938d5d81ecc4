// Stand-in for the Qiniu storage SDK's UploadManager: PUTs the file to <store>/<key> with the
// upload token ("Authorization: UpToken <token>") on a worker thread, and tells the outcome on
// the main thread with the store's JSON answer.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class UploadManager {
    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * The options argument is ignored, and the whole file goes in one PUT to the address from the
     * qiniu.upload.url property. The Qiniu SDK instead sends to Qiniu's upload hosts and uses the
     * options for extra parameters, MIME type, progress reporting and cancellation.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject response = null;
            try {
                if (config.uploadUrl == null) {
                    throw new IllegalStateException("no store address (qiniu.upload.url)");
                }
                URL url = new URL(config.uploadUrl + "/" + URLEncoder.encode(key, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(config.connectTimeout * 1000);
                connection.setReadTimeout(config.responseTimeout * 1000);
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Authorization", "UpToken " + token);
                try (OutputStream out = connection.getOutputStream()) {
                    Files.copy(Paths.get(filePath), out);
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream input = in) {
                        input.transferTo(body);
                    }
                }
                try {
                    response = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    response = null;
                }
                info = new ResponseInfo(status, status == 200 ? null : "store answered " + status);
            } catch (Exception e) {
                info = new ResponseInfo(-1, e.toString());
            }
            final ResponseInfo result = info;
            final JSONObject answer = response;
            mainHandler.post(() -> completionHandler.complete(key, result, answer));
        }).start();
    }
}
