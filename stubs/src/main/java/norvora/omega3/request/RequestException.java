/*
 * Stand-in for the host web framework's request failure (the framework is not to be had).
 */
package norvora.omega3.request;

public class RequestException extends Exception {

  private static final long serialVersionUID = 1L;

  public RequestException(String message) {
    super(message);
  }
}
