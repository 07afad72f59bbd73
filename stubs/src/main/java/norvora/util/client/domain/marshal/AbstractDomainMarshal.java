package norvora.util.client.domain.marshal;

import java.util.List;
import norvora.util.common.path.Path;

public abstract class AbstractDomainMarshal implements DomainMarshal {
  public AbstractDomainMarshal() {
    throw new UnsupportedOperationException();
  }

  public Object getRaw(Object p0, Path p1) throws MarshalException {
    throw new UnsupportedOperationException();
  }

  public List<String> getList(Object p0, Path p1) throws MarshalException {
    throw new UnsupportedOperationException();
  }
}
