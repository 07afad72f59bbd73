/*
 * Stand-in for the host web framework's request handler (the framework is not to be had): the
 * items of one request.
 */
package norvora.omega3.request;

import java.util.Map;

import norvora.omega3.texthelper.TextHelper;

public interface RequestHandler {

  /** The named item, or null. */
  RequestItem getRequestItem(String name);

  Map<String, RequestItem> getRequestItems();

  /** The query of the host's system parameters ("o3..." items), such as "o3ctx=256". */
  String getSystemParameters() throws RequestException;

  boolean isFramedRequest();

  void setTextHelperFields(TextHelper textHelper);
}
