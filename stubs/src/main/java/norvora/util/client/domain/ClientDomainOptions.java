/*
 * Stand-in for the host web framework's domain options (the framework is not to be had).
 */
package norvora.util.client.domain;

public interface ClientDomainOptions {

  /** The code table of a code-table domain, else null. */
  String getCodeTableName();

  /** The longest value the domain takes, or 0 for no limit. */
  int getMaxSize();
}
