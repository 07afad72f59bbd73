/*
 * Stand-in for the host web framework's client domain (the framework is not to be had): a domain
 * with its options and its plug-ins (edit-renderer, view-renderer, marshal, converter).
 */
package norvora.util.client.domain;

import java.util.Locale;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInException;

public interface ClientDomain extends Domain {

  ClientDomainOptions getClientOptions() throws DomainException;

  boolean isCodeTable();

  /** The plug-in for the purpose, from this domain or the nearest ancestor; null if none. */
  PlugIn getPlugIn(String purpose);

  /** The plug-in for the purpose, working in the locale. */
  PlugIn getPlugIn(String purpose, Locale locale) throws PlugInException;
}
