/*
 * Stand-in for the host web framework's group of named caches (the framework is not to be had).
 */
package norvora.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheGroup {

  private final Map<String, Cache<?, ?>> caches = new ConcurrentHashMap<String, Cache<?, ?>>();

  /** The cache of that name, made empty on first use. */
  @SuppressWarnings("rawtypes")
  public Cache getCache(String name) {
    return caches.computeIfAbsent(name, n -> new MemoryCache<Object, Object>());
  }
}
