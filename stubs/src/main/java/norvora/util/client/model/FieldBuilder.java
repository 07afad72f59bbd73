package norvora.util.client.model;

import norvora.util.common.domain.Domain;
import norvora.util.common.path.Path;

public interface FieldBuilder extends ComponentBuilder<Field> {
  public abstract void setDomain(Domain p0);

  public abstract void setSourcePath(Path p0);

  public abstract void setTargetPath(Path p0);
}
