package norvora.util.client.domain.util;

import norvora.util.client.domain.ClientDomain;
import norvora.util.common.domain.DomainException;

public class DomainUtils {
  public static String format(Object p0, ClientDomain p1) {
    throw new UnsupportedOperationException();
  }

  public static String formatGeneric(Object p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public static Object parseAndValidate(String p0, String p1, boolean p2) throws DomainException {
    throw new UnsupportedOperationException();
  }

  public static Object parseAndValidateGeneric(String p0, ClientDomain p1) {
    throw new UnsupportedOperationException();
  }
}
