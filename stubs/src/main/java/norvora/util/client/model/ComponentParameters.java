/*
 * Stand-in for the host web framework's component parameters (the framework is not to be had).
 */
package norvora.util.client.model;

import java.util.Map;

public interface ComponentParameters extends Map<String, String> {

  /** The parameter, or its default when it is not set. */
  String getWithDefault(String name);
}
