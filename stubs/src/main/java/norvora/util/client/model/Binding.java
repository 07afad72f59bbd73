package norvora.util.client.model;

import norvora.util.common.path.Path;

public interface Binding {
  public abstract Path getSourcePath();

  public abstract Path getTargetPath();
}
