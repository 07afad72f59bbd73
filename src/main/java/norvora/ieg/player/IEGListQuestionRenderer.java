/*
 * Renders a list question field into HTML DOM nodes added to a document fragment. render reads the
 * field parameters and loads the question's item elements from the player response through the
 * data accessor. For single select it also marks the item to preselect. It then builds an outer
 * div with a label and optional help, plus a presentation table whose single row is filled by
 * renderStandardListQuestion or renderSingleSelectListQuestion. The standard path registers and
 * renders one IEG_BOOLEAN form item per item; the single select path registers one IEG_STRING form
 * item, runs the list question server interface through callListQuestionSI, and draws radio inputs
 * or a select drop-down itself. The item elements are shared state: render and the renderers write
 * selected and item-label attributes onto them, and later steps read those attributes.
 */
package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Renders a list question, either as a set of check boxes or, for single
 * select list questions, as a set of radio buttons or a drop-down.
 * </p>
 * <h3>Outgoing Data</h3>
 * <p>
 * Each item choice of a multiple select list question is described by an
 * answer marker that is a IEG_BOOLEAN type. The value of the answer marker is
 * true if the answer is set.
 * </p>
 * <p>
 * Each answer marker has the following format:
 * </p>
 * <p>
 * <code>&lt;ans IEG_BOOLEAN="<b>entity-id</b>.<b>list-question-id</b>.
 * <b>item-id</b>">answer</code>
 * </p>
 * <p>
 * Where:
 * <li><b>entity-id</b> is the entity id of this page.
 * <li><b>list-question-id</b> is the id of this list question.
 * <li><b>item-id</b> is the id of the item choice within the item set of
 * this list question.
 * <li><b>answer</b> is the boolean for the corresponding item
 * </p>
 * <p>
 * A single select list question is bound to an IEG_STRING answer marker named
 * <b>entity-id</b>.<b>list-question-id</b>.
 * </p>
 */
public class IEGListQuestionRenderer extends AbstractViewRenderer {
  /**
   * Answer root path for the attributes marker element in the BOPI
   */

  private final static String kPathRootTarget =
      "/data/si/ACTION/answers$currentPageAnswers/ans/IEG_STRING/";
  /**
   * Holds the value of the help link span class name.
   */
  private final static String kClassHelpLink = "helpLinkSpan";
  /**
   * Holds the value of the list question div class name.
   */
  private final static String kClassLQ = "listQuestionDiv";
  /**
   * Holds the value of listQuestionCheckBox class name
   */
  private final static String kClassLQCheckBox = "listQuestionCheckBox";
  /**
   * Holds the value of listQuestionColumn class name
   */
  private final static String kClassLQColumn = "listQuestionColumn";
  /**
   * Holds the value of listQuestionDropdownDiv class name
   */
  private final static String kClassLQDropDown = "listQuestionDropdownDiv";
  /**
   * Holds the value of listQuestionImage class name
   */
  private final static String kClassLQImage = "listQuestionImage";
  /**
   * Holds the value of listQuestionImageInputRight classname
   */
  private final static String kClassLQImageRight =
      "listQuestionImageInputRight";
  /**
   * Holds the value of the list question label div class name.
   */
  private final static String kClassLQLabel = "listQuestionLabel";
  /**
   * Holds the value of the list question label class name with help.
   */
  private final static String kClassLQLabelWithHelp =
      "listQuestionLabelWithHelp";
  /**
   * Holds the value of sectionTabCurrentTextSpan class name
   */
  private final static String kClassLQSectionTabTxtSpan =
      "sectionTabCurrentTextSpan";
  /**
   * Holds the value of listQuestionTable class name
   */
  private final static String kClassLQTable = "listQuestionTable";
  /**
   * Holds the value of listQuestionTableWithHelp class name
   */
  private final static String kClassLQTableWithHelp = "listQuestionTableWithHelp";
  /**
   * Holds the value of listQuestionText class name
   */
  private final static String kClassLQText = "listQuestionText";
  /**
   * Holds the value of listQuestionTextReadOnly class name
   */
  private final static String kClassLQTextReadOnly = "listQuestionTextReadOnly";
  /**
   * Holds the value of listQuestionTextReadOnlyInputRight class name
   */
  private final static String kClassLQTextReadonlyRight =
      "listQuestionTextReadOnlyInputRight";
  /**
   * Holds the value of listQuestionTextInputRight class name
   */
  private final static String kClassLQTextRight =
      "listQuestionTextInputRight";
  /**
   * Holds the value of listQuestionTextSize class name
   */
  private final static String kClassLQTextSize = "listQuestionTextSize";

  /**
   * Holds the value of verticalLQCheckBoxCell class name
   */
  private final static String kClassLQVerticalCB = "verticalLQCheckBoxCell";
  /**
   * Holds the value of verticalLQCheckBoxCellInputRight class name
   */
  private final static String kClassLQVerticalCBRight =
      "verticalLQCheckBoxCellInputRight";

  /**
   * Holds the value of verticalLQLabelCellInputRight class name
   */
  private final static String kClassLQVerticalLabelRight =
      "verticalLQLabelCellInputRight";

  /**
   * Holds the value of verticalLQLabelCell class name
   */
  private final static String kClassLQVerticalLabelL =
      "verticalLQLabelCell";

  /**
   * Holds the value of verticalListQuestionRow class name
   */
  private final static String kClassLQVerticalRow =
      "verticalListQuestionRow";
  /**
   * Holds the value of the start alignment class name.
   */
  private final static String kAlignmentCSSClassName =
      "horizontal-align-start";
  /**
   * Name of the item attribute holding the image reference.
   */
  private final static String kImageRef = "image-ref";

  /**
   * Parameter name that renderStandardListQuestion sets to "true" on every per-item boolean field
   * before that field is rendered through the context.
   */
  private final static String kIsListQuestion = "is-list-question";

  /**
   * DataAccessor path declaration for the list question server interface, the source of the
   * list question inputs (IEGPlayerConstants.kListQuestionPath).
   */
  private static final Path kPathDeclareListQuestionSI = ClientPaths.BOPI_DECLARE_PATH.extendPath(
      "GET_LIST_QUESTION/norvora/IEGPageNavigator/getListQuestion");

  /**
   * DataAccessor path for the list question server interface.
   */
  private static final Path kPathCallListQuestionSI = ClientPaths.BOPI_CALL_PATH.extendPath(
      "GET_LIST_QUESTION");
  
  /**
   * Holds the value of the Adult Male image
   */
  private static String adultMaleImage = "man.png";
  
  /**
   * Holds the value of the Adult Female image
   */
  private static String adultFemaleImage = "woman.png";

  /**
   * Holds the value of the Boy image
   */
  private static String boyImage = "boy.png";
  
  /**
   * Holds the value of the Girl image
   */
  private static String girlImage = "girl.png";

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(final Field field, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {
    String label = null;
    final String questionID = field.getID();
    // Two similar parameters are read. "internal-id" (internalId here) locates the list-question
    // element in the player response and is the key sent to the list question server interface.
    // "internal-ID" (internalID, read below) is only copied onto rendered inputs as the
    // internal-ID parameter or the data-ieg-internalid attribute.
    final String internalId =
        (String) field.getParameters().get("internal-id");
    final String entityName = (String) field.getParameters().get("entity");
    final String linkEntityName =
        (String) field.getParameters().get("link-entity");
    final String readOnlyIndicator =
        (String) field.getParameters().get("read-only");
    // Boolean.valueOf yields false for a missing or non-"true" value, so compact layout and single
    // select are both off unless their parameters say "true" in any letter case.
    final boolean compactLayout =
        Boolean.valueOf((String) field.getParameters()
            .get("COMPACT_LAYOUT"));
    final boolean isSingleSelect =
        Boolean.valueOf((String) field.getParameters()
            .get("single-select"));
    // Normalizes display so later equals calls never see null: a missing value becomes "", and
    // "dropdown" is kept only for single select. A multiple select question with
    // display="dropdown" therefore renders in the standard horizontal layout, as if no display
    // were set.
    String display = (String) field.getParameters().get("display");
    if (display == null) {
      display = "";
    } else if (display.equals("dropdown") && !isSingleSelect) {
      display = "";
    }
    // A missing alignment becomes "", and every value except exactly "RIGHT" is treated as start
    // alignment by the renderers below.
    String inputAlignmentParam =
        (String) field.getParameters().get("input-alignment");
    if (inputAlignmentParam == null) {
      inputAlignmentParam = "";
    }
    // The question is mandatory unless the parameter is "false" in any letter case; any other
    // value keeps the mandatory indicator and the mandatory messages.
    final boolean mandatory =
        !("false".equalsIgnoreCase(field.getParameters().getWithDefault(
            "MANDATORY")));
    final boolean showFieldHelp =
        "true".equalsIgnoreCase((String) field.getParameters().get(
            "show-field-help"));
    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(context);
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);
    boolean isReadOnly = false;

    // Read-only needs exactly "true" in lower case, whereas the disabled flag below accepts any
    // letter case.
    if (readOnlyIndicator != null) {
      if (readOnlyIndicator.equals("true")) {
        isReadOnly = true;
      }
    }

    final boolean disabled =
        "true".equalsIgnoreCase((String) field.getParameters()
            .get("disabled"));
    // This is the "internal-ID" parameter, distinct from internalId above; a null or empty value
    // means no internal id is written onto the inputs.
    final String internalID =
        (String) field.getParameters().get("internal-ID");

    // The list-question element sits under the player response path at
    // list-question/<internal-id>. getElementsByTagName collects every descendant item element in
    // document order, and both renderers later read and change attributes on these same elements.
    final Path listQuestionPath =
        (PlayerUtils.getPlayerResponsePath(context))
            .extendPath(new String[] {"list-question/" + internalId});

    final Element listQuestionElement =
        (Element) context.getDataAccessor().getRaw(listQuestionPath);
    // Getting children items
    final NodeList items =
        listQuestionElement.getElementsByTagName("item");

    // The unpacked label is passed to the standard renderer as the form item label; in the single
    // select renderer it is prefixed to each item's title.
    label = (String) field.getParameters().get("label");
    label = PlayerUtils.unpackText(label, context, getLocale());

    final String labelWidth =
        (String) field.getParameters().get("label-width");
    // Only a label-width of exactly "0" makes this false; the single select drop-down wrapper then
    // gets the listQuestionDropdownDiv class.
    final boolean positiveLabelWidth =
        (labelWidth == null) || !labelWidth.equals("0");

    final Document ownerDocument = fragment.getOwnerDocument();

    // Outer div of the list question.
    final Element divListQuestionDiv = ownerDocument.createElement("div");

    // Set the class unless displayed as a drop-down.
    if ((display != null) && !display.equals("dropdown")) {
      divListQuestionDiv.setAttribute("class", kClassLQ);
    }
    // Builds the IEG_STRING answer path used only to look up the single select's initial value.
    // For example, entity "Person" and question id "q1" give .../IEG_STRING/Person.q1; when the
    // field has no id, the link entity name takes the question id's place.
    final String targetPathRoot = kPathRootTarget;
    String targetPath = targetPathRoot + entityName + ".";
    if (questionID != null) {
      targetPath = targetPath + questionID;
    } else {
      targetPath = targetPath + linkEntityName;
    }
    String listQuestionValue = null;
    boolean hasValue = false;
    // The field is copied into a builder whose target path is the answer path, so
    // getFormItemInitialValue reads any answer already stored there. A DataAccessException is
    // swallowed and leaves hasValue false, which falls back to the item values below.
    if (isSingleSelect) {
      try {
        final FieldBuilder fBuilder =
            ComponentBuilderFactory.createFieldBuilder();
        fBuilder.copy((Component) field);
        ((ComponentBuilder) fBuilder)
            .setTargetPath(new String[] {targetPath}); // For
        // initial
        // values

        final String value =
            context.getFormItemInitialValue(
                (Field) fBuilder.getComponent(), false, null);
        if (value != null) {
          listQuestionValue = value;
          hasValue = true;
        }
      } catch (final DataAccessException e) {

      }
      // With a stored answer, the item whose item-index equals it is marked selected; for example,
      // an answer of "2" marks the item with item-index="2". renderSingleSelectListQuestion later
      // reads this "selected" attribute from the same item elements.
      if (hasValue) {
        for (int j = 0; j < items.getLength(); j++) {
          final Element thisItem = (Element) items.item(j);
          final String optionIndex =
              thisItem.getAttribute("item-index");
          if (optionIndex.equals(listQuestionValue)) {
            thisItem.setAttribute("selected", "true");

          }
        }
      } else {// Taking value from the item values
        // Without a stored answer, each item whose item-value is "true" is marked selected, so
        // more than one item can be marked when several carry that value.
        for (int j = 0; j < items.getLength(); j++) {
          final Element thisItem = (Element) items.item(j);
          final String optionValue = thisItem.getAttribute("item-value");
          if (optionValue.equals("true")) {
            thisItem.setAttribute("selected", "true");

          }
        }
      }
    }
    // A drop-down uses the flow layout unless the compact layout is set.
    boolean isDropDownFlowLayout = false;
    // Flow layout applies only to a single select drop-down without compact layout; it suppresses
    // the separate label div above the table in both the editable and the read-only branch.
    if ((display != null) && display.equals("dropdown") && !compactLayout) {
      isDropDownFlowLayout = true;
    }

    // Editable questions get a label div holding the rich-text title, the mandatory indicator and,
    // outside drop-downs, the field help icon.
    if (!isReadOnly) {
      Element divListQuestionLabel = null;
      if (!isDropDownFlowLayout) {
        divListQuestionLabel = ownerDocument.createElement("div");
        // A drop-down reaching this point must have compact layout, so its label uses the start
        // alignment class instead of the list question label class.
        if (display.equals("dropdown")) {
          divListQuestionLabel.setAttribute("class",
              kAlignmentCSSClassName);
        } else {
          divListQuestionLabel.setAttribute("class",
              kClassLQLabel);
        }
        final Element textSpan = ownerDocument.createElement("span");

        if (showFieldHelp) {
          textSpan.setAttribute("class",
              kClassLQLabelWithHelp);
        }
        // Localize the question title.
        PlayerUtils.appendRichText(textSpan,
            getTitle(field, context), context, contract);
        divListQuestionLabel.appendChild(textSpan);

        // The mandatory indicator is appended after the title span, so it follows the title text
        // inside the label div.
        if (mandatory) {
          final Element mandatorySpan =
              PlayerUtils.addMandatoryIndicator(
                  divListQuestionLabel.getOwnerDocument(),
                  context, this, getLocale(),
                  true, showFieldHelp);

          divListQuestionLabel.appendChild(mandatorySpan);
        }
        divListQuestionDiv.appendChild(divListQuestionLabel);

      }

      // add field help only if display is not set to dropdown for single
      // select case
      if (showFieldHelp && !display.equals("dropdown")) {
        // Because display is not "dropdown" here, isDropDownFlowLayout is false and
        // divListQuestionLabel was created above, so the help icon can be appended to it.
        // Drop-down help is added instead by renderSingleSelectListQuestion next to the select.
        addFieldLevelHelp(field, ownerDocument, context, contract,
            isExternal, isDropDownFlowLayout, divListQuestionLabel,
            divListQuestionDiv);
      }

    } else {
      if (!isDropDownFlowLayout) {
        // Read-only questions show the title as plain text, without a mandatory indicator or help;
        // unlike the editable branch, the title is appended as text rather than rich text.
        Element divReadOnlyLabel = ownerDocument.createElement("div");
        divReadOnlyLabel.setAttribute("class",
            kClassLQLabel);
        final Element labelSpan = ownerDocument.createElement("span");
        final String labelText =
            PlayerUtils.unpackText(field.getTitle(), context,
                getLocale());
        PlayerUtils.appendText(labelSpan, labelText);
        divReadOnlyLabel.appendChild(labelSpan);
        divListQuestionDiv.appendChild(divReadOnlyLabel);
      }
    }
    // The table only lays out the items (role presentation). The help variant of its class applies
    // only when help is shown in the internal style.
    final Element table = ownerDocument.createElement("table");
    table.setAttribute("role", "presentation");
    if (showFieldHelp && !isExternal) {
      table.setAttribute("class", kClassLQTableWithHelp);
    } else {
      table.setAttribute("class", kClassLQTable);
    }
    // Both renderers fill this single row in place. Horizontal layouts add one cell per item, and
    // vertical layouts add one nested row per item. The element they return is this same row and
    // is not used here.
    final Element row = ownerDocument.createElement("tr");
    if (isSingleSelect) {
      renderSingleSelectListQuestion(field, row, ownerDocument, items,
          isReadOnly, questionID, context, entityName, linkEntityName,
          display, inputAlignmentParam, label, mandatory, disabled,
          internalID, showFieldHelp, contract, positiveLabelWidth,
          internalId, isHighContrastMode, isExternal);
    } else {

      renderStandardListQuestion(field, row, ownerDocument, items,
          isReadOnly, questionID, context, contract, entityName,
          linkEntityName, display, inputAlignmentParam, label,
          mandatory, disabled, internalID, internalId,
          isHighContrastMode, isExternal);
    }

    // The outer div ends with the table, after the label div and any help div, and it is the only
    // node added to the fragment.
    table.appendChild(row);
    divListQuestionDiv.appendChild(table);
    fragment.appendChild(divListQuestionDiv);
  }
  /**
   * Render standard list question.
   */
  private Element renderStandardListQuestion(final Field field,
      final Element row, final Document ownerDocument,
      final NodeList items, final boolean isReadOnly,
      final String questionID, final RendererContext context,
      final RendererContract contract, final String entityName,
      final String linkEntityName, final String display,
      final String inputAlignment, final String label,
      final boolean mandatory, final boolean disabled,
      final String internalID, final String internalId,
      final boolean isHighContrastMode, final boolean isExternal)
      throws ClientException, DataAccessException, PlugInException {
    Element verticalRow = null;
    Element tdControl = null;
    Element tdLabel = null;
    Element tdElement = null;
    String targetID = null;
    // The maximum label length comes from configuration as a string; Integer.parseInt throws
    // NumberFormatException if it is not a whole number.
    final String propItemLabelMaxLength =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_ITEM_LABEL_MAXLENGTH, context,
            (AbstractViewRenderer) this);
    final int maxLength =
        Integer.parseInt(propItemLabelMaxLength);
    PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_CHECKBOX_MANDATORY_MESSAGE,
        context, (AbstractViewRenderer) this);

    // Each item gets its own answer: an IEG_BOOLEAN form item per item, rendered into a control
    // container next to the item's image and labels.
    for (int i = 0; i < items.getLength(); i++) {
      final Element item = (Element) items.item(i);
      final String optionIndex = item.getAttribute("item-index");
      // itemTitle keeps the full label for the tooltip. The label shortened by
      // getStringMaxWordSize is written back onto the item, so every later read of item-label in
      // this iteration, such as the form item title and the visible label, gets the shortened
      // text.
      String itemLabel = item.getAttribute("item-label");
      String itemTitle = item.getAttribute("item-label");
      itemLabel =
          PlayerUtils.getStringMaxWordSize(itemLabel,
              maxLength);
      item.setAttribute("item-label", itemLabel);
      // Horizontal layouts place the image, labels and control together in this cell; vertical
      // layouts use tdControl and tdLabel instead and leave this cell unattached.
      tdElement = ownerDocument.createElement("td");
      tdElement.setAttribute("class", kClassLQColumn);
      DocumentFragment listQuestionFragment = null;
      if (!isReadOnly) {
        // The control container is a div inside the item cell for horizontal layouts, or a
        // separate td for vertical layouts, with its class chosen by input alignment.
        if (!display.equals("vertical")) {
          tdControl = ownerDocument.createElement("div");
          tdControl.setAttribute("class",
              kClassLQCheckBox);
        } else {
          tdControl = ownerDocument.createElement("td");
          if (inputAlignment.equals("RIGHT")) {
            tdControl.setAttribute("class",
                kClassLQVerticalCBRight);
          } else {
            tdControl.setAttribute("class",
                kClassLQVerticalCB);
          }
        }
        final FieldBuilder fBuilder =
            ComponentBuilderFactory.createFieldBuilder();

        try {
          final ClientDomain relDomain =
              context.getDomain("IEG_BOOLEAN");

          // The answer path ends in <entity>.<question>.<item-index>. For example, entity
          // "Person", question "q1" and item-index "3" give .../ans/<domain name>/Person.q1.3,
          // matching the answer marker format in the class comment. Without a question id, the
          // link entity name is used.
          if (questionID != null) {
            fBuilder.setTargetPath(ClientPaths.BOPI_PATH
                .extendPath(new String[] {
                    "ACTION/answers$currentPageAnswers/ans",
                    relDomain.getName(),
                    entityName + "." + questionID + "."
                        + optionIndex}));
          } else {
            fBuilder.setTargetPath(ClientPaths.BOPI_PATH
                .extendPath(new String[] {
                    "ACTION/answers$currentPageAnswers/ans",
                    relDomain.getName(),
                    entityName + "." + linkEntityName
                        + "." + optionIndex}));
          }

          // Initial values are read from list-question/<domain name>/<internal-id>/<item-index>
          // under the player response path.
          final Path sourcePath =
              PlayerUtils
                  .getPlayerResponsePath(context)
                  .extendPath(
                      new String[] {"list-question",
                          relDomain.getName(),
                          internalId, optionIndex});
          fBuilder.setSourcePath(sourcePath);
          fBuilder.setDomain((ClientDomain) relDomain);
          fBuilder.setTitle(item.getAttribute("item-label"));

          // addFormItem registers the item under the question label and returns the target id.
          // That id is kept for the hidden label ids (targetID_questionLabel and
          // targetID_nameLabel) built later in this iteration.
          targetID =
              context.addFormItem(
                  (Field) fBuilder.getComponent(), label, null,
                  false);

          // Add additional info regarding question label details
          fBuilder.setParameter("targetID", targetID);

          // After registration, the builder gets the targetID parameter and again receives the
          // same target path, source path, domain and title, so the component rendered below
          // carries all of them.
          if (questionID != null) {
            fBuilder.setTargetPath(ClientPaths.BOPI_PATH
                .extendPath(new String[] {
                    "ACTION/answers$currentPageAnswers/ans",
                    relDomain.getName(),
                    entityName + "." + questionID + "."
                        + optionIndex}));
          } else {
            fBuilder.setTargetPath(ClientPaths.BOPI_PATH
                .extendPath(new String[] {
                    "ACTION/answers$currentPageAnswers/ans",
                    relDomain.getName(),
                    entityName + "." + linkEntityName
                        + "." + optionIndex}));
          }

          fBuilder.setSourcePath(sourcePath);
          fBuilder.setDomain((ClientDomain) relDomain);

          fBuilder.setTitle(item.getAttribute("item-label"));
        } catch (final DomainException de) {
          // If the domain cannot be obtained, the stack trace is printed and rendering continues
          // with the builder lacking its paths and domain. targetID then keeps its value from the
          // previous item, or null on the first item.
          de.printStackTrace();
        }
        // The rendered input goes into this fragment. A vertical layout puts it into its own td
        // right away; horizontal layouts attach it after the visible label further down, so the
        // label precedes the control.
        listQuestionFragment = ownerDocument.createDocumentFragment();
        if (disabled) {
          // Render this input as a disabled input element.
          fBuilder.setParameter("disabled", "true");
        }
        // Disabled and internal-ID are passed as parameters for the input's own renderer to apply;
        // an empty internal id is not passed.
        if ((internalID != null) && (internalID.length() > 0)) {
          fBuilder.setParameter("internal-ID", internalID);
        }

        fBuilder.setParameter(kIsListQuestion, "true");

        final Component inputField = fBuilder.getComponent();
        // The input is rendered through the context with a subcontract of this renderer's
        // contract.
        context.render(inputField, listQuestionFragment,
            contract.createSubcontract());

        if (display.equals("vertical")) {
          tdControl.appendChild(listQuestionFragment);
        }
      }
      // Render the title and the image.
      boolean isChecked = false;
      // In read-only mode, only items whose item-value is "true" count as checked; unchecked
      // read-only items get no image or labels.
      if (isReadOnly) {
        // Condition satisfies only if the answer is selected
        final String itemValue = item.getAttribute("item-value");
        if ((itemValue != null) && itemValue.equals("true")) {
          isChecked = true;
        }
      }
      if (!isReadOnly || isChecked) {
        if (display.equals("vertical")) {
          // Vertical layouts put the image and labels into a separate label cell whose class
          // follows input alignment.
          tdLabel = ownerDocument.createElement("td");
          if (inputAlignment.equals("RIGHT")) {
            tdLabel.setAttribute("class",
                kClassLQVerticalLabelRight);
          } else {
            tdLabel.setAttribute("class",
                kClassLQVerticalLabelL);
          }

        }

        // Render the image if possible.
        String imageRef =
            item.getAttribute(kImageRef);
        // The image reference is resolved for high contrast and external style. If the resource
        // URI lookup throws any exception, the image is skipped and only the labels are shown.
        imageRef =
            PlayerUtils.resolveImageReference(imageRef,
                isHighContrastMode, isExternal);
        String imageSource = null;
        boolean imageFound = true;
        try {
          imageSource =
              context.getApplicationResourceURI(imageRef,
                  getLocale());
        } catch (final Exception e) {
          imageFound = false;
        }
        if (imageFound) {
          final Element img = ownerDocument.createElement("img");
          final Element div = ownerDocument.createElement("div");
          if (!inputAlignment.equals("RIGHT")) {
            div.setAttribute("class", kClassLQImage);
          } else {
            div.setAttribute("class",
                kClassLQImageRight);

          }
          img.setAttribute("src", imageSource);
          // Alt text is set only for the four known person images, each matched against both its
          // plain name and its high contrast reference; any other image gets an empty alt and
          // title.
          String altText = "";
          if (imageRef.equals(adultMaleImage) 
              || imageRef.equals(PlayerUtils.resolveHCImageReference(adultMaleImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_ADULT_MALE_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          } else if (imageRef.equals(adultFemaleImage)
              || imageRef.equals(PlayerUtils.resolveHCImageReference(adultFemaleImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_ADULT_FEMALE_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          } else if (imageRef.equals(boyImage)
              || imageRef.equals(PlayerUtils.resolveHCImageReference(boyImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MALE_CHILD_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          } else if (imageRef.equals(girlImage)
              || imageRef.equals(PlayerUtils.resolveHCImageReference(girlImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_FEMALE_CHILD_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          }
          img.setAttribute("alt", altText);
          img.setAttribute("title", altText);
          div.appendChild(img);
          if (!display.equals("vertical")) {
            tdElement.appendChild(div);
          } else {
            tdLabel.appendChild(div);
          }
        }
        // A hidden label carries the question title with the id targetID_questionLabel. Together
        // with the item's name label, it follows the same id pair pattern that createRadioEntry
        // uses in aria-labelledby for radio inputs.
        final String question = getTitle(field, context);
        final Element questionLabelElement =
            ownerDocument.createElement("label");
        questionLabelElement.setAttribute("style",
            "display:none;");
        questionLabelElement.setTextContent(question);
        questionLabelElement.setAttribute("id",
            targetID + "_questionLabel");

        if (!display.equals("vertical")) {
          tdElement.appendChild(questionLabelElement);
        } else {
          tdLabel.appendChild(questionLabelElement);
        }

        final Element labelElement =
            ownerDocument.createElement("label");

        labelElement.setAttribute("title", itemTitle);
        labelElement.setAttribute("id",
            targetID + "_nameLabel");
        // The class is built from read-only versus editable and start versus right alignment, plus
        // the size class only when editable. For example, an editable right-aligned item gets
        // "listQuestionTextInputRight listQuestionTextSize".
        String labelClass = "";
        if (isReadOnly) {
          if (!inputAlignment.equals("RIGHT")) {
            labelClass = labelClass + kClassLQTextReadOnly;
          } else {
            labelClass =
                labelClass + kClassLQTextReadonlyRight;
          }
        } else {
          if (!inputAlignment.equals("RIGHT")) {
            labelClass = labelClass + kClassLQText;
          } else {
            labelClass = labelClass + kClassLQTextRight;
          }
        }
        if (!isReadOnly) {
          labelClass = labelClass + " " + kClassLQTextSize;
        }
        labelElement.setAttribute("class", labelClass);
        PlayerUtils.appendText(labelElement,
            item.getAttribute("item-label"));

        // In a horizontal cell the order is image, hidden question label, visible label, then the
        // control div; read-only cells have no control.
        if (!display.equals("vertical")) {
          tdElement.appendChild(labelElement);
          if (!isReadOnly) {
            tdControl.appendChild(listQuestionFragment);
            tdElement.appendChild(tdControl);
          }

        } else {
          tdLabel.appendChild(labelElement);
        }
      }
      // Append the elements to the row.
      if (!display.equals("vertical")) {
        if (!isReadOnly || isChecked) {
          row.appendChild(tdElement);
        }
      } else {
        verticalRow = ownerDocument.createElement("tr");
        verticalRow.setAttribute("class",
            kClassLQVerticalRow);
        if (!inputAlignment.equals("RIGHT") && !isReadOnly) {
          verticalRow.appendChild(tdControl);
        }
        if (!isReadOnly || isChecked) {
          verticalRow.appendChild(tdLabel);
        }
        if (inputAlignment.equals("RIGHT") && !isReadOnly) {
          verticalRow.appendChild(tdControl);
        }

        row.appendChild(verticalRow);
      }
    }
    return row;
  }
  /**
   * Render single select list question.
   */
  private Element renderSingleSelectListQuestion(final Field field,
      final Element row, final Document ownerDocument,
      final NodeList items, final boolean isReadOnly,
      final String questionID, final RendererContext context,
      final String entityName, final String linkEntityName,
      final String display, final String inputAlignment,
      final String label, final boolean mandatory,
      final boolean disabled, final String internalID,
      final boolean showFieldHelp, final RendererContract contract,
      final boolean positiveLabelWidth, final String internalId,
      final boolean isHighContrastMode, final boolean isExternal)
      throws ClientException, DataAccessException, PlugInException {
    Element verticalRow = null;
    Element tdControl = null;
    Element tdLabel = null;
    Element select = null;
    Element selectDiv = null;
    Element tdElement = null;
    String targetID = null;

    // One builder and one form item serve the whole question, since a single select stores a
    // single IEG_STRING answer. In read-only mode nothing is registered and targetID stays null.
    final FieldBuilder fBuilder =
        ComponentBuilderFactory.createFieldBuilder();
    if (!isReadOnly) {
      try {
        final ClientDomain relDomain =
            context.getDomain("IEG_STRING");

        // The answer path ends in <entity>.<question> with no item index, for example
        // .../Person.q1, the same path render used to read the initial value.
        if (questionID != null) {
          fBuilder.setTargetPath(ClientPaths.BOPI_PATH
              .extendPath(new String[] {
                  "ACTION/answers$currentPageAnswers/ans",
                  relDomain.getName(),
                  entityName + "." + questionID}));
        } else {
          fBuilder.setTargetPath(ClientPaths.BOPI_PATH
              .extendPath(new String[] {
                  "ACTION/answers$currentPageAnswers/ans",
                  relDomain.getName(),
                  entityName + "." + linkEntityName}));
        }
        // The list question server interface runs before the source path below is set, so
        // GET_LIST_QUESTION/result$pageInformation holds data for this question's internal id.
        callListQuestionSI(context, internalId);
        fBuilder.setSourcePath(ClientPaths.BOPI_PATH
            .extendPath(new String[] {
                "GET_LIST_QUESTION/result$pageInformation"}));
        fBuilder.setDomain((ClientDomain) relDomain);
      } catch (final DomainException de) {
        de.printStackTrace();
      }
      final Component inputField = fBuilder.getComponent();
      // The returned target id names the radio group and the select, and it is the base of every
      // radio input id.
      targetID =
          context.addFormItem((Field) inputField, "", null, false);
    }
    // Create the select element that will wrap the radio options, if required
    final String mandatoryMessage =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_RADIO_BUTTON_MANDATORY_MESSAGE,
            context, (AbstractViewRenderer) this);

    // For a drop-down, a wrapper div and a select are built once here and receive one option per
    // item in the loop. The wrapper gets the drop-down class only when the label width is "0".
    if (display.equals("dropdown")) {
      selectDiv = ownerDocument.createElement("div");
      if (!positiveLabelWidth) {
        selectDiv.setAttribute("class", kClassLQDropDown);
      }

      select = ownerDocument.createElement("select");
      select.setAttribute("name", targetID);
      String selectTitle = getTitle(field, context);
      if (mandatory && !isExternal) {
        selectTitle =
            selectTitle + mandatoryMessage.substring(1);
      }
      select.setAttribute("title", selectTitle);
      if (disabled) {
        // Render this input as a disabled input element.
        select.setAttribute("disabled", "disabled");

      }

      // Widget choice: internal non-mobile uses the FilteringSelect widget. External non-mobile
      // uses the IEG widget with unlimited height, the configured expand flag and the blank entry
      // text as a hint. Mobile browsers get a plain select in either style.
      if (!isExternal
          && !RendererUtils.isMobileBrowser(context)) {
        // Internal renderer uses the norvora filtering select widget.
        select.setAttribute("data-dojo-type",
            "norvora/widget/FilteringSelect");
      }

      // External style also gets a class that tells whether help is shown or allowed, and an
      // aria-label made of the title plus the mandatory message when mandatory.
      if (isExternal) {
        String ariaLabel = getTitle(field, context);
        if (mandatory) {
          ariaLabel = ariaLabel + mandatoryMessage;
        }

        if (("true").equals(field.getParameters()
            .getWithDefault("show-field-help"))
            || ("true").equals(field.getParameters()
                .getWithDefault("allow-for-help"))) {
          select.setAttribute("class",
              "help-select-list-question");
        } else {
          select.setAttribute("class",
              "no-help-select-list-question");
        }

        select.setAttribute("aria-label", ariaLabel);

        if (!RendererUtils.isMobileBrowser(context)) {
          // External renderer uses ieg dropdown widget.
          select.setAttribute("data-dojo-type",
              "ieg/widget/IEGFilteringSelect");

          select.setAttribute("maxHeight", "-1");
          // Configure on whether to expand the dropdown.
          select.setAttribute("data-ieg-dropdown-expand",
              PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_DROPDOWN_EXPAND_PROP,
                  context,
                  (AbstractViewRenderer) this));
          select.setAttribute("data-dojo-props",
              "hint:\""
                  + PlayerUtils.getConfigurationProperty(
                      IEGPropertyName.PROP_BLANK_ENTRY_PROP,
                      context,
                      (AbstractViewRenderer) this)
                  + "\"");
        }
      }

      if ((internalID != null) && (internalID.length() > 0)) {
        select.setAttribute("data-ieg-internalid", internalID);
      }
      // Add the blank entry to the drop down.
      final Element blankEntry =
          createDropdownEntry(
              context,
              isExternal,
              ownerDocument,
              "",
              "",
              PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_BLANK_ENTRY_PROP, context,
                  (AbstractViewRenderer) this));
      select.appendChild(blankEntry);
    }

    // Fallback title for the select, applied later if the select's own title is empty.
    String listSelectTitle =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_LIST_DROPDOWN_DESC_PROP,
            context, (AbstractViewRenderer) this);
    if (mandatory && !isExternal) {
      listSelectTitle = listSelectTitle + mandatoryMessage;
    }

    // Needed in dropdown case
    String selectedIndex = null;
    String inputID = "";
    // Render all of the items in the item set.
    for (int i = 0; i < items.getLength(); i++) {
      final Element item = (Element) items.item(i);
      final String optionIndex = item.getAttribute("item-index");
      String itemValue = item.getAttribute("item-value");
      final String itemTitle = item.getAttribute("item-label");
      // This reads the selected flag that render wrote onto the item. Items render did not mark
      // have no such attribute, and getAttribute then returns "", so they count as not selected.
      String selected = item.getAttribute("selected");
      if (selected == null) {
        selected = "false";
      }

      // Title for the radio's container: the question label, a space, the item label and, when
      // mandatory, the mandatory message.
      final String fullPersonName = item.getAttribute("item-label");
      String title = label + " " + fullPersonName;
      if (mandatory) {
        title = title + mandatoryMessage;
      }
      tdElement = ownerDocument.createElement("td");
      tdElement.setAttribute("class", kClassLQColumn);
      DocumentFragment listQuestionFragment = null;
      // Labels are shortened only for the horizontal radio layout; vertical and drop-down layouts
      // keep the full item label. The maximum is read and parsed again for each item.
      if (!display.equals("dropdown") && !display.equals("vertical")) {

        final String propItemLabelMaxLength =
            PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_ITEM_LABEL_MAXLENGTH,
                context, (AbstractViewRenderer) this);
        final int maxLength =
            Integer.parseInt(propItemLabelMaxLength);

        String itemLabel = item.getAttribute("item-label");
        itemLabel =
            PlayerUtils.getStringMaxWordSize(itemLabel,
                maxLength);
        item.setAttribute("item-label", itemLabel);
      }
      if (!isReadOnly) {
        if (!display.equals("dropdown")) {
          // The td created first is kept only for vertical layouts; horizontal layouts replace it
          // with a div carrying the check box container class.
          tdControl = ownerDocument.createElement("td");

          if (!display.equals("vertical")) {
            tdControl = ownerDocument.createElement("div");
            tdControl.setAttribute("class",
                kClassLQCheckBox);
          } else if (inputAlignment.equals("RIGHT")) {
            tdControl.setAttribute("class",
                kClassLQVerticalCBRight);
          } else {
            tdControl.setAttribute("class",
                kClassLQVerticalCB);
          }
          tdControl.setAttribute("title", title);
          listQuestionFragment =
              ownerDocument.createDocumentFragment();

          // Input ids: item-index 0 reuses the target id itself, and any other index is appended
          // to it, so target id "f5" gives "f5", "f5_1" and "f5_2". Integer.parseInt throws if
          // item-index is not a whole number.
          if (Integer.parseInt(optionIndex) == 0) {
            inputID = targetID;
          } else {
            inputID = targetID + "_" + optionIndex;
          }

          final Element radioEntry =
              createRadioEntry(ownerDocument, optionIndex,
                  targetID, inputID, itemValue, disabled,
                  internalID, selected, itemTitle, isExternal);

          listQuestionFragment.appendChild(radioEntry);

          // Internal style adds two aria-hidden labels bound to the radio's id: one as the drawn
          // check box and one as a touchable area carrying the item title. Each holds a
          // non-breaking space so it is not empty.
          if (!isExternal) {
            // Create the checkbox drawer.
            final Element checkboxDrawer = ownerDocument.createElement("label");
            checkboxDrawer.setAttribute("for", radioEntry.getAttribute("id"));
            checkboxDrawer.setAttribute("aria-hidden", "true");
            checkboxDrawer.setTextContent("\u00A0");
            
            // Create the checkbox touchable area.
            final Element checkboxTouchableArea = ownerDocument.createElement("label");
            checkboxTouchableArea.setAttribute("for", radioEntry.getAttribute("id"));
            checkboxTouchableArea.setAttribute("aria-hidden", "true");
            checkboxTouchableArea.setAttribute("class", "checkbox-touchable-area");
            checkboxTouchableArea.setAttribute("title", itemTitle);
            checkboxTouchableArea.setTextContent("\u00A0");
            
            listQuestionFragment.appendChild(checkboxDrawer);
            listQuestionFragment.appendChild(checkboxTouchableArea);
          }
          // Place the control in its own cell if vertical.
          if (display.equals("vertical")) {
            tdControl.appendChild(listQuestionFragment);
          }
        } else {
          // Render a drop-down box.
          if (selected.equals("true")) {
            itemValue = "true";
          } else {
            itemValue = "false";
          }
          final Element option = createDropdownEntry(context,
              isExternal, ownerDocument, optionIndex,
              itemValue, item.getAttribute("item-label"));
          select.appendChild(option);
          if (itemValue.equals("true")) {
            // Worked example: if item-index "2" is selected, the external widget gets "2" while
            // the internal one gets "3", one more than the index, with the blank entry as the
            // first option. When several items are selected, the last one wins.
            if (isExternal) {
              // Zero-based index for the external widget.
              selectedIndex = optionIndex;
            } else {
              // One-based index otherwise.
              final Integer selectedIndexInt =
                  Integer.valueOf(optionIndex) + 1;
              selectedIndex = selectedIndexInt.toString();
            }
          }
        }
      }
      // Render the title and the image.
      boolean isChecked = false;
      // Read-only uses the item's original item-value, because the drop-down branch that replaces
      // itemValue runs only when the question is editable.
      if (isReadOnly && (itemValue != null)
          && (itemValue.equals("true"))) {
        isChecked = true;
      }
      // Read only items are only rendered here if checked and not a drop-down.
      if (!isReadOnly || (isChecked && !display.equals("dropdown"))) {

        if (display.equals("vertical")) {
          tdLabel = ownerDocument.createElement("td");
          if (inputAlignment.equals("RIGHT")) {
            tdLabel.setAttribute("class",
                kClassLQVerticalLabelRight);
          } else {
            tdLabel.setAttribute("class",
                kClassLQVerticalLabelL);
          }
        }
        // Render the image if possible.
        String imageRef =
            item.getAttribute(kImageRef);
        // Image handling matches the standard renderer: resolve the reference for high contrast
        // and external style, skip the image if the URI lookup throws, and set alt text only for
        // the four known person images.
        imageRef =
            PlayerUtils.resolveImageReference(imageRef,
                isHighContrastMode, isExternal);
        String imageSource = null;
        boolean imageFound = true;
        try {
          imageSource =
              context.getApplicationResourceURI(imageRef,
                  getLocale());
        } catch (final Exception e) {
          imageFound = false;
        }
        if (imageFound) {

          final Element img = ownerDocument.createElement("img");
          String altText = "";
          if (imageRef.equals(adultMaleImage) 
              || imageRef.equals(PlayerUtils.resolveHCImageReference(adultMaleImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_ADULT_MALE_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          } else if (imageRef.equals(adultFemaleImage)
              || imageRef.equals(PlayerUtils.resolveHCImageReference(adultFemaleImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_ADULT_FEMALE_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          } else if (imageRef.equals(boyImage)
              || imageRef.equals(PlayerUtils.resolveHCImageReference(boyImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MALE_CHILD_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          } else if (imageRef.equals(girlImage)
              || imageRef.equals(PlayerUtils.resolveHCImageReference(girlImage)) ) {
            altText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_FEMALE_CHILD_ALT_TEXT,
                context, (AbstractViewRenderer) this);
          }
          img.setAttribute("alt", altText);
          img.setAttribute("title", altText);

          final Element div = ownerDocument.createElement("div");

          if (!inputAlignment.equals("RIGHT")) {
            div.setAttribute("class", kClassLQImage);
          } else {
            div.setAttribute("class",
                kClassLQImageRight);
          }
          img.setAttribute("src", imageSource);
          div.appendChild(img);
          if (!display.equals("vertical")) {
            tdElement.appendChild(div);
          } else {
            tdLabel.appendChild(div);
          }
        }

        final String question = getTitle(field, context);

        final Element questionLabelElement =
            ownerDocument.createElement("label");
        questionLabelElement.setAttribute("style",
            "display:none;");
        questionLabelElement.setTextContent(question);
        // Label ids come from inputID, matching the aria-labelledby pair that createRadioEntry
        // sets on the radio with the same id.
        questionLabelElement.setAttribute("id",
            inputID + "_questionLabel");

        if (!display.equals("vertical")) {
          tdElement.appendChild(questionLabelElement);
        } else {
          tdLabel.appendChild(questionLabelElement);
        }

        final Element labelElement =
            ownerDocument.createElement("label");

        labelElement.setAttribute("id", inputID
            + "_nameLabel");
        labelElement.setAttribute("title", itemTitle);
        String labelClass = "";

        // Single select labels use no read-only class. Editable labels also get the size class and
        // a for attribute that ties them to the radio's id.
        if (!inputAlignment.equals("RIGHT")) {
          labelClass = kClassLQText;
        } else {
          labelClass = kClassLQTextRight;
        }

        if (!isReadOnly) {
          labelElement.setAttribute("for", inputID);
          labelClass = labelClass + " " + kClassLQTextSize;
        }
        labelElement.setAttribute("class", labelClass);
        PlayerUtils.appendText(labelElement,
            item.getAttribute("item-label"));

        if (!display.equals("vertical")) {
          tdElement.appendChild(labelElement);
          if (!isReadOnly && !display.equals("dropdown")) {
            tdControl.appendChild(listQuestionFragment);
            tdElement.appendChild(tdControl);
          }

        } else {
          tdLabel.appendChild(labelElement);
        }
      }
      // Read-only drop-downs show each item's label as read-only text in its cell and restyle the
      // cell and row; the cell reaches the row below only for checked items.
      if (isReadOnly && display.equals("dropdown")) {
        tdElement.setAttribute("class",
            "singleSelectLQLabelCell");
        row.setAttribute("class",
            "singleSelectListQuestionRow");
        final Element labelElement =
            ownerDocument.createElement("label");
        if (!inputAlignment.equals("RIGHT")) {
          labelElement.setAttribute("class",
              kClassLQTextReadOnly);
        } else {
          labelElement.setAttribute("class",
              kClassLQTextReadonlyRight);
        }
        PlayerUtils.appendText(labelElement,
            item.getAttribute("item-label"));
        tdElement.appendChild(labelElement);
      }
      // Vertical layouts add a nested row per item, with the control before or after the label
      // according to alignment.
      if (display.equals("vertical")) {
        verticalRow = ownerDocument.createElement("tr");
        verticalRow.setAttribute("class",
            kClassLQVerticalRow);
        if (!inputAlignment.equals("RIGHT") && !isReadOnly) {
          verticalRow.appendChild(tdControl);
        }
        if (!isReadOnly || isChecked) {
          verticalRow.appendChild(tdLabel);
        }
        if (inputAlignment.equals("RIGHT") && !isReadOnly) {
          verticalRow.appendChild(tdControl);
        }
        row.appendChild(verticalRow);

      } else {

        // Append the elements to the row.
        if (!isReadOnly && display.equals("dropdown")) {

          // This editable drop-down branch runs for every item. The title falls back to
          // listSelectTitle only when getTitle gave empty text. Appending the select and its
          // wrapper again on each pass moves the same nodes, since DOM appendChild detaches a node
          // from its old parent. They therefore appear once, and the initial value holds the
          // selected index known so far.
          if (select.getAttribute("title").equals("")
              || select.getAttribute("title").equals(null)) {
            select.setAttribute("title", listSelectTitle);
          }
          // Set selected option in the dropdown
          select.setAttribute("data-ieg-initialvalue",
              selectedIndex);
          // Add the select to the selectDiv
          selectDiv.appendChild(select);

          row.appendChild(selectDiv);

          // Add the help link if field help is shown.
          if (showFieldHelp) {

            // Help objects are built on every item pass, but only those of the last pass are
            // attached. The dialog id is "dialogHelp-" plus a random int, which may be negative,
            // for example "dialogHelp--42".
            final java.util.Random randomGenerator =
                new java.util.Random();
            final int idCounter = randomGenerator.nextInt();
            // Use a random ID for uniqueness of the help dialog.
            final ComponentBuilder fieldBuilder =
                (ComponentBuilder) ComponentBuilderFactory
                    .createFieldBuilder();

            fieldBuilder.copy((Component) field);
            final String dialogID =
                "dialogHelp-" + idCounter;
            fieldBuilder.setParameter("help-link", dialogID);
            // Set the dialog help flag to true
            fieldBuilder.setParameter("isDialogHelp", "true");

            final DocumentFragment helpFragment =
                ownerDocument.createDocumentFragment();

            // Render the help.
            HelpUtility.renderHelp(fieldBuilder.getComponent(),
                helpFragment, context, this, contract,
                IEGPropertyName.PROP_POLICY_LABEL,
                IEGPropertyName.PROP_POLICY_DESC,
                IEGPropertyName.PROP_LEGISLATION_LABEL,
                IEGPropertyName.PROP_LEGISLATION_DESC,
                IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP,
                IEGPropertyName.PROP_CLOSE_HELP_LINK_TITLE,
                IEGPropertyName.PROP_HELP_PANEL_CLOSE, null,
                isExternal);
            // The help icon title uses the more-info description, with the trimmed question title
            // substituted when the question has one.
            String titleText = "";
            if (field.getTitle() != null) {
              titleText =
                  PlayerUtils.unpackText(field.getTitle(),
                      context, getLocale());
            }

            String moreInfoTitleText = null;
            if (titleText.equals("")) {
              moreInfoTitleText =
                  PlayerUtils
                      .getConfigurationProperty(
                          IEGPropertyName.PROP_MORE_INFO_DESC_PROP,
                          context,
                          (AbstractViewRenderer) this);
            } else {
              moreInfoTitleText =
                  PlayerUtils
                      .substituteArgs(
                          PlayerUtils
                              .getConfigurationProperty(
                                  IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP,
                                  context,
                                  (AbstractViewRenderer) this),
                          getLocale(), titleText.trim());
            }

            // On the last item, wrap the select in a cell.
            if (!isReadOnly && display.equals("dropdown")) {
              // On the last item, the wrapper is moved from the row into a new nowrap td, which
              // becomes the row's cell for the drop-down.
              if ((i == (items.getLength() - 1))) {

                if (select.getAttribute("title").equals("")
                    || select.getAttribute("title").equals(
                        null)) {
                  select.setAttribute("title",
                      listSelectTitle);
                }

                selectDiv.appendChild(select);
                final Element dropDownTD =
                    ownerDocument.createElement("td");
                dropDownTD.setAttribute("nowrap", "");
                dropDownTD.appendChild(selectDiv);
                row.appendChild(dropDownTD);
              }
            }

            if (i == (items.getLength() - 1)) {

              // On the last item, the help icon goes into a span inside the select wrapper, and
              // the help div follows the drop-down cell in the row.
              final Element helpIcon =
                  HelpUtility.createHelpIcon(ownerDocument,
                      dialogID, null, moreInfoTitleText,
                      isExternal, context,
                      (AbstractViewRenderer) this);

              helpIcon.setAttribute(
                  "class",
                  "singleSelectListQuestionHelp");

              final Element helpSpan =
                  ownerDocument.createElement("span");

              helpSpan.setAttribute("class",
                  "singleSelectListQuestionHelpSpan");

              helpSpan.appendChild(helpIcon);

              selectDiv.appendChild(helpSpan);

              final Element helpDiv =
                  HelpUtility.createHelpDiv(ownerDocument,
                      helpFragment, dialogID, isExternal);

              row.appendChild(helpDiv);

            }
          }
        } else {
          // For an editable item both conditions hold, and the second append only moves the same
          // cell, which stays as the row's last child; a read-only item's cell is added only when
          // checked.
          if (!isReadOnly) {
            row.appendChild(tdElement);
          }

          if (!isReadOnly || isChecked) {
            row.appendChild(tdElement);
          }

        }

      }
    }
    return row;
  }

  /**
   * Declares and calls the list question server interface for the execution's list question with
   * the internal id, so that its result can be read below
   * {@link IEGPlayerConstants#kListQuestionPath}.
   */
  static void callListQuestionSI(final RendererContext context,
      final String internalId) throws DataAccessException {
    // Declares the interface before setting its inputs and calling it. The execution id is copied
    // from the page parameter executionID, and the key is the internal id. After the call, the
    // result is read under the BOPI GET_LIST_QUESTION path.
    context.getDataAccessor().execute(kPathDeclareListQuestionSI);
    context.getDataAccessor().set(
        ClientPaths.BOPI_PATH.extendPath("GET_LIST_QUESTION/executionID$executionID"),
        context.getDataAccessor().get(ClientPaths.PARAM_PATH.extendPath("executionID")));
    context.getDataAccessor().set(
        ClientPaths.BOPI_PATH.extendPath("GET_LIST_QUESTION/key$internalID"), internalId);
    context.getDataAccessor().execute(kPathCallListQuestionSI);
  }

  /**
   * Gets the title from the field.
   *
   * @param component
   *          The field component.
   * @param context
   *          The renderer context.
   * @return The title from the field, unpacked into the correct locale and
   *         substituted.
   */
  private String getTitle(final Component component,
      final RendererContext context) {
    return (PlayerUtils.unpackText(component.getTitle(), context,
        getLocale()));
  }

  /**
   * Creates a radio button entry.
   */
  private Element createRadioEntry(final Document doc,
      final String optionIndex, final String targetID,
      final String inputID, final String itemValue,
      final boolean disabled, final String internalID,
      final String selected, final String title, boolean isExternal) {
    // The radio's value is the item-index, which is what the single IEG_STRING answer holds and
    // what render matches against item-index when marking the selected item. All radios of a
    // question share the target id as their name, so they form one group.
    final Element radio = doc.createElement("input");
    radio.setAttribute("type", "radio");
    radio.setAttribute("value", optionIndex);
    radio.setAttribute("name", targetID);
    radio.setAttribute("title", title);
    // External style uses the dijit radio widget; internal style marks the input with the
    // ieg-checkbox class instead.
    if (isExternal) {
      radio.setAttribute("data-dojo-type",
          "dijit/form/RadioButton");
    } else {
      radio.setAttribute("class", "ieg-checkbox");
    }

    radio.setAttribute("id", inputID);
    // aria-labelledby names the hidden question label and the visible item label, whose ids the
    // renderer builds from the same inputID.
    radio.setAttribute(
        "aria-labelledby",
        inputID + "_questionLabel" + " " + inputID
            + "_nameLabel");

    if (disabled) {
      // Render this input as a disabled input element.
      radio.setAttribute("disabled", "disabled");

    }
    // Add the item value as the initial value.
    radio.setAttribute("data-ieg-initialvalue", itemValue);

    if ((internalID != null) && (internalID.length() > 0)) {
      radio.setAttribute("data-ieg-internalid", internalID);
    }
    // Checked only when render marked the item as selected.
    if (selected.equals("true")) {
      radio.setAttribute("checked", "checked");
    }

    return radio;
  }
  /**
   * Creates a drop-down entry.
   *
   * @throws ClientException
   */
  private Element createDropdownEntry(final RendererContext context,
      final boolean isExternal, final Document doc,
      final String optionIndex, final String itemValue,
      final String label) throws ClientException {
    // Render a drop-down box.
    final Element option = doc.createElement("option");
    // The option's value is the item-index, the same value a radio in the radio variant carries.
    option.setAttribute("value", optionIndex);
    String optionLabel = label;
    // A label equal to the blank entry property is shown as empty text. This empties the blank
    // entry and also any item whose label matches that text; the property is read on each call.
    if (optionLabel.equals(PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_BLANK_ENTRY_PROP, context,
        (AbstractViewRenderer) this))) {
      optionLabel = "";
    }
    PlayerUtils.appendText(option, optionLabel);
    // Selected only for "true"; the blank entry passes "" and is never selected.
    if (itemValue.equals("true")) {
      option.setAttribute("selected", "selected");
    }

    return option;
  }

  /**
   * Adds the field level help to the list question.
   *
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  public void addFieldLevelHelp(Field field, Document ownerDocument,
      RendererContext context, RendererContract contract,
      boolean isExternal, boolean isDropDownFlowLayout,
      Element divListQuestionLabel, Element divListQuestionDiv)
      throws ClientException, DataAccessException, PlugInException {
    // The help dialog id is "dialogHelp-" plus a random int, passed to both createHelpIcon and
    // createHelpDiv.
    java.util.Random randomGenerator = new java.util.Random();
    int idCounter = randomGenerator.nextInt();
    ComponentBuilder fBuilder =
        (ComponentBuilder) ComponentBuilderFactory
            .createFieldBuilder();

    // The field is copied into a builder, and the help-link and isDialogHelp parameters are set on
    // the copy, which HelpUtility.renderHelp renders into its own fragment.
    fBuilder.copy((Component) field);
    String dialogID = "dialogHelp-" + idCounter;
    fBuilder.setParameter("help-link", dialogID);
    // Set the dialog help flag to true
    fBuilder.setParameter("isDialogHelp", "true");

    DocumentFragment helpFragment =
        ownerDocument.createDocumentFragment();

    // Render the help.
    HelpUtility.renderHelp(fBuilder.getComponent(), helpFragment,
        context, this, contract, IEGPropertyName.PROP_POLICY_LABEL,
        IEGPropertyName.PROP_POLICY_DESC,
        IEGPropertyName.PROP_LEGISLATION_LABEL,
        IEGPropertyName.PROP_LEGISLATION_DESC,
        IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP,
        IEGPropertyName.PROP_CLOSE_HELP_LINK_TITLE,
        IEGPropertyName.PROP_HELP_PANEL_CLOSE, null, isExternal);

    Element helpDiv =
        HelpUtility.createHelpDiv(ownerDocument, helpFragment,
            dialogID, isExternal);
    // Icon title: the more-info description, or, when the unpacked title is non-empty, the
    // with-context description with the trimmed title substituted.
    String titleText = "";
    if (field.getTitle() != null) {
      titleText =
          PlayerUtils.unpackText(field.getTitle(), context,
              getLocale());
    }
    String moreInfoTitleText = null;
    if (titleText.equals("")) {
      moreInfoTitleText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_MORE_INFO_DESC_PROP, context,
              (AbstractViewRenderer) this);
    } else {
      moreInfoTitleText =
          PlayerUtils
              .substituteArgs(
                  PlayerUtils
                      .getConfigurationProperty(
                          IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP,
                          context,
                          (AbstractViewRenderer) this),
                  getLocale(), titleText.trim());
    }
    Element helpIcon =
        HelpUtility.createHelpIcon(ownerDocument, dialogID, null,
            moreInfoTitleText, isExternal, context,
            (AbstractViewRenderer) this);

    // Creating a span element with class CSS
    final Element helpSpan = ownerDocument.createElement("span");
    helpSpan.setAttribute("class", kClassHelpLink);
    helpSpan.appendChild(helpIcon);

    // In flow layout there is no label div, so the icon span is left out. The help div is still
    // appended to the outer div, which render does before adding the table, so the help div
    // precedes the table.
    if (!isDropDownFlowLayout) {
      divListQuestionLabel.appendChild(helpSpan);
    }
    divListQuestionDiv.appendChild(helpDiv);
  }
}
