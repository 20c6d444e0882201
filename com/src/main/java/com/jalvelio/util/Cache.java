/*
 * A Map whose values are wrapped in CacheObject timestamps so that stale or surplus entries can be
 * dropped. Reads through get, values, entrySet and Entry.getValue refresh an entry's access time.
 * Before storing, put checks whether the cleanup interval has passed or the map holds more than
 * maxCacheSize entries; if so it runs cleanup, which removes expired entries and, when over the
 * limit, the least recently read ones. putAll skips that check, so the size is only bounded again
 * on the next put.
 */
package com.jalvelio.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Cache<K, V> implements Map<K, V> {
  /**
   * By time, put triggers cleanup at most once per interval; the size check can trigger it sooner.
   */
  private static final long CLEANUP_INTERVAL_MS = 60 * 1000;
  private static final long CLEANUP_ACCESSED_MS = 60 * 1000;
  /**
   * Entries expire five minutes after creation even if read recently, and one minute after their
   * last read.
   */
  private static final long CLEANUP_CREATED_MS = 5 * 60 * 1000;
  private long nextCleanupTime = System.currentTimeMillis() + CLEANUP_INTERVAL_MS;
  private final int maxCacheSize;
  private final Map<K, CacheObject<V>> cache;

  /**
   * A null map falls back to a new HashMap; a supplied map is used directly as the backing store.
   */
  public Cache(Map<K, CacheObject<V>> cache, int maxCacheSize) {
    this.cache = (cache != null) ? cache : new HashMap<K, CacheObject<V>>();
    this.maxCacheSize = maxCacheSize;
  }

  public Cache(int maxCacheSize) {
    // Initial capacity is maxCacheSize*5 capped at 100, e.g. 10 gives 50 and 40 gives 100.
    this.cache = new HashMap<K, CacheObject<V>>(Math.min(100, maxCacheSize * 5));
    this.maxCacheSize = maxCacheSize;
  }

  @Override
  public void clear() {
    this.cache.clear();
  }

  @Override
  public boolean containsKey(Object key) {
    return this.cache.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    // values() reads every entry, so this check also refreshes every access time.
    return this.values().contains(value);
  }

  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    // Returns a detached HashSet, so removing from it leaves the cache alone, but setValue on an
    // entry writes through to the stored CacheObject; adding each Entry calls its hashCode, which
    // reads the value and refreshes its access time.
    Set<Map.Entry<K, CacheObject<V>>> entries = this.cache.entrySet();
    Set<Map.Entry<K, V>> result = new HashSet<Map.Entry<K, V>>();
    for (Map.Entry<K, CacheObject<V>> e : entries) {
      result.add(new Entry<K, V>(e));
    }
    return result;
  }

  @Override
  public V get(Object key) {
    // A hit refreshes the access time; a stored null value and a missing key both give null.
    CacheObject<V> result = this.cache.get(key);
    return (result != null) ? result.getValue() : null;
  }

  @Override
  public boolean isEmpty() {
    return this.cache.size() == 0;
  }

  @Override
  public Set<K> keySet() {
    // Live view of the backing keys: removing through it removes entries, and it does not refresh
    // access times.
    return this.cache.keySet();
  }

  @Override
  public V put(K key, V value) {
    // Cleanup runs before the insert, so the map can hold maxCacheSize+1 entries; e.g. with max 2,
    // a put into 2 entries makes 3, and the next put sees 3 > 2, trims to 2 and then adds, making
    // 3 again.
    if ((this.nextCleanupTime < System.currentTimeMillis()) || (this.cache.size() > this.maxCacheSize)) {
      cleanup();
    }

    // A fresh CacheObject is stored, so replacing a key resets both its creation and access times.
    CacheObject<V> result = this.cache.put(key, new CacheObject<>(value));
    return result != null ? result.getValue() : null;
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> m) {
    if (m == null) {
      return;
    }

    for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
      this.cache.put(e.getKey(), new CacheObject<>(e.getValue()));
    }
  }

  @Override
  public V remove(Object key) {
    CacheObject<V> result = this.cache.remove(key);
    return (result != null) ? result.getValue() : null;
  }

  @Override
  public int size() {
    return this.cache.size();
  }

  @Override
  public Collection<V> values() {
    Collection<CacheObject<V>> objects = this.cache.values();
    Collection<V> result = new ArrayList<V>(objects.size());
    for (CacheObject<V> obj : objects) {
      result.add(obj.getValue());
    }

    return result;
  }

  private void cleanup() {
    try {
      Set<Map.Entry<K, CacheObject<V>>> tmpEntries = this.cache.entrySet();
      if ((tmpEntries == null) || (tmpEntries.size() == 0)) {
        return;
      }

      // An entry is expired if it was created before createTime or last read before accessTime. An
      // entry never read counts as last read at its creation time.
      long createTime = System.currentTimeMillis() - CLEANUP_CREATED_MS;
      long accessTime = System.currentTimeMillis() - CLEANUP_ACCESSED_MS;
      // Copying to an array lets the loops below remove from the map without iterating the live
      // entry set.
      Map.Entry<?, CacheObject<?>>[] entries = tmpEntries.toArray(new Map.Entry[tmpEntries.size()]);
      if (entries.length > this.maxCacheSize) {
        // Over the limit: sort by last access and drop the oldest entries
        // down to the maximum size, plus any expired ones
        Arrays.sort(entries, accessComparator);
        // E.g. 12 entries with max 10: the two least recently read are removed first, and later
        // entries go only if null or expired.
        int toDelete = entries.length - this.maxCacheSize;
        for (Map.Entry<?, CacheObject<?>> e : entries) {
          CacheObject<?> obj = e.getValue();
          if ((obj == null) || (toDelete > 0) || (obj.expired(createTime, accessTime))) {
            this.cache.remove(e.getKey());
            toDelete--;
          }
        }
      } else {
        // No need for any fancy sorting
        for (Map.Entry<?, CacheObject<?>> e : entries) {
          CacheObject<?> obj = e.getValue();
          if ((obj != null) && (obj.expired(createTime, accessTime))) {
            this.cache.remove(e.getKey());
          }
        }
      }

    } finally {
      // Reset even after the early return or an exception, so the next time-based cleanup waits a
      // full interval.
      this.nextCleanupTime = System.currentTimeMillis() + CLEANUP_INTERVAL_MS;
    }
  }

  /**
   * Sorts by ascending last access time, oldest first, with null entries and null CacheObjects
   * last; it returns the sign of the long difference rather than casting it to int, which could
   * truncate.
   */
  private static final Comparator<Map.Entry<?, CacheObject<?>>> accessComparator = new Comparator<Map.Entry<?, CacheObject<?>>>() {
    @Override
    public int compare(Map.Entry<?, CacheObject<?>> e1, Map.Entry<?, CacheObject<?>> e2) {
      if ((e1 == null) || (e2 == null)) {
        return (e1 == e2) ? 0 : (e1 != null) ? -1 : 1;
      }

      CacheObject<?> o1 = e1.getValue();
      CacheObject<?> o2 = e2.getValue();
      if ((o1 == null) || (o2 == null)) {
        return (o1 == o2) ? 0 : (o1 != null) ? -1 : 1;
      }

      long diff = o1.lastAccessTime() - o2.lastAccessTime();
      return (diff > 0) ? 1 : (diff < 0) ? -1 : 0;
    }
  };

  /**
   * Only getValue moves the access time; setValue and the timestamp getters leave it unchanged.
   */
  public static class CacheObject<T> {
    private final long created;
    private long accessed;
    private T value;

    public CacheObject(T value) {
      this.value = value;
      this.created = System.currentTimeMillis();
      this.accessed = this.created;
    }

    public T getValue() {
      this.accessed = System.currentTimeMillis();
      return this.value;
    }

    public long created() {
      return this.created;
    }

    public long lastAccessTime() {
      return this.accessed;
    }

    /**
     * E.g. an object created six minutes ago but read just now still expires against a five-minute
     * creation cutoff.
     */
    public boolean expired(long lastCreatedTime, long lastAccessedTime) {
      return (this.accessed < lastAccessedTime) || (this.created < lastCreatedTime);
    }

    public T setValue(T newValue) {
      T result = this.value;
      this.value = newValue;
      return result;
    }
  }

  /**
   * Wraps a backing entry and unwraps its CacheObject, so reading a value through it refreshes the
   * access time.
   */
  private static class Entry<K, V> implements Map.Entry<K, V> {
    private final Map.Entry<K, CacheObject<V>> ref;

    public Entry(Map.Entry<K, CacheObject<V>> ref) {
      this.ref = ref;
    }

    @Override
    public final K getKey() {
      return ref.getKey();
    }

    @Override
    public final V getValue() {
      CacheObject<V> result = this.ref.getValue();
      return (result != null) ? result.getValue() : null;
    }

    @Override
    public final V setValue(V newValue) {
      CacheObject<V> obj = this.ref.getValue();
      return (obj != null) ? obj.setValue(newValue) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean equals(Object o) {
      if (!(o instanceof Map.Entry<?, ?>)) {
        return false;
      }
      Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
      Object k1 = this.ref.getKey();
      Object k2 = e.getKey();
      if ((k1 == k2) || ((k1 != null) && k1.equals(k2))) {
        Object v1 = this.getValue();
        Object v2 = e.getValue();
        // A CacheObject value on the other side is unwrapped, so this Entry equals the backing
        // entry it wraps when the keys match.
        if (v2 instanceof CacheObject<?>) {
          v2 = ((CacheObject<K>) v2).getValue();
        }

        return (v1 == v2) || ((v1 != null) && v1.equals(v2));
      }
      return false;
    }

    @Override
    public final int hashCode() {
      K key = this.ref.getKey();
      CacheObject<V> tmp = this.ref.getValue();
      V value = (tmp != null) ? tmp.getValue() : null;
      // Key hash XOR value hash, as the Map.Entry contract defines it, taken over the unwrapped
      // value.
      return ((key == null) ? 0 : key.hashCode()) ^ ((value == null) ? 0 : value.hashCode());
    }

    @Override
    public final String toString() {
      return this.getKey() + "=" + this.getValue();
    }

    void recordAccess(HashMap<K, V> m) {
    }

    void recordRemoval(HashMap<K, V> m) {
    }
  }
}
