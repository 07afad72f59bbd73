package norvora.ieg.player;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A renderer for code table list questions.
 */
public class IEGCTListQuestionRenderer extends AbstractViewRenderer {

  // Cascading CSS classes
  private static final String kClassCTListQuestionDesc = "ctListQuestionDescription";

  private static final String kClassCTListQuestionTable = "ctListQuestionTable";

  private static final String kClassCTListQuestionLHSHeader = "ctListQuestionLHSHeader";

  private static final String kClassCTListQuestionButtonsColumn = "ctListQuestionButtonsColumn";

  private static final String kClassCTListQuestionItem = "ctListQuestionItem";

  private static final String kClassCTListQuestionItemCol = "ctListQuestionItemCol";

  private static final String kClassCTListQuestionItemHeader = "ctListQuestionItemHeader";

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public void render(Field field, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException,
        DataAccessException,
        PlugInException {

    // The question ID picks the answer path for each radio group; when it is null the link entity
    // name is used in its place further down.
    String questionID = field.getID();

    // Both "internal-id" and "internal-ID" are read: the lower-case one locates the list-question
    // data, the upper-case one is only copied onto each radio as data-ieg-internalid.
    String internalId = (String) field.getParameters().get("internal-id");
    String entityName = (String) field.getParameters().get("entity");
    String linkEntityName = (String) field.getParameters().get("link-entity");
    String readOnlyIndicator = (String) field.getParameters().get("read-only");
    ClientDomain listQuestionDomain = (ClientDomain) ClientDomains.getInstance()
        .getDomain((String) field.getParameters().get("data-type"));

    String dataType = getCodeTableName(listQuestionDomain);

    String inputWidth = (String) field.getParameters().get("INPUT_WIDTH");

    String matrixTitle = getTitle(field, context);

    boolean disabled = "true".equalsIgnoreCase(
        (String) field.getParameters().get("disabled"));

    String internalID = (String) field.getParameters().get("internal-ID");

    //Tells us if we should be using the field label
    String labelWidth = (String) field.getParameters().get("label-width");
    // A label width of exactly "0" is the only value that makes this false; a missing parameter
    // counts as positive. The matrix draws its own h3 label and help only when this is false.
    boolean positiveLabelWidth = ((labelWidth == null)
        || !labelWidth.equals("0"));

    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(context);
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    boolean isReadOnly = false;
    
    if (readOnlyIndicator != null && readOnlyIndicator.equals("true")) {

      isReadOnly = true;
      
    }
    
    String iconSelectedAltText = null;
    String iconNotSelectedAltText = null;
    
    // Alt texts for the selected and unselected images are loaded only in read-only mode, the only
    // place they are used; otherwise they stay null.
    if (isReadOnly) {
      iconSelectedAltText = 
          PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_MATRIX_IMAGE_SELECTED, 
              context, this);
      iconNotSelectedAltText = 
          PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_MATRIX_IMAGE_NOT_SELECTED,
              context, this);
    }
    
    // Get the values from the Page Information table (list question item values)
    Path listQuestionPath = PlayerUtils.getPlayerResponsePath(context)
        .extendPath(new String[] {"list-question/" + internalId});

    Element listQuestionElement = (Element) context.getDataAccessor().getRaw(listQuestionPath);

    // Each "item" element is one answer column. Its position j is also the ".j" suffix of the
    // prior-answer path and the index into the values list.
    NodeList items = listQuestionElement.getElementsByTagName("item");

    // get the code table data
    Path ctPath = ClientPaths.CODE_TABLE_PATH.extendPath(new String[] {dataType + "["  + "]"});
    // Codes and descriptions come from the same code-table path and are read by the same row
    // index, so both lists must have the same length and order.
    List<Object> codeList = context.getDataAccessor().getRawList(ctPath);
    List<String> descriptionList = context.getDataAccessor().getList(ctPath);

    // Get the document and create the top-level div for the matrix
    Document ownerDocument = fragment.getOwnerDocument();
    Element divListQuestionDiv = ownerDocument.createElement("div");

    divListQuestionDiv.setAttribute("class", "ctListQuestionDiv");

    boolean isMandatory = !"false".equalsIgnoreCase(
        (String) field.getParameters().getWithDefault("MANDATORY"));

    String domainName = listQuestionDomain.getName();

    // Get the prior answers from the question
    String targetPath = "/data/si/ACTION/answers$currentPageAnswers/ans/"
        + domainName + "/" + entityName + "." + questionID;

    List<String> values = new ArrayList<String>();

    boolean hasValue = false;

    // loop through the items in the page information, and
    // extend the target path with .x eg, .0, .1, etc.
    for (int i = 0; i < items.getLength(); i++) {
      // With three items the paths read are ".0", ".1" and ".2" under the same target path.
      String extendedPath = "." + i;
      String value = null;

      // A DataAccessException adds an empty string for that item, so values stays as long as items
      // and values.get(j) below finds a slot for every item.
      try {
        FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();

        fBuilder.copy(field);
        
        fBuilder.setTargetPath(new String[] {targetPath + extendedPath});
        
        value = context.getFormItemInitialValue((Field) fBuilder.getComponent(), false,
            null);
        
        if (value != null) {
          values.add(value);
          hasValue = true;
        } else {
          // An empty string keeps values aligned with the items, so a missing answer still takes a
          // slot.
          values.add("");
        }
      } catch (DataAccessException ignored) {
        values.add("");
      }
    }

    /**
     * If we have a previous answer, update the Page Information table so we use
     * them instead of the default options.
     */
    if (hasValue) {

      for (int j = 0; j < items.getLength(); j++) {

        Element thisItem = (Element) items.item(j);
        String itemValue = thisItem.getAttribute("item-value");

        if (!values.get(j).equals(itemValue)) {

          thisItem.setAttribute("item-value", values.get(j));
        }
      }
    }

    /*
     * The Label for the matrix, unless we are hiding it.
     */
    Element divListQuestionLabel = null;

    // The label is built only when the field label is suppressed, so divListQuestionLabel is null
    // in every other case.
    if (!positiveLabelWidth) {
      divListQuestionLabel = ownerDocument.createElement("div");
      if (!isExternal) {
        String labelClass = "";
        String labelWeight = PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_LABEL_WEIGHT_PROP, context, this);
        // Any label weight other than "normal" falls back to the bold label class.
        if (labelWeight.equals("normal")) {
          labelClass = "ctListQuestionLabelNormal";
        } else {
          labelClass = "ctListQuestionLabel";
        }

        divListQuestionLabel.setAttribute("class", labelClass);
      }
      Element textHeader = divListQuestionLabel.getOwnerDocument()
          .createElement("h3");
      PlayerUtils.appendText(textHeader, matrixTitle);
      divListQuestionLabel.appendChild(textHeader);
      divListQuestionDiv.appendChild(divListQuestionLabel);
    }

    /*
     * The Description for the matrix
     */
    String description = listQuestionElement.getAttribute("description");
    Element divDesc = ownerDocument.createElement("div");
    divDesc.setAttribute("class", kClassCTListQuestionDesc);
    Element span = ownerDocument.createElement("span");
    // getAttribute on a DOM element returns "" for a missing attribute, not null, so the
    // non-breaking space branch is taken only if the accessor returns null.
    if (description != null) {
      PlayerUtils.appendText(span, description);
    } else { // add a non-breaking space so the span isn't empty
      PlayerUtils.appendNbsp(span);
    }

    BidiUtils.addBTDStyle(span);
    divDesc.appendChild(span);

    /*
     * Check for mandatory marker and add if required
     */
    if (isMandatory) {
      Element mandatorySpan = PlayerUtils.addMandatoryIndicator(
          divDesc.getOwnerDocument(), context, this, getLocale(), false, false);

      BidiUtils.addBTDStyle(mandatorySpan);
      divDesc.appendChild(mandatorySpan);
    }

    /*
     * Add the help icon if it is needed...
     */
    boolean showFieldHelp = "true".equalsIgnoreCase(
        (String) field.getParameters().get("show-field-help"));

    // Provide help in the question widget if requested,
    // platform help has been supplied and the page is
    // not in read-only mode
    String helpText = field.getHelpText();

    // The !positiveLabelWidth test also guarantees that divListQuestionLabel exists before helpDiv
    // is appended to it.
    if ((helpText != null) && showFieldHelp && !isReadOnly
        && !positiveLabelWidth) {
      /* This Element will be used to supply the details of the legislation and
       * Policy documents for the field - Only shown when the help link is
       * active
       */

      Random randomGenerator = new Random();
      // A random suffix gives the help dialog an ID that differs between renders. Uniqueness on
      // the page is not guaranteed.
      int idCounter = randomGenerator.nextInt();

      ComponentBuilder fBuilder 
        = ComponentBuilderFactory.createFieldBuilder();

      fBuilder.copy(field);

      String dialogID = "dialogHelpLQ-" + idCounter;
      fBuilder.setParameter("help-link", dialogID);
      fBuilder.setParameter("isDialogHelp", "true");

      DocumentFragment helpFragment = ownerDocument.createDocumentFragment();

      HelpUtility.renderHelp(fBuilder.getComponent(), helpFragment, context,
          this, contract, IEGPropertyName.PROP_POLICY_LABEL,
          IEGPropertyName.PROP_POLICY_DESC,
          IEGPropertyName.PROP_LEGISLATION_LABEL,
          IEGPropertyName.PROP_LEGISLATION_DESC,
          IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP,
          IEGPropertyName.PROP_CLOSE_HELP_LINK_TITLE,
          IEGPropertyName.PROP_HELP_PANEL_CLOSE, null, isExternal);

      Element helpDiv = HelpUtility.createHelpDiv(ownerDocument, helpFragment,
          dialogID, isExternal);

      divListQuestionLabel.appendChild(helpDiv);

      /*
       * Get the wording for the "i" information icon
       */
      String titleText = "";

      if (field.getTitle() != null) {
        titleText = PlayerUtils.unpackText(field.getTitle(), context,
            getLocale());
      }

      String moreInfoTitleText;

      // A title that unpacks to empty text uses the generic "more info" wording instead of one
      // built from the title.
      if (titleText.equals("")) {

        // No title so just need generic icon wording
        moreInfoTitleText = PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MORE_INFO_DESC_PROP, context, this);

      } else {

        // We have title so use this in the title text
        moreInfoTitleText = PlayerUtils.substituteArgs(
            PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP, context, this),
            getLocale(), titleText.trim());

      }

      Element helpIcon = HelpUtility.createHelpIcon(ownerDocument, dialogID,
          null, moreInfoTitleText, isExternal, context, this);

      divDesc.appendChild(helpIcon);

    }

    divListQuestionDiv.appendChild(divDesc);

    /*
     * Now we are onto the display of the table that will contain the elements
     * that make up the matrix
     */
    Element tableDiv = ownerDocument.createElement("div");
    tableDiv.setAttribute("class", kClassCTListQuestionTable);

    Element table = ownerDocument.createElement("table");
    Element row = null;
    Element column = null;

    /*
     * Add a header row to label the columns.
     */

    // Add an empty cell for the LHS side
    row = ownerDocument.createElement("tr");
    column = ownerDocument.createElement("th");
    column.setAttribute("class", kClassCTListQuestionLHSHeader);
    row.appendChild(column);

    int inputWidthInt = 50;
    int numItems = items.getLength();

    if (inputWidth != null) {
      // INPUT_WIDTH must be an integer string or this throws NumberFormatException; without it the
      // columns share 50 percent.
      inputWidthInt = Integer.parseInt(inputWidth);
    }

    // Default divide up equally.
    int colWidth = 0;

    // don't want to divide by zero....
    if (numItems > 0) {
      // Integer division, for example 50 / 3 = 16, so the columns can add up to less than the full
      // width.
      colWidth = inputWidthInt / numItems;
    }

    for (int j = 0; j < items.getLength(); j++) {
      // Create the table cell to hold the elements of the table
      column = ownerDocument.createElement("th");
      column.setAttribute("class", kClassCTListQuestionButtonsColumn);

      // Set the width of the columns
      column.setAttribute("style", "width:" + colWidth + "%");

      Element thisItem = (Element) items.item(j);

      Element div = ownerDocument.createElement("div");

      div.setAttribute("class", kClassCTListQuestionItemHeader);

      PlayerUtils.appendText(div, thisItem.getAttribute("item-label"));

      column.appendChild(div);

      row.appendChild(column);
    }

    table.appendChild(row);

    boolean lastRow = false;

    // Every column starts marked empty and is cleared once a row's code matches that column's
    // value. The array is only written in this method.
    boolean[] emptyCols = new boolean[items.getLength()];

    for (int i = 0; i < emptyCols.length; i++) {
      emptyCols[i] = true;
    }

    // The radios below read their source from the list question server interface.
    if (!isReadOnly) {
      IEGListQuestionRenderer.callListQuestionSI(context, internalId);
    }

    for (int i = 0; i < codeList.size(); i++) {

      // lastRow is set on the final code but is never read afterwards.
      if (i == codeList.size() - 1) {
        lastRow = true;
      }

      row = ownerDocument.createElement("tr");

      Element itemColumn = ownerDocument.createElement("td");

      if (isExternal) {

        itemColumn.setAttribute("class", kClassCTListQuestionItemCol);

      }

      String currentCode = (String) codeList.get(i);
      String currentDescription = descriptionList.get(i);

      Element descDiv = ownerDocument.createElement("label");
      descDiv.setAttribute("class", kClassCTListQuestionItem);
      
      if (BidiUtils.isBidi()) {
        BidiUtils.setDirForCaption(descDiv,currentDescription);      
      }
      
      String inputID = "";

      for (int j = 0; j < items.getLength(); j++) {

        column = ownerDocument.createElement("td");

        Element thisItem = (Element) items.item(j);
        String optionIndex = thisItem.getAttribute("item-index");
        String itemValue = thisItem.getAttribute("item-value");
        String itemLabel = thisItem.getAttribute("item-label");

        if (!isReadOnly) {

          column.setAttribute("class", kClassCTListQuestionButtonsColumn);

          column.setAttribute("style", "width:" + colWidth + "%");

          FieldBuilder fBuilder 
            = ComponentBuilderFactory.createFieldBuilder();
          // Each option gets its own target path ending in its item-index. With a null question ID
          // the link entity name takes its place in the path.
          if (questionID != null) {
            fBuilder.setTargetPath(
                ClientPaths.BOPI_PATH.extendPath(new String[] {
                    "ACTION/answers$currentPageAnswers/ans",
                    listQuestionDomain.getName(), entityName + "."
                    + questionID + "." + optionIndex}));
          } else {
            fBuilder.setTargetPath(ClientPaths.BOPI_PATH.extendPath(new String[] {
                "ACTION/answers$currentPageAnswers/ans",
                listQuestionDomain.getName(), entityName
                    + "." + linkEntityName + "." + optionIndex}));
          }

          fBuilder.setSourcePath(ClientPaths.BOPI_PATH.extendPath(new String[] {
               "GET_LIST_QUESTION/result$pageInformation", optionIndex}));

          fBuilder.setTitle(currentCode);
          fBuilder.setDomain(listQuestionDomain);

          // Registering the form item returns the generated ID that becomes the radio group name,
          // so all radios in a row share one group.
          String targetID = context.addFormItem((Field) fBuilder.getComponent(),
              matrixTitle, null, isMandatory);

          String radioTitle = currentDescription + ":" + " " + itemLabel;
          
          // item-index must parse as an integer. Index 0 keeps the bare target ID; other indexes
          // add "_index". inputID is never read after this.
          if (Integer.parseInt(optionIndex) == 0) {

            inputID = targetID;
          } else {

            inputID = targetID + "_" + optionIndex;
          }

          Element radioEntry =
            createRadioEntry(ownerDocument, currentCode, matrixTitle,
          targetID, itemValue, radioTitle, disabled, internalID, isExternal);

          // The left description cell is added once per row, before the first option column, so
          // the row's cell order matches the header.
          if (j == 0) {

            // Write the label (code table description) in the left column

            PlayerUtils.appendText(descDiv, currentDescription);

            itemColumn.appendChild(descDiv);

            row.appendChild(itemColumn);

            // A label "for" is set only with a single option, because with several options no
            // single radio belongs to the label.
            if (items.getLength() == 1) {
              descDiv.setAttribute("for", radioEntry.getAttribute("id"));
            }
          }

          column.appendChild(radioEntry);
          
          // Outside external style, two hidden labels pointing at the radio provide its visible
          // drawing and a larger click area. They hold a non-breaking space so they are not empty.
          if (!isExternal) {        

            Element checkboxDrawer = ownerDocument.createElement("label");

            checkboxDrawer.setAttribute("for", radioEntry.getAttribute("id"));

            checkboxDrawer.setAttribute("aria-hidden", "true");

            checkboxDrawer.setTextContent("\u00a0");

            Element checkboxTouchableArea = ownerDocument.createElement("label");

            checkboxTouchableArea.setAttribute("for", radioEntry.getAttribute("id"));

            checkboxTouchableArea.setAttribute("aria-hidden", "true");

            checkboxTouchableArea.setAttribute("class", "checkbox-touchable-area");

            checkboxTouchableArea.setAttribute("title", radioTitle);

            checkboxTouchableArea.setTextContent("\u00a0");

            column.appendChild(checkboxDrawer);

            column.appendChild(checkboxTouchableArea);

          }

          // add the column that has had the radio button added to it to the row.

          row.appendChild(column);

          emptyCols[j] = emptyCols[j] && !itemValue.equals(currentCode);

        }
        if (isReadOnly) {

          if (j == 0) {

            // Write the label (code table description) in the left column

            PlayerUtils.appendText(descDiv, currentDescription);

            itemColumn.appendChild(descDiv);

            row.appendChild(itemColumn);

          }

          column.setAttribute("class", kClassCTListQuestionButtonsColumn);

          column.setAttribute("style", "width:" + colWidth + "%");

          FieldBuilder fBuilder 
            = ComponentBuilderFactory.createFieldBuilder();
          fBuilder.setTitle(currentCode);
          fBuilder.setDomain(listQuestionDomain);

          /*
           * Set Image URIs passed in Properties
           */
          Element icon = fragment.getOwnerDocument().createElement("img");

          String selectedImageRef;
          String unselectedImageRef;

          if (isExternal) {
            if (!isHighContrastMode) {
              selectedImageRef = PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_MATRIX_SELECTED_EXTERNAL, context, this);
              unselectedImageRef = PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_MATRIX_UNSELECTED_EXTERNAL, context, this);
            } else {
              selectedImageRef = PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_MATRIX_SELECTED_EXTERNAL_HC, context, this);
              unselectedImageRef = PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_MATRIX_UNSELECTED_EXTERNAL_HC, context, this);
            }
          } else {
            selectedImageRef = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MATRIX_SELECTED, context, this);
            unselectedImageRef = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MATRIX_UNSELECTED, context, this);
          }
          
          String iconAltText = currentDescription + ":"
              + " " + itemLabel + ":" + " ";

          // A cell counts as selected when its item value equals the row's code, the same test
          // used to check radios in editable mode.
          if (itemValue.equals(currentCode)) {

            icon.setAttribute("src", context
                .getApplicationResourceURI(selectedImageRef, getLocale()));
           
            iconAltText = iconAltText + iconSelectedAltText;

          } else {

            icon.setAttribute("src", context
                .getApplicationResourceURI(unselectedImageRef, getLocale()));

            iconAltText = iconAltText + iconNotSelectedAltText;
          }

          icon.setAttribute("alt", iconAltText);

          column.appendChild(icon);

          row.appendChild(column);
        
        }

      } // End of: for (int j = 0; j < items.getLength(); j++)

      table.appendChild(row);

    } // End of: for (i = 0; i < codeList.size(); i++)

    tableDiv.appendChild(table);

    divListQuestionDiv.appendChild(tableDiv);

    fragment.appendChild(divListQuestionDiv);
  }

  // ___________________________________________________________________________
  /**
   * Retrieve the title of a component.
   *
   * @param component the component to retrieve the title from.
   * @param context the context to retrieve the label from
   * @return the title of the component, formatted as a plain string.
   */
  private String getTitle(Component component, RendererContext context) {

    return PlayerUtils.unpackText(component.getTitle(), context, getLocale());
  }

  // ___________________________________________________________________________
  /**
   * Given the code and description for the radio button, create the radio
   * button element.
   *
   * @param doc The document used for creation of the radio button
   * @param code The underlying code from the code table code table
   * @param description The description from the code table / list question
   * @param targetID The id of the target path which holds the data from the list  question. 
   * @param radioTitle As the label for the row has now been moved into a 
   * separate HTML cell, the title of the row must be repeated in the title of 
   * each radio button.
   * 
   * @return A Element representing the radio button described by the input
   *         parameters
   */
  private Element createRadioEntry(Document doc, String code,
      String description, String targetID, String itemValue, String radioTitle,
      boolean disabled,
      String internalID, boolean isExternal) {

    Element radio = doc.createElement("input");
    radio.setAttribute("type", "radio");

    radio.setAttribute("value", code);

    radio.setAttribute("name", targetID);

    radio.setAttribute("label", description);

    Random randomGenerator = new Random();
    // The random suffix keeps the element IDs of radios in one group apart, since they all share
    // the same targetID; uniqueness is not guaranteed.
    int idCounter = randomGenerator.nextInt();
    
    if (isExternal) {

      radio.setAttribute("id", targetID + '_' + idCounter);
      radio.setAttribute("data-dojo-type", "dijit/form/RadioButton");

    } else {

      radio.setAttribute("id", targetID + '_' + idCounter);
      radio.setAttribute("class", "ieg-checkbox");

    }

    radio.setAttribute("title", radioTitle);

    // this sets the radio button if we have either a prior answers, or a default
    // option from the PFL has been set
    if (itemValue.equals(code)) {

      radio.setAttribute("checked", "checked");
      radio.setAttribute("data-ieg-initialvalue", "true");
    } else {

      radio.setAttribute("data-ieg-initialvalue", "false");
    }

    if (disabled) {
      radio.setAttribute("disabled", "disabled");
    }
    
    // The attribute is left off when the ID is null or empty.
    if (internalID != null && internalID.length() > 0)
      radio.setAttribute("data-ieg-internalid", internalID);

    return radio;
  }
}
