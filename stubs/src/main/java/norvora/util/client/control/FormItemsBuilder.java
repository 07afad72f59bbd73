/*
 * Stand-in for the host web framework's form item builder (the framework is not to be had): the
 * inputs that the posted "__o3fmeta" names, with their posted values.
 */
package norvora.util.client.control;

import norvora.omega3.request.RequestItem;
import norvora.util.client.ClientException;
import norvora.util.client.model.internal.DefaultRequestHandlerContext;
import norvora.util.client.model.internal.FormItems;

public class FormItemsBuilder {

  public static FormItems buildFormItems(DefaultRequestHandlerContext context)
      throws ClientException {
    RequestItem metadata = context.getRequestItems().get("__o3fmeta");
    if (metadata == null || metadata.getValue() == null) {
      return new FormItems();
    }
    try {
      return FormItems.fromMetadata(metadata.getValue(), context.getRequestItems());
    } catch (RuntimeException e) {
      throw new ClientException(-111013, "__o3fmeta", e);
    }
  }
}
