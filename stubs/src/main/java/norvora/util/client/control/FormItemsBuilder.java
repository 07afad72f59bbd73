package norvora.util.client.control;

import norvora.util.client.ClientException;
import norvora.util.client.model.internal.DefaultRequestHandlerContext;
import norvora.util.client.model.internal.FormItems;

public class FormItemsBuilder {
  public static FormItems buildFormItems(DefaultRequestHandlerContext p0) throws ClientException {
    throw new UnsupportedOperationException();
  }
}
