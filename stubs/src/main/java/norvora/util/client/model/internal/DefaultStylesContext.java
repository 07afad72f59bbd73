package norvora.util.client.model.internal;

import norvora.util.client.view.ClientStyles;

public class DefaultStylesContext {
  public DefaultStylesContext(ClientStyles p0) {
    throw new UnsupportedOperationException();
  }
}
