/*
 * Durations in milliseconds, plus a few in seconds.
 */
package mobi.normerio.lib.util;

public class TimeConstants {
  public static final int _10_MINUTES = 1000 * 60 * 10;
  public static final int _30_MINUTES = 1000 * 60 * 30;
  public static final int _1_MINUTE = 1000 * 60;
  public static final int _1_HOUR = 1000 * 60 * 60;
  public static final int _4_HOURS = 1000 * 60 * 60 * 4;
  public static final int _1_DAY = 1000 * 60 * 60 * 24;
  /**
   * 604,800,000 still fits in an int.
   */
  public static final int _1_WEEK = 1000 * 60 * 60 * 24 * 7;
  /**
   * This needs a long because 315,360,000,000 ms overflows an int; years are counted as 365 days,
   * with no leap days.
   */
  public static final long _10_YEARS = 1000L * 60 * 60 * 24 * 365 * 10;

  public static final int _1_HOUR_SECONDS = 60 * 60;
  public static final int _1_DAY_SECONDS = 24 * 60 * 60;
  public static final int _1_WEEK_SECONDS = 7 * _1_DAY_SECONDS;
  /**
   * Dividing back to seconds gives 315,360,000, which fits in an int.
   */
  public static final int _10_YEARS_SECONDS = (int) (_10_YEARS / 1000);

  public static final int URL_FRESHNESS_THRESHOLD = _4_HOURS;
}
