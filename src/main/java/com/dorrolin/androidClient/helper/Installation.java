/*
 * Returns an id for this install and caches it in sID after the first call. The first call in a
 * process creates the INSTALLATION file in getFilesDir from a random UUID without dashes, 32 hex
 * characters, when the file is missing. It then reads the file back, so an existing file wins over
 * a new UUID. An IOException becomes a RuntimeException.
 */
package com.dorrolin.androidClient.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * An id made once per install and kept in the app's files.
 */
public class Installation {
    private static String sID = null;
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * synchronized so two threads cannot both find the file missing and write different ids.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().replace("-", "").getBytes());
                    out.close();
                }
                byte[] bytes = new byte[(int) installation.length()];
                FileInputStream in = new FileInputStream(installation);
                in.read(bytes);
                in.close();
                sID = new String(bytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
