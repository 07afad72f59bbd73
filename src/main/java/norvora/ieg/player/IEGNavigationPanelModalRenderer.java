/*
 * Builds the action buttons of a modal dialog as DOM nodes and appends them to the given fragment.
 * Four component parameters decide which buttons appear: back, save-and-exit and next are shown
 * unless turned off, and exit is hidden unless turned on. Each button comes from
 * createModalSubmitLink as a filler span followed by an anchor, with its label and tooltip read
 * from configuration properties. Exit and save-and-exit buttons go into a separate quit div, which
 * is placed ahead of the back/next action set inside the single container div.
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
 * Renders the Navigation Panel within a modal dialog.
 */
public class IEGNavigationPanelModalRenderer extends AbstractComponentRenderer {

  @Override
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    // Buttons are collected first and attached once their container divs exist: exit-type buttons
    // go to the quit group, back and next to the main action set.
    List<DocumentFragment> exitButtons = new ArrayList<DocumentFragment>();
    List<DocumentFragment> moveButtons = new ArrayList<DocumentFragment>();

    String showBackButtonParam = (String) component.getParameters().get(
      "showBackButton");
    boolean showBackButton;

    // A missing parameter means the button is shown. A given value goes through Boolean.valueOf,
    // so only "true" in any letter case shows it; "yes" or "1" hide it.
    if (showBackButtonParam == null) {
      showBackButton = true;
    } else {
      showBackButton = Boolean.valueOf(showBackButtonParam);
    }

    String showExitButtonParam = (String) component.getParameters().get(
      "showExitButton");
    boolean showExitButton;

    // Exit is the only button that stays hidden when its parameter is absent.
    if (showExitButtonParam == null) {
      showExitButton = false;
    } else {
      showExitButton = Boolean.valueOf(showExitButtonParam);
    }

    String showSaveExitButtonParam = (String) component.getParameters().get(
      "showSaveExitButton");
    boolean showSaveExitButton;

    if (showSaveExitButtonParam == null) {
      showSaveExitButton = true;
    } else {
      showSaveExitButton = Boolean.valueOf(showSaveExitButtonParam);
    }

    String showNextButtonParam = (String) component.getParameters().get(
      "showNextButton");
    boolean showNextButton;

    if (showNextButtonParam == null) {
      showNextButton = true;
    } else {
      showNextButton = Boolean.valueOf(showNextButtonParam);
    }

    // Enable 'next' behaviour
    PlayerUtils.addPageBehavior("next-button", fragment);

    // The container is declared as a dojo ContentPane with executeScripts, so scripts inside the
    // content it loads are run.
    Element mainDiv = fragment.getOwnerDocument().createElement("div");
    mainDiv.setAttribute("class", "actions-panel");
    mainDiv.setAttribute("data-dojo-type", "dojox/layout/ContentPane");
    mainDiv.setAttribute("data-dojo-props", "executeScripts:true");
    mainDiv.setAttribute("id", "ieg-actions-panel");
    Element actionSetDiv = fragment.getOwnerDocument().createElement("div");
    actionSetDiv.setAttribute("class", "action-set center");
    PlayerUtils.appendComment(actionSetDiv, "Comment");

    // This variable is reused by every button block, and each block sets it before passing it on
    // as that button's tooltip.
    String description = null;

    if (showExitButton) {
      PlayerUtils.addPageBehavior("exit-button", fragment);

      description = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_EXIT_DESC_PROP, context, this);
      // parseBoolean returns false for a missing (null) property, so the exit link then gets no
      // close-dialog onclick.
      boolean closeDialogScript = Boolean.parseBoolean(
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_CLOSE_ON_EXIT, context, this));

      // Create exit button
      DocumentFragment exitLink = createModalSubmitLink(fragment,
        "__o3btn.exit", "exit",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EXIT_LABEL_PROP, context, this), description,
        false, closeDialogScript, "");

      exitButtons.add(exitLink);
    }

    if (showSaveExitButton) {
      PlayerUtils.addPageBehavior("save-exit-button", fragment);

      description = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_QUIT_DESC_PROP, context, this);

      // saveAndExit is true here, so the link gets bhv-save-exit-button even though its className
      // is "quit".
      DocumentFragment quitLink = createModalSubmitLink(fragment,
        "__o3btn.save_and_exit", "quit",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_QUIT_LABEL_PROP, context, this),
        description, true, false, "");

      exitButtons.add(quitLink);
    }

    if (showBackButton) {
      description = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_BACK_DESC_PROP, context, this);

      StringBuffer href = new StringBuffer("");

      // For example, executionID 42 and syncToken abc give
      // "ProcessScript.do?action=previous&executionID=42&synctoken=abc", followed by whatever
      // getInfrastructureParameters returns. A missing parameter is appended as the text "null".
      href.append("ProcessScript.do?").append("action").append("=").append(
        "previous").append("&").append("executionID").append("=").append(
          (String) component.getParameters().get("executionID")).append("&")
        .append("synctoken").append("=").append(
          (String) component.getParameters().get("syncToken")).append(
            PlayerUtils.getInfrastructureParameters(context));

      String buttonLink = href.toString();

      // Create back button
      DocumentFragment backLink = createModalSubmitLink(fragment,
        "__o3btn.previous", "back",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_BACK_LABEL_PROP, context, this),
        description, false, false, buttonLink);

      moveButtons.add(backLink);
    }
    if (showNextButton) {
      description = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_NEXT_DESC_PROP, context, this);

      // Create next button
      DocumentFragment nextLink = createModalSubmitLink(fragment,
        "__o3btn.next", "next",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_NEXT_LABEL_PROP, context, this),
        description, false, false, "");

      moveButtons.add(nextLink);
    }

    // Exit and quit div
    if (exitButtons.size() > 0) {
      // The quit div is built only when at least one exit-type button exists, so an empty quit
      // group is never emitted.
      Element actionSetDivQuit = fragment.getOwnerDocument().createElement(
        "div");

      actionSetDivQuit.setAttribute("class", "quit action-set center");

      for (int i = 0; i < exitButtons.size(); i++) {
        actionSetDivQuit.appendChild(exitButtons.get(i));
      }

      // The quit div is appended before the action set (see below), so exit buttons come before
      // back/next in document order.
      mainDiv.appendChild(actionSetDivQuit);

    }

    // Add buttons - back and next
    for (int i = 0; i < moveButtons.size(); i++) {
      actionSetDiv.appendChild(moveButtons.get(i));
    }

    PlayerUtils.appendComment(mainDiv, "Comment");
    mainDiv.appendChild(actionSetDiv);

    fragment.appendChild(mainDiv);

  }

  /**
   * Creates a navigation link for the modal actions panel.
   */
  private DocumentFragment createModalSubmitLink(DocumentFragment fragment,
    String id, String className, String text, String description,
    boolean saveAndExit, boolean closeDialogScript, String href) {
    // The returned fragment holds a filler span followed by an anchor. Inside the anchor, a
    // left-corner span wraps a right-corner span, which wraps the middle span that carries the
    // visible text.
    Document doc = fragment.getOwnerDocument();
    DocumentFragment btnFragment = doc.createDocumentFragment();
    Element filler = doc.createElement("span");
    Element link = doc.createElement("a");
    Element leftCorner = doc.createElement("span");
    Element rightCorner = doc.createElement("span");
    Element middle = doc.createElement("span");

    // create filler
    filler.setAttribute("class", "filler");
    PlayerUtils.appendComment(filler, "Comment");

    // create link
    link.setAttribute("href", "#");
    link.setAttribute("title", description);
    // Only the exit button is called with closeDialogScript true, so this handler and the back
    // handler below never land on the same link.
    if (closeDialogScript) {
      link.setAttribute("onclick",
        "require(['ieg/ieg-modal'], function(iegModal) "
            + "{return iegModal.closeDialog();});");
    }

    // Back navigates through the ieg-xhr module's doBack using the href built in render. For every
    // other button the href parameter goes unused.
    if (className.equals("back")) {
      link.setAttribute("onclick",
        "require(['ieg/ieg-xhr'], function(iegXHR)"
            + "{return iegXHR.doBack(\"" + href + "\");});");
    }

    // For example, next gets "buttonLink needsScript-hide-inline bhv-next-button". Back gets only
    // the two base classes plus the id ieg-back-button.
    String linkClass = "";

    linkClass = linkClass + "buttonLink needsScript-hide-inline";

    if (saveAndExit) {

      linkClass = linkClass + " bhv-save-exit-button";

    } else if (className.equals("exit")) {

      linkClass = linkClass + " bhv-exit-button";

    } else if (className.equals("next")) {

      linkClass = linkClass + " bhv-next-button";

    } else if (className.equals("back")) {

      link.setAttribute("id", "ieg-back-button");

    }

    link.setAttribute("class", linkClass);

    // create middle
    middle.setAttribute("class", "middle " + className);
    // The middle span's class names the button kind, e.g. "middle quit" for save-and-exit, which
    // lets each button be styled on its own.
    PlayerUtils.appendTextNode(middle, text);

    // create right corner
    rightCorner.setAttribute("class", "right-corner");
    PlayerUtils.appendComment(rightCorner, "Comment");
    rightCorner.appendChild(middle);

    // create left corner
    leftCorner.setAttribute("class", "left-corner");
    PlayerUtils.appendComment(leftCorner, "Comment");
    leftCorner.appendChild(rightCorner);

    // create link in document fragment
    link.appendChild(leftCorner);
    btnFragment.appendChild(filler);
    btnFragment.appendChild(link);

    return btnFragment;
  }

}
