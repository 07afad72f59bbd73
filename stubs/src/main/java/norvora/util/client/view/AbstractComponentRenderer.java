package norvora.util.client.view;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;
import org.w3c.dom.DocumentFragment;

public abstract class AbstractComponentRenderer extends AbstractPlugIn {
  public AbstractComponentRenderer() {
    throw new UnsupportedOperationException();
  }

  public abstract void render(Component p0, DocumentFragment p1, RendererContext p2, RendererContract p3) throws ClientException, DataAccessException, PlugInException;

  protected void renderLocal(AbstractComponentRenderer p0, String p1, Component p2, DocumentFragment p3, RendererContext p4, RendererContract p5) {
    throw new UnsupportedOperationException();
  }
}
