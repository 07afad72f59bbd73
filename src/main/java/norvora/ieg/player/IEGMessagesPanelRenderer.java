package norvora.ieg.player;

import norvora.ieg.player.internal.IEGMessages;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This is the IEG Messages Panel Renderer.
 */
public class IEGMessagesPanelRenderer extends AbstractComponentRenderer {

  /**
   * Prefix for resource keys that hold a message severity's alternative text, completed with the
   * severity name, e.g. "messageType.alt.error".
   */
  private static final String kAltKeyPrefix = "messageType.alt.";

  /**
   * Renders a focusable, assertive live region of messages; the user object picks the mode: a
   * message collection lists its messages, a Boolean selects the reset-script title only, and null
   * or any other type renders nothing.
   */
  @Override
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    Iterator<LocalizedMessage> iter = null;
    boolean resetScriptExecution = false;
    Object userObject = component.getUserObject();

    // Handle the use cases based on param object type
    if (userObject == null) {
      // No user object means nothing to show, so no empty container is emitted.
      return;
    }

    // consider Omega3Messages use case
    if (userObject instanceof Omega3Messages) {
      Omega3Messages messages = (Omega3Messages) userObject;

      iter = messages.iterator();
    } else if (userObject instanceof IEGMessages) {
      // consider IEGMessages use case
      IEGMessages msgs = (IEGMessages) userObject;

      iter = msgs.iterator();
    } else if (userObject instanceof Boolean) {
      // A Boolean leaves iter null, so only the title is rendered and the list step is skipped.
      resetScriptExecution = ((Boolean) userObject);
    } else {
      // Unknown user object types are ignored rather than rendered as an empty panel.
      return;
    }

    // Messages container element
    Element messagesDiv = fragment.getOwnerDocument().createElement("div");

    // The fixed id and aria-live let script find the panel and let screen readers announce its
    // contents as soon as they change.
    messagesDiv.setAttribute("tabIndex", "0");
    messagesDiv.setAttribute("class", "messages-container");
    messagesDiv.setAttribute("id", "ieg-error-messages");
    messagesDiv.setAttribute("aria-live", "assertive");

    String messagesTitleText = null;

    // The reset-script title replaces the normal description when the Boolean mode is true.
    if (resetScriptExecution) {
      messagesTitleText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_RESET_SCRIPT_PROP, context, this);
    } else {
      messagesTitleText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_DESC_PROP, context, this);
    }

    // Add title for the messages div if needed
    if ((messagesTitleText != null) && (messagesTitleText.length() > 0)) {
      Element span = fragment.getOwnerDocument().createElement("span");

      PlayerUtils.appendText(span, messagesTitleText);
      BidiUtils.addBTDStyle(span); // Ensure the generated span element has the
                                   // correct dir style
      messagesDiv.appendChild(span);
    }

    // The list is built only for message collections; an empty collection still yields an empty
    // ul.
    if (!resetScriptExecution && (iter != null)) {
      Element messagesList = fragment.getOwnerDocument().createElement("ul");

      // Add all messages to the messages list
      while (iter.hasNext()) {
        LocalizedMessage message = iter.next();

        addMessageToList(message, messagesList, context, contract);
      }
      messagesDiv.appendChild(messagesList);
    }
    fragment.appendChild(messagesDiv);
  }

  /**
   * Requires both title properties to be configured, since render looks up one or the other
   * depending on the user object.
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException {

    return super.acceptConfiguration()
        && (getProperty(IEGPropertyName.PROP_DESC_PROP.getPropertyName()) != null)
        && (getProperty(
          IEGPropertyName.PROP_RESET_SCRIPT_PROP.getPropertyName()) != null);
  }

  /**
   * Add a message to a messages list
   */
  private void addMessageToList(LocalizedMessage message, Element messagesList,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // Multi-line messages become one div per line inside a single li, so line breaks survive in
    // the HTML.
    String messageString = message.getMessage();
    BufferedReader input = new BufferedReader(new StringReader(messageString));
    String altText = getAltText(message.getSeverity());
    boolean firstLine = true;
    Element listItem = messagesList.getOwnerDocument().createElement("li");

    // The severity becomes a CSS class, e.g. "level-error", for per-severity styling.
    listItem.setAttribute("class", "level-" + message.getSeverity());

    // The severity's alternative text is rendered so the severity can be read, not only styled.
    if (altText != null) {
      Element altSpan = messagesList.getOwnerDocument().createElement("span");

      PlayerUtils.appendText(altSpan, altText);
      listItem.appendChild(altSpan);
    }

    try {
      String line;

      while ((line = input.readLine()) != null) {
        // add div (even for the first line to make all lines the same format)
        Element div = messagesList.getOwnerDocument().createElement("div");

        // Each line gets its own text direction in bidi mode, since lines of one message can
        // differ in script.
        if (BidiUtils.isBidi()) {
          BidiUtils.setDirForCaption(div, line);
        }
        PlayerUtils.appendRichText(div, line, context, contract);
        listItem.appendChild(div);
        firstLine = false;
      }
    } catch (IOException ioe) {
      // Reading from a string reader is not expected to fail.
    }
    messagesList.appendChild(listItem);
  }

  private String getAltText(String type) {
    return CDEJResources.getProperty(kAltKeyPrefix + type);
  }

}
