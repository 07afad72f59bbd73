/*
 * Renders a progress bar for the player into a DOM fragment and appends a script so the client can
 * update the bar later. render takes the engine response from the component and builds
 * ProgressData from the component's "section-title", "page-title" and "progress" parameters. It
 * then lays out an outer div holding a labelled region div and a one-row presentation table. The
 * row has a bar cell, a text cell and, when script notes are captured, a notes cell rendered as a
 * styled sub-component.
 */
package norvora.ieg.player;

import norvora.ieg.player.internal.ProgressData;
import norvora.omega3.taglib.ScreenContext;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import org.apache.commons.text.WordUtils;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Component renderer for the Progress Bar.
 */
public class IEGProgressBarRenderer extends AbstractComponentRenderer {

  public void render(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract contact)
      throws ClientException, DataAccessException, PlugInException {

    // The component's user object must be an IEGEngineResponse; any other type fails this cast
    // with a ClassCastException.
    IEGEngineResponse iegEngineResponse = (IEGEngineResponse) component
        .getUserObject();

    final ProgressData progressData = getProgressData(component, context,
        iegEngineResponse, this);

    // The capture-script-notes flag decides both whether a notes cell is added and which class the
    // text cell gets.
    renderProgressBar(fragment, context, contact, progressData,
        iegEngineResponse.getCaptureScriptNotes());

    Element updateScript = fragment.getOwnerDocument()
        .createElement("script");

    updateScript.setAttribute("type", "text/javascript");

    // Through the AMD loader, the script subscribes to the "/norvora/ieg/progressbar" topic and
    // passes each published event to updateManager.updateProgressBar. Because it is appended after
    // the bar markup, it follows the bar in the fragment.
    PlayerUtils.appendText(updateScript,
        "require(['dojo/topic','ieg/update-manager'], function(topic, updateManager) "
            + "{topic.subscribe(\"/norvora/ieg/progressbar\", "
            + "function(e){updateManager.updateProgressBar(e)})});");

    fragment.appendChild(updateScript);
  }

  @Override
  public boolean acceptConfiguration() throws PlugInException {
    // Configuration is accepted only when the superclass accepts it and the PROP_DESC_PROP
    // property is set.
    return super.acceptConfiguration()
        && getProperty(
            IEGPropertyName.PROP_DESC_PROP.getPropertyName()) != null;
  }

  private void renderProgressBar(DocumentFragment fragment,
      RendererContext context, RendererContract contact,
      final ProgressData progressData, boolean hasNotes)
      throws ClientException, DataAccessException, PlugInException {

    Document ownerDocument = fragment.getOwnerDocument();

    String divClass = "progressDiv";

    ScreenContext screenContext = (ScreenContext) context.getDataAccessor()
        .getRaw(PlayerUtils.kScreenContextPath);

    // A null screen context skips this check. When the context carries bit 256, the outer div also
    // gets the "modalProgressPadding" class.
    if (screenContext != null
        && screenContext.hasContextBits(new int[] {256})) {
      divClass += " modalProgressPadding";

    }

    // Each border-related class name passes through addExtraCSSNamesForInternal along with a
    // default colour, a border-colour property and the extra class to use.
    divClass = PlayerUtils.addExtraCSSNamesForInternal(this, context, divClass,
        "#DDDDDD", IEGPropertyName.PROP_PROGRESSPANEL_BORDER_COLOR,
        " progressDiv-border");

    Element progressDiv = ownerDocument.createElement("div");
    progressDiv.setAttribute("class", divClass);

    Element progressBarDiv = ownerDocument.createElement("div");

    String progressBarDivClass = PlayerUtils.addExtraCSSNamesForInternal(this,
        context, "progressBarDiv", "#DCE1E9",
        IEGPropertyName.PROP_PROGRESSBAR_BORDER_COLOR,
        " progressBarDiv-border");

    progressBarDiv.setAttribute("class", progressBarDivClass);

    // The region role and the accessible label both come from configuration properties rather than
    // fixed strings.
    progressBarDiv.setAttribute("role",
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_REGION_ROLE_COMPLEMENTARY, context, this));
    progressBarDiv.setAttribute("aria-label",
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_PROGRESS_LABEL_PROP, context, this));

    Element progressTable = ownerDocument.createElement("table");
    // The presentation role marks the table as layout only, so assistive tools do not announce it
    // as a data table.
    progressTable.setAttribute("role", "presentation");
    progressTable.setAttribute("class", "progressTable");

    Element row = ownerDocument.createElement("tr");

    Element progressBarCell = ownerDocument.createElement("td");

    // inner progress bar
    Element totalDiv = ownerDocument.createElement("div");

    String totalBarDivClass = PlayerUtils.addExtraCSSNamesForInternal(this,
        context, "totalDiv", "#D1DCEB",
        IEGPropertyName.PROP_PROGRESSBAR_TOTAL_BORDER_COLOR,
        " totalDiv-border");

    totalDiv.setAttribute("class", totalBarDivClass);

    Element completedDiv = ownerDocument.createElement("div");

    int progressPercentage = progressData.getProgressPercentage();

    String completedDivClass = PlayerUtils.addExtraCSSNamesForInternal(this,
        context, "completedDiv", "#7DB334",
        IEGPropertyName.PROP_PROGRESSBAR_COMPLETED_BORDER_COLOR,
        " completedDiv-border");

    completedDiv.setAttribute("class", completedDivClass);
    // inject the inline style to re-configure the sub div width
    completedDiv.setAttribute("style",
        "width: " + progressPercentage + "%;");
    completedDiv.setAttribute("title",
        progressData.getProgressTitle(context, this));

    // placeholder content so the div is not empty
    PlayerUtils.appendComment(completedDiv, "comment");

    totalDiv.appendChild(completedDiv);

    Element completedText = ownerDocument.createElement("span");
    completedText.setAttribute("class", "completedText");
    PlayerUtils.appendTextNode(completedText,
        progressData.getProgressCompletedText(context, this));
    totalDiv.appendChild(completedText);

    Element clearDiv = ownerDocument.createElement("div");
    clearDiv.setAttribute("class", "clearDiv");
    totalDiv.appendChild(clearDiv);

    progressBarCell.appendChild(totalDiv);
    row.appendChild(progressBarCell);

    Element progressTextCell = ownerDocument.createElement("td");

    // The text cell's class depends on whether a notes cell will follow it in the row.
    if (hasNotes) {
      progressTextCell.setAttribute("class", "progressTextWithNotes");
    } else {
      progressTextCell.setAttribute("class", "progressText");
    }

    String sectionText = progressData.getSectionText();

    if (sectionText != null) {
      Element sectionSpan = ownerDocument.createElement("span");
      sectionSpan.setAttribute("class", "sectionTextSpan");

      PlayerUtils.appendRichText(sectionSpan, sectionText, context, contact);
      progressTextCell.appendChild(sectionSpan);
    }

    Element pageSpan = ownerDocument.createElement("span");

    // When there is no section text, the page span takes the sectionTextSpan class and is styled
    // as the leading text. Otherwise the page text is styled as secondary.
    if (sectionText == null) {
      pageSpan.setAttribute("class", "sectionTextSpan");
    } else {
      pageSpan.setAttribute("class", "pageTextSpan");
    }

    PlayerUtils.appendRichText(pageSpan, progressData.getPageText(), context,
        contact);
    progressTextCell.appendChild(pageSpan);

    row.appendChild(progressTextCell);

    // The notes cell is appended last, after the text cell. The outer div is passed only to reach
    // the owner document.
    if (hasNotes) {
      Element notesElement = addNotesButton(progressDiv, context, contact);
      row.appendChild(notesElement);
    }

    progressTable.appendChild(row);
    progressBarDiv.appendChild(progressTable);
    progressDiv.appendChild(progressBarDiv);

    fragment.appendChild(progressDiv);

  }

  /**
   * Builds an empty component that carries only the "ieg-notes-button" style. It renders the
   * component through the context into a fresh fragment under a subcontract and wraps the result
   * in a "notesCell" td.
   */
  private Element addNotesButton(Element div, RendererContext context,
      RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {
    Element notesTd = div.getOwnerDocument().createElement("td");

    DocumentFragment notesFragment = div.getOwnerDocument()
        .createDocumentFragment();

    ComponentBuilder cb = ComponentBuilderFactory.createComponentBuilder();

    cb.setStyle(context.getStyle("ieg-notes-button"));

    context.render(cb.getComponent(), notesFragment,
        contract.createSubcontract());

    notesTd.appendChild(notesFragment);
    notesTd.setAttribute("class", "notesCell");
    return notesTd;
  }

  /**
   * Public and static, so other renderers can build the same ProgressData. The renderer argument
   * is used only to check whether the style is external.
   */
  public static ProgressData getProgressData(Component component,
      RendererContext context, IEGEngineResponse iegEngineResponse,
      AbstractPlugIn renderer)
      throws IEGPlayerException, DataAccessException {

    String currentSectionID = iegEngineResponse.getCurrentSectionID();

    boolean isExternalStyle = PlayerUtils.isExternalStyle(context, renderer);

    String sectionText = null;
    // Section text is produced only while the engine reports a current section ID; otherwise it
    // stays null and the page span leads.
    if (currentSectionID != null) {
      sectionText = (String) component.getParameters().get("section-title");
      // Without an external style, "intro" becomes "INTRO" and then "INTRO " with a trailing space
      // to separate it from the page text. With an external style it becomes "Intro ".
      sectionText = isExternalStyle ? sectionText : sectionText.toUpperCase();
      sectionText = WordUtils.capitalize(sectionText) + " ";
    }
    String pageText = (String) component.getParameters().get("page-title");
    // With an external style, "page one" is capitalized word by word to "Page One". Otherwise it
    // is upper-cased to "PAGE ONE", which capitalize leaves unchanged.
    pageText = isExternalStyle ? pageText : pageText.toUpperCase();
    pageText = WordUtils.capitalize(pageText);

    // The progress parameter is handed to ProgressData as a raw string, and ProgressData supplies
    // the percentage used for the bar width.
    return new ProgressData(sectionText, pageText,
        (String) component.getParameters().get("progress"));
  }

}
