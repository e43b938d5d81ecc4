// Stand-in for the Flurry analytics SDK: sessions and events are only written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /**
     * Ignored here; Flurry uses it as the pause after which a new session begins.
     */
    public static void setContinueSessionMillis(long millis) {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setVersionName(String versionName) {
        Log.i(TAG, "setVersionName " + versionName);
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }

    public static void endTimedEvent(String eventName) {
        Log.i(TAG, "endTimedEvent " + eventName);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        Log.i(TAG, "onError " + errorId + " " + message, exception);
    }
}
