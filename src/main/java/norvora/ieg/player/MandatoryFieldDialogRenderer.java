/*
 * Adds nothing visible to the fragment; it looks up one localized message, marks the page for
 * mandatory-field and pre-submit validation, and registers that message with two client-side
 * validation scripts.
 */
package norvora.ieg.player;

import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;

import org.w3c.dom.DocumentFragment;

/**
 * This renderer is deprecated.
 */

@Deprecated
public class MandatoryFieldDialogRenderer extends AbstractComponentRenderer {

  @Override
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    // The same text, read from the runtime messages bundle by its numeric key, is used by both
    // scripts below.
    String message = CDEJResources.getProperty("norvora.util.common.message.generated.RuntimeMessages",
      String.valueOf(-110008));

    PlayerUtils.addPageBehavior("MANDATORY_FIELD_VALIDATION", fragment);
    PlayerUtils.addPageBehavior("PRE_SUBMIT_VALIDATION", fragment);

    // The message is escaped before being placed between single quotes, so a quote in a
    // translation cannot end the script string early.
    context.includeScripts("text/javascript", new String[ ] {
      "ieg.addValidationSubscriber('IEG_VALIDATION_ERRORS','"
        + JavaScriptEscaper.escapeText(message) + "');"});

    context.includeScripts("text/javascript", new String[ ] {
      "cm.validation.addLocalizedString('MANDATORY_FIELD', '"
        + JavaScriptEscaper.escapeText(message) + "');"});
  }

}
