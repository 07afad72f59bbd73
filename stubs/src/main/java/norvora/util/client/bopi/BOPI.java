/*
 * Stand-in for the host web framework's server-interface instance (the framework is not to be
 * had).
 */
package norvora.util.client.bopi;

import norvora.util.common.JDEException;

public interface BOPI {

  void callServer() throws JDEException;
}
