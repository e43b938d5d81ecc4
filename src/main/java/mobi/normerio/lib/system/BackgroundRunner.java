/*
 * Runs tasks off the caller's thread on one shared scheduled pool with ten core threads, either at
 * once or after a delay in milliseconds. The class itself can never be instantiated.
 */
package mobi.normerio.lib.system;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundRunner {
  private static final int CORE_POOL_SIZE = 10;
  private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(
      CORE_POOL_SIZE);

  private BackgroundRunner() {
    throw new AssertionError();
  }

  public static void run(Runnable r) {
    executor.execute(r);
  }

  public static void runWithDelay(Runnable r, long delayMillis) {
    executor.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
  }
}
