/*
 * Stand-in for the engine server's dynamic-domain operation bean (the server is not to be had):
 * the dynamic-domain hierarchy XML, from the engine data file engine/cds-domains.xml.
 */
package norvora.interfaces.ClientDomainHierarchyPkg;

import norvora.interfaces.IEGPageNavigatorPkg.IEGEngine;
import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class ClientDomainHierarchy_get_TH extends ServerInterfaceBean {

  public ClientDomainHierarchy_get_TH() {
    super(new String[] {"result$document"}, new String[] {"SVR_STRING"});
  }

  public void callServer() throws JDEException {
    setFieldValue(0, IEGEngine.domainHierarchy());
  }
}
