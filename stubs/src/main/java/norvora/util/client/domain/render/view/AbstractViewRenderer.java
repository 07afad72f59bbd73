/*
 * Stand-in for the host web framework's base of renderers that show a field's value (the
 * framework is not to be had).
 */
package norvora.util.client.domain.render.view;

import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.DomainRenderer;
import norvora.util.client.model.Field;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.AbstractPlugIn;

public abstract class AbstractViewRenderer extends AbstractPlugIn implements DomainRenderer {

  public boolean acceptData(Field field) {
    return field != null;
  }

  /** The code table of the domain, or null. */
  protected String getCodeTableName(Domain domain) {
    try {
      return domain instanceof ClientDomain
          ? ((ClientDomain) domain).getClientOptions().getCodeTableName() : null;
    } catch (DomainException e) {
      throw new IllegalStateException(e);
    }
  }
}
