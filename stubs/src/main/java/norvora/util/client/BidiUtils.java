package norvora.util.client;

import org.w3c.dom.Element;

public class BidiUtils {
  public static boolean isBidi() {
    throw new UnsupportedOperationException();
  }

  public static void addBTDStyle(Element p0) {
    throw new UnsupportedOperationException();
  }

  public static void setDirForCaption(Element p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public static String getResolvedBaseTextDirection(String p0) {
    throw new UnsupportedOperationException();
  }
}
