/*
 * Stand-in for the host web framework's domain registry (the framework is not to be had): the
 * domains of the program's settings (client-config.xml), and dynamic domains loaded from the
 * server's domain hierarchy, <domains><domain name parent [code-table]/></domains>.
 */
package norvora.util.client.domain.util;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import norvora.util.client.config.ClientConfiguration;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.ClientDomainOptions;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.DefaultPlugInConfiguration;
import norvora.util.common.plugin.DefaultPlugInContext;
import norvora.util.common.plugin.DefaultPlugInLoader;
import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInException;
import norvora.util.resources.XMLParserCache;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ClientDomains {

  private static final ClientDomains kInstance = new ClientDomains();

  private final Map<String, Definition> domains = new ConcurrentHashMap<String, Definition>();

  private ClientDomains() {
    add(ClientConfiguration.load());
  }

  public static ClientDomains getInstance() {
    return kInstance;
  }

  public static ClientDomain getClientDomain(String name) throws DomainException {
    return kInstance.getDomain(name);
  }

  /** Adds the domains of a domain hierarchy document. */
  public static void loadDynamicDomains(InputSource source) {
    try {
      kInstance.add(XMLParserCache.getDocumentBuilder().parse(source));
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot read the domain hierarchy", e);
    }
  }

  public ClientDomain getDomain(String name) throws DomainException {
    Definition definition = name == null ? null : domains.get(name);
    if (definition == null) {
      throw new DomainException(-132001, new String[] {String.valueOf(name)}, null);
    }
    return definition;
  }

  private void add(Document document) {
    for (Element element : ClientConfiguration.named(document, "domain").values()) {
      Definition definition = new Definition();
      definition.name = element.getAttribute("name");
      definition.parent = element.getAttribute("parent");
      definition.codeTable = element.hasAttribute("code-table")
          ? element.getAttribute("code-table") : null;
      definition.maxSize = element.hasAttribute("max-size")
          ? Integer.parseInt(element.getAttribute("max-size")) : 0;
      definition.configurations = ClientConfiguration.plugIns(element);
      domains.put(definition.name, definition);
    }
  }

  /** One domain; what it does not set itself comes from its parent. */
  private final class Definition implements ClientDomain, ClientDomainOptions {

    private String name;

    private String parent;

    private String codeTable;

    private int maxSize;

    private Map<String, DefaultPlugInConfiguration> configurations;

    private final Map<String, PlugIn> plugIns = new ConcurrentHashMap<String, PlugIn>();

    private Definition parent() {
      return parent.isEmpty() ? null : domains.get(parent);
    }

    public String getName() {
      return name;
    }

    public boolean isDescendant(String domainName) {
      for (Definition d = this; d != null; d = d.parent()) {
        if (d.name.equals(domainName)) {
          return true;
        }
      }
      return false;
    }

    public ClientDomainOptions getClientOptions() {
      return this;
    }

    public String getCodeTableName() {
      for (Definition d = this; d != null; d = d.parent()) {
        if (d.codeTable != null) {
          return d.codeTable;
        }
      }
      return null;
    }

    public int getMaxSize() {
      for (Definition d = this; d != null; d = d.parent()) {
        if (d.maxSize > 0) {
          return d.maxSize;
        }
      }
      return 0;
    }

    public boolean isCodeTable() {
      return getCodeTableName() != null;
    }

    public PlugIn getPlugIn(String purpose) {
      try {
        return getPlugIn(purpose, Locale.ROOT);
      } catch (PlugInException e) {
        throw new IllegalStateException(e);
      }
    }

    public PlugIn getPlugIn(String purpose, Locale locale) throws PlugInException {
      String key = purpose + "/" + locale;
      PlugIn plugIn = plugIns.get(key);
      if (plugIn == null) {
        for (Definition d = this; d != null && plugIn == null; d = d.parent()) {
          DefaultPlugInConfiguration configuration = d.configurations.get(purpose);
          if (configuration != null) {
            plugIn = new DefaultPlugInLoader(name, getClass().getClassLoader()).loadPlugIn(
                configuration.getClassName(), configuration.getPlugInName(), null,
                configuration, new DefaultPlugInContext(locale, this, null));
          }
        }
        if (plugIn != null) {
          plugIns.put(key, plugIn);
        }
      }
      return plugIn;
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
