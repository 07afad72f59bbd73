package norvora.util.client.model.internal;

import java.util.Map;
import norvora.omega3.request.RequestItem;

public class DefaultRequestHandlerContext {
  public DefaultRequestHandlerContext(DefaultBOPIContext p0, Map<String, RequestItem> p1) {
    throw new UnsupportedOperationException();
  }
}
