package norvora.util.client.domain.marshal;

import java.util.Map;
import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;

public interface DomainMarshal {
  public abstract String assemble(Map<Path, FormItem> p0) throws MarshalException;

  public abstract String get(Object p0, Path p1) throws MarshalException;
}
