/*
 * Stand-in for the host web framework's server-interface instances of a request (the framework is
 * not to be had).
 */
package norvora.util.client.model.internal;

import java.util.Map;

import norvora.util.client.bopi.InternalBOPI;

public class DefaultBOPIContext {

  private final Map<String, InternalBOPI> instances;

  public DefaultBOPIContext(Map<String, InternalBOPI> instances) {
    this.instances = instances;
  }

  /** The instance of that name, or null. */
  public InternalBOPI getInstance(String name) {
    return instances.get(name);
  }
}
