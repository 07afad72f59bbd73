/*
 * Stand-in for the host web framework's data binding of a field (the framework is not to be had):
 * where the value is read from and where the entered value goes.
 */
package norvora.util.client.model;

import norvora.util.common.path.Path;

public interface Binding {

  Path getSourcePath();

  /** Where the entered value goes; null for a field that is only shown. */
  Path getTargetPath();
}
