// Stand-in for the Nanigans ad-tracking SDK: events are only written to the log.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * setDebug and onDestroy are empty here, and the ids given to onApplicationCreate are only logged,
 * not kept.
 */
public class NanigansEventManager {
    private static final String TAG = "Nanigans";
    private static final NanigansEventManager instance = new NanigansEventManager();

    public enum TYPE {
        user, purchase
    }

    public static NanigansEventManager getInstance() {
        return instance;
    }

    public void onApplicationCreate(Context context, String facebookAppId, int nanigansAppId) {
        Log.i(TAG, "onApplicationCreate " + facebookAppId + " " + nanigansAppId);
    }

    public void trackAppLaunch() {
        Log.i(TAG, "trackAppLaunch");
    }

    public void setDebug(boolean debug) {
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public void trackNanigansEvent(TYPE type, String name, NanigansEventParameter... parameters) {
        Log.i(TAG, "trackNanigansEvent " + type + " " + name + " " + Arrays.toString(parameters));
    }

    public void onDestroy() {
    }
}
