package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;

/**
 * Renderer for an IEG skip field, which renders only a non-breaking space.
 *
 * Requires the plugin configuration property "config-resource".
 */
public class IEGSkipFieldRenderer extends AbstractComponentRenderer {

  /** accepted plugin configuration parameter. */
  private static final String kPropConfigResource = "config-resource";

  /**
   * Render the field. The string will be a non-breaking space.
   */
  @Override
  public void render(final Component component, final DocumentFragment domParent,
    final RendererContext context, final RendererContract rendererContract)
    throws ClientException, DataAccessException, PlugInException {

    // The component is ignored; every skip field renders just one non-breaking space.
    HTMLUtils.appendNbsp(domParent);
  }

  @Override
  public boolean acceptConfiguration() throws PlugInException {

    // Without config-resource the plugin rejects its configuration even though render never reads
    // that property.
    return super.acceptConfiguration() &&
      getProperty(kPropConfigResource) != null;
  }

}
