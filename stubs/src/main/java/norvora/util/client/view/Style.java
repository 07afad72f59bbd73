package norvora.util.client.view;

import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInTarget;

public interface Style {
  public abstract String getName();

  public abstract PlugIn getPlugIn(String p0, PlugInTarget p1);
}
