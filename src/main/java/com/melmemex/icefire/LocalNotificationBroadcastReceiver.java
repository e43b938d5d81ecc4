package com.melmemex.icefire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras read here are the ones setAlarm attaches to the intent.
        Log.i("ahlm","receive: alarm content" + intent.getStringExtra("content"));
        String classname = intent.getStringExtra("classname");
        String appname = intent.getStringExtra("appname");
        String content = intent.getStringExtra("content");
        int index = intent.getIntExtra("index", 0);
        int iconid = intent.getIntExtra("iconid", 0);



        // The values are read but no notification is posted; both branches end the method.
        if(classname != null && !classname.equals("") && iconid != 0){
            return;
        }
    }

};
