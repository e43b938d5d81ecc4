/*
 * Holds each item for a fixed delay from when it was enqueued, then releases it to dequeue in
 * expiry order. Items are matched by their own equals, not by wrapper or time, so an item can be
 * checked for, re-timed or removed by value. Every enqueue method refuses new items once 1000 are
 * held.
 */
package mobi.normerio.lib.util;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class IdDelayQueue<E> {
  static final int MAX_QUEUE_SIZE = 1000;
  private DelayQueue<TimedItem<E>> dq_ = new DelayQueue<TimedItem<E>>();
  private final long delayMillis_;
  
  public IdDelayQueue(long delayMillis) {
    this.delayMillis_ = delayMillis;
  }

  public boolean enqueue(E e) {
    if (dq_.size() >= MAX_QUEUE_SIZE) {
      return false;
    }
    dq_.put(new TimedItem<E>(e, delayMillis_));
    return true;
  }

  public boolean enqueueIfAbsent(E e) {
    if (dq_.size() >= MAX_QUEUE_SIZE) {
      return false;
    }
    TimedItem<E> item = new TimedItem<E>(e, delayMillis_);
    // A match on the item alone keeps the earlier entry along with its earlier release time.
    if ( dq_.contains(item)) {
      return false;
    } else {
      dq_.put(item);
      return true;
    }
  }

  public void enqueueLatest(E e) {
    if (dq_.size() >= MAX_QUEUE_SIZE) {
      return;
    }
    TimedItem<E> item = new TimedItem<E>(e, delayMillis_);
    // Replacing the entry restarts the delay from now. At capacity the method returns without
    // doing anything, even for an item already queued.
    if ( dq_.contains(item)) {
      dq_.remove(item);
    }
    dq_.put(item);
  }

  public E dequeue() {
    // Interrupts are swallowed and the wait resumes, so this method returns only with an item.
    while (true) {
      try {
        return dq_.take().getItem();
      } catch (InterruptedException e) {
        // fall into another loop iteration
      }
    }
  }

  public void remove(E e) {
    // A new wrapper is enough to find the entry, since equality ignores the timestamp.
    dq_.remove(new TimedItem<E>(e, delayMillis_));
  }

  public int size() {
    return dq_.size();
  }

  private static class TimedItem<T> implements Delayed {
    private final T originalItem;
    private final long delayMillis;
    private final long timestamp;

    private TimedItem(T item, long delayMillis) {
      this.originalItem = item;
      this.delayMillis = delayMillis;
      this.timestamp = System.currentTimeMillis();
    }

    @Override
    public int compareTo(Delayed o) {
      // Delays are compared in whole seconds: 1500 ms and 1900 ms remaining both convert to 1, so
      // they compare equal and may come out in either order.
      return (int) (getDelay(TimeUnit.SECONDS) - o.getDelay(TimeUnit.SECONDS));
    }

    @Override
    public long getDelay(TimeUnit unit) {
      return unit.convert((timestamp + delayMillis) - System.currentTimeMillis(),
          TimeUnit.MILLISECONDS);
    }

    private T getItem() {
      return originalItem;
    }
    
    @Override
    public boolean equals(Object o) {
      if (o instanceof TimedItem<?>) {
        TimedItem<?> other = (TimedItem<?>) o;
        // Items must be non-null, since both this method and hashCode call through to the item.
        return originalItem.equals(other.originalItem);
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      return originalItem.hashCode();
    }
  }
}
