package norvora.omega3.util;

public class CDEJResources {
  public static String getProperty(String p0) {
    throw new UnsupportedOperationException();
  }

  public static String getProperty(String p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public static String getConfigProperty(String p0, String p1) {
    throw new UnsupportedOperationException();
  }
}
