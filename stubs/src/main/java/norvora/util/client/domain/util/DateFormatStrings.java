package norvora.util.client.domain.util;

public class DateFormatStrings {
  public static String getFormat() {
    throw new UnsupportedOperationException();
  }
}
