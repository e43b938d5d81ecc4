/*
 * Reads the device's time-zone offset in minutes and converts offsets between minutes and "hh:mm"
 * text.
 */
package mobi.normerio.lib.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeZoneUtil {
  public static int minutesDiff() {
    long timeMillis = System.currentTimeMillis();
    TimeZone timeZone = Calendar.getInstance().getTimeZone();
    // The offset is taken for this moment, so daylight saving is included; UTC-8 gives -480.
    return timeZone.getOffset(timeMillis) / 60000;
  }

  public static String minutesOffset2String(int minutesOffset) {
    int offsetAbsValue = Math.abs(minutesOffset);
    int minute = offsetAbsValue % 60;
    String timeString = String.format("%02d:%02d", offsetAbsValue / 60,
            minute);
    // Only negative offsets get a sign: -330 becomes "-05:30" and 330 becomes "05:30".
    if (minutesOffset < 0) {
      timeString = "-" + timeString;
    }
    return timeString;
  }

  public static int gmtOffsetString2Minutes(String offsetString) {
    try {
      String splits[] = offsetString.split(":");
      if (splits.length == 2) {
        String hourString = splits[0];
        String minuteString = splits[1];
        int hour = Integer.parseInt(hourString);
        int minute = Integer.parseInt(minuteString);
        int offset = Math.abs(hour) * 60 + minute;
        // The sign is taken from the text, so "-00:30" gives -30 even though the hour parses as 0.
        if (hourString.startsWith("-")) {
          return 0 - offset;
        } else {
          return offset;
        }
      }
    } catch (NumberFormatException e) {
    }
    // A bad format or non-numeric parts fall back to 0, the same value as a real zero offset.
    return 0;
  }
}
