/*
 * Stand-in for the host web framework's cache loader (the framework is not to be had).
 */
package norvora.util.cache;

public abstract class CacheLoaderAdapter<K, V> {

  /** The value for a key that the cache does not hold. */
  public abstract V load(K key) throws Exception;
}
