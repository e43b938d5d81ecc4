/*
 * Declares init, lifecycle, event, revenue and user-id tracking hooks whose bodies are all empty,
 * so every call is a no-op.
 */
package com.melmemex.icefire;

import android.content.Context;

public class SingularManager {
    public static void Init(Context context){
    };

    public static void onResume(){
    };
    public static void onPause(){
    };
    public static void trackEvent(String eventName,String eventValue){
    };
    public static void trackRevenue(String productName,int quantity,double price,String currency){
    };
    public static void setUserID(String userId){
    };
}
