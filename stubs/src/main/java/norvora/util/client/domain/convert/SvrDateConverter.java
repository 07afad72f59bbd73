package norvora.util.client.domain.convert;

import norvora.util.client.domain.compare.DomainComparator;

public class SvrDateConverter {
  public SvrDateConverter() {
    throw new UnsupportedOperationException();
  }

  public void preValidate(Object p0) throws ConversionException {
    throw new UnsupportedOperationException();
  }

  public DomainComparator getClientComparator() {
    throw new UnsupportedOperationException();
  }

  public String format(Object p0) {
    throw new UnsupportedOperationException();
  }
}
