/*
 * Stand-in for the host web framework's message failure (the framework is not to be had).
 */
package norvora.util.common.message;

public class MessageException extends Exception {

  private static final long serialVersionUID = 1L;

  public MessageException(int messageID, String argument) {
    super(messageID + " " + argument);
  }
}
