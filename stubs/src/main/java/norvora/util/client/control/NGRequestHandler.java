package norvora.util.client.control;

import norvora.util.client.model.internal.DefaultDataAccessorContext;
import norvora.util.client.model.internal.DefaultDomainsContext;
import norvora.util.client.model.internal.DefaultRequestHandlerContext;

public class NGRequestHandler {
  public static void handleRequest(DefaultRequestHandlerContext p0, DefaultDomainsContext p1, DefaultDataAccessorContext p2) {
    throw new UnsupportedOperationException();
  }
}
