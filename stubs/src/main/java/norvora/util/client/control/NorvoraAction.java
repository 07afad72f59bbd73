package norvora.util.client.control;

import javax.servlet.http.HttpServletRequest;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.user.UserPreferences;
import org.apache.struts.action.ActionForward;

public class NorvoraAction {
  public NorvoraAction() {
    throw new UnsupportedOperationException();
  }

  protected UserPreferences getUserPreferences() {
    throw new UnsupportedOperationException();
  }

  protected RequestHandler init(HttpServletRequest p0, boolean p1) {
    throw new UnsupportedOperationException();
  }

  protected void initBOPIs(Object[][] p0, HttpServletRequest p1) {
    throw new UnsupportedOperationException();
  }

  protected String getAction(RequestHandler p0) {
    throw new UnsupportedOperationException();
  }

  protected String getParam(String p0, RequestHandler p1) {
    throw new UnsupportedOperationException();
  }

  protected StringBuffer getPath(ActionForward p0) {
    throw new UnsupportedOperationException();
  }

  protected void appendToPath(StringBuffer p0, String p1, String p2) {
    throw new UnsupportedOperationException();
  }

  protected ActionForward getAF(ActionForward p0, StringBuffer p1) {
    throw new UnsupportedOperationException();
  }

  protected void addFI(StringBuffer p0, RequestHandler p1, String p2) {
    throw new UnsupportedOperationException();
  }
}
