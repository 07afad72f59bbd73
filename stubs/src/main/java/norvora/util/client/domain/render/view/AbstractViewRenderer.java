package norvora.util.client.domain.render.view;

import norvora.util.client.domain.render.DomainRenderer;
import norvora.util.client.model.Field;
import norvora.util.common.domain.Domain;
import norvora.util.common.plugin.AbstractPlugIn;

public abstract class AbstractViewRenderer extends AbstractPlugIn implements DomainRenderer {
  public AbstractViewRenderer() {
    throw new UnsupportedOperationException();
  }

  public boolean acceptData(Field p0) {
    throw new UnsupportedOperationException();
  }

  protected String getCodeTableName(Domain p0) {
    throw new UnsupportedOperationException();
  }
}
