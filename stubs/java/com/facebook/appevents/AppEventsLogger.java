// Stand-in for the Facebook SDK's AppEventsLogger: analytics events are only written to the log.
package com.facebook.appevents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    /**
     * Ignores the context and returns a new logger on every call.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Activity activity) {
        Log.i(TAG, "activateApp " + activity.getClass().getName());
    }

    public static void deactivateApp(Activity activity) {
        Log.i(TAG, "deactivateApp " + activity.getClass().getName());
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
