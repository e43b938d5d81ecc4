/*
 * Forwards the user id and tracking events to GameApp and records one key per call in a shared
 * Properties object. SetNaniLog saves that object as NanigansEvent.ini under artres in the update
 * engine's assets out dir.
 */
package com.melmemex.icefire;

import com.tortatix.mini.updateengine.UpdateEngineActivity;
import com.tortatix.mini.updateengine.Utils;

import java.util.Properties;

public class NanigansManager {
    public static Properties mNanProperties;
    public static void SetUserId(String userId){
        GameApp.getApp().SetUserId(userId);
        SetNaniLog("userId",userId);
    };
    public static void TrackUserEvent(String eventName,String user,String category,String action,String label,String value,String usItemsCount){
        GameApp.getApp().TrackUserEvent(eventName,user,category,action,label,value,usItemsCount);
        SetNaniLog("user",user);
    };
    public static void TrackPurchaseEvent(String eventName,String user,String category,String action,String label,String value,String usItemsCount){
        GameApp.getApp().TrackPurchaseEvent(eventName,user,category,action,label,value,usItemsCount);
        // The user value is stored under the key Purchase, so only the latest purchase's user is
        // kept.
        SetNaniLog("Purchase",user);
    };


    /**
     * Every call hands the whole accumulated set to Utils.saveConfig; a null key or value makes
     * Properties.put throw NullPointerException.
     */
    public static  void SetNaniLog(String key , String value){
        if (mNanProperties == null) {
            mNanProperties = new Properties();
        }
        mNanProperties.put(key, value);
        String nan_path = UpdateEngineActivity.getAssetsOutDir() + "/artres/" + "NanigansEvent" + ".ini";
        Utils.saveConfig(nan_path, mNanProperties);
    };
}
