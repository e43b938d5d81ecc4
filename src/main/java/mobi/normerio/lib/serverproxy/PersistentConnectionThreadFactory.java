/*
 * Hands the executor a PersistentConnectionThread for each Runnable, so pool workers get numbered
 * names, live counting and a restart on uncaught exceptions.
 */
package mobi.normerio.lib.serverproxy;

import android.util.Log;

import java.util.concurrent.ThreadFactory;

public class PersistentConnectionThreadFactory implements ThreadFactory {

  private static final String TAG = "PersistentConnectionThreadFactory";

  @Override
  public Thread newThread(Runnable r) {
    Log.d(TAG, "Creating new Persistent Connection Thread");
    return new PersistentConnectionThread(r);
  }
}
