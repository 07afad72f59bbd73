/*
 * Stand-in for the host web framework (not to be had): carries a renderer's failure through the
 * calls that declare none; RendererUtils.render reports the failure itself.
 */
package norvora.util.client.view;

import norvora.util.common.JDEException;

public class RenderingException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public RenderingException(JDEException cause) {
    super(cause);
  }

  public JDEException getFailure() {
    return (JDEException) getCause();
  }
}
