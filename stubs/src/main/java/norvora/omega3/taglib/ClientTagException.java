/*
 * Stand-in for the host web framework's tag failure (the framework is not to be had).
 */
package norvora.omega3.taglib;

import javax.servlet.jsp.JspException;

public class ClientTagException extends JspException {

  private static final long serialVersionUID = 1L;

  public ClientTagException(int messageID, Throwable cause) {
    super(String.valueOf(messageID), cause);
  }

  public ClientTagException(int messageID, String[] arguments) {
    super(messageID + " " + String.join(", ", arguments));
  }

  public ClientTagException(int messageID, String argument, Throwable cause) {
    super(messageID + " " + argument, cause);
  }
}
