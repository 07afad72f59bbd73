/*
 * Stand-in for the engine server's relationships summary operation bean (the server is not to be
 * had): the relationships summary XML of an execution, from the in-memory engine.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class IEGPageNavigator_getRelationshipsSummary_TH extends ServerInterfaceBean {

  public IEGPageNavigator_getRelationshipsSummary_TH() {
    super(new String[] {"executionID$executionID", "result$pageInformation"},
        new String[] {"SVR_STRING", "SVR_STRING"});
  }

  public void callServer() throws JDEException {
    setFieldValue(1, IEGEngine.getRelationshipsSummary(getFieldValue(0)));
  }
}
