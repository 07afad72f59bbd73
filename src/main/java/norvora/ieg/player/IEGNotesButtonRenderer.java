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
import org.w3c.dom.Element;

/**
 * This renderer is used to render the notes link, which opens the collapsible
 * notes on the page.
 */
public class IEGNotesButtonRenderer extends AbstractComponentRenderer

{

  /**
   * {@inheritDoc}
   */
  public void render(Component notesComponent, DocumentFragment documentFragment,
    RendererContext rendererContext, RendererContract rendererContract)
      throws ClientException, DataAccessException, PlugInException

  {
    // Create the anchor for the notes link.
    Element notesAnchor = documentFragment.getOwnerDocument().createElement("a");

    // The bhv-notes-open class is what the collapsibleNotes page behavior added below hooks onto,
    // so it must stay on the anchor.
    notesAnchor.setAttribute("class", "bhv-notes-open buttonDiv notesLink");
    // A "#" href keeps the anchor focusable and clickable without navigating away.
    notesAnchor.setAttribute("href", "#");

    // Create a div in which to render the notes text.
    Element notesDiv = documentFragment.getOwnerDocument().createElement("div");

    notesDiv.setAttribute("class", "notes");

    // Render the text for the Notes link.
    HTMLUtils
      .appendTextNode(
        notesDiv,
        PlayerUtils
          .getConfigurationProperty(IEGPropertyName.PROP_NOTES_LABEL_PROP,
            rendererContext, this));

    // The label text lives in the inner div, so the anchor itself carries no direct text node.
    notesAnchor.appendChild(notesDiv);

    // Append the anchor containing the Notes link.
    documentFragment.appendChild(notesAnchor);

    // Add JavaScript behavior to the page associated with the notes link.
    PlayerUtils.addPageBehavior("collapsibleNotes", documentFragment);

  }
}
