// Stand-in for the loopj (wanmei fork) response handler base: reads the answer on the request's
// thread and delivers the callbacks on the main thread.
package com.loopj.wanmei.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AsyncHttpResponseHandler {
    /**
     * Always the main thread; loopj uses the creating thread's looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Reads the answer; a status of 300 or more, or an error while reading, is a failure. */
    abstract void handleResponse(int status, InputStream body) throws IOException;

    abstract void handleFailure(Throwable error);

    void deliver(Runnable callback) {
        mainHandler.post(callback);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
