/*
 * Map capped at maxEntries whose iteration follows access order. After any insertion that goes
 * over the cap, it drops the least recently read or written entry.
 */
package mobi.normerio.lib.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> extends LinkedHashMap<K, V> {
  private static final long serialVersionUID = 1L;

  private int mMaxEntries;

  public LRUCache(int maxEntries) {
    super(maxEntries + 1, 1, true);
    mMaxEntries = maxEntries;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
    return size() > mMaxEntries;
  }
}
