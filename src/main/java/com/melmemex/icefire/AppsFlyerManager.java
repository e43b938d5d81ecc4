/*
 * Drives the AppsFlyer SDK singleton for the game. An init method hands it the Android ID and
 * starts tracking against the GameApp application, with uninstall tracking on and device tracking
 * off. It then forwards deep-link and push data from the GameApp activity. Event helpers build a
 * map of af_ parameters and send login, level and purchase events through the same singleton.
 */
package com.melmemex.icefire;

import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {

    /**
     * The ID is handed over before startTracking, and device tracking is switched off right after
     * tracking starts.
     */
    public static void Init() {
        setImeiID();
        setAndroidID();

        AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_GCM_PROJECT_NUMBER");
        AppsFlyerLib.getInstance().startTracking(GameApp.getApp().getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().setDeviceTrackingDisabled(true);
        AppsFlyerLib.getInstance().sendDeepLinkData(GameApp.getApp());
        AppsFlyerLib.getInstance().sendPushNotificationData(GameApp.getApp());
    }

    /**
     * Runs the same sequence as Init, differing only in the project number and dev key strings.
     */
    public static void InitBlgp() {
        setImeiID();
        setAndroidID();

        AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_BLGP_GCM_PROJECT_NUMBER");
        AppsFlyerLib.getInstance().startTracking(GameApp.getApp().getApplication(), "YOUR_BLGP_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().setDeviceTrackingDisabled(true);
        AppsFlyerLib.getInstance().sendDeepLinkData(GameApp.getApp());
        AppsFlyerLib.getInstance().sendPushNotificationData(GameApp.getApp());
    }

    public static void setAndroidID() {
        // A null Android ID is not passed to the SDK.
        String android_id = Settings.Secure.getString(GameApp.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if(android_id != null)
            AppsFlyerLib.getInstance().setAndroidIdData(android_id);
    }


    public static void setImeiID() {
    }

    public static void setUserID(String sUserID) {
        AppsFlyerLib.getInstance().setCustomerUserId(sUserID);
    }

    public static void SDKLoginEvent()
    {
        // The login event is sent with an empty parameter map.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(GameApp.getApp().getApplicationContext(), "af_login", eventValue);
    }

    public static void trackLevelEvent(int nLevel){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // For example, level 12 sends af_level_achieved with {af_level=12}.
        eventValue.put("af_level", nLevel);
        AppsFlyerLib.getInstance().trackEvent(GameApp.getApp().getApplicationContext(), "af_level_achieved", eventValue);
    }

    public static void trackRevenue(String sid, int pDay, double dPrice, String mCurrency){
        // For example, ("gem_100", 0, 4.99, "USD") sends af_purchase with af_revenue 4.99,
        // af_currency USD, af_content_id gem_100 and the fixed content type category_a.
        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put("af_revenue", dPrice);
        eventValue.put("af_content_type", "category_a");
        eventValue.put("af_content_id", sid);
        eventValue.put("af_currency", mCurrency);

        AppsFlyerLib.getInstance().trackEvent(GameApp.getApp().getApplicationContext(), "af_purchase", eventValue);
    }
}
