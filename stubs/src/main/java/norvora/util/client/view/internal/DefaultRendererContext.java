package norvora.util.client.view.internal;

import java.util.Locale;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.model.Page;
import norvora.util.client.model.internal.DefaultDomainsContext;
import norvora.util.client.model.internal.DefaultStylesContext;
import norvora.util.client.model.internal.FormItems;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.Style;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.plugin.PlugInException;
import org.w3c.dom.DocumentFragment;

public class DefaultRendererContext implements RendererContext {
  public DefaultRendererContext(Page p0, FormItems p1, FormItems p2, DataAccessor p3, DefaultDomainsContext p4, DefaultStylesContext p5) {
    throw new UnsupportedOperationException();
  }

  public DataAccessor getDataAccessor() {
    throw new UnsupportedOperationException();
  }

  public ClientDomain getDomain(String p0) throws DomainException {
    throw new UnsupportedOperationException();
  }

  public Style getStyle(String p0) throws PlugInException {
    throw new UnsupportedOperationException();
  }

  public String addFormItem(Field p0, String p1, String p2, boolean p3) {
    throw new UnsupportedOperationException();
  }

  public String addFormItem(Field p0, String p1, String p2) {
    throw new UnsupportedOperationException();
  }

  public String getFormItemInitialValue(Field p0, boolean p1, String p2) throws DataAccessException {
    throw new UnsupportedOperationException();
  }

  public Component copyAndApplyIndex(Component p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public String getApplicationResourceURI(String p0, Locale p1) {
    throw new UnsupportedOperationException();
  }

  public String getApplicationResourceURI(String p0, String p1, Locale p2) {
    throw new UnsupportedOperationException();
  }

  public void includeScriptURIs(String p0, String[] p1) {
    throw new UnsupportedOperationException();
  }

  public void includeScripts(String p0, String[] p1) {
    throw new UnsupportedOperationException();
  }

  public void render(Component p0, DocumentFragment p1, RendererContract p2) {
    throw new UnsupportedOperationException();
  }
}
