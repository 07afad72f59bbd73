/*
 * Stand-in for the host web framework's plug-in failure (the framework is not to be had).
 */
package norvora.util.common.plugin;

import norvora.util.common.JDEException;

public class PlugInException extends JDEException {

  private static final long serialVersionUID = 1L;

  public PlugInException(int messageID, String[] arguments) {
    super(messageID, arguments, null);
  }
}
