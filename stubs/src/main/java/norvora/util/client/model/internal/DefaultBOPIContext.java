package norvora.util.client.model.internal;

import java.util.Map;
import norvora.util.client.bopi.InternalBOPI;

public class DefaultBOPIContext {
  public DefaultBOPIContext(Map<String, InternalBOPI> p0) {
    throw new UnsupportedOperationException();
  }
}
