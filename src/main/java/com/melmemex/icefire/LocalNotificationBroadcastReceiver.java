/*
 * Turns an alarm broadcast into a status-bar notification, using the extras that
 * LocalNotificationManager.setAlarm puts into the intent.
 */
package com.melmemex.icefire;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ahlm","receive: alarm content" + intent.getStringExtra("content"));
        String classname = intent.getStringExtra("classname");
        String appname = intent.getStringExtra("appname");
        String content = intent.getStringExtra("content");
        // Missing extras default to 0. An iconid of 0, or a null or empty classname, means no
        // notification is posted.
        int index = intent.getIntExtra("index", 0);
        int iconid = intent.getIntExtra("iconid", 0);



        // Tapping the notification opens the activity that set the alarm.
        if(classname != null && !classname.equals("") && iconid != 0){
            Intent open = new Intent();
            open.setClassName(context, classname);
            // A receiver has no activity task of its own, so the launch intent needs
            // FLAG_ACTIVITY_NEW_TASK.
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, index, open, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context).setSmallIcon(iconid)
                    .setContentTitle(appname).setContentText(content).setContentIntent(pi)
                    .setAutoCancel(true).build();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // index is both the PendingIntent request code and the notification id, so a later
            // alarm with the same index replaces both the shown notification and its tap target.
            nm.notify(index, notification);
        }
    }

};
