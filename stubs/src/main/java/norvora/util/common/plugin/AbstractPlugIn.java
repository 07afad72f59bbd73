/*
 * Stand-in for the host web framework's plug-in base (the framework is not to be had): a
 * plug-in's name, properties, locale and local plug-ins, given by its configuration. Local
 * plug-ins are loaded once, on first use.
 */
package norvora.util.common.plugin;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPlugIn implements PlugIn {

  private String name;

  private Map<String, String> properties = Collections.emptyMap();

  private Map<String, DefaultPlugInConfiguration> localConfigurations = Collections.emptyMap();

  private final Map<String, PlugIn> localPlugIns = new ConcurrentHashMap<String, PlugIn>();

  private Locale locale = Locale.getDefault();

  private ClassLoader classLoader = AbstractPlugIn.class.getClassLoader();

  void configure(String plugInName, DefaultPlugInConfiguration configuration, Locale plugInLocale,
      ClassLoader loader) {
    name = plugInName;
    properties = configuration.getProperties();
    localConfigurations = configuration.getLocalConfigurations();
    locale = plugInLocale;
    classLoader = loader;
  }

  /** The configured name, or the class name of a plug-in made outside any configuration. */
  public String getName() {
    return name == null ? getClass().getName() : name;
  }

  /** The configured property, or null. */
  public String getProperty(String propertyName) {
    return properties.get(propertyName);
  }

  public Locale getLocale() {
    return locale;
  }

  public boolean acceptConfiguration() throws PlugInException {
    return true;
  }

  public boolean acceptData(Object data) throws PlugInException {
    return data != null;
  }

  /** The local plug-in configured for the purpose, or null. */
  public PlugIn getLocalPlugIn(String purpose) throws PlugInException {
    PlugIn plugIn = localPlugIns.get(purpose);
    DefaultPlugInConfiguration configuration = localConfigurations.get(purpose);
    if (plugIn == null && configuration != null) {
      plugIn = new DefaultPlugInLoader(purpose, classLoader).loadPlugIn(
          configuration.getClassName(), configuration.getPlugInName(), null, configuration,
          new DefaultPlugInContext(locale, this, null));
      localPlugIns.put(purpose, plugIn);
    }
    return plugIn;
  }
}
