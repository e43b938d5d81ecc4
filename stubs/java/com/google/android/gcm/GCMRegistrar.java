// Stand-in for the legacy GCM client's GCMRegistrar: whether the app told its server about the
// registration, kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    public static boolean isRegisteredOnServer(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                .getBoolean("onServer", false);
    }

    /** The id GCMBaseIntentService stored from the last registration; "" before one. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                .getString("regId", "");
    }

    /** Asks GCM for an id; with no GCM here, only a REGISTRATION intent (from a test) brings one. */
    public static void register(Context context, String... senderIds) {
    }
}
