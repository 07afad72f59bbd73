package norvora.util.client.view;

import java.util.Locale;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.plugin.PlugInException;
import org.w3c.dom.DocumentFragment;

public interface RendererContext {
  public abstract DataAccessor getDataAccessor();

  public abstract ClientDomain getDomain(String p0) throws DomainException;

  public abstract Style getStyle(String p0) throws PlugInException;

  public abstract String addFormItem(Field p0, String p1, String p2, boolean p3);

  public abstract String addFormItem(Field p0, String p1, String p2);

  public abstract String getFormItemInitialValue(Field p0, boolean p1, String p2) throws DataAccessException;

  public abstract Component copyAndApplyIndex(Component p0, String p1);

  public abstract String getApplicationResourceURI(String p0, Locale p1);

  public abstract String getApplicationResourceURI(String p0, String p1, Locale p2);

  public abstract void includeScriptURIs(String p0, String[] p1);

  public abstract void includeScripts(String p0, String[] p1);

  public abstract void render(Component p0, DocumentFragment p1, RendererContract p2);
}
