/*
 * Shows a caretaker question's answer as the configured true or false text.
 */
package norvora.ieg.player.internal;

import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;

/**
 * Renderer to handle the view rendering of a Story and Answer Summary
 * Caretaker Question
 */
public class IEGCaretakerQuestionViewRenderer extends AbstractComponentRenderer {
  /**
   * @see AbstractComponentRenderer#render(Component, DocumentFragment,
   * RendererContext, RendererContract)
   */
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    Field field = (Field) component;

    String value = (String) field.getParameters()
      .get("caretaker-indicator");

    // Only the exact lowercase "true" selects the true text; any other value, or no
    // caretaker-indicator parameter, shows the false text.
    IEGPropertyName yesNoProp = "true".equals(value) ? IEGPropertyName.PROP_TRUE
      : IEGPropertyName.PROP_FALSE;

    // The wording is read from the player configuration through PlayerUtils, not fixed in this
    // class.
    String text
      = PlayerUtils.getConfigurationProperty(yesNoProp, context, this);

    HTMLUtils.appendTextNode(fragment, text);
  }
}
