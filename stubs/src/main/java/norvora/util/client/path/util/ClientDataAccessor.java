package norvora.util.client.path.util;

import norvora.util.common.path.DataAccessor;

public class ClientDataAccessor {
  public static DataAccessor getInstance() {
    throw new UnsupportedOperationException();
  }
}
