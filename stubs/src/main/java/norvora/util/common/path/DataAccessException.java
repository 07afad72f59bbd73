/*
 * Stand-in for the host web framework's data access failure (the framework is not to be had).
 */
package norvora.util.common.path;

import norvora.util.common.JDEException;

public class DataAccessException extends JDEException {

  private static final long serialVersionUID = 1L;

  public DataAccessException(int messageID, String[] arguments, Throwable cause) {
    super(messageID, arguments, cause);
  }
}
