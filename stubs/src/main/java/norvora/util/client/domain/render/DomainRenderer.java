/*
 * Stand-in for the host web framework's field renderer (the framework is not to be had).
 */
package norvora.util.client.domain.render;

import norvora.util.client.ClientException;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

public interface DomainRenderer {

  boolean acceptData(Field field);

  void render(Field field, DocumentFragment fragment, RendererContext context,
      RendererContract contract) throws ClientException, DataAccessException, PlugInException;
}
