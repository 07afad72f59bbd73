/*
 * Stand-in for the host web framework's conversion failure (the framework is not to be had): a
 * value that its domain cannot parse or accept, with the server-interface field it belongs to.
 */
package norvora.util.client.domain.convert;

import norvora.util.common.domain.DomainException;

public class ConversionException extends DomainException {

  private static final long serialVersionUID = 1L;

  private String bopiInstanceName;

  private String bopiFieldName;

  public ConversionException(int messageID) {
    super(messageID);
  }

  public ConversionException(int messageID, String argument) {
    super(messageID, new String[] {argument}, null);
  }

  public ConversionException(int messageID, String[] arguments) {
    super(messageID, arguments, null);
  }

  public String getBOPIInstanceName() {
    return bopiInstanceName;
  }

  public void setBOPIInstanceName(String bopiInstanceName) {
    this.bopiInstanceName = bopiInstanceName;
  }

  public String getBOPIFieldName() {
    return bopiFieldName;
  }

  public void setBOPIFieldName(String bopiFieldName) {
    this.bopiFieldName = bopiFieldName;
  }
}
