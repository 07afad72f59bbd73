/*
 * Stand-in for the host web framework's data access context (the framework is not to be had).
 */
package norvora.util.client.model.internal;

import norvora.util.common.path.DataAccessor;

public class DefaultDataAccessorContext {

  private final DataAccessor dataAccessor;

  public DefaultDataAccessorContext(DataAccessor dataAccessor) {
    this.dataAccessor = dataAccessor;
  }

  public DataAccessor getDataAccessor() {
    return dataAccessor;
  }
}
