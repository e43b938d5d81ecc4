package mobi.normerio.lib.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

  public static String formatDateTime(long milliseconds) {
    Date d = new Date(milliseconds);
    SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d - HH:mm");
    return formatter.format(d);
  }

  public static String formatDateTimeMultiLine(long milliseconds) {
    Date d = new Date(milliseconds);
    SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d\nHH:mm");
    return formatter.format(d);
  }

  public static String formatDate(long milliseconds) {
    Date d = new Date(milliseconds);
    DateFormat dateFormat = DateFormat
	.getDateInstance(DateFormat.MEDIUM);
    return dateFormat.format(d);
  }

  public static String formatDateNoYear(long milliseconds) {
    Date d = new Date(milliseconds);
    SimpleDateFormat formatter = new SimpleDateFormat("MMM d");
    return formatter.format(d);
  }

  public static String formatHourMin(long milliseconds) {
    Date d = new Date(milliseconds);
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
    return formatter.format(d);
  }

  public static String formatMinSecFromSeconds(long seconds) {
    // Formatted as total minutes and seconds, independent of the time zone.
    return String.format("%02d:%02d", seconds / 60, seconds % 60);
  }

  public static String formatRelativeDateTime(long when, long now,
      String hourFormat, String dayFormat) {

    // Positive when when lies after now.
    long delta = when - now;

    // If the difference is at most 12 hours, show the hour and minute
    if (delta <= 12L * 60 * 60 * 1000) {
      // This includes every past time, since delta is then negative.
      return formatHourMin(when);
    }
    long deltaInHours = delta / (1000L * 60 * 60);
    // Else, if the difference is at most 1 day, say "Nn hours"
    if (delta <= 24L * 60 * 60 * 1000) {
      return String.format(hourFormat, deltaInHours);
    }
    // Else, if the difference is more than 1 day, say "Nn days"
    long deltaInDays = deltaInHours / 24;
    return String.format(dayFormat, deltaInDays);
  }
  
  /**
   * 
   * @param fbDateString returned from Facebook
   * @return milliseconds since epoch
   */
  public static long getTimeMillisFromFacebookDate(String fbDateString) {
    // Z accepts offsets like -0700 but not ones with a colon.
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    Date date = new Date(0L);
    try {
      date = format.parse(fbDateString);
    } catch (ParseException e) {
      // Unparsable input gives 0, the epoch.
      return 0L;
    }
    return date.getTime();
  }
}
