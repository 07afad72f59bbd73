/*
 * Builds the page navigation panel: a main group with back and next buttons and, when needed, a
 * quit group with exit and save-and-exit buttons. The same four component parameters and defaults
 * as in the modal panel decide which buttons appear, and labels and tooltips come from
 * configuration properties. isExternalStyle picks the builder for every button. The internal style
 * makes a styled anchor paired with a submit input, and the external style makes a dojo Button of
 * type button. The quit group is added to the fragment as soon as it is created, and the main
 * group only at the end, so the quit group comes first in the output.
 */
package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders the Navigation Panel.
 */
public class IEGNavigationPanelRenderer extends AbstractComponentRenderer {

  @Override
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Holds back and next in the order they are added, so back always comes before next in the
    // main cell.
    List<DocumentFragment> buttons = new ArrayList<DocumentFragment>();

    boolean isExternalStyle = PlayerUtils.isExternalStyle(context, this);

    String showBackButtonParam = (String) component.getParameters().get(
      "showBackButton");
    boolean showBackButton;
    // An absent parameter shows the button. A given value passes Boolean.valueOf, so only "true"
    // in any letter case shows it.
    if (showBackButtonParam == null) {
      showBackButton = true;
    }
    else {
      showBackButton = Boolean.valueOf(showBackButtonParam);
    }

    String showExitButtonParam = (String) component.getParameters().get(
      "showExitButton");
    boolean showExitButton;
    if (showExitButtonParam == null) {
      // Exit is hidden by default, unlike the other three buttons.
      showExitButton = false;
    }
    else {
      showExitButton = Boolean.valueOf(showExitButtonParam);
    }

    String showSaveExitButtonParam = (String) component.getParameters().get(
      "showSaveExitButton");
    boolean showSaveExitButton;
    if (showSaveExitButtonParam == null) {
      showSaveExitButton = true;
    }
    else {
      showSaveExitButton = Boolean.valueOf(showSaveExitButtonParam);
    }

    String showNextButtonParam = (String) component.getParameters().get(
      "showNextButton");
    boolean showNextButton;
    if (showNextButtonParam == null) {
      showNextButton = true;
    }
    else {
      showNextButton = Boolean.valueOf(showNextButtonParam);
    }

    // Enable 'next' behaviour
    PlayerUtils.addPageBehavior("next-button", fragment);

    Element mainDiv = fragment.getOwnerDocument().createElement("div");
    mainDiv.setAttribute("class", "navigationPanel");
    mainDiv.setAttribute("role", "group");
    mainDiv.setAttribute("aria-label", PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_NAV_PANEL_LABEL, context, this));

    Element quitDiv = null;

    // The external style always gets a quit group, even when both exit buttons are turned off, in
    // which case it stays empty. The div is appended right away, so it comes before mainDiv, which
    // is appended last.
    if (isExternalStyle || showExitButton || showSaveExitButton) {
      quitDiv = fragment.getOwnerDocument().createElement("div");
      quitDiv.setAttribute("class", "navigationPanelQuit");
      quitDiv.setAttribute("role", "group");
      quitDiv.setAttribute("aria-label", PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_NAV_PANEL_QUIT_LABEL, context, this));
      fragment.appendChild(quitDiv);
    }

    Element mainDivContents = null;
    Element quitDivContents = null;

    // Each group puts its buttons into one td that sits directly inside a table with no tr between
    // them.
    Element mainDivTable = fragment.getOwnerDocument().createElement("table");
    mainDivContents = fragment.getOwnerDocument().createElement("td");
    mainDivTable.appendChild(mainDivContents);
    mainDiv.appendChild(mainDivTable);

    // This is the same test as above, so quitDiv is not null here. quitDivContents is therefore
    // set whenever showExitButton or showSaveExitButton is true, which the appends below rely on.
    if (isExternalStyle || showExitButton || showSaveExitButton) {
      Element quitDivTable = fragment.getOwnerDocument().createElement("table");
      quitDivContents = fragment.getOwnerDocument().createElement("td");
      quitDivTable.appendChild(quitDivContents);
      quitDiv.appendChild(quitDivTable);

    }

    if (showExitButton) {
      PlayerUtils.addPageBehavior("exit-button", fragment);
      String linkText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_EXIT_LABEL_PROP, context, this);
      String linkDesc = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_EXIT_DESC_PROP, context, this);
      DocumentFragment exitLink;
      if (isExternalStyle) {
        exitLink = createExternalSubmitButton(fragment, "__o3btn.exit", "exit",
          linkText, linkDesc, false, "");
      }
      else {
        exitLink = createInternalSubmitButton(fragment, "__o3btn.exit", "exit",
          linkText, linkDesc, false, "");
      }
      // Exit-type buttons go straight into the quit cell, while back and next are queued in the
      // buttons list.
      quitDivContents.appendChild(exitLink);
    }
    if (showSaveExitButton) {
      PlayerUtils.addPageBehavior("save-exit-button", fragment);
      String linkText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_QUIT_LABEL_PROP, context, this);
      String linkDesc = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_QUIT_DESC_PROP, context, this);
      DocumentFragment quitLink;
      if (isExternalStyle) {
        // saveAndExit is true only for this button, which gives it the bhv-save-exit-button class
        // rather than one keyed on "quit".
        quitLink = createExternalSubmitButton(fragment,
          "__o3btn.save_and_exit", "quit", linkText, linkDesc, true, "");
      }
      else {
        quitLink = createInternalSubmitButton(fragment,
          "__o3btn.save_and_exit", "quit", linkText, linkDesc, true, "");
      }
      quitDivContents.appendChild(quitLink);
    }
    if (showBackButton) {
      String linkText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_BACK_LABEL_PROP, context, this);
      String linkDesc = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_BACK_DESC_PROP, context, this);

      StringBuffer href = new StringBuffer("");

      // For example, executionID 42 and syncToken abc give
      // "ProcessScript.do?action=previous&executionID=42&synctoken=abc" plus the infrastructure
      // parameters. Only back receives a non-empty href.
      href.append("ProcessScript.do?").append("action").append("=").append(
        "previous").append("&").append("executionID").append("=").append(
          (String) component.getParameters().get("executionID")).append("&")
        .append("synctoken").append("=").append(
          (String) component.getParameters().get("syncToken")).append(
            PlayerUtils.getInfrastructureParameters(context));

      String buttonLink = href.toString();
      DocumentFragment backLink;
      if (isExternalStyle) {

        backLink = createExternalSubmitButton(fragment, "__o3btn.previous",
          "back", linkText, linkDesc, false, buttonLink);
      }
      else {
        backLink = createInternalSubmitButton(fragment, "__o3btn.previous",
          "back", linkText, linkDesc, false, buttonLink);
      }
      buttons.add(backLink);
    }
    if (showNextButton) {
      String linkText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_NEXT_LABEL_PROP, context, this);
      String linkDesc = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_NEXT_DESC_PROP, context, this);
      DocumentFragment nextLink;
      if (isExternalStyle) {
        nextLink = createExternalSubmitButton(fragment, "__o3btn.next", "next",
          linkText, linkDesc, false, "");
      }
      else {
        nextLink = createInternalSubmitButton(fragment, "__o3btn.next", "next",
          linkText, linkDesc, false, "");
      }
      buttons.add(nextLink);
    }
    // append the buttons
    for (int i = 0; i < buttons.size(); i++) {
      // Back and next are appended in list order into the single main cell.
      mainDivContents.appendChild(buttons.get(i));
    }

    fragment.appendChild(mainDiv);

  }

  /**
   * Creates a styled link together with a submit input for the internal style.
   */
  private DocumentFragment createInternalSubmitButton(
    DocumentFragment fragment, String id, String className, String text,
    String title, boolean saveAndExit, String href) {
    // The anchor and the submit input share the id string: it is the link's id and the input's
    // name. When this input submits the form, its name and value are sent, e.g. "__o3btn.next"
    // with the label.
    Document doc = fragment.getOwnerDocument();
    DocumentFragment btnFragment = doc.createDocumentFragment();
    Element link = doc.createElement("a");
    Element textSpan = doc.createElement("span");
    Element button = doc.createElement("input");

    // Set button element attributes
    button.setAttribute("type", "submit");
    button.setAttribute("class", "submitLink submitLink-" + className);
    button.setAttribute("name", id);
    button.setAttribute("value", text);
    button.setAttribute("HIDEFOCUS", "true");
    button.setAttribute("title", title);

    // Set link attributes
    link.setAttribute("id", id);
    link.setAttribute("href", "#");
    link.setAttribute("title", title);

    String linkClass = "";

    linkClass = linkClass + "buttonLink needsScript-hide-inline";

    // For example, exit gives "buttonLink needsScript-hide-inline bhv-exit-button". For back, no
    // behaviour class is added, and the id ieg-back-button goes on the input, not the anchor.
    if (saveAndExit) {

      linkClass = linkClass + " bhv-save-exit-button";

    } else if (className.equals("exit")) {

      linkClass = linkClass + " bhv-exit-button";

    } else if (className.equals("next")) {

      linkClass = linkClass + " bhv-next-button";

    } else if (className.equals("back")) {

      // set ID for back button, to be used by button load/enabled events
      button.setAttribute("id", "ieg-back-button");

    }

    link.setAttribute("class", linkClass);

    // Only back gets a click handler, which calls doBack with the href from render.
    if (className.equals("back")) {
      link.setAttribute("onclick", "require(['ieg/ieg-xhr'], function(iegXHR)"
          + "{return iegXHR.doBack(\"" + href + "\");});");
    }

    textSpan.setAttribute("class", "buttonDiv");
    PlayerUtils.appendTextNode(textSpan, text);

    // The text is nested as left-corner span, then right-corner span, then the buttonDiv span
    // inside the anchor.
    Element leftCorner = doc.createElement("span");

    leftCorner.setAttribute("class", "navButtonLeftCorner");
    Element rightCorner = doc.createElement("span");

    rightCorner.setAttribute("class", "navButtonRightCorner");
    rightCorner.appendChild(textSpan);
    leftCorner.appendChild(rightCorner);
    link.appendChild(leftCorner);

    // The anchor comes first and the submit input second in the returned fragment.
    btnFragment.appendChild(link);
    btnFragment.appendChild(button);

    return btnFragment;
  }

  /**
   * Creates a dojo button for the external style.
   */
  private DocumentFragment createExternalSubmitButton(
    DocumentFragment fragment, String id, String className, String text,
    String description, boolean saveAndExit, String href) {

    // Builds a single dojo Button element. Its class, name, value, title and text carry the same
    // meaning as in the internal builder.
    Document doc = fragment.getOwnerDocument();
    DocumentFragment btnFragment = doc.createDocumentFragment();

    Element button = doc.createElement("button");
    button.setAttribute("data-dojo-type", "dijit/form/Button");

    // backbutton during accessible external is always of type button
    // and does not participate in form posting, instead it calls back
    if (className.equals("back")) {
      // Both branches set type button, so no external-style button submits the form by default.
      button.setAttribute("type", "button");
    }
    else {
      button.setAttribute("type", "button");
    }
    String buttonClass = "";

    // For example, save-and-exit gives "submitLink submitLink-quit bhv-save-exit-button".
    buttonClass = "submitLink submitLink-" + className;

    if (saveAndExit) {

      buttonClass = buttonClass + " bhv-save-exit-button";

    } else if (className.equals("exit")) {

      buttonClass = buttonClass + " bhv-exit-button";

    } else if (className.equals("next")) {

      buttonClass = buttonClass + " bhv-next-button";

    } else if (className.equals("back")) {

      // set ID for back button, to be used by button load/enabled events
      button.setAttribute("id", "ieg-back-button");

    }

    button.setAttribute("class", buttonClass);

    button.setAttribute("name", id);
    // Every button except back, whose id is set in the branch above, gets its own id argument,
    // e.g. "__o3btn.next".
    if (!className.equals("back")) {
      button.setAttribute("id", id);
    }
    button.setAttribute("value", text);
    button.setAttribute("HIDEFOCUS", "true");
    button.setAttribute("title", description);
    // The label is added both as the value attribute and as the element's text content, which is
    // what a button element displays.
    PlayerUtils.appendTextNode(button, text);
    if (className.equals("back")) {
      // Back gets a declarative dojo/on script child that is bound to the click event and calls
      // doBack with the href.
      Element backEventScript = doc.createElement("script");
      backEventScript.setAttribute("type", "dojo/on");
      backEventScript.setAttribute("data-dojo-event", "click");
      backEventScript.setAttribute("data-dojo-args", "evt");
      String eventString = "require(['ieg/ieg-xhr'], function(iegXHR)"
          + "{return iegXHR.doBack(\"" + href + "\");});";
      PlayerUtils.appendText(backEventScript, eventString);
      button.appendChild(backEventScript);
    }

    // create button in document fragment
    btnFragment.appendChild(button);

    return btnFragment;
  }

}
