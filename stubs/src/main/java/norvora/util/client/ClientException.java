/*
 * Stand-in for the host web framework's client-side exception (the framework is not to be had).
 */
package norvora.util.client;

import norvora.util.common.JDEException;

/**
 * Passes a message ID, arguments (a single one wrapped in an array) and a cause to JDEException.
 */
public class ClientException extends JDEException {

  private static final long serialVersionUID = 1L;

  public ClientException(int messageID) {
    super(messageID, null, null);
  }

  public ClientException(int messageID, String argument) {
    super(messageID, new String[] {argument}, null);
  }

  public ClientException(int messageID, String[] arguments) {
    super(messageID, arguments, null);
  }

  public ClientException(int messageID, String argument, Throwable cause) {
    super(messageID, new String[] {argument}, cause);
  }

  public ClientException(int messageID, String[] arguments, Throwable cause) {
    super(messageID, arguments, cause);
  }
}
