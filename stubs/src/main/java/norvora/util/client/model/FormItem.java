package norvora.util.client.model;

import norvora.util.common.path.Path;

public interface FormItem {
  public abstract String getValue();

  public abstract String getLabel();

  public abstract String getDomainName();

  public abstract boolean isMandatory();

  public abstract Path getTargetPath();
}
