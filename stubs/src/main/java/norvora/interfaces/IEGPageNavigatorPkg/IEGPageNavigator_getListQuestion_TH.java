/*
 * Stand-in for the engine server's list question operation bean (the server is not to be had):
 * the list-question XML of one list question of an execution's current page, from the in-memory
 * engine.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class IEGPageNavigator_getListQuestion_TH extends ServerInterfaceBean {

  public IEGPageNavigator_getListQuestion_TH() {
    super(new String[] {"executionID$executionID", "key$internalID", "result$pageInformation"},
        new String[] {"SVR_STRING", "SVR_STRING", "IEG_LISTQUESTION"});
  }

  public void callServer() throws JDEException {
    setFieldValue(2, IEGEngine.getListQuestion(getFieldValue(0), getFieldValue(1)));
  }
}
