/*
 * Stand-in for the host web framework's server-interface bean (the framework is not to be had):
 * fields by index, and the call to the server.
 */
package norvora.omega3.texthelper;

import norvora.omega3.request.RequestHandler;
import norvora.util.common.JDEException;

public interface TextHelper {

  void callServer() throws JDEException;

  void setOptionalValidation(RequestHandler requestHandler);

  void setFieldValue(int index, String value);

  String getFieldValue(int index);
}
