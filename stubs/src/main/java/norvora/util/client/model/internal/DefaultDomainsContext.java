/*
 * Stand-in for the host web framework's domains context (the framework is not to be had).
 */
package norvora.util.client.model.internal;

import norvora.util.client.domain.util.ClientDomains;

public class DefaultDomainsContext {

  private final ClientDomains domains;

  public DefaultDomainsContext(ClientDomains domains) {
    this.domains = domains;
  }

  public ClientDomains getDomains() {
    return domains;
  }
}
