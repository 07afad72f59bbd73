/*
 * Stand-in for the host web framework's domain exception (the framework is not to be had).
 */
package norvora.util.common.domain;

import norvora.util.client.ClientException;

public class DomainException extends ClientException {

  private static final long serialVersionUID = 1L;

  public DomainException(int messageID) {
    super(messageID);
  }

  public DomainException(int messageID, String[] arguments, Throwable cause) {
    super(messageID, arguments, cause);
  }
}
