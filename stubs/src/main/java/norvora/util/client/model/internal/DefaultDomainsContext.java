package norvora.util.client.model.internal;

import norvora.util.client.domain.util.ClientDomains;

public class DefaultDomainsContext {
  public DefaultDomainsContext(ClientDomains p0) {
    throw new UnsupportedOperationException();
  }
}
