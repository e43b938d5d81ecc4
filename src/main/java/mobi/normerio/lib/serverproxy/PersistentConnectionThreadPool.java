/*
 * Enum singleton that keeps one server connection task running on a single-thread executor, which
 * queues at most three waiting tasks. Creating the enum starts the worker and submits a
 * ServerSocketThread. stayConnected and a worker's crash handler submit a new task when one is
 * needed.
 */
package mobi.normerio.lib.serverproxy;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.ServerSocketThread;

public enum PersistentConnectionThreadPool {   INSTANCE;
  
  private static final int FIXED_POOL_SIZE=1;
  private ThreadPoolExecutor pool_ =
    new ThreadPoolExecutor(FIXED_POOL_SIZE, FIXED_POOL_SIZE, 1,
        TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3),
        new PersistentConnectionThreadFactory());
  private static final String TAG = "PersistentConnectionThreadPool";
  
  PersistentConnectionThreadPool() {
    pool_.prestartCoreThread();
    startServerConnectionThread();
    Log.i(TAG, "persistent connection started");
  }

  void startServerConnectionThread() {
    ServerSocketThread ssHack = new ServerSocketThread(ControlRxTx.getInstance());
    pool_.execute(ssHack);
  }
  
  public synchronized void stayConnected() {
    int activeCount = pool_.getActiveCount();
    Log.v(TAG, "activeCount=" + activeCount + " queueSize=" + pool_.getQueue().size());
    // With a pool size of one, zero active threads means no connection task is running, so a new
    // one is submitted before connectivity is checked.
    if (activeCount < FIXED_POOL_SIZE) {
      Log.e(TAG, "persistent connection thread died??");
      startServerConnectionThread();
    }
    ControlRxTx.getInstance().checkConnectivity();
  }
}
