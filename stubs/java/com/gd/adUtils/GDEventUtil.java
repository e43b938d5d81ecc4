// Stand-in for the GD ad SDK's event reporter: events are only written to the log.
package com.gd.adUtils;

import android.content.Context;
import android.util.Log;

public class GDEventUtil {
    private static final String TAG = "GDEventUtil";
    private static final GDEventUtil instance = new GDEventUtil();

    public static GDEventUtil getInstance() {
        return instance;
    }

    public void adInit(Context context, String appId) {
        Log.i(TAG, "adInit " + appId);
    }

    public void adLoginEvent(Context context) {
        Log.i(TAG, "adLoginEvent");
    }

    public void adPurchaseEvent(Context context, float amount) {
        Log.i(TAG, "adPurchaseEvent " + amount);
    }
}
