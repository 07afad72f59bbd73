/*
 * Renders a code table question as a div holding a label, a fieldset of radio buttons laid out in
 * columns, and a hidden input. render reads the field parameters, looks up the code table named by
 * the data-type domain, registers the form item and builds the label through createLabel, which
 * calls addFieldHelp when help is requested. It then passes the codes and descriptions to
 * createRadioButtonPanel, which spreads them over columns and builds each option with
 * createRadioEntry. Codes and descriptions are read from one path and used index by index, so the
 * description list must be at least as long as the code list.
 */
package norvora.ieg.player.internal;

import norvora.ieg.player.HelpUtility;
import norvora.ieg.player.IEGEngineResponse;
import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renderer that renders a control problem question as a code table radio button
 * list.
 */
public class IEGCTRadioRenderer extends AbstractEditRenderer {

  /**
   * Parameter set on the field copy in addFieldHelp to carry the generated dialog ID into
   * HelpUtility.renderHelp.
   */
  private static final String kParamHelpLink = "help-link";

  private static final String kPropInputAlignment = "INPUT_ALIGNMENT";

  private static final String kParamDataType = "data-type";

  /**
   * Only this exact, case-sensitive INPUT_ALIGNMENT value puts the text label before the radio
   * input; any other value, including the empty string, puts it after.
   */
  private static final String kRight = "right";

  private static final String kParamIsDialogHelp = "isDialogHelp";

  private static final String kNormal = "normal";

  private static final String kCTListQuestionDiv = "ctListQuestionDiv";

  private static final String kClassLQSectionTabTxtSpan = "sectionTabCurrentTextSpan";

  private static final String kClassIndentedRadioReadOnlyValue = "indentedRadioReadOnlyValue";

  private static final String kClassDisplayHidden = "sectionTabCurrentTextSpan";

  private static final String kClassRemoveMarginBottom = "titleWithHelp";

  private static final String kDefault = "default";

  private static final String kParamShowFieldHelp = "show-field-help";

  private static final String kParamFocusHere = "focus-here";

  private static final String kParamInternalID = "internal-ID";

  private static final String kParamDisabled = "disabled";

  private static final String kParamReadOnly = "read-only";

  private static final String kParamRenderAsReadOnlyControlQuestion = "renderAsReadOnlyControlQuestion";

  /**
   * The question is built in a detached div and appended to the fragment only as the last step, so
   * the fragment gets nothing if an earlier step throws.
   */
  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    // Read-only is matched against "true" exactly, case-sensitive, while disabled and
    // renderAsReadOnlyControlQuestion accept "true" in any case.
    String readOnlyIndicator = (String) field.getParameters().get(
      kParamReadOnly);

    String questionLabel = getQuestionLabel(field, context);

    boolean disabled = "true".equalsIgnoreCase(
      (String) field.getParameters().get(kParamDisabled));

    boolean renderAsReadOnlyControlQuestion = "true".equalsIgnoreCase((String)
      field.getParameters().get(kParamRenderAsReadOnlyControlQuestion));

    String internalID = (String) field.getParameters().get(kParamInternalID);

    // MANDATORY defaults to on: only "false" in any case turns it off, so a null value still
    // counts as mandatory.
    boolean mandatory = !"false".equalsIgnoreCase(
      field.getParameters().getWithDefault(
        "MANDATORY"));

    // Lookup the number of columns to display
    String numColsParam = (String) field.getParameters().get("NUM_COLS");

    int numCols = 1;

    if (numColsParam != null) {

      // A non-numeric NUM_COLS makes parseInt throw NumberFormatException; zero is turned into one
      // column in createRadioButtonPanel.
      numCols = Integer.parseInt(numColsParam);
    }

    String inputAlignmentParam = field.getParameters().getWithDefault(
      kPropInputAlignment);

    if (inputAlignmentParam == null) {
      // Replacing null with an empty string lets createRadioEntry call equals on the alignment
      // without a null check; the empty value then means left alignment.
      inputAlignmentParam = "";
    }

    String dataType = (String) field.getParameters().get(kParamDataType);

    // getCodeTableName throws a ClientException when the domain yields no code table name.
    String codeTableName = getCodeTableName(context.getDomain(dataType));

    // Both lists are read from this one path: getRawList supplies the codes, later cast to String,
    // and getList the descriptions shown beside them.
    Path ctPath = ClientPaths.CODE_TABLE_PATH.extendPath(codeTableName + "[]");

    List<Object> codeList = context.getDataAccessor().getRawList(ctPath);

    List<String> descriptionList = context.getDataAccessor().getList(ctPath);

    boolean isReadOnly = false;

    if (readOnlyIndicator != null && readOnlyIndicator.equals("true")) {
      isReadOnly = true;
    }

    Document ownerDocument = fragment.getOwnerDocument();

    Element questionDiv = ownerDocument.createElement("div");

    questionDiv.setAttribute("class", kCTListQuestionDiv);

    boolean isMandatory = !"false".equalsIgnoreCase(
      field.getParameters().getWithDefault(
        "MANDATORY"));

    // External style swaps the hand-drawn radio labels for Dojo widgets in createRadioEntry and is
    // passed on to every HelpUtility call.
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    Element questionLabelDiv = null;

    /*
     * Create the question label.
     */
    questionLabelDiv = createLabel(ownerDocument, context, contract,
      isMandatory, questionLabel, isReadOnly, field, isExternal,
      renderAsReadOnlyControlQuestion);

    questionDiv.appendChild(questionLabelDiv);

    // The returned ID names every radio built in the panel and the hidden input below.
    String targetID = context.addFormItem(field, questionLabel, null, mandatory);

    // tag the HTML with the target ID for the form binding
    contract.provide("text", targetID);

    // The read-only presentation shows the current answer as rich text above the radios, read with
    // false as the second argument where the panel passes the USE_DEFAULT setting.
    if (renderAsReadOnlyControlQuestion) {
      Element questionValueDiv = ownerDocument.createElement("div");
      questionValueDiv.setAttribute("class",
        kClassIndentedRadioReadOnlyValue);

      String value = context.getFormItemInitialValue(field, false, null);

      PlayerUtils.appendRichText(questionValueDiv, value, context, contract);

      questionDiv.appendChild(questionValueDiv);
    }

    // render gives the fieldset its legend first; createRadioButtonPanel checks for it and so does
    // not add a second one.
    Element radioPanelDiv = ownerDocument.createElement("fieldset");

    /* Produce legend. */
    Element legend = ownerDocument.createElement("legend");

    legend.setAttribute("class", kClassLQSectionTabTxtSpan);

    Element legendSpan = ownerDocument.createElement("span");

    String legendText = PlayerUtils.unpackText(field.getTitle(), context,
      getLocale());

    PlayerUtils.appendText(legendSpan, legendText);

    legend.appendChild(legendSpan);
    radioPanelDiv.appendChild(legend);

    /*
     * Populate radio panel for list box with radio options.
     */
    createRadioButtonPanel(ownerDocument, field, radioPanelDiv, codeList,
      descriptionList, mandatory, context, contract, numCols,
      inputAlignmentParam, targetID, disabled, internalID, isExternal,
      renderAsReadOnlyControlQuestion);

    questionDiv.appendChild(radioPanelDiv);

    /*
     * Hidden field with the same name as the radios, holding an empty value.
     */
    Element hiddenField = ownerDocument.createElement("input");

    // Browsers submit nothing for a radio group with no checked button, so this input with the
    // same name keeps the name in the submitted form with an empty value.
    hiddenField.setAttribute("type", "hidden");

    hiddenField.setAttribute("value", "");

    hiddenField.setAttribute("name", targetID);

    hiddenField.setAttribute("id", HTMLUtils.getUniqueID());

    questionDiv.appendChild(hiddenField);

    fragment.appendChild(questionDiv);

  }

  /**
   * Builds the label div from the title text, a mandatory marker unless the question renders
   * read-only, and help when show-field-help is "true" and the field is not read-only. A label
   * weight of exactly "normal" picks the lighter class; read-only rendering adds
   * indentedRadioReadOnlyLabel.
   */
  private Element createLabel(Document doc, RendererContext context,
    RendererContract contract, boolean isMandatory, String questionLabel,
    boolean isReadOnly, Field field, boolean isExternal,
    boolean renderAsReadOnlyControlQuestion)
      throws DataAccessException, ClientException, PlugInException {

    Element divQuestionLabel = doc.createElement("div");

    String labelClass = "";

    String labelWeight = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_LABEL_WEIGHT_PROP, context, this);

    if (labelWeight.equals(kNormal)) {

      labelClass = "ctListQuestionLabelNormal";
    } else {

      labelClass = "ctListQuestionLabel";
    }

    if (renderAsReadOnlyControlQuestion) {
      divQuestionLabel.setAttribute("class",
        labelClass + " indentedRadioReadOnlyLabel");
    } else {
      divQuestionLabel.setAttribute("class", labelClass);

    }

    Element textSpan = divQuestionLabel.getOwnerDocument().createElement("span");

    PlayerUtils.appendText(textSpan, questionLabel);

    divQuestionLabel.appendChild(textSpan);

    // no mandatory indicator on read only answers
    if (isMandatory && !renderAsReadOnlyControlQuestion) {

      Element mandatorySpan = PlayerUtils.addMandatoryIndicator(
        divQuestionLabel.getOwnerDocument(), context, this, getLocale(), false,
        false);

      divQuestionLabel.appendChild(mandatorySpan);
    }

    boolean showFieldHelp = "true".equalsIgnoreCase(
      (String) field.getParameters().get(kParamShowFieldHelp));

    if (showFieldHelp && !isReadOnly) {

      addFieldHelp(divQuestionLabel, field, doc, context, contract, isExternal);
    }

    return divQuestionLabel;
  }

  /**
   * Renders help into a separate fragment, wraps it in a help div and appends it to the label,
   * followed by a help icon; the two are linked only by the generated dialog ID. The parameters go
   * on a copy of the field, so the original field's parameters stay unchanged.
   */
  private void addFieldHelp(Element divQuestionLabel, Field field,
    Document ownerDocument, RendererContext context,
    RendererContract contract, boolean isExternal)
      throws DataAccessException, PlugInException, ClientException {

    // Generate a random value to provide uniqueness
    // of help divs
    Random randomGenerator = new Random();

    // nextInt can be negative, giving IDs such as "dialogHelpLQ--42"; distinct IDs on one page
    // depend on the random values differing.
    int idCounter = randomGenerator.nextInt();

    ComponentBuilder fBuilder = (ComponentBuilder) ComponentBuilderFactory.createFieldBuilder();

    fBuilder.copy(field);

    String dialogID = "dialogHelpLQ-" + idCounter;

    fBuilder.setParameter(kParamHelpLink, dialogID);

    fBuilder.setParameter(kParamIsDialogHelp, "true");

    DocumentFragment helpFragment = ownerDocument.createDocumentFragment();

    // The property names passed here choose the texts for policy, legislation, cluster help and
    // closing the help panel.
    HelpUtility.renderHelp(fBuilder.getComponent(), helpFragment, context,
      this, contract, IEGPropertyName.PROP_POLICY_LABEL,
      IEGPropertyName.PROP_POLICY_DESC,
      IEGPropertyName.PROP_LEGISLATION_LABEL,
      IEGPropertyName.PROP_LEGISLATION_DESC,
      IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP,
      IEGPropertyName.PROP_CLOSE_HELP_LINK_TITLE,
      IEGPropertyName.PROP_HELP_PANEL_CLOSE, null, isExternal);

    Element helpDiv = HelpUtility.createHelpDiv(ownerDocument,
      helpFragment, dialogID, isExternal);

    divQuestionLabel.appendChild(helpDiv);

    String titleText = "";

    if (field.getTitle() != null) {
      titleText = PlayerUtils.unpackText(field.getTitle(), context,
        getLocale());
    }

    String moreInfoTitleText;
    // titleText stays empty when the field has no title or it unpacks to ""; then the generic
    // more-info text is used, otherwise the trimmed title is substituted into the context variant.
    if (titleText.equals("")) {
      moreInfoTitleText
        = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_MORE_INFO_DESC_PROP,
          context, this);
    } else {
      moreInfoTitleText
        = PlayerUtils.substituteArgs(PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP, context, this),
          getLocale(), titleText.trim());

    }

    Element helpIcon = HelpUtility.createHelpIcon(ownerDocument, dialogID, null,
      moreInfoTitleText, isExternal, context, this);

    divQuestionLabel.appendChild(helpIcon);

  }

  /**
   * Fills the fieldset with one div per column, each holding rowsPerColumn entries, plus one
   * leftover entry in each of the first columns while an uneven split leaves codes over. When
   * targetIdentifier is null each code is first registered as its own form item.
   */
  private void createRadioButtonPanel(Document doc, Field field,
    Element element, List<Object> codeList, List<String> descriptionList,
    boolean mandatory, RendererContext context, RendererContract contract,
    int numberOfColumns, String inputAlignment, String targetIdentifier,
    boolean disabled, String internalID, boolean isExternal,
    boolean renderAsReadOnlyControlQuestion)
      throws ClientException, DomainException, DataAccessException {

    String targetID = targetIdentifier;

    // initialize approxItemsPerColumn
    Float approxItemsPerColumn = new Float("0.0");

    int numColumns = numberOfColumns;

    // check if number of columns is set to zero and set to 1
    if (numColumns == 0) {

      numColumns = 1;
    }

    // Get colums per codetable entries to display the radio buttons
    // to do this we get the number of entries and divide it by the
    // number of columns that should be used - a decimal remainder
    // can occur so we eventually add an extra code table entry to
    // the first remainder columns
    int codeListSize = codeList.size();

    // The division is integer division done before the cast, so the value is already whole: 7
    // codes in 3 columns give 2.0, and rowsPerColumn becomes 2.
    approxItemsPerColumn = (float) (codeListSize / numColumns);

    // Leftover codes: 7 - 2.0 * 3 = 1 in the example, so one column gets an extra entry.
    double remainder = codeList.size() - (approxItemsPerColumn * numColumns);

    // round the items per column up to an integer row count
    int rowsPerColumn = (int) Math.ceil(approxItemsPerColumn.floatValue());

    if (!renderAsReadOnlyControlQuestion) {
      element.setAttribute("class", "indentedRadioContentDiv");
    } else {

      element.setAttribute("class", kClassRemoveMarginBottom);
    }

    Element legend = doc.createElement("legend");

    legend.setAttribute("class", kClassLQSectionTabTxtSpan);

    Element legendSpan = doc.createElement("span");

    String legendText = PlayerUtils.unpackText(field.getTitle(), context,
      getLocale());

    PlayerUtils.appendText(legendSpan, legendText);

    legend.appendChild(legendSpan);
    // The legend is only added when the fieldset arrives without one; render already supplies one.
    if (element.getElementsByTagName("legend").getLength() == 0) {
      element.appendChild(legend);
    }

    // column width as a percentage of the panel
    int addRemainder = 0;

    // Column width in percent: 100 / 3 is integer 33, so the style reads "width: 28.0%;".
    double minWidth = Math.floor(Double.valueOf(100 / numColumns)) - 5.0;

    boolean useDefault = !"false".equalsIgnoreCase(
      field.getParameters().getWithDefault(
        "USE_DEFAULT"));

    List<String> values = new ArrayList<>();

    // collect initial values
    for (int i = 0; i < codeListSize; i++) {

      // The call takes the same arguments on every pass; a DataAccessException leaves that pass
      // without a value.
      try {
        // get initial value

        String value = context.getFormItemInitialValue(field, useDefault, null);

        if (value != null) {
          values.add(value);
        }
      } catch (DataAccessException dae) {
        // no initial value available for the field
      }

    }

    // When the first two collected values are equal, the answers the engine response holds for
    // this field ID replace them, if there are any; fewer than two values keep the initial values.
    if (values.size() > 1 && values.get(0).equals(values.get(1))) {

      // use the answers held in the engine response
      IEGEngineResponse response = PlayerUtils.getIEGEngineResponse(field,
        context);

      List<String> responseValues = response.getAnswerValue(field.getID());

      if (responseValues != null) {

        values = responseValues;
      }
    }

    for (int i = 0; i < numColumns; i++) {

      Element colDiv = doc.createElement("div");

      colDiv.setAttribute("class", "multiSelectColDiv");

      colDiv.setAttribute("style", "width: " + minWidth + "%;");

      // Start index: full rows of earlier columns plus one per leftover already placed. With 7
      // codes in 3 columns, column 0 takes 0, 1 and leftover 2, column 1 starts at 1*2+1 = 3, and
      // column 2 at 2*2+1 = 5.
      int codeListIndex = i * rowsPerColumn + addRemainder;

      for (int j = 0; j < rowsPerColumn; j++) {

        String currentCode = (String) codeList.get(codeListIndex);

        String currentDescription = descriptionList.get(codeListIndex);

        // Per-code ID of field ID, dollar sign and code index, such as "Q1$4"; it ends the binding
        // paths below.
        String id = field.getID() + "$" + codeListIndex;

        /* Register the item for data binding */
        if (targetIdentifier == null) {
          // Each code becomes its own field bound to the pathTo(4) prefix of the field's paths
          // plus "multi-ans", the domain name and the per-code ID; targetID then takes the new
          // item's ID, so each radio gets its own name.
          FieldBuilder fieldBuilder = ComponentBuilderFactory.createFieldBuilder();

          fieldBuilder.setTitle(currentCode);

          fieldBuilder.setTargetPath(field.getBinding().getTargetPath().pathTo(4).
            extendPath("multi-ans").extendPath(
              field.getDomain().getName())
            .extendPath(id));

          fieldBuilder.setSourcePath(field.getBinding().getSourcePath().pathTo(4).
            extendPath("multi-ans").extendPath(
              field.getDomain().getName())
            .extendPath(id));

          fieldBuilder.setDomain(field.getDomain());

          targetID = context.addFormItem((Field) fieldBuilder.getComponent(),
            currentCode, null, mandatory);
        }

        // tag the HTML with the target ID for the form binding
        contract.provide("text", targetID);

        boolean selected = false;

        if (values != null && values.contains(currentCode)) {

          selected = true;
        }

        Element label;

        // Only fields with an ONCHANGE_ACTION get a copy passed on, and createRadioEntry sets
        // script attributes only when given a field.
        if (field.getParameters().get("ONCHANGE_ACTION") != null) {
          FieldBuilder fieldBuilder = ComponentBuilderFactory.createFieldBuilder();

          fieldBuilder.copy(field);

          // pass onchange action of old field to the new
          // field builder as its onclick action
          fieldBuilder.setParameter("ONCLICK_ACTION",
            (String) field.getParameters().get("ONCHANGE_ACTION"));

          // remove onchange when we create rendering parameters
          fieldBuilder.setParameter("ONCHANGE_ACTION", null);

          label = createRadioEntry(doc, targetID, currentCode,
            currentDescription, selected, inputAlignment, disabled, internalID,
            (Field) fieldBuilder.getComponent(), isExternal);
        } else {

          label = createRadioEntry(doc, targetID, currentCode,
            currentDescription, selected, inputAlignment, disabled, internalID,
            null, isExternal);
        }

        colDiv.appendChild(label);

        // Add line break
        Element br = doc.createElement("br");
        colDiv.appendChild(br);
        codeListIndex++;
      }

      // check if there is a remainder and if so
      // add one of the remaining entries to the current column
      if (remainder > 0) {
        // One leftover goes to this column; decrementing remainder stops further leftovers once
        // all are placed, and addRemainder shifts later columns' start by one. The entry reuses
        // the current targetID.
        String currentCode = (String) codeList.get(codeListIndex);

        String currentDescription = descriptionList.get(codeListIndex);

        // This id is built but not used; the extra entry below is not registered for binding.
        String id = element.getAttribute("id") + "$" + codeListIndex;

        Field scriptField = null;

        if (field.getParameters().get("ONCHANGE_ACTION") != null) {
          FieldBuilder fieldBuilder = ComponentBuilderFactory.createFieldBuilder();

          fieldBuilder.copy(field);

          fieldBuilder.setParameter("ONCLICK_ACTION",
            (String) field.getParameters().get("ONCHANGE_ACTION"));

          fieldBuilder.setParameter("ONCHANGE_ACTION", null);

          scriptField = (Field) fieldBuilder.getComponent();
        }

        boolean selected = false;

        // check if current code belongs to an answer
        if (values != null && values.contains(currentCode)) {

          selected = true;
        }

        Element label = createRadioEntry(doc, targetID, currentCode,
          currentDescription, selected, inputAlignment, disabled, internalID,
          scriptField, isExternal);

        colDiv.appendChild(label);

        remainder -= 1;

        addRemainder++;
      }

      // In read-only rendering the column takes the legend's class instead of multiSelectColDiv.
      if (renderAsReadOnlyControlQuestion) {
        colDiv.setAttribute("class", kClassLQSectionTabTxtSpan);
      }

      element.appendChild(colDiv);
    }
  }

  private String getQuestionLabel(Component component, RendererContext context) {

    return PlayerUtils.unpackText(component.getTitle(), context, getLocale());

  }

  /**
   * Create a radio input entry
   *
   * @param doc
   *          DOM Document
   * @param name
   *          Input field name
   * @param value
   *          Input field value
   * @param label
   *          Label text
   * @param selected
   *          Is current entry selected?
   * @param propertyName
   *          The input alignment
   * @param disabled
   *          Is this entry disabled?
   * @param internalID
   *          Internal id for the entry
   * @param field
   *          The rendering parameters
   * @param isExternal
   *          Do we use external style?
   * @return the newly created element
   */
  private Element createRadioEntry(Document doc, String name, String value,
    String label, boolean selected, String propertyName, boolean disabled,
    String internalID, Field field, boolean isExternal) {
    Element divElement = doc.createElement("div");
    // For right alignment the text label comes before the input; otherwise it is appended after
    // the input and any hand-drawn labels.
    if (propertyName.equals(kRight)) {
      Element labelElement = doc.createElement("label");
      labelElement.setAttribute("class", "listBoxTextSpanRightAlignRadio");
      labelElement.appendChild(doc.createTextNode(label));
      BidiUtils.addBTDStyle(labelElement);
      divElement.appendChild(labelElement);
    }
    divElement.setAttribute("for", name);
    divElement.setAttribute("class", "multiSelectLabelDiv");
    Element labelElement = null;

    Element input = doc.createElement("input");
    input.setAttribute("type", "radio");
    input.setAttribute("value", value);
    input.setAttribute("name", name);
    // Radios that share one name still get separate ids, name plus a random int, for their labels'
    // for attributes.
    Random randomGenerator = new Random();
    int idCounter = randomGenerator.nextInt();

    if (isExternal) {
      input.setAttribute("id", name + '_' + idCounter);
      // In external style the input is a Dojo RadioButton widget and the hand-drawn labels below
      // are left out.
      input.setAttribute("data-dojo-type", "dijit/form/RadioButton");
      input.setAttribute("style", "padding-top:9px");
    } else {
      input.setAttribute("id", name + '_' + idCounter);

    }
    input.setAttribute("title", label);

    if (field != null) {
      // set script parameter attributes
      setScriptAttributes(input, field);
    }

    // A checked entry records its state in data-ieg-initialvalue; an unchecked one gets
    // INITIAL_VALUE="false" instead.
    if (selected) {
      input.setAttribute("checked", "checked");
      input.setAttribute("data-ieg-initialvalue", "checked");

    } else {
      input.setAttribute("INITIAL_VALUE", "false");
    }
    if (disabled) {
      input.setAttribute("disabled", "disabled");
    }
    if (internalID != null && internalID.length() > 0) {
      input.setAttribute("data-ieg-internalid", internalID);
    }

    if (propertyName.equals(kRight)) {
      input.setAttribute("class", "checkboxRightAlign ieg-checkbox");
    } else {
      input.setAttribute("class", "checkboxLeftAlign ieg-checkbox");
    }

    divElement.appendChild(input);

    if (!isExternal) {
      // Add hand drawn checkbox with CSS:after
      Element labelElementOne = doc.createElement("label");

      // Both decorative labels point at the input by id, so under HTML rules clicking them toggles
      // it; aria-hidden keeps them from screen readers, and the non-breaking space gives each
      // label content.
      labelElementOne.setAttribute("for", input.getAttribute("id"));

      labelElementOne.setAttribute("aria-hidden", "true");

      labelElementOne.setTextContent("\u00A0");

      Element labelElementTwo = doc.createElement("label");

      labelElementTwo.setAttribute("for", input.getAttribute("id"));

      labelElementTwo.setAttribute("aria-hidden", "true");

      labelElementTwo.setAttribute("class", "checkbox-touchable-area");

      labelElementTwo.setAttribute("title", label);

      labelElementTwo.setTextContent("\u00A0");

      divElement.appendChild(labelElementOne);
      divElement.appendChild(labelElementTwo);
    }

    if (!propertyName.equals(kRight)) {
      labelElement = doc.createElement("label");
      labelElement.setAttribute("class", "listBoxTextSpanLeftAlignRadio");
      labelElement.setAttribute("for",
        input.getAttribute("id"));
      labelElement.appendChild(doc.createTextNode(label));

      BidiUtils.addBTDStyle(labelElement);

    }

    if (labelElement != null) {
      divElement.appendChild(labelElement);
    }

    return divElement;
  }

  /**
   * Returns the code table name from the client options of the domain.
   *
   * @param domain
   *          the domain
   *
   * @return the code table name
   *
   * @throws ClientException
   *           if the domain options cannot be read or no code table name is
   *           set
   */
  @Override
  protected String getCodeTableName(Domain domain) throws ClientException {

    String codeTableName = null;

    try {

      // Only a ClientDomain carries client options; any other domain leaves the name null and ends
      // in the ClientException below, and a DomainException is wrapped with this class name.
      if (domain instanceof ClientDomain) {
        codeTableName = ((ClientDomain) domain).getClientOptions().
          getCodeTableName();
      }

    } catch (DomainException de) {

      throw new ClientException(-121810,
        this.getClass().getName(), de);
    }

    if (codeTableName == null) {

      throw new ClientException(-121000);

    }

    return codeTableName;

  }

}
