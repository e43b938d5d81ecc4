/*
 * Formats the current time, or a day shifted from today, with fixed patterns and Locale.US, so the
 * digits and separators stay the same whatever the device locale.
 */
package com.dorrolin.androidClient.loggather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the log file names ("yyyy-MM-dd") and the log lines.
 */
public class GetDate {

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getDateBeforeOrAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        // days may be negative; Calendar carries month and year, so one day after a month's last
        // day gives the next month's first.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static String getDateEN() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
