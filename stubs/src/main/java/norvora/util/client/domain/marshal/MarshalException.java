/*
 * Stand-in for the host web framework's marshal failure (the framework is not to be had).
 */
package norvora.util.client.domain.marshal;

import norvora.util.common.domain.DomainException;

public class MarshalException extends DomainException {

  private static final long serialVersionUID = 1L;

  public MarshalException(int messageID) {
    super(messageID);
  }

  public MarshalException(int messageID, Throwable cause) {
    super(messageID, null, cause);
  }

  public MarshalException(int messageID, String[] arguments) {
    super(messageID, arguments, null);
  }

  public MarshalException(int messageID, Throwable cause, String[] arguments) {
    super(messageID, arguments, cause);
  }
}
