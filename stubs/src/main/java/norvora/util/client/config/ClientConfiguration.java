/*
 * Stand-in for the host web framework's configuration reader (the framework is not to be had).
 * The program's settings name, for each style and domain, the plug-ins that serve it:
 *
 * <client-config>
 *   <style name="..."><plug-in purpose="..." [name="..."] class="...">
 *     <property name="..." value="..."/> <plug-in .../> (local plug-ins) </plug-in></style>
 *   <domain name="..." [parent="..."] [code-table="..."] [max-size="..."]> plug-ins </domain>
 * </client-config>
 *
 * A plug-in's name is its purpose unless given.
 */
package norvora.util.client.config;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import norvora.util.common.plugin.DefaultPlugInConfiguration;
import norvora.util.resources.XMLParserCache;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class ClientConfiguration {

  /** The resource that holds the program's style and domain settings. */
  public static final String kResource = "client-config.xml";

  private ClientConfiguration() {
  }

  /** The program's settings document. */
  public static Document load() {
    try (InputStream in = ClientConfiguration.class.getClassLoader().getResourceAsStream(kResource)) {
      if (in == null) {
        throw new IllegalStateException("No " + kResource + " on the class path");
      }
      return XMLParserCache.getDocumentBuilder().parse(new InputSource(in));
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read " + kResource, e);
    }
  }

  /** The elements of that name directly below the root, by their name attribute. */
  public static Map<String, Element> named(Document document, String elementName) {
    Map<String, Element> result = new LinkedHashMap<String, Element>();
    for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && elementName.equals(n.getNodeName())) {
        result.put(((Element) n).getAttribute("name"), (Element) n);
      }
    }
    return result;
  }

  /** The plug-in configurations directly below the element, by purpose. */
  public static Map<String, DefaultPlugInConfiguration> plugIns(Element owner) {
    Map<String, DefaultPlugInConfiguration> result =
        new LinkedHashMap<String, DefaultPlugInConfiguration>();
    for (Node n = owner.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && "plug-in".equals(n.getNodeName())) {
        DefaultPlugInConfiguration configuration = plugIn((Element) n);
        result.put(configuration.getPurpose(), configuration);
      }
    }
    return result;
  }

  private static DefaultPlugInConfiguration plugIn(Element element) {
    String purpose = element.getAttribute("purpose");
    String name = element.hasAttribute("name") ? element.getAttribute("name") : purpose;
    DefaultPlugInConfiguration configuration =
        new DefaultPlugInConfiguration(purpose, element.getAttribute("class"), name);
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && "property".equals(n.getNodeName())) {
        configuration.setProperty(((Element) n).getAttribute("name"),
            ((Element) n).getAttribute("value"));
      }
    }
    for (DefaultPlugInConfiguration local : plugIns(element).values()) {
      configuration.setLocalConfiguration(local.getPurpose(), local.getPlugInName(), local);
    }
    return configuration;
  }
}
