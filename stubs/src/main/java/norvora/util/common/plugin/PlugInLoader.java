package norvora.util.common.plugin;

public interface PlugInLoader {
  public abstract PlugIn loadPlugIn(String p0, String p1, PlugInContainer<?> p2, DefaultPlugInConfiguration p3, DefaultPlugInContext p4);
}
