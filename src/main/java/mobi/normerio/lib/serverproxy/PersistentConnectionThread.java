/*
 * Worker thread for the persistent connection pool. A static creation counter gives each thread a
 * numbered name, and a second counter tracks how many are running their Runnable. An uncaught
 * exception is logged, and the handler then asks the pool singleton to start a new server
 * connection task.
 */
package mobi.normerio.lib.serverproxy;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class PersistentConnectionThread extends Thread {
  protected static final String TAG = "PersistentConnectionThread";
  private static final AtomicInteger created = new AtomicInteger();
  private static final AtomicInteger alive = new AtomicInteger();

  public PersistentConnectionThread(Runnable r) {
      super(r, "PersistentConnectionThread " + created.incrementAndGet());
      setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread t, Throwable e) {
          Log.e(TAG, "Restarting thread "+t.getName(), e);
          PersistentConnectionThreadPool.INSTANCE.startServerConnectionThread();
        }
      });
  }

  public void run() {
      Log.i(TAG, "Created " + getName());
      try {
          alive.incrementAndGet();
          super.run();
      } finally {
          alive.decrementAndGet();
          Log.i(TAG, "Exiting " + getName());                    
      }
  }
}
