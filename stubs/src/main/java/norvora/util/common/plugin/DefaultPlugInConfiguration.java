package norvora.util.common.plugin;

public class DefaultPlugInConfiguration {
  public DefaultPlugInConfiguration(String p0, String p1, String p2) {
    throw new UnsupportedOperationException();
  }

  public String getClassName() {
    throw new UnsupportedOperationException();
  }

  public String getPlugInName() {
    throw new UnsupportedOperationException();
  }

  public void setProperty(String p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public void setLocalConfiguration(String p0, String p1, DefaultPlugInConfiguration p2) {
    throw new UnsupportedOperationException();
  }
}
