package norvora.util.client.domain.convert;

import java.util.Locale;

public class SvrMoneyConverter {
  public SvrMoneyConverter() {
    throw new UnsupportedOperationException();
  }

  public String formatGeneric(Object p0) throws ConversionException {
    throw new UnsupportedOperationException();
  }

  public Locale getGenericLocale() {
    throw new UnsupportedOperationException();
  }
}
