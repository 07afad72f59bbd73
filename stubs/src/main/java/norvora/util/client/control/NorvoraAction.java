/*
 * Stand-in for the host web framework's Struts action base (the framework is not to be had):
 * request handling, the synchronizer-token check and the helpers that build forward paths.
 */
package norvora.util.client.control;

import javax.servlet.http.HttpServletRequest;

import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.TokenHandler;
import norvora.util.client.ClientException;
import norvora.util.client.path.util.ClientDataAccessor;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;

public abstract class NorvoraAction extends Action {

  /** The form-expired message: a post without a valid synchronizer token. */
  public static final int kErrFormExpired = -117507;

  private static final String kButtonPrefix = "__o3btn.";

  private final ThreadLocal<UserPreferences> userPreferences = new ThreadLocal<UserPreferences>();

  protected UserPreferences getUserPreferences() {
    return userPreferences.get();
  }

  /**
   * Binds the request, takes its user preferences and gives its request handler. When asked,
   * and when the application uses synchronizer tokens, the posted "__o3synch" token must be one
   * the session issued and has not used.
   */
  protected RequestHandler init(HttpServletRequest request, boolean checkSyncToken)
      throws ClientException {
    ClientDataAccessor.bind(request, null);
    userPreferences.set(UserPreferencesFactory.getUserPreferences(request.getSession()));
    if (checkSyncToken && "true".equalsIgnoreCase(CDEJResources.getConfigProperty(
        CDEJResources.kApplicationConfiguration, "use.synchronizer.token"))
        && !TokenHandler.useToken(request.getSession(), request.getParameter("__o3synch"))) {
      throw new ClientException(kErrFormExpired);
    }
    return RequestHandlerFactory.getRequestHandler(request);
  }

  /** The stand-in's beans take their inputs from the action itself. */
  protected void initBOPIs(Object[][] beans, HttpServletRequest request) {
  }

  /** The action of the pressed "__o3btn.<action>" button, or null. */
  protected String getAction(RequestHandler requestHandler) {
    for (String name : requestHandler.getRequestItems().keySet()) {
      if (name.startsWith(kButtonPrefix)) {
        String action = name.substring(kButtonPrefix.length());
        int dot = action.indexOf('.');
        return dot < 0 ? action : action.substring(0, dot);
      }
    }
    return null;
  }

  /** The value of the named request item, which must be there. */
  protected String getParam(String name, RequestHandler requestHandler) {
    RequestItem item = requestHandler.getRequestItem(name);
    return item.getValue();
  }

  protected StringBuffer getPath(ActionForward forward) {
    return new StringBuffer(forward.getPath());
  }

  /** Adds "name=value" to the path's query; the value must not be null. */
  protected void appendToPath(StringBuffer path, String name, String value) {
    path.append(path.indexOf("?") < 0 ? '?' : '&').append(name).append('=')
        .append(RequestUtils.escapeURL(value.toString()));
  }

  /** A forward like the given one, to the path. */
  protected ActionForward getAF(ActionForward forward, StringBuffer path) {
    return new ActionForward(forward.getName(), path.toString(), forward.getRedirect());
  }

  /** Completes the path for the request's frame; the stand-in serves no framed requests. */
  protected void addFI(StringBuffer path, RequestHandler requestHandler, String frame) {
  }
}
