/*
 * Stand-in for the host web framework's client plug-in failure (the framework is not to be had).
 */
package norvora.util.client.plugin;

import norvora.util.common.plugin.PlugInException;

public class ClientPlugInException extends PlugInException {

  private static final long serialVersionUID = 1L;

  public ClientPlugInException(int messageID, String argument) {
    super(messageID, new String[] {argument});
  }

  public ClientPlugInException(int messageID, String[] arguments) {
    super(messageID, arguments);
  }
}
