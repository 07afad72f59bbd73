/*
 * Stand-in for the host web framework's request handlers (the framework is not to be had): one
 * handler a request, whose items are the request's parameters (the first value of each); a
 * request forwarded within the server keeps its handler.
 */
package norvora.omega3.request;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

import norvora.omega3.texthelper.TextHelper;

public class RequestHandlerFactory {

  private static final String kRequestKey = "__o3rh";

  public static RequestHandler getRequestHandler(ServletRequest request) {
    RequestHandler handler = (RequestHandler) request.getAttribute(kRequestKey);
    if (handler == null) {
      handler = new ParameterHandler(request);
      request.setAttribute(kRequestKey, handler);
    }
    return handler;
  }

  /** The handler of a request's parameters. */
  private static final class ParameterHandler implements RequestHandler {

    private final Map<String, RequestItem> items = new LinkedHashMap<String, RequestItem>();

    ParameterHandler(ServletRequest request) {
      for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
        String name = names.nextElement();
        SimpleRequestItem item = new SimpleRequestItem();
        item.parse(name, request.getParameter(name));
        items.put(name, item);
      }
    }

    public RequestItem getRequestItem(String name) {
      return items.get(name);
    }

    public Map<String, RequestItem> getRequestItems() {
      return Collections.unmodifiableMap(items);
    }

    public String getSystemParameters() {
      StringBuilder query = new StringBuilder();
      for (Map.Entry<String, RequestItem> item : items.entrySet()) {
        if (item.getKey().startsWith("o3")) {
          query.append(query.length() == 0 ? "" : "&").append(item.getKey()).append('=')
              .append(RequestUtils.escapeURL(item.getValue().getValue()));
        }
      }
      return query.toString();
    }

    /** The stand-in serves no framed pages. */
    public boolean isFramedRequest() {
      return false;
    }

    /** The stand-in's beans take their inputs from the action itself. */
    public void setTextHelperFields(TextHelper textHelper) {
    }
  }
}
