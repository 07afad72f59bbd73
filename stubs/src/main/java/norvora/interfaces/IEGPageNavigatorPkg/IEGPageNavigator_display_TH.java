/*
 * Stand-in for the engine server's page operation bean (the server is not to be had): the page
 * XML of an execution's current page, from the in-memory engine.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class IEGPageNavigator_display_TH extends ServerInterfaceBean {

  public IEGPageNavigator_display_TH() {
    super(new String[] {"executionID$executionID", "result$pageInformation"},
        new String[] {"SVR_STRING", "IEG_PLAYER"});
  }

  /** Set by the page from the request parameter. */
  public void setExecutionID(String executionID) {
    setFieldValue(0, executionID);
  }

  public void callServer() throws JDEException {
    setFieldValue(1, IEGEngine.display(getFieldValue(0)));
  }
}
