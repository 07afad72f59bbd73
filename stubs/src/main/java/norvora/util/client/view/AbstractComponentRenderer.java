/*
 * Stand-in for the host web framework's component renderer (the framework is not to be had).
 */
package norvora.util.client.view;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

public abstract class AbstractComponentRenderer extends AbstractPlugIn {

  public abstract void render(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException;

  /** Renders the component with a local plug-in of this renderer. */
  protected void renderLocal(AbstractComponentRenderer plugIn, String purpose,
      Component component, DocumentFragment fragment, RendererContext context,
      RendererContract contract) {
    try {
      if (plugIn.acceptData(component)) {
        plugIn.render(component, fragment, context, contract);
      }
    } catch (JDEException e) {
      throw new RenderingException(e);
    }
  }
}
