/*
 * Stand-in for the host web framework's plug-in context (the framework is not to be had): the
 * locale the plug-in works in.
 */
package norvora.util.common.plugin;

import java.util.Locale;

public class DefaultPlugInContext {

  private final Locale locale;

  public DefaultPlugInContext(Locale locale, Object owner, Object data) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
