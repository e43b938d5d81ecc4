package mobi.normerio.lib.log;

/**
 * Logging as the library's transports use it; AndroidLogger writes it to android.util.Log.
 */
public interface Logger {

  void debug(String templ, Throwable ex);

  void debug(String templ, String arg);

  void debug(String msg);

  void inform(String msg);

  void inform(String msg, Throwable ex);

  void warn(String msg);

  void warn(String msg, Throwable ex);

  void error(String msg);

  void error(String msg, Throwable ex);

  void trace(String templ, String a);

  void trace(String msg);

  /**
   * Lets callers skip building trace text when tracing is off.
   */
  boolean isTraceEnabled();
}
