/*
 * Schedules and cancels local notifications through AlarmManager. Each alarm fires
 * LocalNotificationBroadcastReceiver with an intent whose action is "ahlm" plus the alarm's index.
 * InitTuiSong must run first, because every alarm call uses the stored activity. RegistTuiSong
 * alarms take indexes counting up from 1000 and are cleared as a range, while relative and
 * time-of-day alarms use caller ids kept in dandianNotify. alarmTags lets delTuiByTag cancel only
 * the alarms whose tag matches.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LocalNotificationManager {
    static Activity activity;
    static String suffix = "ahlm";
    /**
     * Serves both as the cap on caller ids in dandianNotify and as the first index RegistTuiSong
     * hands out.
     */
    static int MaxDandianNotifyNum = 1000;
    static int notifyNum = MaxDandianNotifyNum;
    static ArrayList<Integer> dandianNotify = new ArrayList<Integer>();
    // the tag each scheduled alarm id was set with
    static HashMap<Integer, Integer> alarmTags = new HashMap<Integer, Integer>();

    public static void InitTuiSong() {
        activity = GameApp.getApp();
    }

    public static void RegistTuiSong(int year, int month, int day, int hour,
                              int minute, int second, int alarmType, int tag, String msg) {

        // The caller's month is 1-based and Calendar's is 0-based, hence month - 1; milliseconds
        // keep their current value.
        long time = getAlertTime(year, month - 1, day, hour, minute, second);
        // Times already past are dropped without using up an index, so notifyNum grows only for
        // scheduled alarms.
        if (time - System.currentTimeMillis() > 0)
        {
            setAlarm(time, notifyNum++, msg, tag);
            Log.i("**********", "y:" + year + " m:" + month + " d" + day + " h" + hour + " Min" + minute + " s" + second + " msg:" + msg);
        }
    }

    public static void TuiAfterMinute(int id, int alarmType, int ignoreFrom, int ignoreTo, String msg) {

        // Once 1000 ids are recorded, even rescheduling an id already in the list is refused.
        if (dandianNotify.size() >= MaxDandianNotifyNum) {
            return;
        }
        if (ignoreFrom >= ignoreTo) {
            return;
        }

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        long time;
        long addTime = 0;
        // Before ignoreFrom, the delay runs to ignoreFrom today. At 06:30 with ignoreFrom=8, hour
        // becomes 30 and addTime = 32*60 - (30*60 + 30) = 90 minutes, which is 08:00.
        if (hour < ignoreFrom) {
            hour += 24;
            addTime = ((24 + ignoreFrom) * 60) - ((hour) * 60 + minute);
        } else if (hour > ignoreTo) {
            // Later than ignoreTo is pushed to ignoreFrom the next day. At 23:10 with ignoreTo=22
            // and ignoreFrom=8, addTime = 60 - 10 + 480 = 530 minutes, which is 08:00.
            addTime += ((24 - hour) * 60) - minute + ignoreFrom * 60;
        }

        // alarmType is a delay in minutes, added after the shift. From ignoreFrom through ignoreTo
        // inclusive there is no shift, and the check uses the current hour, not the firing time.
        time = c.getTimeInMillis() + (alarmType + addTime) * 60 * 1000;

        // A repeated id has its pending alarm cancelled first; a new id is recorded for the
        // removal methods.
        if (dandianNotify.contains(id)) {
            removeAlarm(id);
        } else {
            dandianNotify.add(id);
        }

        setAlarm(time, id, msg, 0);
    }

    public static void TuiAfterMinuteAt(int id, int alarmType, int hour,
                                 int minute, String msg) {
        if (dandianNotify.size() >= MaxDandianNotifyNum) {
            return;
        }

        Calendar c = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.set(Calendar.HOUR_OF_DAY, hour);
        // Seconds and milliseconds keep their current values. A time already past today moves to
        // tomorrow: asking for 07:00 at 09:15:20 schedules 07:00:20 the next day.
        b.set(Calendar.MINUTE, minute);

        if (b.getTimeInMillis() < c.getTimeInMillis()) {
            b.set(Calendar.DAY_OF_YEAR, b.get(Calendar.DAY_OF_YEAR) + 1);
        }

        if (dandianNotify.contains(id)) {
            removeAlarm(id);
        } else {
            dandianNotify.add(id);
        }

        setAlarm(b.getTimeInMillis(), id, msg, 0);
    }

    public static long getAlertTime(int year, int month, int day, int hour,
                                    int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    public static void setAlarm(long time, int index, String msg, int tag) {
        try {
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
            intent.putExtra("classname", activity.getClass().getCanonicalName());
            intent.putExtra("content", msg);
            intent.putExtra("appname", activity.getString(R.string.app_name));
            intent.putExtra("iconid", GameApp.getApp().getUpdateResourceId("R.drawable.pushicon"));
            intent.putExtra("index", index);
            intent.putExtra("tag", tag);
            // The action and the request code both come from index, and extras play no part in
            // matching, so removeAlarm can cancel with an intent that has no extras.
            intent.setAction(suffix + index);
            PendingIntent pi = PendingIntent.getBroadcast(activity
                    .getApplicationContext(), index, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Log.i("ahlm", "time: " + String.valueOf(time));
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
            alarmTags.put(index, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeAlarm(int index) {
        try {
            AlarmManager am = (AlarmManager) activity
                    .getSystemService(Context.ALARM_SERVICE);
            Intent it = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
            it.setAction(suffix + index);
            PendingIntent ret = PendingIntent.getBroadcast(activity
                    .getApplicationContext(), index, it,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeNoramlAlarm() {
        if (notifyNum <= MaxDandianNotifyNum) {
            return;
        }

        // Covers every index RegistTuiSong handed out since the last reset, then numbering
        // restarts at 1000.
        for (int i = MaxDandianNotifyNum; i < notifyNum; i++) {
            removeAlarm(i);
        }
        notifyNum = MaxDandianNotifyNum;
    }

    public static void removeDandianAlarm() {

        for (int id : dandianNotify) {
            removeAlarm(id);
        }
        dandianNotify.clear();
    }

    public static void removeAllAlarm() {
        removeNoramlAlarm();
        removeDandianAlarm();
    }

    public static void removeAlarmByTag(int index, int tag) {
        try {
            AlarmManager am = (AlarmManager) activity
                    .getSystemService(Context.ALARM_SERVICE);
            Intent it = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
            it.setAction(suffix + index);

            // A scheduled intent's extras cannot be read back, so the tag comes from alarmTags.
            Integer mtag = alarmTags.get(index);
            // The null check comes first because unboxing a missing tag would throw.
            if (mtag != null && mtag == tag) {
                PendingIntent ret = PendingIntent.getBroadcast(activity
                                .getApplicationContext(), index, it,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delTuiByTag(int tag) {
        // Caller ids are checked first, then the RegistTuiSong range; cancelled alarms remain
        // listed in dandianNotify and alarmTags.
        for (int id : dandianNotify) {
            removeAlarmByTag(id, tag);
        }

        if (notifyNum <= MaxDandianNotifyNum) {
            return;
        }

        for (int i = MaxDandianNotifyNum; i < notifyNum; i++) {
            removeAlarmByTag(i, tag);
        }
    }

}
