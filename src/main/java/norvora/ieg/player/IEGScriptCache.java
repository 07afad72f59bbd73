package norvora.ieg.player;

import norvora.util.cache.Cache;
import norvora.util.cache.CacheListener;
import norvora.util.cache.CacheLoaderAdapter;
import norvora.util.cache.CacheManager;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;

/**
 * Cache of IEG Scripts.
 * Whenever a server script is removed, the client scripts need to be
 * cleared as well.
 * There is a singleton instance of this cache on each cluster node.
 */
public final class IEGScriptCache {

  /**
   * The singleton instance.
   */
  private static IEGScriptCache stIEGScriptCache;

  /**
   * Cache of client-side scripts.
   * This is a cache that can be cleared on each individual node of the cluster.
   */
  private static Cache<String, IEGScript> stIEGScripts;

  /**
   * Name of cache of client-side scripts.
   */
  private static final String kScriptsCacheName =
    "norvora.ieg.client_scripts_cache";

  /**
   * RendererContext associated with this factory
   * Used in order to retrieve data from GET_SCRIPT BF (needs Paths)
   */
  private RendererContext context;

  /**
   * Constructor of the singleton cache, supplying the current renderer
   * context.
   *
   * @param contextIn     The current renderer context.
   */
  private IEGScriptCache(RendererContext contextIn) {

    // Every later load uses this context, so the context of the first caller of getInstance serves
    // all scripts loaded afterwards.
    this.context = contextIn;

    // Get the cache to be used from the cache manager
    stIEGScripts = CacheManager.getDefaultCacheGroup().getCache(
      kScriptsCacheName);

    // Register a cache loader to load values for the cache
    stIEGScripts.registerCacheLoader(new IEGScriptCacheLoader());
    
    // For servers supporting JMS, register a listener on the
    // server scripts cache which says that when a server scripts
    // cache entry is removed, the client scripts cache should
    // also be cleared.
    if (isDeployedWithJMS()) {

      // This listener only makes sense where JMS keeps the server scripts cache in step across
      // nodes; on other servers clearCacheNoJMS clears the client cache instead.
      CacheManager.getDefaultCacheGroup().getCache(
        "norvora.ieg.server_scripts_cache").addListener(
          new ServerScriptCacheListener<String>());
    }

  }

  /**
   * Returns the singleton instance of the cache, initialising the instance if
   * necessary.
   *
   * @param context     The current renderer context.
   * @return The IEGScriptCache object
   */
  public static IEGScriptCache getInstance(RendererContext context) {

    // The check and assignment are unsynchronised, so concurrent first calls can each build an
    // instance; each construction reassigns the static cache and registers another loader and
    // listener.
    if (stIEGScriptCache == null) {

      // Make the singleton instance, supplying the current renderer context.
      stIEGScriptCache = new IEGScriptCache(context);
    }

    return stIEGScriptCache;
  }

  /**
   * Return the appropriate IEG script from the cache.
   * If the script is not in the cache, the IEGScriptCacheLoader
   * will request the script from the server, parse it, and put it
   * in the cache.
   *
   * @param id     The id of the script.
   * @return The parsed IEGScript
   */
  public IEGScript getScript(String id) {

    // A miss calls IEGScriptCacheLoader.load with this id, so the id must have the four-part
    // composite form that load splits.
    return stIEGScripts.get(id);
  }

  /**
   * Clear the cache, and the dynamic domain information also.
   */
  public static void clearCache() {

    // Guards against clearing before any instance has been created; dynamic domains are reset
    // either way.
    if (stIEGScripts != null) {

      stIEGScripts.clear();
    }

    IEGPlayerRenderer.resetDynamicDomains();
  }

  /**
   * Allow the clearing of the cache only if JMS is
   * not supported.
   * (Where JMS is supported, the server scripts cache listener
   * clears the cache; for other servers it is cleared here
   * in a local context.)
   */
  public static void clearCacheNoJMS() {

    // Check whether the platform supports JMS multi-node
    // integrity between these caches
    if (!isDeployedWithJMS()) {

      // If not, then go ahead and clear the cache.
      clearCache();
    }
  }

  /**
   * Cache Loader class loads scripts for Ieg Cache.
   * It extends CacheLoaderAdapter.
   */
  private class IEGScriptCacheLoader
    extends CacheLoaderAdapter<String, IEGScript> {

    // ___________________________________________________________________________
    /**
     * Loads a new value for the scripts cache.
     *
     * @param scriptIdAndVersion
     *          key of the cache to identify which IEG Script to load
     * @return IEGScript created from cache
     *     or throws exception if not cached
     * @throws DataAccessException on error
     */
    public IEGScript load(String scriptIdAndVersion) throws DataAccessException {

      // Create a new IEG script parser for this script.
      IEGScriptParser iegScriptParser =
        new IEGScriptParser(
          new DefaultPath("/data/si/DISPLAY/result$pageInformation"),
          new DefaultPath("/data/si/ACTION/answers$currentPageAnswers"),
          context);

      // Declare the GET_SCRIPT server interface.
      context.getDataAccessor().execute(
        IEGPlayerRenderer.kPathDeclareGetScriptSI);

      // The key is composite, separated by a forward slash.
      String[] keyParts = scriptIdAndVersion.split("/");

      // Key layout is scriptID/version/type/schemaName, e.g. "S1/2/T/X" sets scriptID S1, version
      // 2, type T, schemaName X. A key with fewer than four parts throws
      // ArrayIndexOutOfBoundsException.
      Path pathGetScriptSIKeyPropScriptID =
        ClientPaths.BOPI_PATH.extendPath("GET_SCRIPT/key$scriptID");
      Path pathGetScriptSIKeyPropScriptType =
        ClientPaths.BOPI_PATH.extendPath("GET_SCRIPT/key$scriptType");
      Path pathGetScriptSIKeyPropScriptVersion =
        ClientPaths.BOPI_PATH.extendPath("GET_SCRIPT/key$scriptVersion");
      Path pathGetScriptSIKeyPropSchemaName =
        ClientPaths.BOPI_PATH.extendPath("GET_SCRIPT/key$schemaName");

      // Set values in the business object parameter of the object instance
      context.getDataAccessor().set(
        pathGetScriptSIKeyPropScriptID, keyParts[0]);
      // Note the key order differs from the path declaration order: version is the second part and
      // type the third.
      context.getDataAccessor().set(
        pathGetScriptSIKeyPropScriptVersion, keyParts[1]);
      context.getDataAccessor().set(
        pathGetScriptSIKeyPropScriptType, keyParts[2]);
      context.getDataAccessor().set(
        pathGetScriptSIKeyPropSchemaName, keyParts[3]);

      // Execute the GET_SCRIPT operation on the business object instance
      context.getDataAccessor().execute(IEGPlayerRenderer.kPathCallGetScriptSI);

      // Now we have the value of the Script available on the
      // BOPI instance, obtain it from there.
      String scriptXML =
        (String) context.getDataAccessor().get(
          IEGPlayerRenderer.kPathGetScriptSIScriptProp);

      // Parse the script.
      iegScriptParser.parse(scriptXML);

      // Return the parsed IEG Script.
      return iegScriptParser.getScript();
    }
  }


  /**
   * This method is used to determine whether the current
   * deployment target is deploying with the support of
   * Java Messaging Services (JMS), which should help us
   * to preserve the integrity of the cluster host distributed
   * caches.
   *
   * It checks the configuration property
   * norvora.environment.as.vendor.
   *
   * @return  True if the deployment target supports JMS
   *          distributed caching policies for keeping
   *          cache nodes in sync.
   */
  private static boolean isDeployedWithJMS() {

    NorvoraConfiguration config = NorvoraConfigurationUtil.getConfiguration();

    // Check whether the application server vendor is BEA or IBM
    String vendor = config.getString("norvora.environment.as.vendor");

    // Only the exact strings "BEA" and "IBM" count; any other value, different case or an absent
    // property means no JMS.
    if (vendor == null || !("BEA".equals(vendor) || "IBM".equals(vendor))) {

      // Not a server supporting JMS.
      return false;
    }

    // The distributed async messaging service (JMS) will take care of
    // things for us.
    return true;
  }

  /**
   * Listener class gets notified whenever an entry is removed from the
   * server script cache; when it receives notification, it clears
   * the local node version of the client scripts cache as well.
   */
  private class ServerScriptCacheListener<K> implements CacheListener<String> {

    /**
     * No operation when the server script cache is cleared.
     */
    public void onClear() {

      // No operation needed
    }

    /**
     * Entry evicted.
     */
    public void onEvict(String key) {

      // No operation needed
    }

    /**
     * Entry put into cache.
     */
    public void onPut(String key) {

      // No operation needed
    }

    /**
     * Entry removed from cache; clear the IEG scripts cache.
     */
    public void onRemove(String key) {

      // Any single server entry removal clears the whole client cache, not only the matching
      // script.
      clearCache();
    }

    /**
     * Entry updated.
     */
    public void onUpdate(String key) {

      // No operation needed
    }
  }
}
