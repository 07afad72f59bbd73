/*
 * Stand-in for the host web framework's cache manager (the framework is not to be had).
 */
package norvora.util.cache;

public class CacheManager {

  private static final CacheGroup kDefaultGroup = new CacheGroup();

  public static CacheGroup getDefaultCacheGroup() {
    return kDefaultGroup;
  }
}
