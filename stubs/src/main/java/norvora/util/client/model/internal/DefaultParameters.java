/*
 * Stand-in for the host web framework's component parameters (the framework is not to be had):
 * the host sets no defaults of its own.
 */
package norvora.util.client.model.internal;

import java.util.LinkedHashMap;

import norvora.util.client.model.ComponentParameters;

public class DefaultParameters extends LinkedHashMap<String, String>
    implements ComponentParameters {

  private static final long serialVersionUID = 1L;

  public String getWithDefault(String name) {
    return get(name);
  }
}
