/*
 * Stand-in for the engine server's generated interface beans (the server is not to be had): the
 * fields of one server operation, each with a property name and a domain. A subclass makes the
 * call.
 */
package norvora.interfaces;

import java.util.Arrays;

import norvora.omega3.request.RequestHandler;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.bopi.BOPI;
import norvora.util.client.bopi.InternalBOPI;

public abstract class ServerInterfaceBean implements TextHelper, BOPI, InternalBOPI {

  private final String[] propertyNames;

  private final String[] propertyDomains;

  private final String[] values;

  protected ServerInterfaceBean(String[] propertyNames, String[] propertyDomains) {
    this.propertyNames = propertyNames;
    this.propertyDomains = propertyDomains;
    this.values = new String[propertyNames.length];
  }

  public int getPropertyIndex(String propertyName) {
    return Arrays.asList(propertyNames).indexOf(propertyName);
  }

  public Object getRawProperties(int index) {
    return values[index];
  }

  public String getPropertyDomain(int index) {
    return propertyDomains[index];
  }

  public void setFieldValue(int index, String value) {
    values[index] = value;
  }

  public String getFieldValue(int index) {
    return values[index];
  }

  /** The stand-in serves no framed requests, so there is no optional validation to set up. */
  public void setOptionalValidation(RequestHandler requestHandler) {
  }
}
