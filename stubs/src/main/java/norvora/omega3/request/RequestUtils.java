package norvora.omega3.request;

public class RequestUtils {
  public static String escapeURL(String p0) {
    throw new UnsupportedOperationException();
  }

  public static String removeCharacters(String p0, char p1) {
    throw new UnsupportedOperationException();
  }
}
