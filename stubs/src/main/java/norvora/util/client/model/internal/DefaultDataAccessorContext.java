package norvora.util.client.model.internal;

import norvora.util.common.path.DataAccessor;

public class DefaultDataAccessorContext {
  public DefaultDataAccessorContext(DataAccessor p0) {
    throw new UnsupportedOperationException();
  }
}
