// Stand-in for Google Play services' GooglePlayServicesUtil: the text shown for an error code.
package com.google.android.gms.common;

public class GooglePlayServicesUtil {
    public static String getErrorString(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                return "SERVICE_MISSING";
            case ConnectionResult.SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            // Other codes that Play services names also land here.
            default:
                return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }
}
