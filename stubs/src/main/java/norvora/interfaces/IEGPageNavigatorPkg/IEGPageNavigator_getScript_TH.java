/*
 * Stand-in for the engine server's script operation bean (the server is not to be had): the
 * definition XML of a script, from the in-memory engine.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class IEGPageNavigator_getScript_TH extends ServerInterfaceBean {

  public IEGPageNavigator_getScript_TH() {
    super(new String[] {"key$scriptID", "key$scriptVersion", "key$scriptType", "key$schemaName",
        "result$script"},
        new String[] {"SVR_STRING", "SVR_STRING", "SVR_STRING", "SVR_STRING", "SVR_STRING"});
  }

  public void callServer() throws JDEException {
    setFieldValue(4, IEGEngine.getScript(getFieldValue(0), getFieldValue(1), getFieldValue(2),
        getFieldValue(3)));
  }
}
