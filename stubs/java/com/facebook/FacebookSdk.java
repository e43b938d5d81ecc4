// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context and tells whether a
// Facebook app is installed.
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isAppInstalled(String packageName) {
        if (applicationContext == null) {
            return false;
        }
        try {
            applicationContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
