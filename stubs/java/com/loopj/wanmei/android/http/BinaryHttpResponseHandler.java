// Stand-in for the loopj (wanmei fork) BinaryHttpResponseHandler: saves the body to dir + key,
// telling the bytes received chunk by chunk (onNotifySize), and hands back the same key object.
package com.loopj.wanmei.android.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
    private final String key;
    private final String dir;

    public BinaryHttpResponseHandler(String key, String dir) {
        this.key = key;
        this.dir = dir;
    }

    public void onSuccess(int statusCode, String key) {
    }

    public void onFailure(Throwable error, String key) {
    }

    /** Told after each chunk written, with the chunk's size in bytes. */
    public void onNotifySize(int size, String key) {
    }

    @Override
    void handleResponse(final int status, InputStream body) throws IOException {
        if (status >= 300) {
            readAll(body);
            throw new IOException("HTTP status " + status);
        }
        File file = new File(dir + key);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = body; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                final int size = n;
                deliver(() -> onNotifySize(size, key));
            }
        }
        deliver(() -> onSuccess(status, key));
    }

    @Override
    void handleFailure(final Throwable error) {
        deliver(() -> onFailure(error, key));
    }
}
