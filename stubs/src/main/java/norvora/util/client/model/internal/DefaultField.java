/*
 * Stand-in for the host web framework's field (the framework is not to be had).
 */
package norvora.util.client.model.internal;

import norvora.util.client.model.Binding;
import norvora.util.client.model.Field;
import norvora.util.common.domain.Domain;
import norvora.util.common.path.Path;

public class DefaultField extends DefaultComponent implements Field, Binding {

  Domain domain;

  Path sourcePath;

  Path targetPath;

  public Domain getDomain() {
    return domain;
  }

  public Binding getBinding() {
    return this;
  }

  public Path getSourcePath() {
    return sourcePath;
  }

  public Path getTargetPath() {
    return targetPath;
  }
}
