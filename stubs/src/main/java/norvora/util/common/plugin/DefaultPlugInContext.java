package norvora.util.common.plugin;

import java.util.Locale;

public class DefaultPlugInContext {
  public DefaultPlugInContext(Locale p0, Object p1, Object p2) {
    throw new UnsupportedOperationException();
  }
}
