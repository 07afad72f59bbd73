/*
 * Adds nothing to domParent; when the plug-in property set-focus-prop is exactly "true", it hands
 * the renderer context a script that, on the first ieg-page-loaded topic message, calls the
 * ieg-focus module's setFocus and then drops its own subscription.
 */
package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

/**
 * Renderer that sets the focus when the "set-focus-prop" property is true.
 */
@Deprecated
public class IEGSetFocusRenderer extends AbstractComponentRenderer {

  /**
   * Render the focus.
   */
  public void render(Component component, DocumentFragment domParent, RendererContext context, RendererContract rendererContract)
  throws ClientException, DataAccessException, PlugInException {

    if ("true".equals(getProperty("set-focus-prop"))) {

      // Removing the handle stops later page-loaded messages from moving the focus again.
      context.includeScripts(null, new String []{"require(['dojo/topic', 'ieg/ieg-focus'], function(topic, focus) {" +
      "var handle = topic.subscribe('ieg-page-loaded', function() {" +
      "focus.setFocus(); handle.remove();});});"});
    }
  }
}
