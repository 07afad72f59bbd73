/*
 * Stand-in for the host web framework's cache (the framework is not to be had): values kept in
 * memory until cleared; listeners hear of a clear.
 */
package norvora.util.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class MemoryCache<K, V> implements Cache<K, V> {

  private final Map<K, V> values = new ConcurrentHashMap<K, V>();

  private final List<CacheListener<K>> listeners = new CopyOnWriteArrayList<CacheListener<K>>();

  private volatile CacheLoaderAdapter<K, V> loader;

  public V get(K key) {
    V value = values.get(key);
    if (value == null && loader != null) {
      try {
        value = loader.load(key);
      } catch (Exception e) {
        throw new IllegalStateException("Cannot load " + key, e);
      }
      if (value != null) {
        values.put(key, value);
      }
    }
    return value;
  }

  public void clear() {
    values.clear();
    for (CacheListener<K> listener : listeners) {
      listener.onClear();
    }
  }

  public void registerCacheLoader(CacheLoaderAdapter<K, V> loader) {
    this.loader = loader;
  }

  public void addListener(CacheListener<K> listener) {
    listeners.add(listener);
  }
}
