/*
 * Stand-in for the host web framework's styles context (the framework is not to be had).
 */
package norvora.util.client.model.internal;

import norvora.util.client.view.ClientStyles;

public class DefaultStylesContext {

  private final ClientStyles styles;

  public DefaultStylesContext(ClientStyles styles) {
    this.styles = styles;
  }

  public ClientStyles getStyles() {
    return styles;
  }
}
