/*
 * Stand-in for the host web framework's domain, the type of a value (the framework is not to be
 * had).
 */
package norvora.util.common.domain;

public interface Domain {

  String getName();

  /** Whether this domain is the named one or derives from it. */
  boolean isDescendant(String domainName);
}
