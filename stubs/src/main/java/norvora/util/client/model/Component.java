package norvora.util.client.model;

import norvora.util.client.view.Style;

public interface Component {
  public abstract String getID();

  public abstract String getName();

  public abstract String getTitle();

  public abstract String getDescription();

  public abstract String getHelpText();

  public abstract ComponentParameters getParameters();

  public abstract Style getStyle();

  public abstract Object getUserObject();
}
