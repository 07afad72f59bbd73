package norvora.util.client.domain.render.edit;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.DomainRenderer;
import norvora.util.client.model.Field;
import norvora.util.common.domain.Domain;
import norvora.util.common.plugin.AbstractPlugIn;
import org.w3c.dom.Element;

public abstract class AbstractEditRenderer extends AbstractPlugIn implements DomainRenderer {
  public AbstractEditRenderer() {
    throw new UnsupportedOperationException();
  }

  public boolean acceptData(Field p0) {
    throw new UnsupportedOperationException();
  }

  protected String getCodeTableName(Domain p0) throws ClientException {
    throw new UnsupportedOperationException();
  }

  protected String getWidthStyle(Field p0) {
    throw new UnsupportedOperationException();
  }

  protected void setScriptAttributes(Element p0, Field p1) {
    throw new UnsupportedOperationException();
  }

  protected void setBTD(Element p0, String p1) {
    throw new UnsupportedOperationException();
  }
}
