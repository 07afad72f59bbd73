/*
 * Stand-in for the host web framework's page model (the framework is not to be had): the locale
 * of the page, and the scripts that its renderers ask for, written at the end of the page.
 */
package norvora.util.client.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.internal.DefaultRendererContract;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class Page {

  private final Locale locale;

  private final Set<String> scriptURIs = new LinkedHashSet<String>();

  private final List<String[]> scripts = new ArrayList<String[]>();

  public Page(String name, UserPreferences preferences) {
    this.locale = preferences.getLocale();
  }

  public Locale getLocale() {
    return locale;
  }

  public RendererContract createContract() {
    return new DefaultRendererContract(null);
  }

  /** Adds script files; each is written once. */
  public void addScriptURIs(String[] uris) {
    for (String uri : uris) {
      scriptURIs.add(uri);
    }
  }

  /** Adds script code of the type (JavaScript when null). */
  public void addScripts(String type, String[] code) {
    for (String script : code) {
      scripts.add(new String[] {type == null ? "text/javascript" : type, script});
    }
  }

  /** Writes the script files, then the script code. */
  public void generateScripts(DocumentFragment fragment) {
    for (String uri : scriptURIs) {
      Element script = fragment.getOwnerDocument().createElement("script");
      script.setAttribute("type", "text/javascript");
      script.setAttribute("src", uri);
      fragment.appendChild(script);
    }
    for (String[] code : scripts) {
      Element script = fragment.getOwnerDocument().createElement("script");
      script.setAttribute("type", code[0]);
      script.appendChild(fragment.getOwnerDocument().createTextNode(code[1]));
      fragment.appendChild(script);
    }
  }
}
