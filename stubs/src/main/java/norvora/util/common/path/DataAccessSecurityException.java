/*
 * Stand-in for the host web framework's refused data access (the framework is not to be had).
 */
package norvora.util.common.path;

public class DataAccessSecurityException extends DataAccessException {

  private static final long serialVersionUID = 1L;

  public DataAccessSecurityException(int messageID, String[] arguments) {
    super(messageID, arguments, null);
  }
}
