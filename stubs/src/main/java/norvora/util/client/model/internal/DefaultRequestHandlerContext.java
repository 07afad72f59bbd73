/*
 * Stand-in for the host web framework's request handling context (the framework is not to be
 * had): the server-interface instances and the items of a request.
 */
package norvora.util.client.model.internal;

import java.util.Map;

import norvora.omega3.request.RequestItem;

public class DefaultRequestHandlerContext {

  private final DefaultBOPIContext bopiContext;

  private final Map<String, RequestItem> requestItems;

  public DefaultRequestHandlerContext(DefaultBOPIContext bopiContext,
      Map<String, RequestItem> requestItems) {
    this.bopiContext = bopiContext;
    this.requestItems = requestItems;
  }

  public DefaultBOPIContext getBOPIContext() {
    return bopiContext;
  }

  public Map<String, RequestItem> getRequestItems() {
    return requestItems;
  }
}
