/*
 * Stand-in for the host web framework's server-interface instance as the framework sees it (the
 * framework is not to be had): properties named "struct$field", each with its index and domain.
 */
package norvora.util.client.bopi;

public interface InternalBOPI {

  /** The index of the named property, or -1. */
  int getPropertyIndex(String propertyName);

  Object getRawProperties(int index);

  /** The name of the domain of the property at the index. */
  String getPropertyDomain(int index);
}
