package norvora.util.client.domain;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.PlugIn;

public interface ClientDomain extends Domain {
  public abstract ClientDomainOptions getClientOptions() throws DomainException;

  public abstract boolean isCodeTable();

  public abstract PlugIn getPlugIn(String p0);
}
