/*
 * Stand-in for the host web framework's style registry (the framework is not to be had): the
 * styles of the program's settings (client-config.xml). A style is made once per locale, so a
 * style is the same object each time it is asked for in a locale.
 */
package norvora.util.client.view;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import norvora.util.client.config.ClientConfiguration;
import norvora.util.client.plugin.ClientPlugInException;
import norvora.util.common.plugin.DefaultPlugInConfiguration;
import norvora.util.common.plugin.DefaultPlugInContext;
import norvora.util.common.plugin.DefaultPlugInLoader;
import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.PlugInTarget;

import org.w3c.dom.Element;

public class ClientStyles {

  private static final ClientStyles kInstance = new ClientStyles();

  private final Map<String, Map<String, DefaultPlugInConfiguration>> configurations =
      new ConcurrentHashMap<String, Map<String, DefaultPlugInConfiguration>>();

  private final Map<String, Style> styles = new ConcurrentHashMap<String, Style>();

  private ClientStyles() {
    for (Map.Entry<String, Element> style : ClientConfiguration
        .named(ClientConfiguration.load(), "style").entrySet()) {
      configurations.put(style.getKey(), ClientConfiguration.plugIns(style.getValue()));
    }
  }

  public static ClientStyles getInstance() {
    return kInstance;
  }

  /** The named style for the locale. */
  public Style getStyle(String name, Locale locale) throws PlugInException {
    Map<String, DefaultPlugInConfiguration> plugIns = configurations.get(name);
    if (plugIns == null) {
      throw new ClientPlugInException(-121520, name);
    }
    return styles.computeIfAbsent(name + "/" + locale, key -> new LoadedStyle(name, plugIns, locale));
  }

  /** A style whose plug-ins are loaded on first use. */
  private static final class LoadedStyle implements Style {

    private final String name;

    private final Map<String, DefaultPlugInConfiguration> plugIns;

    private final Locale locale;

    private final Map<String, PlugIn> loaded = new ConcurrentHashMap<String, PlugIn>();

    LoadedStyle(String name, Map<String, DefaultPlugInConfiguration> plugIns, Locale locale) {
      this.name = name;
      this.plugIns = plugIns;
      this.locale = locale;
    }

    public String getName() {
      return name;
    }

    public PlugIn getPlugIn(String purpose, PlugInTarget target) {
      PlugIn plugIn = loaded.get(purpose);
      DefaultPlugInConfiguration configuration = plugIns.get(purpose);
      if (plugIn == null && configuration != null) {
        try {
          plugIn = new DefaultPlugInLoader(name, getClass().getClassLoader()).loadPlugIn(
              configuration.getClassName(), configuration.getPlugInName(), null, configuration,
              new DefaultPlugInContext(locale, this, null));
        } catch (PlugInException e) {
          throw new IllegalStateException(e);
        }
        loaded.put(purpose, plugIn);
      }
      return plugIn;
    }
  }
}
