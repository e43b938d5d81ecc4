/*
 * Tells whether two epoch-millisecond times fall in different fixed-length buckets (a day, a week
 * or a 30-day span) after both are shifted by a set offset. inDifferent is true only when dateA's
 * bucket is later than dateB's.
 */
package mobi.normerio.lib.util;

public class DateTimeUtil {
  /**
   * This is 80 hours; since the epoch began on a Thursday at 00:00 UTC, week buckets start on
   * Sunday at 08:00 UTC.
   */
  private static final long WeekGap = 1000L * 3600 * (24 * 3 + 8);
  /**
   * Shifts day buckets so that each one begins at 08:00 UTC.
   */
  private static final long DayGap = 1000L * 3600 * 8;
  private static final long Day = 1000L * 3600 * 24;

  public static enum TimeBucketDuration {
    DAY(Day), 
    WEEK(7 * Day), 
    MONTH(30 * Day);
    private long durationMillis_;

    private TimeBucketDuration(long durationMillis) {
      this.durationMillis_ = durationMillis;
    }

    private long getDurationMillis() {
      return durationMillis_;
    }
  }

  public static boolean onDifferentPstDates(long dateA, long dateB) {
    return inDifferent(TimeBucketDuration.DAY, dateA - DayGap, dateB - DayGap);
  }

  public static boolean inDifferentPstSundayWeeks(long dateA, long dateB) {
    return inDifferent(TimeBucketDuration.WEEK, dateA - WeekGap, dateB - WeekGap);
  }

  /**
   * Buckets are 30-day spans counted from the epoch, not calendar months.
   */
  public static boolean inDifferentMonths(long dateA, long dateB) {
    return inDifferent(TimeBucketDuration.MONTH, dateA - DayGap, dateB - DayGap);
  }

  public static boolean inDifferent(TimeBucketDuration duration, long dateA, long dateB) {
    // With DAY, dateA=86,400,000 and dateB=86,399,999 give 1 > 0, so true; swapped, they give
    // false.
    return dateA / duration.getDurationMillis() > dateB / duration.getDurationMillis();
  }
}
