package norvora.util.client.model;

import norvora.util.client.view.Style;

public interface ComponentBuilder<T extends Component> {
  public abstract T getComponent();

  public abstract void copy(Component p0);

  public abstract void setID(String p0);

  public abstract void setName(String p0);

  public abstract void setTitle(String p0);

  public abstract void setDescription(String p0);

  public abstract void setHelpText(String p0);

  public abstract void setParameter(String p0, String p1);

  public abstract void setStyle(Style p0);

  public abstract void setUserObject(Object p0);

  public abstract void setTargetPath(String... p0);
}
