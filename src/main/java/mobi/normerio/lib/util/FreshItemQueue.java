/*
 * Bounded queue that timestamps each item when it is offered and hands back only items that are
 * still young enough when taken, dropping older ones on the way. offer fails when the queue is
 * full. getItemFresherThan drains stale items until a fresh one arrives or a poll times out, and
 * counters record both kinds of miss.
 */
package mobi.normerio.lib.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FreshItemQueue<T> {

  private final LinkedBlockingQueue<TimedItem> timedItemQueue_;
  private int noItemCount_;
  private int staleItemCount_;
  
  public FreshItemQueue (int queueSize) {
    timedItemQueue_ = new LinkedBlockingQueue<TimedItem>(queueSize);
  }
  
  public boolean offer(T item) {
    return timedItemQueue_.offer(new TimedItem(item));
  }
  
  public int size() {
    return timedItemQueue_.size();
  }

  public T getItemFresherThan(long hintAge,long timeout, TimeUnit unit) {
    while (true ) {
      try {
        // The timeout applies to each poll, so skipping stale items can make the whole call wait
        // longer than one timeout.
        TimedItem timedItem = timedItemQueue_.poll(timeout, unit);
        if (timedItem == null) {
          noItemCount_++;
          return null;
        } else {
          // item found!
          if (!timedItem.isOlderThan(hintAge)) {
            return timedItem.originalItem;
          }
        }
        //stale, discard.
        staleItemCount_++;
      } catch (InterruptedException e) {
        // An interrupt ends the wait with null, like a timeout, but it is not counted.
        return null;
      }
    }
  }
  
  int getNoItemCount() {
    return noItemCount_;
  }
  
  int getStaleItemDiscardedCount() {
    return staleItemCount_;
  }
  
  private class TimedItem {
    private final T originalItem;
    private final long timestamp;

    private TimedItem(T item) {
      this.originalItem = item;
      this.timestamp = System.currentTimeMillis();
    }

    private boolean isOlderThan(long maxAge) {
      return System.currentTimeMillis() - timestamp > maxAge;
    }
  }
}
