package norvora.util.client.domain.util;

import norvora.util.client.domain.ClientDomain;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import org.xml.sax.InputSource;

public class ClientDomains {
  public static ClientDomains getInstance() {
    throw new UnsupportedOperationException();
  }

  public static ClientDomain getClientDomain(String p0) throws DomainException {
    throw new UnsupportedOperationException();
  }

  public static void loadDynamicDomains(InputSource p0) {
    throw new UnsupportedOperationException();
  }

  public Domain getDomain(String p0) throws DomainException {
    throw new UnsupportedOperationException();
  }
}
