/*
 * Stand-in for the host web framework's field builder (the framework is not to be had).
 */
package norvora.util.client.model;

import norvora.util.common.domain.Domain;
import norvora.util.common.path.Path;

public interface FieldBuilder extends ComponentBuilder<Field> {

  void setDomain(Domain domain);

  void setSourcePath(Path path);

  void setTargetPath(Path path);
}
