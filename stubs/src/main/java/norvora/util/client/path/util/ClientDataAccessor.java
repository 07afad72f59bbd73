/*
 * Stand-in for the host web framework's data accessor (the framework is not to be had). One
 * accessor serves every request: each thread binds the request (and JSP page) it serves.
 */
package norvora.util.client.path.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import norvora.util.common.path.DataAccessor;

public class ClientDataAccessor {

  private static final RequestDataAccessor kInstance = new RequestDataAccessor();

  public static DataAccessor getInstance() {
    return kInstance;
  }

  /** Binds the request, and the JSP page when there is one, that this thread serves. */
  public static void bind(HttpServletRequest request, PageContext pageContext) {
    kInstance.bind(request, pageContext);
  }
}
