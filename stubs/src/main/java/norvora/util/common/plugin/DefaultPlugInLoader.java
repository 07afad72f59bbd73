package norvora.util.common.plugin;

public class DefaultPlugInLoader implements PlugInLoader {
  public DefaultPlugInLoader(String p0, ClassLoader p1) {
    throw new UnsupportedOperationException();
  }

  public PlugIn loadPlugIn(String p0, String p1, PlugInContainer<?> p2, DefaultPlugInConfiguration p3, DefaultPlugInContext p4) {
    throw new UnsupportedOperationException();
  }
}
