package norvora.util.client.domain.render;

import norvora.util.client.ClientException;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import org.w3c.dom.DocumentFragment;

public interface DomainRenderer {
  public abstract boolean acceptData(Field p0);

  public abstract void render(Field p0, DocumentFragment p1, RendererContext p2, RendererContract p3) throws ClientException, DataAccessException, PlugInException;
}
