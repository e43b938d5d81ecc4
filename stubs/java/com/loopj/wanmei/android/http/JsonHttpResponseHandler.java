// Stand-in for the loopj (wanmei fork) JsonHttpResponseHandler: parses the body as a JSON object.
package com.loopj.wanmei.android.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Only a JSON object body succeeds; a top-level array goes to onFailure, while the library parses
 * arrays too.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(Throwable error, JSONObject errorResponse) {
    }

    @Override
    void handleResponse(int status, InputStream body) throws IOException {
        String text = new String(readAll(body), StandardCharsets.UTF_8);
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            handleFailure(e);
            return;
        }
        final JSONObject response = json;
        if (status >= 300) {
            final IOException error = new IOException("HTTP status " + status);
            deliver(() -> onFailure(error, response));
        } else {
            deliver(() -> onSuccess(response));
        }
    }

    @Override
    void handleFailure(final Throwable error) {
        deliver(() -> onFailure(error, null));
    }
}
