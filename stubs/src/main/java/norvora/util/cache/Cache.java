/*
 * Stand-in for the host web framework's named cache (the framework is not to be had).
 */
package norvora.util.cache;

public interface Cache<K, V> {

  /** The cached value, loaded through the registered loader on a miss. */
  V get(K key);

  void clear();

  void registerCacheLoader(CacheLoaderAdapter<K, V> loader);

  void addListener(CacheListener<K> listener);
}
