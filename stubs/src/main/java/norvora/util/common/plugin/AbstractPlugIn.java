package norvora.util.common.plugin;

import java.util.Locale;

public abstract class AbstractPlugIn {
  public String getName() {
    throw new UnsupportedOperationException();
  }

  public String getProperty(String p0) {
    throw new UnsupportedOperationException();
  }

  public Locale getLocale() {
    throw new UnsupportedOperationException();
  }

  public boolean acceptConfiguration() throws PlugInException {
    throw new UnsupportedOperationException();
  }

  public boolean acceptData(Object p0) throws PlugInException {
    throw new UnsupportedOperationException();
  }

  public PlugIn getLocalPlugIn(String p0) {
    throw new UnsupportedOperationException();
  }
}
