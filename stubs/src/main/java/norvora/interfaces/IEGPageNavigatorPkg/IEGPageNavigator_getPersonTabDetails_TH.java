/*
 * Stand-in for the engine server's person tabs operation bean (the server is not to be had): the
 * person tabs of an execution, from the in-memory engine.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class IEGPageNavigator_getPersonTabDetails_TH extends ServerInterfaceBean {

  public IEGPageNavigator_getPersonTabDetails_TH() {
    super(new String[] {"executionID$executionID", "result$pageInformation"},
        new String[] {"SVR_STRING", "SVR_STRING"});
  }

  public void callServer() throws JDEException {
    setFieldValue(1, IEGEngine.personTabDetails(getFieldValue(0)));
  }
}
