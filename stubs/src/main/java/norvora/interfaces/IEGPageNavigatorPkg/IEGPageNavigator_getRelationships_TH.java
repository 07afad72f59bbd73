/*
 * Stand-in for the engine server's relationships operation bean (the server is not to be had):
 * the relationships XML of an execution's relationships page, from the in-memory engine. The
 * result is read through the marshal of its domain, per person.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class IEGPageNavigator_getRelationships_TH extends ServerInterfaceBean {

  public IEGPageNavigator_getRelationships_TH() {
    super(new String[] {"executionID$executionID", "result$pageInformation"},
        new String[] {"SVR_STRING", "IEG_RELATIONSHIPS"});
  }

  public void callServer() throws JDEException {
    setFieldValue(1, IEGEngine.getRelationships(getFieldValue(0)));
  }
}
