/*
 * Stand-in for the host web framework's cache listener (the framework is not to be had).
 */
package norvora.util.cache;

public interface CacheListener<K> {

  void onClear();
}
