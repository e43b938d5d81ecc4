// Stand-in for the legacy GCM client's GCMRegistrar: whether the app told its server about the
// registration, kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    public static boolean isRegisteredOnServer(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                .getBoolean("onServer", false);
    }
}
